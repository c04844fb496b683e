/*
 * Base Swing component for one view of a construction: it holds the view's drawables, paints them
 * layer by layer into two off-screen buffers that take turns, and sends mouse input either to
 * overlaid inspector components or back to the caller. attach must run before any method that uses
 * the dispatcher, because markDirty, loadImage, paintComponent and the background-file attribute
 * all dereference construction; setCamera must run before restore and the coordinate methods.
 * Settings arrive through the attribute methods (getAttributeValue, loadAttribute) or through
 * restore from a parameter source, and most changes end in markDirty or renderBackground so the
 * next render shows them. render draws into the hidden buffer, swaps the buffers and calls
 * repaint; paintComponent copies the shown buffer and asks the display updater for another frame
 * when one was requested meanwhile. The short methods near the end forward to the main ones under
 * other names.
 */
package de.telnetec.ports;

import app.ui.AttributeHolder;
import app.ui.AttributeLoader;
import app.ui.BooleanControl;
import app.ui.ButtonAttribute;
import app.ui.CollapsiblePanel;
import app.ui.ColorTable;
import app.ui.ComponentFactory;
import app.ui.ConstructionFiles;
import app.ui.AttributeKey;
import app.ui.Dialogs;
import app.ui.DoubleRangeControl;
import app.ui.EnumerationAttribute;
import app.ui.InspectorTarget;
import app.ui.ListenerList;
import app.ui.LoadException;
import app.ui.MainWindow;
import app.ui.MenuContext;
import app.ui.Messages;
import app.ui.NameUtil;
import app.ui.ObservableBoolean;
import app.ui.ParamSource;
import app.ui.Preferences;
import app.ui.ReadOnlyStringAttribute;
import app.ui.ScriptWriter;
import app.ui.SharedErrorLog;
import app.ui.StringAttribute;
import app.ui.StringValue;
import app.ui.LayoutHelper;
import app.ui.ToolbarBuilder;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;
import app.ui.Widget;

import de.telnetec.actions.CommandAction;
import de.telnetec.comm.CinderellaEvent;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.GeometryObserver;
import de.telnetec.geometry.AttributeListener;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.ConstructionContext;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.ValueEvent;
import de.telnetec.geometry.formula.FormulaList;
import de.telnetec.math.Complex;
import de.telnetec.math.PolarSource;
import de.telnetec.math.Vec;
import de.telnetec.math.Vector2;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * base class for all views
 * manages the drawables of a scene, tracks interaction
 * and settings like the background
 */

public abstract class ViewPort extends JComponent implements AttributeHolder, Widget
{
static final SharedErrorLog log = SharedErrorLog.getInstance();
/** extra drawables painted before and after the layers */
protected java.util.List<Drawable> layers=new java.util.concurrent.CopyOnWriteArrayList<Drawable>();
/** flag for polar/cartesian coordinate system */
private boolean polar;

/** distance for snapping to points */
static double snapDistance = 0.4;
protected static double offset = 0;

/** the elements contained in this view */
protected LayerSet elements = new LayerSet();

/** the output objects contained in this view */
public ElementLayer objects = new ElementLayer();

/** margin around the output for autoscaling */
public double margin = 0.3;
/** holds the colors and brushes */
public ColorTable background;
/** the colour table under the names the 001 views and steps read it by: the same object */
public ColorTable colors, palette, scheme, style;
/** the scaling mode for the background image */
private int scaleMode = 1;
/** the alpha value for the background image */
private float backgroundAlpha;
/** background image rendered to the size of the port */
protected BufferedImage backBuffer;
/** reusable object: defines the port dimensions on the screen (minus menu and
 * status bar)
 */
private Dimension preferredSize;
/** to detect changes in the available screen size */
private Dimension lastSize = new Dimension();
/** port width after a setPortSize */
private int portWidth;
/** port height after a setPortSize */
private int portHeight;
/** indicates what should be shown or changed during drawing,
 * like, tracer or labels */
DrawMode drawMode;
/** the loaded file */
public CoordinateFormat document;

/**
 * the handler that does all the redraw, repaint and transform stuff on units
 * or pixel coordinates
 */
protected CoordinateMapper camera;
/** list of available docking strategies */
private Vector dockingStrategies;
/** delegate handed to the construction when drawing its layers */
protected PortDelegate toolbox = createToolbox();

/** map of elements to drawables */
private HashMap elementDrawables = new HashMap();

/**
 * Returns the key that loadAttribute's attachment case matches (0x138 is 312) and that
 * getAttributeValue answers with the loaded image's name, or an empty string when no image is
 * loaded.
 */
public static AttributeKey getBackgroundImageProperty() {
	return backgroundImageProperty;
}
/**
 * Read-only key: getAttributeValue builds its value from the current component size, and
 * loadAttribute has no case for its id.
 */
private static AttributeKey	sizeProperty = new ReadOnlyStringAttribute( 0x6, 0x28, 0x1, 0x2f );

/**
 * restore handles this key apart from the others: its parameter is an index into the dispatcher's
 * attachments, and loadAttribute receives that attachment's name under this key's id (0x118).
 */
private static AttributeKey	backgroundButtonProperty = new ButtonAttribute( 0x16, 0x2b, 0x14, 0x118, "inspector.changebackground.buttontext" );

private static AttributeKey	backgroundImageProperty = new ButtonAttribute( 0x6, 0x2b, 0x14, 0x138, "inspector.changebackground.buttontext" );

/**
 * An index into this array is the scaleMode value that renderBackground switches on: 0 scale, 1
 * center, 2 tile, 3 keep aspect, 4 max aspect. loadAttribute maps a label back to its index, and
 * the field default of 1 selects centering.
 */
private static final String scaleModeLabels[] =
	{ "scalemode.scale","scalemode.center","scalemode.tile","scalemode.keepaspect","scalemode.maxaspect" };

private static AttributeKey scaleModeProperty = new EnumerationAttribute( 0x6, 0x2b, 0x15, 0xa4, scaleModeLabels, true );

/**
 * Edited in the range 0 to 1; the field it sets stores the inverse of the shown value.
 */
private static AttributeKey backgroundAlphaProperty = new DoubleRangeControl(
	0x6,
	0x2b,
	0x16,
	0xa5,
	0.0, 1.0, true ); //$NON-NLS-1$

private static AttributeKey scaleProperty = new StringAttribute(0x10, 0x2b, 0xa, 0xa7 );

private static AttributeKey showBackgroundProperty = new BooleanControl( 0x6, 0x28, 0x3, 0xfb );

/**
 * The positions 0 to 5 are the only index values that getAttributeValue can turn back into a
 * label.
 */
private static final String precisionLabels[] =
{ "precision.0", "precision.1", "precision.2", "precision.3", "precision.4", "precision.5" };

private static final String moduloLabels[] =
{ "modulo.0", "modulo.1", "modulo.2", "modulo.3" };

/**
 * Each entry is "left:right" text, the same form that loadAttribute splits at the colon into
 * ratioLeft and ratioRight.
 */
private static final String ratioLabels[] =
{ "100:1", "10:1", "5:1", "2:1", "1:1", "1:2", "1:5", "1:10", "1:100" };

private static AttributeKey xPrecisionProperty = new EnumerationAttribute( 0x14, 0x2a, 0x0, 0xe6, precisionLabels, true );

private static AttributeKey xPrecisionIndexProperty = new StringAttribute( 0x10, 0x2a, 0xb, 0xe9 );

private static AttributeKey yPrecisionProperty = new EnumerationAttribute( 0x14, 0x2a, 0x1, 0xe7, precisionLabels, true );

private static AttributeKey yPrecisionIndexProperty = new StringAttribute( 0x10, 0x2a, 0xc, 0xea );

private static AttributeKey moduloProperty = new EnumerationAttribute( 0x14, 0x2a, 0x1, 0xf8, moduloLabels, true );

private static AttributeKey ratioProperty = new EnumerationAttribute( 0x14, 0x2d, 0x1, 0xf9, ratioLabels );

private static AttributeKey ratioIndexProperty = new StringAttribute( 0x10, 0x2d, 0x1, 0xfa );

/** array index */
int xPrecisionIndex = 2;
/** array index */
int yPrecisionIndex = 1;

/** list containing all supported attributes */
protected static final Vector properties = new Vector();

static {
   // restore copies attributes in the order of this list, looking each one up by name. The one
   // static Vector is shared by every instance and subclass through getAttributes.
   properties.add( sizeProperty );
   properties.add( scaleModeProperty );
   properties.add( backgroundAlphaProperty );
   properties.add( backgroundImageProperty );
   properties.add( backgroundButtonProperty );
   properties.add( scaleProperty );
   properties.add( xPrecisionProperty );
   properties.add( xPrecisionIndexProperty );
   properties.add( yPrecisionProperty );
   properties.add( yPrecisionIndexProperty );
   properties.add( moduloProperty );
   properties.add( ratioProperty );
   properties.add( ratioIndexProperty );
   properties.add( showBackgroundProperty );
}

/** array index */
int moduloIndex;
/** left part of the ratio setting */
protected int ratioLeft = 1;
/** right part of the ratio setting */
protected int ratioRight = 1;
/** handle for all mouse related events */
private ViewInputHandler mouseHandler;
/** controller of this viewport */
public Dispatcher construction;
/** loaded, rendered image in background */
private ImageData backgroundImage;

/** buffer currently shown on screen */
private BufferedImage displayBuffer;
/** swapping double buffer - first buffer */
private BufferedImage bufferA;
/** swapping double buffer - second buffer */
private BufferedImage bufferB;
/** selects which of the two buffers is drawn into next */
private boolean bufferFlip;
/** if dimensions of viewport have changed  */
private ComponentAdapter resizeListener;

/** disposes (releases) all memory used by this class  */
public final void dispose()
{
// Only element ports that report needsFullRedraw get onRelease; the others are dropped by the
// clearAll further down without that call.
ViewPort port=this;
	for( int i=0; i<port.elements.elementCount(); i++)
	{
	BasePort p=port.elements.elementAt(i);
		if(p.needsFullRedraw())
		{
			p.onRelease();
		}
	}
	//docking strategies
	port.dockingStrategies.clear();
	//clear remaining buffers
	if(port.backBuffer!=null)
		port.backBuffer.flush();
	// With the image gone, renderBackground only sets backBuffer to null, because its drawing
	// branch needs a non-null image.
	this.backgroundImage=null;
	port.renderBackground();
	backBuffer = null;
	backgroundImage = null;
	//remove listener
	this.removeMouseListener(this.mouseHandler);
	this.removeMouseMotionListener(this.mouseHandler);
	this.removeKeyListener(this.mouseHandler);
	this.removeComponentListener(this.resizeListener);

	//null pointer
	this.mouseHandler = null;
	this.resizeListener = null;
	// After these assignments markDirty, paintComponent and loadImage would throw
	// NullPointerException, so a disposed port must not be painted or loaded into again.
	this.construction= null;
	this.toolbox = null;
	this.camera = null;

	//clear
	this.elements.clearAll();
	this.elementDrawables.clear();
	this.objects.removeAll();

	//stop painting
	Dispatcher.displayUpdater.unregister( this );
}

/** state of the show background setting */
private boolean showBackground = true;
/**
 * The number's double value is cast to an int id and turned into an attribute name, so 3.9 becomes
 * id 3. The name is passed as a new ValueEvent to the shared loader.
 */
public void setAttribute( Complex num, ValueEvent target )
{
	AttributeLoader.applyAttribute( this, new ValueEvent( NameUtil.nameForId( (int)num.doubleValue() ) ), target );
}

@Override
public void setAttribute( ValueEvent source, ValueEvent target )
{
	AttributeLoader.applyAttribute( this, source, target );
}

@Override
public Object getAttributeValue( AttributeKey property, CoordinateFormat format )
		throws UnsupportedAttributeException
{
	// Dispatches on the numeric id of the key. Any id without a case raises
	// UnsupportedAttributeException with the property and a null value.
	switch( property.getId() )
	{
		case 0x2f:
			// Width and height come back as doubles, so a 400 by 300 port reads "400.0 x 300.0".
			return this.getSize().getWidth() + " x " + this.getSize().getHeight();

		case 0xa4:
			return this.scaleModeLabels[ this.scaleMode ];

		case 0xa5:
			// The stored value is the inverse of what the inspector shows: a stored alpha of 0.25
			// reads back as 0.75, and loadAttribute inverts it again on the way in.
			return new Double( 1.0 - (double) this.backgroundAlpha);

		case 0xa7:
			return this.scaleMode + ""; //$NON-NLS-1$

		case 0xa8:
			return ""; //$NON-NLS-1$

		case 0xdb:
			return Boolean.TRUE;

		case 0xe6:
			return this.precisionLabels[ this.xPrecisionIndex ];

		case 0xe7:
			return this.precisionLabels[ this.yPrecisionIndex ];

		case 0xe9:
			return this.xPrecisionIndex + "" ; //$NON-NLS-1$

		case 0xea:
			return this.yPrecisionIndex + "" ; //$NON-NLS-1$

		case 0xf8:
			return this.moduloLabels[ this.moduloIndex ];

		case 0xf9:
		// 250 is 0xfa, the id of ratioIndexProperty, so both ratio keys read the same "left:right"
		// text.
		case 250:
			return this.ratioLeft + ":" + this.ratioRight; //$NON-NLS-1$

		case 251:
			// 251 is 0xfb, the showBackgroundProperty id. The answer comes from the colour table,
			// not from the showBackground field, so it needs attach to have set background first.
			return new Boolean(this.background.isShowBackground() );

		case 0x138:
			if( this.backgroundImage == null )
				return ""; //$NON-NLS-1$

			return this.backgroundImage.getName();

		default:
			throw new UnsupportedAttributeException( this, property, null );
	}
}

@Override
public void loadAttribute( AttributeKey property, Value value )
	throws LoadException, UnsupportedAttributeException
{
	// Most cases finish with markDirty or renderBackground, so a loaded value shows in the next
	// frame; an id without a case raises UnsupportedAttributeException with the value.
	switch( property.getId() )
	{
		case 0xa4:
			String s = value.asString();

			// A label that matches none of the entries leaves scaleMode unchanged and skips the
			// rerender.
			for( int i = 0; i < this.scaleModeLabels.length; i++ )
			{
				if( this.scaleModeLabels[ i ].equals( s ))
				{
					this.scaleMode = i;
					this.renderBackground();
					return;
				}
			}

			return;

		case 0xa5:
			// Inverted as in getAttributeValue: a shown 0.75 stores 0.25, which renderBackground
			// uses as the opacity of the colour wash laid over the image.
			this.backgroundAlpha = 1.0F - (float) value.asDouble();
			this.renderBackground();
			return;

		case 0xa7:
			// Sets the mode by number without calling renderBackground, so the picture changes
			// only at the next relayout or background change.
			this.scaleMode = value.asInt();
			return;

		case 0xa8:
			return;

		case 0xdb:
			return;

		case 0xe6:
			String xLabel = value.asString();

			// A label that is not found keeps the old index. markDirty runs either way, so the
			// layer queues are rebuilt.
			for( int i = 0; i < this.precisionLabels.length; i++ )
			{
				if( this.precisionLabels[ i ].equals( xLabel ))
				{
					this.xPrecisionIndex = i;
					break;
				}
			}
			this.markDirty();
			return;

		case 0xe7:
			String yLabel = value.asString();

			for( int i = 0; i < this.precisionLabels.length; i++ )
			{
				if( this.precisionLabels[ i ].equals( yLabel ))
				{
					this.yPrecisionIndex = i;
					break;
				}
			}
			this.markDirty();
			return;

		case 0xe9:
			// The integer is stored as given. getAttributeValue uses it directly as an index into
			// precisionLabels, so only 0 to 5 read back.
			this.xPrecisionIndex = value.asInt();
			this.markDirty();
			return;

		case 0xea:
			this.yPrecisionIndex = value.asInt();
			this.markDirty();
			return;

		case 0xf8:
			String moduloLabel = value.asString();

			for( int i = 0; i < this.moduloLabels.length; i++ )
			{
				if( this.moduloLabels[ i ].equals( moduloLabel ) )
				{
					this.moduloIndex = i;
					break;
				}
			}
			this.markDirty();
			return;

		case 0xf9:
		case 0xfa:
			// The text is split at its first colon, so "1:10" gives ratioLeft 1 and ratioRight 10.
			// Text without a colon makes indexOf return -1, and substring(0, -1) throws; a part
			// that is not a number throws NumberFormatException. No redraw is requested here.
			String ratio = value.asString();
			String left = ratio.substring( 0, ratio.indexOf( ':' ) );
			String right = ratio.substring( 1 + ratio.indexOf( ':' ));
			this.ratioLeft = Integer.parseInt( left );
			this.ratioRight = Integer.parseInt( right );
			return;

		case 0xfb:
			// The field keeps the setting even before attach, and attach later copies it into the
			// colour table.
			this.showBackground = value.asBoolean();
			if(this.background!=null)
				this.background.setShowBackground( value.asBoolean() );
			this.markDirty();
			return;

		case 0x118: // background file
			// A non-empty name is loaded through ImageData against the dispatcher and registered
			// for the dispatcher's after-load callback. An empty name only drops backBuffer, and
			// the break then ends the call.
			String surl = value.asString();
			if(surl.length()>0)
			{
				this.backgroundImage=ImageData.load(this.construction, surl );
				this.construction.addAfterLoadListener(this.backgroundImage );
				this.renderBackground();
				return;
			} else
			{
				this.backBuffer=null;
			}
			break;

		case 312: // background attachment
			String name = value.asString();
			// The attachment is looked up by name and cast to ImageData. renderBackground then
			// rebuilds backBuffer from it, or only clears backBuffer when the lookup returned
			// null.
			this.backgroundImage = (ImageData) construction.getAttachment( name );
			this.renderBackground();
		break;

		default:
			throw new UnsupportedAttributeException( this, property, value );
	}
}

@Override
public final void addListener( AttributeListener observer )
{
	// Attribute observers are kept in the ListenerList field declared below, not in Swing's
	// listener lists.
	this.dispatcher.addListener( observer );
}

@Override
public final void removeListener( AttributeListener observer )
{
	this.dispatcher.removeListener( observer );
}

@Override
public final AttributeHolder[] getChildren()
{
	return NO_CHILDREN;
}

/** dispatcher for AttributeHolder */
protected ListenerList dispatcher = new ListenerList();
/** displays inspectors */
private HashMap portButtons = new HashMap();
/** current frame */
private MainWindow frame;

/**
 * Called from the initializer of the toolbox field, so it runs before the constructor body and
 * before any subclass field is initialized. An implementation must not read its own instance
 * fields.
 */
abstract protected PortDelegate createToolbox();


@Override
public Vector getAttributes()
{
	// Returns the shared static list itself, not a per-instance copy.
	return properties;
}

public final void setFrame( MainWindow window )
{
	this.frame = window;
}

public ViewPort()
{
	// The stored preference sets the first rendering hints; restore later replaces them with what
	// its own antialias parameter says.
	this.setAntialias( Preferences.getBooleanOrDefault( "cinderella.antialias", true )); //$NON-NLS-1$

	// The observer ties changes of the show-all toggle, which setupToolbar puts on the toolbar, to
	// this view.
	this.showAllOption.addObserver(new ShowAllObserver( this ));

	// register the drawables of the docking strategies
	Vector strategies = getDockingStrategies();
	// getDockingStrategies builds the default list here. This is why dockingStrategies is non-null
	// from construction on, which addDockingStrategy depends on.
	for( int i = 0; i < strategies.size(); i++ )
	{
		DockingStrategy strategy = (DockingStrategy) strategies.get(i);
		this.addLayer( strategy.getLayer() );
	}
}

/**
 * remembers the new size as port size
 */
@Override
public void setBounds(int xx, int yy, int w, int h)
{
	// The size set by the layout is remembered so that syncPortSize can make it the preferred
	// size.
	this.portWidth=w;
	this.portHeight=h;
	super.setBounds(xx, yy, w, h);
}

public final String getClassName()
{
	return this.getClass().getName();
}

/** format string with port name */
public final String titleFor( String s )
{
	// With no text the title is the "cindy" message followed by the suffix. With text s it reads
	// message, ": ", s, then the suffix.
	if( s == null )
		return Messages.getMessage( "cindy" ).concat( this.titleSuffix() ).concat( "" ); //$NON-NLS-2$

	return Messages.getMessage( "cindy" ).concat( ": " ).concat( s ).concat( this.titleSuffix() ).concat( "" ); //$NON-NLS-2$ //$NON-NLS-1$
}

private String titleSuffix()
{
	// The suffix is a space followed by the message whose key is the port name plus
	// ".windowtitle". For this class the key is "ViewPort.windowtitle".
	return " ".concat( Messages.getMessage( this.getPortName().concat( ".windowtitle" )) ); //$NON-NLS-2$ //$NON-NLS-1$
}

public void attach( Dispatcher controller )
{
	// Takes the draw mode and the colour scheme from the dispatcher. Every later render reads
	// drawMode, and renderBackground reads the background colour from the table.
	this.construction = controller;
	this.drawMode = controller.drawMode;
	this.background = controller.colorScheme;
	// All four names refer to the same colour table object as background.
	this.colors = this.palette = this.scheme = this.style = this.background;

	// Pushes a showBackground value that was loaded before attach into the new colour table.
	if(this.background!=null)
		this.background.setShowBackground( this.showBackground );
}

public InputHandler createMouseHandler( Dispatcher controller )
{
	// While events are being captured, the capture handler for the controller is used instead of
	// the usual input handler. Either one gets mouse, motion and key events.
	this.mouseHandler = CinderellaEvent.isCapturing()
	? EventCapture.forContext( controller )
	: ViewInputHandler.getInstance( controller );

	addMouseListener( this.mouseHandler );
	addMouseMotionListener( this.mouseHandler );
	addKeyListener( this.mouseHandler );

	// In a sandboxed run the wheel listener is not registered, so the handler receives no wheel
	// events.
	if( Preferences.isSandboxed() )
		return this.mouseHandler;

	addMouseWheelListener( this.mouseHandler );

	return this.mouseHandler;
}

public final void clearObjects()
{
	this.objects.clear();
}

public final void clearElements()
{
	this.elements.clearLabels();
}

public final void markDirty()
{
	// Needs attach to have set construction. The layer queues are rebuilt now, and the dispatcher
	// flag makes the updater draw again.
	this.elements.rebuildLayerQueues();
	this.construction.needsRedraw = true;
}

public void paintUnder( Graphics g )
{
}

public void paintOver( Graphics g )
{
}

public void relayout()
{
ViewPort port=this;
	// Clearing rendered lets the next render draw instead of returning at once.
	port.rendered=false;
	port.renderBackground();

	// Component positions depend on the current width and height, so every overlaid component is
	// placed again from its corner and offset.
	for( Iterator it = port.componentKeys.iterator(); it.hasNext(); )
	{
		MenuContext context = (MenuContext) it.next();
		port.positionComponent( context, (InspectorTarget) port.componentViews.get( context ), (Point) port.componentLocations.get( context ));
	}
	port.scheduleRedraw();
	// Recording the size here stops paintComponent from seeing the current size as a change and
	// dropping the buffers again.
	port.lastSize.setSize( port.getSize() );
}
/**
 * draw the background image into the backBuffer, depending on the current scaling mode
 */
protected final void renderBackground()
{
ViewPort port=this;
	// backBuffer stays null when the component has no area yet or no image is loaded, and callers
	// take null to mean no background picture.
	port.backBuffer = null;

	if( port.getWidth() > 0 && port.getHeight() > 0 && port.backgroundImage != null )
	{
	BufferedImage img = port.backgroundImage.getImage();
	int aswidth = port.getWidth();
	int asheight = port.getHeight();
	int mode = port.scaleMode;
	Color bgcolor = port.background.getBackgroundColor();
	float bgAlpha = port.backgroundAlpha;
	// Both fills use the background colour: first as an opaque ground under the image, then as a
	// wash whose opacity is backgroundAlpha.
	Color transparent = bgcolor;

	int width = img.getWidth( null );
	int height = img.getHeight( null );

	BufferFactory.prepare( img );

	GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
	GraphicsDevice gs = ge.getDefaultScreenDevice();
	GraphicsConfiguration gc = gs.getDefaultConfiguration();
	// The buffer matches the default screen's format and the current component size. It must be
	// rebuilt after every size change, which relayout does.
	BufferedImage target = gc.createCompatibleImage( aswidth, asheight, BufferedImage.TYPE_INT_RGB );
	Graphics g = target.createGraphics();
	g.setColor( transparent );
	g.fillRect( 0, 0, aswidth, asheight );

	switch( mode )
	{
	 case 0: // scale
		 g.drawImage( img, 0, 0, aswidth, asheight, null );
		 break;

	 case 1: // center
		// A 200 by 100 image in a 400 by 300 port lands at (100, 100) at its own size. A larger
		// image gets negative offsets and is cropped evenly on both sides.
		g.drawImage( img, ( aswidth - width )/2, ( asheight - height )/2, width, height, null );
		break;

	 case 2: // tile
		// Tiles start at the top-left corner and repeat until they pass the right and bottom
		// edges; the buffer clips the partial last tiles. brushwidth is reset after each row so
		// every row starts again at x = 0.
		int brushwidth = 0;
		for( int brushheight = 0; brushheight < asheight; brushheight += height )
		{
			for( ; brushwidth < aswidth; brushwidth += width )
			{
				g.drawImage( img, brushwidth, brushheight, width, height, null );
			}
			brushwidth = 0;
		}
		break;

	 case 3: // keep aspect
		 // Example: an 800 by 400 image in a 400 by 400 port gives scale 2.0 and vscale 1.0. The
		 // else branch then draws it 800 wide at x = -200, so it fills the port and the sides are
		 // cropped.
		 double scale = (double)width/(double)aswidth;
		 double vscale = (double)height/(double)asheight;

		 if( scale < vscale )
		 {
			 int rendered = (int)(height/scale);
			 g.drawImage( img, 0, ( asheight - rendered )/2, aswidth, rendered, null );
		 }
		 else
		 {
			 int rendered = (int)(width/vscale);
			 g.drawImage( img, ( aswidth - rendered )/2, 0, rendered, asheight, null );
		 }
		 break;

	 case 4: // max aspect
		// The same 800 by 400 image in 400 by 400 gives dashed 2.0 and visible 1.0. flicker is 400
		// / 2 = 200, so the image is drawn 400 by 200 at y = 100; the whole image fits, with
		// background bands above and below.
		double dashed = (double) width / (double) aswidth;
		double visible = (double) height / (double) asheight;

		if( dashed > visible )
		{
			int flicker = (int) ( height / dashed );
			g.drawImage( img, 0, ( asheight - flicker )/2, aswidth, flicker, null );
		}
		else
		{
			int flicker = (int) ( width / visible );
			g.drawImage( img, ( aswidth - flicker )/2, 0, flicker, asheight, null );
		}
		break;

		default:
			break;
	}
	((Graphics2D)g).setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, bgAlpha ));
	g.setColor( transparent );
	g.fillRect( 0, 0, aswidth, asheight );
	BufferFactory.finish( g );
	g.dispose();
	// The field is assigned only after the drawing finishes, so no caller of this method sees a
	// half-drawn buffer in it.
	port.backBuffer = target;
	}
}
/**
 * draw the traces of the current objects into the given graphics
 */
public final void drawObjects( Graphics2D g )
{
ViewPort port=this;
    // The counter wraps at 3,000,000 so it stays small and positive. advanceAnimations tests it
    // against each element's trace interval; in this class it is advanced only here, once per
    // drawObjects call.
    port.frameCounter = (port.frameCounter+1)% 3000000;
	for( int i = 0; i < port.objects.size(); i++ )
	{
		final BasePort object = port.objects.get( i );

		// A trace is drawn only when its element is tracing, the object is animated, and the
		// object's age is still below the element's trace length.
		if( object.element.isTracing() && object.age < object.element.getTraceLength() &&  object.isAnimated() )
		{
			object.drawTrace( g );
		}
    }
}
/**
 * ages the traces of the objects, finished ones are queued in the object list
 */
public final void advanceAnimations()
{
	for( int i= 0; i < objects.size(); i++ )
	{
		final BasePort object =objects.get( i );

		if( object.age < object.element.getTraceLength() )
		{
			// Only ghost objects age, and only on frames where the drawing's counter is a multiple
			// of the trace interval. With interval 3 they age on frames 0, 3 and 6, and a trace
			// scale of 0.9 takes alpha from 1 to 0.9 to 0.81.
			if( object.isGhost && object.drawing.frameCounter % object.element.getTraceInterval()==0 )
			{
				object.age++;
				object.alpha*=object.element.getTraceScale();

				if( object.age>= object.element.getTraceLength() )
				{
					// When the age reaches the trace length, the object is appended to its
					// drawing's object items. This happens once, because later calls fail the age
					// test above.
					object.drawing.objects.items.addElement( object );
				}
			}
		}
	}
}
//frame counter
int frameCounter;
protected float dragSpeed = 0.1f;
protected float fineDragSpeed = 0.01f;
/** if showall has been clicked */
public ObservableBoolean showAllOption = new ObservableBoolean( "showAll", false ); //$NON-NLS-1$

public void paintBase( Graphics2D g )
{
}

 @Override
 public Dimension getMinimumSize()
 {
 // Minimum and preferred size are the same object, so layouts cannot shrink the view below its
 // preferred size.
 return getPreferredSize();
 }

public final void syncPortSize()
{
	// Copies the remembered port size into the preferred size only when both sides are positive,
	// so a zero width or height from an early setBounds is ignored.
	if( portWidth > 0 && portHeight > 0 )
	{
		if( preferredSize == null )
			preferredSize = new Dimension(0,0);

		preferredSize.width = portWidth;
		preferredSize.height = portHeight;
	}
}

@Override
public Dimension getPreferredSize()
{
	if( preferredSize==null )
	{
	// The first call sizes the view to at most 400 by 400 within the screen, minus 16 pixels of
	// height. On a screen 800 by 380 pixels this gives 400 by 364.
	Dimension dim = java.awt.Toolkit.getDefaultToolkit().getScreenSize();

	preferredSize = new Dimension( Math.min( getDefaultWidth() , dim.width ),
								   Math.min( getDefaultHeight(), dim.height - 16 ));
	}
	syncPortSize();
	return preferredSize;
}

protected int getDefaultHeight()
{
	return 400;
}

protected int getDefaultWidth()
{
	return 400;
}

@Override
public final void paintComponent( Graphics g )
{
ViewPort port=this;
	// The shown buffer is copied as it is. Clearing rendered afterwards lets the next render
	// produce a new frame, and the updater is asked again when a render came in while this frame
	// was pending.
	if( displayBuffer != null )
	{
		g.drawImage( displayBuffer, 0, 0, null );
		port.rendered = false;
		if( port.renderWanted )
			Dispatcher.displayUpdater.refresh( port.construction );
	}
	else
	{
		//initial clearing or uninitialized output
		port.paintBase( (Graphics2D)g);
		// Until the first render there is no buffer, so the base is painted directly and the port
		// is registered with the updater, which starts rendering.
		Dispatcher.displayUpdater.register( port );
	}
	Dimension size = port.getSize();
	// A size that differs from the one recorded by relayout means the buffers no longer fit the
	// component.
	boolean mustrepaint = size != null && !size.equals( port.lastSize );

	if( mustrepaint )
	{
		// port has changed size, mark dirty and force redraw
		port.displayBuffer = null;
		// Dropping displayBuffer makes the next render call relayout and create both buffers at
		// the new size; the dispatcher flag and the registration make sure that render happens.
		port.rendered = false;
		port.construction.needsRedraw = true;
		Dispatcher.displayUpdater.register( port );
		port.lastSize = port.getSize();
	}
}

/** true while the display buffer is up to date */
private volatile boolean rendered;

/** true while a render waits for the shown frame to be painted; the paint asks for it again */
private volatile boolean renderWanted;

/** queues a new picture of this view on the job thread (PortRefreshAction) */
final SlowRefresher slowRefresher = new SlowRefresher( this );

abstract PortHandler createDrawContext();

public final BasePort createDrawable( PGElement element )
{
	// The element picks its renderer. Both callers, addElement and addElementDrawable, add nothing
	// when it returns null.
	return element.createRenderer( createDrawContext() );
}

/**
 * render a depth buffered scene containing all elements and the background
 */
protected void render()
{
ViewPort port=this;
	// paintComponent clears this flag after copying the display buffer, so each render produces at
	// most one new frame per paint; a render asked for meanwhile is asked for again by that paint.
	port.renderWanted = true;
	if( port.rendered )
	{
		return;
	}
	port.renderWanted = false;

	// A null display buffer means first use or a size change. relayout rebuilds the background and
	// the component positions, and both buffers are made at the current size; a zero-sized
	// component returns without drawing, with renderWanted already cleared.
	if( port.displayBuffer == null )
	{
		port.relayout();

		int w = port.getWidth();
		int h = port.getHeight();
		if(w<=0 || h<=0 )
			return;

		port.bufferA = BufferFactory.create( w, h );
		port.bufferB = BufferFactory.create( w, h );
		// Starting at true means the first frame is drawn into bufferB.
		port.bufferFlip = true;
	}

	// bufferFlip picks the hidden buffer: true draws into bufferB while bufferA is on screen, and
	// after the flip below bufferB becomes displayBuffer. The next call then draws into bufferA.
	final Graphics2D g2 = (port.bufferFlip ? port.bufferB : port.bufferA).createGraphics();

	long elapsed = 0;
	if( showFrameRate )
		elapsed = System.currentTimeMillis();

	// Without antialiasing, renderingHints is null and the graphics keeps its default hints.
	if( port.renderingHints != null )
	{
		g2.setRenderingHints( port.renderingHints );
	}

	// The overlaid components are painted last, so they sit above every layer and every extra
	// drawable.
	port.paintBase( g2 );

	port.drawContents( g2 );

	port.paintOverlayComponents( g2 );

	if( showFrameRate )
	{
		// fr is the rate this render alone would allow, and T is the rate between successive
		// renders. Each is blended 10 to 1 into its average, so an average of 50 and a new 61 give
		// 51; a zero-millisecond gap gives infinity, fails the < 1000 test and is skipped.
		double fr = 1000.0 / (double) ( System.currentTimeMillis() - elapsed );
		double T = 1000.0 / (double)( System.currentTimeMillis() - port.lastFrameTime );
		port.lastFrameTime = System.currentTimeMillis();

		if(fr < 1000.0 )
		{
			port.smoothedFps = ( 10.0 * port.smoothedFps + fr )
						/ 11.0;
		}

		if( T < 1000.0 )
		{
			port.smoothedFrameRate = ( 10.0 * port.smoothedFrameRate + T )
						/ 11.0;
		}


		g2.setColor( Color.black ); //$NON-NLS-1$
		// Both averages are drawn at (10, 10) with two decimals, for example "51.00 - 48.50".
		g2.drawString( port.frameRateFormat.format( port.smoothedFps ) + " - " + port.frameRateFormat.format( port.smoothedFrameRate ), 10, 10 ); //$NON-NLS-1$ //$NON-NLS-1$

	}
	g2.dispose();
	// swap the buffers
	port.bufferFlip = !port.bufferFlip;
	// show the buffer that has just been drawn
	port.displayBuffer = port.bufferFlip ? port.bufferA : port.bufferB;

	port.rendered = true;
	// repaint schedules paintComponent, which copies the buffer that has just become
	// displayBuffer.
	port.repaint(); // force repaint
}
/**
 * draw all to be displayed elements onto the graphic object
 */
public void drawContents( Graphics2D g )
{
ViewPort port=this;
	// The painting order decides what covers what: extra drawables' paintBefore, paintUnder,
	// traces, background layer, the dispatcher's negative layer, the 256 numbered layers,
	// paintAfter, outlines, paintOver, and the dispatcher's positive layer on top.
	port.elements.clearLayerQueues();
	port.elements.clearTracked();

	// Only in ALL_LAYERS mode are the layers prepared and painted in full; any other mode goes
	// through paintLayerFill in the loop below.
	if(port.drawMode.mode == DrawMode.ALL_LAYERS )
	{
		port.elements.prepareLayers();
	}

	for( Iterator it= port.layers.iterator(); it.hasNext(); )
	{
		Drawable j = (Drawable) it.next();
		j.paintBefore( g, port );
	}

	port.paintUnder( g );
	port.drawObjects(g);
	port.objects.refresh();
	port.elements.paintBackgroundLayer( g );
	port.toolbox.update(Vec.DEFAULT);
	port.construction.negativeLayer.paint(port.toolbox, g);

	// Layers run from 0 to 255, so higher layers cover lower ones. Within each layer the view's
	// own elements are painted before the dispatcher's drawLayer for the same index.
	for( int i = 0; i < 256; i++ )
	{
		if(port.drawMode.mode == DrawMode.ALL_LAYERS )
			port.elements.paintLayer(g, i);
		else
			port.elements.paintLayerFill( g, i );
		port.toolbox.update(Vec.DEFAULT);
		port.construction.drawLayer( port.toolbox , g, i );
	}
	for( Iterator it= port.layers.iterator(); it.hasNext(); )
	{
		Drawable j = (Drawable) it.next();
		j.paintAfter( g, port );
	}
	//draw outlines
	for( int i = 0; i < 256; i++ )
	{
		port.elements.paintLayerOutline( g, i );
	}
	port.paintOver( g );
	port.toolbox.update(Vec.DEFAULT);
	port.construction.positiveLayer.paint(port.toolbox, g);

}

public double getScale()
{
	return 0.0D;
}

/** text formated for the UI showing the actual framerate in fps */
private static final DecimalFormat frameRateFormat = new DecimalFormat("###.00"); //$NON-NLS-1$

/**
 * Read once when the class loads, so changing the preference later has no effect on running views.
 */
private static final boolean showFrameRate = Preferences.getBooleanOrDefault("showframerate", false); //$NON-NLS-1$

/** smoothed drawing rate */
private double smoothedFps;



/** smoothed frame rate */
private double smoothedFrameRate;

/** used for calculating the actual framerate */
private long lastFrameTime = System.currentTimeMillis();

private Map renderingHints;

public void addElement( PGElement element )
{
// The drawable is added as visible but is not recorded in elementDrawables, so getDrawable and
// removeElement do not find it. addElement(PGElement, Dispatcher) calls removeTracked before
// adding the recorded drawable.
ViewPort s=this;
	BasePort property;
	if(( property = s.createDrawable( element ) ) != null)
	{
		property.onEnter();
		s.elements.addElementVisible( property );
	}
}

public final void addElementToList( PGElement element )
{
	// Calls removeTracked on the layer set for the element; addElement(PGElement, Dispatcher) runs
	// it first.
	elements.removeTracked( element );
}

public void addPortButton( PGElement element, Dispatcher controller )
{
	// Elements that are not drawable, and elements that already have a button, are skipped, so a
	// second call for the same element does nothing.
	if( !element.isDrawable() || portButtons.containsKey( element ))
		return;

ViewPort s=this;
	ButtonPort button = new ButtonPort( element, this );
	// Each button gets a DockPanel of its own made from the dispatcher, and its element is docked
	// there. The element must be an AbstractDockablePG, or the casts throw ClassCastException.
	DockPanel panel = DockPanel.create( controller );

	// add it to the docking stack (one dock per button)
	panel.addDockable( (AbstractDockablePG) button.element );
	((AbstractDockablePG) button.element).setDockingStrategy( panel );
	button.initialize();
	s.elements.addElement( button );
	// Recording the button makes the containsKey test above refuse a second one, and lets
	// removeElement find it.
	s.portButtons.put( element, button );
}

/**
 * removes all elements, objects and button port's
 */
public void clearAll()
{
	// Overlaid components, extra drawables and docking strategies are kept; only element and
	// object state is cleared.
	objects.removeAll();
	elements.clearAll();
	elementDrawables.clear();
	portButtons.clear();
}

public final void dockWith( AbstractDockablePG dock, BasePort handle, int x, int y, Vec home, Construction cons )
{
ViewPort s=this;
	// The first strategy whose tryDock returns true becomes the dock's strategy. Strategies are
	// tried in list order, and entries from addDockingStrategy come first. If none succeeds, a
	// warning is logged and the dock keeps its strategy.
	for( int i = 0; i < s.getDockingStrategies().size(); i++ )
	{
		DockingStrategy strategy = (DockingStrategy)s.getDockingStrategies().elementAt( i );

		if( strategy.tryDock( dock, (ElementPort) handle, x, y, home, cons, handle.drawing ) )
		{
			dock.setDockingStrategy( strategy );
			return;
		}
	}

	SharedErrorLog.warn( "no docking strategy suceeded for " + dock + " in " + this ); //$NON-NLS-1$ //$NON-NLS-1$
}

public final void dockPanel( AbstractDockablePG dock, int x, int y, Vec home, Construction cons )
{
ViewPort s=this;
	BasePort p;

	// A dock whose drawable is an ElementPort goes through the strategies. Any other dock,
	// including one with no drawable, since null fails instanceof, is placed by the edge layout.
	if(( p = (BasePort)s.elementDrawables.get( dock ) ) instanceof ElementPort )
	{
		dockWith( dock, (ElementPort)p, x, y, home, cons );
	}
	else
	{
		dock.setDockingStrategy( DockEdgeLayout.getInstance() );
		// Integer division gives the next multiple of 20 above y: y = 35 gives 40, and y = 40
		// gives 60.
		dock.position.yRe =(y + 20 )/20*20;
		dock.setDockMode( 2 );
		dock.position.xRe = 10;
	}
}

private Vector getDockingStrategies()
{
	if( this.dockingStrategies == null )
	{
		// Built once, in the order top, edge layout, free; dockWith tries them in this order.
		this.dockingStrategies = new Vector( 4 );
		this.dockingStrategies.addElement( DockTop.getInstance() );
		this.dockingStrategies.addElement( DockEdgeLayout.getInstance() );
		this.dockingStrategies.addElement( DockFree.getInstance() );
	}
	return this.dockingStrategies;
}

public final void addDockingStrategy( Dispatcher controller )
{
	// Inserted at index 0 so that dockWith tries it before the defaults. It relies on the list
	// created in the constructor.
	this.dockingStrategies.add( 0, DockPanel.create( controller ) );
}

public void restore( ParamSource params, Dispatcher controller )
{
	// Only the exact text "true" turns polar on; a missing parameter turns it off.
	this.setPolarFlag( "true".equals( params.getParam( "polar" ) ) ); //$NON-NLS-2$ //$NON-NLS-1$

	String s;
	// The parameter named by the background-image id is used first. When it is missing or empty,
	// "backgroundFile" is used instead.
	if(( s = params.getParam( NameUtil.nameForId( 0xa6 ))) == null || s.length() == 0 )
	{
		s = params.getParam( "backgroundFile" ); //$NON-NLS-1$
	}

	if( s != null )
	{
		try
		{
		// The name is resolved against the parameter source's base URL, so a relative path works.
		// Any failure is printed to standard error and restore carries on.
		URL url = new URL( params.getBase(), s );
		this.loadImage( url );
		}
		catch( Exception exception )
		{
		exception.printStackTrace( System.err );
		}
	}
	else
	{
		String backgroundUrl;
		// This is only tried when neither file parameter exists. The URL must be absolute, and
		// loadUrl reports failures in a dialog.
		if(( backgroundUrl = params.getParam( "backgroundURL" ) ) != null )
		{
			this.loadUrl( backgroundUrl );
		}
	}

	// The size becomes the port size and, through syncPortSize, the preferred size. camera must
	// already be set by setCamera, because it is dereferenced here.
	Dimension dimension = params.getSize();
	this.setPortSize( dimension.width, dimension.height );
	this.camera.restore( params );

	s = params.getParam( "cinderella.antialias" ); //$NON-NLS-1$
	// A missing parameter turns antialiasing off, whatever the preference chose in the
	// constructor.
	this.setAntialias( s != null && s.equals( "true" )); //$NON-NLS-1$

	Vector vector = this.getAttributes();

	for( Iterator iterator = vector.iterator(); iterator.hasNext(); )
	{
		AttributeKey property = (AttributeKey) iterator.next();


		// Every attribute except the background button is copied by its name. The button's
		// parameter holds an attachment index, so "0" loads the first attachment's name through
		// loadAttribute; an index past the end is ignored, and parse or load failures are printed
		// and skipped.
		if(( property != backgroundButtonProperty ))
		{
		copyAttribute( property, params, this );
		}
		else
		{
		String index;
		if(( (index = params.getParam( NameUtil.nameFor( property ) ) ) == null ) || index.equals( "" ))
		{
			continue;
		}

		try
		{
			int i = Integer.parseInt( index );
			if( controller.attachments.size() > i )
			{
				String attachment = ((MediaEntry) controller.attachments.get( i )).getName();
				this.loadAttribute( property, new StringValue( attachment ));
			}
		}
		catch( LoadException loadexception )
		{
			loadexception.printStackTrace();
		}
		catch( UnsupportedAttributeException unsupportedattributeexception )
		{
			unsupportedattributeexception.printStackTrace();
		}
		catch( NumberFormatException numberformatexception )
		{
			numberformatexception.printStackTrace();
		}
		}
	}

	// The attributes of every overlaid component's view are read from the same parameters by their
	// own names.
	for( Iterator keys = this.componentKeys.iterator(); keys.hasNext(); )
	{
		MenuContext context = (MenuContext) keys.next();
		InspectorTarget view = (InspectorTarget) this.componentViews.get( context );
		Vector viewAttributes = view.getAttributes();

		for( int j = 0; j < viewAttributes.size(); j++ )
		{
			copyAttribute( (AttributeKey) viewAttributes.elementAt( j ), params, view );
		}
	}
}

@Override
public final void setAttributeByName( String name, String value )
{
	AttributeLoader.applyAttributeByName( this, name, value );
}

private static void copyAttribute( AttributeKey property, ParamSource params, AttributeHolder holder )
{
	// When the parameter is missing, the holder is left untouched.
	String name = NameUtil.nameFor( property );
	String value = params.getParam( name );

	if( value != null )
	{
		holder.setAttributeByName( name, value );
	}
}

public void writeTo( ScriptWriter writer )
{
	// Polar flag, current component width and height, then the camera's own settings, all written
	// into the object opened here.
	writer.openObject( null, this );
	writer.setBoolean( "Polar", this.polar ); //$NON-NLS-1$
	writer.setInt( "PortWidth", this.getWidth() ); //$NON-NLS-1$
	writer.setInt( "PortHeight", this.getHeight() ); //$NON-NLS-1$
	this.camera.writeTo( writer );
}

public void setPortWidth( Complex num )
{
	// The real part is truncated and the imaginary part ignored, so 399.7 becomes 399.
	this.portWidth = (int) num.re;
}

public void setPortHeight( Complex num )
{
	this.portHeight = (int) num.re;
}

public JPopupMenu createPopupMenu( Dispatcher controller )
{
JPopupMenu menu = new JPopupMenu();
	// Only a sandboxed run gets the get-file item; otherwise the menu is returned empty.
	if( Preferences.isSandboxed() )
	{
	ActionListener actionlistener = new GetFileAction( this, controller );
	JMenuItem item = new JMenuItem( Messages.getMessage( "applet.getFile" ) ); //$NON-NLS-1$
	item.addActionListener( actionlistener );
	menu.add( item );
	}

	return menu;
}

public String getPortName()
{
	return "ViewPort"; //$NON-NLS-1$
}

public final void setPortSize( int width, int height )
{
	this.portWidth = width;
	this.portHeight = height;
}

public final Frame getFrame()
{
	return this.frame;
}

public final MainWindow getOwner()
{
	return this.frame;
}

public final void drawAt( PointConstructor picker, int x, int y )
{
	// The pixel is converted into the picker's vector before the picker is reset and the hit test
	// runs, and it is converted back afterwards. renderObject below does the same steps.
	camera.transform( x, y, picker.getVector() );
	picker.reset();
	elements.hitTestConstructor( picker, x, y );
	camera.transformBack( x,y,picker.getVector() );
}
/** test elements at a pixel coordinate for alternate points */
public final void renderObject( PointConstructor picker, int x, int y )
{
	camera.transform( x, y, picker.getVector() );

	picker.reset();
	elements.hitTestConstructor(picker,x,y);
	camera.transformBack( x , y, picker.getVector() );
}

/**
 * Unlike drawAt, the picker is reset first and its vector is left in the converted form, without
 * transformBack.
 */
public final void renderObjectAt( PointConstructor picker, int x, int y )
{
ViewPort s=this;
	picker.reset();
	s.camera.transform( x, y, picker.getVector() );
	s.elements.hitTestConstructor( picker, x, y );
}

public final void renderList( ElementLayer list, int x, int y )
{
ViewPort s=this;
	s.elements.hitTestLayer( list, x, y );
}

public final void addLayer( Drawable layer )
{
	// null and duplicates are ignored. The copy-on-write list lets the paint loops iterate while
	// drawables are added or removed.
	if((layer != null) && ! layers.contains( layer ))
		layers.add( layer );
}

public final void removeLayer( Drawable layer )
{
	layers.remove( layer );
}

public void setPolar( PolarSource source )
{
	this.setPolarFlag( source.isPolar() );
}

public void setPolarFlag( boolean flag )
{
	this.polar = flag;
}

public final boolean isPolar()
{
	return this.polar;
}

/**
 * Always returns true. A malformed URL shows one dialog, and any other failure shows a dialog
 * whose message keys have the URL macros expanded.
 */
private boolean loadUrl( String s )
{
ViewPort port=this;
	URL url = null;
	try
	{
		url = new URL( s );
		port.loadImage( url );
	}
	catch( MalformedURLException malformedurlexception )
	{
		Dialogs.showMessage( Messages.getMessage( "malformedURLTitle" ), Messages.getMessage( "malformedURLMsg" ), null , 2 );
	}
	catch( Exception exception )
	{
		// url is set at this point, because only the URL constructor throws MalformedURLException.
		Dialogs.showMessage( Messages.getMessage(ConstructionFiles.expandUrlMacros("urlNotloadedTitle", url )), Messages.getMessage(ConstructionFiles.expandUrlMacros("could not load $URL Msg", url)), null , 0 );
	}
	return true;
}

public final void loadImage( URL url ) throws IOException {
    // If the ImageData constructor throws, the previous image stays in place. The after-load
    // registration needs attach to have set construction.
    this.backgroundImage = new ImageData( url );

	this.construction.addAfterLoadListener( this.backgroundImage );
	this.renderBackground();
}

/* components */
private ArrayList componentKeys = new ArrayList();
/**
 * Top-left pixel position of each overlaid component, recomputed by relayout when the port size
 * changes.
 */
private HashMap componentLocations = new HashMap();
private HashMap componentViews = new HashMap();
/** clears added components */
public final void clearComponents()
{
ViewPort s=this;
	s.componentViews.clear();
	s.componentKeys.clear();
}

/** takes the document and creates the resize listener */
public final void initResizeListener( Dispatcher controller )
{
ViewPort s=this;
	// Keeps the dispatcher's event handler as the document and creates the resize listener;
	// dispose removes that listener later.
	s.document = controller.eventHandler;
	s.resizeListener = new ResizeListener( s, controller );
}

final void addComponent( MenuContext context )
{
	// The view is created once per add, placed from its corner, and recorded in all three maps
	// under the same context.
	InspectorTarget view=context.createView();

	Point location=new Point();
	positionComponent( context ,view, location );
	componentKeys.add( context );
	componentLocations.put( context, location );
	componentViews.put( context , view );
}

private void positionComponent(MenuContext context, InspectorTarget view, Point location)
{
	// Corners 0 to 3 are measured from the matching edges. For corner 3 with width 400, offset x
	// 10 and a view 100 wide, x is 400 - 10 - 100 = 290.
	Point offset=context.getOffset();

	switch( context.getCorner() )
	{
		case 0:	//north west, nothing to calculate
			location.setLocation( offset );
		break;

		case 1: //south west
			location.setLocation( offset.x, getHeight() - offset.y - view.getEditorComponent().getPreferredSize().getHeight() );
		break;

		case 2: //north east
			location.setLocation( getWidth() - offset.x - view.getEditorComponent().getPreferredSize().getWidth(), offset.y );
		break;

		case 3://south east
			location.setLocation(
				getWidth() - offset.x - view.getEditorComponent().getPreferredSize().getWidth(),
				getHeight()- offset.y - view.getEditorComponent().getPreferredSize().getHeight());
		break;

		default:
			throw new IllegalArgumentException( "position not supported" );
	}
}

public final void removeComponent( MenuContext context )
{
	InspectorTarget view = (InspectorTarget) componentViews.get( context );

	if( view != null )
	{
		// The view is reset and the context leaves all three maps; a context that was never added
		// is ignored.
		view.reset();
		componentKeys.remove( context );
		componentViews.remove( context );
		componentLocations.remove( context );
	}
}

protected void paintOverlayComponents( Graphics g )
{
	for( Iterator iter = componentKeys.iterator(); iter.hasNext(); )
	{
		MenuContext context = (MenuContext) iter.next();
		InspectorTarget view = (InspectorTarget) componentViews.get( context );
		Point location = (Point) componentLocations.get( context );

		g.setColor( Color.black );
		// The graphics is moved to the component's position for its paint and moved back
		// afterwards, so the next component and any later painting use the port's coordinates.
		g.translate( (int)location.getX(), (int)location.getY() );
		view.getEditorComponent().paint( g );
		g.setColor( Color.black );
		g.translate( -(int)location.getX(),-(int)location.getY() );
	}
}

//context
private MenuContext pressedComponent;
/** next release will not be consumed by label click */
private boolean releaseFlag;
/**
 * looks up components and feeds them via press, drag and release
 */
public final boolean handleMousePressed( MouseEvent e )
{
ViewPort s=this;
	// Any release flag left from an earlier click is cleared first.
	s.releaseFlag = false;

	if( s.pressedComponent != null )
	{
		Point held = (Point) s.componentLocations.get( s.pressedComponent );
		// A component still held from an earlier press is released first. That release moves the
		// event into the old component's coordinates, so translatePoint moves it back.
		s.handleMouseReleased( e );
		e.translatePoint( (int)held.getX(), (int)held.getY() );
		s.releaseFlag = false;
	}

	Rectangle rect = new Rectangle();
	MenuContext found = null;
	// The first component, in the order added, whose location and preferred size contain the point
	// wins.
	for( Iterator iter = s.componentKeys.iterator(); iter.hasNext(); )
	{
	MenuContext context = (MenuContext) iter.next();
	InspectorTarget view = (InspectorTarget) s.componentViews.get( context );
	rect.setFrame(
		(Point) s.componentLocations.get( context ),
		view.getEditorComponent().getPreferredSize() );

		if( rect.contains( e.getX(), e.getY() ))
		{
			found = context;
			break;
		}
	}

	s.pressedComponent = found;

	if( s.pressedComponent == null ) // no component near event
		return false;

	Point location = (Point) s.componentLocations.get( s.pressedComponent );
	// The event is moved into the component's own coordinates before it is passed on, and it stays
	// moved for the caller.
	e.translatePoint( (int)-location.getX(), (int)-location.getY() );
	( (InspectorTarget) s.componentViews.get( s.pressedComponent ) ).getMouseListener().mousePressed( e );

	return true;
}

public final boolean handleMouseReleased( MouseEvent e )
{
ViewPort s=this;
	if( s.pressedComponent == null ) // no component near event
	{
		return false;
	}
	Point point = (Point) s.componentLocations.get( s.pressedComponent );
	e.translatePoint( (int)-point.getX(), (int)-point.getY() );
	( (InspectorTarget) s.componentViews.get( s.pressedComponent ) ).getMouseListener().mouseReleased( e );
	// The held component is forgotten, and releaseFlag lets consumeRelease report this release
	// once.
	s.pressedComponent = null;
	s.releaseFlag = true;
	return true;
}

public final boolean consumeRelease()
{
ViewPort s=this;
	// Returns true once after a release handled by a component, then resets, so a second call
	// returns false.
	if(!s.releaseFlag )
	{
		return false;
	}
	s.releaseFlag = false;
	return true;
}

public final boolean handleMouseDragged( MouseEvent mouseevent )
{
ViewPort s=this;
	if( s.pressedComponent == null )
	{
		return false;
	}
	Point point = (Point) s.componentLocations.get( s.pressedComponent );
	// Drags go only to the component that received the press, in its own coordinates.
	mouseevent.translatePoint( (int)-point.getX(), (int)-point.getY() );

	( (InspectorTarget) s.componentViews.get( s.pressedComponent ) ).getMouseMotionListener().mouseDragged( mouseevent );
	return true;
}

final void setCamera( CoordinateMapper camera )
{
	this.camera = camera;
}

public final void setupToolbar( CollapsiblePanel toolbar , CommandAction[] actions , Dispatcher controller )
{
String s = null;
  // The toolbar spec is read only when toolbars are enabled in the preferences; otherwise the
  // builder gets null.
  if( Preferences.getBoolean( "cinderella.toolbar.enabled" ))
    s =  Preferences.getString( "cinderella." + this.getPortName() + ".toolbar" );

  ToolbarBuilder.createToolbar( toolbar, s, actions, controller );
  // A missing or empty toolbar gets no extra controls.
  if((toolbar==null) || toolbar.getItemCount()==0)
      return;// nothing more to add if there are no toolbars

  this.configureToolbar( toolbar, controller );
  // After the subclass hook come the show-all toggle, a spacer, and selectors for the primary,
  // secondary and tertiary state of the construction.
  toolbar.addItem(
	  ComponentFactory.createToggleControl( this.showAllOption ) );
  toolbar.addSpacer();
  toolbar.addItem( ComponentFactory.createSelector(
	  controller.construction.stateHolder, ConstructionContext.PRIMARY ) );
  toolbar.addItem( ComponentFactory.createSelector(
	  controller.construction.stateHolder, ConstructionContext.SECONDARY ) );
  toolbar.addItem( ComponentFactory.createSelector(
	  controller.construction.stateHolder, ConstructionContext.TERTIARY ) );
}

protected void configureToolbar( CollapsiblePanel toolbar,
								 Dispatcher controller )
{
// no specific configuration needed
}

public final PortDelegate getInspector()
{
	return this.toolbox;
}

public final void removeElement( PGElement element )
{
ViewPort s=this;
	BasePort drawable;
	// Both the tracked drawable and the button are removed when present; an element with neither
	// is ignored.
	if(( drawable = (BasePort)s.elementDrawables.get( element ) ) != null )
	{
		s.elements.remove( drawable );
		s.elementDrawables.remove( element );
	}

	BasePort button;
	if( element.isDrawable() && ( button = (BasePort)s.portButtons.get( element )) != null )
	{
		s.elements.remove( button );
		s.portButtons.remove( element );
	}
}

public void addElementDrawable( PGElement gm )
{
ViewPort port=this;
	BasePort p;
	// An element that already has a drawable, or whose renderer comes back null, adds nothing.
	if( port.elementDrawables.containsKey( gm ))
		return;

	if(( p = port.createDrawable( gm ) ) == null )
		return;

	p.onEnter();
	port.elements.addElement( p );
	port.elementDrawables.put( gm, p );
}

public final BasePort findDrawable( Class key, int x, int y, boolean useImmediate )
{
ViewPort s=this;
	return s.elements.findElementOfType( key, x, y, useImmediate );
}

public final void selectElements( ArrayList list, Vector2 pt0, Vector2 pt1 )
{
	this.elements.collectInRange( list, pt0, pt1 );
}

public final BasePort getDrawableAt( int x, int y )
{
	return this.elements.findElementAt( x, y );
}

public final BasePort getDrawableNear( int x, int y )
{
	return this.elements.findElementNear( x, y );
}

public final BasePort getDrawableByType( IconHandle hnd, int x, int y )
{
	return elements.findElementByHandle( hnd, x, y );
}

public final void selectCollection( Collection result, IconHandle hnd, int x, int y )
{
	this.elements.collectHits( result, hnd, x, y );
}

public final void selectAllWithin( Collection result, int x, int y )
{
	this.elements.collectAllHits( result, IconHandle.DEFAULT, x, y );
}

public abstract void attachFormula( FormulaList formula );

public final void addElementAt( PGElement element, int layer )
{
	// The element is moved from the layer its appearance reports to the given layer.
	this.elements.relayerElement( element, element.appearance.getLayer(), layer );
}

public final BasePort getDrawable( PGElement gm )
{
	return (BasePort)this.elementDrawables.get( gm );
}

public boolean needsFullRedraw() {
	return false;
}

public final void reloadDrawables()
{
	this.elements.clearLayerQueues();
	this.elements.clearTracked();
}

public final void selectDefault( Collection result, int x, int y )
{
	this.selectCollection( result, IconHandle.DEFAULT, x, y );
}

public final ColorTable getBackgroundSettings()
{
	return this.background;
}

/**
 * prints the port with the given page format and scale
 */
abstract void printPage(Graphics g, PageFormat pf, double scale);

public final CoordinateMapper getCamera()
{
	return this.camera;
}

public boolean isPrintable()
{
	return false;
}

private Vec tempVector = new Vec( 0,0,0 );

public final Vec getTempVector()
{
	// Converts pixel (20, 20) into one reused vector, so each call overwrites the result of the
	// previous one.
	this.camera.transform( 20.0, 20.0, this.tempVector );
	return this.tempVector;
}

protected final void scheduleRedraw()
{
	// The refresh runs on the job thread, not on the caller's thread.
	LayoutHelper.runOnJobThread( new PortRefreshAction( this ) );
}

public boolean isInteractive()
{
	return true;
}

public static void registerDefaults()
{
}

public final void setAntialias( boolean b )
{
ViewPort port=this;
	if( b )
	{
		// A fresh map with antialiasing on; render applies it to each frame, and null leaves the
		// defaults.
		port.renderingHints = new HashMap();
		port.renderingHints.put( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
	}
	else
	{
		port.renderingHints = null;
	}
}

public double getWorldScale()
{
	return 0D;
}

public double getWorldOffset()
{
	return 0D;
}

public final boolean hitTest( Vec position, Vector2 target )
{
	return this.camera.project( position, target );
}

public final boolean hitTestPoint( Vec position, Point p )
{
	return camera.project( position, p );
}

/**
 * Uses transformBack, while unmapCoordinates, and screenToWorld and toWorld through it, use
 * transform.
 */
public final void mapCoordinates( double x, double y, Vec position )
{
	camera.transformBack( x, y, position );
}

public final void mapPoint( Point p, Vec position )
{
	camera.transform( p, position );
}

public final void unmapCoordinates( double rx, double ry, Vec position )
{
	camera.transform( rx, ry, position );
}

public final void unmapPoint( Point p, Vec position )
{
	camera.transformBack( p, position );
}

public abstract boolean isAnimated();
public boolean acceptsPoint( int x, int y )
{
	return true;
}

public void handleMouseWheel( MouseWheelEvent mousewheelevent )
{
}

// ---- the names other callers use for the members above ----

public final void redisplay()
{
	// Needs attach, like markDirty.
	markDirty();
}

public final void screenToWorld( double x, double y, Vec position )
{
	unmapCoordinates( x, y, position );
}

public final void toWorld( double x, double y, Vec position )
{
	unmapCoordinates( x, y, position );
}

public final boolean toScreen( Vec position, Point p )
{
	return hitTestPoint( position, p );
}

public final boolean toScreen( Vec position, Vector2 target )
{
	return hitTest( position, target );
}

public final CoordinateMapper getDisplay()
{
	return camera;
}

public final void pickAt( PointConstructor picker, int x, int y )
{
	drawAt( picker, x, y );
}

public final void pick( PointConstructor picker, int x, int y )
{
	renderObject( picker, x, y );
}

public final void pickAll( PointConstructor picker, int x, int y )
{
	renderObjectAt( picker, x, y );
}

public final BasePort findLabel( IconHandle filter, int x, int y )
{
	return getDrawableByType( filter, x, y );
}

public final BasePort getDrawableOfType( Class key, int x, int y, boolean useImmediate )
{
	return findDrawable( key, x, y, useImmediate );
}

public final BasePort getPortNear( int x, int y )
{
	// A label at the point takes precedence over any element near it.
	BasePort label = elements.findLabelAt( x, y );
	return label != null ? label : getDrawableNear( x, y );
}

public final void collectInRegion( ArrayList list, Vector2 pt0, Vector2 pt1 )
{
	selectElements( list, pt0, pt1 );
}

public final void addPreview( Drawable layer )
{
	addLayer( layer );
}

public final void removePreview( Drawable layer )
{
	removeLayer( layer );
}

public final void addOverlay( Drawable layer )
{
	addLayer( layer );
}

public final void removeOverlay( Drawable layer )
{
	removeLayer( layer );
}

public final void addPainter( Drawable layer )
{
	addLayer( layer );
}

public final void removePainter( Drawable layer )
{
	removeLayer( layer );
}

public final void attachSelection( Drawable layer )
{
	addLayer( layer );
}

public final void removeSelection( Drawable layer )
{
	removeLayer( layer );
}

public final void showPickState( Drawable layer )
{
	addLayer( layer );
}

public final void hidePickState( Drawable layer )
{
	removeLayer( layer );
}

public final void addDrawable( Drawable layer )
{
	addLayer( layer );
}

public final void removeDrawable( Drawable layer )
{
	removeLayer( layer );
}

public final InputHandler createKeyHandler( Dispatcher controller )
{
	return createMouseHandler( controller );
}

public final void addComponent( Drawable layer )
{
	addLayer( layer );
}

public final void removeComponent( Drawable layer )
{
	removeLayer( layer );
}

public final boolean project( Vec position, Point p )
{
	return hitTestPoint( position, p );
}

/** the name the applet and the applet tags use for restore */
public final void setParameters( ParamSource params, Dispatcher controller )
{
	restore( params, controller );
}

/** picks the points at a pixel coordinate; the other elements hit there are dropped */
public final void drawPointsAt( PointConstructor picker, int x, int y )
{
	drawAt( picker, x, y );
	// The hits are taken as an array first, so removing entries from the picker does not disturb
	// the loop.
	de.telnetec.geometry.PGElement[] hits = picker.toArray();
	for (int i = 0; i < hits.length; i++)
		if (!(hits[i] instanceof de.telnetec.geometry.PointElement))
			picker.remove( hits[i] );
}

/** ToolbarBuilder's name for setupToolbar */
public final void fillToolbar( CollapsiblePanel toolbar, CommandAction[] actions, Dispatcher controller )
{
	setupToolbar( toolbar, actions, controller );
}

/** places a new text at the screen point (x, y); the same as dockPanel */
public final void placeText( AbstractDockablePG text, int x, int y, Vec home, Construction cons )
{
	dockPanel( text, x, y, home, cons );
}

// ---- the names the dispatcher uses

/** the name a script recreates the port by: its class */
public final String getIdentifier()
{
	return getClassName();
}

/** writes the settings of the port into an object the caller opened */
public final void write( ScriptWriter writer )
{
	writeTo( writer );
}

/** renders the port now and shows the new frame at once */
public final void paintNow()
{
	// render returns early while the last frame is still unpainted; paintImmediately then shows
	// whatever displayBuffer holds.
	render();
	paintImmediately( 0, 0, getWidth(), getHeight() );
}

/** the port leaves the dispatcher (the script that made it is unloaded) */
public void detach( Dispatcher controller )
{
	controller.removePort( this );
}

/** shows the port in a window of its own (where no application window holds it) */
public final void showWindow()
{
	// Each call makes a new frame. Adding the port to its content pane takes the port out of any
	// container that held it before.
	javax.swing.JFrame window = new javax.swing.JFrame( titleFor( null ) );
	window.getContentPane().add( this );
	window.pack();
	window.setVisible( true );
}

/** the screen position of a world point; false where it has none (hitTest under the views' name) */
public final boolean mapVector( Vec position, Vector2 target )
{
	return hitTest( position, target );
}

/** getAttributeValue under the name the background-image panel uses */
public final Object getAttribute( AttributeKey property, CoordinateFormat format ) throws UnsupportedAttributeException
{
	return getAttributeValue( property, format );
}

/** the screen position of a world point (hitTest under the label views' name) */
public final boolean mapPosition( Vec position, Vector2 target )
{
	return hitTest( position, target );
}

/**
 * Registers the dock of a label as a button of this port (the label views' name); the button
 * finds its place from the element, so the label's screen position is not needed.
 */
public final void addPortButton( PGElement dock, Vector2 position )
{
	// The position is not used; the dispatcher set by attach is passed on.
	addPortButton( dock, this.construction );
}

/**
 * shows the element in this port: its drawable and, for a dockable element, its button; the
 * drawable a tool's preview of it had (addElement(PGElement)) goes, so the element is hit once
 */
public final void addElement( PGElement element, Dispatcher controller )
{
	// removeTracked runs first, then the tracked drawable is added, then the button; the last two
	// skip elements they already hold.
	addElementToList( element );
	addElementDrawable( element );
	addPortButton( element, controller );
}

/**
 * Widens the four corner bounds in the list (top-left, top-right, bottom-right, bottom-left, in
 * world coordinates) by what this port shows; the corners are changed in place (attachFormula).
 */
public final void addBounds( de.telnetec.geometry.formula.ValueList bounds )
{
	// The corners are added in the order of the bounds list, so attachFormula sees them in that
	// order.
	FormulaList corners = new FormulaList();
	for( Iterator it = bounds.iterator(); it.hasNext(); )
	{
		corners.add( it.next() );
	}
	attachFormula( corners );
}
}
