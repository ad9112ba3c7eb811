package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Intro screen for the letter S. */
public class Strace extends TraceIntro {
    public Strace() {
        super(R.raw.s, S.class, CapitalLetter.class);
    }
}
