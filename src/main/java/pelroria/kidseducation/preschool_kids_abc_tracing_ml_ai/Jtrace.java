package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Intro screen for the letter J. */
public class Jtrace extends TraceIntro {
    public Jtrace() {
        super(R.raw.j, J.class, CapitalLetter.class);
    }
}
