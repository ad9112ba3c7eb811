/*
 * Main menu: each tile or button opens one learning or parental screen and finishes the menu, so
 * screens that come back here start a new menu activity. The background music service is started
 * only when the menu is opened from the launcher, is stopped by back and close, and is toggled by
 * the mute button. One pulsing scale animation is shared by five layout sections. share_app offers
 * a text recommendation through the system chooser.
 */
package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.freeboard.DigitalInkMainActivity;
import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.onCamera.BodyPart;
import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.parentalControl.InstructionAndProgress;
import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.recognize.MainRecognize;
import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.recognize.voice.TellMeaStory;
import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.recognize.voice.VoiceRecgniztionStarter;

public class SelectorPage extends AppCompatActivity {
    private ImageView closeButton, muteButton;
    /**
     * Starts true on every creation of the menu, so the first tap on mute always calls
     * stopService.
     */
    private boolean soundOn = true;

    /**
     * back key event
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving the menu with back stops the music service before the activity finishes.
        stopService(new Intent(getBaseContext(), MyService.class));
        finish();
    }

    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selector_page);
        // Launched from the launcher, the menu starts the background music; screens that return
        // here open it without an action, and a recreated menu finds the music already playing.
        if (savedInstanceState == null && Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            startService(new Intent(getBaseContext(), MyService.class));
        }

        // These five sections share the animation below; camera and bot are looked up again later
        // as tiles.
        LinearLayout anim = findViewById(R.id.anim);
        LinearLayout below = findViewById(R.id.below);
        LinearLayout buttons = findViewById(R.id.buttons);
        CardView camera = findViewById(R.id.camera);
        CardView bot = findViewById(R.id.bot);

        // Scales from 95% to 100% around each view's center over 1200 ms, reversing without end,
        // so the sections pulse; because one instance is shared, they pulse together.
        ScaleAnimation alphaAnimation1 = new ScaleAnimation(0.95f, 1.0f, 0.95f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        alphaAnimation1.setDuration(1200);
        alphaAnimation1.setFillAfter(true);
        alphaAnimation1.setRepeatMode(Animation.REVERSE);
        alphaAnimation1.setRepeatCount(Animation.INFINITE);
        anim.setAnimation(alphaAnimation1);
        below.startAnimation(alphaAnimation1);
        buttons.startAnimation(alphaAnimation1);
        camera.startAnimation(alphaAnimation1);
        bot.startAnimation(alphaAnimation1);

        ImageButton parent = findViewById(R.id.parent);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parental screen replaces the menu, as every tile below does.
                Intent intent = new Intent(SelectorPage.this, InstructionAndProgress.class);
                startActivity(intent);
                finish();
            }
        });

        muteButton = findViewById(R.id.mute_unmute);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (soundOn) {
                    // Same toggle as on the tracing screen: the icon shows the state the next tap
                    // will switch to.
                    stopService(new Intent(getBaseContext(), MyService.class));
                    muteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_speaker_unmute));
                    soundOn = false;
                } else {
                    Intent intent = new Intent(getBaseContext(), MyService.class);
                    startService(intent);
                    muteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));
                    soundOn = true;
                }
            }
        });
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close stops the music and finishes without opening another screen.
                stopService(new Intent(getBaseContext(), MyService.class));
                finish();
            }
        });
        CardView tile1 = findViewById(R.id.drawing_board);
        tile1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectorPage.this, DigitalInkMainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        CardView tile2 = findViewById(R.id.capital_alphabet);
        tile2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The capital letter list, which is also where the tracing screen's back key
                // returns.
                Intent intent = new Intent(SelectorPage.this, CapitalLetter.class);
                startActivity(intent);
                finish();
            }
        });
        CardView tile4 = findViewById(R.id.ml_abc);
        tile4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectorPage.this, MainRecognize.class);
                // One recognition screen serves letters and numbers; the isNumber extra chooses
                // which, false here and true on the number tile.
                intent.putExtra("isNumber", false);
                startActivity(intent);
                finish();
            }
        });
        CardView tile5 = findViewById(R.id.number_board);
        tile5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectorPage.this, Numbers.class);
                startActivity(intent);
                finish();
            }
        });
        CardView tile6 = findViewById(R.id.ml_number);
        tile6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectorPage.this, MainRecognize.class);
                intent.putExtra("isNumber", true);
                startActivity(intent);
                finish();
            }
        });
        CardView tile7 = findViewById(R.id.ml_voice);
        tile7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectorPage.this, VoiceRecgniztionStarter.class);
                startActivity(intent);
                finish();
            }
        });
        // tile8 and tile9 are the camera and bot cards already animated above; here they only get
        // click listeners.
        CardView tile8 = findViewById(R.id.camera);
        tile8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectorPage.this, BodyPart.class);
                startActivity(intent);
                finish();
            }
        });
        CardView tile9 = findViewById(R.id.bot);
        tile9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectorPage.this, TellMeaStory.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 分享应用程序
     */
    public void share_app(View view) {
        // Builds a plain-text send intent with a fixed subject and a message naming the app's
        // package, and lets the user pick the target through a chooser; any exception while
        // building or starting it is caught and ignored, so the menu stays as it is.
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "My application name");
            String message = "\nLet me recommend you this artificial intelligence powered and machine learning based learning application for your kid:\n";
            // The package name is appended to the store address prefix and followed by a blank
            // line.
            message = message + "https://play.google.com/store/apps/details?id=" + "pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai" + "\n\n";
            i.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(Intent.createChooser(i, "choose one"));
        } catch (Exception e) {
        }
    }
}
