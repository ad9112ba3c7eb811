// Stand-in for the camera analysis use case, under the builder and method names the app's code
// calls: frames of the target size go to the analyzer on its executor (see a.c.b.b_2).
package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;

public class ImageAnalysis {
    public interface Analyzer {
        void a(ImageProxy image);
    }

    public final Size targetSize;
    public final int backpressureStrategy;
    public Executor executor;
    public Analyzer analyzer;

    ImageAnalysis(Size targetSize, int backpressureStrategy) {
        this.targetSize = targetSize;
        this.backpressureStrategy = backpressureStrategy;
    }

    public void K(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public static class Builder {
        private Size targetSize = new Size(640, 480);
        private int backpressureStrategy;

        public Builder r(Size size) {
            targetSize = size;
            return this;
        }

        public Builder f(int strategy) {
            backpressureStrategy = strategy;
            return this;
        }

        public ImageAnalysis c() {
            return new ImageAnalysis(targetSize, backpressureStrategy);
        }
    }
}
