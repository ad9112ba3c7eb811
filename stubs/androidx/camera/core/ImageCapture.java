// Stand-in for the camera still-capture use case, under the builder names the app's code calls.
// Nothing is captured: the camera is a device.
package androidx.camera.core;

public class ImageCapture {
    public static class Builder {
        public Builder d(int captureMode) {
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture();
        }
    }
}
