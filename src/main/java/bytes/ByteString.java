/*
 * Wraps a byte array as an immutable value. Methods that produce different bytes build a new array
 * and wrap it. The public factories copy or encode their input, while the package constructor
 * keeps the array it is given. equals checks size, then lets the other object's rangeEquals
 * compare the bytes, and hashCode caches its result in hash.
 */
package bytes;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/** An immutable sequence of bytes. */
public class ByteString {
  static final char[] HEX_DIGITS =
      {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

  final byte[] data;
  transient int hash; // 0 until computed.

  ByteString(byte[] data) {
    this.data = data; // Trusted: callers hand over an array nobody else writes.
  }

  /** Returns a new byte string holding a copy of {@code data}. */
  public static ByteString of(byte... data) {
    return new ByteString(data.clone());
  }

  /** Returns a new byte string holding {@code s} encoded as UTF-8. */
  public static ByteString encodeUtf8(String s) {
    return new ByteString(s.getBytes(StandardCharsets.UTF_8));
  }

  public String utf8() {
    return new String(data, StandardCharsets.UTF_8);
  }

  public String base64() {
    return Base64.getEncoder().encodeToString(data);
  }

  public String hex() {
    char[] result = new char[data.length * 2];
    int c = 0;
    for (byte b : data) {
      // The mask drops the sign bits a negative byte carries after the shift: 0xAB is -85, -85 >>
      // 4 is -6, and -6 & 0xf is 10, so the digits come out as a then b.
      result[c++] = HEX_DIGITS[(b >> 4) & 0xf];
      result[c++] = HEX_DIGITS[b & 0xf];
    }
    return new String(result);
  }

  public ByteString toAsciiLowercase() {
    return mapAscii('A', 'Z', 'a' - 'A');
  }

  public ByteString toAsciiUppercase() {
    return mapAscii('a', 'z', 'A' - 'a');
  }

  private ByteString mapAscii(char first, char last, int shift) {
    byte[] result = data.clone();
    for (int i = 0; i < result.length; i++) {
      // Bytes 0x80 and above are negative, so they never fall in the ASCII range; 'A' (65) plus 32
      // gives 'a' (97).
      if (result[i] >= first && result[i] <= last) result[i] = (byte) (result[i] + shift);
    }
    return new ByteString(result);
  }

  public ByteString reverse() {
    byte[] result = new byte[data.length];
    for (int i = 0; i < data.length; i++) result[i] = data[data.length - 1 - i];
    return new ByteString(result);
  }

  /** Returns the bytes from {@code beginIndex} (inclusive) to {@code endIndex} (exclusive). */
  public ByteString substring(int beginIndex, int endIndex) {
    if (beginIndex < 0) throw new IllegalArgumentException("beginIndex < 0");
    if (endIndex > data.length) {
      throw new IllegalArgumentException("endIndex > length(" + data.length + ")");
    }
    if (endIndex < beginIndex) throw new IllegalArgumentException("endIndex < beginIndex");
    // The whole range needs no copy, so this instance is returned.
    if (beginIndex == 0 && endIndex == data.length) return this;
    return new ByteString(Arrays.copyOfRange(data, beginIndex, endIndex));
  }

  public byte byteAt(int pos) {
    return data[pos];
  }

  public int size() {
    return data.length;
  }

  public byte[] toByteArray() {
    return data.clone();
  }

  /** Appends these bytes to {@code buffer}. */
  void writeTo(Buffer buffer) {
    buffer.write(data, 0, data.length);
  }

  public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
    // Swaps sides so the other object checks the bounds against its own size and this array.
    return other.rangeEquals(otherOffset, this.data, offset, byteCount);
  }

  public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
    // Comparing each offset with the length minus byteCount keeps the range inside each array
    // without adding offsets; length 5, offset 3, byteCount 3 fails because 3 > 2.
    return offset >= 0 && offset <= data.length - byteCount
        && otherOffset >= 0 && otherOffset <= other.length - byteCount
        && Util.arrayRangeEquals(data, offset, other, otherOffset, byteCount);
  }

  @Override public boolean equals(Object o) {
    if (o == this) return true;
    return o instanceof ByteString
        && ((ByteString) o).size() == data.length
        && ((ByteString) o).rangeEquals(0, data, 0, data.length);
  }

  @Override public int hashCode() {
    int result = hash;
    // A hash of 0 is stored but still looks uncomputed, so such strings recompute it on each call.
    return result != 0 ? result : (hash = Arrays.hashCode(data));
  }

  @Override public String toString() {
    return "[size=" + data.length + " hex=" + hex() + "]";
  }
}
