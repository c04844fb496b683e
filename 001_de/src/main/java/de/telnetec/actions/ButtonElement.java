package de.telnetec.actions;

import app.replay.ActionButton;
import app.replay.AttributeSupport;
import app.replay.ButtonFactory;
import app.replay.LineStyle;
import app.replay.ParameterException;
import app.replay.ParameterInfo;
import app.replay.ParameterValue;
import app.replay.ToolComponent;
import app.replay.ToolItem;

import de.telnetec.geometry.GeometryView;
import de.telnetec.geometry.LabelContext;

import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

class ButtonElement implements ToolItem {

  /**
   * A button has no children; each call returns a new empty vector.
   */
  public Vector getChildren() { return new Vector(0);	}
  public void setAttribute(de.telnetec.geometry.Attribute key, de.telnetec.geometry.Attribute value) { AttributeSupport.setAttribute
    (this, key, value); }
  public void setAttribute(String key, String value) { AttributeSupport.setAttribute(this, key, value); }
  /**
   * Every line style is rejected with ParameterException, which matches the empty list from
   * getParameters.
   */
  public void setParameter(LineStyle s, ParameterValue val) throws ParameterException {
    switch (s.getId()) {
    default: throw new ParameterException(this, s, val);
    }
  }

  /**
   * Reading a parameter fails the same way for every line style.
   */
  public Object getParameter(LineStyle s, LabelContext ctx) throws ParameterException {
    switch (s.getId()) {
    default: throw new ParameterException(this, s, null);
    }
  }
  public ParameterInfo[] getParameters() { return NO_PARAMETERS; }
  /**
   * Attaching to or detaching from a view needs no work for a button.
   */
  public void attachTo(GeometryView g) {}
  public void detachFrom(GeometryView g) {}


  private ActionButton button;
  public ButtonElement(String text, String name, ActionListener l) {
    button = ButtonFactory.createButton(text, name);
    button.addActionListener(l);
  }

  public ToolComponent getComponent() {
    return button;
  }
  /**
   * These casts assume the button from ButtonFactory also implements the mouse listener
   * interfaces; if not, they throw ClassCastException.
   */
  public MouseListener getMouseListener() {
    return (MouseListener) button;
  }
  public MouseMotionListener getMouseMotionListener() {
    return (MouseMotionListener) button;
  }

}
