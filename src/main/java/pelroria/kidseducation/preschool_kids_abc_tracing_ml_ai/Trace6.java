package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Intro screen for the number 6. */
public class Trace6 extends TraceIntro {
    public Trace6() {
        super(R.raw.six, Number6.class, Numbers.class);
    }
}
