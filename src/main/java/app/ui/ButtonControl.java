/*
 * Attribute key for a value-less button. accept passes the key itself to visitButton. The label is
 * looked up through Messages on each call, so it follows the current translations. The action
 * string is returned as given.
 */
package app.ui;

public final class ButtonControl extends AttributeKey
{
    private String labelKey;
    private String action;

    public ButtonControl(
        int category, 
        int level, 
        int order, 
        int id, 
        String labelKey, 
        String action)
    {
        super(category, level, order, id);
        this.labelKey = labelKey;
        this.action = action;
    }
    
    @Override
    public final void accept(AttributeVisitor v, String name)
    {
        v.visitButton(this);
    }

    public final String getLabel()
    {
        return Messages.getString(labelKey);
    }

    public final String getAction()
    {
        return action;
    }
    
    @Override
    public final boolean hasValue()
    {
        // A button holds no value, unlike the base default.
        return false;
    }
    
    @Override
    public final String getTypeName()
    {
        // For example, a labelKey whose text is "Load" gives "Button[Load]".
        return "Button[" + Messages.getString(labelKey) + "]";
    }
}
