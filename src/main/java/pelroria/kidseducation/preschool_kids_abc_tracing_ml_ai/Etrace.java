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

/**
 * Plays R.raw.e when opened. button2 moves on to E and closes this screen.
 */
public class Etrace extends AppCompatActivity {

    MediaPlayer mediaPlayer;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent in1;
        in1=new Intent(this,CapitalLetter.class);
        startActivity(in1);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etrace);

        // MediaPlayer.create returns a prepared player, so start() can follow at once.
        this.mediaPlayer= MediaPlayer.create(this, R.raw.e);
        mediaPlayer.start();

        ImageView folder=findViewById(R.id.button2);
        TextView sound=findViewById(R.id.sound_icon);
        folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Etrace.this, E.class);
                startActivity(intent);
                finish();
            }
        });
        sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap releases the player and plays the sound again with a new one.
                mediaPlayer.release();
                mediaPlayer=MediaPlayer.create(Etrace.this, R.raw.e);
                mediaPlayer.start();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_etrace, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
