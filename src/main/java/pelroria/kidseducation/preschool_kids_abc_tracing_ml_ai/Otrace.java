package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Intro screen for the letter O. */
public class Otrace extends TraceIntro {
    public Otrace() {
        super(R.raw.o, O.class, CapitalLetter.class);
    }
}
