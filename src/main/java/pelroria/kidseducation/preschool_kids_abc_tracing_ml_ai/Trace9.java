package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Intro screen for the number 9. */
public class Trace9 extends TraceIntro {
    public Trace9() {
        super(R.raw.nine, Number9.class, Numbers.class);
    }
}
