/*
 * Keeps an ObservableLabel's text in step with its model; the cast requires the model value to be
 * a String or null.
 */
package app.ui;

import java.util.Observable;
import java.util.Observer;

final class LabelObserver implements Observer
{
    private ObservableLabel label;

    LabelObserver(final ObservableLabel label) {
        this.label = label;
    }

    @Override
    public final void update(final Observable observable, final Object o) {
        this.label.setText((String)this.label.model.value);
        this.label.repaint();
    }
}
