package app.ui;

import de.telnetec.geometry.AttributeListener;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.LocusCurve;
import de.telnetec.geometry.Operation;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.Polygon2;
import de.telnetec.geometry.Segment2;
import de.telnetec.geometry.StyledElement;
import de.telnetec.geometry.TextElement;
import de.telnetec.geometry.ValueEvent;
import de.telnetec.ports.ArrowStyle;
import de.telnetec.ports.ColorInfo;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

/**
 * Holds the style defaults given to newly created elements, first read from Preferences when the object
 * is built. Loading an attribute updates the default, can persist it, and pushes the value onto
 * matching selected elements as one undoable edit.
 */
public final class StyleDefaults implements AttributeHolder, UndoCallback {
	private static final SharedErrorLog log = SharedErrorLog.getInstance();
	// style defaults
	/**
	 * This stores the default color for line objects.
	 */
	private int lineColor = Preferences.getIntOrDefault("cinderella.defaults.linecolor", 3);
	/**
	 * The default color for points.
	 */
	private int pointColor = Preferences.getIntOrDefault("cinderella.defaults.pointcolor", 2);
	/**
	 * The default color for loci.
	 */
	private int lociColor = Preferences.getIntOrDefault("cinderella.defaults.locicolor", 1);
	/**
	 * The default color for polygons.
	 */
	private int polyColor = Preferences.getIntOrDefault("cinderella.defaults.polycolor", 18);
	/**
	 * The default color for text.
	 */
	private int textColor = Preferences.getIntOrDefault("cinderella.defaults.textcolor", 1);
	/**
	 * The default value for transparency in strokes.
	 */
	private double alpha = Preferences.getDoubleOrDefault("cinderella.defaults.alpha", 1.0);
	/**
	 * The default value for transparency in filled areas.
	 */
	private double fillAlpha = Preferences.getDoubleOrDefault("cinderella.defaults.fillalpha", 0.0);
	/**
	 * The default value for clipping.
	 */
	private int clipping = Preferences.getIntOrDefault("cinderella.defaults.clipping", 0);
	/**
	 * whether new points are labeled.
	 */
	private boolean labels = Preferences.getBooleanOrDefault("cinderella.defaults.labels", true);	
	/**
	 * whether new objects are "pinned".
	 */
	private boolean pinning = Preferences.getBooleanOrDefault("cinderella.defaults.pinning", false);
	/**
	 * the length of newly created traces.
	 */
	private int traceLength = Preferences.getIntOrDefault("cinderella.defaults.tracelength", 0);
	/**
	 * whether new objects are "frozen".
	 */
	private boolean render = Preferences.getBooleanOrDefault("cinderella.defaults.render",false);
	/**
	 * whether new loci are "frozen".
	 */
	private boolean renderLoci = Preferences.getBooleanOrDefault("cinderella.defaults.renderloci",false);
	/**
	 * The default number of segments.
	 */
	private int segments = 32;
	/**
	 * The default overlap.
	 */
	private int overlap = Preferences.getIntOrDefault("cinderella.defaults.overlap",0);
	/**
	 * The default point size.
	 */
	private int pointSize = Preferences.getIntOrDefault("cinderella.defaults.pointsize", 5);
		

	/**
	 * The default line width.
	 */
	private int lineSize = Preferences.getIntOrDefault("cinderella.defaults.linesize", 1);

	// arrow defaults
	/**
	 * The default arrow type.
	 */
	private int arrowType = Preferences.getIntOrDefault("cinderella.defaults.arrow.type", 3);
	/**
	 * The default arrow mode.
	 */
	private int arrowMode = Preferences.getIntOrDefault("cinderella.defaults.arrow.mode", 0);
	/**
	 * The default arrow fraction.
	 */
	private int arrowFraction = Preferences.getIntOrDefault("cinderella.defaults.arrow.fraction", 100);
	/**
	 * The default arrow size.
	 */
	private int arrowSize = Preferences.getIntOrDefault("cinderella.defaults.arrow.size", 8);
	// end arrow defaults
	private double fontSize = Preferences.getDoubleOrDefault("cinderella.defaults.font.size", 12);
	private String fontName = Preferences.getStringOrDefault("cinderella.defaults.font.name", "SansSerif");
	private boolean fontBold = Preferences.getBoolean("cinderella.defaults.font.bold");
	private boolean fontItalic = Preferences.getBoolean("cinderella.defaults.font.italic");
	// end style defaults
	// blog settings
	/**
	 * Member variable storing the URL for blog server
	 * (xmlrpc.php)
	 */
	private String blogUrl = "http://blog.example/serendipity_xmlrpc.php";
	/**
	 * Member variable storing the user name for publication 
	 */
	private String blogUser = Preferences.getStringOrDefault("cinderella.blog.user", "test");
	/**
	 * Member variable storing password for publication 
	 */
	private String blogPassword = Preferences.getStringOrDefault("cinderella.blog.password", "test");
	/**
	 * all supported attributes
	 */
	private static Vector allProperties;
	/**
	 * Leeres Array zur Repräsentation eines Moduls ohne Kindelemente.
	 */
	private static final AttributeHolder[] noChildren = {};
	/**
	 * the application dispatcher
	 */
	private Dispatcher app;
	/**
	 * a predefined class filter
	 */
	private ClassFilter classFilter=new ClassFilter(this);
	// knows how to distinguish loci
	private final LocusFilter locusFilter = new LocusFilter(this);
	private final ArrowFilter arrowFilter = new ArrowFilter(this);
	/**
	 * Registry of attribute listeners
	 */
	private ListenerList listeners;
	// all supported attributes
	static {
		// getAttributes hands out this one static Vector, so a caller that changes it changes the
		// attribute list seen by every StyleDefaults.
		allProperties = new Vector();
		allProperties.add(AttributeKey.GREEN);
		allProperties.add(AttributeKey.RED);
		allProperties.add(AttributeKey.BLUE);
		allProperties.add(AttributeKey.ALPHA);
		allProperties.add(AttributeKey.FONT_STYLE);
		allProperties.add(AttributeKey.CLIPPING);
		allProperties.add(AttributeKey.CORNER_RADIUS);
		allProperties.add(AttributeKey.DASH_OFFSET);
		allProperties.add(AttributeKey.DASH_LENGTH);
		allProperties.add(AttributeKey.DASH_STEP);
		allProperties.add(AttributeKey.GAP);
		allProperties.add(AttributeKey.BORDER_WIDTH);
		allProperties.add(AttributeKey.TEXT_SIZE);
		allProperties.add(AttributeKey.TEXT_SPACING);
		allProperties.add(AttributeKey.ARROW_START);
		allProperties.add(AttributeKey.ARROW_END);
		allProperties.add(AttributeKey.ARROW_TYPE);
		allProperties.add(AttributeKey.ARROW_MODE);
		allProperties.add(AttributeKey.ARROW_SIZE);
		allProperties.add(AttributeKey.ARROW_LENGTH);
		allProperties.add(AttributeKey.FONT_SIZE);
		allProperties.add(AttributeKey.FONT_NAME);
		allProperties.add(AttributeKey.FONT_WEIGHT); 
		allProperties.add(AttributeKey.FONT_ITALIC);
		allProperties.add(AttributeKey.COLOR_C);
		allProperties.add(AttributeKey.COLOR_D);
		allProperties.add(AttributeKey.COLOR_A);
		allProperties.add(AttributeKey.COLOR_B);
	}
	/**
	 * 
	 * @see app.ui.AttributeHolder#getAttributes()
	 */
	@Override
	public final Vector getAttributes() {
		return allProperties;
	}
	/**
	 * returns the value associated to the given reference
	 * @param key the reference to get the value for
	 * @param in_format0
	 * @return value
	 * @throws app.ui.UnsupportedAttributeException
	 * @see app.ui.AttributeHolder#getAttributeValue(app.ui.AttributeKey, de.telnetec.geometry.CoordinateFormat)
	 */
	@Override
	public final Object getAttributeValue(AttributeKey key, CoordinateFormat in_format0)
		throws UnsupportedAttributeException {
		// Values come back boxed as Integer, Double, Boolean or String, and callers cast by key.
		// Ids 185 and 283 return constants that no setter changes. Any id not listed throws
		// UnsupportedAttributeException.
		switch (key.getId()) {
		case 192:
			return textColor;
		case 175:
			return lociColor;
		case 176:
			return polyColor;
		case 173:
			return lineColor;
		case 174:
			return pointColor;
		case 177:
			return clipping;
		case 180:
			return traceLength;
		case 184:
			return overlap;
		case 178:
			return labels;
		case 179:
			return pinning;
		case 181:
			return render;
		case 182:
			return renderLoci;
		case 183:
			return segments;
		case 294:
			return alpha;
		case 295:
			return fillAlpha;
		case 185:
			return 10;
		case 186:
			return pointSize;
		case 187:
			return lineSize;
		case 188:
			return arrowType;
		case 189:
			return arrowMode;
		case 190:
			return arrowFraction;
		case 191:
			return arrowSize;
		case 283:
			return "1";
		case 276:
			return fontSize;
		case 277:
			return fontName;
		case 278:
			return fontBold;
		case 279:
			return fontItalic;
		case 287:
			return blogUrl;
		case 284:
			return blogUser;
		case 285:
			return blogPassword;
		default:
			throw new UnsupportedAttributeException(this, key, null);
		}
	}
	@Override
	public final void loadAttribute(
		AttributeKey key,
		Value in_csrc0) throws LoadException, UnsupportedAttributeException {
		// Read on every call, so changing cinderella.defaults.store takes effect on the next
		// attribute load without rebuilding this object.
		boolean storeDefaults = Preferences.getBooleanOrDefault("cinderella.defaults.store",false);		
		System.out.println("storeDefaults = "+storeDefaults);
		// Each case sets the field first, persists it only when storeDefaults is on, then applies
		// the value to the selection. If applyToSelection throws, the default keeps the new value
		// anyway. Ids readable in getAttributeValue but missing here, such as 183, 185, 283 and
		// 287, throw on write.
		switch (key.getId()) {
			case 192 :
				textColor = in_csrc0.asInt();
				if (storeDefaults){
					Preferences.setInt("cinderella.defaults.textcolor",textColor);
				}
				// classFilter is shared and restrictTo overwrites its class list, so every case
				// must restrict it again right before use.
				applyToSelection(AttributeKey.STEP,in_csrc0,this.classFilter.restrictTo(TextElement.class));
				break;
			case 173 :
				lineColor = in_csrc0.asInt();
				if (storeDefaults){
					Preferences.setInt("cinderella.defaults.linecolor",lineColor);
				}
				// A new filter per call. It keeps no state, so this is the same as sharing one.
				applyToSelection(AttributeKey.STEP,in_csrc0,new PlainElementFilter(this));
				break;
			case 175 :
				lociColor = in_csrc0.asInt();
				if (storeDefaults){
					Preferences.setInt("cinderella.defaults.locicolor",lociColor);
				}
				applyToSelection(AttributeKey.STEP,in_csrc0,locusFilter);
				break;
			case 176 :
				polyColor = in_csrc0.asInt();
				if (storeDefaults){
					Preferences.setInt("cinderella.defaults.polycolor",polyColor);
				}
				applyToSelection(AttributeKey.STEP,in_csrc0,classFilter.restrictTo(Polygon2.class));
				break;

			case 174 :
				pointColor = in_csrc0.asInt();
				if (storeDefaults){
					Preferences.setInt("cinderella.defaults.pointcolor",pointColor);					
				}
				applyToSelection(AttributeKey.STEP,in_csrc0,classFilter.restrictTo(PointElement.class));
				break;
			case 188 :
				arrowType = in_csrc0.asInt();
				if (storeDefaults){
					Preferences.setInt("cinderella.defaults.arrow.type", arrowType);
				}
				applyToSelection(ArrowStyle.TYPE,in_csrc0,arrowFilter);
				break;
			case 190 :
				arrowFraction = in_csrc0.asInt();
				if (storeDefaults){
					Preferences.setInt("cinderella.defaults.arrow.fraction", arrowFraction);
				}
				applyToSelection(ArrowStyle.FRACTION,in_csrc0,arrowFilter);
				break;
			case 191 :
				arrowSize = in_csrc0.asInt();
				if (storeDefaults){
					Preferences.setInt("cinderella.defaults.arrow.size", arrowSize);
				}
				applyToSelection(ArrowStyle.SIZE, in_csrc0,arrowFilter);				
				break;
			case 189 :
				arrowMode = in_csrc0.asInt();
				if (storeDefaults){
					Preferences.setInt("cinderella.defaults.arrow.mode", arrowMode);
				}
				applyToSelection(ArrowStyle.MODE,in_csrc0,arrowFilter);
				break;
			case 294 :
				alpha = in_csrc0.asDouble();
				if (storeDefaults){
					Preferences.setDouble("cinderella.defaults.alpha", alpha);
				}				
				applyToSelection(AttributeKey.OPACITY,in_csrc0,classFilter.restrictTo(StyledElement.class));
				break;			
			case 295:
				fillAlpha = in_csrc0.asDouble();
				if (storeDefaults){
					Preferences.setDouble("cinderella.defaults.fillalpha", fillAlpha);
				}								
				applyToSelection(AttributeKey.FILL_OPACITY,in_csrc0,classFilter.restrictTo(StyledElement.class));
				break;			
			case 177 :
				clipping = in_csrc0.asInt();
				if (storeDefaults){
					Preferences.setInt("cinderella.defaults.clipping",clipping);
				}				
				applyToSelection(LineElement.clipping,in_csrc0,classFilter.restrictTo(LineElement.class));				
				break;
			case 184 :
				overlap = in_csrc0.asInt();
				if (storeDefaults){
					Preferences.setInt("cinderella.defaults.overlap",overlap);
				}				
				applyToSelection(LineElement.lineOffset,in_csrc0,classFilter.restrictTo(LineElement.class));
				break;
			case 178 :
				labels = in_csrc0.asBoolean();
				if (storeDefaults){
					Preferences.setBoolean("cinderella.defaults.labels",labels);
				}				
				applyToSelection(Segment2.attrLabels,in_csrc0,classFilter.restrictTo(Segment2.class));
				break;
			case 179 :
				pinning = in_csrc0.asBoolean();
				if (storeDefaults){
					Preferences.setBoolean("cinderella.defaults.pinning",pinning);
				}
				applyToSelection(Segment2.attrPinning,in_csrc0,classFilter.restrictTo(Segment2.class));
				break;
			case 180 :
				traceLength = in_csrc0.asInt();
				if (storeDefaults){
					Preferences.setInt("cinderella.defaults.tracelength",traceLength);
				}
				applyToSelection(StyledElement.attrWidth,in_csrc0,classFilter.restrictTo(StyledElement.class));
				break;
			case 181 :
				render = in_csrc0.asBoolean();
				if (storeDefaults){
					Preferences.setBoolean("cinderella.defaults.render",render);
				}
				applyToSelection(StyledElement.attrFrozen,in_csrc0,classFilter.restrictTo(StyledElement.class));
				break;				
			case 182 :
				renderLoci = in_csrc0.asBoolean();
				if (storeDefaults){
					Preferences.setBoolean("cinderella.defaults.renderloci",renderLoci);
				}
				applyToSelection(StyledElement.attrFrozen,in_csrc0,locusFilter);
				break;				
			case 186 :
				pointSize = in_csrc0.asInt();
				if (storeDefaults){
					Preferences.setInt("cinderella.defaults.pointsize",pointSize);
				}
				applyToSelection(AttributeKey.ANGLE_STEP,in_csrc0,classFilter.restrictTo(PointElement.class));				
				break;
			case 187 :
				lineSize = in_csrc0.asInt();
				if (storeDefaults){
					Preferences.setInt("cinderella.defaults.linesize",lineSize);
				}				
				applyToSelection(LineElement.lineWidth,in_csrc0,classFilter.restrictTo(LineElement.class));				
				break;
			case 276 :
				// Font size is the only style default stored and persisted as a double.
				double size = in_csrc0.asDouble();
				fontSize = size;
				if (storeDefaults){
					Preferences.setDouble("cinderella.defaults.font.size", size);
				}
				applyToSelection(StyledElement.attrLineWidth,in_csrc0,classFilter.restrictTo(StyledElement.class));
				break;
			case 277 :
				fontName = in_csrc0.asString();
				if (storeDefaults){
					Preferences.setString("cinderella.defaults.font.name", fontName);
				}
				applyToSelection(StyledElement.attrColor,in_csrc0,classFilter.restrictTo(StyledElement.class));
				break;
			case 278 :
				fontBold = in_csrc0.asBoolean();
				if (storeDefaults){
					Preferences.setBoolean("cinderella.defaults.font.bold", fontBold);
				}
				applyToSelection(StyledElement.attrBold,in_csrc0,classFilter.restrictTo(StyledElement.class));
				break;
			case 279 :
				fontItalic = in_csrc0.asBoolean();
				if (storeDefaults){
					Preferences.setBoolean("cinderella.defaults.font.italic", fontItalic);
				}
				applyToSelection(StyledElement.attrItalic,in_csrc0,classFilter.restrictTo(StyledElement.class));
				break;
			// Blog credentials are always written to Preferences, whatever storeDefaults says. They
			// never touch the selection.
			case 284 :
				blogUser = in_csrc0.asString();
				Preferences.setString("cinderella.blog.user", blogUser);				
				break;
			case 285 :
				blogPassword = in_csrc0.asString();
				Preferences.setString("cinderella.blog.password", blogPassword);				
				break;								
			default :
				throw new UnsupportedAttributeException(this, key, in_csrc0);
		}
	}
	@Override
	public final void setAttribute(ValueEvent changeEvent,ValueEvent rollbackEvent){
		AttributeLoader.applyAttribute(this,changeEvent,rollbackEvent);
	}
	@Override
	public final void setAttributeByName(String name, String value) {
		AttributeLoader.applyAttributeByName(this, name, value);
	}
	@Override
	public final AttributeHolder[] getChildren() {
		return noChildren;
	}
	@Override
	public final void removeListener(AttributeListener l) {
		listeners.removeListener(l);
	}
	@Override
	public final void addListener(AttributeListener l) {
		listeners.addListener(l);
	}
	/**
	 * Field initializers have already read Preferences by the time this body runs. listeners is
	 * assigned only here, so addListener or removeListener called from an initializer would meet
	 * null.
	 */
	public StyleDefaults(Dispatcher app){
		super();
		listeners = new ListenerList();
		this.app = app;
	}
	/**
	 * Copies the current arrow defaults into the given style in the order mode, type, fraction,
	 * size.
	 */
	public final void applyArrow(ArrowStyle arrowStyle) {
		arrowStyle.set(arrowMode,arrowType,arrowFraction,arrowSize);
	}
	/**
	 * Only line and point styles carry the clipping and labels defaults. The other factories pass
	 * 0 and false.
	 */
	public final ColorInfo createLineStyle() {
		ColorInfo baseStyle = new ColorInfo(lineColor,pointSize,lineSize,clipping,overlap,alpha,labels,pinning,segments);
		applyTextStyle(baseStyle);
		baseStyle.pinned = isPinnedDefault();
		return baseStyle;
	}
	private void applyTextStyle(ColorInfo info) {
		info.setFontName(fontName);
		info.setFontBold(fontBold);
		info.setFontItalic(fontItalic);
		info.setFontSize(fontSize);		
	}
	/**
	 * Built with the stroke alpha, after which setAlpha applies fillAlpha.
	 */
	public final ColorInfo createFillStyle() {
		ColorInfo baseStyle = new ColorInfo(lineColor,pointSize,lineSize,0,overlap,alpha,false,pinning,segments);
		baseStyle.setFillAlpha(fillAlpha);
		applyTextStyle(baseStyle);
		baseStyle.pinned = isPinnedDefault();
		return baseStyle;
	}
	/**
	 * Loci also take the trace flag from isTraceDefault.
	 */
	public final ColorInfo createLociStyle() {
		ColorInfo baseStyle = new ColorInfo(lociColor,pointSize,lineSize,0,overlap,alpha,false,pinning,segments);
		applyTextStyle(baseStyle);
		baseStyle.pinned = isPinnedDefault();
		baseStyle.trace = isTraceDefault();
		return baseStyle;
	}
	/**
	 * Line width is fixed at 1 here, whatever the lineSize default is.
	 */
	public final ColorInfo createPolyStyle() {
		ColorInfo baseStyle = new ColorInfo(polyColor,pointSize,lineSize,0,overlap,alpha,false,pinning,segments);
		baseStyle.setFillColor(baseStyle.getFillColor());
		baseStyle.setAlpha(alpha);
		baseStyle.setLineWidth(1);
		applyTextStyle(baseStyle);
		baseStyle.pinned = isPinnedDefault();
		return baseStyle;
	}
	public final ColorInfo createPointStyle() {
		ColorInfo baseStyle = new ColorInfo(pointColor,pointSize,lineSize,clipping,overlap,alpha,labels,pinning,segments);
		applyTextStyle(baseStyle);
		baseStyle.pinned = isPinnedDefault();
		return baseStyle;
	}
	/**
	 * Text styles start with fill color 0 and dash style 0.
	 */
	public final ColorInfo createTextStyle() {
		ColorInfo baseStyle = new ColorInfo(this.textColor,this.pointSize,this.lineSize,0,overlap,alpha,false,pinning,segments);
		baseStyle.setFillColor(0);
		baseStyle.setDashStyle(0);
		applyTextStyle(baseStyle);
		baseStyle.pinned = isPinnedDefault();		
		return baseStyle;
	}
	/**
	 * applies the given attribute value to the selected elements that pass the filter,
	 * recording the changes for undo
	 * @param key the attribute to set
	 * @param value the new value
	 * @param f the filter choosing what to change for each element
	 * @throws LoadException
	 */
	private void applyToSelection(AttributeKey key, Value value, ElementFilter f) throws LoadException {
		// Only selected elements are visited. With a null filter focus stays null, so nothing
		// changes, but an empty batch is still merged or recorded and the display still refreshed.
		ElementSet sel = this.app.construction.selection.getElements();
		EditGroup batch = new EditGroup("ChangeAppearance",this);
		// loop through all elements
		for (int i = 0; i < sel.size(); i++) {
			PGElement current = sel.get(i);
			AttributeHolder focus = null;
			if (f!=null){
				focus=f.filter(current);			
			}
			// This runs before the focus check, so even elements the filter rejects must be
			// showing. The first hidden one aborts the loop: earlier elements keep their change
			// and the batch is never recorded.
			if (!current.isSelected()){
				throw new IllegalStateException("I did not expected anything unselected here");
			}
			// remember the old state for undo
			if (focus != null) {		
				// The appearance and arrow backups are taken before loadAttribute, so undo brings
				// back the state before this change.
				ColorInfo ci = current.appearance;
				ColorInfo backup = new ColorInfo(ci);
				ValueChange undoEvent = new ValueChange(backup,ci);
				ValueChange undoArrowEvent = null;
				if (current.getView()!=null){
					ArrowStyle arrowBackup=new ArrowStyle(current.getView());
					undoArrowEvent = new ValueChange(arrowBackup,current.getView());					
				}
				try {
					focus.loadAttribute(key, value);
				} catch (UnsupportedAttributeException e) {
					log.logWarning("suboptimal filter",e);
				}
				// Elements whose filtered target is a LocusCurve are not recomputed.
				if (!(focus instanceof LocusCurve)){
					// re-execute current.algorithm
					current.algorithm.update();
				}
				
				batch.addEdit(undoEvent);
				if (undoArrowEvent != null) {
					batch.addEdit(undoArrowEvent);
				}
			}
		}
		// merge recent change with a preceding change if possible
		Operation last = this.app.history.peek();
		// If the previous history operation accepts the batch, no separate undo step is recorded.
		// Otherwise the batch becomes its own step.
		if (last!=null){
			if (last.dependsOn(batch)){
				batch = null;
			}
		}
		if (batch!=null){
			this.app.history.record(batch);
		}
		Dispatcher.displayUpdater.refresh(app);
	}
	@Override
	public final boolean onUndone() {
		this.app.ports.refresh();
		Dispatcher.displayUpdater.refresh(app);
		return true;
	}
	/**
	 * The key read here must map to a Boolean case in getAttributeValue. Any other value type
	 * fails the cast with ClassCastException, and an unknown id becomes a RuntimeException.
	 */
	private boolean isPinnedDefault() {
		try {
			Object pinned=getAttributeValue(AttributeKey.DASH_STEP,null);
			return ((Boolean)pinned).booleanValue();
		} catch (UnsupportedAttributeException e) {
			throw new RuntimeException("Programmierfehler"); // should not happen
		}
	}
	/**
	 * Same rule as isPinnedDefault: the key read here must map to a Boolean value.
	 */
	private boolean isTraceDefault() {
		try {
			Object trace=getAttributeValue(AttributeKey.GAP,null);
			return ((Boolean)trace).booleanValue();
		} catch (UnsupportedAttributeException e) {
			throw new RuntimeException("Programmierfehler"); // should not happen			
		}
	}
	/**
	 * @return Returns the alpha.
	 */
	public final double getAlpha() {
		return this.alpha;
	}

	/** the style of a new locus curve (the modes' name) */
	public final ColorInfo createAppearance() {
		return createLociStyle();
	}

	/** the style of a new element that has no style of its own (the line style) */
	public final ColorInfo getAppearance() {
		return createLineStyle();
	}

	/** the same as applyArrow */
	public final void apply(ArrowStyle arrowStyle) {
		applyArrow(arrowStyle);
	}
}
