/*
 * Checks the music player's lifecycle in MyService: the first start makes one playing, looping
 * player, a second start keeps that same player, and destroy releases it.
 */
package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {
    @Test
    public void startPlaysOneLoopingPlayerAndDestroyReleasesIt() {
        TestSupport.mediaInfo();
        // Start ids 1 and 2 act as two startService calls to one running service.
        ServiceController<MyService> controller = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        MyService service = controller.get();
        MediaPlayer player = service.mediaPlayer;
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        controller.startCommand(0, 2);
        // assertSame proves the second start reuses the player rather than making another.
        assertSame(player, service.mediaPlayer);
        assertTrue(player.isPlaying());
        controller.destroy();
        // END is the state Robolectric gives a released player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
