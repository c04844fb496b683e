/*
 * A one-line text field built on JPasswordField with echo turned off, so it shows plain text. It
 * can be bound both ways to an ObservableDouble or ObservableInt: an observer updates the text and
 * an action listener writes typed numbers back. On Enter, focus loss or hiding, it hands its text
 * to registered ActionCallbacks.
 */
package app.ui;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.JPasswordField;

public final class ValueTextField extends JPasswordField implements
		ActionableTextInput {
	ArrayList listeners = new ArrayList();

	/**
	 * The formats are shared by all fields and used by DoubleFieldObserver and IntFieldObserver:
	 * "0.000" gives three decimals and "0" none.
	 */
	final static NumberFormat fractionFormat = new DecimalFormat("0.000");

	final static NumberFormat integerFormat = new DecimalFormat("0");

	public ValueTextField(int width) {
		super(width);
		// An echo char of 0 shows typed characters as they are. requestFocusOwner switches to '*',
		// which masks them.
		setEchoChar((char) 0);

		setFont(de.telnetec.ports.FontSet.defaultFont);
	}

	public ValueTextField(String value, int width) {
		this(width);
		setText(value);
	}

	@Override
	public final void selectRange(int start, int end) {
		this.select(start, end);
	}

	public ValueTextField(ObservableDouble value, int width) {
		this(width);
		value.addObserver(new DoubleFieldObserver(this));
		addActionListener(new DoubleFieldAction(this, value));
		// The initial text uses plain double conversion, such as "2.5" or "NaN", until the first
		// notification reformats it as "2.500" or "./.".
		setText("" + value.getValue());
	}

	public ValueTextField(ObservableInt value, int width) {
		this(width);
		value.addObserver(new IntFieldObserver(this));
		addActionListener(new IntFieldAction(this, value));

		// The initial text is the raw int, so the "no value" marker shows as "-2147483648" until
		// the first notification replaces it with "./.".
		setText("" + value.getValue());
	}

	@Override
	public final void requestFocusOwner() {
		setEchoChar('*');
	}

	@Override
	public final void addListener(ActionCallback con) {
		listeners.add(con);
		// Only the first callback installs the three commit hooks; later ones just join the list
		// they iterate.
		if (listeners.size() == 1) {

			addActionListener(new FieldCommitAction(this));
			addFocusListener(new FieldFocusCommitListener(this));

			addComponentListener(new FieldHideCommitListener(this));
		}
	}

	@Override
	public final void setEnabledState(Object state) {
		// Null clears the field; any other value is shown via String.valueOf. Both branches leave
		// the field editable.
		if (state == null) {
			this.setText("");
			setEditable(true);
		} else {
			this.setText(String.valueOf(state));
			setEditable(true);
		}
	}
}
