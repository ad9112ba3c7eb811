// Stand-in for the camera analysis use case, under the builder and method names the app's code
// calls: frames of the target size go to the analyzer on its executor (see ProcessCameraProvider).
package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;

public class ImageAnalysis {
    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public final Size targetSize;
    public Executor executor;
    public Analyzer analyzer;

    ImageAnalysis(Size targetSize) {
        this.targetSize = targetSize;
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public static class Builder {
        private Size targetSize = new Size(640, 480);

        public Builder setTargetResolution(Size size) {
            targetSize = size;
            return this;
        }

        public Builder f(int strategy) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(targetSize);
        }
    }
}
