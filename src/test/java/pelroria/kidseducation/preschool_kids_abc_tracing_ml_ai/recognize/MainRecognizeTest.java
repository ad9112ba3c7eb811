/*
 * Drives the MainRecognize screen through Robolectric as a user would. Synthetic touch strokes go
 * to the DrawView, and results are read back from the predicted_text label, which holds ". . ."
 * until something is recognised. The private classifier field is read by reflection, and in one
 * test replaced, so tests can wait for its asynchronous initialisation and check that destroy
 * closes it. Other tests sample the view's bitmap to check the paint buttons, undo, redo and
 * clear. The rest cover pause, resume and back navigation, and the separate drawing board.
 */
package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.recognize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.divyanshu.draw.widget.DrawView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.R;
import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.SelectorPage;
import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.TestSupport;
import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.freeboard.DigitalInkMainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainRecognizeTest {
    /** A stroke through points given as fractions of the view's size. */
    static void stroke(View view, float... points) {
        // Points come in x, y pairs as fractions and are scaled here by the laid-out size, so the
        // view must already be measured. ACTION_DOWN goes to the first pair, ten ACTION_MOVE
        // events fall at even steps along each segment, and ACTION_UP goes to the last pair; all
        // events share one timestamp.
        float w = view.getWidth(), h = view.getHeight();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, points[0] * w, points[1] * h, 0));
        for (int i = 2; i < points.length; i += 2) {
            for (int s = 1; s <= 10; s++) {
                // For a segment from x 0.2 to 0.8 the moves land at 0.26, 0.32 and so on up to
                // 0.8; the float difference makes s / 10 a float division.
                float x = points[i - 2] + (points[i] - points[i - 2]) * s / 10, y = points[i - 1] + (points[i + 1] - points[i - 1]) * s / 10;
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x * w, y * h, 0));
            }
        }
        // A single pair gives no moves, only a down and an up at the same spot.
        int last = points.length - 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, points[last] * w, points[last + 1] * h, 0));
    }

    static int pixel(DrawView view, float x, float y) {
        Bitmap bitmap = view.getBitmap();
        // Fractions are truncated to bitmap coordinates, so 0.5 on a bitmap 1000 wide reads column
        // 500, and a fraction of 1 would fall outside the bitmap.
        return bitmap.getPixel((int) (x * bitmap.getWidth()), (int) (y * bitmap.getHeight()));
    }

    private static ActivityController<MainRecognize> open(boolean isNumber) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainRecognize.class).putExtra("isNumber", isNumber);
        // setup() runs create, start and resume, but the classifier loads asynchronously, so the
        // looper is idled until it reports ready before any test draws.
        ActivityController<MainRecognize> controller = Robolectric.buildActivity(MainRecognize.class, intent).setup();
        TestSupport.idleUntil(() -> classifier(controller.get()).isInitialized());
        return controller;
    }

    static DigitClassifier classifier(MainRecognize activity) {
        try {
            Field field = MainRecognize.class.getDeclaredField("classifier");
            field.setAccessible(true);
            return (DigitClassifier) field.get(activity);
        } catch (ReflectiveOperationException e) {
            // A renamed or retyped field becomes a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    private static String recognised(MainRecognize activity, float... points) {
        TextView text = activity.findViewById(R.id.predicted_text);
        // Clearing first resets both the drawing and the label, so each call starts from a blank
        // board and the wait below cannot end on the previous answer.
        activity.findViewById(R.id.clear_button).performClick();
        assertEquals(". . .", text.getText().toString());
        stroke(activity.findViewById(R.id.draw_view), points);
        // Recognition runs off the main thread and posts its answer back, so the looper is idled
        // until the label leaves the placeholder.
        TestSupport.idleUntil(() -> !text.getText().toString().equals(". . ."));
        return text.getText().toString();
    }

    @Test
    public void drawnLettersAreRecognised() {
        MainRecognize activity = open(false).get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.letter_scroll).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.number_scroll).getVisibility());
        // L is drawn in one stroke, down the left side from 15% to 85% of the height and then
        // right along the bottom.
        assertEquals("L", recognised(activity, 0.35f, 0.15f, 0.35f, 0.85f, 0.65f, 0.85f));
        // T goes across the top, back to the middle, then straight down, all without lifting.
        assertEquals("T", recognised(activity, 0.25f, 0.15f, 0.75f, 0.15f, 0.5f, 0.15f, 0.5f, 0.85f));
    }

    @Test
    public void drawnDigitsAreRecognisedInNumberMode() {
        MainRecognize activity = open(true).get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.number_scroll).getVisibility());
        // 7 is drawn as the top bar, then a diagonal down and to the left.
        assertEquals("7", recognised(activity, 0.3f, 0.15f, 0.7f, 0.15f, 0.45f, 0.85f));
        assertEquals("1", recognised(activity, 0.5f, 0.1f, 0.5f, 0.9f));
    }

    @Test
    public void clearUndoRedoAndPaints() {
        MainRecognize activity = open(false).get();
        DrawView drawView = activity.findViewById(R.id.draw_view);
        int[] paints = {R.id.black_paint, R.id.red_paint, R.id.yellow_paint, R.id.green_paint, R.id.blue_paint,
                R.id.purple_paint, R.id.brown_paint};
        // The last two colours are parsed from hex strings and must match what the purple and
        // brown buttons set, in the same order as the buttons.
        int[] colors = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.parseColor("#EE82EE"),
                Color.parseColor("#A52A2A")};
        for (int i = 0; i < paints.length; i++) {
            activity.findViewById(paints[i]).performClick();
            // Each colour gets its own row at y = 0.10, 0.22, 0.34 and so on up to 0.82 for the
            // seventh, so no stroke covers an earlier one.
            float y = 0.1f + 0.12f * i;
            stroke(drawView, 0.2f, y, 0.8f, y);
            assertEquals(colors[i], pixel(drawView, 0.5f, y));
        }
        float lastY = 0.1f + 0.12f * 6;
        activity.findViewById(R.id.undo).performClick();
        // Undo removes only the last, brown stroke and leaves the white background at its row;
        // redo brings that stroke back.
        assertEquals(Color.WHITE, pixel(drawView, 0.5f, lastY));
        activity.findViewById(R.id.redo).performClick();
        assertEquals(colors[6], pixel(drawView, 0.5f, lastY));
        // Clear empties the board and also resets the label to the placeholder.
        activity.findViewById(R.id.clear_button).performClick();
        assertEquals(Color.WHITE, pixel(drawView, 0.5f, 0.1f));
        assertEquals(". . .", ((TextView) activity.findViewById(R.id.predicted_text)).getText().toString());
    }

    @Test
    public void nothingBeforeInitialisationAndErrorOnFailure() throws Exception {
        MainRecognize activity = open(false).get();
        TextView text = activity.findViewById(R.id.predicted_text);
        // A lift with nothing drawn gives a blank drawing, which the classifier rejects.
        long t = SystemClock.uptimeMillis();
        activity.findViewById(R.id.draw_view).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        // The rejection reaches the label as the text "error".
        TestSupport.idleUntil(() -> text.getText().toString().equals("error"));

        Field field = MainRecognize.class.getDeclaredField("classifier");
        field.setAccessible(true);
        // A DigitClassifier that was never initialised replaces the ready one, and the label is
        // reset by hand so that any later change would show.
        field.set(activity, new DigitClassifier(activity, false));
        text.setText(". . .");
        stroke(activity.findViewById(R.id.draw_view), 0.5f, 0.1f, 0.5f, 0.9f);
        // The sleep gives background work time to finish, and the idle runs whatever it posted.
        // The placeholder staying put shows that nothing is classified, and no error is shown,
        // while the classifier is not initialised.
        Thread.sleep(200);
        TestSupport.idle();
        assertEquals(". . .", text.getText().toString());
    }

    @Test
    public void lifecyclePausesResumesAndClosesTheClassifier() throws Exception {
        ActivityController<MainRecognize> controller = open(false);
        MainRecognize activity = controller.get();
        TextView text = activity.findViewById(R.id.predicted_text);
        // While the screen is paused, a finished stroke is not classified even with time to spare.
        // On resume the held drawing is classified and the label becomes L without another stroke.
        controller.pause();
        stroke(activity.findViewById(R.id.draw_view), 0.35f, 0.15f, 0.35f, 0.85f, 0.65f, 0.85f);
        Thread.sleep(300);
        TestSupport.idle();
        assertEquals(". . .", text.getText().toString());
        controller.resume();
        TestSupport.idleUntil(() -> text.getText().toString().equals("L"));

        // The reference is kept so it can still be checked after the activity is destroyed.
        DigitClassifier classifier = classifier(activity);
        activity.onBackPressed();
        assertEquals(new ComponentName(activity, SelectorPage.class), shadowOf(activity).getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());
        // Back paused the classifier: a stroke now is held, not classified.
        activity.findViewById(R.id.clear_button).performClick();
        stroke(activity.findViewById(R.id.draw_view), 0.35f, 0.15f, 0.35f, 0.85f, 0.65f, 0.85f);
        Thread.sleep(300);
        TestSupport.idle();
        assertEquals(". . .", text.getText().toString());
        // Destroying the activity closes the classifier, which turns isInitialized false.
        controller.pause().stop().destroy();
        assertFalse(classifier.isInitialized());
    }

    @Test
    public void drawingBoardDrawsAndClears() {
        // The plain drawing board draws in blue by default, and its clear button has the id clear
        // instead of clear_button.
        DigitalInkMainActivity board = Robolectric.buildActivity(DigitalInkMainActivity.class).setup().get();
        DrawView drawView = board.findViewById(R.id.draw_view);
        stroke(drawView, 0.2f, 0.5f, 0.8f, 0.5f);
        assertEquals(Color.BLUE, pixel(drawView, 0.5f, 0.5f));
        board.findViewById(R.id.clear).performClick();
        assertEquals(Color.WHITE, pixel(drawView, 0.5f, 0.5f));
        board.onBackPressed();
        assertEquals(new ComponentName(board, SelectorPage.class), shadowOf(board).getNextStartedActivity().getComponent());
    }
}
