package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.parentalControl;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.R;
import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.SelectorPage;

/**
 * Parents' page: how to use the app, and the child's progress from the "access file" preferences.
 * A finished letter or number unlocks the next one, so its key tells that it is done.
 */
public class InstructionAndProgress extends AppCompatActivity {
    /** Written when A to Y are done; Z writes "finished" = 3. */
    private static final String LETTER_KEYS = "bcdefghijklmnopqrstuvwxyz";
    /** Written when 0 to 9 are done. */
    private static final String[] NUMBER_KEYS = {"no1", "no2", "no3", "no4", "puzzle_1", "no6", "no7",
            "no8", "no9", "puzzle_2"};

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, SelectorPage.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction_and_progress);
        SharedPreferences preferences = getSharedPreferences("access file", MODE_PRIVATE);
        int letters = preferences.getInt("finished", 2) == 3 ? 1 : 0;
        for (char key : LETTER_KEYS.toCharArray()) {
            if (preferences.getInt(String.valueOf(key), 2) == 1) letters++;
        }
        int numbers = 0;
        for (String key : NUMBER_KEYS) {
            if (preferences.getInt(key, 2) == 1) numbers++;
        }
        ((TextView) findViewById(R.id.letters_progress)).setText("Letters traced: " + letters + " of 26");
        ((TextView) findViewById(R.id.numbers_progress)).setText("Numbers traced: " + numbers + " of 10");
    }
}
