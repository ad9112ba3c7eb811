package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Congratulation after the last number: leads back to the numbers menu. */
public class Display_congo5 extends display_congo {
    @Override
    Class<?> menu() {
        return Numbers.class;
    }
}
