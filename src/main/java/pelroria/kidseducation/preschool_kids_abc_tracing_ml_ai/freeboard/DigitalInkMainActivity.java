/*
 * Builds the board when the screen is created: it styles the layout's DrawView with a width-20
 * blue stroke on white and wires the clear button to empty it. On back it opens SelectorPage and
 * finishes, so this screen leaves the back stack.
 */
package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.freeboard;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.divyanshu.draw.widget.DrawView;

import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.R;
import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.SelectorPage;

/**
 * Free drawing board: the child draws with a finger; clear empties the board.
 */
public class DigitalInkMainActivity extends AppCompatActivity {
    private DrawView drawView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, SelectorPage.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_ink_main);
        // Looked up only after setContentView has inflated the layout; the clear listener reads
        // this field when clicked, not when it is set.
        drawView = findViewById(R.id.draw_view);
        drawView.setStrokeWidth(20.0F);
        drawView.setColor(Color.BLUE);
        drawView.setBackgroundColor(Color.WHITE);
        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawView.clearCanvas();
            }
        });
    }
}
