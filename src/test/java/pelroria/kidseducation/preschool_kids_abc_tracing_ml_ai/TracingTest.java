/*
 * Feeds touch strokes to the letter and number tracing screens and checks the outcome. A stroke
 * that follows the guide in order finishes the screen, records progress in the "access file"
 * preferences and starts a congratulation or next screen, while a stroke off the guide or out of
 * order clears the drawing. stroke turns grid points into window pixels and fills in moves between
 * them, and blank checks whether the tracing view drew anything. The last tests cover dragging
 * past the screen edges and the home, re-watch and mute buttons.
 */
package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Strokes of real touch events over the guide images, in the guide image's 200 x 300 grid. */
@RunWith(RobolectricTestRunner.class)
public class TracingTest {
    @Before
    public void host() {
        // Must run before any screen is built, since tracing screens create MediaPlayers.
        TestSupport.mediaInfo();
    }

    /** One stroke through the given points of the guide image, with moves every few pixels. */
    static void stroke(Activity activity, float... points) {
        View window = activity.getWindow().getDecorView();
        // Grid-to-pixel scale; with a 400 x 600 window both factors are 2, so grid point (40, 270)
        // lands at (80, 540).
        float sx = window.getWidth() / 200f, sy = window.getHeight() / 300f;
        // Every event of the stroke shares one down time, as events of one gesture do.
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, points[0] * sx, points[1] * sy, 0));
        for (int i = 2; i < points.length; i += 2) {
            float x0 = points[i - 2], y0 = points[i - 1], x1 = points[i], y1 = points[i + 1];
            // Enough moves that no two are more than 3 grid units apart; from (40, 270) to (52,
            // 125) the length is about 145.5, so 49 steps.
            int steps = (int) Math.ceil(Math.hypot(x1 - x0, y1 - y0) / 3);
            for (int s = 1; s <= steps; s++) {
                // At s == steps the point is exactly (x1, y1), so each segment ends on its corner
                // and the next one starts there.
                float x = x0 + (x1 - x0) * s / steps, y = y0 + (y1 - y0) * s / steps;
                activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, x * sx, y * sy, 0));
            }
        }
        // Index of the last x; the finger lifts at the final point.
        int last = points.length - 2;
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, points[last] * sx, points[last + 1] * sy, 0));
    }

    private static boolean blank(View view) {
        // A new ARGB bitmap starts fully transparent, so any ink the view draws leaves a nonzero
        // pixel.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Samples every second pixel each way, a quarter of all pixels.
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (bitmap.getPixel(x, y) != 0) return false;
            }
        }
        return true;
    }

    private static SharedPreferences access(Activity activity) {
        // The same preferences file the screens write progress to.
        return activity.getSharedPreferences("access file", Activity.MODE_PRIVATE);
    }

    @Test
    public void tracingAInOrderCompletesIt() {
        A a = Robolectric.buildActivity(A.class).setup().get();
        // Left leg up, over the top, down the right leg, back along the bar to the left leg.
        stroke(a, 40, 270, 52, 125, 100, 35, 160, 270, 150, 210, 40, 210);
        Intent congratulation = shadowOf(a).getNextStartedActivity();
        assertEquals(new ComponentName(a, display_congo.class), congratulation.getComponent());
        // A hands on to b and marks both a and b; 2 is the default, so a missing key is told apart
        // from a written 1.
        assertEquals("b", congratulation.getStringExtra("next"));
        assertEquals(1, access(a).getInt("a", 2));
        assertEquals(1, access(a).getInt("b", 2));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aStrokeOffTheGuideOrOutOfOrderClearsEverything() {
        A a = Robolectric.buildActivity(A.class).setup().get();
        stroke(a, 40, 270, 52, 125);
        // After the left leg alone, currentTile is 2 and ink is on the view.
        assertEquals(2, a.tracingView.currentTile);
        assertFalse(blank(a.tracingView));

        // Off the letter: from the leg out into the empty middle.
        stroke(a, 40, 270, 100, 270);
        // Leaving the guide resets currentTile to 0 and erases the ink.
        assertEquals(0, a.tracingView.currentTile);
        assertTrue(blank(a.tracingView));

        // Out of order: starting on the right leg before the left one.
        stroke(a, 160, 270, 130, 150, 100, 35);
        // Nothing counts as completed, nothing starts and b stays unset.
        assertEquals(0, a.tracingView.completedTiles);
        assertTrue(blank(a.tracingView));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(2, access(a).getInt("b", 2));
    }

    @Test
    public void rIsOnlyCompleteWithItsLeg() {
        R1 r = Robolectric.buildActivity(R1.class).setup().get();
        // Down the stem and back up, round the bowl to the stem, out to where the leg starts.
        stroke(r, 40, 40, 40, 270, 40, 40, 130, 40, 160, 90, 130, 150, 40, 150, 100, 160);
        // The stem and bowl alone do not finish R.
        assertNull(shadowOf(r).getNextStartedActivity());
        // The leg stroke finishes R, which opens the congratulation and sets key s.
        stroke(r, 140, 200, 175, 275);
        assertEquals(new ComponentName(r, display_congo.class), shadowOf(r).getNextStartedActivity().getComponent());
        assertEquals(1, access(r).getInt("s", 2));
    }

    @Test
    public void aFingerDraggedPastTheEdgesLeavesEveryScreenTracing() {
        // The 26 letter screens and the ten number screens.
        for (Class<? extends Activity> screen : Arrays.asList(A.class, B.class, C.class, D.class, E.class, F.class,
                G.class, H.class, I.class, J.class, K.class, L.class, M.class, N.class, O.class, P.class, Q.class,
                R1.class, S.class, T.class, U.class, V.class, W.class, X.class, Y.class, Z.class, Number0.class,
                Number1.class, Number2.class, Number3.class, Number4.class, Number5.class, Number6.class,
                Number7.class, Number8.class, Number9.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            View window = activity.getWindow().getDecorView();
            float w = window.getWidth(), h = window.getHeight();
            long down = SystemClock.uptimeMillis();
            // Down at the centre, then moves 30 px past each edge in turn and a lift outside the
            // window; no screen may finish from this.
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, w / 2, h / 2, 0));
            for (float[] point : new float[][] {{-30, h / 2}, {w / 2, -30}, {w + 30, h / 2}, {w / 2, h + 30}}) {
                activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, point[0], point[1], 0));
            }
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, -30, -30, 0));
            assertFalse(screen.getSimpleName(), activity.isFinishing());
        }
    }

    @Test
    public void tracingZeroAroundItsRingOpensTrace1() {
        Number0 zero = Robolectric.buildActivity(Number0.class).setup().get();
        // 35 points on an ellipse round (100, 150) with radii 58 and 109, from 45 degrees in
        // 10-degree steps to 385, a full turn plus 25 degrees of overlap; y is subtracted because
        // screen y grows downward. The first point is about (141.0, 72.9).
        float[] ring = new float[2 * 35];
        for (int i = 0; i < 35; i++) {
            double t = Math.toRadians(45 + i * 10);
            ring[2 * i] = (float) (100 + 58 * Math.cos(t));
            ring[2 * i + 1] = (float) (150 - 109 * Math.sin(t));
        }
        stroke(zero, ring);
        // Finishing 0 opens Trace1 and stores no1.
        assertEquals(new ComponentName(zero, Trace1.class), shadowOf(zero).getNextStartedActivity().getComponent());
        assertEquals(1, access(zero).getInt("no1", 2));
    }

    @Test
    public void homeReWatchAndMuteButtons() {
        A a = Robolectric.buildActivity(A.class).setup().get();
        // home opens the selector and re_watch opens the letter's intro.
        a.findViewById(R.id.home).performClick();
        assertEquals(new ComponentName(a, SelectorPage.class), shadowOf(a).getNextStartedActivity().getComponent());
        a.findViewById(R.id.re_watch).performClick();
        assertEquals(new ComponentName(a, Atrace.class), shadowOf(a).getNextStartedActivity().getComponent());

        ImageView mute = a.findViewById(R.id.mute_unmute_tracing);
        // Mute toggles MyService and its icon the same way as on the selector page.
        mute.performClick();
        assertEquals(MyService.class.getName(), shadowOf(a).getNextStoppedService().getComponent().getClassName());
        assertEquals(R.drawable.ic_speaker_unmute, shadowOf(mute.getDrawable()).getCreatedFromResId());
        mute.performClick();
        assertEquals(MyService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
        assertEquals(R.drawable.ic_mute, shadowOf(mute.getDrawable()).getCreatedFromResId());

        Number5 five = Robolectric.buildActivity(Number5.class).setup().get();
        // On a number screen re_watch opens that number's intro.
        five.findViewById(R.id.re_watch).performClick();
        assertEquals(new ComponentName(five, Trace5.class), shadowOf(five).getNextStartedActivity().getComponent());
    }
}
