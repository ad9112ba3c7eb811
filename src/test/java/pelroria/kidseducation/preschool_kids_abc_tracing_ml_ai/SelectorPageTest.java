/*
 * Tests the home selector screen: each tile opens its screen, share goes through a chooser,
 * background music starts only on a launcher start, and the mute and close buttons stop or restart
 * MyService. The page built before each test has no intent action, so it starts no music of its
 * own and later service checks see only what clicks do.
 */
package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.freeboard.DigitalInkMainActivity;
import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.onCamera.BodyPart;
import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.parentalControl.InstructionAndProgress;
import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.recognize.MainRecognize;
import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.recognize.voice.TellMeaStory;
import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.recognize.voice.VoiceRecgniztionStarter;

@RunWith(RobolectricTestRunner.class)
public class SelectorPageTest {
    private SelectorPage page;

    @Before
    public void open() {
        // Set before the page is built so any MediaPlayer.create inside it returns a player.
        TestSupport.mediaInfo();
        page = Robolectric.buildActivity(SelectorPage.class).setup().get();
    }

    /**
     * performClick returns true only when a click listener ran, so a tile with no listener fails
     * here rather than on a null intent.
     */
    private Intent click(int id) {
        assertTrue(page.findViewById(id).performClick());
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void eachTileAndButtonOpensItsScreen() {
        // Both recognition tiles open MainRecognize; only the isNumber extra tells letters from
        // numbers.
        Object[][] tiles = {{R.id.drawing_board, DigitalInkMainActivity.class}, {R.id.capital_alphabet, CapitalLetter.class},
                {R.id.ml_abc, MainRecognize.class}, {R.id.number_board, Numbers.class}, {R.id.ml_number, MainRecognize.class},
                {R.id.ml_voice, VoiceRecgniztionStarter.class}, {R.id.camera, BodyPart.class}, {R.id.bot, TellMeaStory.class},
                {R.id.parent, InstructionAndProgress.class}};
        for (Object[] tile : tiles) {
            Intent started = click((Integer) tile[0]);
            assertEquals(new ComponentName(page, (Class<?>) tile[1]), started.getComponent());
            // Each default is the opposite of the expected value, so a missing extra fails.
            if ((Integer) tile[0] == R.id.ml_abc) assertFalse(started.getBooleanExtra("isNumber", true));
            if ((Integer) tile[0] == R.id.ml_number) assertTrue(started.getBooleanExtra("isNumber", false));
        }
        // The page finishes itself when it opens a screen, yet the same page takes all nine
        // clicks.
        assertTrue(page.isFinishing());
    }

    @Test
    public void shareSendsTheTextThroughAChooser() {
        Intent chooser = click(R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text links to the store listing by this package's id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + page.getPackageName()));
    }

    @Test
    public void onlyTheLauncherStartsTheMusic() {
        // Opened as the other screens open it: no action, so nothing more starts.
        assertNull(shadowOf(page).getNextStartedService());
        // MAIN with the LAUNCHER category is what a start from the home screen carries.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(page, SelectorPage.class);
        ActivityController<SelectorPage> launched = Robolectric.buildActivity(SelectorPage.class, launch).setup();
        assertEquals(MyService.class.getName(), shadowOf(launched.get()).getNextStartedService().getComponent().getClassName());
        // Recreating with the same intent must not start the music a second time.
        launched.recreate();
        assertNull(shadowOf(launched.get()).getNextStartedService());
    }

    @Test
    public void muteTogglesTheMusicAndCloseStopsIt() {
        ImageView mute = page.findViewById(R.id.mute_unmute);
        ShadowActivity shadow = shadowOf(page);
        // The first click stops the music and switches the icon to ic_speaker_unmute; the second
        // starts it again and brings back ic_mute.
        mute.performClick();
        assertEquals(MyService.class.getName(), shadow.getNextStoppedService().getComponent().getClassName());
        assertEquals(R.drawable.ic_speaker_unmute, shadowOf(mute.getDrawable()).getCreatedFromResId());
        mute.performClick();
        assertEquals(MyService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
        assertEquals(R.drawable.ic_mute, shadowOf(mute.getDrawable()).getCreatedFromResId());

        // Close stops the music and finishes the page.
        page.findViewById(R.id.close).performClick();
        assertNotNull(shadow.getNextStoppedService());
        assertTrue(page.isFinishing());
    }
}
