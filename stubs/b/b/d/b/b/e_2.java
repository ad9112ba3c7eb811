// Stand-in for the face detector's options, under the names the app's code calls: a_2 is the
// builder, b(landmark mode), c(classification mode), a() builds. The stand-in detector always
// gives landmarks, so the modes are not kept.
package b.b.d.b.b;

public final class e_2 {
    public static final class a_2 {
        public a_2 b(int mode) {
            return this;
        }

        public a_2 c(int mode) {
            return this;
        }

        public e_2 a() {
            return new e_2();
        }
    }
}
