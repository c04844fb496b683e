package app.replay;

/**
 * Supplies a text on demand, e.g. the current contents of an input field to the control that
 * edits a parameter with it.
 */
public abstract class TextProvider {

    public TextProvider() {
    }

    public abstract String getLabel();
}
