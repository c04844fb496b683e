/*
 * A segment between two homogeneous points, together with the line through them, which is kept in
 * line. updateImage recomputes that line from the endpoints, and isAnimated, drawAt and the
 * listener methods read it, so updateImage must run after an endpoint moves. The formula names
 * begin/a and end/b resolve to the first and second sub-element. Scripts and appearance are
 * written through the arrow-style view created in the constructor.
 */
package de.telnetec.geometry;

import app.ui.ScriptWriter;
import app.ui.StyleDefaults;

import de.telnetec.geometry.formula.FormulaContext;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vector2;
import de.telnetec.ports.ArrowStyle;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.BasePort;
import de.telnetec.ports.PortHandler;
import de.telnetec.ports.ViewPort;

import java.io.PrintWriter;
import java.util.Vector;

public final class LineSegment extends LineElement {

  public Vec startPoint;
  public Vec endPoint;

  public Vec line = new Vec(0.0, 0.0, 1.0);
  private Vec lineCopy = new Vec(0.0, 0.0, 0.0);

  private Vec startCopy = new Vec(0.0, 0.0, 0.0);
  private Vec endCopy = new Vec(0.0, 0.0, 0.0);

  /**
   * This field is static, so every segment writes into the same Vec. drawAt maps it to screen
   * coordinates in erg before returning and keeps nothing in it.
   */
  private static Vec scratchPoint = new Vec(0.0, 0.0, 0.0);
  public boolean flagged = false;
  private Vec scratchVec2 = new Vec(0.0, 0.0, 0.0);
  private Complex distanceSum = new Complex();
  private Complex scratchComplex = new Complex();
  
  
  public final Vector getAttributes() {
    if(this.attributes2==null) {
      // The list is built once from the parent's list with clipping removed, then cached in
      // attributes2.
      attributes2 = super.getAttributes();
      attributes2.remove(clipping);
    }
    return this.attributes2;
  }
  
  public LineSegment(Dispatcher ports) {
    super(ports);
    view = new ArrowStyle(this, 0, 0, 0, 0);
  }
  
  public final int getAttributeCode(String name) {
    // fillFormulaValue turns codes 39 and 40 back into sub-elements 0 and 1.
    if(name.equals("begin") || name.equals("a"))
      return 39;
    if(name.equals("end") || name.equals("b"))
      return 40;
    return super.getAttributeCode(name);
  }
    
  public final void fillFormulaValue(int code, FormulaContext result) {
    switch(code) {
      case 39:
        result.result = getSubElements()[0];
        break;
      case 40:
        result.result = getSubElements()[1];
        break;
      default:
        super.fillFormulaValue(code, result);
    }
  }

  
  public final Vec getStartPoint() {
    return startPoint;
  }
  
  public final Vec getEndPoint() {
    return endPoint;
  }
  
  public final void updateImage() {
    // The endpoints' real z parts are passed along with the points, and the joined line is
    // normalized in place.
    this.line.join(startPoint, endPoint, startPoint.zRe, endPoint.zRe).normalize();
  }

  public final boolean isAnimated() {
    if(this.line == null || this.line.isDegenerate()) return false;
    this.lineCopy.set(this.line).dehomogenize();
    this.startCopy.set(this.startPoint).dehomogenize();
    this.endCopy.set(this.endPoint).dehomogenize();

    // This is true only when the dehomogenized line lies outside the endpoints' range in both x
    // and y, with both products at or below -1e-9. With ends at x 0 and 10, an x of 15 gives
    // (0-15)*(15-10) = -75, which is outside; an x of 5 gives 25, which is inside.
    return !(((this.startCopy.xRe - this.lineCopy.xRe) * (this.lineCopy.xRe - this.endCopy.xRe) > -1e-09) || ((this.startCopy.yRe - this.lineCopy.yRe) * (this.lineCopy.yRe - this.endCopy.yRe) > -1e-09));
  }

  public final boolean isCompatibleWith(PGElement element) {
    // Endpoints are matched in either order, so AB and BA count as the same segment.
    return element instanceof LineSegment ? (this.startPoint.isSame(((LineSegment)element).startPoint) && this.endPoint.isSame(((LineSegment)element).endPoint)) || (this.endPoint.isSame(((LineSegment)element).startPoint) && this.startPoint.isSame(((LineSegment)element).endPoint)) : false;
  }
  
  public final boolean canAttachTo(PGElement algorithm) {
    return (this.segmentsAreFine && super.canAttachTo(algorithm));
  }

  public final String getSuffix(CoordinateFormat format) {
    return "_";
  }


  public final void writeAppearanceScript(PrintWriter writer) {
    super.writeAppearanceScript(writer);
    this.getView().writeAppearance(writer, this.toString());
  }
  
  public final void writeScript(PrintWriter writer, ScriptWriter visitor) {
    super.writeScript(writer, visitor);
    this.view.writeScript(writer, this.toString());
  }
  
  
  public final String setArrowType(Complex c,Complex x,Complex wid,Complex l){
    this.getView().setArrow(c,x,wid,l);
    return this.getView().toString();
  }
  
  public final boolean transformVecBack(Vec dir) {
    // Four determinants are multiplied, each pairing an endpoint with the coordinates and with
    // either their cross product with Vec.REFERENCE or dir. The method returns true when the real
    // part of the product is below 1e-7, which includes every negative product.
    this.scratchVec2.cross(this.coordinates, Vec.REFERENCE);
    this.distanceSum.determinant(this.startPoint, this.coordinates, this.scratchVec2);
    this.scratchComplex.determinant(this.startPoint, this.coordinates, dir);
    this.distanceSum.multiply(this.scratchComplex);
    this.scratchComplex.determinant(this.endPoint, this.coordinates, this.scratchVec2);
    this.distanceSum.multiply(this.scratchComplex);
    this.scratchComplex.determinant(this.endPoint, this.coordinates, dir);
    this.distanceSum.multiply(this.scratchComplex);
    if(this.distanceSum.re < 1e-07) 
      return true;
    return false;
  }
  

  public final String getTypeCode() {
    return "S";
  }
  
  public final void loadAppearance(StyleDefaults comm) {
    super.loadAppearance(comm);
    comm.applyArrow(this.getView());
  }
  
  public final void addListener(ElementCollector visitor) {
    super.addListener(visitor);
    visitor.add(this.line);
  }
  
  public final void removeListener(ElementCollector visitor) {
    super.removeListener(visitor);
    visitor.remove(this.line);
  }
  
  public final BasePort createRenderer(PortHandler provider) {
    return provider.createSegmentPort(this);
  }
  
  public final void drawAt(double lambda, Vector2 erg, ViewPort vp) {
    // The endpoints are weighted by 1 - lambda and lambda, so lambda 0.5 gives each end 0.5. The
    // point is normalized for display before it is mapped to screen coordinates.
    scratchPoint.interpolate(Vec.BASE, this.startPoint, this.endPoint, this.line, 1.0 - lambda, lambda).normalizeForDisplay();
    vp.toScreen(scratchPoint, erg);
  }

  /** the carrying line (position) and the middle point (line) under the names the steps use. */
  public Vec carrier = position;
  /**
   * Field initializers run in textual order, so probeA holds the same Vec object as line. carrier
   * holds whatever position refers to when this field is initialized.
   */
  public Vec probeA = line;

  /**
   * Whether v, a point on the carrying line, lies between the two endpoints (ends included): in x
   * and in y it is not outside the endpoints' range.
   */
  public final boolean contains(Vec v) {
    if(v == null || v.isDegenerate()) return false;
    this.lineCopy.set(v).dehomogenize();
    this.startCopy.set(this.startPoint).dehomogenize();
    this.endCopy.set(this.endPoint).dehomogenize();
    // This test uses >= -1e-9 where isAnimated uses a strict test, so points on an end count as
    // inside. With ends (0,0) and (10,0), v = (5,0) gives an x product of 25 and a y product of 0,
    // so the result is true; v = (12,0) gives -24, so the result is false.
    return !(((this.startCopy.xRe - this.lineCopy.xRe) * (this.lineCopy.xRe - this.endCopy.xRe) < -1e-09) || ((this.startCopy.yRe - this.lineCopy.yRe) * (this.lineCopy.yRe - this.endCopy.yRe) < -1e-09));
  }

  /** Whether the segment is a knife: its view draws it as a cut of the drawing plane. */
  public boolean cut = false;

  /** The middle of a cut, as its view computed it from the two ends. */
  public Vec middle = new Vec(0.0, 0.0, 0.0);
}
