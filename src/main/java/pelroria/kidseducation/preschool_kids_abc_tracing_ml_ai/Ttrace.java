/*
 * Shows the intro screen for the letter. It plays the raw "t" sound on entry and replays it on
 * each tap of the sound icon, and its button opens the T tracing screen. The single MediaPlayer in
 * mp is replaced on each replay and released when the activity is destroyed. Back goes to
 * CapitalLetter.
 */
package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Ttrace extends AppCompatActivity {
    /**
     * Holds the currently playing player. It is created in onCreate and replaced by the sound
     * icon.
     */
    MediaPlayer mp;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(Ttrace.this, CapitalLetter.class));
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ttrace);

        mp = MediaPlayer.create(this, R.raw.t);
        mp.start();
        ImageView traceButton = findViewById(R.id.button2);
        final TextView soundIcon = findViewById(R.id.sound_icon);

        traceButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens tracing and finishes this screen, so onDestroy releases mp.
                Intent intent = new Intent(Ttrace.this, T.class);
                startActivity(intent);
                finish();
            }
        });

        soundIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap releases mp and plays the sound again with a fresh player.
                mp.release();
                mp = MediaPlayer.create(Ttrace.this, R.raw.t);
                mp.start();
            }
        });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees whichever player was created last.
        mp.release();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_btrace, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
