/*
 * Lays out a row of controls built by ComponentFactory for indexes min through max, all sharing
 * one ObservableInt. Changes to that int reach this panel through update. Unless the change came
 * from setEnabledState, update calls every ActionCallback with a Value that reads the current int.
 * In every case the panel then repaints.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public final class IndexedPanel extends Container implements Widget, ControlBinding, Observer
{
    private Vector listeners = new Vector();
    ObservableInt model;
    private boolean updating;
    private Value selection = new ModelIndexSource(this);
    
    public IndexedPanel(String id, int min, int max)
    {
        super();
        
        setLayout(new RowLayout(0));
        
        ActionControl c;
        
        model = new ObservableInt(id, 0);
        
        // Indexes min up to max-1 get the "*c" constraint and max gets "c*n"; for example, min 1
        // and max 3 give three controls, and a max below min gives only the max control.
        for (int i = min; i < max; ++i)
        {
            c = ComponentFactory.createIndexedControl(model, i);
            add("*c",(Component)c);
        }
        
        c = ComponentFactory.createIndexedControl(model, max);
        add("c*n",(Component)c);
        // Observation starts only after all controls exist.
        model.addObserver(this);
    }
   
     public final void addListener(ActionCallback el)
     {
         listeners.add(el);
     }
     public final void setEnabledState(Object oo)
     {
         // update checks this flag, so observer notifications that happen during setValue do not
         // reach the callbacks; a null value becomes Integer.MAX_VALUE.
         updating = true;
         if (oo == null)
             model.setValue(Integer.MAX_VALUE);
         else
             model.setValue(((Integer)(oo)).intValue());
         updating = false;
     }
     public final void update(Observable s, Object o)
     {
         if (!updating)
         {
             ActionCallback el; 
             for (Iterator it = listeners.iterator(); it.hasNext();)
             {
                 el = (ActionCallback)it.next();
                 el.onAction(selection,false,null);
             }
         }
         repaint();
     }
}
