/*
 * Runs a mode for algorithms that take one numeric parameter, entered as text. onActivate makes
 * sure an algorithm exists and reads its parameter type and default symbol. It then either shows
 * the inspector window or, in sandboxed mode, builds a small frame whose text field feeds
 * applyInput. On each press, the stored text is wrapped in the algorithm's prefix and formula,
 * compiled and evaluated to a real number, and handed to the algorithm before the base press
 * handling. The same text is exposed to attribute loading and reading under the parameter type's
 * id.
 */
package de.telnetec.modes;

import app.ui.ActionableTextInput;
import app.ui.AttributeInspector;
import app.ui.ComponentFactory;
import app.ui.AttributeKey;
import app.ui.InspectorWindow;
import app.ui.ScriptAttribute;
import app.ui.LayoutHelper;
import app.ui.LoadException;
import app.ui.Preferences;
import app.ui.RowLayout;
import app.ui.ScriptResult;
import app.ui.SharedErrorLog;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;

import de.telnetec.Application;
import de.telnetec.algorithms.Measurable;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JFrame;

/** For algorithms with a numeric parameter that is entered in a small input window,
 * e.g. LineByFixedAngle and CircleByFixedRadius.
 */
public class MultiAddParameter extends MultiAdd {

	/**
	 * Assigned in the static block, after the shared error log has been initialised.
	 */
	private static final String[] legalParameterNames;

	static {
		// initialize the shared error log
		SharedErrorLog.getInstance ();
		legalParameterNames = new String[] {
				"algorithms.LineByFixedAngle","algorithms.CircleByFixedRadius"
		};
	}
	
	public static String[] legalParameters () {
		return MultiAddParameter.legalParameterNames;
	}
   	
    
	// the parameter type and value of the algorithm,
	// edited in the input window created in onActivate
	AttributeKey parameterType;
    /**
     * Stays null until onActivate falls back to the algorithm's symbol; while it is null, presses
     * do nothing.
     */
    String parameterValue = null;
    // the last parameter that evaluated; the algorithm is a fresh one after each element
    Complex parameter = new Complex();
    JFrame inputDialog;
  	
    @Override
    public final void onActivate() {
        if (algorithm == null) createAlgorithm ();
        if (null != algorithm) {
    	    algorithm.setContext (dispatcher.construction.getVisitor());
    	    parameterType = ((Measurable)algorithm).getType();
        }	
    	if (parameterValue == null)
    		parameterValue = ((Measurable)algorithm).getSymbol();
    		
    	// Outside sandbox mode the inspector window takes over and no frame is built, leaving
    	// inputDialog null.
    	if (!Preferences.isSandboxed()) {
    		InspectorWindow.showAt(Application.getInstance(), 0);
    		return;
    	}
    	
    	inputDialog = new JFrame(AttributeInspector.titleFor(parameterType));	   
        inputDialog.getContentPane().setLayout(new RowLayout());
        // A copy of the dispatcher's location, passed to the window placer.
        Point on = new Point(dispatcher.location);
        try {
                // The field starts with the current parameterValue, obtained through
                // getAttributeValue.
                ActionableTextInput parameterInput = ComponentFactory.createTextField(getAttributeValue(parameterType, CoordinateFormat.DEFAULT_FORMAT).toString(),20);
                inputDialog.getContentPane().add((Component) parameterInput, "CN");
                parameterInput.addFocusListener(new MultiAddFocusListener(this, parameterInput));		                
                parameterInput.addActionListener(new MultiAddActionListener(this, parameterInput));
        } catch (UnsupportedAttributeException e) {
            System.out.println("e = " + e);
            e.printStackTrace();
            // If the attribute is unsupported, the frame shows an error label instead of an input
            // field.
            inputDialog.getContentPane().add(ComponentFactory.createLabel("INTERNAL ERROR"), "CN");
        }      
        // Placement runs on the AWT thread, and this call waits for it to finish.
        LayoutHelper.runOnAwtAndWait(new MultiAddWindowPlacer(this, on));
    }
    
    @Override
    public final void onDeactivate() {
		// The frame exists only on the sandboxed path of onActivate, hence the null check.
		if (inputDialog != null) {
		    inputDialog.setVisible(false);
		    inputDialog.dispose();
		    inputDialog = null;
		}
        super.onDeactivate();
    }

	@Override
	public final void onMousePressed(MouseEvent e, Vec onLine, ViewPort port) {
		if (parameterValue != null) {
			try {
				// For example, with text "30" the compiled script is prefix + "30" + formula; its
				// double result becomes the real part, with the imaginary part 0.
				String cmsText = ((Measurable)algorithm).getPrefix() + parameterValue + ((Measurable)algorithm).getFormula();
				ScriptResult result = dispatcher.getFormulaFunction("de.telnetec.geometry.formula.CindyScriptCompiler").compile(cmsText,"Parameterizable");
				MathValue computation = result.evaluate();
				Double value = computation.asDouble();
				parameter = new Complex(value.doubleValue(),0.0);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			((Measurable)algorithm).setParameter (parameter);
			super.onMousePressed(e, onLine, port);
			dragging = true;
		}
	}
	
	/**
	 * this stores the parameter attributes (to be modified in the inputDialog)
	 */
	private Vector parameterElements;
	
	/**
	 * this stores the parameter attributes (to be modified in the inputDialog)
	 * {@inheritDoc}
	 */
	@Override
	public final Vector getAttributes () {		
		// Built once, from the algorithm present at the first call; later algorithm instances do
		// not change the list.
		if (parameterElements == null) {
			parameterElements = new Vector();                
            parameterElements.add (((Measurable) algorithm).getType());                 
		}
		return parameterElements;
	}

	/**
	 * sets an attribute value
	 * {@inheritDoc}
	 */
	@Override
	public final void loadAttribute (AttributeKey type, Value value)
					throws LoadException, UnsupportedAttributeException {
		// Keys are matched by id, not by object identity.
		if (type.getId() == parameterType.getId()) {
			parameterValue = value.asString();
		} else {
			super.loadAttribute(type, value);
		}		
	}

	/**
	 * retrieve the value of an attribute
	 * {@inheritDoc}
	 */
	@Override
	public final Object getAttributeValue (AttributeKey type, CoordinateFormat format)
					throws UnsupportedAttributeException {
		if (type.getId() == parameterType.getId()) return parameterValue;
		else return super.getAttributeValue(type, format);
	}

	void applyTextField(ActionableTextInput input) { applyInput(this, input); }

	// stores the text of the input field as parameter value,
	// or lets an interactive control type edit it
	static void applyInput(MultiAddParameter mode, ActionableTextInput input) {
		// Script attribute types edit the algorithm through their own control; any other type
		// stores the raw text, which is evaluated only on the next press.
		if (mode.parameterType instanceof ScriptAttribute) {
			ScriptAttribute control = (ScriptAttribute) mode.parameterType;
			try {
				control.edit(mode.dispatcher, new TextFieldLabel(mode, input), (app.ui.AttributeHolder) mode.algorithm);
				System.out.println(" it's magic!");
			} catch (LoadException ex) {
				ex.printStackTrace();
				// On a load failure parameterValue is left unchanged.
				return;
			}
		} else {
			mode.parameterValue = input.getText();
		}
	}
}
