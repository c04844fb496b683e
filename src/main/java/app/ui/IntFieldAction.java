/*
 * When a ValueTextField fires an action, parses its text as an int and writes it into an
 * ObservableInt.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class IntFieldAction implements ActionListener {
	private ObservableInt model;

	private ValueTextField field;

	IntFieldAction(ValueTextField field, ObservableInt model) {
		this.field = field;
		this.model = model;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		try {
			// Text such as "3.0", " 3" or "3000000000" does not parse, and the model then keeps
			// its old value.
			int value = Integer.parseInt(this.field.getText());
			this.model.setValue(value);
		} catch (NumberFormatException ex) {
		}
	}
}
