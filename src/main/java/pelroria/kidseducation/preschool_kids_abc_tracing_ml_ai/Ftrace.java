package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Intro screen for the letter F. */
public class Ftrace extends TraceIntro {
    public Ftrace() {
        super(R.raw.f, F.class, CapitalLetter.class);
    }
}
