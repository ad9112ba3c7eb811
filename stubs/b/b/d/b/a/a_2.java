// Stand-in for the face detector's input image, under the name the app's code calls.
package b.b.d.b.a;

import android.media.Image;

public final class a_2 {
    public final int width, height, rotationDegrees;

    private a_2(int width, int height, int rotationDegrees) {
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
    }

    /** An input image from a camera frame turned by {@code rotationDegrees}. */
    public static a_2 a(Image image, int rotationDegrees) {
        return new a_2(image.getWidth(), image.getHeight(), rotationDegrees);
    }
}
