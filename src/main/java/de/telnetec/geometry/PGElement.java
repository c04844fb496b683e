/*
 * Abstract base for the elements of a construction: it holds an element's name, its appearance (a
 * ColorInfo), the algorithm that computes it, an optional animation behaviour, a scribble, trace
 * settings and free-form user attributes. Attributes can be reached in two ways. Editors use
 * AttributeKey ids through loadAttribute and getAttributeValue. Formulas turn a name into an
 * integer code with getAttributeCode, then read it with fillFormulaValue or write it with
 * setAttributeValue, and both hand unknown codes to the behaviour. writeScript emits script lines
 * that call this class's public setters (setAppearance, traceOn, traceParam, setUserAttribute and
 * others), so what is written can be read back. Naming goes through a LabelRegistry that
 * setRegistry must supply before rename is used, and many setters call algorithm.invalidate, so
 * the algorithm must be set first.
 */
package de.telnetec.geometry;

import app.ui.AttributeHolder;
import app.ui.UnsupportedAttributeException;
import app.ui.AttributeKey;
import app.ui.AttributeLoader;
import app.ui.ScriptWriter;
import de.telnetec.math.MathValue;
import app.ui.ColorTable;
import app.ui.ColorUtil;
import app.ui.Preferences;
import app.ui.ConstructionFiles;
import app.ui.HtmlWriter;
import app.ui.ListenerList;
import app.ui.LoadException;
import app.ui.StyleDefaults;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Free;
import de.telnetec.algorithms.Constrained;
import de.telnetec.animations.Behavior;
import de.telnetec.animations.Scribble;
import de.telnetec.api.ApiObject;
import de.telnetec.geometry.formula.Evaluable;
import de.telnetec.geometry.formula.FormulaContext;
import de.telnetec.geometry.formula.StringValue;
import de.telnetec.geometry.formula.FormulaList;
import de.telnetec.geometry.formula.ValueOrder;
import de.telnetec.math.BooleanValue;
import de.telnetec.math.Complex;
import de.telnetec.math.UndefinedValue;
import app.ui.Value;
import de.telnetec.math.Vec;
import de.telnetec.math.Vector2;
import de.telnetec.ports.ColorInfo;
import de.telnetec.ports.ArrowStyle;
import de.telnetec.ports.BasePort;
import de.telnetec.ports.ColorInfo;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.PortHandler;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

public abstract class PGElement extends Object implements AttributeHolder, ApiObject, Nameable, Evaluable, MathValue
{
	/**
	 * Set by attribute key 322 and reported back by getAttributeValue under the same id.
	 */
	private boolean frozen;

	public boolean autoUpdate;

	public boolean lociRender;

	public boolean forced;

	public boolean marked;

	private boolean selected;

	public boolean pinned;

	public boolean hidden;

	public boolean tracing;

	public int counter;

	public boolean pending;

	public boolean dirtyFlag;

	public boolean coordsSuppressed;

	public boolean showing;

	private Behavior behavior;

	protected Scribble scribble;

	/**
	 * Links to other elements; cutDependencies removes entries whose names no longer resolve to
	 * them in the registry.
	 */
	public Vector elements;

	/**
	 * The elements that getElementList prints, in insertion order.
	 */
	private Vector parts;

	public String name;

	public Algorithm algorithm;

	public ColorInfo appearance;

	protected ArrowStyle view;

	private boolean inMacro;

	/**
	 * Trace settings written by traceParam and emitted by writeScript; the constructor sets length
	 * 100, interval 1 and scale 1.0.
	 */
	protected int traceLength;

	protected int traceInterval;

	protected double traceScale;

	private String caption;

	private boolean internal;

	public boolean active;

	private boolean drafting;

	/**
	 * Resolves and assigns names; rename needs it, and setRegistry clears a name that another
	 * element already holds in it.
	 */
	private LabelRegistry registry;

	/**
	 * Result of the algorithm's checkExpression, kept by parseExpression; null means no
	 * expression.
	 */
	protected String expression;

	/**
	 * One list shared by every element that does not override getAttributes; the static
	 * initialiser fills it.
	 */
	protected static Vector defaultAttributes;

	/**
	 * Cached result of getChildren; setBehavior rebuilds it.
	 */
	private AttributeHolder[] subElements;

	/**
	 * Free-form string pairs that writeScript emits as setUserAttribute lines.
	 */
	private HashMap userAttributes;

	/**
	 * Created lazily by getOrCreateAttributeMap, so getAttributeMap returns null until that is
	 * first called.
	 */
	private HashMap attributeMap;

	private boolean lockedFlag;

	public Dispatcher canvas;

	private boolean ready;

	public static final PGElement[] EMPTY_ARRAY;

	private TextHelper nameText;

	private boolean suppressPrint;

	private ListenerList listeners;

	/**
	 * Stays null until setCaption runs; getDisplayName reads it only when a non-empty caption
	 * exists.
	 */
	private TextHelper captionText;

	/**
	 * When false, getEffectiveAlpha and the fill alpha report 0, so every colour getter fades the
	 * element out.
	 */
	private boolean visible;

	@Override
	public final HashMap getOrCreateAttributeMap()
	{
		// Creates the map on first use, and later calls return that same instance.
		if (this.attributeMap == null)
		{
			this.attributeMap = new HashMap();
		}

		return this.attributeMap;
	}

	@Override
	public final HashMap getAttributeMap()
	{
		return this.attributeMap;
	}

	/**
	 * The element starts on the shared ColorInfo.DEFAULT instance until setAppearanceData,
	 * loadAppearance or one of the setAppearance overloads replaces it.
	 */
	public PGElement(Dispatcher canvas)
	{
		this.frozen = false;
		this.autoUpdate = true;
		this.lociRender = true;
		this.showing = true;
		new Vector();
		this.elements = new Vector();
		this.parts = new Vector();
		this.appearance = ColorInfo.DEFAULT;
		this.traceLength = 100;
		this.traceInterval = 1;
		this.traceScale = 1.0D;
		this.userAttributes = new HashMap();
		this.nameText = new TextHelper();
		this.listeners = new ListenerList();
		this.visible = true;
		// canvas and kernel always hold the same dispatcher; setCanvas keeps them in step.
		this.canvas = canvas;
		this.kernel = canvas;
	}

	@Override
	public final void addChangeListener(AttributeListener listener)
	{
		this.listeners.addListener(listener);
	}

	@Override
	public final void removeChangeListener(AttributeListener listener)
	{
		this.listeners.removeListener(listener);
	}

	public final void addListener(AttributeListener listener) { addChangeListener(listener); }

	public final void removeListener(AttributeListener listener) { removeChangeListener(listener); }

	public final void setMarked(boolean marked) { this.marked = marked; }

	/** Whether a drag moves the element itself; subclasses that can be dragged say so. */
	public boolean isDraggable() { return false; }

	/**
	 * Appends COLOR, FILL_COLOR, SIZE and LABEL in that order; the static initialiser places them
	 * after EMPTY and SPACER.
	 */
	static void addBaseAttributes(Vector attributes)
	{
		attributes.add(AttributeKey.COLOR);
		attributes.add(AttributeKey.FILL_COLOR);
		attributes.add(AttributeKey.SIZE);
		attributes.add(AttributeKey.LABEL);
	}

	/**
	 * Returns the shared static list itself, so a change made through it affects every element
	 * using the default.
	 */
	@Override
	public Vector getAttributes()
	{
		return defaultAttributes;
	}

	@Override
	public void setAttribute(ValueEvent key, ValueEvent value)
	{
		AttributeLoader.applyAttribute(this, key, value);
	}

	@Override
	public final void setAttributeByName(String key, String value)
	{
		AttributeLoader.applyAttributeByName(this, key, value);
	}

	/**
	 * Applies one stored attribute, selected by key id. An unknown id throws
	 * UnsupportedAttributeException with the offending source.
	 */
	@Override
	public void loadAttribute(AttributeKey key, Value source) throws LoadException, UnsupportedAttributeException
	{
		// Each id writes one appearance field or flag. Ids 5/121 and 292/293 form pairs: while
		// alpha linking is on, setting one also sets its partner, and only the partner's change is
		// sent to listeners. Example: id 292 with 0.4 and the link on sets alpha and fill alpha to
		// 0.4 and fires FILL_OPACITY.
		switch (key.getId())
		{
			case 0:
				// Goes through the registry, so a name already in use is swapped rather than
				// duplicated.
				this.rename(source.asString());
				break;
			case 4:
				this.appearance.setColorIndex(source.asInt());
				break;
			case 5:
				int visibility;
				// A source of 999 leaves both visibilities untouched; any other value is stored,
				// and it is copied to the fill visibility when the link is on.
				if ((visibility = source.asInt()) != 999)
				{
					this.appearance.setVisibility(visibility);
					if (this.appearance.isAlphaLinked())
					{
						this.appearance.setFillVisibility(source.asInt());
						this.listeners.notifyChanged(AttributeKey.FILL_OPACITY);
						return;
					}
				}
				break;
			case 12:
				this.appearance.setSize(source.asInt());
				break;
			case 120:
				this.appearance.setFillColorIndex(source.asInt());
				break;
			case 121:
				int fillVisibility;
				// Mirrors id 5: the fill visibility is set, and it is copied to the stroke
				// visibility when alpha linking is on.
				if ((fillVisibility = source.asInt()) != 999)
				{
					this.appearance.setFillVisibility(source.asInt());
					if (this.appearance.isAlphaLinked())
					{
						this.appearance.setVisibility(source.asInt());
						this.listeners.notifyChanged(AttributeKey.OPACITY);
						return;
					}
				}
				break;
			case 159:
				this.appearance.setAlphaLinked(source.asBoolean());
				break;
			case 271:
				this.setCaption(source.asString());
				break;
			case 292:
				this.appearance.setAlpha(source.asDouble());
				if (this.appearance.isAlphaLinked())
				{
					this.appearance.setFillAlpha(source.asDouble());
					this.listeners.notifyChanged(AttributeKey.FILL_OPACITY);
					return;
				}
				break;
			case 293:
				this.appearance.setFillAlpha(source.asDouble());
				if (this.appearance.isAlphaLinked())
				{
					this.appearance.setAlpha(source.asDouble());
					this.listeners.notifyChanged(AttributeKey.OPACITY);
					return;
				}
				break;
			case 314:
				this.appearance.setStyleParameter314(source.asDouble());
				break;
			case 315:
				this.appearance.setStyleParameter315(source.asDouble());
				break;
			case 316:
				this.appearance.setStyleParameter316(source.asDouble());
				break;
			case 317:
				this.appearance.setStyleParameter317(source.asDouble());
				break;
			case 318:
				this.appearance.setStyleParameter318(source.asDouble());
				break;
			case 319:
				this.appearance.setStyleParameter319(source.asDouble());
				break;
			case 322:
				this.frozen = source.asBoolean();
				break;
			case 324:
				this.suppressPrint = source.asBoolean();
				break;
			default:
				throw new UnsupportedAttributeException(this, key, source);
		}

	}

	@Override
	public Object getAttributeValue(AttributeKey key, CoordinateFormat format) throws UnsupportedAttributeException
	{
		// Reads back most of the ids loadAttribute writes, plus 107 and 270, which are only
		// readable here; ids 5 and 121 are not listed, so they throw like any unknown id, with a
		// null source.
		switch (key.getId())
		{
			case 0:
				return this.name;
			case 4:
				return this.appearance.getColorIndex();
			case 12:
				return this.appearance.getSize();
			case 107:
				// Builds "name(arguments)" from the algorithm, so it needs a non-null algorithm.
				return this.algorithm.getName() + "(" + this.algorithm.getArgumentText((CoordinateFormat) null) + ")";
			case 120:
				return this.appearance.getFillColorIndex();
			case 159:
				return this.appearance.isAlphaLinked();
			case 270:
				return this.showing;
			case 271:
				return this.caption;
			case 292:
				return this.appearance.getAlpha();
			case 293:
				return this.appearance.getFillAlpha();
			case 314:
				return this.appearance.getStyleParameter314();
			case 315:
				return this.appearance.getStyleParameter315();
			case 316:
				return this.appearance.getStyleParameter316();
			case 317:
				return this.appearance.getStyleParameter317();
			case 318:
				return this.appearance.getStyleParameter318();
			case 319:
				return this.appearance.getStyleParameter319();
			case 322:
				return this.frozen;
			case 324:
				return this.suppressPrint;
			default:
				throw new UnsupportedAttributeException(this, key, null);
		}
	}

	@Override
	public AttributeHolder[] getChildren()
	{
		// The array is built once, from the algorithm, behaviour and view at the time of the first
		// call; a later setView does not change it, while setBehavior replaces it with a two-entry
		// array.
		if (this.subElements == null)
		{
			this.subElements = new AttributeHolder[]{(AttributeHolder) this.algorithm, this.behavior, this.view};
		}

		return this.subElements;
	}

	public final boolean isActive()
	{
		return this.active;
	}

	public final void setActive(boolean active)
	{
		this.active = active;
	}

	@Override
	public int getType()
	{
		// isLessThan treats a value of this type as another element and compares names.
		return 11;
	}

	public final ArrowStyle getViewPort()
	{
		return this.view;
	}

	public final double getTraceScale()
	{
		return this.traceScale;
	}

	public final int getTraceLength()
	{
		return this.traceLength;
	}

	public final int getTraceInterval()
	{
		// A stored interval below 1 is reported as 1; for example, traceParam(…, 0, …) stores 0
		// but this returns 1.
		return Math.max(this.traceInterval, 1);
	}

	public final boolean isTracing()
	{
		return this.tracing;
	}

	public final void disableTrace(boolean ignored)
	{
		this.tracing = false;
	}

	public final boolean isLocalOnly()
	{
		return false;
	}

	public final boolean isInMacro()
	{
		return this.inMacro;
	}

	public final void setInMacroState(boolean inMacro)
	{
		this.inMacro = inMacro;
	}

	public void setInMacro()
	{
		this.inMacro = true;
	}

	/**
	 * Only the real part is used, truncated toward zero: 3.7 selects colour index 3.
	 */
	public void setFillColor(Complex color)
	{
		this.appearance.setFillColorIndex((int) color.re);
	}

	public void setVisibilityFill(Complex visibility)
	{
		this.appearance.setFillVisibility((int) visibility.re);
	}

	public final String getLabel()
	{
		return this.name;
	}

	public final String getDisplayName()
	{
		String text;
		// A non-empty caption wins over the name; whichever is chosen gets the formatted nameText
		// appended. With no caption and a null name the result is null.
		if ((text = this.caption != null && this.caption.length() > 0 ? this.captionText.format((CoordinateFormat) null) : this.name) != null)
		{
			text = text.concat(this.nameText.format((CoordinateFormat) null));
		}

		return text;
	}

	public void setCaption(String caption)
	{
		// A new TextHelper is bound to the current canvas on every call, so the caption should be
		// set after setCanvas or bind.
		this.caption = caption;
		this.captionText = new TextHelper();
		this.captionText.setCanvas(this.canvas);
		this.captionText.setText(this.caption);
	}

	public final void rename(String newName)
	{
		PGElement other;
		// An invalid name is ignored without any message.
		if (this.registry.isValidName(newName))
		{
			if ((other = this.registry.lookup(newName)) != null)
			{
				// the name is taken: swap names with its holder via a temporary name
				String temporaryName = this.registry.createTemporaryName();
				String oldName = this.name;
				this.registry.assign(other, temporaryName);
				this.registry.assign(this, newName);
				this.registry.assign(other, oldName);
				// The other holder's algorithm is invalidated unconditionally, so it must have
				// one.
				other.algorithm.invalidate();
			}
			else
			{
				this.registry.assign(this, newName);
			}

			if (this.algorithm != null)
			{
				this.algorithm.invalidate();
			}
		}

	}

	public boolean isConstrained()
	{
		// True for a Free algorithm whose appearance is not fixed, or for a Constrained algorithm
		// that reports itself free.
		return this.algorithm instanceof Free && !this.appearance.isFixed() || this.algorithm instanceof Constrained && ((Constrained) this.algorithm).isFree();
	}

	public String toString()
	{
		// The quoted name is the receiver in every script line writeScript emits; getElementList
		// strips its first and last character.
		return this.name == null ? "null" : ConstructionFiles.quote(this.name);
	}

	public final String getNameOrDefault()
	{
		// "_" stands in for a missing name, as in getSuffix and getEmptyName.
		return this.name == null ? "_" : this.name;
	}

	public String getSuffix(CoordinateFormat format)
	{
		return "_";
	}

	public abstract BasePort createRenderer(PortHandler handler);

	public static String getEmptyName()
	{
		return "_";
	}

	public boolean isLabelOnly()
	{
		return false;
	}

	public void setAppearanceData(ColorInfo color)
	{
		this.appearance = color;
	}

	public final ColorInfo getAppearance()
	{
		return this.appearance;
	}

	public void loadAppearance(StyleDefaults defaults)
	{
		this.appearance = defaults.getAppearance();
	}

	protected void setSelected(boolean selected)
	{
		// A hidden element (see neverShow) keeps its selection state unchanged.
		if (!this.hidden)
		{
			this.selected = selected;
			if (this.algorithm != null)
			{
				this.algorithm.invalidate();
			}

		}
	}

	@Override
	public final boolean isSelected()
	{
		return this.selected;
	}

	public boolean canAttachTo(PGElement element)
	{
		return false;
	}

	public boolean isTraceable()
	{
		return true;
	}

	public void addListener(ElementCollector collector)
	{
	}

	public void removeListener(ElementCollector collector)
	{
	}

	public boolean isCopyable()
	{
		return false;
	}

	public Vec getCoordinates()
	{
		// Null in this class, because getPosition is null until a point-like subclass overrides
		// it.
		return this.getPosition();
	}

	public Vector2 getNearestPoint(ViewPort view, int x, int y)
	{
		return null;
	}

	public final void setCanvas(Dispatcher canvas)
	{
		// Unlike bind, this does not call onAttach.
		this.canvas = canvas;
		this.kernel = canvas;
	}

	public void setColorFill(Complex color)
	{
		this.appearance.setFillColorIndex((int) color.doubleValue());
	}

	public void setAWTColor(Complex color)
	{
		// The truncated real value becomes a packed 0xRRGGBB integer for java.awt.Color with full
		// opacity; 16711680 gives pure red.
		this.appearance.setRgbColor(new Color((int) color.doubleValue()));
	}

	public void setAWTlpha(Complex alpha)
	{
		this.appearance.setAlpha(alpha.doubleValue());
	}

	public void setAWTColorFill(Complex color)
	{
		this.appearance.setRgbFillColor(new Color((int) color.doubleValue()));
	}

	public void setBasis(ValueEvent argument)
	{
		// Arguments that are not BasisElements are ignored; the algorithm is rebuilt right after
		// the new basis is set.
		if (argument != null && argument.value instanceof BasisElement)
		{
			this.algorithm.setBasis(((BasisElement) argument.value).getInducedGeometry());
			this.algorithm.rebuild();
		}
	}

	public void renderOn()
	{
		// Both flags live on the appearance, and writeAppearanceScript writes them back as
		// renderOn/renderLociOn lines.
		this.appearance.shaded = true;
	}

	public void renderLociOn()
	{
		this.appearance.renderLoci = true;
	}

	public void neverShow()
	{
		this.hidden = true;
	}

	public void setDraftingPoints(Complex count)
	{
		// Only LocusCurve elements take the count, truncated from the real part; the call does
		// nothing on other elements.
		if (this instanceof LocusCurve)
		{
			((LocusCurve) this).setDraftingPoints((int) count.re);
		}

	}

	public void writeScript(PrintWriter writer, ScriptWriter cdyWriter)
	{
		// The appearance goes first, because a reader's setAppearance replaces the appearance
		// object, and later flag lines must apply to the new one.
		this.writeAppearanceScript(writer);
		cdyWriter.writeAttributes(this.toString(), this);
		if (this.scribble != null)
		{
			this.scribble.writeScript(writer, this);
		}

		if (this.inMacro)
		{
			writer.println(this + ".setInMacro();");
		}

		if (this.coordsSuppressed)
		{
			writer.println(this + ".suppressCoords();");
		}

		if (this.hidden)
		{
			writer.println(this + ".neverShow();");
		}

		// traceOn comes before traceParam; with the default settings the second line carries
		// (100,1,1.0).
		if (this.tracing)
		{
			writer.println(this + ".traceOn();");
			writer.println(this + ".traceParam(" + this.traceLength + "," + this.traceInterval + "," + this.traceScale + ");");
		}

		if (!this.userAttributes.isEmpty())
		{
			// HashMap iteration order is not fixed, so these lines can come out in any order;
			// entries with null values are skipped, and key and value are both quoted.
			for (Iterator keys = this.userAttributes.keySet().iterator(); keys.hasNext();)
			{
				String key = (String) keys.next();
				Object value;
				if ((value = this.userAttributes.get(key)) != null)
				{
					writer.println(this + ".setUserAttribute(" + ConstructionFiles.quote(key) + "," + ConstructionFiles.quote(value.toString()) + ");");
				}
			}
		}

	}

	/**
	 * Reads the line writeAppearanceScript writes ("A".setAppearance(colour,fill,size,
	 * visibility,fill visibility,alpha*10,point border,line border);): a new appearance of the
	 * element's kind, not the shared default.
	 */
	public void setAppearance(Complex color, Complex fill, Complex size, Complex visibility, Complex fillVisibility,
			Complex alpha, Boolean pointBorder, Boolean lineBorder)
	{
		// Swaps in a fresh appearance from the canvas's viewport defaults before overwriting
		// fields, so the canvas must be bound; each Complex contributes its truncated real part.
		loadAppearance(this.canvas.viewport);
		this.appearance.colorIndex = (int) color.re;
		this.appearance.fillColorIndex = (int) fill.re;
		this.appearance.size = (int) size.re;
		this.appearance.visibility = (int) visibility.re;
		this.appearance.fillVisibility = (int) fillVisibility.re;
		// The script stores alpha in tenths, so 7 becomes 0.7.
		this.appearance.setAlpha(alpha.re / 10);
		this.appearance.pointBorder = pointBorder.booleanValue();
		this.appearance.lineBorder = lineBorder.booleanValue();
	}

	public void writeAppearanceScript(PrintWriter writer)
	{
		// This is an identity test: only the very ColorInfo.DEFAULT instance is skipped,
		// and an equal copy is still written.
		if (this.appearance != ColorInfo.DEFAULT)
		{
			String text = this.toString();
			writer.println(text + ".setAppearance" + this.appearance + ";");
			if (this.appearance.shaded)
			{
				writer.println(text + ".renderOn();");
			}

			if (this.appearance.renderLoci)
			{
				writer.println(text + ".renderLociOn();");
			}

			if (!this.appearance.hasPointBorder())
			{
				writer.println(text + ".noPBorder();");
			}

			if (this.appearance.hasLineBorder())
			{
				writer.println(text + ".setLBorder();");
			}

		}
	}

	public void setScribble()
	{
		// Creates a new, empty geometric scribble; newStroke and addScribblePoint do nothing until
		// this or setScribbleAnimation has supplied one.
		this.scribble = new Scribble();
		this.scribble.geometric = true;
	}

	public void newStroke()
	{
		if (this.scribble != null)
		{
			this.scribble.newStroke();
		}

	}

	public void geometricScribble()
	{
		if (this.scribble != null)
		{
			this.scribble.geometric = true;
		}

	}

	public void addScribblePoint(Complex x, Complex y)
	{
		// Only the real parts give the point's coordinates.
		Vector2 point = new Vector2(x.re, y.re);
		if (this.scribble != null)
		{
			this.scribble.addPoint(point);
		}

	}

	public void traceParam(Complex length, Complex interval, Complex scale)
	{
		// Length and interval are truncated; an interval below 1 is kept as is here and raised to
		// 1 by getTraceInterval.
		this.traceLength = (int) length.re;
		this.traceInterval = (int) interval.re;
		this.traceScale = scale.re;
	}

	public void setAlgData(ValueEvent key, Complex value)
	{
		this.algorithm.setData(key.text, value);
	}

	public String setAppearance(Complex color, Complex fillColor, Complex size, Complex visibility, Complex fillVisibility, Complex alpha, BooleanValue pointBorder, BooleanValue lineBorder)
	{
		int alphaTenths;
		// An alpha of 999 is replaced by 10, meaning full opacity; other values are tenths, so 7
		// becomes 0.7f.
		if ((alphaTenths = (int) alpha.re) == 999)
		{
			alphaTenths = 10;
		}

		// A new ColorInfo is made, so the element stops sharing the default, and the method
		// returns its text.
		this.setAppearanceData(new ColorInfo((int) color.re, (int) fillColor.re, (int) size.re, (int) visibility.re, (int) fillVisibility.re, (float) alphaTenths / 10.0F, pointBorder.value, lineBorder.value, 32));
		return this.appearance.toString();
	}

	public void traceOn()
	{
		this.tracing = true;
	}

	public void suppressCoords()
	{
		this.coordsSuppressed = true;
	}

	public void setPlane(Complex plane)
	{
		this.appearance.setPlane((int) plane.re);
	}

	public void noPBorder()
	{
		this.appearance.setPointBorder(false);
	}

	public void noLBorder()
	{
		this.appearance.setLineBorder(false);
	}

	public void setPBorder()
	{
		this.appearance.setPointBorder(true);
	}

	public void setLBorder()
	{
		this.appearance.setLineBorder(true);
	}

	public void updateShowing()
	{
		// The element shows only if its algorithm shows and every non-null input shows. Inputs'
		// flags are read as stored, so inputs must be updated first. Example: algorithm true,
		// inputs P(true), null, Q(false) gives false.
		this.showing = this.algorithm.isShowing();
		PGElement[] inputs;
		int count = (inputs = this.algorithm.getInputs()).length;

		for (int index = 0; index < count; ++index)
		{
			PGElement input;
			if ((input = inputs[index]) != null)
			{
				this.showing &= input.showing;
			}
		}

	}

	public boolean isConstruction()
	{
		return false;
	}

	public String getTypeCode()
	{
		return "E";
	}

	public final String getElementList()
	{
		StringBuffer buffer = new StringBuffer();

		// Joins the parts' names with ", ", removing the first and last character of each toString
		// result.
		for (int index = 0; index < this.parts.size(); ++index)
		{
			if (index > 0)
			{
				buffer.append(", ");
			}

			String text = ((PGElement) this.parts.elementAt(index)).toString();
			buffer.append(text.substring(1, text.length() - 1));
		}

		return buffer.toString();
	}

	public boolean isCompatibleWith(PGElement element)
	{
		return false;
	}

	public final double getEffectiveAlpha(ColorInfo colorInfo)
	{
		// Invisible elements report 0 whatever the stored alpha is.
		return !this.visible ? 0.0D : colorInfo.getAlpha();
	}

	private double getEffectiveFillAlpha(ColorInfo colorInfo)
	{
		return !this.visible ? 0.0D : colorInfo.getFillAlpha();
	}

	public Color getColor()
	{
		// A negative colour index selects the explicit RGB colour faded by alpha; otherwise the
		// canvas colour scheme mixes the indexed colour.
		return this.appearance.colorIndex < 0 ? ColorUtil.fade(this.appearance.getColorRgb(), this.getEffectiveAlpha(this.appearance)) : this.canvas.colorScheme.getMixedColorAt(this.appearance.colorIndex, this.getEffectiveAlpha(this.appearance));
	}

	public Color getColorFor(ColorInfo colorInfo, ColorTable colorTable)
	{
		// Uses the appearance's second colour index with the fill alpha.
		return colorTable.getMixedColorAt(colorInfo.secondColorIndex, this.getEffectiveFillAlpha(colorInfo));
	}

	public final Color getFillColorFor(ColorInfo colorInfo, ColorTable colorTable)
	{
		// Here a non-negative index selects the table, and anything else falls back to the RGB
		// fill colour.
		return colorInfo.fillColorIndex >= 0 ? colorTable.getMixedColorAt(colorInfo.fillColorIndex, this.getEffectiveFillAlpha(colorInfo)) : ColorUtil.fade(colorInfo.getFillColorRgb(), this.getEffectiveFillAlpha(colorInfo));
	}

	public final Color getBorderColorFor(ColorInfo colorInfo, ColorTable colorTable)
	{
		// Only index -1 selects RGB. Alpha is floored at 0.1, so even an invisible element keeps a
		// faint border: visible false gives max(0, 0.1) = 0.1.
		return colorInfo.colorIndex == -1 ? ColorUtil.fade(colorInfo.getColorRgb(), Math.max(this.getEffectiveAlpha(colorInfo), 0.1D)) : colorTable.getMixedColorAt(colorInfo.colorIndex, Math.max(this.getEffectiveAlpha(colorInfo), 0.1D));
	}

	public boolean isAuxiliary()
	{
		return false;
	}

	public void update()
	{
	}

	public int getAttributeCode(String attribute)
	{
		// The match is case-sensitive. Synonyms share a code (label, name and identifier give 10;
		// labelled and labeled give 16; printlabel and caption give 17). An unknown name goes to
		// the behaviour, or gives 0 when there is none.
		if (attribute.equals("trace"))
		{
			return 14;
		}
		else if (attribute.equals("tracelength"))
		{
			return 15;
		}
		else if (attribute.equals("fillcolor"))
		{
			return 37;
		}
		else if (attribute.equals("fillcolorhsb"))
		{
			return 41;
		}
		else if (attribute.equals("color"))
		{
			return 20;
		}
		else if (attribute.equals("colorhsb"))
		{
			return 31;
		}
		else if (attribute.equals("isshowing"))
		{
			return 32;
		}
		else if (attribute.equals("visible"))
		{
			return 24;
		}
		else if (attribute.equals("alpha"))
		{
			return 33;
		}
		else if (attribute.equals("fillalpha"))
		{
			return 38;
		}
		else if (attribute.equals("pointer"))
		{
			return 8;
		}
		else if (attribute.equals("label"))
		{
			return 10;
		}
		else if (attribute.equals("name"))
		{
			return 10;
		}
		else if (attribute.equals("identifier"))
		{
			return 10;
		}
		else if (attribute.equals("labelled"))
		{
			return 16;
		}
		else if (attribute.equals("labeled"))
		{
			return 16;
		}
		else if (attribute.equals("printlabel"))
		{
			return 17;
		}
		else if (attribute.equals("caption"))
		{
			return 17;
		}
		else if (attribute.equals("selected"))
		{
			return 19;
		}
		else
		{
			return this.behavior != null ? this.behavior.getAttributeCode(attribute) : 0;
		}
	}

	public MathValue getNullValue()
	{
		return UndefinedValue.INSTANCE;
	}

	public MathValue getDefaultValue()
	{
		return UndefinedValue.INSTANCE;
	}

	public void fillFormulaValue(int code, FormulaContext result)
	{
		// An unnamed element yields undefined for every code, because the switch runs only when a
		// name exists.
		result.result = UndefinedValue.INSTANCE;
		if (this.name != null)
		{
			switch (code)
			{
				// Unhandled codes, including 12 used by getAngleText, are left to the behaviour.
				default:
					if (this.behavior != null)
					{
						this.behavior.fillFormulaValue(code, result);
					}
					break;
				case 8:
					result.result = this;
					break;
				case 10:
					result.result = result.newString();
					((StringValue) result.result).setText(this.name);
					break;
				case 14:
					result.newBoolean();
					((BooleanValue) result.result).value = this.tracing;
					break;
				case 15:
					result.newComplex();
					((Complex) result.result).setReal((double) this.traceLength);
					break;
				case 16:
					result.newBoolean();
					((BooleanValue) result.result).value = this.appearance.labelled;
					break;
				case 17:
					result.result = result.newString();
					((StringValue) result.result).setText(this.caption == null ? "" : this.caption);
					break;
				case 19:
					result.newBoolean();
					((BooleanValue) result.result).value = this.selected;
					break;
				case 20:
					result.result = new FormulaList();
					Color color = this.getColor();
					((FormulaList) result.result).setComponents((double) color.getRed() / 255.0D, (double) color.getGreen() / 255.0D, (double) color.getBlue() / 255.0D);
					break;
				case 24:
					result.newBoolean();
					((BooleanValue) result.result).value = this.visible;
					break;
				case 31:
					result.result = new FormulaList();
					Color hsbColor = this.getColor();
					float[] hsb = Color.RGBtoHSB(hsbColor.getRed(), hsbColor.getGreen(), hsbColor.getBlue(), (float[]) null);
					((FormulaList) result.result).setComponents((double) hsb[0], (double) hsb[1], (double) hsb[2]);
					break;
				case 32:
					result.newBoolean();
					((BooleanValue) result.result).value = this.showing;
					break;
				case 33:
					result.result = result.newComplex();
					((Complex) result.result).set(this.appearance.getAlpha(), 0.0D);
					break;
				case 37:
					result.result = new FormulaList();
					Color fillColor = this.getFillColorFor(this.appearance, this.canvas.colorScheme);
					((FormulaList) result.result).setComponents((double) fillColor.getRed() / 255.0D, (double) fillColor.getGreen() / 255.0D, (double) fillColor.getBlue() / 255.0D);
					break;
				case 38:
					result.result = result.newComplex();
					((Complex) result.result).set(this.appearance.getFillAlpha(), 0.0D);
					break;
				case 41:
					result.result = new FormulaList();
					Color fillHsbColor = this.getFillColorFor(this.appearance, this.canvas.colorScheme);
					float[] fillHsb = Color.RGBtoHSB(fillHsbColor.getRed(), fillHsbColor.getGreen(), fillHsbColor.getBlue(), (float[]) null);
					((FormulaList) result.result).setComponents((double) fillHsb[0], (double) fillHsb[1], (double) fillHsb[2]);
			}

		}
	}

	public void setAttributeValue(int code, MathValue value, Construction construction)
	{
		// A value of the wrong type is ignored without any message. Codes 14, 15, 16 and 19 change
		// state without invalidating the algorithm; the colour, alpha, visibility and caption
		// branches do invalidate it.
		switch (code)
		{
			default:
				if (this.behavior != null)
				{
					this.behavior.setAttributeValue(code, value, construction);
				}
				return;
			case 14:
				if (value != null && value.getType() == MathValue.BOOLEAN)
				{
					this.tracing = ((BooleanValue) value).value;
				}
				return;
			case 15:
				if (value != null && value.getType() == MathValue.COMPLEX)
				{
					this.traceLength = (int) ((Complex) value).re;
				}
				return;
			case 16:
				if (value != null && value.getType() == MathValue.BOOLEAN)
				{
					this.appearance.setLabelled(((BooleanValue) value).value);
				}
				return;
			case 31:
				// A value of type 14 is handled as a FormulaList of hue, saturation and
				// brightness.
				if (value != null && value.getType() == 14)
				{
					Vec hsb;
					if ((hsb = ((FormulaList) value).toVec()) == null)
					{
						return;
					}

					float hue = (float) hsb.xRe;
					float saturation = (float) hsb.yRe;
					float brightness = (float) hsb.zRe;
					// Only the fraction of the hue is kept, so 1.25 becomes 0.25 and -0.25 becomes
					// 0.75; saturation and brightness are clamped to 0..1.
					hue -= (float) Math.floor((double) hue);
					int rgb = Color.HSBtoRGB(Math.min(Math.max(hue, 0.0F), 1.0F), Math.min(Math.max(saturation, 0.0F), 1.0F), Math.min(Math.max(brightness, 0.0F), 1.0F));
					this.appearance.setRgbColor(ColorUtil.rgb(rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255));
					this.algorithm.invalidate();
				}
				return;
			case 17:
				if (!value.isUndefined())
				{
					this.setCaption(value.format(this.canvas.eventHandler));
					this.algorithm.invalidate();
				}
				return;
			case 19:
				if (value != null && value.getType() == MathValue.BOOLEAN)
				{
					// Selection goes through the construction's setFlag rather than setting the
					// field here.
					this.canvas.construction.setFlag(this, ((BooleanValue) value).value);
				}
				return;
			case 20:
				if (value != null && value.getType() == 14)
				{
					Vec rgb;
					if ((rgb = ((FormulaList) value).toVec()) == null)
					{
						return;
					}

					// Channels are truncated after scaling and then clamped: 0.5 gives 127 and 1.2
					// gives 306, clamped to 255.
					int red = (int) (rgb.xRe * 255.0D);
					int green = (int) (rgb.yRe * 255.0D);
					int blue = (int) (rgb.zRe * 255.0D);
					this.appearance.setRgbColor(ColorUtil.rgb(Math.min(Math.max(red, 0), 255), Math.min(Math.max(green, 0), 255), Math.min(Math.max(blue, 0), 255)));
					this.algorithm.invalidate();
				}

				// A plain number is applied as a grey level to all three channels: 0.5 gives
				// (127,127,127).
				if (value != null && value.getType() == MathValue.COMPLEX)
				{
					Complex gray;
					if ((gray = (Complex) value) == null)
					{
						return;
					}

					int red = (int) (gray.re * 255.0D);
					int green = (int) (gray.re * 255.0D);
					int blue = (int) (gray.re * 255.0D);
					this.appearance.setRgbColor(ColorUtil.rgb(Math.min(Math.max(red, 0), 255), Math.min(Math.max(green, 0), 255), Math.min(Math.max(blue, 0), 255)));
					this.algorithm.invalidate();
				}
				return;
			case 24:
				if (value != null && value.getType() == MathValue.BOOLEAN)
				{
					this.visible = ((BooleanValue) value).value;
					this.algorithm.invalidate();
				}
				return;
			case 32:
				if (value != null && value.getType() == MathValue.BOOLEAN)
				{
					this.showing = ((BooleanValue) value).value;
					this.algorithm.invalidate();
				}
				return;
			case 33:
				if (value != null && value.getType() == MathValue.COMPLEX)
				{
					double alpha;
					// Clamped to 0..1: 1.5 becomes 1.0 and -0.2 becomes 0.
					double clamped = alpha = ((Complex) value).re;
					if (alpha < 0.0D)
					{
						clamped = 0.0D;
					}

					if (clamped > 1.0D)
					{
						clamped = 1.0D;
					}

					this.appearance.setAlpha(clamped);
					this.algorithm.invalidate();
				}
				return;
			case 37:
				if (value != null && value.getType() == 14)
				{
					Vec rgb;
					if ((rgb = ((FormulaList) value).toVec()) == null)
					{
						return;
					}

					int red = (int) (rgb.xRe * 255.0D);
					int green = (int) (rgb.yRe * 255.0D);
					int blue = (int) (rgb.zRe * 255.0D);
					this.appearance.setRgbFillColor(ColorUtil.rgb(Math.min(Math.max(red, 0), 255), Math.min(Math.max(green, 0), 255), Math.min(Math.max(blue, 0), 255)));
					this.algorithm.invalidate();
				}

				if (value != null && value.getType() == MathValue.COMPLEX)
				{
					Complex gray;
					if ((gray = (Complex) value) == null)
					{
						return;
					}

					int red = (int) (gray.re * 255.0D);
					int green = (int) (gray.re * 255.0D);
					int blue = (int) (gray.re * 255.0D);
					this.appearance.setRgbFillColor(ColorUtil.rgb(Math.min(Math.max(red, 0), 255), Math.min(Math.max(green, 0), 255), Math.min(Math.max(blue, 0), 255)));
					this.algorithm.invalidate();
				}
				return;
			case 38:
				if (value != null && value.getType() == MathValue.COMPLEX)
				{
					double alpha;
					double clamped = alpha = ((Complex) value).re;
					if (alpha < 0.0D)
					{
						clamped = 0.0D;
					}

					if (clamped > 1.0D)
					{
						clamped = 1.0D;
					}

					this.appearance.setFillAlpha(clamped);
					this.algorithm.invalidate();
				}
				return;
			case 41:
				if (value != null && value.getType() == 14)
				{
					Vec hsb;
					if ((hsb = ((FormulaList) value).toVec()) == null)
					{
						return;
					}

					float hue = (float) hsb.xRe;
					float saturation = (float) hsb.yRe;
					float brightness = (float) hsb.zRe;
					// Same hue wrap and clamping as code 31, applied to the fill colour.
					hue -= (float) Math.floor((double) hue);
					int rgb = Color.HSBtoRGB(Math.min(Math.max(hue, 0.0F), 1.0F), Math.min(Math.max(saturation, 0.0F), 1.0F), Math.min(Math.max(brightness, 0.0F), 1.0F));
					this.appearance.setRgbFillColor(ColorUtil.rgb(rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255));
					this.algorithm.invalidate();
				}
		}

	}

	public void setUserAttribute(String key, String value)
	{
		// A second put for the same key replaces the earlier value.
		this.userAttributes.put(key, value);
	}

	public void setUserAttribute(ValueEvent key, ValueEvent value)
	{
		this.userAttributes.put(key.text, value.text);
	}

	public final String getUserAttribute(String key)
	{
		return (String) this.userAttributes.get(key);
	}

	public final boolean needsRedraw(int stamp)
	{
		// A redraw is needed when the algorithm's stamp differs from the given one while
		// autoUpdate is on, or for style 2, or for a shaded scribble, or when forced. Equal stamps
		// with none of the others give false.
		return this.algorithm.getStamp() != stamp && this.autoUpdate || this.appearance.style == 2 || this.scribble != null && this.appearance.shaded || this.forced;
	}

	public void onAttach(Dispatcher canvas)
	{
	}

	public final void setInternal(boolean internal)
	{
		this.internal = internal;
	}

	@Override
	public final boolean isInternal()
	{
		return this.internal;
	}

	public boolean isTemporary()
	{
		return false;
	}

	public final Scribble getScribble()
	{
		return this.scribble;
	}

	public void setScribbleAnimation(Scribble scribble, Dispatcher canvas)
	{
		this.scribble = scribble;
		if (this.appearance != null)
		{
			// The preference defaults to false. When it is set, an animator is scheduled on the
			// display updater after 1 ms; otherwise the appearance switches to style 15. With a
			// null appearance the scribble is only stored.
			if (Preferences.getBooleanOrDefault("scribble.animate", false))
			{
				Dispatcher.displayUpdater.schedule(new ScribbleAnimator(this, canvas), 1L);
			}
			else
			{
				this.appearance.setStyle(15);
			}
		}

	}

	public final boolean isDrafting()
	{
		return this.drafting;
	}

	public final void setDrafting(boolean drafting)
	{
		this.drafting = drafting;
	}

	public final void setRegistry(LabelRegistry registry)
	{
		this.registry = registry;
		PGElement holder;
		// A name held by a different element in the new registry is dropped, leaving the element
		// unnamed; a name that is unregistered or held by this element is kept.
		if (this.name != null && (holder = registry.lookup(this.name)) != this && holder != null)
		{
			this.name = null;
		}

	}

	public boolean parseExpression(ConstructionContext context)
	{
		// True when the algorithm accepted the expression, which is kept for getExpression.
		this.expression = this.algorithm.checkExpression(this, context);
		return this.expression != null;
	}

	public final String getExpression()
	{
		return this.expression;
	}

	public final boolean hasExpression()
	{
		return this.expression != null;
	}

	public void clearExpression()
	{
		this.expression = null;
	}

	public final Behavior getBehavior()
	{
		return this.behavior;
	}

	public final void setBehavior(Behavior behavior)
	{
		// Callers must deselect the element before changing its behaviour.
		if (this.selected)
		{
			throw new IllegalAccessError("SetBehavior called with selected element!");
		}
		else
		{
			this.behavior = behavior;
			this.subElements = new AttributeHolder[]{behavior, (AttributeHolder) this.algorithm};
		}
	}

	public final ArrowStyle getView()
	{
		return this.view;
	}

	public final void setView(ArrowStyle view)
	{
		this.view = view;
	}

	public final Iterator userAttributeKeys()
	{
		return this.userAttributes.keySet().iterator();
	}

	public final String getAngleText(int index)
	{
		FormulaContext result = new FormulaContext(null);
		// Code 12 is converted from radians to degrees: π/2 is shown as 90°. A non-complex result
		// gives "---".
		this.fillFormulaValue(12, result);
		MathValue value;
		if ((value = result.result).getType() == MathValue.COMPLEX)
		{
			return Complex.format(((Complex) value).re * 180.0D / Math.PI, ((Complex) value).im * 180.0D / Math.PI, CoordinateFormat.formats[2]) + "\u00b0";
		}
		else
		{
			return "---";
		}
	}

	public final void lock()
	{
		this.lockedFlag = true;
	}

	public final boolean isLocked()
	{
		return this.lockedFlag;
	}

	public boolean hitTest(int x, int y, ViewPort view)
	{
		return false;
	}

	public boolean isInteractive()
	{
		return false;
	}

	public void onSelect(boolean selected)
	{
	}

	public boolean supportsSnapping()
	{
		return false;
	}

	public final PGElement[] getSubElements()
	{
		// The algorithm's inputs, not the parts or elements lists.
		return this.algorithm.getInputs();
	}

	public final boolean isReady()
	{
		return this.ready;
	}

	public final void setReady(boolean ready)
	{
		this.ready = ready;
	}

	public final void recalculate()
	{
		this.algorithm.recalculate();
	}

	public final void setNameText(String text)
	{
		// nameText is bound to the current canvas; getDisplayName appends its formatted text.
		this.nameText.setCanvas(this.canvas);
		this.nameText.setText(text);
	}

	public boolean isVirtual()
	{
		return false;
	}

	public AttributeKey getAttributeType()
	{
		return null;
	}

	@Override
	public void writeXml(final HtmlWriter writer, boolean flag)
	{
		// Fallback for elements that have no XML form: it writes a comment into the output and
		// reports to standard error.
		writer.writeComment("The element " + this.name + " does not have an argument representation. Could not write XML");
		System.err.println("Problem writing XML for " + this.name);
	}

	public void reportIgnoredXml(final Stack ignored)
	{
		// Reports how many items were left, then clears the stack in every case.
		if (!ignored.isEmpty())
		{
			System.out.println("Problem reading XML for " + this.name);
			System.out.println("Found " + ignored.size() + " ignored things");
		}

		ignored.clear();
	}

	public final void setSuppressPrint(boolean suppressPrint)
	{
		this.suppressPrint = suppressPrint;
	}

	public final void reverseOrder()
	{
		// Size becomes 2·size−1: 3 becomes 5 and 1 stays 1.
		this.appearance.setSize(2 * this.appearance.getSize() - 1);
	}

	@Override
	public String toText()
	{
		return this.name != null ? this.name : UndefinedValue.INSTANCE.toText();
	}

	public String format(CoordinateFormat format)
	{
		return this.toText();
	}

	@Override
	public boolean isNumeric()
	{
		return false;
	}

	@Override
	public boolean isComplex()
	{
		return false;
	}

	@Override
	public boolean isLessThan(MathValue other)
	{
		// Non-elements are ordered by ValueOrder; elements by String.compareTo on names, which
		// needs a non-null name here and orders "B" before "a" because uppercase code points are
		// lower.
		if (other.getType() != 11)
		{
			return ValueOrder.isLess(this, other);
		}
		else
		{
			String otherName = ((PGElement) other).name;
			if (this.name.compareTo(otherName) < 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	@Override
	public FormulaList toList()
	{
		// A one-entry list holding this element.
		FormulaList list;
		(list = new FormulaList()).add(this);
		return list;
	}

	@Override
	public MathValue copy()
	{
		// Elements are shared by reference in formula values; they are never duplicated.
		return this;
	}

	@Override
	public final void setVector(Vec vector)
	{
	}

	@Override
	public final boolean isElement()
	{
		return true;
	}

	@Override
	public final String getLabelText()
	{
		String text;
		// Removes one pair of surrounding dollar signs: "$x^2$" becomes "x^2", while a lone "$" is
		// left unchanged.
		if ((text = this.getDisplayName()).length() > 1 && text.endsWith("$") && text.startsWith("$"))
		{
			text = text.substring(1, text.length() - 1);
		}

		return text;
	}

	@Override
	public boolean isList()
	{
		return false;
	}

	@Override
	public final double toDouble()
	{
		return 0.0D;
	}

	@Override
	public MathValue simplify()
	{
		return this;
	}

	@Override
	public final boolean isUndefined()
	{
		return false;
	}

	public static void initStatics()
	{
	}

	public void assignComplex(Complex value, Construction construction)
	{
		this.applyComplex(value, construction);
	}

	public void assignVector(Vec value, Construction construction)
	{
		this.applyVector(value, construction);
	}

	public void assignList(FormulaList value, Construction construction)
	{
		// Ends in applyComplex(FormulaList, …), since overload resolution picks the overload
		// matching the static FormulaList type.
		this.applyColorFormula(value, construction);
	}

	public boolean isDependent()
	{
		return false;
	}

	public final String getValueText(int code)
	{
		FormulaContext result = new FormulaContext(null);
		this.fillFormulaValue(code, result);
		MathValue value;
		// Like getAngleText but with no unit conversion.
		if ((value = result.result).getType() == MathValue.COMPLEX)
		{
			return Complex.format(((Complex) value).re, ((Complex) value).im, CoordinateFormat.formats[2]);
		}
		else
		{
			return "---";
		}
	}

	public boolean isMeasurement()
	{
		return false;
	}

	public boolean isVisible()
	{
		return this.visible;
	}

	public final boolean isRendered()
	{
		// Final mirror of the visible flag; isVisible stays overridable.
		return this.visible;
	}

	public final void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public final void writeIntergeo(HtmlWriter writer)
	{
		// Without a tag, only a comment naming Object's toString (class and hash) is written.
		// Otherwise the begin tag, then the content, then the end tag.
		if (this.getIntergeoTag() == null)
		{
			writer.writeComment("Unknown element " + super.toString());
			return;
		}

		String tag = this.getIntergeoTag();
		writer.beginElement(tag, this.name);
		this.writeIntergeoContent(writer);
		writer.endElement(this.getIntergeoTag());
	}

	public void writeIntergeoContent(HtmlWriter writer)
	{
		this.writeXmlBody(writer);
	}

	public String getIntergeoTag()
	{
		return this.getXmlName();
	}

	static
	{
		// The default list ends up with nine keys: EMPTY, SPACER, the four base keys, OPACITY,
		// DEPRECATED_A and SHADOW.
		EMPTY_ARRAY = new PGElement[0];
		(PGElement.defaultAttributes = new Vector()).add(AttributeKey.EMPTY);
		PGElement.defaultAttributes.add(AttributeKey.SPACER);
		addBaseAttributes(PGElement.defaultAttributes);
		PGElement.defaultAttributes.add(AttributeKey.OPACITY);
		PGElement.defaultAttributes.add(AttributeKey.DEPRECATED_A);
		PGElement.defaultAttributes.add(AttributeKey.SHADOW);
	}

	/** Same as getAppearance (the modes' name). */
	public final ColorInfo getStyle()
	{
		return getAppearance();
	}

	/** Connects the element to a dispatcher (the modes' name). */
	public final void bind(Dispatcher canvas)
	{
		// Binds the dispatcher first so onAttach sees canvas and kernel already set.
		setCanvas(canvas);
		onAttach(canvas);
	}

	/** Same as bind. */
	public final void bindDispatcher(Dispatcher canvas)
	{
		bind(canvas);
	}

	/** Whether the element is pinned and may not be moved or edited. */
	public boolean isFixed()
	{
		return this.appearance.isFixed();
	}

	public final void setHighlighted(boolean highlighted)
	{
		this.appearance.setHighlighted(highlighted);
	}

	/** Takes the default appearance for the element's kind (same as loadAppearance). */
	public final void setViewport(StyleDefaults defaults)
	{
		loadAppearance(defaults);
	}

	/** Same as loadAppearance (the dispatcher's name). */
	public final void applyStyle(StyleDefaults defaults)
	{
		loadAppearance(defaults);
	}

	/** canvas under the name the steps read it by; kept in step by the constructor and setCanvas. */
	public Dispatcher kernel;

	public final boolean isMarked() { return marked; }

	/** set on the outputs of the locus steps: the element is traced out by a sweep. */
	public boolean generated;

	public final String getName() { return name; }

	/** writeIntergeo, under the name the dispatcher uses */
	public final void writeI2G(HtmlWriter writer) { writeIntergeo(writer); }

	/** Where a text attached to this element stands: by default where it is. */
	public Vec positionFor(AbstractDockablePG text)
	{
		return text.position;
	}

	public final Vec locateText(AbstractDockablePG text)
	{
		return positionFor(text);
	}

	public final Vec dockPositionFor(AbstractDockablePG text)
	{
		return positionFor(text);
	}

	/** The value of the formula attribute code (see getAttributeCode) as text; "---" when it has none. */
	public final String getAttributeText(int code)
	{
		FormulaContext result = new FormulaContext(null);
		this.fillFormulaValue(code, result);
		// The base fillFormulaValue never leaves the result null (it starts as undefined), so
		// "---" appears only when an override clears it.
		return result.result == null ? "---" : result.result.toText();
	}
	// ---- the names the element classes override these slots by

	/** The position of a point-like element; null for the others (see getCoordinates). */
	public Vec getPosition()
	{
		return null;
	}

	/** Sets a complex value computed by a formula (see assignComplex); the elements that take one override it. */
	public void applyComplex(Complex value, Construction construction)
	{
	}

	public void applyVector(Vec value, Construction construction)
	{
	}

	/** Sets a list value computed by a formula (see assignList). */
	public void applyColorFormula(FormulaList value, Construction construction)
	{
		// FormulaList is the static type, so the FormulaList overload of applyComplex is chosen,
		// not the Complex one.
		this.applyComplex(value, construction);
	}

	public void applyComplex(FormulaList value, Construction construction)
	{
	}

	/** The tag the element is written under in an Intergeo file, or null (see getIntergeoTag). */
	public String getXmlName()
	{
		return null;
	}

	/** Writes what stands inside the element's tag (see writeIntergeoContent). */
	public void writeXmlBody(HtmlWriter writer)
	{
	}

	/** The element's value as a formula sees it: the element itself. */
	public MathValue getValue()
	{
		return this;
	}

	/** True for an element that follows a move by itself (a free point). */
	public boolean isDynamic()
	{
		return false;
	}
	/** The weight of the element's colour in a colour mix: its effective alpha. */
	public final double getMixFor(ColorInfo colorInfo)
	{
		return this.getEffectiveAlpha(colorInfo);
	}

	/** Takes what a construction file gave the element from the stack (see reportIgnoredXml). */
	public void restoreState(Stack stack)
	{
		this.reportIgnoredXml(stack);
	}

	// ---- the names the views and the dispatcher use

	public final boolean isHighlighted()
	{
		return this.appearance.isHighlighted();
	}

	/** whether the element is shown (not hidden by the user) */
	public final boolean isShown()
	{
		return this.isVisible();
	}

	public final void setShown(boolean shown)
	{
		this.setVisible(shown);
	}

	/** whether a view shows the element as a button; only dockable elements are */
	public boolean isDrawable()
	{
		return false;
	}
	/** Same as setAppearanceData. */
	public void setColorInfo(ColorInfo color)
	{
		this.setAppearanceData(color);
	}

	/** set while the element has views in the dispatcher's ports */
	public boolean inPorts;

	/** Same as bind (the dispatcher's name). */
	public final void setDispatcher(Dispatcher canvas)
	{
		bind(canvas);
	}

	/** The animation behaviour of the element, or null (the dispatcher's name for getBehavior). */
	public final Behavior getAnimation()
	{
		return getBehavior();
	}

	/** Takes over the settings of another appearance. */
	public final void setAppearance(ColorInfo other)
	{
		this.appearance.copyFrom(other);
	}

	/** the coordinates of the element as text, in the given format ("" where it has none) */
	public String getCoordinates(CoordinateFormat format)
	{
		// Empty text whenever getPosition gives null, as it does in this class.
		Vec v = this.getCoordinates();
		if (v == null)
		{
			return "";
		}
		StringBuffer sb = new StringBuffer();
		format.formatTo(sb, v);
		return sb.toString();
	}

	/** whether the element is selected (the angle views' name) */
	public final boolean isFocused()
	{
		return this.isSelected();
	}

	/** whether the element is drawn with a frame (a button's border) */
	public boolean showsFrame()
	{
		return this.appearance.getBorder();
	}
	/** The id the element has in the interchange file it was read from, or null. */
	public String i2gId;

	public void setId(String id)
	{
		this.i2gId = id;
	}

	/** Reads what the interchange file gives the element: one without a label gets a fresh one. */
	public void readI2G(I2GAttributes attributes)
	{
		// An element that already has a name keeps it.
		if (this.name == null)
		{
			attributes.setLabel(this, attributes.freshId());
		}
	}

	/** The width the element's lines are drawn with in the given appearance (pixels). */
	public final double getPenWidth(ColorInfo colorInfo)
	{
		return colorInfo.strokeWidth;
	}

	/** The phase (pixels) at which the dash pattern of the element's segments starts. */
	public double patternOffset;

	/**
	 * Drops the incidence links to elements that are no longer registered in the construction,
	 * e.g. a new element this one took the place of (Dispatcher.registerElement).
	 */
	public final void cutDependencies()
	{
		// Does nothing until both the links and a registry exist.
		if (this.elements == null || this.registry == null)
		{
			return;
		}
		// Walks backwards so a removal does not shift entries not yet visited. An entry is dropped
		// when it is unnamed or its name now maps to another element: in [P, Q, R] where "Q"
		// resolves to Q2, Q is removed.
		for (int i = this.elements.size() - 1; i >= 0; --i)
		{
			PGElement other = (PGElement) this.elements.elementAt(i);
			if (other.name == null || this.registry.lookup(other.name) != other)
			{
				this.elements.removeElementAt(i);
			}
		}
	}
}
