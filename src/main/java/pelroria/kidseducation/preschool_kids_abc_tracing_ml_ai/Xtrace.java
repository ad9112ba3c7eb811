package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Intro screen for the letter X. */
public class Xtrace extends TraceIntro {
    public Xtrace() {
        super(R.raw.x, X.class, CapitalLetter.class);
    }
}
