// Stand-in for the camera still-capture use case, under the builder names the app's code calls.
package androidx.camera.core;

public class ImageCapture {
    final int captureMode;

    ImageCapture(int captureMode) {
        this.captureMode = captureMode;
    }

    public static class Builder {
        private int captureMode;

        public Builder d(int captureMode) {
            this.captureMode = captureMode;
            return this;
        }

        public ImageCapture b() {
            return new ImageCapture(captureMode);
        }
    }
}
