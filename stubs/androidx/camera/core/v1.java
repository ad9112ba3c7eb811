// Stand-in for the camera library class the app's code names; v1.d_2 is handed to a.c.a.i.g.
package androidx.camera.core;

public class v1 {
    public static class d_2 {
    }
}
