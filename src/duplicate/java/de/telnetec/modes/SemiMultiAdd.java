/*
 * Extends MultiAdd with a second algorithm, a SemiMultiAddable, whose associate() supplies the
 * algorithm class that MultiAdd builds. setAlgorithm must run first, because createAlgorithm
 * instantiates a fresh SemiMultiAddable from the class it stores. On press, the second algorithm
 * classifies the current selection and its transform is applied to the end algorithm. While the
 * end algorithm reports transformed coordinates, drags go to MultiAdd. Otherwise, when armed, the
 * gesture ends: the second algorithm is built from the start element, placed at the end element's
 * coordinates, and its inputs are inserted and selected.
 */
package de.telnetec.modes;

import app.replay.Log;

import de.telnetec.algorithms.Free;
import de.telnetec.algorithms.SemiMultiAddable;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.LabelElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.DrawContext;
import de.telnetec.ports.ElementState;

import java.awt.event.MouseEvent;

public class SemiMultiAdd extends MultiAdd {
	private static final Log logger = Log.forName("de.telnetec.modes.SemiMultiAdd");
	private SemiMultiAddable algorithm2;
	private Class algorithmType2;
	
	
	private static final String[] legalParameterNames = {"algorithms.Through", 
														 "algorithms.CircleByRadius"};
	
	public static String[] legalParameters() {
		return legalParameterNames;
	}
	
	@Override
	public Class getAlgorithmClass() {
		return SemiMultiAddable.class;
	}

	@Override
	public void setAlgorithm(Object a) {
		algorithm2 = (SemiMultiAddable) a;
		algorithmType2 = algorithm2.getClass();
		// The associated class, not the SemiMultiAddable itself, is what MultiAdd instantiates as
		// its own algorithm.
		algorithmClass = ((SemiMultiAddable) a).associate();
	}

	@Override
	protected void createAlgorithm() {
		try {
			// Needs an accessible no-argument constructor; if instantiation fails, the error is
			// logged and algorithm2 keeps its previous instance.
			algorithm2 = (SemiMultiAddable) algorithmType2.newInstance();
		} catch (InstantiationException e) {
			logger.error("not instantiatable", e);
		} catch (IllegalAccessException e) {
			logger.error("not accessible", e);
		}
		algorithm2.classifyDefinition(app.elementManager.getSelection());
		super.createAlgorithm();
	}
	
	@Override
	public void mousePressed(MouseEvent evt, Vec current, DrawContext viewPort) {
		super.mousePressed(evt, current, viewPort);
		algorithm2.classifyDefinition(app.elementManager.getSelection());
		// The end element is shown with zero line width while the gesture runs.
		endElement.state.setLineWidth(0);
		endAlgorithm.transform(algorithm2.getTransform());
	}

	
	@Override
	public void mouseDragged(MouseEvent evt, Vec current, DrawContext viewPort) {
		// Returns whether the end algorithm produced transformed coordinates; that decides between
		// continuing the drag and finishing the gesture.
		boolean transformed=endAlgorithm.computeCoordinates();
		if(transformed) {
			super.mouseDragged(evt, current,viewPort);
		} 	
		else if (armed) {
			mouseReleased(evt, current, viewPort);
			app.rebuildElements();
			
			// If start and end coincide, either by identity or by equal coordinates, nothing is
			// built and a fresh algorithm is prepared for the next gesture.
			if (((LabelElement) startElement).coords.sameAs(((LabelElement) endElement).coords)||startElement==endElement){
			    endElement=null;
			    startElement=null;
			    createAlgorithm();
			    return;
			}
				
			// A free start point is still temporary, so it is inserted with default state;
			// insertElement's return value replaces startElement.
			if (startFree && startElement != null) {
				startElement.state = ElementState.DEFAULT;
				startElement = app.insertElement(startElement);
			}
			
			// The second algorithm is defined from the start element alone; the end element only
			// supplies its target coordinates below.
			ElementSet source = new ElementSet();
			source.add(startElement);
			algorithm2.classifyDefinition(app.elementManager.getSelection());
			algorithm2.createFromDefinition(source);
			algorithm2.createElements(app);
		
			PGElement [] elements=algorithm2.getInput();
			((Free)algorithm2).compute(elements[0], ((LabelElement) endElement).coords);
			((Free)algorithm2).computeCoordinates();
			((Free)algorithm2).resetPosition();
			algorithm2.updateGeometry();
			algorithm2.clearCache();
			algorithm2.getArgCount();
			// Each input element gets default state before insertion, and the whole array is then
			// selected.
			for (int i = 0; i < elements.length; i++) {
			    elements[i].state=ElementState.DEFAULT;
				app.insertElement(elements[i]);
		   }
			app.elementManager.select(elements);
			// A new algorithm is prepared so the next gesture starts clean, and the undo listener
			// is cleared.
			createAlgorithm();
			app.undoManager.setListener(null);
			app.refreshDisplay();
		}
	}

	
	@Override
	public String modeName() {
		return "semi"+super.modeName();
	}
	
	@Override
	public String describe() {
		return getClass().getName()+"("+algorithm2.getClass().getName()+")";
	}
	
}
