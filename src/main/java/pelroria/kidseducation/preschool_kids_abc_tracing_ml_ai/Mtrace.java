package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Intro screen for the letter M. */
public class Mtrace extends TraceIntro {
    public Mtrace() {
        super(R.raw.m, M.class, CapitalLetter.class);
    }
}
