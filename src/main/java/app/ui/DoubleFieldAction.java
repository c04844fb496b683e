/*
 * When a ValueTextField fires an action, for example on Enter, parses its text and writes the
 * number into an ObservableDouble.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DoubleFieldAction implements ActionListener {
	private ObservableDouble model;

	private ValueTextField field;

	DoubleFieldAction(ValueTextField field, ObservableDouble model) {
		this.field = field;
		this.model = model;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		try {
			// Text that does not parse, such as "1,5", is ignored: the model keeps its value and
			// the field keeps the typed text.
			double value = Double.parseDouble(this.field.getText());
			this.model.setValue(value);
		} catch (NumberFormatException e) {
		}
	}
}
