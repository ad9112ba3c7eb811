package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Intro screen for the letter W. */
public class Wtrace extends TraceIntro {
    public Wtrace() {
        super(R.raw.w, W.class, CapitalLetter.class);
    }
}
