// Stand-in for the face detector's options, under the names the app's code calls: a_2 is the
// builder, b(landmark mode), c(classification mode), a() builds.
package b.b.d.b.b;

public final class e_2 {
    final int landmarkMode, classificationMode;

    e_2(int landmarkMode, int classificationMode) {
        this.landmarkMode = landmarkMode;
        this.classificationMode = classificationMode;
    }

    public static final class a_2 {
        private int landmarkMode = 1, classificationMode = 1;

        public a_2 b(int mode) {
            landmarkMode = mode;
            return this;
        }

        public a_2 c(int mode) {
            classificationMode = mode;
            return this;
        }

        public e_2 a() {
            return new e_2(landmarkMode, classificationMode);
        }
    }
}
