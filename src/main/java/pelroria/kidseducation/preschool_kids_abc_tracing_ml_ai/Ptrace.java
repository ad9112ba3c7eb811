package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Intro screen for the letter P. */
public class Ptrace extends TraceIntro {
    public Ptrace() {
        super(R.raw.p, P.class, CapitalLetter.class);
    }
}
