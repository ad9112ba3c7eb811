// Stand-in for a detected face: its bounding box, and getLandmark(type) a landmark (0 mouth, 1 and 7
// cheeks, 3 and 9 ears, 4 and 10 eyes, 6 nose) with its position.
package com.google.mlkit.vision.face;

import android.graphics.PointF;
import android.graphics.Rect;

public final class Face {
    public static final class Landmark {
        private final PointF position;

        Landmark(PointF position) {
            this.position = position;
        }

        public PointF getPosition() {
            return position;
        }
    }

    private final Rect box;

    Face(Rect box) {
        this.box = box;
    }

    public Rect getBoundingBox() {
        return box;
    }

    /** Landmark {@code type}, as fractions of the box; the face's left is the image's right. */
    public Landmark getLandmark(int type) {
        float[][] at = {{0.5f, 0.8f}, {0.75f, 0.6f}, null, {0.95f, 0.45f}, {0.7f, 0.35f}, null,
                {0.5f, 0.55f}, {0.25f, 0.6f}, null, {0.05f, 0.45f}, {0.3f, 0.35f}};
        if (type < 0 || type >= at.length || at[type] == null) return null;
        return new Landmark(new PointF(box.left + at[type][0] * box.width(), box.top + at[type][1] * box.height()));
    }
}
