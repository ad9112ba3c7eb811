/*
 * Runs BodyPart, the camera screen that labels parts of a face, in Robolectric. Once camera and
 * storage permissions are granted, either before setup or through the request result, frames reach
 * face detection and the screen places eight white labels at the detected landmarks; the test runs
 * the same detection on a frame of the analysis size to know where each label belongs. A refusal
 * must show a toast and finish the screen.
 */
package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.onCamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.Image;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import java.util.List;

import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.R;
import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.SelectorPage;
import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class BodyPartTest {
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** The face that detection finds in a frame of the analysis size (height first, as BodyPart asks), turned as the camera turns it. */
    private static Face face(int width, int height) {
        // An Image that has only a size: no planes and format 0.
        Image frame = new Image() {
            @Override public int getFormat() { return 0; }
            @Override public int getWidth() { return width; }
            @Override public int getHeight() { return height; }
            @Override public long getTimestamp() { return 0; }
            @Override public int getTransform() { return 0; }
            @Override public int getScalingMode() { return 0; }
            @Override public Plane[] getPlanes() { return new Plane[0]; }
            @Override public void close() { }
        };
        // A one-slot array lets the listener lambda hand the list out; a generic array needs the
        // raw type.
        List<Face>[] faces = new List[1];
        FaceDetection.getClient(new FaceDetectorOptions.Builder().build()).process(InputImage.fromMediaImage(frame, 270)).addOnSuccessListener(found -> faces[0] = found);
        // Waits up to ten seconds for the result; get(0) then fails if no face was found.
        TestSupport.idleUntil(() -> faces[0] != null);
        return faces[0].get(0);
    }

    private static void assertLabels(BodyPart activity) {
        TextView leftEye = activity.findViewById(R.id.leftEye);
        // The label text appears once the first analysed frame reaches the UI, so positions are
        // read only after that.
        TestSupport.idleUntil(() -> "Left Eye".contentEquals(leftEye.getText()));
        int w = Resources.getSystem().getDisplayMetrics().widthPixels;
        int h = Resources.getSystem().getDisplayMetrics().heightPixels;
        // A tenth of the screen height; at 360 x 640 dp and xxhdpi (1080 x 1920 px) it is 192, and
        // the mouth's 1.5 times that is 288.
        int offset = (int) (0.10 * h);
        Face face = face(h, w);
        // Each row holds the label id, its text, a landmark type, an x shift and a y shift.
        Object[][] labels = {{R.id.leftEye, "Left Eye", 10, 0, offset}, {R.id.rightEye, "Right Eye", 4, 0, offset},
                {R.id.nose, "Nose", 6, 0, offset}, {R.id.mouth, "Mouth", 0, 0, (int) (offset * 1.5)},
                {R.id.leftEar, "Left Ear", 9, -100, offset}, {R.id.rightEar, "Right Ear", 3, 100, offset},
                {R.id.leftCheek, "Left cheek", 1, 100, offset}, {R.id.rightCheek, "Right cheek", 7, -100, offset}};
        for (Object[] label : labels) {
            TextView view = activity.findViewById((Integer) label[0]);
            PointF at = face.getLandmark((Integer) label[2]).getPosition();
            assertEquals(label[1], view.getText().toString());
            assertEquals(Color.WHITE, view.getCurrentTextColor());
            // x is mirrored across the screen width and then shifted: a landmark at x 400 on a
            // 1080 px screen puts Left Ear at 680 - 100 = 580.
            assertEquals((String) label[1], w - at.x + (Integer) label[3], view.getX(), 0.01);
            assertEquals((String) label[1], at.y + (Integer) label[4], view.getY(), 0.01);
            // Each label must start inside the screen width.
            assertTrue((String) label[1], view.getX() >= 0 && view.getX() < w);
        }
    }

    private static int closedFrames() throws Exception {
        // Reads the closed-frame count from the provider instance that getInstance hands out, the
        // one the screen uses too.
        return ProcessCameraProvider.getInstance(RuntimeEnvironment.getApplication()).get().closedFrames;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void grantedCameraLabelsTheFace() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Counted before setup, so growth shows that frames the screen analysed were closed.
        int closedBefore = closedFrames();
        BodyPart activity = Robolectric.buildActivity(BodyPart.class).setup().get();
        assertLabels(activity);
        assertTrue(closedFrames() > closedBefore);

        // Back goes to the selector.
        activity.onBackPressed();
        assertEquals(new ComponentName(activity, SelectorPage.class), shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void refusedPermissionsCloseTheScreen() {
        BodyPart activity = Robolectric.buildActivity(BodyPart.class).setup().get();
        // Without grants, setup asks for both permissions in one request.
        assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        // Answers that request with both denied, using its own request code.
        activity.onRequestPermissionsResult(code, PERMISSIONS, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permissions not granted by the user.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedOnRequestStartsTheCamera() {
        BodyPart activity = Robolectric.buildActivity(BodyPart.class).setup().get();
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        // Granting in the host first makes later permission checks pass, as a real grant would.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        activity.onRequestPermissionsResult(code, PERMISSIONS, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertLabels(activity);
    }
}
