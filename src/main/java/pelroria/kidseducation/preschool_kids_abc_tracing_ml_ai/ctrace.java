package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Intro screen for the letter C. */
public class ctrace extends TraceIntro {
    public ctrace() {
        super(R.raw.c, C.class, CapitalLetter.class);
    }
}
