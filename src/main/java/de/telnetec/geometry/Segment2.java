package de.telnetec.geometry;

import app.ui.AttributeKey;
import app.ui.HtmlWriter;
import app.ui.LoadException;
import app.ui.Preferences;
import app.ui.ReadOnlyStringAttribute;
import app.ui.ScriptWriter;
import app.ui.SharedErrorLog;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;

import de.telnetec.math.BooleanValue;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.BasePort;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PortHandler;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * A drawable element whose state is a position vector and a label projector; the position alone
 * decides label-only, traceable and attach behaviour.
 */
public class Segment2 extends StyledElement {
   private static final SharedErrorLog log;
   static {
      log = SharedErrorLog.getInstance();
      ReadOnlyStringAttribute control = new ReadOnlyStringAttribute(0, 0, 21, 2);
      lineControl = control;
      new ReadOnlyStringAttribute(0, 0, 22, 3);
      // Read once when the class loads; when false, canAttachTo refuses every Segment target, so
      // later preference changes take no effect until restart.
      segmentsAreFine = Preferences.getBooleanOrDefault("cinderella.segmentsAreFine", true);
   }

   public Vec position;
   /** position under the names the modes read it by: the same object. */
   public Vec coords, pos, coordinates, vec, vector, probeA;
   public Projector label;
   /** label under the name the label drag reads it by: the same object. */
   public Projector labelPosition;
   private Vector cachedMembers;
	private static AttributeKey lineControl;

	protected static boolean segmentsAreFine;

	public Vec getPosition() {
		return position;
	}

	public Segment2(Dispatcher dispatcher) {
		super(dispatcher);
		position = new Vec(0,0,0);
		coords = pos = coordinates = vec = vector = probeA = position;
		label = new Projector(this);
		labelPosition = label;
	}


	/**
	 * Returns the attribute controls of this element, built once and cached.
	 */
	@Override
	public Vector getAttributes() {
		// Built on the first call and then reused; the same Vector is returned each time, so a
		// caller that modifies it changes every later result.
		if (cachedMembers == null) {
			cachedMembers = super.getAttributes();
			cachedMembers.add(lineControl);
			cachedMembers.add(attrMovable);
			cachedMembers.add(attrLineWidth);
			cachedMembers.add(attrStyle);
			cachedMembers.add(attrBold);
		}
		return cachedMembers;
	}

	/**
	 * This should return the typesafe value of the given control
	 */
   @Override
   public Object getAttributeValue(AttributeKey attr, CoordinateFormat fmt) throws UnsupportedAttributeException {
      switch(attr.getId()) {
      case 2: {
         // joins the linked elements' texts without their first and last character
         StringBuffer buffer = new StringBuffer();
         for (int i = 0; i < this.elements.size(); i++) {
            String s = ((PGElement) this.elements.elementAt(i)).toString();
            // Each linked element's text must be at least two characters long, or substring throws
            // StringIndexOutOfBoundsException.
            buffer.append(s.substring(1, s.length() - 1));
            // The separator goes only between entries; an empty list yields an empty string.
            if (i != this.elements.size() - 1) {
               buffer.append(", ");
            }
         }
         return buffer.toString();
      }
      case 3:
         return this.getElementList();
      default :
         return super.getAttributeValue( attr, fmt );
      }
   }

	/**
	 * This is called with the given control and increasing nesting
	 * when an attribute is loaded from XML data
	 */
	@Override
	public void loadAttribute(AttributeKey attr, Value val) throws LoadException,  UnsupportedAttributeException {
		switch (attr.getId()) {
       }
		super.loadAttribute(attr, val);
	}

	public final void setPosition(Vec v) {
		position.assign(v);
	}

	@Override
	public final boolean isLabelOnly() {
		// Any nonzero flag on the position makes this element label-only.
		if (position.flags==0)
			return false;
		return true;
	}

	public final boolean isDrawable2() {
		// Every condition must hold; a zero alpha or an invalid position hides the element even
		// when the flags are set.
		boolean b= (lociRender && autoUpdate && pinned
			  && (appearance.getAlpha()>0.0)
			  && position != null && !position.isInvalid());
		return b;
	}


	@Override
	public final boolean isTraceable() {
		// The order matters: marked reads lociRender before it is overwritten below, so each call
		// also consumes the previous state.
		boolean b= position.isReal();
		marked= lociRender && !b && (appearance.getAlpha() > 0.01f);
		lociRender= b;
		return b;
	}

	/**
	 * Tells, if this element can be used to construct another one.
	 */
	@Override
	public boolean isCompatibleWith(PGElement e) {
		// Locus curves decide compatibility themselves, so the check is delegated with the
		// arguments reversed.
		if (e instanceof LocusCurve) return e.isCompatibleWith(this);
		// Only the exact same class counts, so a subclass and its superclass are never compatible
		// even at the same position.
		if ((e.getClass() == getClass()) && (((Segment2)e).position.distance(position)<2e-5)) return true;
		return false;
	}

	/**
	 * Tells, if this PG can be attached to the given PG.
	 */
	@Override
	public boolean canAttachTo(PGElement e) {
		Complex test = new Complex();
		// Attaching needs a negligible distance and a different class; two elements of the same
		// class never attach to each other.
		if (e instanceof Segment2 && (segmentsAreFine || !(e instanceof LineSegment))) {
			Segment2 s= (Segment2) e;
			test.computeFrom(position, s.position);
			if (test.isNegligible() && e.getClass()!=getClass()) return true;
			return false;
		} else if (e instanceof ComplexPoint && this instanceof PointElement) {
			ComplexPoint s= (ComplexPoint) e;
			test.computeFrom(s.coords, position);
			return test.isNegligible();
		}
		return false;
	}


	@Override
	public void addListener(ElementCollector evaluator) {
		super.addListener(evaluator);
		// The position is registered so the evaluator tracks it; removeListener must unregister
		// the same object.
		evaluator.register(position);
	}

	@Override
	public void removeListener(ElementCollector evaluator) {
		super.removeListener(evaluator);
		evaluator.unregister(position);
	}

	@Override
	public String getSuffix(CoordinateFormat locale) {
		StringBuffer r= new StringBuffer(40);
		CoordinateFormat.appendCoordinates(r, position);
		return r.toString();
	}

	@Override
	public void writeScript(PrintWriter script, ScriptWriter scr) {
		super.writeScript(script, scr);
		StringBuffer s= new StringBuffer();
		// The line written here calls setLabelPos with label.toArgumentString(), so both must keep
		// the same argument order.
		s.append(this);
		s.append(".setLabelPos");
		s.append(label.toArgumentString());
		s.append(";");
		script.println(s);
	}

	public String setLabelPos(Complex off_x, Complex off_y, Complex page_w, BooleanValue horalign, Complex vertalign, Complex pdir_x, Complex pdir_y) {
		// Only real parts are used, and the int casts truncate toward zero, e.g. 3.7 becomes 3 and
		// -2.5 becomes -2.
		Projector pr= new Projector((int)off_x.re, (int)off_y.re, (int)page_w.re, horalign.value, vertalign.re, pdir_x.re, (int)pdir_y.re,this);
		// Copied into the existing label rather than replacing it, so anything holding a reference
		// to label sees the new values.
		label.copyFrom(pr);
		return label.toArgumentString();
	}

	@Override
	public BasePort createRenderer(PortHandler s) {
		return s.portFor(this);
	}

	@Override
	public final boolean isDraggable() {
		return true;
	}

	@Override
	public final boolean isVirtual() {
		return false;
	}

	/**
	 * Writes the additional XML data for this element.
	 */
	@Override
	public void writeXmlBody(HtmlWriter writer) {
		// Only the position is written here; the label is carried by the script from writeScript.
		position.writeXml(writer);
	}


	/** same as setPosition (the modes' name) */
	public final void setLocation(Vec v) {
		setPosition(v);
	}

	/**
	 * Whether the element's picture lies strictly between its two ends (segments say so, see
	 * LineSegment); a point or a whole line has no ends.
	 */
	public boolean isAnimated() {
		return false;
	}
}
