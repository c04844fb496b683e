/*
 * Pushes each color picked in the shared JColorChooser to the current chooser target, and does
 * nothing while no target is set.
 */
package app.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ColorChangeListener implements ChangeListener
{
    public final void stateChanged(ChangeEvent e)
    {
        if (ColorChooser.target != null)
            ColorChooser.target.setColor(ColorChooser.chooser.getColor());
    }
}
