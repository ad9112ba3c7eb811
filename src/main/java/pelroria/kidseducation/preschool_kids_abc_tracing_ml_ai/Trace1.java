package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Intro screen for the number 1. */
public class Trace1 extends TraceIntro {
    public Trace1() {
        super(R.raw.one, Number1.class, Numbers.class);
    }
}
