package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Intro screen for the letter K. */
public class Ktrace extends TraceIntro {
    public Ktrace() {
        super(R.raw.k, K.class, CapitalLetter.class);
    }
}
