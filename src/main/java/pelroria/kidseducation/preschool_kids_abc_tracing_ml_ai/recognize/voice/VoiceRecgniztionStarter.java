/*
 * Menu for the voice section. Each of its seven buttons opens the Entity screen with a "category"
 * extra naming one group and then finishes this menu. Back leads to SelectorPage, and MyService is
 * stopped each time the menu resumes.
 */
package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.recognize.voice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.MyService;
import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.R;
import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.SelectorPage;

public class VoiceRecgniztionStarter extends AppCompatActivity {
    /**
     * Starting SelectorPage explicitly means Back lands there, whatever screen opened this menu.
     */
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, SelectorPage.class));
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_recgniztion_starter);
        // Every listener follows one pattern. It passes a singular, capitalised name ("Animal",
        // "Bird", and so on) under the key "category", then finishes, so this menu is not left on
        // the back stack. Adding a category takes a button id in
        // activity_voice_recgniztion_starter plus one more listener of this form.
        findViewById(R.id.animals).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(VoiceRecgniztionStarter.this, Entity.class);
                // The values are plain case-sensitive strings with no shared constant, so any
                // spelling change here has to match wherever "category" is read.
                intent.putExtra("category", "Animal");
                VoiceRecgniztionStarter.this.startActivity(intent);
                VoiceRecgniztionStarter.this.finish();
            }
        });
        findViewById(R.id.birds).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(VoiceRecgniztionStarter.this, Entity.class);
                intent.putExtra("category", "Bird");
                VoiceRecgniztionStarter.this.startActivity(intent);
                VoiceRecgniztionStarter.this.finish();
            }
        });
        findViewById(R.id.vegetables).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(VoiceRecgniztionStarter.this, Entity.class);
                intent.putExtra("category", "Vegetable");
                VoiceRecgniztionStarter.this.startActivity(intent);
                VoiceRecgniztionStarter.this.finish();
            }
        });
        findViewById(R.id.fruits).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(VoiceRecgniztionStarter.this, Entity.class);
                intent.putExtra("category", "Fruit");
                VoiceRecgniztionStarter.this.startActivity(intent);
                VoiceRecgniztionStarter.this.finish();
            }
        });
        findViewById(R.id.colors).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(VoiceRecgniztionStarter.this, Entity.class);
                intent.putExtra("category", "Color");
                VoiceRecgniztionStarter.this.startActivity(intent);
                VoiceRecgniztionStarter.this.finish();
            }
        });
        findViewById(R.id.vehicles).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(VoiceRecgniztionStarter.this, Entity.class);
                intent.putExtra("category", "Vehicle");
                VoiceRecgniztionStarter.this.startActivity(intent);
                VoiceRecgniztionStarter.this.finish();
            }
        });

        findViewById(R.id.professions).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(VoiceRecgniztionStarter.this, Entity.class);
                // Like the other values, "Profession" is singular even though its button id is
                // plural.
                intent.putExtra("category", "Profession");
                VoiceRecgniztionStarter.this.startActivity(intent);
                VoiceRecgniztionStarter.this.finish();
            }
        });
    }

    protected void onResume() {
        super.onResume();
        // Stopping the service in onResume rather than onCreate repeats it each time the menu
        // returns to the foreground, not only when it is first created.
        stopService(new Intent(getBaseContext(), MyService.class));
    }
}
