package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Intro screen for the number 4. */
public class Trace4 extends TraceIntro {
    public Trace4() {
        super(R.raw.four, Number4.class, Numbers.class);
    }
}
