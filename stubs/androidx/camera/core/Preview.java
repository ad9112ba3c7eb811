// Stand-in for the camera preview use case, under the builder and method names the app's code
// calls. The camera is a device: this only keeps the surface it is given.
package androidx.camera.core;

public class Preview {
    public interface SurfaceProvider {
    }

    private SurfaceProvider surfaceProvider;

    public void setSurfaceProvider(SurfaceProvider provider) {
        this.surfaceProvider = provider;
    }

    public static class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
