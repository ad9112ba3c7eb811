package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.tasks.Task;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

/** What the host needs before the app's code runs, and waiting for work that ends on the main thread. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Robolectric's MediaPlayer.create returns null until it knows each sound's length. */
    public static void mediaInfo() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until {@code done}, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The task's result, through its success listener. */
    @SuppressWarnings("unchecked")
    public static <T> T await(Task<T> task) {
        Object[] result = new Object[1];
        boolean[] done = new boolean[1];
        task.addOnSuccessListener(value -> { result[0] = value; done[0] = true; });
        task.addOnFailureListener(e -> { throw new AssertionError(e); });
        idleUntil(() -> done[0]);
        return (T) result[0];
    }

    /** The task's failure, through its failure listener. */
    public static Exception failure(Task<?> task) {
        Exception[] result = new Exception[1];
        task.addOnFailureListener(e -> result[0] = e);
        idleUntil(() -> result[0] != null);
        return result[0];
    }
}
