package app.ui;

import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokeSet;

abstract class AbstractStroke implements Stroke
{
    @Override
    public void register(StrokeSet set)
    {
        if (set != null) {
            set.add(this);
        }
        set.remove(this);
    }
    @Override
    public boolean equals(Object another)
    {
    	// Strokes are equal when their names match, whatever their class.
    	Stroke other = (Stroke) another;
        return getName().equals(other.getName());
    }
}
