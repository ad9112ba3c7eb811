package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {
    @Test
    public void startPlaysLoopingAndDestroyPauses() {
        TestSupport.mediaInfo();
        ServiceController<MyService> controller = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        MyService service = controller.get();
        assertTrue(service.mediaPlayer.isPlaying());
        assertTrue(service.mediaPlayer.isLooping());
        controller.destroy();
        assertFalse(service.mediaPlayer.isPlaying());
        assertTrue(shadowOf(service.mediaPlayer).getState() == org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED);
    }
}
