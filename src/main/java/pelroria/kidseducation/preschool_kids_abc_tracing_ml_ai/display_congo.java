package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Congratulation after a traced letter. Its button leads on to the intro of the letter in the
 * "next" extra ("b" opens Btrace); without one it leads back to the menu.
 */
public class display_congo extends AppCompatActivity {
    private static final Class<?>[] INTROS = {Atrace.class, Btrace.class, ctrace.class, dtrace.class,
            Etrace.class, Ftrace.class, Gtrace.class, Htrace.class, Itrace.class, Jtrace.class, Ktrace.class,
            Ltrace.class, Mtrace.class, Ntrace.class, Otrace.class, Ptrace.class, Qtrace.class, Rtrace.class,
            Strace.class, Ttrace.class, Utrace.class, Vtrace.class, Wtrace.class, Xtrace.class, Ytrace.class,
            Ztrace.class};

    /** The menu the child came from. */
    Class<?> menu() {
        return CapitalLetter.class;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, menu()));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_congo);
        final String next = getIntent().getStringExtra("next");
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Class<?> target = next == null ? menu() : INTROS[next.charAt(0) - 'a'];
                startActivity(new Intent(display_congo.this, target));
                finish();
            }
        });
    }
}
