package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Intro screen for the number 5. */
public class Trace5 extends TraceIntro {
    public Trace5() {
        super(R.raw.five, Number5.class, Numbers.class);
    }
}
