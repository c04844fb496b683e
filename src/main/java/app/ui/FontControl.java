/*
 * Attribute key for a font family name, together with a modal font chooser. The available families
 * are read once from the local GraphicsEnvironment. The same array fills the chooser's combo and
 * bounds NextFontListener. chooseFont wires a preview label, previous/next buttons, Cancel and OK
 * to one shared one-element array. Once the modal dialog is hidden, it returns what the listeners
 * left there. Favorites live in a ";"-separated preference that AcceptFontListener rewrites.
 */
package app.ui;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.JButton;
import javax.swing.JDialog;

public final class FontControl extends AttributeKey
{
    private static String[] fontFamilies;
    public static final String OTHER_FONT_LABEL = Messages.getString("otherfont");

    /**
     * The arguments are ignored; every instance from this constructor has category 12, level 62,
     * order 2, id 277.
     */
    public FontControl(int category, int level, int order, int id)
    {
        super(12, 62, 2, 277);
    }
    
    /**
     * The arguments are ignored here as well; the key always gets 1, 16, 2, 275 and is undoable.
     */
    public FontControl(int category, int level, int order, int id, boolean undoable)
    {
        super(1, 16, 2, 275, true);
    }
    
    /**
     * Runs once when the class loads, so fonts installed later are not listed.
     */
    static
    {
        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        fontFamilies = env.getAvailableFontFamilyNames();
    }

    @Override
    public final void accept(AttributeVisitor v, String name)
    {
        v.visitFont();
    }
    
    @Override
    public final Value toValue(Object value)
    {
        return new StringValue((String) value);
    }
    
    @Override
    public final String getTypeName()
    {
        return "String";
    }

    @Override
    public final boolean isGroupHeader()
    {
        // Marks this key as a group header, unlike the base default.
        return true;
    }


    public static String[] getFontFamilies()
    {
        // Returns the shared array itself, so a caller that changes it changes it for the chooser
        // and the next-button bound too.
        return fontFamilies;
    }

    /**
     * Shows font selection dialog with current selection initiallySelected.
     * Returns the name of the family or initiallySelected if nothing chosen.
     */
    public static String chooseFont(String initiallySelected)
    {
        JDialog fd = ComponentFactory.createDialog((Frame) null, "fontchooser");
        fd.setTitle(Messages.getString("choosefonttitle"));
        // Modal, so setVisible(true) below blocks until a listener hides the dialog; only then is
        // selected[0] read.
        fd.setModal(true);
        ComboControl c = ComponentFactory.createPlainComboBox();
        c.setEditable(true);
        String[] listOfFonts = fontFamilies;
        for (int i = 0, l = listOfFonts.length; i < l; i++)
        {
            c.addItem(listOfFonts[i]);
        }

        // Preselects the caller's family in the combo.
        c.selectItem(initiallySelected);

        ValueLabel t = ComponentFactory.createLabel("ABCD abcd 1234 \u2211\u03b1+\u03c0");
        // The preview starts in the initial family at 18 pt plain; FontSelectionListener changes
        // it as the combo changes.
        t.setFont(new Font(initiallySelected, Font.PLAIN, 18));

        // Final one-element array that lets the listeners hand the result back to this method
        // after the modal call returns.
        final String[] selected = new String[1];

        // If the dialog is closed without OK or Cancel, the initial family is returned.
        selected[0] = initiallySelected;
        c.addItemListener(new FontSelectionListener(t, selected, fd));
        fd.add("*CN*", t);
        fd.add("*CN*", (Component) c);
        ActionButton next, prev;

        next = ComponentFactory.createPlainButton(">");
        next.addActionListener(new NextFontListener(c));
        prev = ComponentFactory.createPlainButton("<");
        prev.addActionListener(new PreviousFontListener(c));

        fd.add("+C", prev);
        fd.add("C", next);

        JButton b;
        b = ComponentFactory.createPlainButton(Messages.getString("cancel"));
        fd.add("*C*", b);
        b.addActionListener(new CancelFontListener(selected, initiallySelected, fd));

        b = ComponentFactory.createPlainButton(Messages.getString("OK"));
        fd.add("*C+N", b);
        b.addActionListener(new AcceptFontListener(selected, fd));

        fd.pack();
        LayoutHelper.assertAwtThread();
        fd.setVisible(true);
        return selected[0];
    }

    /**
     * Retrieves the stored ";" separated list of favorite font families.
     */
    static String[] getFontFavorites()
    {
        String fontStr = Preferences.getStringOrDefault(
            "cinderella.fontfavorites", "SansSerif;Serif;Monospaced");
        // Trailing empty strings are dropped, but a stored value with a leading ";", as
        // AcceptFontListener writes it, gives an empty first element; ";Arial;Serif;" gives ["",
        // "Arial", "Serif"].
        return fontStr.split(";");
    }
}
