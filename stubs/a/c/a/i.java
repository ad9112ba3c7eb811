// Stand-in for the camera library class the app's code names: makes a a.c.a.j.
package a.c.a;

import androidx.camera.core.v1;

public final class i {
    private i() {
    }

    public static j g(v1.d_2 options) {
        return new j();
    }
}
