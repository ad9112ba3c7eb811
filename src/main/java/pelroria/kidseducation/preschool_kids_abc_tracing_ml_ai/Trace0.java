package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Intro screen for the number 0. */
public class Trace0 extends TraceIntro {
    public Trace0() {
        super(R.raw.zero, Number0.class, Numbers.class);
    }
}
