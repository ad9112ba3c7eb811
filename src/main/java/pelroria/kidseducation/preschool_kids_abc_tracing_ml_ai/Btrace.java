package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Intro screen for the letter B. */
public class Btrace extends TraceIntro {
    public Btrace() {
        super(R.raw.b, B.class, CapitalLetter.class);
    }
}
