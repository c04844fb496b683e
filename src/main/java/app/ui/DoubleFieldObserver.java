/*
 * Mirrors an ObservableDouble into a ValueTextField each time the model notifies its observers.
 */
package app.ui;

import java.util.Observable;
import java.util.Observer;

final class DoubleFieldObserver implements Observer {
	private ValueTextField field;

	DoubleFieldObserver(ValueTextField field) {
		this.field = field;
	}

	@Override
	public final void update(Observable observable, Object obj) {
		ObservableDouble model = (ObservableDouble) observable;

		// NaN is shown as "./." rather than a number.
		if (!Double.isNaN(model.getValue())) {
			// The "0.000" pattern gives three decimals, and any comma separator becomes a point,
			// so 2.5 shows as "2.500" in every locale.
			String text = ValueTextField.fractionFormat.format(model.getValue())
					.replace(',', '.');
			this.field.setText(text);
		} else {
			this.field.setText("./.");
		}
	}
}
