// Stand-in for the face detector's input image (part of the face detection stand-in).
package com.google.mlkit.vision.common;

import android.media.Image;

public final class InputImage {
    public final int width, height, rotationDegrees;

    private InputImage(int width, int height, int rotationDegrees) {
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
    }

    /** An input image from a camera frame turned by {@code rotationDegrees}. */
    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        return new InputImage(image.getWidth(), image.getHeight(), rotationDegrees);
    }
}
