/*
 * Presents the first bytes of a Buffer as a byte string that refers to the buffer's segment arrays
 * instead of copying them. The constructor walks the segment ring twice: once to count the
 * segments it needs, then again to record each array and fill a directory of cumulative end
 * offsets and start positions. byteAt, rangeEquals, hashCode, toByteArray and writeTo read through
 * that directory segment by segment. Text conversions, substring, reverse and case changes first
 * flatten the bytes into a plain ByteString.
 */
package bytes;

import java.util.Arrays;

/** A string that shares its bytes backing with a {@link Buffer}. */
final class SegmentedByteString extends ByteString {
  /**
   * Each entry is a segment's whole backing array, not a trimmed copy; the readable window inside
   * entry i comes from directory.
   */
  final transient byte[][] segments;
  /**
   * Two halves of length segments.length: directory[i] is the cumulative byte count through
   * segment i, so the last entry equals size(), and directory[i + segments.length] is where
   * segment i's bytes start in its array. Segments of 3 and 5 bytes starting at positions 10 and 0
   * give {3, 8, 10, 0}.
   */
  final transient int[] directory;

  /**
   * Takes the first byteCount bytes starting at buffer.head; checking byteCount against
   * buffer.size first keeps both walks from running past the bytes the buffer holds.
   */
  SegmentedByteString(Buffer buffer, int byteCount) {
    super(null);
    Util.checkOffsetAndCount(buffer.size, 0, byteCount);

    // Walk through the buffer to count how many segments we'll need.
    int offset = 0;
    int segmentCount = 0;
    // The loop stops once offset reaches byteCount, so the last segment counted may hold more
    // bytes than are taken.
    for (Segment s = buffer.head; offset < byteCount; s = s.next) {
      if (s.limit == s.pos) {
        throw new AssertionError("s.limit == s.pos"); // Empty segment.
      }
      offset += s.limit - s.pos;
      segmentCount++;
    }

    // Walk through the buffer again to assign segments and build the directory.
    segments = new byte[segmentCount][];
    directory = new int[segmentCount * 2];
    offset = 0;
    int index = 0;
    for (Segment s = buffer.head; offset < byteCount; s = s.next) {
      segments[index] = s.data;
      offset += s.limit - s.pos;
      // Clamps the last cumulative end so a partly used final segment adds only the bytes
      // requested; segments of 3 and 5 bytes with byteCount 6 give ends 3 and 6.
      if (offset > byteCount) {
        offset = byteCount;
      }
      directory[index] = offset;
      directory[index + segments.length] = s.pos;
      // Flags the segment as shared because this string now references its array.
      s.shared = true;
      index++;
    }
  }

  /** Returns a copy as a non-segmented byte string. */
  private ByteString toByteString() {
    return new ByteString(toByteArray());
  }

  /**
   * These methods copy all size() bytes into a contiguous array and then use the plain
   * implementation, so each call costs a full copy.
   */
  @Override public String utf8() {
    return toByteString().utf8();
  }

  @Override public String base64() {
    return toByteString().base64();
  }

  @Override public String hex() {
    return toByteString().hex();
  }

  @Override public ByteString toAsciiLowercase() {
    return toByteString().toAsciiLowercase();
  }

  @Override public ByteString toAsciiUppercase() {
    return toByteString().toAsciiUppercase();
  }

  @Override public ByteString reverse() {
    return toByteString().reverse();
  }

  @Override public ByteString substring(int beginIndex, int endIndex) {
    return toByteString().substring(beginIndex, endIndex);
  }

  @Override public byte byteAt(int pos) {
    Util.checkOffsetAndCount(directory[segments.length - 1], pos, 1);
    int s = segmentIndex(pos);
    // With directory {3, 8, 10, 0}, pos 5 maps to segment 1, whose bytes begin at cumulative
    // offset 3 and array position 0, so it reads segments[1][2].
    int segmentOffset = (s == 0) ? 0 : directory[s - 1];
    int segmentPos = directory[s + segments.length];
    return segments[s][pos - segmentOffset + segmentPos];
  }

  private int segmentIndex(int pos) {
    // Searches the cumulative ends for pos + 1: an exact hit means pos is the last byte of that
    // segment, and a miss's insertion point (~i) is the first segment whose end exceeds pos. With
    // ends {3, 8}, pos 2 finds 3 at index 0 and pos 3 inserts at index 1.
    int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
    return i >= 0 ? i : ~i;
  }

  @Override public int size() {
    return directory[segments.length - 1];
  }

  @Override public byte[] toByteArray() {
    byte[] result = new byte[directory[segments.length - 1]];
    int offset = 0;
    int s = 0;
    while (offset < result.length) {
      int pos = directory[s + segments.length];
      int limit = directory[s];
      // limit - offset is this segment's length, since offset holds the previous segment's
      // cumulative end.
      System.arraycopy(segments[s], pos, result, offset, limit - offset);
      offset = limit;
      s++;
    }
    return result;
  }

  @Override void writeTo(Buffer buffer) {
    int offset = 0;
    int s = 0;
    while (s < segments.length) {
      int pos = directory[s + segments.length];
      int limit = directory[s];
      int segmentSize = limit - offset;

      // Wraps the same array with the window pos to pos + segmentSize rather than copying bytes.
      Segment segment = new Segment(segments[s], pos, pos + segmentSize,
          true, false);
      if (buffer.head == null) {
        // An empty buffer becomes a one-element circular list pointing at itself; otherwise the
        // segment is pushed after the tail, head.prev.
        buffer.head = segment.next = segment.prev = segment;
      } else {
        buffer.head.prev.push(segment);
      }
      offset = limit;
      s++;
    }
    // After the loop offset equals size(), the total number of bytes appended.
    buffer.size += offset;
  }

  @Override public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
    if (offset < 0 || offset > size() - byteCount) return false;
    for (int s = segmentIndex(offset); byteCount > 0; s++) {
      int segmentOffset = s == 0 ? 0 : directory[s - 1];
      int segmentSize = directory[s] - segmentOffset;

      int segmentPos = offset - segmentOffset + directory[s + segments.length];
      // Takes the smaller of the bytes still wanted and the bytes left in this segment past
      // offset, so one comparison can span several segments.
      int segmentByteCount = Math.min(byteCount, segmentSize - (offset - segmentOffset));
      // Hands each chunk to other's byte-array overload, so other does the bounds checks on its
      // own side.
      if (!other.rangeEquals(otherOffset, segments[s], segmentPos, segmentByteCount)) {
        return false;
      }

      offset += segmentByteCount;
      otherOffset += segmentByteCount;
      byteCount -= segmentByteCount;
    }
    return true;
  }

  @Override public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
    // The array is read directly here, so its bounds are checked as well.
    if (offset < 0 || offset > size() - byteCount || otherOffset < 0 || otherOffset > other.length - byteCount) {
      return false;
    }
    for (int s = segmentIndex(offset); byteCount > 0; s++) {
      int segmentOffset = s == 0 ? 0 : directory[s - 1];
      int segmentSize = directory[s] - segmentOffset;

      int segmentPos = offset - segmentOffset + directory[s + segments.length];
      int segmentByteCount = Math.min(byteCount, segmentSize - (offset - segmentOffset));
      if (!Util.arrayRangeEquals(segments[s], segmentPos, other, otherOffset, segmentByteCount)) {
        return false;
      }

      offset += segmentByteCount;
      otherOffset += segmentByteCount;
      byteCount -= segmentByteCount;
    }
    return true;
  }

  @Override public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (o instanceof ByteString) {
      ByteString that = (ByteString) o;
      // Equal sizes first, so comparing the range of size() bytes covers all of both strings.
      if (that.size() == size() && rangeEquals(0, that, 0, size())) {
        return true;
      }
    }
    return false;
  }

  @Override public int hashCode() {
    int result = hash;
    // Zero marks the hash as not yet computed; a string whose hash really is 0 recomputes it on
    // every call.
    if (result != 0) return result;

    result = 1;
    int s = 0;
    for (int segmentOffset = 0; segmentOffset < size(); s++) {
      byte[] data = segments[s];
      int pos = directory[s + segments.length];
      int limit = directory[s];
      // segmentLimit is the end index of this segment's window in its array; bytes fold as 31 *
      // result + byte from a start of 1, in order across segments.
      for (int i = pos, segmentLimit = limit - segmentOffset + pos; i < segmentLimit; i++) {
        result = 31 * result + data[i];
      }
      segmentOffset = limit;
    }
    hash = result;
    return result;
  }

  @Override public String toString() {
    return toByteString().toString();
  }
}
