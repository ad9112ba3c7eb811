package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Intro screen for the letter L. */
public class Ltrace extends TraceIntro {
    public Ltrace() {
        super(R.raw.l, L.class, CapitalLetter.class);
    }
}
