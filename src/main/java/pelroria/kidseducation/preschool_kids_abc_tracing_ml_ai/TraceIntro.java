package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Intro screen of one letter or number, like Etrace: plays its sound when opened, button2 opens
 * its tracing screen and closes this one, sound_icon plays the sound again, Back goes to the menu.
 * The manifest gives each screen its character as title.
 */
public abstract class TraceIntro extends AppCompatActivity {
    private final int sound;
    private final Class<?> tracing, menu;
    MediaPlayer mediaPlayer;

    TraceIntro(int sound, Class<?> tracing, Class<?> menu) {
        this.sound = sound;
        this.tracing = tracing;
        this.menu = menu;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, menu));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trace_intro);
        mediaPlayer = MediaPlayer.create(this, sound);
        mediaPlayer.start();

        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TraceIntro.this, tracing));
                finish();
            }
        });
        findViewById(R.id.sound_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(TraceIntro.this, sound);
                mediaPlayer.start();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }
}
