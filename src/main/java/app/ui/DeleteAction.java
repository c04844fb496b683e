/*
 * A job that deletes the menu item's element alone. It clears the selection, selects only that
 * element, then deletes the selection, so no other selected element is removed.
 */
package app.ui;

final class DeleteAction extends AbstractJob {
    private DeleteMenuItem menuItem;

    DeleteAction(DeleteMenuItem destination) {
        super();
        this.menuItem = destination;
    }

    /**
     * executes the delete action
     */
    @Override
    public final void execute() {
        // first, deselect, then really remove
        menuItem.app.construction.clearSelection();
        menuItem.app.construction.setSelected(menuItem.element, true);
        menuItem.app.deleteSelection();
    }
}
