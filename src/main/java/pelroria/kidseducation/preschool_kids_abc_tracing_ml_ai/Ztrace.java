package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Intro screen for the letter Z. */
public class Ztrace extends TraceIntro {
    public Ztrace() {
        super(R.raw.z, Z.class, CapitalLetter.class);
    }
}
