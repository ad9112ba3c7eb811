package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Intro screen for the letter Q. */
public class Qtrace extends TraceIntro {
    public Qtrace() {
        super(R.raw.q, Q.class, CapitalLetter.class);
    }
}
