package bytes;

import java.io.Closeable;
import java.io.IOException;

/**
 * Supplies a stream of bytes.
 */
public interface Source extends Closeable
{
    long read(Buffer sink, long byteCount);

    Timeout timeout();

    /**
     * Unlike Sink.close, this close may throw IOException.
     */
    @Override
    void close() throws IOException;
}
