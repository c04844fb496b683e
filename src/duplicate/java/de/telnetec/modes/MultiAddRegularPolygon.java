/*
 * Runs the mouse-driven construction of a regular polygon from a first point and a second point
 * that follows the mouse. The second point can snap onto a fixed radius. A press adds the mode as
 * a drawing layer. Each move repositions the second point and, when no existing element is under
 * the mouse, stores a radius index, label text and radius in fields. A click reads those fields to
 * register the points, an optional fixed-radius circle output and, in two visitor modes, two
 * helper lines. It then runs the polygon algorithm, registers its outputs and prepares a fresh
 * algorithm for the next polygon.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.AngleDefinable;
import de.telnetec.algorithms.CircleByFixedRadius;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.LineByFixedAngle;
import de.telnetec.algorithms.LockedVisitor;
import de.telnetec.algorithms.PolygonMP;
import de.telnetec.geometry.ElementArguments;
import de.telnetec.geometry.ElementVisitor;
import de.telnetec.geometry.Operation;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.ProjectiveMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.ColorInfo;
import de.telnetec.ports.Displays;
import de.telnetec.ports.Drawable;
import de.telnetec.ports.FontSet;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class MultiAddRegularPolygon extends MultiAdd implements Drawable {

    /**
     * Algorithm names this mode accepts: side counts three to nine, plus several star variants
     * with a step suffix.
     */
    private static final String[] legalParameterNames = {
		    "algorithms.PolygonMP3",
		    "algorithms.PolygonMP4",
		    "algorithms.PolygonMP5",
		    "algorithms.PolygonMP6",
		     "algorithms.PolygonMP7",
		     "algorithms.PolygonMP8",
		     "algorithms.PolygonMP9",
		     "algorithms.PolygonMP5_2",
		      "algorithms.PolygonMP6_2",
		     "algorithms.PolygonMP7_2",
		      "algorithms.PolygonMP7_3",
		     "algorithms.PolygonMP8_2",
		      "algorithms.PolygonMP8_3"
    };  
    
    
    /**
     * Returns the static array itself, not a copy.
     */
    public static String[] legalParameters ()  { 
		return  legalParameterNames;
	}    

    @Override
    public final String getClassName () { 
        // Prefixes the algorithm class name, giving "multiaddregpoly." followed by that name.
        return ("multiaddregpoly." + algorithmClass.getName()); 
    }
    
    
    
    @Override
    public final void onMousePressed (MouseEvent e, Vec onLine, ViewPort port) {
    	// The layer is added before the base press handling so that drawLabel paints the radius
    	// label throughout the drag; onMouseClicked removes it again.
    	port.addLayer(this);
        super.onMousePressed(e, onLine, port);
        
    }



    @Override
    public final void onMouseClicked (MouseEvent e, Vec onLine, ViewPort port) {

		// Removed on every click, whether or not a polygon is built, so the label never outlives
		// the gesture.
		port.removeLayer(this);
        if (ready 
        && dragging
        ){
        
        	// Replays the move at the click position so the second point, radiusIndex and radius
        	// match the final mouse location before anything is registered.
        	onMouseMoved(e, onLine, port);

			dispatcher.clearConstruction ();

            // System to display
            if (firstStep && firstElement != null) {
            	firstElement.appearance = ColorInfo.DEFAULT_COLOR;
                firstElement = dispatcher.registerElement(firstElement);
            }
           		
           	// fix the radius point
            ElementArguments argAuxiliary = new ElementArguments ();
           	// Only when the last move matched a radius index; radius then holds the value computed
           	// by visitor.apply in onMouseMoved, and the circle's first output becomes the radius
           	// point added to the pick list.
           	if(radiusIndex!=0){
	        	CircleByFixedRadius anAuxiliary = new CircleByFixedRadius();
	        	anAuxiliary.setParameter(new Complex(radius));
	        	argAuxiliary.add(firstElement);
	        	
	        	anAuxiliary.setContext(dispatcher.construction.getVisitor());
            	anAuxiliary.setFromDefinition (argAuxiliary);
            	anAuxiliary.setDispatcher(dispatcher);
	        	// Outputs are fetched before update, prepare and commit, and the same array
	        	// entries are styled and registered afterwards.
	        	PGElement[] outsAux = anAuxiliary.getOutputs();
	        	
	        	anAuxiliary.update();
	        	anAuxiliary.prepare();
	        	anAuxiliary.commit();
	        	outsAux[0].appearance = ColorInfo.DEFAULT_COLOR;
	        	radiusPoint = dispatcher.registerElement(outsAux[0]);
	        	pickList.add(radiusPoint);
           	} 
           	
            // A pending second element is used as it is; secondStep false keeps it from being
            // registered a second time below.
            if (secondBuilder.isPending()) {
            	secondElement = secondBuilder.takePending();
            	secondStep = false;
            } else {
           	   	// With a radius point, the second element is built on that point rather than at
           	   	// the free mouse position.
           	   	if(radiusIndex!=0 && radiusPoint!=null){
           			secondBuilder.setBase(radiusPoint);
           	   		secondElement = secondBuilder.buildWith(dispatcher.construction.getVisitor());
           		} else {
	                secondElement = secondBuilder.build(dispatcher.construction.getVisitor());
           		} 
           		
                secondStep = true;
                // The newly built element's algorithm is updated before it is styled and
                // registered.
                secondElement.algorithm.update();
			}
            
            if (secondStep && secondElement != null) {
            	secondElement.appearance = ColorInfo.DEFAULT_COLOR;
                secondElement = dispatcher.registerElement(secondElement);
            }
		
           	ElementVisitor visitor = dispatcher.construction.getVisitor();

            ElementArguments args1 = new ElementArguments ();
            
            args1.add(firstElement); 
            args1.add(secondElement); 
            
            // in these modes the polygon is additionally defined by the joining line
            // of the first two points and a line at the angle pi / number of sides
		    if (visitor == ElementVisitor.MODE_A || visitor == ElementVisitor.MODE_B) {
		    	
		    	LineByFixedAngle anAngle2;
		    	Algorithm anAuxiliary=new Join();
		    	
        		PGElement[] args0 = new PGElement[2]; 
        		 
		        args0[0] =firstElement;
		        args0[1] = secondElement ;

		        // The join line of the first two points becomes the third argument of the polygon.
		        PGElement thirdElement = dispatcher.runAlgorithmFirst(anAuxiliary, args0, false);
		        
	        	// For a pentagon getSideCount is 5, so the angle is pi/5, about 0.628 rad or 36
	        	// degrees.
	        	Complex angle = new Complex(	Math.PI / ((PolygonMP)algorithm).getSideCount() );
	         	anAngle2 = new LineByFixedAngle();
	        	anAngle2.setParameter(angle);
	        	args0=new PGElement[2]; 
		        args0[0] = thirdElement;
		        args0[1] = firstElement;
		        
		        anAngle2.setContext(visitor);
		        anAuxiliary.setContext(visitor);
				
		        // The line through the first point at that angle to the join line becomes the
		        // fourth argument.
		        PGElement thirdElement2 = dispatcher.runAlgorithmFirst(anAngle2, args0, false);
			    args1.add(thirdElement);
			    args1.add(thirdElement2); 
		    }

            algorithm.isValidFor (args1);
            algorithm.setFromDefinition (args1);
            algorithm.setContext(dispatcher.construction.getVisitor());
            algorithm.update();
            algorithm.prepare();
            algorithm.commit();
            // Cloned so that replacing entries with registered elements does not write into the
            // algorithm's own output array.
            PGElement[] m_elements = algorithm.getOutputs().clone();
            for (int i=0; i<m_elements.length; i++) {
		   		m_elements[i].appearance = ColorInfo.DEFAULT_COLOR;
                m_elements[i] = dispatcher.registerElement(m_elements[i]);
            }
            dispatcher.construction.addElements(m_elements);
            dispatcher.history.push((Operation) null);

			Displays.updater.refreshDisplay (dispatcher);
            
            // instanciation de l'algorithme
            createAlgorithm ();
        }
        // A click without a preceding drag builds nothing; it only clears the construction and
        // starts over.
        if (!dragging && ready) {
                dispatcher.clearConstruction ();
				Displays.updater.refreshDisplay (dispatcher);
				// instanciation de l'algorithme
            	createAlgorithm ();
                }
    }    
    
    
    @Override
    public final void onMouseMoved (MouseEvent e, Vec onLine, ViewPort port) {
            // Nothing moves until a second element exists and the mode is ready, but dragging is
            // set below in every case.
            if (secondElement != null && ready) {    
                	mouseX = e.getX();
                	mouseY = e.getY();
                
            		secondBuilder.setPosition(onLine);
                	dispatcher.resetConstruction();

    				// The polygon's parameter value is what findRadiusIndex matches against.
    				double angle = ((PolygonMP)algorithm).getParams().value;
             		labelText = "";
	        		// Reset on every move so a radius match from an earlier position cannot carry
	        		// into the click.
	        		radiusIndex = 0; 
              		
              		// Snapping applies only when the pick list holds no free, dependent or fixed
              		// element, that is, when the mouse is not over an existing element.
              		if(pickList.countFree() <= 0
              			&& pickList.countDependent()  <= 0
              			&& pickList.countFixed() <= 0
              		) {

        	  			radiusIndex = 0;

					ElementVisitor visitor = dispatcher.construction.getVisitor();
					PolygonMP base;
	
					// Locked visitors never snap; the cast to PolygonMP is stored in base as part
					// of the condition.
					if (!(visitor instanceof LockedVisitor)
							&& (base = (PolygonMP)algorithm).canSelectRadius()) {
						
						// center of the element
						sm.set(((PointElement)firstBuilder.getElements()[0]).position).normalize();
						pos.set(onLine).normalize();
	             
						//check if mouse is virtually on the radius-point
						radiusIndex = base.findRadiusIndex(angle);
	             		
						// Index 0 means no match; any other index is shown as the label.
						if (radiusIndex != 0) {
							labelText = new Integer(radiusIndex).toString();
							double rad = base.radiusFor(radiusIndex);
							// A zero radius keeps the label but leaves the mouse position
							// unadjusted.
							if (rad != 0) {
								// The squared radius goes to visitor.apply; for example, rad 2
								// gives r2 = 4.
								r2.setReal(rad*rad);
								// adjust the mouse position relative to the radius point
								visitor.apply (sm,r2,m);
								inVec.difference(onLine,sm);
								// The offset from the first point is split through m, and
								// recombining it moves onLine onto the radius before the builder
								// is repositioned and the construction reset again.
								m.decompose(inVec,cm,imVec);
				        	  	onLine.set(onLine.combine(cm,imVec, 1.0));
				        	  	secondBuilder.setPosition(onLine);
				        	  	dispatcher.resetConstruction();
				        	  	visitor.apply (onLine,sm,radius);
							}
						}
					}
					}
           }                
           dragging = true;
    }
    
    /**
     * Label text and last mouse pixel, written in onMouseMoved and read by drawLabel.
     */
    private String labelText="";
    private int mouseX=0;
    private int mouseY=0;
	private PGElement radiusPoint;
	/**
	 * Non-zero only while the last move snapped; it selects the fixed-radius branch of
	 * onMouseClicked.
	 */
	private int radiusIndex=0;
	private Vec v1 = new Vec(0.0,0.0,0.0);
	/**
	 * Scratch vectors and matrices reused by every move rather than allocated each time.
	 */
	private Vec sm = new Vec(0.0,0.0,0.0);
	private Vec pos = new Vec(0.0,0.0,0.0);
	private Complex radius = new Complex();
	private Complex r2 = new Complex();
	private ProjectiveMatrix m = new ProjectiveMatrix();
	private Vec cm=new Vec(0.0,0.0, 0.0);
	private Vec imVec=new Vec(0.0,0.0,0.0);
	private Vec inVec=new Vec(0.0,0.0,0.0);


	
	/**
	 * Builds the polygon from a snapshot of the definition store only if the algorithm accepts it;
	 * the display is refreshed either way.
	 */
	@Override
	protected final void applyAlgorithm() {
			ElementArguments newArguments = dispatcher.construction.definitionStore.snapshot();
    	    if (algorithm.isValidFor(newArguments)) {
        	                algorithm.setDispatcher (dispatcher);
							algorithm.setFromDefinition (newArguments);
							algorithm.setContext(dispatcher.construction.getVisitor());
							algorithm.update();
							algorithm.prepare();
							algorithm.commit();
        	                PGElement[] m_elements = algorithm.getOutputs();
        	                Vector elements = new Vector();
                         	for (int i=0; i<m_elements.length; i++) {
                             	elements.add(dispatcher.registerElement(
								m_elements[i]));
                             	}
             	    		dispatcher.construction.replaceElements(elements);
             				// try to prepare new algorithm
             				try {
        	    			    // The next instance is created reflectively; if that throws, the
        	    			    // trace is printed and the old algorithm stays in place for
        	    			    // setContext below.
        	    			    algorithm 
            						= (AngleDefinable) algorithmClass
            						.newInstance ();
        					}
        					catch (Exception e) { e.printStackTrace (); }
        					algorithm.setContext(dispatcher.construction.getVisitor());
        					dispatcher.construction.definitionStore.snapshot();
        					dispatcher.history.push((Operation) null);
                	    }
	    Displays.updater.refreshDisplay (dispatcher);
    }
    
    
    @Override
    public final void drawLabel(Graphics2D g, ViewPort port){
		//This procedure draws the actual labeltext
      	Font f = g.getFont();
      	// Drawn in black, 10 pixels right of and below the last mouse
      	// position.
      	g.setColor(Color.BLACK);
      	g.setFont(FontSet.LABEL_FONT);
      	g.drawString(labelText , mouseX + 10, mouseY + 10); 
      	// Restores the caller's font so that later layers draw unaffected.
      	g.setFont(f);
    }

	@Override
	public final void drawBackground(Graphics2D g, ViewPort port) 
	{
        // This layer paints nothing behind the construction.
        return;
    }
}
