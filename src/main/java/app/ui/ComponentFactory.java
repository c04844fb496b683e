/*
 * Builds the application's Swing controls through static factory methods, each wrapping one
 * constructor and sometimes adding a Quaqua client property or listener. It also holds two shared
 * statics set up in the static initializer. One is the platform line separator, which
 * WrappedTextPanel uses to split text. The other is the refreshables list, whose entries
 * installLookAndFeel refreshes on the AWT thread through RefreshTask3. Several methods are aliases
 * that forward to another factory method.
 */
package app.ui;

import de.telnetec.Application;
import de.telnetec.actions.CommandAction;

import java.awt.Color;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public final class ComponentFactory {
    /**
     * Read by WrappedTextPanel as both a tokenizer delimiter and a line-break token.
     */
    public static String lineSeparator;
    /**
     * Raw Vector that RefreshTask3 casts to Vector<Refreshable>, so every element added must
     * implement Refreshable.
     */
    static Vector refreshables;

    /**
     * Returns an ImageButton only when str is non-null and the button reports an image; otherwise,
     * for example when the image cannot be found, it falls back to a square-styled text
     * ActionButton with the same label.
     */
    public static ActionControl createButton(final String label, final String str) {
        ActionButton button;
        if (str == null) {
            button = new ActionButton(label);
            button.putClientProperty("Quaqua.Button.style", "square");
            return button;
        }
        final ImageButton imageButton = new ImageButton(label, str);
        if (imageButton.hasImage()) {
            return imageButton;
        }
        button = new ActionButton(label);
        button.putClientProperty("Quaqua.Button.style", "square");
        return button;
    }

    public static ActionButton createPlainButton(final String s) {
        return new ActionButton(s);
    }

    /**
     * Builds the same OptionButton class as createValueControl, through its ObservableInt and int
     * constructor.
     */
    public static ActionControl createIndexedControl(final ObservableInt observableInt, final int n) {
        return new OptionButton(observableInt, n);
    }

    public static ActionControl createValueControl(final ObservableObject observableObject, final Object o) {
        return new OptionButton(observableObject, o);
    }

    public static OptionButton createLabeledValueControl(final ObservableObject observableObject, final Object o, final String s, final String s2) {
        return new OptionButton(observableObject, o, s, s2);
    }

    public static ActionControl createColorButton(final ColorTable table, final int n, final ObservableInt observableInt) {
        return new ColorButton(table, n, observableInt);
    }

    public static ActionControl createToggleControl(final ObservableBoolean observableBoolean) {
        return new ToggleButton(observableBoolean);
    }

    public static OptionControl createSlider(final ObservableInt observableInt) {
        return new Slider(observableInt);
    }

    public static RangeControl createRangeSlider(final ObservableDouble observableDouble) {
        return new RangeSlider(observableDouble);
    }

    public static ValueLabel createLabel(final String s) {
        return new ValueLabel(s);
    }

    public static CollapsiblePanel createActionButtons(final String s, final CommandAction[] array) {
        return new CollapsiblePanel(s, array);
    }

    public static ValueTextField createTextField(final int n) {
        return new ValueTextField(n);
    }

    public static ValueTextField createTextField(final String s, final int n) {
        return new ValueTextField(s, n);
    }

    /**
     * createDoubleField and createIntField pick different ValueTextField constructors by the
     * observable's type; n is passed through unchanged.
     */
    public static ValueTextField createDoubleField(final ObservableDouble observableDouble, final int n) {
        return new ValueTextField(observableDouble, n);
    }

    public static ValueTextField createIntField(final ObservableInt observableInt, final int n) {
        return new ValueTextField(observableInt, n);
    }

    public static UndoTextArea createTextArea(final String s, final int n, final int n2) {
        return new UndoTextArea(s, n, n2);
    }

    public static ValueControl createList(final int n, final boolean b) {
        final ListPanel list = new ListPanel(n, b);
        // Sets the striped Quaqua list style on the ListPanel before returning it.
        list.setProperty("Quaqua.List.style", "striped");
        return list;
    }

    /**
     * Does not refresh immediately; it passes a RefreshTask3 to LayoutHelper.invokeOnAwt, which
     * runs refresh on each registered Refreshable.
     */
    public static void installLookAndFeel() {
        LayoutHelper.invokeOnAwt(new RefreshTask3());
    }

    public static MainWindow createMainWindow(final String s) {
        return new MainWindow(s);
    }

    /**
     * Needs an application frame with a document, since it reads the colour scheme from
     * Application.getFrame().getDocument().
     */
    public static ToolbarPanel createColorPanel() {
        return new ToolbarPanel(Application.getFrame().getDocument().colorScheme);
    }

    public static IndexedPanel createIndexedPanel(final String s, final int n, final int n2) {
        return new IndexedPanel(s, n, n2);
    }

    public static PageDialog createDialog(final Frame frame, final String s) {
        return new PageDialog(frame, s);
    }

    public static PersistentFrame createFrame(final Frame frame, final String s) {
        return new PersistentFrame(frame, s);
    }

    public static ColorWellButton createColorSwatch(final Color color) {
        return new ColorWellButton(color);
    }

    public static JTable createTable(final TableModel tableModel) {
        return new JTable(tableModel);
    }

    /**
     * Builds a question-mark button in the Quaqua help style whose clicks go to a UrlOpener
     * created from spec.
     */
    public static JButton createHelpButton(final String spec) {
        final ActionButton button = new ActionButton("?");
        button.putClientProperty("Quaqua.Button.style", "help");
        button.addActionListener(new UrlOpener(spec));
        return button;
    }

    public static ComboControl createComboBox() {
        return new QuikComboBox();
    }

    public static QuikCheckBox createDefaultOption() {
        return new QuikCheckBox();
    }

    public static QuikCheckBox createOption(final String s) {
        return new QuikCheckBox(s);
    }

    public static BaseComboBox createPlainComboBox() {
        // The boolean passed to BaseComboBox is the only difference between the plain and image
        // variants.
        return new BaseComboBox(false);
    }

    public static BaseComboBox createImageComboBox() {
        return new BaseComboBox(true);
    }

    static {
        // Captured once at class load, so later changes to the system property are not seen.
        ComponentFactory.lineSeparator = System.getProperty("line.separator");
        refreshables = new Vector();
    }

    /** a button that sets the observable to the value (the ports' geometry selectors) */
    public static ActionControl createSelector(final ObservableObject observableObject, final Object o) {
        return createValueControl(observableObject, o);
    }

    /** a plain text button (the media browser's name for createPlainButton) */
    public static ActionButton createButton(final String s) {
        return createPlainButton(s);
    }

    /**
     * A row of buttons, laid out left to right in the order they are added; the panel is a
     * Component. The placement constraints of addButton are not interpreted.
     */
    public static app.replay.ButtonPanel createButtonPanel() {
        final class ButtonRow extends javax.swing.JPanel implements app.replay.ButtonPanel {
            ButtonRow() {
                // FlowLayout moves buttons onto further rows when the panel is narrower than their
                // combined width.
                super(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
            }

            public void addButton(final String constraint, final ActionButton button) {
                add(button);
            }
        }
        return new ButtonRow();
    }
}
