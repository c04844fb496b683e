package app.ui;

import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * a change watcher observes several figures and fires something if a given subset of them are in a given state
 */
public final class ChangeWatcher
    implements Observer
{
    /** list of triggerings witch are active */
    private Vector triggers = new Vector();
    /**
     * default construction of a ChangeWatcher
     */
    public ChangeWatcher(Observable o)
    {
        // Registers itself, so every change of o calls update with o as the changed source.
        o.addObserver(this);
    }
    /**
     * runs through the Vector of Triggers and updates the triggers state if affected by the
     * update of the observable only
     */
    public final void update(Observable o, Object arg)
    {
        Trigger t;
        for(Iterator all=triggers.iterator();all.hasNext();)
        {
            t=(Trigger)all.next();
            boolean fulfilled = true;
            boolean updated = false;
            t.fired=false;
            // The last source is the figure to set, not a condition, so the loop stops one short
            // of it; with three sources only indices 0 and 1 are tested.
            int loop = 0;
            while(loop<t.sources.length-1)
            {
                fulfilled = fulfilled & t.sources[loop].value == t.expected[loop];
                // A trigger fires only if one of its condition figures is the observable that
                // changed; a change of the figure it sets does not count.
                updated = updated || o == t.sources[loop];
                loop++;
            }
            if(fulfilled && updated)
            { // if at least one trigger was updated but also all other sources have required values
                t.fired=true;
            }
        }
        // to prevent undefined behaviour only after going through the list all figures are updated
        for(Iterator all=triggers.iterator();all.hasNext();)
        {
            t=(Trigger)all.next();
            if(t.fired==true)
            {
                t.sources[t.sources.length-1].setValue(t.expected[t.expected.length-1]);
            }
            // Cleared on every pass so a fired state never carries over into the next update.
            t.fired=false;
        }
    }
    /**
     * add a triggering with a single figure value change
     */
    public final void addTrigger(ObservableBoolean theFigure, boolean wantedOfTheFigure, ObservableBoolean sideCondition, boolean wantedOfTheSideCondition, ObservableBoolean update, boolean valueOfUpdate)
    {
        triggers.add(new Trigger(this, theFigure, wantedOfTheFigure, sideCondition, wantedOfTheSideCondition, update, valueOfUpdate));
    }
    /**
     * add a triggering with a single figure value change and two side conditions
     */
    public final void addTriggerWith4(ObservableBoolean theFigure, boolean wantedOfTheFigure, ObservableBoolean sideConditionA, boolean wantedOfTheSideConditionA, ObservableBoolean sideConditionB, boolean wantedOfTheSideConditionB, ObservableBoolean update, boolean valueOfUpdate)
    {
        triggers.addElement(new Trigger(this, theFigure, wantedOfTheFigure, sideConditionA, wantedOfTheSideConditionA, sideConditionB, wantedOfTheSideConditionB, update, valueOfUpdate));
    }
}
