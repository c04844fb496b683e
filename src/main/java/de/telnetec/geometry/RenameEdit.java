package de.telnetec.geometry;

/**
 * Undo of a rename. Made before the rename, it keeps the old label; applying it gives the element
 * that label back, its inverse the label it has now.
 */
public class RenameEdit extends Operation {

    private final Construction construction;

    private final PGElement element;

    private final String label;

    public RenameEdit(Construction construction, PGElement element) {
        this(construction, element, element.name);
    }

    private RenameEdit(Construction construction, PGElement element, String label) {
        this.construction = construction;
        this.element = element;
        this.label = label;
    }

    @Override
    public boolean isValid() {
        if (label == null || !construction.isValidLabel(label)) {
            return false;
        }
        construction.rename(element, label);
        return true;
    }

    @Override
    public boolean isReversible() {
        return label == null ? element.name != null : !label.equals(element.name);
    }

    @Override
    public Operation inverse() {
        return new RenameEdit(construction, element, element.name);
    }

    @Override
    public String toString() {
        return "Rename " + label;
    }
}
