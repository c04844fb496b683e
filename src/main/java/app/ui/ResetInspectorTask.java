/*
 * Clears the four static per-attribute lookups on AttributeInspector and builds a new empty-state
 * label from the current Messages text. It then rebuilds and refreshes the owner. The lookups are
 * static, so the reset reaches every inspector that uses them.
 */
package app.ui;

final class ResetInspectorTask implements Action
{
    private AttributeInspector owner;
    ResetInspectorTask(AttributeInspector owner)
    {
        this.owner = owner;
    }
    

    @Override
    public final void perform()
    {
        // The caches are emptied before rebuildPanel, so the rebuild cannot reuse editors or
        // labels made before the reset.
        AttributeInspector.titleLabelByAttr.clear();
        AttributeInspector.editorByAttr.clear();
        AttributeInspector.secondaryEditorByAttr.clear();
        AttributeInspector.bindingByAttr.clear();
        AttributeInspector.emptyLabel = ComponentFactory.createLabel(
            Messages.getString("inspector.nothingshown"));
        owner.rebuildPanel();
        owner.refresh();
    }
}
