/*
 * Checks that a snapshot taken from a multi-segment Buffer behaves like a plain ByteString over
 * the same bytes: reads, substrings, hex, range comparisons, equality, hashing, writing back out
 * and UTF-8 decoding. Each test compares against plain, a contiguous copy of the first 19000
 * pattern bytes, so any difference can only come from how the snapshot is laid out in segments.
 */
package bytes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SegmentedByteStringTest {
  /** 20000 bytes, so the buffer holds three segments; the snapshot ends inside the third. */
  private static byte[] pattern(int size) {
    byte[] bytes = new byte[size];
    for (int i = 0; i < size; i++) bytes[i] = (byte) (i * 7 + i / 251);
    return bytes;
  }

  private final byte[] bytes = pattern(20000);
  private final Buffer buffer = new Buffer().write(bytes, 0, bytes.length);
  private final ByteString snapshot = buffer.snapshot(19000);
  private final ByteString plain = ByteString.of(java.util.Arrays.copyOf(bytes, 19000));

  @Test public void readsAcrossSegments() {
    assertEquals(3, ((SegmentedByteString) snapshot).segments.length);
    assertEquals(19000, snapshot.size());
    // Probes the first and last byte and each side of 8192 and 16384, the points where the test
    // expects segment edges.
    for (int i : new int[] {0, 8191, 8192, 16383, 16384, 18999}) {
      assertEquals(bytes[i], snapshot.byteAt(i));
    }
    // The two ends fall in different segments, so the result must join pieces from all three.
    assertEquals(plain.substring(8000, 17000), snapshot.substring(8000, 17000));
    assertEquals(plain.hex(), snapshot.hex());
  }

  @Test(expected = ArrayIndexOutOfBoundsException.class)
  public void byteAtPastTheSnapshotFails() {
    // 19000 is one past the last index; the snapshot's own size bounds reads, even though the
    // buffer behind it holds 20000 bytes.
    snapshot.byteAt(19000);
  }

  @Test public void rangeEqualsSpansSegmentBoundaries() {
    assertTrue(snapshot.rangeEquals(8000, plain, 8000, 9000));
    assertTrue(plain.rangeEquals(8000, snapshot, 8000, 9000));
    // The byte-array form, over bytes 100 to 18999, ending exactly at the snapshot's size.
    assertTrue(snapshot.rangeEquals(100, bytes, 100, 18900));
    // Shifting the other side by one byte must find a mismatch.
    assertFalse(snapshot.rangeEquals(8000, plain, 8001, 9000));
    // 18000 + 1001 = 19001 runs one byte past the end, which must give false rather than an
    // exception.
    assertFalse(snapshot.rangeEquals(18000, plain, 18000, 1001));
  }

  @Test public void equalsAndHashCodeMatchAPlainByteString() {
    assertEquals(plain, snapshot);
    assertEquals(snapshot, plain);
    assertEquals(plain.hashCode(), snapshot.hashCode());
    // One byte shorter than plain, so the two are unequal even though every shared byte matches.
    assertNotEquals(buffer.snapshot(18999), plain);
    byte[] changed = plain.toByteArray();
    // Flips the low bit of one byte that lies in the third segment.
    changed[16500] ^= 1;
    assertNotEquals(ByteString.of(changed), snapshot);
  }

  @Test public void writeToAppendsTheSameBytes() {
    Buffer copy = new Buffer().write(new byte[] {1, 2}, 0, 2);
    snapshot.writeTo(copy);
    // The 2 bytes already there plus the 19000 appended.
    assertEquals(19002, copy.size());
    assertEquals(snapshot, copy.snapshot().substring(2, 19002));
    assertEquals(ByteString.of(new byte[] {1, 2}), copy.snapshot(2));
  }

  @Test public void utf8SpansSegments() {
    // é and ö each take two UTF-8 bytes, so each 12-character repeat is 14 bytes and the whole
    // text is 14000 bytes, which crosses segment edges.
    String text = "héllo wörld ".repeat(1000);
    ByteString utf8 = new Buffer().write(text.getBytes(java.nio.charset.StandardCharsets.UTF_8), 0,
        ByteString.encodeUtf8(text).size()).snapshot();
    assertEquals(text, utf8.utf8());
    assertEquals(ByteString.encodeUtf8(text), utf8);
  }
}
