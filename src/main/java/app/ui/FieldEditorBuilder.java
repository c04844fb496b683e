/*
 * Callers visit an attribute with this builder and then read getEditor, getBinding and
 * getSecondaryEditor, which hold whatever the latest visit left. Each visit creates its widgets
 * through ComponentFactory and picks which object acts as the ControlBinding. Two probe visitors
 * answer whether an attribute counts as text or as a button.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;

/**
 * Builds the editor widgets for an attribute by visiting its type.
 */
final class FieldEditorBuilder implements AttributeVisitor
{
    /**
     * Results of the latest visit. Every visit sets editor and binding, but only some set the
     * secondary editor, so it keeps its earlier value when the current type sets none, except
     * that number and integer visits clear it first.
     */
    private ControlBinding binding;
    private Widget editor, secondaryEditor;
    /**
     * Probes are created once and reused, so each probe call overwrites the flag left by the one
     * before.
     */
    private TextTypeProbe textProbe = new TextTypeProbe ();
    private ButtonTypeProbe buttonProbe = new ButtonTypeProbe ();

    public final ControlBinding getBinding ()
    {
        return binding;
    }
    public final Widget getEditor ()
    {
        return editor;
    }
    public final Widget getSecondaryEditor ()
    {
        return secondaryEditor;
    }
    public final void visitNumber (final DoubleRangeControl v)
    {
        secondaryEditor = null;
        // The slider and any secondary editor are both built on this one observable.
        final ObservableDouble d = new ObservableDouble ("dr", 0.0D);
        final RangeControl slider = ComponentFactory.createRangeSlider (d);
        slider.setMinimum (v.getMin ());
        slider.setMaximum (v.getMax ());
        editor = slider;
        // A fontsize option adds an editable combo of preset sizes. It is checked before textfield
        // and secondary, so an attribute with both options gets only the combo.
        if (AttributeInspector.hasOption (v, "fontsize"))
        {
            final BaseComboBox c = ComponentFactory.createPlainComboBox ();
            c.setEditable (true);
            c.setSize (new Dimension (10, 10));
              String a[] = {
                "6", "8", "9", "10", "11", "12", "14", "18", "24", "30"};
                for (int k = 0; k < a.length; k++)
                  c.addItem (a [k]);
              c.setPrototypeDisplayValue ("100");
              // The listener pushes a chosen size into d, and the observer writes d back into the
              // combo cut to two decimals, e.g. 12.345 shows as 12.34.
              c.addActionListener (new FontSizeListener(this, d, c));
              d.addObserver (new FontSizeObserver(this, c, d));
              secondaryEditor = c;
        } else if (AttributeInspector.hasOption (v, "textfield") || AttributeInspector.hasOption (v, "secondary"))
        {
            secondaryEditor = ComponentFactory.createDoubleField (d, 5);
        }
        // The slider itself serves as the binding.
        binding = slider;
    }
    public final void visitInteger (final IntRangeAttribute v)
    {
        secondaryEditor = null;
        final ObservableInt d = new ObservableInt ("di", 0);
        final OptionControl ch = ComponentFactory.createSlider (d);
        // The range bounds go through setColumns and setRows of the option control.
        ch.setColumns (v.getMin ());
        ch.setRows (v.getMax ());
        // Ranges spanning less than 21 set the checked flag: 0 to 20 (span 20) does, 0 to 21 (span
        // 21) does not.
        if ((v.getMax () - v.getMin ()) < 21)
        {
            ch.setChecked (true);
        }
        if (AttributeInspector.hasOption (v, "textfield") || AttributeInspector.hasOption (v, "secondary"))
        {
            secondaryEditor = ComponentFactory.createIntField (d, 4);
        }
        editor = ch;
        binding = ch;
    }
    public final void visitInspectorValue (final NamedIntRangeAttribute v)
    {
        // The panel's resource key is "inspector." followed by the attribute label.
        final IndexedPanel panel = ComponentFactory.createIndexedPanel
                ("inspector." + v.getLabel (), v.getMin (), v.getMax ());
        editor = panel;
        binding = panel;
    }
    public final void visitIndexedColor ()
    {
        final ToolbarPanel panel = ComponentFactory.createColorPanel ();
        binding = panel;
        editor = panel;
    }
    public final void visitTextArea ()
    {
        final ValueTextField tf = ComponentFactory.createTextField (10);
        binding = tf;
        editor = tf;
    }
    public final void visitTextEdit (final StringAttribute v)
    {
        // Lines and columns come from the attribute's options, defaulting to 5 and 18.
        final UndoTextArea tf = ComponentFactory.createTextArea
                ("", AttributeInspector.getIntOption (v, "lines", 5),
                AttributeInspector.getIntOption (v, "columns", 18));
        final ActionControl b = ComponentFactory.createButton ("...", null);
        // The "..." button opens a one-line prompt editor for this text area.
        secondaryEditor = b;
        b.addActionListener (new TextEditButtonListener(this, v, tf));
        binding = tf;
        editor = tf;
    }
    public final void visitMultilineText ()
    {
        final ValueTextField tf = ComponentFactory.createTextField (18);
        binding = tf;
        editor = tf;
    }
    public final void visitDate ()
    {
        final ValueLabel l = ComponentFactory.createLabel ("");
        editor = l;
        binding = l;
    }
    public final void visitLabel (final String label)
    {
        final QuikCheckBox c = ComponentFactory.createOption (label);
        editor = c;
        binding = c;
    }
    public final void visitBlackColor ()
    {
        final ColorWellButton c = ComponentFactory.createColorSwatch (Color.black);
        editor = c;
        binding = c;
    }
    public final void visitTextWidget (final ButtonControl base)
    {
        final ActionControl b = ComponentFactory.createButton
            (base.getLabel (), base.getAction ());
        editor = b;
        // The button's enabled state follows the attribute value through ButtonEnabler.
        binding = new ButtonEnabler(b);
    }
    public final void visitChoice ()
    {
        final ComboControl ch = ComponentFactory.createComboBox ();
        final String a[] = FontControl.getFontFavorites ();
        for (int i = 0; i < a.length; i++)
        {
            // Empty favourite names are skipped; the other-font entry is appended last.
            if (a [i].length () > 0)
                ch.addItem (a [i]);
        }
        ch.addItem (FontControl.OTHER_FONT_LABEL);
        editor = ch;
        binding = ch;
    }
    public final void visitButton (final ButtonAttribute b)
    {
        final ActionButton button = ComponentFactory.createPlainButton (b
                .getLabel ());
        editor = button;
        binding = new AlwaysEnabledButtonBinding(button, NameUtil.buttonName (b));
    }
    public final void visitReset (final ImageAttribute b)
    {
        // Reuses visitTextArea's editor and casts it, so the widget from createTextField must be a
        // ActionableTextInput or this throws ClassCastException.
        visitTextArea ();
        final ActionableTextInput field = (ActionableTextInput) editor;
        field.requestFocusOwner ();
    }
    public final void visitList (final EnumerationAttribute ea)
    {
        final BaseComboBox c = ComponentFactory.createImageComboBox ();
        final String[] s = ea.getOptions ();
        for (int i = 0; i < s.length; i++)
            c.addItem (s [i]);
        editor = c;
        binding = c;
    }
    public final boolean probeTextType (final AttributeKey a, final String descr)
    {
        // The descr argument is passed to accept as the visit particle.
        a.accept (textProbe, descr);
        return textProbe.isText;
    }
    public final boolean probeButtonType (final AttributeKey a)
    {
        // Passes null as the particle.
        a.accept (buttonProbe, null);
        return buttonProbe.isButton;
    }
}
