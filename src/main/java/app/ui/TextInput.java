/*
 * Declares a bound widget component that reports its current text.
 */
package app.ui;

public interface TextInput extends Component2, Widget, ControlBinding
{
    String getText();
}
