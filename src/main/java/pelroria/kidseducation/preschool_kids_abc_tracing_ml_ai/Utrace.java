package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Intro screen for the letter U. */
public class Utrace extends TraceIntro {
    public Utrace() {
        super(R.raw.u, U.class, CapitalLetter.class);
    }
}
