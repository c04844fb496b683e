/*
 * Adds style and trace attributes to a PGElement. A static list, built once from the inherited
 * defaults plus the style keys, seeds each element's own attribute list. loadAttribute and
 * getAttributeValue map key ids to appearance setters and getters or to the trace fields, and pass
 * any other id on to the parent. Several public keys are aliases of the same objects, so they
 * share one id.
 */
package de.telnetec.geometry;

import app.ui.BooleanControl;
import app.ui.AttributeKey;
import app.ui.DoubleRangeControl;
import app.ui.FontControl;
import app.ui.IntRangeAttribute;
import app.ui.LoadException;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;

import de.telnetec.algorithms.Calculation;
import de.telnetec.algorithms.Text;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.BasePort;
import de.telnetec.ports.PortHandler;

import java.util.Vector;

/**
 * A PGElement that carries style information.
 */
public abstract class StyledElement extends PGElement {

  private static AttributeKey attrVisible = new BooleanControl(2, 17, 1, 7, true);
  public static final AttributeKey attrWidth = new IntRangeAttribute(2, 17, 2, 8, 10, 200, true);
  private static AttributeKey attrHeight = new IntRangeAttribute(2, 17, 3, 9, 1, 10, true);
  private static AttributeKey attrAlpha = new DoubleRangeControl(2, 17, 4, 10, 0.0, 1.0, true);
  public static final AttributeKey attrFrozen = new BooleanControl(2, 19, 5, 11, true);
  public static final AttributeKey attrHidden = new BooleanControl(1, 8, 8, 6, true);
  private static AttributeKey attrLabelVisible = new BooleanControl(1, 8, 4, 270);
  public static final AttributeKey attrLineWidth = new DoubleRangeControl(1, 16, 5, 272, 6.0, 26.0, true);
  public static final AttributeKey attrFilled = new BooleanControl(1, 16, 3, 273, true);
  public static final AttributeKey attrBold = new BooleanControl(1, 16, 4, 274, true);
  public static final AttributeKey attrColor = new FontControl(1, 16, 2, 275, true);
  private static AttributeKey attrLayer = new IntRangeAttribute(2, 19, 10, 296, -31, 31, true);
  public static final AttributeKey attrMovable = new BooleanControl(1, 8, 13, 17, true);
  /** attrFilled under the name the points' and lines' attribute lists use. */
  public static final AttributeKey attrStyle = attrFilled;
  /**
   * The static block below fills this list. The key initializers above it run first, so every key
   * already exists when it is added.
   */
  private static Vector baseAttributes = new Vector();
  /**
   * List of attributes for this element.
   */
  private Vector attributes;

  public StyledElement(Dispatcher ports) {
    super(ports);
  }

  static {
    baseAttributes.addAll(defaultAttributes);
    baseAttributes.add(attrVisible);
    baseAttributes.add(attrWidth);
    baseAttributes.add(attrHeight);
    baseAttributes.add(attrAlpha);
    baseAttributes.add(attrFrozen);
    baseAttributes.add(attrLabelVisible);
    baseAttributes.add(attrColor);
    baseAttributes.add(attrLayer);
  }

  @Override
  public Vector getAttributes() {
    // The list is built on the first call and then cached. attrHidden is added only if the
    // algorithm is a Calculation or a Text at that moment, and a later change of algorithm does
    // not change the list.
    if(this.attributes==null) {
      attributes = new Vector();
      attributes.addAll(baseAttributes);
      if(algorithm instanceof Calculation || algorithm instanceof Text) {
        attributes.add(attrHidden);
      }
    }
    return attributes;
  }
  
  @Override
  public void loadAttribute(AttributeKey attr, Value val) throws LoadException, UnsupportedAttributeException {
    // Each handled id returns at once, and unknown ids reach the parent's loadAttribute at the
    // end.
    switch (attr.getId()) {
      case 6:
        this.appearance.setHidden(val.asBoolean());
        return;
      case 7:
        this.tracing = val.asBoolean();
        return;
      case 8:
        this.traceLength = val.asInt();
        return;
      case 9:
        this.traceInterval = val.asInt();
        return;
      case 10:
        this.traceScale = val.asDouble();
        return;
      case 11:
        this.appearance.setFrozen(val.asBoolean());
        return;
      case 17:
        this.appearance.setMovable(val.asBoolean());
        return;
      case 270:
        this.setVisible(val.asBoolean());
        return;
      case 272:
        this.appearance.setLineWidth(val.asDouble());
        return;
      case 273:
        this.appearance.setFilled(val.asBoolean());
        return;
      case 274:
        this.appearance.setBold(val.asBoolean());
        return;
      case 275:
        this.appearance.setFontName(val.asString());
        return;
      case 296:
        // stored layers are offset by 32
        if (val.asInt() + 32 != this.appearance.getLayer()) {
          // A stored -31 becomes layer 1 and 31 becomes 63. The element is moved only when the
          // layer actually changes, and the ports move it before the appearance records the new
          // layer.
          this.canvas.ports.moveToLayer(this, val.asInt() + 32);
          this.appearance.setLayer(val.asInt() + 32);
          return;
        }
        return;
    }
    super.loadAttribute(attr, val);
  }

  @Override
  public Object getAttributeValue(AttributeKey aid, CoordinateFormat format) throws UnsupportedAttributeException {
    // This mirrors loadAttribute, except that id 15 is only read here; loading id 15 goes to the
    // parent.
    switch (aid.getId()) {
      case 6:
        return this.appearance.isHidden();
      case 7:
        if (this.tracing) {
          return Boolean.TRUE;
        }
        return Boolean.FALSE;
      case 8:
        return this.traceLength;
      case 9:
        return this.traceInterval;
      case 10:
        return this.traceScale;
      case 11:
        return this.appearance.isFrozen();
      case 15:
        return this.appearance.getOption();
      case 17:
        return this.appearance.isMovable();
      case 270:
        return this.isVisible();
      case 272:
        return this.appearance.getLineWidth();
      case 273:
        return this.appearance.isFilled();
      case 274:
        return this.appearance.isBold();
      case 275:
        return this.appearance.getFontName();
      case 296:
        // This undoes the offset of 32, so layer 32 reads back as 0.
        return this.appearance.getLayer() - 32;
    }
    return super.getAttributeValue(aid, format);
  }

  @Override
  public BasePort createRenderer(PortHandler provider) {
    // Rendering goes to the handler's styled port unless a subclass overrides this.
    return provider.createStyledPort(this);
  }

  // The keys under the names the style defaults (app.ui.StyleDefaults) apply them by: labels 270,
  // pinning 17, italic 273.
  public static final AttributeKey attrLabels = attrLabelVisible;
  /**
   * These aliases are the same key objects, so attrPinning shares attrMovable's id, and attrItalic
   * shares the id of attrFilled and attrStyle.
   */
  public static final AttributeKey attrPinning = attrMovable;
  public static final AttributeKey attrItalic = attrFilled;
}
