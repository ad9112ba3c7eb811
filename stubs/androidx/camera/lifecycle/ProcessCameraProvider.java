// Stand-in for the camera provider. The camera is a device: once use cases are bound to a started
// lifecycle owner, each ImageAnalysis gets frames (blank images of its target size) on its executor,
// ten a second at most, the next only after the last was closed; frames stop when the owner stops. Each frame is turned 270 degrees, as an upright phone turns its front lens's
// landscape frames, so the upright frame is portrait.
package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.ImageFormat;
import android.media.Image;
import android.util.Size;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.google.common.util.concurrent.ListenableFuture;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider instance = new ProcessCameraProvider();
    private final ScheduledExecutorService camera = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "camera");
        thread.setDaemon(true);
        return thread;
    });
    /** How many frames the analyzers have closed. */
    public volatile int closedFrames;

    /** The process's camera provider, as a future. */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return CallbackToFutureAdapter.getFuture(completer -> completer.set(instance));
    }

    /** Binds the use cases to {@code owner}'s lifecycle. */
    public void bindToLifecycle(LifecycleOwner owner, Object... useCases) {
        for (Object useCase : useCases) {
            if (useCase instanceof ImageAnalysis) {
                owner.getLifecycle().addObserver(new Stream((ImageAnalysis) useCase));
            }
        }
    }

    private final class Stream implements LifecycleEventObserver {
        private final ImageAnalysis analysis;
        private volatile boolean started;

        Stream(ImageAnalysis analysis) {
            this.analysis = analysis;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_START) {
                started = true;
                camera.execute(this::deliver);
            } else if (event == Lifecycle.Event.ON_STOP) {
                started = false;
            }
        }

        private void deliver() {
            if (!started || analysis.analyzer == null) return;
            Size size = analysis.targetSize;
            ImageProxy frame = new ImageProxy(new Frame(size.getWidth(), size.getHeight()), 270, () -> {
                closedFrames++;
                camera.schedule(this::deliver, 100, TimeUnit.MILLISECONDS);
            });
            analysis.executor.execute(() -> analysis.analyzer.analyze(frame));
        }
    }

    private static final class Frame extends Image {
        private final int width, height;
        private final long timestamp = System.nanoTime();

        Frame(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override public int getFormat() { return ImageFormat.YUV_420_888; }
        @Override public int getWidth() { return width; }
        @Override public int getHeight() { return height; }
        @Override public long getTimestamp() { return timestamp; }
        @Override public int getTransform() { return 0; }
        @Override public int getScalingMode() { return 0; }
        @Override public Plane[] getPlanes() { return new Plane[0]; }
        @Override public void close() { }
    }
}
