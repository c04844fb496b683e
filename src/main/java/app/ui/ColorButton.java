/*
 * Shows one slot of a shared ColorTable as a small color swatch and acts as an option button tied
 * to a shared ObservableInt, starting out selected when that int equals its index. It observes
 * both the table and the int, and repaints itself when the table changes. A click makes it the
 * target of the shared ColorChooser, and a double click also opens the chooser dialog. Colors
 * picked there come back through setColor, which stores them in the table.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Observable;

public final class ColorButton extends OptionButton implements ActionControl, ColorHolder
{     
    private ColorTable colorModel;
    
    public final void setColor(Color color)
    {
        colorModel.setColorAt(index, color);
        // The stored value is read back from the table rather than taken from the argument, so
        // both button colors match whatever the table actually holds.
        pressedColor = colorModel.getColorAt(index);
        normalColor = colorModel.getColorAt(index);
        label = null;
        // Runs last, after the slot and this button's colors are set, so anything that refresh
        // triggers sees the new color.
        colorModel.refresh();
    }
    
    public final Color getColor()
    {
        return colorModel.getColorAt(index);
    }

    public final void update(Observable o, Object arg)
     {
        super.update(o, arg);
        // Only table changes cause a repaint here; changes from the selection int are left to the
        // superclass.
        if (o == colorModel)
           repaint();
     }
    
    private ColorButton(ColorTable table, int index, ObservableInt s, int x, int y)
    {
        // The color-button scale falls back to the image-button scale, which in turn defaults to
        // 1; for example, a scale of 2 gives a 22 by 24 swatch.
        double scale = Preferences.getDoubleOrDefault("cinderella.colorbutton.scale",
                                Preferences.getIntOrDefault("cinderella.imagebutton.scale",
                                                       1));
        size.width = (int) (scale*11);
        size.height = (int) (scale*12);
        
        colorModel = table;
        addActionListener(this);
        model = s;
        this.index = index;
        // Observers are registered before setColor runs, so the refresh inside setColor already
        // reaches this button.
        model.addObserver(this);
        colorModel.addObserver(this);
        // The button starts selected only if the shared value already equals this slot's index.
        setSelected(model.value == this.index);
        // Runs last so that the pressed and normal colors are taken from the table.
        setColor(table.getColorAt(index));
    }

    public ColorButton(ColorTable table, int index, ObservableInt s)
    {
        this(table,index,s,11,12);
    }
    
    public final void mouseClicked(MouseEvent me)
    {
        // The dialog is opened before the retarget, so on a double click the chooser is then
        // switched to this slot's color.
        if (me.getClickCount() == 2)
            ColorChooser
                    .showDialog();
        ColorChooser.setTarget(this);
        super.mouseClicked(me);
    }
    
    public final void paint(Graphics g)
    {
        int w = size.width;
        int h = size.height;
        
        // Fills with the table's current color rather than normalColor and outlines it in gray; a
        // selected or pressed button gets a double 3D bevel, and a focused one gets an inner white
        // frame.
        g.setColor(colorModel.getColorAt(index));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.gray);
        g.drawRect(0,0,w-1,h-1);
        
        g.setColor(Color.lightGray);
        if (selected || pressed)
        {
            g.draw3DRect(0, 0, w-1, h-1, false);
            g.draw3DRect(1, 1, w-3, h-3, true);
        }
        if (focused)
        {
            g.setColor(Color.white);
            g.drawRect(2, 2, size.width-4, size.height-4);
        }
    }
}
