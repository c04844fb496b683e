package app.replay;

/**
 * Supplies a text on demand, e.g. the current contents of an input field to the control that
 * edits a parameter with it.
 */
public abstract class TextProvider extends app.ui.Value {

    public TextProvider() {
    }

    public abstract String getLabel();

    /** the supplied text, as the value an attribute control reads */
    @Override
    public String asString() {
        return getLabel();
    }
}
