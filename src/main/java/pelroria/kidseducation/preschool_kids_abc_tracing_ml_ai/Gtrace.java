package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Intro screen for the letter G. */
public class Gtrace extends TraceIntro {
    public Gtrace() {
        super(R.raw.g, G.class, CapitalLetter.class);
    }
}
