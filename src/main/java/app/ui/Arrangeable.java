package app.ui;

/**
 * Done-ness varies: LayoutHelper is always done, CompoundElement only after laying out its
 * children.
 */
public interface Arrangeable {
    
    /**
     * Lays out this object within the given parent formula.
     */
    public void layout(FormulaBox parent);
    
    /**
     * Returns true once this object is done with layouting itself.
     */
    public boolean isDone();
    
    /**
     * Returns true when this object expands itself into other objects.
     */
    public boolean hasChildren();
}
