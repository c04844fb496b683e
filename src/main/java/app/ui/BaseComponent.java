/*
 * An AWT Component that also implements Widget and adds no members of its own.
 */
package app.ui;

import java.awt.Component;

public class BaseComponent extends Component implements Widget
{
}
