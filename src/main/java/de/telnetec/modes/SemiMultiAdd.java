/*
 * Adds an element defined by one selected parent plus a free position. setArgument stores the
 * chosen addable, its class for making fresh instances, and the algorithm class it is associated
 * with. createAlgorithm re-instantiates the addable before the base algorithm. A press hides the
 * second element and gives the second builder the addable's appearance. A click either defers to
 * the base mode when the second element is pending, or defines the addable from the first element
 * and connects its first output to the second element's position. It then registers the outputs,
 * prepares new instances and refreshes the display.
 */
package de.telnetec.modes;

import app.ui.SharedErrorLog;

import de.telnetec.algorithms.Free;
import de.telnetec.algorithms.SemiMultiAddable;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.Operation;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Segment2;
import de.telnetec.math.Vec;
import de.telnetec.ports.ColorInfo;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

/**
 * Handles objects which are added via a single parent (selected once).
 * Here, setArgument takes an Object, which is expected to be a SemiMultiAddable;
 * its class is used to create new instances.
 */
public class SemiMultiAdd extends MultiAdd {
	private static final  SharedErrorLog logger = SharedErrorLog.getInstance ();
	
	/**
	 * @return an array of strings describing classes which should be
	 * loaded in this mode
	 */
	public static String[] legalParameters () { 
        return SemiMultiAdd.legalParameterNames;
    }    
	
	private SemiMultiAddable semiAddable;
	private Class addableClass;
	
	/**
	 * Algorithm names this mode accepts.
	 */
	private final static String[] legalParameterNames = {
		"algorithms.Through",
		"algorithms.CircleByRadius"
	};
	
	@Override
	public final Class getArgumentType() {
		return SemiMultiAddable.class;
	}
	
	@Override
	public final void setArgument( Object arg ) {
		semiAddable = (SemiMultiAddable)arg;
		addableClass = semiAddable.getClass();
		// The base mode builds from the addable's associated algorithm class, not from the
		// addable's own class.
		algorithmClass = ((SemiMultiAddable)arg).associate();
	}

	@Override
	protected final void createAlgorithm() {
		try {
			// If instantiation fails, the error is logged and the previous addable instance is
			// kept.
			semiAddable = (SemiMultiAddable) addableClass.newInstance();
		}
		catch (InstantiationException e) {
			logger.logErrorWithTrace("not instantiatable", e);
		} catch (IllegalAccessException e) {
			logger.logErrorWithTrace("not accessible", e);
		}
		semiAddable.setContext(dispatcher.construction.getVisitor());
		super.createAlgorithm();
	}

	@Override
	public final void onMousePressed (MouseEvent e, Vec onLine, ViewPort port) {
		super.onMousePressed( e, onLine, port );
		semiAddable.setContext(dispatcher.construction.getVisitor());
		// The second element is kept at zero opacity while the builder uses the addable's
		// appearance.
		secondElement.appearance.setOpacity(0.0);
		secondBuilder.setAppearance(semiAddable.getAppearance());
	}

	@Override
	public final void onMouseClicked (MouseEvent e, Vec onLine, ViewPort port) {
       
		// A pending second element is handled entirely by the base mode's click logic.
		if(secondBuilder.isPending()) {
			super.onMouseClicked( e, onLine, port );
			return;
		}
		
		if (ready) {    
			onMouseMoved(e, onLine, port);
			dispatcher.clearConstruction ();

			// Both elements are assumed to be Segment2 for the position comparison below.
			Segment2 firstSeg=(Segment2)firstElement;
			Segment2 secondSeg=(Segment2)secondElement; 
			// Coinciding positions, or the same element twice, build nothing; both fields are
			// cleared and the algorithm is renewed.
			if(firstSeg.position.coincides(secondSeg.position) || firstElement == secondElement) {
				secondElement=null;
				firstElement=null;
				createAlgorithm ();
				return;
			}

			// System to display
			if (firstStep && firstElement != null) {
				firstElement.appearance = ColorInfo.DEFAULT_COLOR;
				firstElement = dispatcher.registerElement(firstElement);
			}

			ElementSet args = new ElementSet ();
			
			args.add(firstElement);
			semiAddable.setContext(dispatcher.construction.getVisitor());
			semiAddable.setFromDefinition(args);

			semiAddable.setDispatcher(dispatcher);
			PGElement [] outs = semiAddable.getOutputs();
			
			((Free)semiAddable).connect(outs[0], secondSeg.position);
			((Free)semiAddable).recompute();
			((Free)semiAddable).refreshState();
			semiAddable.update();
			semiAddable.prepare();
			semiAddable.commit();

			for (int i=0; i<outs.length; i++) {
				outs[i].appearance = ColorInfo.DEFAULT_COLOR;
				dispatcher.registerElement(outs[i]);
			}
			dispatcher.construction.addElements(outs);

			// instanciation de l'algorithme
			createAlgorithm ();
			
			dispatcher.history.push((Operation) null);
			Dispatcher.displayUpdater.refresh (dispatcher);
		}
	}
	
	@Override
	public final String getClassName() {
		// Adds "semi" in front of the base class name.
		return "semi"+super.getClassName();
	}

	@Override
	public final String getSignature() {
		// Includes the addable's class name in parentheses after this mode's class name.
		return getClass().getName()+"("+semiAddable.getClass().getName()+")";
	}

}
