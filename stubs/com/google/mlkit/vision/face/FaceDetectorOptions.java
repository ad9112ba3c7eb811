// Stand-in for the face detector's options, under the names the app's code calls: the builder's
// b(landmark mode), c(classification mode), build(). The stand-in detector always gives
// landmarks, so the modes are not kept.
package com.google.mlkit.vision.face;

public final class FaceDetectorOptions {
    public static final class Builder {
        public Builder b(int mode) {
            return this;
        }

        public Builder c(int mode) {
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions();
        }
    }
}
