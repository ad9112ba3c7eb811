package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

/** Congratulation after a traced letter, as display_congo. */
public class Display_congo2 extends display_congo {
}
