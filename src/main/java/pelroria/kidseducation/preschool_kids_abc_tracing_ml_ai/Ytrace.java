package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Intro screen for the letter Y. */
public class Ytrace extends TraceIntro {
    public Ytrace() {
        super(R.raw.y, Y.class, CapitalLetter.class);
    }
}
