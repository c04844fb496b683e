/*
 * Binds a check box menu item to an ObservableBoolean in both directions: user toggles write the
 * selection into the model, and update copies model.value back into the item's state.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JCheckBoxMenuItem;

public final class BoundCheckBoxMenuItem extends JCheckBoxMenuItem implements ItemListener, Observer
{
    private ObservableBoolean model;

    private BoundCheckBoxMenuItem() {
    }

    public BoundCheckBoxMenuItem(final ObservableBoolean model) {
        this.addItemListener(this);
        this.model = model;
        // The model is assigned before setState because setState can fire itemStateChanged, which
        // writes through this.model.
        this.setState(model.value);
        this.setLabel(Messages.translate(model.getName()));
    }

    @Override
    public final void itemStateChanged(final ItemEvent itemEvent) {
        this.model.setValue(itemEvent.getStateChange() == ItemEvent.SELECTED);
    }

    @Override
    public final void update(final Observable observable, final Object o) {
        this.setState(this.model.value);
    }
}
