/*
 * Check-box menu item tied to one ObservableObject or ObservableInt model and the value it stands
 * for. Selecting the item writes that value into the model. Every model notification, item event
 * or action recomputes the check mark as "model value equals this item's value", so several items
 * on one model act like a radio group.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JCheckBoxMenuItem;

public final class ObservableCheckBoxMenuItem extends JCheckBoxMenuItem implements ActionListener, ItemListener, Observer {
    private Object objectValue;

    private int intValue;

    private ObservableObject objectModel;

    private ObservableInt intModel;

    private ObservableCheckBoxMenuItem() {
        super();
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        // Passing null only resynchronises the check mark with the model; e.g. clicking an already
        // checked item unchecks it, and this re-checks it because the model still holds its value.
        itemStateChanged(null);
    }
    public ObservableCheckBoxMenuItem(String title, ObservableObject model, Object value) {
        super(title);
        model.addObserver(this);
        this.addItemListener(this);
        this.addActionListener(this);

        this.objectModel = model;
        this.objectValue = value;
        // Object values are compared by reference with ==, so an equal but distinct object leaves
        // the item unchecked.
        this.setState(objectModel.value == objectValue);
    }

    public ObservableCheckBoxMenuItem(ObservableObject model, Object value) {
        super();
        // The label is Messages.translate applied to the model name joined with the value, e.g.
        // name "mode" and value 2 give "mode2".
        this.setLabel(Messages.translate(model.getName() + value));
        model.addObserver(this);
        this.addItemListener(this);
        this.addActionListener(this);

        this.objectModel = model;
        this.objectValue = value;
        this.setState(objectModel.value == objectValue);
    }

    public ObservableCheckBoxMenuItem(ObservableInt model, int value) {
        super();
        this.setLabel(Messages.translate(model.getName() + value));
        model.addObserver(this);
        this.addItemListener(this);
        this.addActionListener(this);

        this.intModel = model;
        this.intValue = value;
        this.setState(intModel.value == intValue);
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        if (e != null) {
            // Only a selection writes to the model; a deselection writes nothing, and the check
            // mark is recomputed below.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                if (objectModel != null) {
                    objectModel.setValue(objectValue);
                }
                if (intModel != null) {
                    intModel.setValue(intValue);
                }
            }
        }

        if (objectModel != null) {
            setState(objectModel.value == objectValue);
        }
        if (intModel != null) {
            setState(intModel.value == intValue);
        }
    }

    @Override
    public final void update(Observable o, Object arg) {
        if (objectModel != null) {
            this.setState(objectModel.value == objectValue);
        }
        if (intModel != null) {
            this.setState(intModel.value == intValue);
        }
    }
}
