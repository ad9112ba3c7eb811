/*
 * Drives the letter and number menus, the intro screens, the congratulation screens and the
 * parents' progress page in Robolectric, and checks which activity each click or back press
 * starts. Progress lives in the "access file" shared preferences: a test writes keys there before
 * it builds or refocuses a screen, and the screen reads them to unlock items or pick icons. Every
 * check goes through opened, which pops the next queued start, so each assertion sees only the
 * starts made since the one before.
 */
package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.parentalControl.InstructionAndProgress;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {
    private SharedPreferences access;

    @Before
    public void host() {
        // Must run before any screen is built, since the menus and intros create MediaPlayers.
        TestSupport.mediaInfo();
        access = RuntimeEnvironment.getApplication().getSharedPreferences("access file", Activity.MODE_PRIVATE);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so clicks in a row are checked one
     * start at a time; null means the click started nothing.
     */
    private static Class<?> opened(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : classOf(intent);
    }

    /**
     * Turns the started component's class name back into a Class for comparison with screen
     * classes; an unknown name fails the test.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads which drawable resource an ImageView shows now, as Robolectric recorded it when the
     * drawable was made.
     */
    private static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void capitalLetterOpensUnlockedLettersOnly() {
        CapitalLetter menu = Robolectric.buildActivity(CapitalLetter.class).setup().get();
        // With no keys stored, B is locked and starts nothing, while A opens anyway.
        menu.findViewById(R.id.B).performClick();
        assertNull(opened(menu));
        menu.findViewById(R.id.A).performClick();
        assertEquals(Atrace.class, opened(menu));

        // commit writes at once, so the very next click already sees b unlocked.
        access.edit().putInt("b", 1).commit();
        menu.findViewById(R.id.B).performClick();
        assertEquals(Btrace.class, opened(menu));
    }

    @Test
    public void capitalLetterStatusAndScrollFollowTheKeys() {
        access.edit().putInt("a", 1).putInt("b", 1).commit();
        ActivityController<CapitalLetter> controller = Robolectric.buildActivity(CapitalLetter.class).setup();
        CapitalLetter menu = controller.get();
        // Status icons and scrolling are set when the window gains focus, so the test fires that
        // event by hand.
        controller.windowFocusChanged(true);
        // Moves the main looper clock on three seconds so work posted with a delay after focus,
        // such as the blink and the scroll, gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(R.drawable.ic_checked, icon(menu, R.id.status_a));
        // C is next: B's icon blinks and the row scrolls to B's slot.
        assertEquals(R.drawable.ic_unlock, icon(menu, R.id.status_b));
        HorizontalScrollView scroll = menu.findViewById(R.id.train_scroll);
        // The expected scroll is the row's content width over 27, one slot's width if the row
        // holds 27 equal slots.
        assertEquals(scroll.getChildAt(0).getWidth() / 27, scroll.getScrollX());

        SharedPreferences.Editor all = access.edit();
        for (char c = 'a'; c <= 'z'; c++) all.putInt(String.valueOf(c), 1);
        all.commit();
        // Refocusing makes the menu read the keys again; with all 26 set, Z still shows as
        // unlocked until "finished" is 3.
        controller.windowFocusChanged(true);
        assertEquals(R.drawable.ic_unlock, icon(menu, R.id.status_z));
        access.edit().putInt("finished", 3).commit();
        controller.windowFocusChanged(true);
        assertEquals(R.drawable.ic_checked, icon(menu, R.id.status_z));
    }

    @Test
    public void capitalLetterSilencesTheMusicInFrontAndReleasesItsSound() {
        ActivityController<CapitalLetter> controller = Robolectric.buildActivity(CapitalLetter.class).setup();
        CapitalLetter menu = controller.get();
        // Building the menu already stops a service.
        assertNotNull(shadowOf(menu).getNextStoppedService());
        MediaPlayer train = menu.trainSound;
        // Pausing releases the train sound and starts MyService; resuming stops MyService again
        // and plays a newly made trainSound, hence the field is read afresh.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(train).getState());
        assertEquals(MyService.class.getName(), shadowOf(menu).getNextStartedService().getComponent().getClassName());
        controller.resume();
        assertEquals(MyService.class.getName(), shadowOf(menu).getNextStoppedService().getComponent().getClassName());
        assertTrue(menu.trainSound.isPlaying());
    }

    @Test
    public void introsPlayAndLeadOn() {
        Atrace intro = Robolectric.buildActivity(Atrace.class).setup().get();
        assertTrue(intro.mediaPlayer.isPlaying());
        MediaPlayer first = intro.mediaPlayer;
        // Stopping the first player beforehand shows the click replaces it even when it is not
        // playing; E's case below covers one that is.
        first.stop();
        intro.findViewById(R.id.sound_icon).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(intro.mediaPlayer.isPlaying());

        Etrace e = Robolectric.buildActivity(Etrace.class).setup().get();
        first = e.mediaPlayer;
        e.findViewById(R.id.sound_icon).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(e.mediaPlayer.isPlaying());
        // button2 leads from an intro to its tracing screen, and back returns to the menu that
        // lists it.
        intro.findViewById(R.id.button2).performClick();
        assertEquals(A.class, opened(intro));
        intro.onBackPressed();
        assertEquals(CapitalLetter.class, opened(intro));

        Trace0 zero = Robolectric.buildActivity(Trace0.class).setup().get();
        assertTrue(zero.mediaPlayer.isPlaying());
        zero.findViewById(R.id.button2).performClick();
        assertEquals(Number0.class, opened(zero));
        zero.onBackPressed();
        assertEquals(Numbers.class, opened(zero));

        // The intro for R leads to R1.
        Rtrace r = Robolectric.buildActivity(Rtrace.class).setup().get();
        r.findViewById(R.id.button2).performClick();
        assertEquals(R1.class, opened(r));
    }

    @Test
    public void congratulationLeadsToTheNextLetterOrTheMenu() {
        // The "next" extra names the letter whose intro opens next; without it the screen goes
        // back to the letter menu.
        Intent next = new Intent(RuntimeEnvironment.getApplication(), Display_congo2.class).putExtra("next", "b");
        Activity congratulation = Robolectric.buildActivity(Display_congo2.class, next).setup().get();
        congratulation.findViewById(R.id.next).performClick();
        assertEquals(Btrace.class, opened(congratulation));

        congratulation = Robolectric.buildActivity(display_congo.class).setup().get();
        congratulation.findViewById(R.id.next).performClick();
        assertEquals(CapitalLetter.class, opened(congratulation));

        // Display_congo5 returns to the numbers menu instead.
        congratulation = Robolectric.buildActivity(Display_congo5.class).setup().get();
        congratulation.findViewById(R.id.next).performClick();
        assertEquals(Numbers.class, opened(congratulation));
    }

    @Test
    public void numbersOpenOnceThePreviousNumberIsDone() {
        Numbers menu = Robolectric.buildActivity(Numbers.class).setup().get();
        // 0 opens with no keys stored; 5 stays locked until puzzle_1 is stored.
        menu.findViewById(R.id.no0).performClick();
        assertEquals(Trace0.class, opened(menu));
        menu.findViewById(R.id.no5).performClick();
        assertNull(opened(menu));
        access.edit().putInt("puzzle_1", 1).commit();
        menu.findViewById(R.id.no5).performClick();
        assertEquals(Trace5.class, opened(menu));
        menu.onBackPressed();
        assertEquals(SelectorPage.class, opened(menu));
    }

    @Test
    public void parentsPageShowsProgress() {
        // A writes a and b, B writes c; 0 writes no1.
        access.edit().putInt("a", 1).putInt("b", 1).putInt("c", 1).putInt("no1", 1).commit();
        Activity page = Robolectric.buildActivity(InstructionAndProgress.class).setup().get();
        // Three letter keys are set but two letters are shown, so the page does not simply count
        // the set keys.
        assertEquals("Letters traced: 2 of 26", ((TextView) page.findViewById(R.id.letters_progress)).getText().toString());
        assertEquals("Numbers traced: 1 of 10", ((TextView) page.findViewById(R.id.numbers_progress)).getText().toString());
        page.onBackPressed();
        assertEquals(SelectorPage.class, opened(page));
    }
}
