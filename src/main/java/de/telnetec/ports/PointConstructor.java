/*
 * Builds new point elements, and free or axis-parallel lines, for an interactive geometry
 * construction. Inputs are either the elements picked into this ElementSet or a raw selection
 * collection plus a mouse position. createPoint picks a construction from the counts of picked
 * points, lines, conics and segments, and falls back to a free point at the scratch position.
 * createFromSelection asks the static classify for a kind code, and isConstructible reads the same
 * code. Every construction runs one algorithm object through the same sequence: set its inputs,
 * create its outputs through the dispatcher, set the visitor, run update, calculate and finish,
 * then read its result elements.
 */
package de.telnetec.ports;

import app.ui.SharedErrorLog;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.DirectedLine;
import de.telnetec.algorithms.FreeLine;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.HorizontalLine;
import de.telnetec.algorithms.IntersectionCircleCircle;
import de.telnetec.algorithms.IntersectionConicConic;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Free;
import de.telnetec.algorithms.PointOnArc;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnCircleBasis;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.VerticalLine;
import de.telnetec.geometry.ArrowElement;
import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.ConstructionContext;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.LineSegment;
import de.telnetec.math.Vec;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public final class PointConstructor extends ElementSet {
	/**
	 * Dispatcher handed to every algorithm's createElements; its construction field's register is
	 * used for some intersection results in createPoint.
	 */
	private Dispatcher construction;
    /**
     * Last algorithm createPoint built; cleared at the start of each createPoint call, while
     * createFromSelection and the other builders use locals and leave it alone.
     */
    private Algorithm algorithm = null;

	/**
	 * Position that createPoint seeds free points with and measures intersection candidates
	 * against; getScratch and getVector hand out this same object.
	 */
	private Vec scratch;   

    /**
     * Static work vectors shared by every instance and by the static classify, so each call
     * overwrites what the previous call left in them.
     */
    private static Vec tempA;
    private static Vec tempB;
    private static Vec tempC;
    private static Vec tempD;
    /**
     * Receives the position classify derives during createFromSelection.
     */
    private static Vec probe;
    /**
     * Holds mouse plus the axis vector in createAxisLine.
     */
    private static Vec offset;
    /**
     * Receives the conic position that classify fills before projecting the mouse onto a conic.
     */
    private static Vec tempL;
	    
    /**
     * Holds whichever candidate vector nearest picked; after an intersection branch it refers to
     * that algorithm's point vector, not to the vector created in the initializer.
     */
    private Vec chosen;

    private static SharedErrorLog logger;

	static {
		 PointConstructor.logger = SharedErrorLog.getInstance();

		 // The static vectors are created once per class load and reused afterwards, never
		 // reallocated.
		 PointConstructor.tempA = new Vec(0,0,0);
		 PointConstructor.tempB = new Vec(0,0,0);
	    
		 PointConstructor.tempC = new Vec(0,0,0);
	    
		 PointConstructor.tempD = new Vec(0,0,0);
		 
		 PointConstructor.probe = new Vec(0,0,0);
		
		 PointConstructor.tempL = new Vec(0,0,0);
		 PointConstructor.offset = new Vec(0,0,0);
	}

	{
		 // Each instance gets its own scratch and chosen vectors, unlike the static work vectors
		 // above.
		 this.scratch = new Vec(0,0,0);
		 
		 this.chosen = new Vec(0,0,0);
	}
	
	/**
	 * Private, so callers can only reach it through the dispatcher constructor below.
	 */
	private PointConstructor() {
		super(3);
	}

	public PointConstructor(Dispatcher c) {
		this();
		this.construction = c;
	}

	

	/**
	 * Tries the picked elements in a fixed order and returns at the first case that yields an
	 * element: a picked point, a meet of two or more lines, a line-conic intersection, a two-conic
	 * intersection, a point on the one segment, on the one line, or on the one conic, and
	 * otherwise a free point. Candidates are chosen by nearness to scratch, so scratch must hold
	 * the position before the call.
	 */
	public final PGElement createPoint(ConstructionContext ev) {
		PGElement r = null;

		  algorithm = null;

	    	    // A point already picked is returned as is, and nothing new is built.
	    	    if((r = getPoint(0)) != null)
	    	    	return r;
		      
		        if(getLineCount() >= 2 && getConicCount() == 0) {
		            
		            // Pairs are tried in order (0,1), (0,2), …, (1,2), …; every pair gets a fresh
		            // Meet, so a skipped degenerate pair still has its algorithm created.
		            for(int i = 0; i < getLineCount(); i++) {
		                for(int j = i + 1; j < getLineCount(); j++) {
		                    algorithm = new Meet();
		                    algorithm.setElements(new PGElement[] {getLine(i), getLine(j)});
		                    algorithm.createElements(this.construction);
		                    algorithm.setVisitor(ev);
		                    algorithm.update();
		                    algorithm.calculate();
		                    algorithm.finish();
		                    PointElement pt = (PointElement) algorithm.getElements()[0];
		                    // When i is n-2, the only remaining pair is (n-2, n-1), so that last
		                    // pair's point is returned even if it is degenerate; with 3 lines
		                    // whose meets are all degenerate, the (1,2) point comes back.
		                    if(pt.vec.isDegenerate() && i != getLineCount() - 2) {
		                        // degenerate meet: try the next pair unless this is the last outer index
		                    } else { 
		                        r = pt;
		                        return r;
		                    }
		                }
		            }
		        }


	    	    if(r != null)
	    	    	return r;

	    	    if(getLineCount() == 1 && getConicCount() == 1) {
		            algorithm = new IntersectionConicLine();
		            algorithm.setElements(new PGElement[] { getConic(0), getLine(0)});
		            algorithm.createElements(this.construction);
		            algorithm.setVisitor(ev);
		            algorithm.update();
		            algorithm.calculate();
		            algorithm.finish();
		            // nearest takes the first two outputs; the index below is found by reference
		            // comparison, so a returned vector that is neither object, null included,
		            // selects element 1.
		            chosen = scratch.nearest(
		                ((PointElement)algorithm.getElements()[0]).vec,
		                ((PointElement)algorithm.getElements()[1]).vec,
		                1.0);
		            
		            // Only this branch and the circle-circle branch pass their pick through
		            // register; its return value becomes the result.
		            r = this.construction.construction.register(
		                algorithm.getElements()[chosen == ((PointElement)algorithm.getElements()[0]).vec ? 0 : 1], this.construction);
		        }


	    	    if(r != null)
	    	    	return r;

	    	    if(getLineCount() == 0 && getConicCount() >= 2) {

						            // Both conics must have euclideanMetric for the two-point
						            // circle intersection; otherwise the four-point general conic
						            // intersection runs.
						            if(getConic(0).euclideanMetric && getConic(1).euclideanMetric) {
		                algorithm = new IntersectionCircleCircle();
		                algorithm.setElements(new PGElement[] { getConic(0), getConic(1) });
		                algorithm.createElements(this.construction);
		                algorithm.setVisitor(ev);
		                algorithm.update();
		                algorithm.calculate();
		                algorithm.finish();

		                chosen = scratch.nearest(
		                    ((PointElement)algorithm.getElements()[0]).vec,
		                    ((PointElement)algorithm.getElements()[1]).vec,
		            		1.0
		                    );
	            
		                r = this.construction.construction.register(
		                    algorithm.getElements()[chosen == ((PointElement)algorithm.getElements()[0]).vec ? 0 : 1], this.construction);
		            } else {
		                algorithm = new IntersectionConicConic();
		                algorithm.setElements(new PGElement[] { getConic(0), getConic(1) });
		                algorithm.createElements(this.construction);
		                algorithm.setVisitor(ev);
		                algorithm.update();
		                algorithm.calculate();
		                algorithm.finish();

		                // The four outputs are normalized by nothing here; nearestOfFour compares
		                // them as the algorithm left them.
		                chosen = scratch.nearestOfFour(
		                    ((PointElement)algorithm.getElements()[0]).vec,
		                    ((PointElement)algorithm.getElements()[1]).vec,
		                    ((PointElement)algorithm.getElements()[2]).vec,
		                    ((PointElement)algorithm.getElements()[3]).vec,
		                    1.0
		                    );
		            
		                // Chained reference tests map the chosen vector back to index 0, 1 or 2,
		                // with 3 taken for anything else; this result is not registered.
		                r = algorithm.getElements()[ 
		                                            chosen == ((PointElement)algorithm.getElements()[0]).vec ? 0 
		                                                                                             :                           
		                                                                                                 chosen == ((PointElement)algorithm.getElements()[1]).vec ? 1
		                                                                                                                                                   : chosen == ((PointElement)algorithm.getElements()[2]).vec ? 2	
		                                                                                                                                                		   :3

		                                                                                                                                                	                    ];
		            }	    	    	
		        }
	    	    if(r != null)
	    	    	return r;

	        // Checked before the single-line case, so one picked segment gives a point on that
	        // segment.
	        if(getSegmentCount() == 1) {
		            // For these Free algorithms, setPoint, compute and resetPosition seed the new
		            // point with scratch before update runs.
		            algorithm = new PointOnLine();
		            algorithm.setVisitor(ev);
		            algorithm.setElements(new PGElement[] { getSegment(0) });
		            algorithm.createElements(this.construction);

		            ((Free)algorithm).setPoint(algorithm.getElements()[0], scratch);
		            ((Free)algorithm).compute();
		            ((Free)algorithm).resetPosition();
		            algorithm.update();
		            algorithm.calculate();
		            algorithm.finish();

		            r = algorithm.getElements()[0];
		    	}
	    	    if(r != null)
	    	    	return r;


	        // Reached only when the segment case did not apply; the point is placed on the one
	        // picked line near scratch.
	        if(getLineCount() == 1 && getConicCount() == 0) {
		            algorithm = new PointOnLine();
		            algorithm.setVisitor(ev);
		            algorithm.setElements(new PGElement[] { getLine(0) });
		            algorithm.createElements(this.construction);

		            ((Free)algorithm).setPoint(algorithm.getElements()[0], scratch);
		            ((Free)algorithm).compute();
		            ((Free)algorithm).resetPosition();
		            algorithm.update();
		            algorithm.calculate();
		            algorithm.finish();

		            r = algorithm.getElements()[0];
		        }
	    	    if(r != null)
	    	    	return r;

	        if(getLineCount() == 0 && getConicCount() == 1) {
				            boolean useAbsoluteCoordinates = getConic(0).euclideanMetric;
	    	    	
		            // An ArrowElement conic gets a PointOnArc with a single output; any other
		            // conic gets a point-on-circle algorithm with two outputs, one chosen by
		            // nearness below.
		            if(getConic(0) instanceof ArrowElement) {
		                algorithm = new PointOnArc();
			            algorithm.setElements(new PGElement[] { getConic(0) });
		                algorithm.createElements(this.construction);
		                ((Free)algorithm).setPoint(algorithm.getElements()[0], scratch);
		                ((Free)algorithm).compute();
		    		     ((Free)algorithm).resetPosition();
		                algorithm.update();
		                algorithm.calculate();
		                algorithm.finish();
		                
			            r = algorithm.getElements()[0];
		            } else {
		            	
		                // A context that reports usesBasis selects the basis variant; a null
		                // context selects plain PointOnCircle.
		                if(ev != null && ev.usesBasis()) {
		                    algorithm = new PointOnCircleBasis();
		                    algorithm.setVisitor(ev);
		                    algorithm.setElements(new PGElement[] { getConic(0) });
		                } else {
		                    algorithm = new PointOnCircle();
		                    algorithm.setVisitor(ev);
		                    algorithm.setElements(new PGElement[] { getConic(0) });		    	    	
		                }
		        
		    	    	
		                algorithm.createElements(this.construction);
			            ((Free)algorithm).setPoint(algorithm.getElements()[0], scratch);
			            ((Free)algorithm).compute();
			            ((Free)algorithm).resetPosition();
			            algorithm.update();
			            algorithm.calculate();
			            algorithm.finish();
			            
			            chosen = scratch.nearest(
			                ((PointElement)algorithm.getElements()[0]).vec,
			                ((PointElement)algorithm.getElements()[1]).vec,
			                1.0);
				            
				        // Same reference mapping as above: anything but the first output's vector
				        // selects element 1.
				        r = algorithm.getElements()[chosen == ((PointElement)algorithm.getElements()[0]).vec ? 0 : 1];
		            }
		        }
	    	    if(r != null)
	    	    	return r;



		        // Nothing above matched, so a free point is seeded at scratch.
		        algorithm = new FreePoint();
		        algorithm.createElements(this.construction);
		        algorithm.setVisitor(ev);
		        ((Free)algorithm).setPoint(algorithm.getElements()[0], scratch);
		        ((Free)algorithm).compute();
		        ((Free)algorithm).resetPosition();
		        algorithm.update();
		        algorithm.calculate();
		        algorithm.finish();
	      
		        r =  algorithm.getElements()[0];

		    return r;		    
	}

    /**
     * True when any element in the four superclass buckets reports isConstruction; the || stops at
     * the first bucket that does.
     */
    public final boolean wasPerformed() {
        // element lists of the superclass, checked in this order
        return hasPerformedAction(buckets[11])
        || hasPerformedAction(buckets[8])
        || hasPerformedAction(buckets[10])
        || hasPerformedAction(buckets[9]);
    }
    
    /**
     * A null list counts as empty; the loop returns on the first construction element it meets.
     */
    private final static boolean hasPerformedAction(Vector pts) {
        if(pts == null) return false;
        for(int i = 0; i < pts.size(); i++) {
            PGElement p = (PGElement)pts.elementAt(i);
            if(p.isConstruction()) {
                String message = "performed action: " + p;
                return true;
            }
        }
        return false;
    }
    

    
    /**
     * Returns the field itself, so later writes to scratch are visible through the returned
     * reference.
     */
    public final Vec getScratch() {
		return scratch;
	}

	/**
	 * Dispatches on the kind from classify and reads the element indices it recorded; every built
	 * point is seeded at or chosen by nearness to mouse, not to the position classify wrote into
	 * probe.
	 */
	public final PGElement createFromSelection(Collection selection, Vec mouse, ConstructionContext ev) {
        Classification c = classify(selection, mouse, probe);
        PGElement p = null;
        switch(c.kind) {
            // Kind 0 (nothing matched) and kind 5 (a point is in the selection) both build a free
            // point at mouse.
            case 0:
            case 5:
                p = createFreePoint(ev, mouse);
                break;
            // classify records the first non-degenerate pair of lines, so these are the i-th and
            // j-th lines in iteration order.
            case 1:
                // two lines, create intersection            
                LineElement l1 = lineAt(c.first, selection);
                LineElement l2 = lineAt(c.second, selection);                    
                
                p = this.createMeet(l1, l2, ev);
                break;
            case 2: 
                // one line, create a point on line
                p = this.createPointOnLine(lineAt(c.first, selection), mouse, ev);
                break;
            case 3:
            case 4:
                // Kinds 3 and 4 use the first conic; the construction mirrors the single-conic
                // branch of createPoint but seeds with mouse.
                ComplexPoint conic = 
                    conicAt(c.first, selection);
             
                if(conic instanceof ArrowElement) {
				     {
                        PointOnArc g = new PointOnArc();
                        g.setElements(new PGElement[] {conic});
                        g.createElements(this.construction);
                        g.setVisitor(ev);
                        ((Free)g).setPoint(g.getElements()[0], mouse);
                        ((Free)g).compute();
                        ((Free)g).resetPosition();
                        g.update();
                        g.calculate();
                        g.finish();

                        
                        p = g.getElements()[0];
                    }
			        
			        
			     } else {
			         Algorithm g;
			         
			         if(ev != null && ev.usesBasis()) {
			             g = new PointOnCircleBasis();
			             g.setVisitor(ev);
			             g.setElements(new PGElement[] { conic });
			         } else {
			             g = new PointOnCircle();
			             g.setVisitor(ev);
			             g.setElements(new PGElement[] { conic });
			         }
			         
                    g.createElements(this.construction);
                    g.setVisitor(ev);
                    ((Free)g).setPoint(g.getElements()[0], mouse);
                    ((Free)g).compute();
                    ((Free)g).resetPosition();
                    g.update();
                    g.calculate();
                    g.finish();
                    
                    // Picks whichever of the two outputs nearest returns; any other result selects
                    // element 1.
                    Vec p2 = mouse.nearest(
                        ((PointElement)g.getElements()[0]).vec,
                        ((PointElement)g.getElements()[1]).vec,
                        1.0);
                    
                    p = g.getElements()[p2 == ((PointElement)g.getElements()[0]).vec ? 0 : 1];
                }
                break;
            // classify records 0 for both indices here, so the first line and the first conic are
            // intersected.
            case 6:	
                // one conic, one line
                LineElement conicLineLine = lineAt(c.first, selection);
                ComplexPoint conicLineConic = conicAt(c.second, selection);

                IntersectionConicLine icl = new IntersectionConicLine();
                icl.setElements(new PGElement[] {
                        conicLineConic, conicLineLine});
                icl.createElements(this.construction);
                icl.setVisitor(ev);
                icl.update();
                icl.calculate();
                icl.finish();

                Vec p3 = mouse.nearest(
                    ((PointElement)icl.getElements()[0]).vec,
                    ((PointElement)icl.getElements()[1]).vec,
                    
                    1.0);

                p = icl.getElements()[p3 == ((PointElement)icl.getElements()[0]).vec ? 0 : 1];
                break;
            case 7:
            case 8:
                // two conics, create intersection
                ComplexPoint conic1 = conicAt(c.first, selection);
                ComplexPoint conic2 = 
                    conicAt(c.second, selection);
                
                // Same metric test as createPoint: two Euclidean conics take the circle
                // intersection, others the four-point one.
                if(conic1.euclideanMetric && conic2.euclideanMetric) {
                    Algorithm intersection = 
                        new IntersectionCircleCircle();
                    intersection.setElements(new PGElement[] {
                            conic1, conic2});
        
                    intersection.createElements(this.construction);
                
                    intersection.setVisitor(ev);  
                    
                    intersection.update();
                    intersection.calculate();
                    intersection.finish();

                    Vec pt3 = mouse.nearest(
                        ((PointElement)intersection.getElements()[0]).vec,
                        ((PointElement)intersection.getElements()[1]).vec,
                        1.0);
        
                    p = intersection.getElements()[(pt3 == ((PointElement)intersection.getElements()[0]).vec) ?
                        0 : 1];
                    
                } else {
                    IntersectionConicConic intersection = 
                        new IntersectionConicConic();
                    intersection.setElements(new PGElement[] {
                            conic1, conic2});
        
                    intersection.createElements(this.construction);
                    intersection.setVisitor(ev);  
    
                    intersection.update();
                    intersection.calculate();
                    intersection.finish();
                    Vec pt3 = mouse.nearestOfFour(
                        ((PointElement)intersection.getElements()[0]).vec,
                        ((PointElement)intersection.getElements()[1]).vec,
                        ((PointElement)intersection.getElements()[2]).vec,
                        ((PointElement)intersection.getElements()[3]).vec,
                        
                        1.0);
        
                    // Maps the nearest vector back to index 0–3, with 3 as the fallback.
                    p = intersection.getElements()[pt3 == 
                                                    ((PointElement)intersection.getElements()[0]).vec ? 0 : 
                                                        
                                                                pt3 == ((PointElement)intersection.getElements()[1]).vec ? 1 : 
                                                                    
                                                                            pt3 == ((PointElement)intersection.getElements()[2]).vec ? 2 : 3];
                }
                break;
            // Kind 9 builds a point on the first segment in the selection.
            case 9:
                p = createPointOnLine(segmentAt(c.first, selection), mouse, ev);
                
                break; 
                
            // Any kind not listed ends in an Error, not a null return.
            default:
                throw new IllegalAccessError("AAARG. What shall I do? " + c);
        }
        
        return p;
    }
    
	/**
	 * Builds a FreeLine seeded at mouse and returns its first output.
	 */
	public final PGElement createFreeLine(Vec mouse, ConstructionContext ev) {
		FreeLine fl;


		// free line
		 fl = new FreeLine();
         fl.createElements(this.construction);
         fl.setVisitor(ev);
         fl.setPoint(fl.getElements()[0], mouse);
         fl.compute();
         fl.resetPosition();
         fl.update();
         fl.calculate();
         fl.finish();
         
         return fl.getElements()[0];
	}

	/**
	 * x is compared by reference with Vec.i and Vec.j, so only those exact objects choose
	 * Horizontal or Vertical; any other vector returns null without building anything.
	 */
	public final PGElement createAxisLine(Vec mouse, ConstructionContext ev, Vec x) {
        // axis-parallel line
        DirectedLine line = null;
        if(x == Vec.i) {
            line = new HorizontalLine();
        
        }
        if(x == Vec.j) {
            line = new VerticalLine();
        }

        if(line != null) {
            line.createElements(this.construction);
            line.setVisitor(ev);
            // The line is seeded at mouse plus x, written into the static offset vector.
            offset.assign(mouse).add(x);
            line.setPoint(line.getElements()[0], offset);
            line.compute();
            line.resetPosition();
            line.update();
            line.calculate();
            line.finish();
            return line.getElements()[0];
        }
		return null;
	}

  /**
   * Shared by kinds 2 and 9; the same order of calls as the point-on-line branches of createPoint,
   * but seeded with mouse.
   */
  private final PGElement createPointOnLine(LineElement l1, Vec mouse, ConstructionContext ev) {
        Algorithm pl = new PointOnLine();
        pl.setVisitor(ev);
        pl.setElements(new PGElement[] {l1});  					
        pl.createElements(this.construction);
        ((Free)pl).setPoint(pl.getElements()[0], mouse);
        ((Free)pl).compute();
        ((Free)pl).resetPosition();
        pl.update();
        pl.calculate();
        pl.finish();			
        return pl.getElements()[0];
    }
    
  /**
   * Builds the meet of two lines with no degeneracy check, returning the first output whatever it
   * is.
   */
  private final PGElement createMeet(LineElement l1, LineElement l2, ConstructionContext ev) {
        Algorithm meet = new Meet();
        meet.setElements(new PGElement[] {l1, l2});
        meet.createElements(this.construction);
        meet.setVisitor(ev);
        meet.update();
        meet.calculate();
        meet.finish();
        return  meet.getElements()[0];
    }

/**
 * Returns the first PointElement in iteration order, unwrapping ports first, or null if there is
 * none.
 */
public static PointElement firstPoint(Collection selection) {
    for(Iterator iter = selection.iterator(); iter.hasNext(); ) {
        Object item = iter.next();
        PGElement p = unwrap(item);
        if(p instanceof PointElement)
            return (PointElement)p;
    }
    return null;
}

private static int countLines(Collection selection) {
        int c = 0;
        for(Iterator iter = selection.iterator(); iter.hasNext(); ) {
            Object item = iter.next();
            PGElement p = unwrap(item);
            if(p instanceof LineElement)
                c++;
        }
        return c;
    }
    
    /**
     * A BasePort yields its element; any other item is cast, so an item of another type throws
     * ClassCastException, and null passes through and matches no instanceof test.
     */
    private static PGElement unwrap(Object item) {
        PGElement p;
        if(item instanceof BasePort) {
             p = ((BasePort)item).element;
        } else {
            p = (PGElement)item;
        }
        return p;
    }
 
 /**
  * Counts lines from -1 and compares after incrementing, so index 0 is the first line; an index
  * past the last line returns null.
  */
 private static LineElement lineAt(int index, Collection selection) {
     int c = -1;
     for(Iterator iter = selection.iterator(); iter.hasNext(); ) {
         Object item = iter.next();
         PGElement p = unwrap(item);
         if(p instanceof LineElement) {
               c++; if(c == index)
                   return (LineElement)p;
           }
         }
     return null;
 }
 /**
  * Same steps as the fallback in createPoint, but seeded at mouse instead of scratch.
  */
 public final PGElement createFreePoint(ConstructionContext ev, Vec mouse) {
     Algorithm algorithm = new FreePoint();
     algorithm.createElements(this.construction);
     algorithm.setVisitor(ev);
     ((Free)algorithm).setPoint(algorithm.getElements()[0], mouse);
     ((Free)algorithm).compute();
     ((Free)algorithm).resetPosition();
     algorithm.update();
     algorithm.calculate();
     algorithm.finish();

     return algorithm.getElements()[0];
 }
 
    /**
     * Writes the classify position into r and reports true for kinds 0, 2, 3, 4 and 9; the
     * intersection kinds 1, 6, 7 and 8 report false.
     */
    public static final boolean isConstructible(Collection selection, Vec mouse, Vec r) {
        Classification c = classify(selection, mouse, r);
        switch(c.kind) {
            case 0:
            case 2:
            case 3: 
            case 4:
            case 9:
                return true;
            case 5:
                // For kind 5, first holds the picked point's getState(), so a selected point whose
                // state is 1 gives true and any other state gives false.
                return c.first == 0x01;
            default:
                return false;
        }
    }
 
    /**
     * Steps run in a fixed priority and the first match returns, writing the derived position into
     * tempR; steps 3 and 4 fall through to the later steps when no candidate is found.
     */
    private static Classification classify(Collection selection, Vec mouse, Vec tempR) {


        // 1: point
        
        PointElement firstPoint = firstPoint(selection);
        // A point anywhere in the selection outranks every other element; its vector is copied,
        // not shared.
        if(firstPoint != null) {
            tempR.assign(firstPoint.vec);            
            return new Classification(5, firstPoint.getState());
        }
        
        // 2: two non-parallel lines
        if(countLines(selection) >= 2) {
            // Each lineAt call walks the selection again, so this pair search rescans the
            // collection for every pair.
            int n = countLines(selection);
            for(int i = 0; i < n; i++) { 
                for(int j = i + 1; j < n; j++) { 
                    // check if this is a valid intersection
                    tempR.cross(lineAt(i, selection).vec, lineAt(j, selection).vec);
                    
                    // The cross product of the two line vectors is the same one that finds their
                    // meet; the first pair whose result is not degenerate is recorded as (i, j).
                    if(!tempR.isDegenerate()) {
                        return new Classification(1, i, j);
                    }
                }
            }
        }
            
        // 3: single line and at least one conic
        if(countLines(selection) == 1 && countConics(selection) > 0) {	        
            // Only the first conic and the only line are tried; the two candidates land in tempA
            // and tempB.
            conicAt(0, selection)
                .coords.intersectLine(lineAt(0, selection).vec, tempA, tempB);
            Vec ml;
            // When nearest finds nothing, classification continues with the segment and
            // single-line steps below.
            if((ml = mouse.nearest(tempA, tempB, 1.0)) != null) {
                tempR.assign(ml);
                return new Classification(6, 0, 0);
            }
        }
        
        // 4: two conics
        
        if(countLines(selection) == 0
            && countConics(selection) >= 2) {
            // Each pair of conics is tried in order, and the first whose nearest candidate exists
            // and is not degenerate wins.
            int n = countConics(selection);
            for(int i = 0; i < n; i++) { 
                for(int j = i + 1; j < n; j++) { 
                    
                    // check if this is a valid intersection possibility
                    
                    ComplexPoint conic1 = conicAt(i, selection);
                    ComplexPoint conic2 = conicAt(j, selection);
                    // Two Euclidean conics give two candidates through the circle intersection;
                    // any other pair gives four through the general conic intersection.
                    if(conic1.euclideanMetric && conic2.euclideanMetric) {
                         conic1.coords.intersectCircle(conic2.coords, tempA, tempB);
                        Vec ml;
                        if((ml = mouse.nearest(tempA, tempB, 1.0)) != null) {
                            tempR.assign(ml);
                            if(!tempR.isDegenerate()) {
                                return  new Classification(7, i, j);
                            }
                        }
                    } else {
                        conic1.coords.intersectConic(conic2.coords, tempA, tempB, tempC, tempD);
                        // The four conic candidates are normalized before nearestOfFour compares
                        // them with mouse.
                        tempA.normalize();
                        tempB.normalize();
                        tempC.normalize();
                        tempD.normalize();
                        Vec ml;
                        if((ml = mouse.nearestOfFour(tempA, tempB, tempC, tempD, 1.0)) != null) {
                            tempR.assign(ml);
                            if(!tempR.isDegenerate()) {
                                return new Classification(8, i, j);
                            }
                        }
                    }
                }
            }
        }


        // 5: segment
        int segments = 0;
        // Segments are counted by a direct scan, since no count helper for segments exists in this
        // class.
        for(Object item : selection) {
            PGElement p = unwrap(item);
            if(p instanceof LineSegment)
                segments++;
        }
        if(segments > 0) {
        	
            // The last segment in iteration order is used; index segments-1 is valid because
            // segments > 0.
            Vec lastSegment = segmentAt(segments - 1, selection).vec;
            // tempA receives the perpendicular to the segment through mouse; crossing it with the
            // segment's vector gives where the two meet, as in the two-line step.
            ConstructionContext.instance.perpendicular(lastSegment, mouse, tempA);
            tempR.cross(tempA, lastSegment);
        
        	return new Classification(9, 0);
        }
        
        // 6: single line
        if(countLines(selection) > 0) {
            // Same perpendicular construction as for segments, applied to the last line in the
            // selection.
            Vec lastLine = lineAt(countLines(selection) - 1, selection).vec;
            ConstructionContext.instance.perpendicular(lastLine, mouse, tempA);
            tempR.cross(tempA, lastLine);
        
            return new Classification(2, 0);
        }

        // 7: single conic
        if(countConics(selection) > 0) {
            ComplexPoint conic;

            (conic = conicAt(countConics(selection) - 1, selection)).fillPosition(tempL);
            // conicMode chooses projection onto a general conic; otherwise the conic is treated as
            // a circle, both relative to the position in tempL.
            if(conic.conicMode) {
                mouse.projectOntoConic(conic.coords, tempL, tempA, tempB);
            } else {
                mouse.projectOntoCircle(conic.coords, tempL, tempA, tempB);
            }
            Vec ml;
            // If neither projection candidate is usable, the mouse position is used instead.
            if((ml = mouse.nearest(tempA, tempB, 1.0)) != null) {
                tempR.assign(ml);
                return new Classification(3, 0);
            }
        }

        // nothing matched: use the mouse position
        tempR.assign(mouse);
        // Kind 0 carries the raw mouse position in tempR.
        return new Classification(0);
    }

    /**
     * Unlike lineAt and conicAt, this counter starts at 0 and increments after the test; both give
     * zero-based indices, so n = 0 returns the first segment.
     */
    private static LineSegment segmentAt(int n, Collection selection) {
        int c = 0;
        for(Iterator iter = selection.iterator(); iter.hasNext(); ) {
            Object item = iter.next();
            PGElement p = unwrap(item);
            if(p instanceof LineSegment) {
                if(c == n) return (LineSegment)p;
                c++;
            }
        }
        return null;
    }
    
 

/**
 * Counts ComplexPoint elements from -1, so index 0 is the first conic in iteration order; an index
 * out of range returns null.
 */
private static ComplexPoint conicAt(int index, Collection selection) {
    int c = -1;
        
    for(Iterator iter = selection.iterator(); iter.hasNext(); ) {
        Object item = iter.next();
        PGElement p = unwrap(item);

        if(p instanceof ComplexPoint) {
            c++; if(c == index)
                return (ComplexPoint)p;
           }
        }
    return null;
}

/**
 * Every ComplexPoint counts as a conic, whatever its metric or mode.
 */
private static  int countConics (Collection selection) {
    int count = 0;
    for(Object item : selection) {
        PGElement p = unwrap(item);

        if(p instanceof ComplexPoint) {
            count ++;
        }
    }
    return count;
}

	// ---- the names the ports use ----

	/** the world point of the last pick */
	public final Vec getVector() {
		return scratch;
	}

	/** forgets the picked elements */
	public final void reset() {
		clearAll();
	}

	// ---- the names the 002 modes use ----

	public final int complexPointCount() {
		// Returns the same count as getConicCount; both read countCircles.
		return countCircles();
	}

	/**
	 * Same element as getConic(i), both read getCircle.
	 */
	public final ComplexPoint getComplexPoint(int i) {
		return getCircle(i);
	}

	/** the picked complex values */
	public final int extraCount() {
		// Delegates to the superclass value list.
		return countValues();
	}

	public final PGElement getExtra(int i) {
		return getValue(i);
	}

	/** the picked elements of no other kind (animations) */
	public final int selectedCount() {
		return countOthers();
	}

	/**
	 * Index i is passed straight to the superclass; range handling is left to getOther.
	 */
	public final PGElement selectedAt(int i) {
		return getOther(i);
	}

	public final boolean containsElement(PGElement e) {
		return contains(e);
	}

	public final void removePoint(PointElement p) {
		remove(p);
	}

	public final void removeLine(LineElement l) {
		remove(l);
	}

	/** the picked element first in kind order (points before lines before conics) */
	public final PGElement getHovered() {
		// Delegates to first, which returns the superclass's first element.
		return first();
	}

	/** the picked conics (every ComplexPoint) */
	public final int getConicCount() {
		return countCircles();
	}

	public final ComplexPoint getConic(int i) {
		return getCircle(i);
	}

	/** the picked segments, which are counted among the lines too */
	public final int getSegmentCount() {
		return countSegments();
	}

	/**
	 * What classify found in a selection: the kind of point it allows (see createFromSelection)
	 * and the indices of the elements involved.
	 */
	private static final class Classification {
		/**
		 * kind is the code classify chose; first and second are element indices, except for kind
		 * 5, where first holds the point's state.
		 */
		final int kind;
		final int first;
		final int second;

		/**
		 * Unused indices default to 0.
		 */
		Classification(int kind) {
			this(kind, 0, 0);
		}

		Classification(int kind, int first) {
			this(kind, first, 0);
		}

		Classification(int kind, int first, int second) {
			this.kind = kind;
			this.first = first;
			this.second = second;
		}
	}

	/** the element picking makes from the picked elements at the position (createFromSelection) */
	public final PGElement pickFrom(Collection selection, Vec mouse, ConstructionContext ev) {
		// Same result as createFromSelection with the same arguments.
		return createFromSelection(selection, mouse, ev);
	}

	/** a free point at the position, where nothing was picked */
	public final PGElement pickDefault(ConstructionContext ev, Vec mouse) {
		// Argument order matches createFreePoint: context first, then position.
		return createFreePoint(ev, mouse);
	}
}
