/*
 * An AWT container that lays out widgets with a RowLayout by default. Under that layout the first
 * widget is added with constraint "*c" and later ones with "c"; other layouts receive widgets
 * without constraints. pack lays out every ancestor before validating and laying out itself. The
 * panel reports a 1x1 minimum size, and also reports 1x1 as its size while it has none.
 */
package app.replay;

import app.ui.RowLayout;
import app.ui.Widget;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

public class LayoutPanel extends Container  implements WidgetContainer{
    
	
	
	
    private static final transient Dimension EMPTY_SIZE = new Dimension(1,1);
    public LayoutPanel() {
        
        setLayout(new RowLayout());

    }
    public void addWidget(Widget component) {
        if (getLayout() instanceof RowLayout) {
            // The count is zero only before the first add, so only the first child gets "*c".
            if (getComponentCount()==0)
                add("*c",(Component)component); // first child
            else    
                add("c",(Component)component);
        }
        else {
        		add((Component)component);
        }
    }

	public void placeWidget(String where, Widget comp) {
		add(where, (Component)comp);
	}

    public void setLayoutManager(LayoutManager lm) {
        
        setLayout(lm);
    }
    
    /**
     * Ignored.
     */
    public void setTitle(String title) {}
    public void pack() {
        
        Component p = this;
        invalidate();
        // Walks up until getParent returns null, laying out each ancestor container.
        while (true) {
            p=p.getParent();
            if (p==null) 
                break; 
            if (p instanceof Container) {
                Container c = (Container)p;
                c.doLayout();
                
            }
        }
        validate(); 
        doLayout();
    }
    @Override
    public Dimension getMinimumSize() {
        
        return EMPTY_SIZE;
        
    }
    @Override
    public Dimension getSize() {
        Dimension dim = super.getSize();
        // Only a 0x0 size becomes 1x1; a 0x5 size passes through unchanged.
        if (dim.width==0&&dim.height==0) {
            return EMPTY_SIZE;
            
        }
        return dim;
    }
}
