/*
 * Writes 20800 bytes of repeated alphabet into a Buffer, which fills segments of 8192, 8192 and
 * 4416 bytes. It then reads a 16390-byte snapshot across the segment edges and compares it with a
 * plain ByteString of the same text.
 */
import bytes.Buffer;
import bytes.ByteString;

/** A snapshot of a buffer's first bytes, over several segments. */
public class BytesExample {
  public static void main(String[] args) {
    byte[] text = "abcdefghijklmnopqrstuvwxyz".repeat(800).getBytes();
    Buffer buffer = new Buffer().write(text, 0, text.length);
    ByteString snapshot = buffer.snapshot(16390);
    System.out.println("buffer size: " + buffer.size() + ", snapshot size: " + snapshot.size());
    // Positions 8191 and 8192 sit on each side of the first segment edge.
    System.out.println("byteAt(8191): " + (char) snapshot.byteAt(8191)
        + ", byteAt(8192): " + (char) snapshot.byteAt(8192));
    System.out.println("utf8 of the last 10 bytes: " + snapshot.substring(16380, 16390).utf8());
    System.out.println("hex of bytes 8190..8194: " + snapshot.substring(8190, 8194).hex());
    ByteString plain = ByteString.encodeUtf8(new String(text, 0, 16390));
    System.out.println("equals a plain ByteString: " + snapshot.equals(plain)
        + ", same hashCode: " + (snapshot.hashCode() == plain.hashCode()));
  }
}
