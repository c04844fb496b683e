/*
 * A Move mode that runs the application's animation with itself as the simulation while it is
 * active. On activation it recomputes the behavior of each element that has one, clears the
 * selection, shows a startup message, then starts the animation and registers it with the updater.
 * Deactivation stops the animation before the inherited deactivation and clears the selection
 * again.
 */
package de.telnetec.modes;

import app.ui.SharedErrorLog;
import app.ui.Messages;

import de.telnetec.geometry.Animatable;
import de.telnetec.geometry.PGElement;

import java.util.Vector;

public class SimulationMode extends Move {
  private static final SharedErrorLog logger = SharedErrorLog.getInstance();

  /**
   * Elements without a behavior are left unchanged.
   */
  public void updateElement(PGElement element) {
      if(element.getBehavior()!=null) {
  	      element.getBehavior().recompute();
		  return;
      } 
  }
  
  private void updateAllElements() {
	Vector allElements = app.elementManager.elements;
	for (int i = 0; i < allElements.size(); i++) {
	    PGElement element = (PGElement) allElements.elementAt(i);
	    updateElement(element);
	}
  }
   
  /**
   * Left empty so the inherited status update does nothing while simulating.
   */
  @Override
  public void updateStatus() {
  	
  }
    
  @Override
  public void onActivate() {
    super.onActivate();
    updateAllElements();
    app.elementManager.clearSelection();
    app.showStatusMessage(Messages.get(getClassName()+"_Startup"));
    logger.info("Start Simulation");
	app.animation.simulation = this;
	app.animation.start();
	app.updater.register((Animatable) app.animation);
  }
  
  @Override
  public void onDeactivate() {
	app.animation.stop();
	super.onDeactivate();
	app.elementManager.clearSelection();
	logger.info("Stop Simulation");
  }

}
