// Stand-in for the face detector. Finding faces needs a model the app can't have: process reports
// one face filling the middle of the upright frame, with its landmarks placed in proportion to it.
package com.google.mlkit.vision.face;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.Collections;
import java.util.List;

public final class FaceDetector {
    public Task<List<Face>> process(InputImage image) {
        boolean turned = image.rotationDegrees % 180 != 0;
        int width = turned ? image.height : image.width;
        int height = turned ? image.width : image.height;
        Rect box = new Rect(width / 4, height / 5, width * 3 / 4, height * 4 / 5);
        return Tasks.forResult(Collections.singletonList(new Face(box)));
    }
}
