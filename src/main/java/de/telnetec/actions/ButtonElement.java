/*
 * Wraps a button from ComponentFactory as an inspector target with no attributes and no children.
 * Each attribute load or read reaches only the default branch and throws
 * UnsupportedAttributeException, and the listener and reset methods do nothing. The object
 * therefore only supplies the button and routes its presses to the listener given to the
 * constructor.
 */
package de.telnetec.actions;

import app.ui.ActionControl;
import app.ui.AttributeHolder;
import app.ui.AttributeKey;
import app.ui.AttributeLoader;
import app.ui.ComponentFactory;
import app.ui.InspectorTarget;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;
import app.ui.Widget;

import de.telnetec.geometry.AttributeListener;
import de.telnetec.geometry.ValueEvent;
import de.telnetec.geometry.CoordinateFormat;

import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

class ButtonElement implements InspectorTarget {

  public AttributeHolder[] getChildren() { return NO_CHILDREN;	}
  public void setAttribute(ValueEvent key, ValueEvent value) { AttributeLoader.applyAttribute
    (this, key, value); }
  public void setAttributeByName(String key, String value) { AttributeLoader.applyAttributeByName(this, key, value); }
  public void loadAttribute(AttributeKey s, Value val) throws UnsupportedAttributeException {
    switch (s.getId()) {
    default: throw new UnsupportedAttributeException(this, s, val);
    }
  }

  public Object getAttributeValue(AttributeKey s, CoordinateFormat ctx) throws UnsupportedAttributeException {
    switch (s.getId()) {
    default: throw new UnsupportedAttributeException(this, s, null);
    }
  }
  public Vector getAttributes() { return new Vector(0); }
  public void addListener(AttributeListener g) {}
  public void removeListener(AttributeListener g) {}
  public void reset() {}


  private ActionControl button;
  public ButtonElement(String text, String name, ActionListener l) {
    button = ComponentFactory.createButton(text, name);
    button.addActionListener(l);
  }

  public Widget getEditorComponent() {
    return button;
  }
  /**
   * The cast succeeds only if the button from ComponentFactory also implements MouseListener, or
   * else a ClassCastException is thrown; the same holds for the motion listener below.
   */
  public MouseListener getMouseListener() {
    return (MouseListener) button;
  }
  public MouseMotionListener getMouseMotionListener() {
    return (MouseMotionListener) button;
  }

}
