package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Intro screen for the letter R. */
public class Rtrace extends TraceIntro {
    public Rtrace() {
        super(R.raw.r, R1.class, CapitalLetter.class);
    }
}
