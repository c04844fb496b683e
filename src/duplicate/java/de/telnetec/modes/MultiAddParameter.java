/*
 * Extends the two-point construction for algorithms that take a numeric parameter, entered as
 * text. On deactivation the algorithm is prepared and the parameter text is set to the algorithm's
 * default. In embedded mode an input dialog then opens with a text field; its listeners send edits
 * back through access$000 to applyTextField. On each press the text is evaluated by a script
 * compiler plugin and set as a real Complex parameter before MultiAdd's press logic runs.
 * getProperty and setProperty expose the same text under the algorithm's style key.
 */
package de.telnetec.modes;

import common.Dialogs;
import common.EvaluationException;
import common.GuiUtil;
import common.InputDialog;
import app.replay.LineStyle;
import app.replay.Log;
import common.Messages;
import app.replay.ParameterException;
import common.PropertyEditors;
import common.PropertyValue;
import common.ScriptableProperty;
import app.replay.Settings;
import common.TextInput;
import common.WindowLayout;

import de.telnetec.Application;
import de.telnetec.algorithms.ParameterAlgorithm;
import de.telnetec.geometry.ConstructionContext;
import de.telnetec.geometry.LabelContext;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.DrawContext;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class MultiAddParameter extends MultiAdd {
  /**
   * A separate logger for this subclass.
   */
  private static final Log log2 = Log.forName("de.telnetec.modes.MultiAddParameter");

  private static final String[] legalAlgorithms2 = {
    "algorithms.LineByFixedAngle",
    "algorithms.CircleByFixedRadius"
  };

  // these fields provide the interactive parameter input
  private Vector parameterElements; // the properties offered for editing
  private LineStyle parameterDescriptor; // describes the parameter property
  private String parameterValue; // the text typed for the parameter
  
  /**
   * Hides MultiAdd's static legalParameters, so the mode offers only the parameterised algorithms.
   */
  public static String[] legalParameters() {
    return legalAlgorithms2;
  }
  
  // Use the algorithm's default parameter text if none was typed
  public void initParameterValue() {
    // Only fills an empty value. It casts algorithm to ParameterAlgorithm, so an algorithm must
    // exist first.
    if (parameterValue == null) {
      parameterValue = ((ParameterAlgorithm) algorithm).getAngleLabel();
    }
  }

  @Override
  public void mousePressed(MouseEvent e, Vec v, DrawContext g2w) {
    // A press is ignored entirely while no parameter text is set, so onDeactivate or setProperty
    // must have run before it.
    if(parameterValue != null) {
      try {
        // The variable name, the typed text and the formula are joined with no separator into one
        // script.
        String input = ((ParameterAlgorithm) algorithm).getVariableName()
                + parameterValue
                + ((ParameterAlgorithm) algorithm).getFormula();
        int count = 1;

        // If compiling or evaluating fails, the trace is printed and the press goes on with the
        // algorithm's previous parameter.
        Double value = view.getPlugin("de.telnetec.geometry.formula.CindyScriptCompiler").compile(input, "Parameterizable").evaluate().getDouble();

        Complex angle = new Complex(value.doubleValue(), 0.);
        ((ParameterAlgorithm) algorithm).setParameter(angle);
      } catch(Exception eval) {
        eval.printStackTrace();
      }
      
      super.mousePressed(e, v, g2w);
      // Set after the press so the commit branch of MultiAdd's mouseDragged runs without waiting
      // for a release.
      dragged = true;
    }
  }
  
  /**
   * Kept so onFinish can hide and dispose the dialog.
   */
  InputDialog inputDialog;
  @Override
  public void onDeactivate() {
    // Does not call super.onDeactivate, so MultiAdd's rebuild from the selection does not run for
    // this mode.
    if (algorithm == null) {
      createAlgorithm();
    }
    if (algorithm != null) {
      ConstructionContext geometryHelper = view.construction.getContext();
      algorithm.setGeometryHelper(geometryHelper);
      parameterDescriptor = ((ParameterAlgorithm) algorithm).getStyle();
    }

    initParameterValue();

    // show an input field for the parameter
    if (Settings.isEmbedded() == false) {
      Messages.show(Application.getInstance(), 0);
      return;
    }
    LineStyle descriptor = parameterDescriptor;

    // create input dialog and set position
    inputDialog = Dialogs.createDialog(PropertyEditors.getTitle(descriptor));
    inputDialog.applyLayout(new WindowLayout());
    // The mouse location at activation is copied and later handed to the delayed window placer.
    final Point position = new Point(view.mouseLocation);

    try {
      // The field starts with the current parameter text from getProperty and is 20 columns wide.
      // If getProperty fails, an error label takes the field's place.
      TextInput field = Dialogs.createTextField(getProperty(descriptor, LabelContext.EDIT).toString(), 20);
      inputDialog.addField("CN", field);
      
      field.addFocusListener(new MultiAddFocusListener(this,field));
      field.addActionListener(new MultiAddActionListener(this,field));
      
    } catch (ParameterException e) {
      System.out.println("e = " + e);
      e.printStackTrace();
      inputDialog.addField("CN", Dialogs.createLabel("INTERNAL ERROR"));
    }

    // Placement is deferred through runDelayed, after the dialog has been built.
    GuiUtil.runDelayed(new MultiAddWindowPlacer(this,position));
  }

  // this will be called to hide the formula field
  @Override
  public void onFinish() {
    // Disposes the dialog and drops the reference, so a second call does nothing.
    if(inputDialog != null) {
      inputDialog.setVisible(false);
      inputDialog.dispose();
      inputDialog = null;
    }
    super.onFinish();
  }

  private void applyTextField(TextInput field) {
    // A scriptable descriptor applies the field to the algorithm itself; any other descriptor only
    // stores the raw text for the next press.
    if(parameterDescriptor instanceof ScriptableProperty) {
      ScriptableProperty scriptable = (ScriptableProperty) parameterDescriptor;
      try {
        scriptable.apply(view, new TextFieldLabel(this, field), algorithm);
        
        System.out.println(" it's magic!");
        
      } catch (EvaluationException e1) {
        e1.printStackTrace();
      }
    } else {
      setParameterValue(field.getText());
    }
  }

  @Override
  public Vector getMenuEntries() {
    // Built once, from the style of the algorithm present at that moment.
    if(parameterElements == null) {
      parameterElements = new Vector();
      parameterElements.add(((ParameterAlgorithm) algorithm).getStyle());
    }
    return parameterElements;
  }

  @Override
  public void setProperty(LineStyle descriptor, PropertyValue syntaxTree) throws ParameterException, EvaluationException {
    // Only the parameter descriptor's key is handled here; other keys go to the superclass.
    if(descriptor.getKey() == parameterDescriptor.getKey()) {
      setParameterValue(syntaxTree.getText());
    } else {
      super.setProperty(descriptor, syntaxTree);
    }
  }

  @Override
  public Object getProperty(LineStyle descriptor, LabelContext context) throws ParameterException {
    if(descriptor.getKey() == parameterDescriptor.getKey()) {
      return parameterValue;
    } else {
      return super.getProperty(descriptor, context);
    }
  }

  private void setParameterValue(String text) {
    this.parameterValue = text;
  }

  /**
   * Static forwarder that lets the field's listener classes in this package reach the private
   * applyTextField.
   */
  static void access$000(MultiAddParameter parameter, TextInput field) {
    parameter.applyTextField(field);
  }
}
