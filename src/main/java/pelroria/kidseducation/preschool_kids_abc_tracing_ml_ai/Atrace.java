package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Intro screen for the letter A. */
public class Atrace extends TraceIntro {
    public Atrace() {
        super(R.raw.a, A.class, CapitalLetter.class);
    }
}
