package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Intro screen for the number 2. */
public class Trace2 extends TraceIntro {
    public Trace2() {
        super(R.raw.two, Number2.class, Numbers.class);
    }
}
