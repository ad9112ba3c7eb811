package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Intro screen for the letter V. */
public class Vtrace extends TraceIntro {
    public Vtrace() {
        super(R.raw.v, V.class, CapitalLetter.class);
    }
}
