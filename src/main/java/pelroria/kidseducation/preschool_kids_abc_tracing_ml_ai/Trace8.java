package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Intro screen for the number 8. */
public class Trace8 extends TraceIntro {
    public Trace8() {
        super(R.raw.eight, Number8.class, Numbers.class);
    }
}
