/*
 * Offers ten number tiles. TILES, INTROS and KEYS are parallel arrays indexed by the number, so
 * all three must keep the same order and length. A permitted tap starts that number's intro and
 * finishes this menu.
 */
package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Selection screen for the numbers, like CapitalLetter: 0 always opens, every other number only
 * once the key that the previous number's screen writes in "access file" is 1.
 */
public class Numbers extends AppCompatActivity {
    private static final int[] TILES = {R.id.no0, R.id.no1, R.id.no2, R.id.no3, R.id.no4, R.id.no5,
            R.id.no6, R.id.no7, R.id.no8, R.id.no9};
    private static final Class<?>[] INTROS = {Trace0.class, Trace1.class, Trace2.class, Trace3.class,
            Trace4.class, Trace5.class, Trace6.class, Trace7.class, Trace8.class, Trace9.class};
    /** Number4 writes puzzle_1 for 5. */
    private static final String[] KEYS = {null, "no1", "no2", "no3", "no4", "puzzle_1", "no6", "no7",
            "no8", "no9"};

    @Override
    public void onBackPressed() {
        // super.onBackPressed closes this screen; SelectorPage then opens in its place.
        super.onBackPressed();
        startActivity(new Intent(this, SelectorPage.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_numbers);
        final SharedPreferences preferences = getSharedPreferences("access file", MODE_PRIVATE);
        for (int i = 0; i < TILES.length; i++) {
            // A final copy of i is needed because the anonymous listener cannot capture the
            // changing loop variable.
            final int number = i;
            findViewById(TILES[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A missing key reads as 2, so the tile stays locked. The number check runs
                    // first, so the null key at index 0 is never looked up.
                    if (number == 0 || preferences.getInt(KEYS[number], 2) == 1) {
                        startActivity(new Intent(Numbers.this, INTROS[number]));
                        finish();
                    }
                }
            });
        }
    }
}
