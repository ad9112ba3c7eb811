package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Intro screen for the number 7. */
public class Trace7 extends TraceIntro {
    public Trace7() {
        super(R.raw.seven, Number7.class, Numbers.class);
    }
}
