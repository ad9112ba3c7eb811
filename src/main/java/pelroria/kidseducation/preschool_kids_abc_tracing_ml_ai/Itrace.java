package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Intro screen for the letter I. */
public class Itrace extends TraceIntro {
    public Itrace() {
        super(R.raw.i, I.class, CapitalLetter.class);
    }
}
