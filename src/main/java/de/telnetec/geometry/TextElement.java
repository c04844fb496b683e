/*
 * An element showing a text whose content lives in its TextualAlgorithm. It also holds the flags
 * enabled, armed and pressed, an int type that is also returned as the text width, docking, and an
 * optional script. Attribute ids from saved files are handled in loadAttribute and
 * getAttributeValue. Formula names map through getAttributeCode to codes that fillFormulaValue
 * reads and setAttributeValue writes. Position travels as a list of two numbers in dock-local
 * coordinates when the algorithm has a dock, and otherwise with y negated; most setters
 * recalculate the algorithm so the shown text follows.
 */
package de.telnetec.geometry;

import app.ui.BooleanControl;
import app.ui.ConstructionFiles;
import app.ui.AttributeKey;
import app.ui.IntRangeAttribute;
import app.ui.LoadException;
import app.ui.ScriptCompiler;
import app.ui.ScriptResult;
import app.ui.ScriptWriter;
import app.ui.StringAttribute;
import app.ui.StringAttributeReadWriteFlag;
import app.ui.StyleDefaults;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;

import de.telnetec.algorithms.Calculation;
import de.telnetec.algorithms.TextualAlgorithm;
import de.telnetec.geometry.formula.FormulaList;
import de.telnetec.geometry.formula.FormulaContext;
import de.telnetec.geometry.formula.StringValue;
import de.telnetec.math.BooleanValue;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.BasePort;
import de.telnetec.ports.PortHandler;
import de.telnetec.ports.ViewPort;

import java.io.PrintWriter;
import java.util.Vector;

public class TextElement extends AbstractDockablePG {

  /**
   * getSuffix and formula code 34 show this field. Only setText(String) writes it; the other text
   * setters change the algorithm's text.
   */
  public String text = "_";
  private String script = "";
  /**
   * compileScript sets this, and drawScript recompiles before each use, so there it always matches
   * script.
   */
  private ScriptResult compiled;
  private Vector attributes;
  private static AttributeKey attrDisplayed = new BooleanControl(1, 15, 2, 237, true);
  private static AttributeKey attrSize = new IntRangeAttribute(1, 15, 201, 238, 0, 300, true);
  private static AttributeKey attrEnabled = new BooleanControl(0, 5, 301, 240, true);
  private static AttributeKey attrText = new StringAttributeReadWriteFlag(0, 5, 303, 242, true);
  private static AttributeKey attrPressed = new BooleanControl(0, 5, 302, 241, true);
  private static AttributeKey attrPosition = new StringAttribute(0, 0, 4, 245);
  private ScriptCompiler compiler;
  protected String caption;

  public TextElement(Dispatcher ports) {
    super(ports);
    this.setMode(0);
  }

  final public Vector getAttributes() {
    // The list is cached on the first call: the parent's list with the text keys appended in this
    // order.
    if (this.attributes == null) {
      this.attributes = super.getAttributes();
      this.attributes.add(AttributeKey.HEADER);
      this.attributes.add(AttributeKey.FILL_OPACITY);
      this.attributes.add(AttributeKey.DEPRECATED_B);
      this.attributes.add(AttributeKey.LINE_WIDTH);
      this.attributes.add(attrDisplayed);
      this.attributes.add(attrSize);
      this.attributes.add(attrEnabled);
      this.attributes.add(attrText);
      this.attributes.add(attrPressed);
      this.attributes.add(attrPosition);
      this.attributes.add(attrLineWidth);
      this.attributes.add(attrFilled);
      this.attributes.add(attrBold);
    }
    return this.attributes;
  }
  private boolean armed;
  private Vec tmpPoint = new Vec(0.0, 0.0, 0.0);
  private Complex tmpComplex = new Complex();

  public final boolean getArmed() {
    return this.armed;
  }

  public final void setArmed(boolean b) {
    this.armed = b;
  }
  private boolean enabled;

  public final boolean getEnabled() {
    return this.enabled;
  }

  public final void setEnabled(boolean b) {
    this.enabled = b;
  }

  public final boolean getPressed() {
    return this.pressed;
  }

  public final void setPressed(boolean b) {
    this.pressed = b;
  }
  private boolean pressed;

  public final int getType() {
    return this.type;
  }

  public final void setType2(int type) {
    this.type = type;
  }
  int type;

  final public void loadAttribute(AttributeKey attr, Value val) throws LoadException, UnsupportedAttributeException {
    switch (attr.getId()) {
      case 237:
        this.appearance.setDisplayed(val.asBoolean());
        return;
      case 238:
        this.type = val.asInt();
        return;
      case 240:
        this.enabled = val.asBoolean();
        this.algorithm.recalculate();
        return;
      case 241:
        this.pressed = val.asBoolean();
        this.algorithm.recalculate();
        return;
      case 242:
        this.compileScript(val.asString());
        return;
      case 245:
        this.setCalculationText(val.asString());
        return;
      case 272:
      case 273:
      case 274:
      case 275:
        // There is no return here, so after recalculating, ids 272 to 275 are also passed on to
        // the parent's loadAttribute.
        this.algorithm.recalculate();
    }
    super.loadAttribute(attr, val);
  }

  public final void compileScript(String s) {
    script = s;
    // The compiler is looked up by class name on every call, and the source is compiled under this
    // element's name.
    compiler = this.canvas.getFormulaFunction("de.telnetec.geometry.formula.CindyScriptCompiler");
    compiled = compiler.compile(s, this.name);
  }

  public final String getScript() {
    return this.script;
  }
  
  final public Object getAttributeValue(AttributeKey aid, CoordinateFormat format) throws UnsupportedAttributeException {
    switch (aid.getId()) {
      case 237:
        return this.appearance.isDisplayed();
      case 238:
        return this.type;
      case 240:
        return this.enabled;
      case 241:
        return this.pressed;
      case 242:
        return this.script;
      case 245:
        // The cast requires a TextualAlgorithm. The value read is the algorithm's text, not the
        // text field.
        return ((TextualAlgorithm) this.algorithm).getText();
      case 272:
        return this.appearance.getLineWidth();
    }
    return super.getAttributeValue(aid, format);
  }

  @Override
  final public boolean isCompatibleWith(PGElement e) {
    return false;
  }

  @Override
  final public boolean canAttachTo(PGElement algorithm) {
    return false;
  }

  @Override
  final public void writeScript(PrintWriter output2, ScriptWriter t) {
    super.writeScript(output2, t);

    // setText is written before setType, and setType only for a Calculation, so loading applies
    // the text first.
    output2.println(this + ".setText(" + ConstructionFiles.quote(((TextualAlgorithm) this.algorithm).getText()) + ");");
    if (this.algorithm instanceof Calculation) {
      output2.println(this + ".setType(" + ((Calculation) this.algorithm).getMode() + ");");
    }
    writeDockingScript(output2);
  }

  public void setType(Complex c) {
    ((Calculation) this.algorithm).setMode((int) c.re);
    // The real part is truncated to an int, so 2.7 selects mode 2, and the algorithm must be a
    // Calculation for the cast above.
    this.algorithm.recalculate();
  }

  public void setWidth(Complex c) {
  }

  public void setCalculationText(String s) {
    ((TextualAlgorithm) this.algorithm).setText(s);
    // This changes the algorithm's text, not the text field, and recalculates so outputs follow.
    this.algorithm.recalculate();
  }

  public void setText(ValueEvent s) {
    this.setCalculationText(s.text);
  }

  /** Sets the shown text itself (the steps that keep their own text, e.g. TrFunction). */
  public void setText(String s) {
    this.text = s;
  }

  @Override
  final public String getSuffix(CoordinateFormat format) {
    return text;
  }

  @Override
  final public void loadAppearance(StyleDefaults comm) {
    this.appearance = comm.createTextStyle();
  }

  @Override
  final public String getTypeCode() {
    return "Text";
  }

  public final ComplexValue findLabelElement() {
    // Returns the first output that is a ComplexValue, or null when there is none.
    PGElement[] successors = this.algorithm.getOutputs();
    for (PGElement successor : successors) {
      if (successor instanceof ComplexValue) {
        return (ComplexValue) successor;
      }
    }
    return null;
  }

  public BasePort createRenderer(PortHandler provider) {
    return provider.createTextPort(this);
  }

  public int getAttributeCode(String name) {
    // val and text both map to code 34, so either name reads and writes the same text.
    if (name.equals("val")) {
      return 34;
    }
    if (name.equals("text")) {
      return 34;
    }
    if (name.equals("pressed")) {
      return 42;
    }
    if (name.equals("xy")) {
      return 1;
    }
    return super.getAttributeCode(name);
  }

  public void fillFormulaValue(int code, FormulaContext result) {
    result.result = null;
    switch (code) {
      case 1:
        result.result = new FormulaList();
        FormulaList list = (FormulaList) result.result;
        Vec tmpPoint2 = this.tmpPoint;
        tmpPoint2.set(this.position);
        // With a dock, the point is first made dock-local and y is negated here, so the list below
        // shows the local y unchanged. Without a dock, only the list's own negation applies.
        // Position (3, 4, 1) without a dock gives [3, -4]; dock-local (3, 4, 1) gives [3, 4].
        if (this.algorithm.getDock() != null) {
          this.algorithm.getDock().toLocal(this.tmpPoint);
          this.tmpPoint.yRe = -this.tmpPoint.yRe;
          this.tmpPoint.yIm = -this.tmpPoint.yIm;
        }
        tmpPoint2.set(this.tmpPoint);
        this.tmpComplex.set(this.tmpPoint.xRe, this.tmpPoint.xIm);
        // Each coordinate is divided by z, so a point (6, 8, 2) gives an x of 3.
        this.tmpComplex.divide(this.tmpPoint.zRe, this.tmpPoint.zIm);
        list.add(new Complex(this.tmpComplex));
        this.tmpComplex.set(-this.tmpPoint.yRe, -this.tmpPoint.yIm);
        this.tmpComplex.divide(this.tmpPoint.zRe, this.tmpPoint.zIm);
        list.add(new Complex(this.tmpComplex));
        break;
      case 34: {
        result.result = result.getTextResult();
        StringValue text = (StringValue) result.result;
        text.setText(this.text);
        break;
      }
      case 42: {
        result.result = result.getBooleanResult();
        BooleanValue bool = (BooleanValue) result.result;
        // This is true only when the element is both enabled and armed; pressed plays no part.
        bool.value = this.enabled ? this.armed ? true : false : false;
        break;
      }
      default:
        super.fillFormulaValue(code, result);
    }
  }

  /**
   * Without a dock, para has its y negated, matching the list read in fillFormulaValue. With one,
   * it is standardized and then converted from dock-local coordinates in place.
   */
  private void sendPosition(Vec para) {
    if (this.algorithm.getDock() != null) {
      para.standardize();
      this.algorithm.getDock().fromLocal(para);
    } else {
      para.yRe = -para.yRe;
      para.yIm = -para.yIm;
    }
  }

  public void setAttributeValue(int code, MathValue value, Construction helper) {
    switch (code) {
      case 1:
        // Only lists with type code 14 are taken. The list is tried first as a Vec2 and then as a
        // Vec.
        if (value == null || value.typeCode() != 14) {
          return;
        }
        Vec2 vec2 = ((FormulaList) value).toVec2();
        if (vec2 != null) {
          tmpPoint.setFrom(vec2);
          this.tmpPoint.standardize();
          // Without a dock, sendPosition negates y again, undoing the negation fillFormulaValue
          // applies. With a dock, it converts the point from dock-local coordinates instead.
          this.sendPosition(this.tmpPoint);
          position.set(this.tmpPoint);
          this.algorithm.recalculate();
          return;
        }
        Vec vec = ((FormulaList) value).toVec();
        if (vec != null) {
          this.tmpPoint.set(vec);
          this.tmpPoint.standardize();
          this.sendPosition(this.tmpPoint);
          position.set(this.tmpPoint);
          this.algorithm.recalculate();
        }
        return;

      case 34:
        // Undefined values are ignored. Other values are formatted by the canvas's event handler
        // into the algorithm's text.
        if (!value.isUndefined()) {
          this.setCalculationText(value.format(this.canvas.eventHandler));
        }
        return;

      case 42:
        // Only booleans set armed; any other value is dropped without notice.
        if (value.typeCode() != MathValue.BOOLEAN) {
          return;
        }
        this.armed = ((BooleanValue) value).value;
        return;
    }
    super.setAttributeValue(code, value, helper);
  }

  public void setLabelFor(ValueEvent e) {
    // The text deletes itself from the canvas after notifying the event's element, so it must not
    // be used after this call.
    Dispatcher.notifyElement(e.element);
    this.canvas.deleteElement(this);
  }

  public String setAppearance(Complex r, Complex b, Complex e, Complex c, Complex rot, Complex pars, BooleanValue a0, BooleanValue a1) {
    // The first argument is replaced by Complex.DEFAULT_VALUE, so a text ignores r.
    return super.setAppearance(Complex.DEFAULT_VALUE, b, e, c, rot, pars, a0, a1);
  }

  final public boolean supportsSnapping() {
    return true;
  }

  public final void drawScript(ViewPort vp) {
    // Null or empty scripts draw nothing. Otherwise the script is recompiled, given the view port
    // and evaluated, and then displayUpdater is asked to refresh the canvas.
    if (this.script == null || "".equals(this.script)) {
      return;
    }
    this.compileScript(this.script);
    this.compiler.setProvider(vp);
    this.compiled.evaluate();
    this.canvas.renderMode(3);
    Dispatcher.displayUpdater.refresh(this.canvas);
  }

  public final void setCaption(String text) {
    this.caption = text;
  }

  /** how the text is placed (its dock mode); an edited text keeps it */
  public final int getTextStyle() {
    return getDockMode();
  }

  public final void setTextStyle(int style) {
    setDockMode(style);
  }

  /** the edge of the view the text is docked to; an edited text keeps it */
  public final int getAlignment() {
    return getDockEdge();
  }

  public final void setAlignment(int edge) {
    setDockEdge(edge);
  }

  /** the smallest width of the text's box in pixels (its type; the text views' name) */
  public final int getTextWidth() {
    // The width is the same int that loadAttribute id 238 and setType2 set.
    return getType();
  }

  /** the pieces of the text as the text step parsed them */
  public java.util.ArrayList parsed;

  /** set on the texts a Calculation makes, and on editable texts */
  public boolean computed, editable;

  public void setWidth(int w) {
    // Wraps w as a Complex with imaginary part 0 for the Complex overload, so 120 becomes 120 +
    // 0i.
    setWidth(new Complex(w, 0));
  }
}
