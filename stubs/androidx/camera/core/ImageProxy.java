// Stand-in for a camera frame, under the method names the app's code calls: its image info (the
// rotation), the image, and close(), which hands it back.
package androidx.camera.core;

import android.media.Image;

public class ImageProxy {
    public static class Info {
        private final int rotationDegrees;

        Info(int rotationDegrees) {
            this.rotationDegrees = rotationDegrees;
        }

        public int getRotationDegrees() {
            return rotationDegrees;
        }
    }

    private final Image image;
    private final Info info;
    private final Runnable onClose;
    private boolean closed;

    public ImageProxy(Image image, int rotationDegrees, Runnable onClose) {
        this.image = image;
        this.info = new Info(rotationDegrees);
        this.onClose = onClose;
    }

    public Info getImageInfo() {
        return info;
    }

    public Image getImage() {
        return image;
    }

    public void close() {
        synchronized (this) {
            if (closed) return;
            closed = true;
        }
        image.close();
        onClose.run();
    }
}
