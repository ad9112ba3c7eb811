// Stand-in for the face detector, under the names the app's code calls. Finding faces needs a
// model the app can't have: s0 reports one face filling the middle of the upright frame, with its
// landmarks placed in proportion to it.
package b.b.d.b.b;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.List;

public final class d_2 {
    public Task<List<a_2>> s0(b.b.d.b.a.a_2 image) {
        boolean turned = image.rotationDegrees % 180 != 0;
        int width = turned ? image.height : image.width;
        int height = turned ? image.width : image.height;
        Rect box = new Rect(width / 4, height / 5, width * 3 / 4, height * 4 / 5);
        return Tasks.forResult(Collections.singletonList(new a_2(box)));
    }
}
