/*
 * Exposes drawing, construction and query calls to Python scripts on behalf of one Dispatcher; it
 * takes PyObject, PyTuple and PyList arguments. Each drawing, colour and origin call fetches the
 * layer app.getLayer(bufferId) afresh and forwards to one DrawBuffer method. Where a Vec is built
 * from x and y, y is negated, so (2,3) becomes Vec(2,-3,1). Construction calls build a
 * CindyCommand, run it through LayoutHelper.runAndReturn and read its result. The graph helpers
 * then let the Dispatcher's GraphAlgorithm wrap the new element, or register it statically when no
 * algorithm is active.
 */
package de.telnetec.api;

import app.ui.ConstructionFiles;
import app.ui.LayoutHelper;

import de.telnetec.api.visage.DirectedEdge;
import de.telnetec.api.visage.EdgeFactory;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.UndirectedEdge;
import de.telnetec.api.visage.Vertex;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.awt.Point;
import java.io.File;
import java.util.ArrayList;

import org.python.core.Py;
import org.python.core.PyException;
import org.python.core.PyList;
import org.python.core.PyObject;
import org.python.core.PyTuple;

public final class DrawApi {
    
    /**
     * Key passed to app.getLayer by every drawing, colour and origin call; nothing in this class
     * reassigns it, so all of these calls share one layer.
     */
    private int bufferId = Integer.MIN_VALUE;
    /**
     * Built once from the Dispatcher's kernelId; getElementByLabel does its label lookups through
     * it.
     */
    private ElementFinder finder;
    /**
     * Package-private, so other classes in de.telnetec.api can reach the Dispatcher directly.
     */
    Dispatcher app;
        
    public DrawApi(Dispatcher app) {
        this.app = app;
        // app must be non-null here, since its kernelId is read during construction.
        this.finder = ElementFinder.forKernel(app.kernelId);
    }
        
    /** draw text at (x,y) */
    public final void drawString(double x, double y, String s) {
        DrawBuffer b = app.getLayer(bufferId);
        b.drawText(x,y,s);
    }
    
    /** draw line segment from (x0,y0) to (x1,y1) */
    public final void drawLine(double x0, double y0, double x1, double y1) {
        app.getLayer(bufferId).addRect(x0,y0,x1,y1);
    }
    
    /**
     * Homogeneous variant: each end becomes Vec(x,-y,1) with y flipped, e.g. (1,2) to (3,4)
     * becomes Vec(1,-2,1) to Vec(3,-4,1).
     */
    public final void drawSegmentHom(double x0,double y0, double x1,double y1) {
        app.getLayer(bufferId).addLineSegment(
            new Vec(x0,-y0,1),new Vec(x1,-y1,1),false,null);
    }
    
    /** draw line segment from a to b, each a pair (x,y), as drawSegmentHom (Python's drawsegment) */
    public final void drawSegment(PyObject a, PyObject b) {
        // Only items 0 and 1 of each argument are read and converted with Py.py2double, so any
        // two-number Python sequence works and extra items are ignored.
        drawSegmentHom(Py.py2double(a.__getitem__(0)), Py.py2double(a.__getitem__(1)),
            Py.py2double(b.__getitem__(0)), Py.py2double(b.__getitem__(1)));
    }
    
    /** move pen to Vec(x,y,w) */
    public final void drawPoint(Vec p) {
        // The Vec is passed as is, so its y is not negated, unlike in drawPointHom.
        app.getLayer(bufferId).moveToVec(p);
    }
    
    /** move pen to Vec(x,y) */
    public final void drawPointHom(double x,double y) {
        // Negates y before building the Vec, matching drawSegmentHom.
        app.getLayer(bufferId).moveToVec(new Vec(x,-y,1));
    }
    
    /** move pen to (x,y) */
    public final void drawPointXY(double x, double y) {
        app.getLayer(bufferId).moveTo(x,y);
    }

    /**
     * Creates a free point through createPointNoLabel, then returns a Vertex. With a
     * GraphAlgorithm active, toNode turns the point into a node and that algorithm's vertex
     * factory wraps it. Otherwise the point is registered statically with a null third argument
     * and wrapped directly.
     */
    public final Vertex createVertex(double x,double y){
        CindyObject o = createPointNoLabel(x,y);
        GraphAlgorithm algo =app.getGraphAlgorithm();
        if(algo != null){
            PGElement p=algo.toNode(o.getElement());
            return algo.vertexFactory().wrap(p);
        } 
        GraphAlgorithm.registerVertex(o.getElement(),app,null);
        return new Vertex(o);
    }
    
    
    /**
     * Creates the segment between the two vertices' objects first. The active GraphAlgorithm then
     * wraps it; without one, the segment is registered statically and returned as an
     * UndirectedEdge of a, b and the segment.
     */
    public final UndirectedEdge createUndirectedEdge(Vertex a,Vertex b){
        CindyObject o=createSegmentNoLabel(a.getObject(),b.getObject());
        GraphAlgorithm algo =app.getGraphAlgorithm();
        if(algo != null){
            return algo.wrapUndirected(o.getElement());
        }  
        GraphAlgorithm.registerSegment(o.getElement());
        return new UndirectedEdge(a,b,o);
    }
    
    
    /**
     * Always creates a segment first, then branches on its "edge" user attribute. "d" reuses an
     * existing directed pair or builds a new edge via EdgeFactory, and "u" looks up an existing
     * directed edge. Any other value, including null, turns the segment itself into the directed
     * edge.
     */
    public final DirectedEdge createDirectedEdge(Vertex a,Vertex b){
        CindyObject o=createSegmentNoLabel(a.getObject(),b.getObject());
        PGElement elem =o.getElement();
        String mode=elem.getUserAttribute("edge");
        PGElement ae=a.getObject().getElement();
        PGElement be=b.getObject().getElement();
        if("d".equals(mode)){
            //check if there is already a directed edge over elem
            if(GraphAlgorithm.isDirectedPair(ae,be,app,app.getGraphAlgorithm())){
                return GraphAlgorithm.findDirectedEdge(a,b,app,app.getGraphAlgorithm());
            } else {
            //no edge is present, create one.
                GraphAlgorithm algo =app.getGraphAlgorithm();
                // With a GraphAlgorithm, the new edge takes that algorithm's edge colour and is
                // wrapped by it. Otherwise it is blue, registered both as edge and as arrow, and
                // wrapped in a new CindyObject.
                if(algo != null){
                    return algo.wrapDirected(
                        EdgeFactory.create(ae,be,algo.getEdgeColor(),app));
                }  
                
                PGElement e =EdgeFactory.create(ae,be,Color.blue,app);
                GraphAlgorithm.registerEdge(e);
                GraphAlgorithm.registerArrow(e);
                return new DirectedEdge(a,b, new CindyObject(app,e));
            }
        } else if("u".equals(mode)){
            // Returns whatever findDirectedEdge finds; the segment just created is not turned into
            // an edge on this path.
            return GraphAlgorithm.findDirectedEdge(a,b,app,app.getGraphAlgorithm());
        } else {
            GraphAlgorithm algo =app.getGraphAlgorithm();
            if(algo != null){
                return algo.wrapDirected(elem);
            }
            GraphAlgorithm.registerEdge(elem);
            GraphAlgorithm.registerArrow(elem);
            return new DirectedEdge(a,b,new CindyObject(app,elem) );
        }
    }
    
    
    /** create a freepoint. */
    public final CindyObject createPointNoLabel(double x,double y){
        // Every create method builds its command with this DrawApi, runs it through
        // LayoutHelper.runAndReturn and only then reads c.result. The cast requires the command to
        // have stored a CindyObject there.
        CindyCommand c =new CreatePointCommand(this,x,y);
        LayoutHelper.runAndReturn(c);
        return (CindyObject) c.result; 
    }
    
    public final CindyObject createSegmentNoLabel(CindyObject a,CindyObject b){
        CindyCommand c =new CreateSegmentCommand(this, a,b);
        LayoutHelper.runAndReturn(c);
        return (CindyObject) c.result; 
    }
    
    /** create a bouncer between two lines. */
    public final CindyObject createBouncer(CindyObject lineA, CindyObject lineB){
        CindyCommand c =new CreateBouncerCommand(this, lineA,lineB);
        LayoutHelper.runAndReturn(c);
        return (CindyObject) c.result; 
    }
    
    /** create a Polygon. */
    public final CindyObject createPoly(PyList plist){
        CindyCommand c =new CreatePolyCommand(this, plist);
        LayoutHelper.runAndReturn(c);
        return (CindyObject) c.result; 
    }
    
    /**
     * Marks the view for redraw and queues it before sleeping, so what has been drawn can appear
     * during the pause. t is in seconds, so 0.25 sleeps 250 ms. An interrupt is printed and ends
     * the pause early; a negative t makes Thread.sleep throw IllegalArgumentException, which is
     * not caught.
     */
    public final void sleep(double t){
        app.needsRedraw = true;
        Dispatcher.displayUpdater.enqueue(app);
        try{ Thread.sleep((long)(t*1000.0)); } catch(InterruptedException e){ e.printStackTrace();}
        
    }  
    
    
    /**sets the color for lines */
    public final void setLineColor(double r, double g, double b){
        // The r, g, b values go to the layer unchanged; their range is left to DrawBuffer.
        app.getLayer(bufferId).setQuaternaryRgb(r,g,b);
    }
    /**sets the color for points */
    public final void setPointColor(double r, double g, double b){
        app.getLayer(bufferId).setSecondaryRgb(r,g,b);
    }
    /** sets the fill color */
    public final void setFillColor(double r, double g, double b){
      app.getLayer(bufferId).addVertex(r,g,b);
    }
    /**sets the color for text */
    public final void setTextColor(double r, double g, double b){
      app.getLayer(bufferId).setPenRgb(r,g,b);
    }
    
    public final void setOrigin(CindyObject p) {
    	
        // Uses the point's stored position Vec directly, so p must hold a PointElement.
        app.getLayer(bufferId).setNormal(toVec(p));
       
    }
    
    /**
     * Throws ClassCastException when the element is not a PointElement.
     */
    private static Vec toVec(CindyObject p){
    	return ((PointElement) p.getElement()).position;
    }
    
    /**
     * Negates y like the other Hom methods, e.g. (4,5) sets Vec(4,-5,1).
     */
    public final void setOriginHom(double x, double y) {
          DrawBuffer b = app.getLayer(bufferId);
          b.setNormal(new Vec(x,-y,1));
    }
    
    /**
     * Each of the three objects passes through toVec, so all of them must be points.
     */
    public final void setOrigin(CindyObject p1,CindyObject p2,CindyObject p3,double filled) {
    	app.getLayer(bufferId).addBezier(toVec(p1),toVec(p2),toVec(p3),filled);
    }
    
    
	/**
	 * Accepts only a two-item tuple and raises a Python exception for any other length; unlike
	 * drawPointHom, y is not negated.
	 */
	public final void drawPointTuple(PyTuple c) {
	    if(c.__len__() != 2) {
	        throw new PyException(c, "Wrong number of parameters for drawpoint");
	    }
	    
	    PyObject a = c.__getitem__(0);
	    PyObject b = c.__getitem__(1);
	    double x = Py.py2double(a);
	    double y = Py.py2double(b);

	    DrawBuffer layer = app.getLayer(bufferId);
        layer.moveTo(x,y);        
	}

	public final void drawRect(double x, double y, double w, double h) {
		
	    DrawBuffer b = app.getLayer(bufferId);
	    b.addEllipse(x,y,w,h);
	}
	
	public final void fillRect(double x, double y, double w, double h) {
	    DrawBuffer b = app.getLayer(bufferId);
	    b.addArc(x,y,w,h);
	}

	public final void drawText(String s,double x,double y){
	    DrawBuffer b = app.getLayer(bufferId);
	    // The int casts truncate toward zero, e.g. 2.9 becomes 2 and -2.9 becomes -2.
	    b.drawLabel(s,(int)x,(int)y,1);
	}
	
	public final void err(Object o){
	    System.err.println(o);
	}
	
	public final int getMouseX(){
	    // The Dispatcher converts the layer's current normal vector, the value that setOrigin and
	    // setOriginHom write.
	    return app.screenDeltaX(app.getLayer(bufferId).getNormal());
	}
	
	public final int getMouseY(){
	    return app.screenDeltaY(app.getLayer(bufferId).getNormal());
	}
	/**
	 * @param title title of the Dialog
	 * @return filename as String with absolute path
	 */
	public final String chooseFile(String title){
	    File f=ConstructionFiles.chooseLoadFile(title);
	    // Returns the chosen file's absolute path.
	    return f.getAbsolutePath();
	}
	
	public final boolean inMouseDown() {
        // Each of the three in checks compares the Dispatcher's document text with an exact
        // phrase. At most one can be true at a time, and any other text makes all three false.
        return (app.getDocumentText().equals("Mouse down"));
	} 

	public final boolean inMouseUp() {
        return (app.getDocumentText().equals("Mouse up"));
	}

	public final boolean inMouseDrag() {
        return (app.getDocumentText().equals("Mouse drag"));
	}

	/** unlike getMouseX, this gives mouse-position in homogeneous coordinates */
	public final double getMouseXHom(){
	    return app.getViewX();
	}
	
	/** unlike getMouseY, this gives mouse-position in homogeneous coordinates */
	public final double getMouseYHom(){
	    // Negated to match the y flip used when Vecs are built above.
	    return -app.getViewY();
	}
	
	/** returns the number of polygons at the given homogeneous position */
	public final int polygonsAtXYHom(double x,double y) {

        // Hit-tests the homogeneous point, flipped to Vec(x,-y,1), which fills c1 with its screen
        // position. A PolygonCollector then gathers the elements at c1, and their count is
        // returned.
        ViewPort viewport = app.getCurrentPort();
            Point c1 = new Point();
            viewport.hitTestPoint(new Vec(x,-y,1),c1);
            ArrayList hit = new ArrayList();
            viewport.selectCollection(hit,new PolygonCollector(this),c1.x,c1.y);
            return hit.size();
	}
		
	public final CindyObject getElementByLabel(String s){
	    // Returns null rather than throwing when no element carries the label.
	    PGElement e = finder.findByLabel(s);
	    if(e != null) return new CindyObject(app,e);
	    else return null;
	}
    
    /** give back a DrawBuffer. */
    public final DrawBuffer getDrawBuffer() { 
        // The same layer that every drawing call uses.
        return app.getLayer(bufferId);
    }
}
