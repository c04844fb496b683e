/*
 * Mouse mode that keeps a set of active scribble items, the behaviors collected from them and the
 * stroke handlers attached to a ViewPort. On a press it hands the gesture to the first handler in
 * its list that accepts it, and later mouse events in the gesture go to that same handler. Each
 * item type is shown as a boolean inspector property; toggling one builds a new item list and
 * passes it to setScribbleItems, which records the change, reattaches the session and recollects
 * behaviors. buildMenuItems must have run before property lookups, changeTracker must be set
 * before setScribbleItems, and setArgument must precede onDeactivate.
 */
package de.telnetec.strokes;

import app.replay.BestAnalysatorHinter;
import replay.Configurable;
import app.replay.Log;
import app.replay.LineStyle;
import replay.LineStyleImpl;
import replay.MenuEntry;
import replay.MessageDialog;
import app.replay.ParameterException;
import replay.PropertyException;
import replay.PropertyValue;
import replay.ClickOptions;
import replay.UiScheduler;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.LabelContext;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.BasePort;

import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

/**

<p>
Base class of all scribble modes. It passes the mouse input on to its
scribble handlers and manages the active scribble items together with
their stroke handlers and behaviours.

*/
public abstract class ScribbleMode extends Mode implements Configurable {

  private static final Log LOG = Log.forName("de.telnetec.strokes.ScribbleMode");

  
  PaintSession session;


  private StrokeHandler[] strokeHandlers; 


  private Behavior[] strokeBehaviors;

  /**
   * Replaced as a whole by setScribbleItems; setProperty works on copies, so the tracker receives
   * distinct old and new lists.
   */
  private Vector scribbleItems=new Vector();



  BestAnalysatorHinter overlay=new BestAnalysatorHinter(this);

  protected ChangeTracker changeTracker;
  
  private PGElement hoveredElement;
  protected ViewPort canvas;





  /**
   * Kept in a field so setScribbleItems can pass it the click options of a "SelectA" item.
   */
  private ScribbleDragHandler dragHandler=new ScribbleDragHandler();

  /**
   * Order matters: mousePressed takes the first handler whose canStart is true, so a press on a
   * highlighted element goes to the drag handler before DefaultHandler2.
   */
  private ScribbleHandler[] handlers={
    dragHandler,
    new DefaultHandler2(this)
  };

  private ScribbleHandler currentHandler;


  private ScribbleItem dominantScribble;


  private String modeName;
  private boolean debugMode;


 



  private Vector menuItems;

  private ScribbleItem[] scribbleTypes;
  

  /**
   * Builds the menu only once; it also fills scribbleTypes, which findItem searches, with one
   * entry per item type holding its index and type id.
   */
  protected void buildMenuItems() {

    if (menuItems!=null) return;

    menuItems=new Vector();

    menuItems.add(showInspectorButton);
    menuItems.add(saveConfigButton);

    scribbleTypes=createScribbleItems();


    for (int i=0; i<scribbleTypes.length; i++) {

      ScribbleItem item=scribbleTypes[i];
      MenuEntry entry=new MenuEntry(8,
				    0,
				    i,
				    item.getType()
				    );

      menuItems.add(entry);

    }

  }



  @Override
  public Vector getMenuEntries() {
    return menuItems;
  }


  @Override
  public void setProperty(LineStyle key, PropertyValue value) throws ParameterException, PropertyException {

    // Ids 203 and 217 are the two button styles declared at the end of the class; they act as
    // buttons and return before any item lookup.
    switch (key.getId()) {
    case 203: // showInspectorButton.getId():
      ScribbleConfig.forKernel(kernel).showInspector();
      return;
    case 217: // saveConfigButton.getId():
      ScribbleConfig.forKernel(kernel).saveConfig();
      MessageDialog.show("scribble.config.save.title",
			 "scribble.config.save.message",
			 1);
      return;
    }

    ScribbleItem item=findItem(key);
    
    
    if (item==null)
      throw new ParameterException(this, key, value);

    
    // The contains checks make activating an active item, or deactivating an inactive one, do
    // nothing.
    if (value.asBoolean()) {
      if (!scribbleItems.contains(item)) { // activate
	Vector tmp=new Vector();
	tmp.addAll(scribbleItems);
	tmp.add(item);

	setScribbleItems(tmp);
      }
    } else {
      if (scribbleItems.contains(item)) {
	Vector tmp=new Vector();
	tmp.addAll(scribbleItems);
	tmp.remove(item);

	setScribbleItems(tmp);
      }
    }
  }

  /**
   * Linear search for the first type whose id equals the key's id; returns null when none matches.
   */
  private ScribbleItem findItem(LineStyle key) {

    ScribbleItem item=null;

    for (int i=0; i<scribbleTypes.length; i++) {
      if (scribbleTypes[i].getType()==key.getId()) {
	item=scribbleTypes[i];
	break;
      }
    }

    return item;
  }

  @Override
  public Object getProperty(LineStyle key, LabelContext c) throws ParameterException {
    
    switch (key.getId()) {
    case 203:// showInspectorButton.getId():
      return Boolean.TRUE;
    case 217: // saveConfigButton.getId():
      return Boolean.TRUE;
    }


    ScribbleItem item=findItem(key);

    if (item==null) 
      throw new ParameterException(this, key, null);

    return scribbleItems.contains(item)?Boolean.TRUE:Boolean.FALSE;
  }




  @Override
  public Configurable[] getSubModes() {
    return subModes;
  }


  public ScribbleItem getDominantScribble() {
    return dominantScribble;
  }

  /**
   * Picks the item with the highest priority above zero; on a tie the earlier item stays, e.g.
   * priorities 3, 5, 5 select the first 5. If the list is empty or all priorities are at most
   * zero, the result is null.
   */
  public void updateDominantScribble() {
    
    ScribbleItem dominant=null;
    int max=0;
    
    Iterator i=scribbleItems.iterator();

    while (i.hasNext()) {
      ScribbleItem next=(ScribbleItem)i.next();
      int curMax=next.getPriority();

      if (LOG.isEnabled()) LOG.debug(""+next.getName()+": "+curMax);
      if (curMax>max) {
	max=curMax;
	dominant=next;
      }
    }

    dominantScribble=dominant;
  }




  /**
   * Detaches first so repeated calls do not add the handlers twice; each handler is bound to the
   * current session before it is added.
   */
  void attach(ViewPort canvas) {

    detach(canvas); // Evtl. alte Handler entfernen

    for (int i=0; i<strokeHandlers.length; i++) {
      strokeHandlers[i].bind(session);
      canvas.addStrokeHandler(strokeHandlers[i]);
    }

    canvas.addOverlay(overlay);

  }


  protected void detach(ViewPort canvas) {

    StrokeHandler[] handlers = createStrokeHandlers();
    for (int i=0; i<handlers.length; i++) {
      canvas.removeStrokeHandler(handlers[i]);
    }

    canvas.removeOverlay(overlay);
  }



  public void setStrokeHandlers(StrokeHandler[] handlers) {
    strokeHandlers=handlers;

    // Handlers are reattached at once only when a canvas is remembered; otherwise they take effect
    // at the next attach.
    if (canvas!=null) { // Haben wir schon angehaengt, gleich neu anhaengen

      attach(canvas);

       canvas.invalidate();
       canvas.repaint();
    }

  }

  public void setScribbleItems(Vector items) {

    // changeTracker must be non-null here, and it sees the old list before the field is replaced.
    changeTracker.record(scribbleItems, items);


    scribbleItems=items; 



    // Double-click detection is switched off unless an active item is named "SelectA"; that item
    // must also implement ClickOptions.
    dragHandler.setOptions(null);

    Iterator iterator=items.iterator();

      while (iterator.hasNext()) {
	ScribbleItem  item=(ScribbleItem)iterator.next();

	item.attachSession(session);

	if (item.getName().equals("SelectA")) {
	  dragHandler.setOptions((ClickOptions)item);
	}
      }


    // With the canvas cleared, setStrokeHandlers and onFinish no longer touch a canvas until
    // debug-mode dragging stores one again.
    canvas=null;

    strokeBehaviors=collectBehaviors(items);


  }


  /**
   * Collect all unique behaviors from the given ScribbleItems.
   */
  public static Behavior[] collectBehaviors(Vector items) {

    // Keeps the first occurrence of each behavior by equals, in item order; e.g. items with
    // {b1,b2} and {b2,b3} give [b1,b2,b3].
    Vector behaviors=new Vector();

    Iterator iterator=items.iterator();
  
    // Collect all behaviours from list:
    while (iterator.hasNext()) {
      ScribbleItem  item=(ScribbleItem)iterator.next();
      
      Behavior[] tmp=item.getBehaviors();
      
      for (int j=0; j<tmp.length; j++) {
	if (!behaviors.contains(tmp[j])) {
	  behaviors.addElement(tmp[j]);
	}
      }
    }
      
    Behavior[] strokeBehaviors=new Behavior[behaviors.size()];
      
    for (int i=0; i<behaviors.size(); i++) {
      strokeBehaviors[i]=(Behavior)behaviors.elementAt(i);
    }

    return strokeBehaviors;
  }



  public Vector getScribbleItems() {
    return scribbleItems;
  }


  PaintSession getSession() {
    return session;
  }

  
  /**
   * Closes any old session, then attaches the new one to the items, the stroke handlers and the
   * behaviors; setScribbleItems must already have filled strokeBehaviors.
   */
  void rebuildSession(ViewPort canvas) {

    if (session!=null) session.close();
     
    session=new PaintSession(canvas);

    // Neue Session an die ScribbleItems anhaengen.
    Iterator iterator=scribbleItems.iterator();

    while (iterator.hasNext()) {
      ((ScribbleItem)iterator.next()).attachSession(session);
    }

    
    attach(canvas);


    // Session neu an die Stroke-Behaviours haengen
    Behavior[] behaviors=strokeBehaviors;

    for (int i=0; i<behaviors.length; i++) {
      behaviors[i].attachSession(session);
    }


  }


  public void persistConfig() {
    overlay.attach(kernel);
  }

  Dispatcher getPort() {
    return kernel;
  }


  @Override
  public void setKernel(Dispatcher kernel) {
    super.setKernel(kernel);

    // Gives the kernel to each item of a freshly created item array.
    ScribbleItem[] items=createScribbleItems();


    for (int i=0; i<items.length; i++) { 
      items[i].setPort(kernel);
    }

  }






  
  @Override
  public void mousePressed(MouseEvent e, Vec pos, ViewPort canvas) {
 
    currentHandler=null;

    for (int i=0; i<handlers.length; i++) {
      if (handlers[i].canStart(e, pos, canvas)) {
	currentHandler=handlers[i];
	break;
      }
    }


    currentHandler.startAction(e, pos, canvas, kernel);

  }


  @Override
  public void mouseDragged(MouseEvent e, Vec pos, ViewPort canvas) {

    currentHandler.endAction(e, pos, canvas);


    // In debug mode the canvas is remembered so the handlers can be detached later; otherwise they
    // are removed now and a RepaintTask gets the current session and canvas on a new thread.
    if (debugMode) { 
      // In debug mode the stroke handlers stay attached until the
      // mode finishes.
      this.canvas=canvas;
    } else {
      StrokeHandler[] handlers=strokeHandlers;
      for (int i=0; i<handlers.length; i++) {
	canvas.removeStrokeHandler(handlers[i]);
      }

      final PaintSession currentSession=session;
      final ViewPort currentCanvas=canvas;
      new Thread(new RepaintTask(this, currentSession, currentCanvas)).start();
    }
  }



  @Override
  public void mouseReleased(MouseEvent e, Vec pos, ViewPort canvas) {
    
    currentHandler.continueAction(e, pos, canvas);
  }
 

  @Override
  public void mouseClicked(MouseEvent e, Vec pos, ViewPort canvas) {
  }

  
  @Override
  public void mouseMoved(MouseEvent e, Vec pos, ViewPort canvas) {
    int y=e.getY();
    int x=e.getX();
    // Clears the highlight when the pointer leaves the hovered element or moves onto another one,
    // then highlights the element now under the pointer; canStart in the drag handler depends on
    // this highlight.
    BasePort view=canvas.elementAt(x, y);
    if (hoveredElement!=null) {
      if (view==null || (hoveredElement!=view.element)) {
	hoveredElement.setHighlighted(false);
	kernel.refreshDisplay();
      }
    }


    if (view!=null) {
      hoveredElement=view.element;
    } else {
      hoveredElement=null;
    }

    if (hoveredElement!=null) {
      hoveredElement.setHighlighted(true);
      kernel.refreshDisplay();
    }
  }


  @Override
  public void onDeactivate() {
    super.onDeactivate();

    buildMenuItems();

    // Lower-cases the name set by setArgument, so "Debug" also enables debug mode; modeName must
    // not be null here.
    debugMode=modeName.toLowerCase().equals("debug");

    UiScheduler.schedule(new ScribbleRunner(this));
  }

  @Override
  public void onFinish() {
    super.onFinish();

    if (canvas!=null) detach(canvas);

    if (changeTracker!=null) changeTracker.clear();

  }


  /**
   * Matches setArgument, which casts its argument to String.
   */
  @Override
  public Class getValueClass() {
    return String.class;
  }

  @Override
  public void setArgument(Object arg) {
    this.modeName=(String)arg;
  }


  abstract ScribbleItem[] createScribbleItems();
  abstract boolean[] createSelectionFlags();
  abstract StrokeHandler[] createStrokeHandlers();
  abstract boolean[] createHiddenFlags();

  @Override
  public String describe() {
    // E.g. a mode named "debug" gives "<class name>(debug)"; with no name the parentheses are
    // empty.
    return getClass().getName()+"("+ (modeName!=null ? modeName : "")+")";
  }

  /**
   * Id 203 here and id 217 below are the ids that setProperty and getProperty treat as buttons.
   */
  public static final LineStyle showInspectorButton
    =new LineStyleImpl(0, 4, 0, 203, "inspector.show.scribble.inspector.buttontext", null);

  public static final LineStyle saveConfigButton
    =new LineStyleImpl(8, 1, 0, 217, "inspector.scribble.saveconfig.buttontext", null);
}
