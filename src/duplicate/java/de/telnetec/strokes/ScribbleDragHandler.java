/*
 * Drags an element that is already highlighted under the mouse and records the move for undo.
 * canStart must run first on each press: it caches the hit port and the press time and position,
 * and startAction reads that cache. startAction marks the element as dragging, moves it through
 * its Free algorithm and builds a MoveMode for undo. continueAction moves the element on.
 * endAction either treats the gesture as a double click, which restores the start position and
 * sends a notification, or pushes the finished move onto the undo stack.
 */
package de.telnetec.strokes;

import replay.ClickOptions;

import de.telnetec.algorithms.Free;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.MoveMode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.BasePort;

import java.awt.event.MouseEvent;

public class ScribbleDragHandler implements ScribbleHandler {

  Dispatcher port;

  private PGElement element;

  private Vec startPos=new Vec(0.0,0.0,0.0);

  private boolean moved;

  private MoveMode tool;
  private Free algorithm;


  // cache here if we have a possible hit
  private BasePort hitResult;

  /**
   * Double-click limits; while null, isDoubleClick returns false and every release is handled as
   * an ordinary move.
   */
  private ClickOptions options;

  public ScribbleDragHandler(ClickOptions options) {
    this.options=options;
  }

  public ScribbleDragHandler() {
    this(null);
  }


  public void setOptions(ClickOptions options) {
    this.options=options;
  }


  /**
   * Scratch vector shared by the interpolation in moveTo and by screenToWorld in endAction, so
   * neither may rely on its earlier contents.
   */
  private Vec offset=new Vec(0.0,0.0,0.0);

  public void startAction(final MouseEvent e, final Vec pos,
		   final ViewPort canvas, Dispatcher port) 
  {
    this.port=port;

    // Uses the port cached by canStart for this press; the element's algorithm must be a Free or
    // the cast throws.
    element = hitResult.element;
    algorithm = (Free)element.algorithm;

    startPos.set(0.0,0.0,0.0);  
    moved=false;




    PGElement element=this.element;
    ScribbleRemoveAction removeAction=new ScribbleRemoveAction(this, element);
    
    tool=new MoveMode(this.port, removeAction, this.element);  

    this.port.elementManager.markDragging(this.element, true);
    
    algorithm.moveElement(this.element, pos);
    this.port.drawMode.state = 1;
    this.port.recompute(algorithm);
    

    // While dragging is locked, startPos stays at the origin set above, so the first-move
    // animation and a double-click restore both use (0,0,0).
    if (!this.port.elementManager.dragLocked) {
      startPos.copyFrom(pos);
    }
  }

  public void continueAction(final MouseEvent e, final Vec pos,
		   final ViewPort canvas)  {

    moveTo(pos);
  }

  private void moveTo(Vec pos) {
    algorithm.moveElement(element, pos);
    
    port.recompute(algorithm);
    
    port.portManager.beginUpdate();
    port.portManager.flush();
    
    // Only on the first move, the element is stepped from startPos towards pos in increments of
    // 0.1, with a recompute after each step.
    if (!moved) {
      // Starte Bewegungsanimation
	
      // Bewege Punkt
      for (double i=0.0; i<1.0; i+=0.1) {
	offset.interpolate((Vec)startPos, (Vec)pos, i);
	algorithm.moveElement(element, offset);
	port.recompute(algorithm);
      }
    }
    moved=true;
  }
  
  private long pressTime;
  private int pressX, pressY;

  public void endAction(final MouseEvent e, final Vec pos,
		   final ViewPort canvas) 
  {
    // On a double click the element goes back to startPos instead of taking the release position,
    // and nothing is pushed to the undo stack.
    if (isDoubleClick(e)) {
      moveTo(startPos);
      port.drawMode.state = 0;
      port.recompute(algorithm);
      port.elementManager.markDragging(element, false);
      
      // Midpoint of press and release in integer pixels, e.g. press (100,40) and release (105,44)
      // give (102,42).
      int x=(e.getX()+pressX)/2;
      int y=(e.getY()+pressY)/2;

      canvas.screenToWorld(x, y, offset);
      ClickOptions.notifyDoubleClick(port, canvas, x, y, offset);
    } else {

      algorithm.moveElement(element, pos);
      
      port.drawMode.state = 0;
      port.recompute(algorithm);
      port.elementManager.markDragging(element, false);

      // The moves are recorded on the tool before it is pushed, so the undo entry holds this drag.
      tool.recordMoves();
      port.undoManager.push(tool);
    }
  }


  
  private boolean isDoubleClick(MouseEvent e) {
 
    if (options==null) return false;

    // The last click must lie no more than maxGap before this press.
    if ((pressTime-options.lastClickTime())>options.maxGap) {
      // last Click too long ago to be a double click


      return false;
    }

    if ((System.currentTimeMillis()-pressTime)>options.maxDelay) {
      return false;
    } 

    // Compares squared distances to avoid a square root; e.g. press (10,10), release (13,14) gives
    // 9+16=25, which passes for maxDistance 5 because the test is strictly greater.
    if (((e.getX()-pressX)*(e.getX()-pressX)+(e.getY()-pressY)*(e.getY()-pressY))
	> options.maxDistance*options.maxDistance) {
      return false;
    } 

    return true; 
  }


  public boolean canStart(MouseEvent e, Vec pos, ViewPort canvas) {
    hitResult=canvas.elementAt(e.getX(), e.getY());
    if (hitResult!=null) {
      // Only a highlighted element can start a drag; press time and position are kept for
      // isDoubleClick.
      if (hitResult.element.isHighlighted()) {

	pressTime=System.currentTimeMillis();
	pressX=e.getX();
	pressY=e.getY();

	return true;
      }
    }

    return false;
  }
}
