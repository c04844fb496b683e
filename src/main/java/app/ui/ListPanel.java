/*
 * Wraps a JList in a scroll pane as a value control whose entries are appended one at a time and
 * whose value is the set of selected row indexes. DoubleClickHandler reads the list and listeners
 * fields directly, so it can select the clicked row and send "click" events.
 */
package app.ui;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public final class ListPanel extends JScrollPane implements ValueControl
{
    JList list;
    Vector listeners;
    private DefaultListModel model;
        
    public ListPanel(int dimension, boolean multiple)
    {
        super();
        HashMap hashMap = new HashMap();
        listeners = new Vector();
        
        // Create a list component; its minimum height allows 15 pixels per requested row.
        model = new DefaultListModel();
        list = new JList(model);
        list.setSelectionMode(multiple ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION 
                                                : ListSelectionModel.SINGLE_SELECTION);
        
        setViewportView(list);
        setMinimumSize(new Dimension(200, 15*dimension));
        setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        list.addMouseListener(new DoubleClickHandler(this));
    }
    
    /**
     * Each call appends one more entry rather than replacing an existing one.
     */
    public final void setLabel(String label)
    {
        model.add(model.getSize(),label);
    }
    
    /**
     * The indexes come in ascending order, and the array is empty when nothing is selected.
     */
    public final int[] getValues()
    {
        return list.getSelectedIndices();
    }
    
    /**
     * Adds to the current selection; in single-selection mode the selection model keeps only this
     * index.
     */
    public final void setValue(int index)
    {
        list.getSelectionModel().addSelectionInterval(index, index);
    }
    
    public final void setProperty(String property, String value)
    {
        list.putClientProperty(property, value);
    }
    
    /**
     * The list is disabled too, because disabling the scroll pane does not pass down to its view.
     */
    public final void setEnabled(boolean b)
    {
        super.setEnabled(b);
        list.setEnabled(b);
    }
}
