// Stand-in: a future under the name the app's code calls; hands on to the JDK's CompletableFuture.
package b.b.b.c.a;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public class a_2<V> {
    private final CompletableFuture<V> future;

    public a_2(CompletableFuture<V> future) {
        this.future = future;
    }

    /** Runs {@code listener} on {@code executor} once the value is there. */
    public void c(Runnable listener, Executor executor) {
        future.whenCompleteAsync((value, error) -> listener.run(), executor);
    }

    public V get() throws InterruptedException, ExecutionException {
        return future.get();
    }
}
