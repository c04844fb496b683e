/*
 * Mirrors an ObservableInt into a ValueTextField each time the model notifies its observers.
 */
package app.ui;

import java.util.Observable;
import java.util.Observer;

final class IntFieldObserver implements Observer {
	private ValueTextField field;

	IntFieldObserver(ValueTextField field) {
		this.field = field;
	}

	@Override
	public final void update(Observable observable, Object arg) {
		ObservableInt model = (ObservableInt) observable;
		// Integer.MIN_VALUE marks "no value" and is shown as "./.". The "0" pattern prints no
		// grouping, so 12345 shows as "12345".
		if (model.getValue() != Integer.MIN_VALUE) {
			this.field.setText(ValueTextField.integerFormat.format(model.getValue()));
		} else {
			this.field.setText("./.");
		}
	}
}
