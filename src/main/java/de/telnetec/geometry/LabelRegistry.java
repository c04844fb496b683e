package de.telnetec.geometry;

/**
 * Looks up elements by label and hands out labels (the construction implements it). An element
 * keeps its registry to check and change its own name.
 */
public interface LabelRegistry {

    public PGElement getElement(String label);

    public boolean isValidLabel(String label);

    public void setLabel(PGElement element, String label);

    /** A label that no element has. */
    public String newLabel();

    default PGElement lookup(String label) {
        return getElement(label);
    }

    default boolean isValidName(String label) {
        return isValidLabel(label);
    }

    default void assign(PGElement element, String label) {
        setLabel(element, label);
    }

    default String createTemporaryName() {
        return newLabel();
    }
}
