package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Intro screen for the letter N. */
public class Ntrace extends TraceIntro {
    public Ntrace() {
        super(R.raw.n, N.class, CapitalLetter.class);
    }
}
