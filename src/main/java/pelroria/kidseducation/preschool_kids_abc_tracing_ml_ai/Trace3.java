package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Intro screen for the number 3. */
public class Trace3 extends TraceIntro {
    public Trace3() {
        super(R.raw.three, Number3.class, Numbers.class);
    }
}
