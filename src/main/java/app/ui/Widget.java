package app.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

/**
 * A common interface for UI widgets.
 */
public interface Widget extends Component2
{
    void repaint();
    void requestFocus();

    void setFont(Font defaultFont);
    Dimension getPreferredSize();

    void paint(Graphics g);
}
