package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.recognize.voice;

/**
 * One word card: the name the child is asked to say, a description, and its picture.
 */
public class EntityCard {
    private final String name;
    private final String description;
    private final int imageResId;

    public EntityCard(String name, String description, int imageResId) {
        this.name = name;
        this.description = description;
        this.imageResId = imageResId;
    }

    public String getName() {
        return name;
    }

    /** The name shown on the card. */
    public String getTitle() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Integer getImageResId() {
        return imageResId;
    }
}
