/*
 * Interactive mode that measures the area of a picked circle or polygon and labels it. The Area
 * algorithm arrives through setArgument, which also remembers its class so a new instance can be
 * made after each construction. On a click leaving exactly one circle or one polygon in the held
 * selection, a center point is built (Center for a circle, PolygonCenter for a polygon) and the
 * area element is created. A Text label naming the measured element and the area output is then
 * placed at that center.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Area;
import de.telnetec.algorithms.Center;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.PolygonCenter;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.LabelPlacer;
import de.telnetec.ports.PointConstructor;

import java.awt.event.MouseEvent;

public class DefineArea extends BaseMode {

  protected Area area;

  /**
   * Used with newInstance to replace area after each use; this needs an accessible no-argument
   * constructor, and a failure is only printed, leaving the used instance in place.
   */
  public Class areaClass;

  protected PointConstructor selection;

  private ViewPort pointer = null;

  private static final String[] legalParameterNames = { "algorithms.Area" };

  public static String[] legalParameters() {
    return legalParameterNames;
  }

  @Override
  public void onActivate() {
    super.onActivate();
    
    selection = kernel.interactionHandler;
    
    kernel.elementManager.clearSelection();

    kernel.refreshDisplay();
  }

  @Override
  public Class getArgumentType() {
    return Area.class;
  }

  @Override
  public void setArgument(Object target) {
    // The target must be an Area, or the cast throws.
    area = (Area) target;
    areaClass = target.getClass();
  }

  @Override
  public void setPort(Dispatcher k) {
    super.setPort(k);
    // area stays null until setArgument runs, so the view is set here only if the argument came
    // first.
    if (area != null)
      area.setView(kernel.elementManager.getView());
  }

  @Override
  public void onMouseClicked(MouseEvent e, Vec world, ViewPort dc) {
     pointer = dc;

     dc.pickAt(selection, e.getX(), e.getY());
     kernel.elementManager.setSelection(selection);
     createAreaFromSelection();
  }

  protected void createAreaFromSelection() {
    ElementSet elements = kernel.elementManager.selectionHolder.getElements();

    // Only a single circle or a single polygon triggers construction. Any other selection just
    // repaints.
    if ((elements.countCircles() == 1) || (elements.countPolygons() == 1)) {
      kernel.elementManager.clearSelection();
      Definable center;
      if (elements.countCircles() == 1) {
        // A circle gets a Center, a polygon gets a PolygonCenter. Either one supplies the anchor
        // point for the label.
        center = new Center();
      } else {
        center = new PolygonCenter();
      }
      center.createFromDefinition(elements);
      PGElement[] buf = center.createElements(kernel);
      center.recompute();
      center.invalidate();
      center.getArgCount();

      PointElement centerElement = (PointElement) kernel.insertElement(buf[0]);
      // Appearance is changed on buf[0], the element passed to insertElement, while the offset
      // below reads centerElement, the element insertElement returned.
      if (buf[0].getAttributes()!=null) {
         buf[0].getAppearance().setSize(0);
         buf[0].getAppearance().setHidden(false);
      }
      // Label offset is the center's size plus 3; for example size 0 gives 3.
      int direction = centerElement.getAppearance().size+3;

      area.assignElement(elements);
      buf = area.createElements(kernel);
      area.recompute();
      area.invalidate();
      area.getArgCount();

      PGElement output = kernel.insertElement(buf[0]);
      // label at the center showing the area value
      Text algo = new Text();
      buf = algo.createElements(kernel);
      algo.getDockable().bind(kernel);
      // The text embeds the name of the first selected element and the name of the inserted area
      // element.
      algo.setText("|@$"+elements.getElement(0).name+"|= @#"+output.name);
      LabelPlacer.place(algo.getDockable(),centerElement,direction);
      algo.recompute();
      kernel.insertElement(buf[0]);

      try {
        area = (Area) areaClass.newInstance();
        area.setView(kernel.elementManager.getView());
      } catch (Exception er) {
        er.printStackTrace();
      }

      kernel.undoManager.setElementListener(null);
      kernel.refreshDisplay();
    } else {
      kernel.refreshDisplay();
    }
  }

  @Override
  public String getSignature() {
    return getClass().getName() + "(algorithms.Area)";
  }
}
