package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Intro screen for the letter D. */
public class dtrace extends TraceIntro {
    public dtrace() {
        super(R.raw.d, D.class, CapitalLetter.class);
    }
}
