// Stand-in for the face detection entry point, under the name the app's code calls.
package b.b.d.b.b;

public final class c_2 {
    private c_2() {
    }

    public static d_2 a(e_2 options) {
        return new d_2();
    }
}
