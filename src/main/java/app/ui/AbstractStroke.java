/*
 * Base class for stroke analyzers: register puts this analyzer into a stroke set, and equality
 * compares only analyzer names, so any two analyzers with the same name count as equal.
 */
package app.ui;

import de.telnetec.strokes.StrokeAnalyzer;
import de.telnetec.strokes.StrokeSet;

abstract class AbstractStroke implements StrokeAnalyzer
{
    @Override
    public void register(StrokeSet set)
    {
        if (set != null) {
            // Removing before adding drops an entry that equals this one by name, so register
            // replaces it.
            set.remove(this);
            set.add(this);
        }
    }
    @Override
    public boolean equals(Object another)
    {
    	// Strokes are equal when their names match, whatever their class.
    	if (!(another instanceof StrokeAnalyzer)) {
    		return false;
    	}
    	StrokeAnalyzer other = (StrokeAnalyzer) another;
        return getName().equals(other.getName());
    }
}
