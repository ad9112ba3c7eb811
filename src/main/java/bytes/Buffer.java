package bytes;

/** Bytes held in a circular list of segments. */
public final class Buffer {
  Segment head;
  long size;

  public long size() {
    return size;
  }

  /** Appends {@code byteCount} bytes of {@code source} from {@code offset}, filling segments in turn. */
  public Buffer write(byte[] source, int offset, int byteCount) {
    Util.checkOffsetAndCount(source.length, offset, byteCount);
    int limit = offset + byteCount;
    while (offset < limit) {
      Segment tail = writableSegment();
      int toCopy = Math.min(limit - offset, Segment.SIZE - tail.limit);
      System.arraycopy(source, offset, tail.data, tail.limit, toCopy);
      offset += toCopy;
      tail.limit += toCopy;
    }
    size += byteCount;
    return this;
  }

  /** Returns the tail segment if this buffer may still append to it, else a new tail. */
  private Segment writableSegment() {
    if (head == null) {
      head = new Segment();
      return head.next = head.prev = head;
    }
    Segment tail = head.prev;
    if (tail.limit == Segment.SIZE || !tail.owner || tail.shared) {
      tail = tail.push(new Segment());
    }
    return tail;
  }

  /** Returns an immutable view of the first {@code byteCount} bytes, sharing this buffer's segments. */
  public ByteString snapshot(int byteCount) {
    if (byteCount == 0) return ByteString.of();
    return new SegmentedByteString(this, byteCount);
  }

  public ByteString snapshot() {
    return snapshot((int) size);
  }
}
