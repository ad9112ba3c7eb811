/*
 * Plays the background track on a loop at low volume while started; the tracing screens start and
 * stop it from their mute buttons.
 */
package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

public class MyService extends Service {
    public MyService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    MediaPlayer mediaPlayer;
    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaPlayer.pause();
        mediaPlayer.release();
    }

    @Override
    public int onStartCommand(Intent i, int flags, int startId) {
        // The player is created on the first start command; later ones keep it playing.
        if (mediaPlayer == null) mediaPlayer = MediaPlayer.create(this,R.raw.background);
        mediaPlayer.start();
        mediaPlayer.setVolume(0.2f,0.2f);
        mediaPlayer.setLooping(true);
        // 1 is START_STICKY, so the system may recreate the service after killing it.
        return 1;
    }
}
