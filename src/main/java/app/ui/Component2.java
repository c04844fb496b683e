package app.ui;

/**
 * The common base of the widget interfaces (Widget, TextInput, ComboControl). It declares
 * nothing itself.
 */
public interface Component2
{
}
