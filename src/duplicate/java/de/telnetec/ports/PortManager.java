/*
 * Keeps the program's ViewPorts in one list and forwards each display operation (cursor,
 * selection, element updates, refresh, redraw, titles, state) to every port in list order. A
 * second list of PortListeners is kept beside it, so a port added later gets every listener
 * already registered, and a port that is removed or cleared loses them again through detachPort.
 * As a Printable it prints one port per page, with the page index equal to the port's list
 * position.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.GeometryList;
import de.telnetec.math.Geometric;
import de.telnetec.math.Vec;

import replay.PortListener;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class PortManager implements Printable {
	public PortManager() {
		ports = new ArrayList();
		listeners = new ArrayList(10);
	}
	
    @Override
    public String toString() {
        return ports.toString();
    }
    
	public int portCount() {
		return ports.size();
	}
	
	public ViewPort getPort(int num) {
		ViewPort pp=(ViewPort)ports.get(num);
		return pp;
	}
	
	/**
	 * The list does not check for duplicates, so adding the same port twice makes it receive every
	 * forwarded call twice.
	 */
	public void addPort(ViewPort pp){
		ports.add(pp);
		for (int i=0; i<listeners.size(); i++)
		    pp.addListener((PortListener) listeners.get(i));
	}
	
	public void removePort(ViewPort pp){
		// Detaching first takes the manager's listeners off the port while it is still in the
		// list; remove then takes out only the first matching entry.
		detachPort(pp);
		ports.remove(pp);
	}
	
	public void setCursorFor(int type, Class filter) {
		for (Iterator i=ports.iterator(); i.hasNext();) {
			ViewPort p = (ViewPort) i.next();
			// A null filter reaches every port; otherwise only ports that are instances of the
			// given class, such as EuclideanPort.class, get the predefined cursor for type.
			if (filter == null || filter.isInstance(p))
				p.setCursor(Cursor.getPredefinedCursor(type));
		}
		
	}
	
	private void applyCursor(Cursor crs) {
		for (Iterator i=ports.iterator(); i.hasNext();) {
			ViewPort p = (ViewPort) i.next();
			p.setCursor(crs);
		}
	}
	
	public void resetCursor() {
		applyCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	public void updateElement(PGElement pge, Dispatcher cp) {
		for (Iterator i=ports.iterator(); i.hasNext(); ) {
			ViewPort pp = (ViewPort) i.next();
			pp.markDirty(pge);
			pp.updateElement(pge, cp);
		}
	}
	
	public void selectElement(PGElement pge) {
		for (Iterator i=ports.iterator(); i.hasNext(); ) {
			ViewPort pp = (ViewPort) i.next();
			pp.selectElement(pge);
		}
	}
	
	public void deselectElement(PGElement pge) {
		for (Iterator i=ports.iterator(); i.hasNext(); ) {
			ViewPort pp = (ViewPort) i.next();
			pp.deselectElement(pge);
		}		
	}

	public void refreshAll() {
		for (Iterator i=ports.iterator(); i.hasNext(); ) {
			ViewPort pp = (ViewPort) i.next();
			pp.refresh();
		}
	}
	
	public void redrawAll() {
		for (Iterator i=ports.iterator(); i.hasNext(); ) {
			ViewPort pp = (ViewPort) i.next();
			pp.redraw();
		}
	}
	
	public void clearAll() {
		for (Iterator i=ports.iterator(); i.hasNext(); ) {
			ViewPort pp = (ViewPort) i.next();
			pp.clear();
		}
	}

    public void closeAll() {
        for (Iterator i = ports.iterator(); i.hasNext();) {
            ((ViewPort) i.next()).redisplay();
        }
    }
    
	public void removeElement(PGElement pge) {
	    for (Iterator i=ports.iterator(); i.hasNext(); ) {
	        ViewPort pp = (ViewPort) i.next();
	        pp.removeElement(pge);
	    }
	    // The selected flag is cleared once, after every port has dropped the element, whatever it
	    // was before.
	    pge.selected = false;
	}
	
	public void flushAll() {
		for (Iterator i=ports.iterator(); i.hasNext(); ) {
			ViewPort pp = (ViewPort) i.next();
			pp.painter.flush();
		}
	}
	
	public void rebuildAll() {
		for (Iterator i=ports.iterator(); i.hasNext(); ) {
			ViewPort pp = (ViewPort) i.next();
			pp.rebuild();
		}
	}

	public void refreshEuclidean() {
		for (Iterator i=ports.iterator(); i.hasNext(); ) {
			ViewPort pp = (ViewPort) i.next();
			if (pp instanceof EuclideanPort)
					((EuclideanPort)pp).refreshEuclidean();
		}
	}

	public void applyState(Dispatcher state) {
	    for (Iterator i=ports.iterator(); i.hasNext(); ) {
	        ViewPort pp = (ViewPort) i.next();
	        // Reset runs first in each port, so applyState starts from the reset port rather than
	        // from its current settings.
	        pp.reset();
	        pp.applyState(state);
	    }
	}
	
	public void setTitle(String title) {
		for (Iterator i=ports.iterator(); i.hasNext(); ) {
			ViewPort pp = (ViewPort) i.next();
			Frame f = pp.getFrame();
			// Ports without a frame are skipped, and each framed port formats the shared title in
			// its own way.
			if (f != null) {
			    f.setTitle(pp.formatTitle(title));
			}
		}		
	}
	
	public void addListener(PortListener pl) {
	    // A listener registered twice is ignored here, so no port gets it twice through this
	    // manager; a new one is passed to every existing port.
	    if (listeners.contains(pl)) return;
	    
	    listeners.add(pl);
	    for (Iterator i=ports.iterator(); i.hasNext(); ) {
            ViewPort pp = (ViewPort) i.next();
            pp.addListener(pl);
	    }
	}
	
	public void removeListener(PortListener pl) {
	    // Removal is passed on to the ports even when the listener was never registered here.
	    listeners.remove(pl);
	    for (Iterator i=ports.iterator(); i.hasNext(); ) {
            ViewPort pp = (ViewPort) i.next();
            pp.removeListener(pl);
	    }
	}

	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
	    // With two ports, pages 0 and 1 print and page 2 returns NO_SUCH_PAGE, which ends the
	    // print job.
	    if (pageIndex >= ports.size())
	        return NO_SUCH_PAGE;
	    ViewPort port = (ViewPort) ports.get(pageIndex);
	    // inchesPerUnit lets the port turn its own units into inches for the page.
	    port.printPage(graphics, pageFormat, inchesPerUnit);
	    return PAGE_EXISTS;
	}
	
    public void clearPorts() {
        for (Iterator i=ports.iterator(); i.hasNext(); ) {
            ViewPort pp = (ViewPort) i.next();
            // Every port loses the manager's listeners before the list is emptied; the listener
            // list itself stays, for ports added later.
            detachPort(pp);
        }
        ports.clear();
    }
    
    private void detachPort(ViewPort pp) {
        pp.detach();
        // Only listeners registered through this manager are removed; anything a port added on its
        // own stays.
        for (Iterator j=listeners.iterator(); j.hasNext(); )
            pp.removeListener((PortListener) j.next());
    }

    public GeometryList collectGeometry() {
        GeometryList gl = new GeometryList();
        // The four empty Vec entries come first, so geometry collected from the ports starts at
        // index 4.
        for (int i=0; i<4; i++)
            gl.add(new Vec());
        
        for (Iterator i = ports.iterator(); i.hasNext();) {
            ViewPort p = (ViewPort) i.next();
            p.collectGeometry(gl);
        }
        
        GeometryList transformed = new GeometryList();
        // Callers get copy() results rather than the objects the ports put into gl.
        for (Iterator i = gl.iterator(); i.hasNext();) {
            Geometric g = (Geometric) i.next();
            transformed.add(g.copy());
        }
        return transformed.copy();
    }
    
	public double maxExtent() {
		// Starts at 0.0, so with no ports, or only ports of extent zero or less, the result is
		// 0.0.
		double me = 0.0;
		for (Iterator i=ports.iterator(); i.hasNext(); ) {
			ViewPort pp = (ViewPort) i.next();
			double e = pp.extent();
			if (e > me)
				me = e;
		}
		return me;
	}

	public void updateElementIndex(PGElement pgelement, int index) {
		for (Iterator i=ports.iterator(); i.hasNext(); ) {
			ViewPort pp = (ViewPort) i.next();
			pp.updateElementIndex(pgelement, index);
		}
		
	}
	
	public Collection getPorts(){
		// The live list is returned, so adding through it bypasses addPort and the listener
		// wiring.
		return ports;
	}
	
    private ArrayList ports;
    // 1 inch is 2.54 cm
    double inchesPerUnit = 0.39370078740157477;
    /**
     * Listeners registered through addListener, handed to each port as it is added.
     */
    private ArrayList listeners;
}
