package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Intro screen for the letter H. */
public class Htrace extends TraceIntro {
    public Htrace() {
        super(R.raw.h, H.class, CapitalLetter.class);
    }
}
