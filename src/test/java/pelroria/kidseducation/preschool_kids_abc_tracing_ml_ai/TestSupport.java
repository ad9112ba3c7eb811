package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

import org.robolectric.shadows.ShadowMediaPlayer;

/** What the host needs before the app's code runs. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Robolectric's MediaPlayer.create returns null until it knows each sound's length. */
    public static void mediaInfo() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(400, 0));
    }
}
