/*
 * Shows an ObservableObject's String value in a JLabel laid out for the Messages locale, and
 * registers a LabelObserver so later model changes replace the text.
 */
package app.ui;

import java.awt.ComponentOrientation;

import javax.swing.JLabel;

public final class ObservableLabel extends JLabel {
    ObservableObject model;

    public ObservableLabel(final ObservableObject model) {
        this.model = model;
        // A null value is replaced by the empty string in the shared model itself, not just for
        // display.
        if (this.model.value == null) {
            this.model.value = "";
        }
        this.setText((String)this.model.value);
        this.applyComponentOrientation(ComponentOrientation.getOrientation(Messages.getLocale()));
        this.model.addObserver(new LabelObserver(this));
    }
}
