/*
 * Handles input on a TextPort. A press records the pointer position and scroll offset, then
 * chooses a drag mode from where the press landed: the right scrollbar strip or a column boundary.
 * Drags then change a column width or scrollY and repaint. Clicks that are not part of a scrollbar
 * press are mapped into pointer and scheduled for the primary mode. The wheel scrolls within the
 * same bounds the drags use, and Escape restarts the primary mode.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

public final class TextPortMouseHandler implements InputHandler {

  private Dispatcher view;
  private Vec pointer;

  // 0 none, 2-4 column resize, 5 scrollbar thumb, 6 below thumb, 7 above thumb
  private int dragMode;

  private int pressX; // x-pos of last press
  private int pressY; // y-pos of last press
  private int pressValue; // scroll offset at the last press
  /**
   * Holds the column width or origin at the time of the press, and a drag adds the horizontal
   * movement to it.
   */
  private int dragStartValue;

  public TextPortMouseHandler (Dispatcher parent) {
    pointer = new Vec(0,0,0);
    new Point (0, 0);
    view = parent;
  }

  public final void mouseClicked (MouseEvent e) {
    // A click that ends a scrollbar press never reaches the mode.
    if ((dragMode == 5) || (dragMode == 6) || (dragMode == 7))
      return;

    ViewPort w = (ViewPort) e.getSource();
    w.unmapPoint(e.getPoint(), pointer);

    BaseMode mode = (BaseMode) view.primaryMode.getValue();
    // On a polar port, only an exclusive mode receives clicks.
    if (w.isPolar() && !mode.isExclusive()) return;

    Dispatcher.displayUpdater.schedule(PointRemoveTask.obtain(mode, e, pointer, w));
  }

  public final void mousePressed(MouseEvent e) {

    TextPort w = (TextPort) e.getSource();

    pressX = e.getX();
    pressY = e.getY();
    pressValue = w.scrollY;

    dragMode = 0;

    // The strip is width - 10 < x < width: for a width of 300 that is x from 291 to 299.
    if ((pressX > w.getWidth() - 10) && (pressX < w.getWidth()) &&
        (pressY > w.thumbTop) && (pressY < w.thumbBottom))
      dragMode = 5;

    if ((pressX > w.getWidth() - 10) && (pressX < w.getWidth()) &&
        (pressY < w.thumbTop) )
      dragMode = 7;

    if ((pressX > w.getWidth() - 10) && (pressX < w.getWidth()) &&
        (pressY > w.thumbBottom) )
      dragMode = 6;

    // The column checks run last, so a press within 3 pixels of a boundary overrides any scrollbar
    // mode.
    if ((pressX < w.coordColumnX + 3) && (pressX > w.coordColumnX - 3))
      dragMode = 4;

    if ((pressX < w.algorithmColumnX + 3) && (pressX > w.algorithmColumnX - 3))
      dragMode = 3;

    switch (dragMode) {
      case 2:
        dragStartValue = w.originX;
        break;
      case 3:
        dragStartValue = w.labelWidth;
        break;
      case 4:
        dragStartValue = w.algorithmWidth;
        break;
    }

    // Scrollbar presses act at once, so a click on the track pages without any mouse movement.
    if ((dragMode == 5) || (dragMode == 6) || (dragMode == 7))
      mouseDragged(e);
  }

  public final void mouseDragged (MouseEvent e) {

    TextPort w = (TextPort) e.getSource();
    int delta;

    switch (dragMode) {
      case 2:
        delta = dragStartValue + (e.getX() - pressX);
        w.originX = (delta < 5 ? 5 : delta);

        break;
      case 3:
        // For example, with labelWidth 80 and a press at x 100, a drag to x 60 gives 40. A drag to
        // x 20 gives 0, which the floor raises to 5.
        delta = dragStartValue + (e.getX() - pressX);
        w.labelWidth = (delta < 5 ? 5 : delta);
        break;
      case 4:
        delta = dragStartValue + (e.getX() - pressX);
        w.algorithmWidth = (delta < 5 ? 5 : delta);
        break;
      case 5:
        // Dividing by scale turns thumb pixels into scroll units. The lower clamp keeps the end of
        // the rows no higher than 4 pixels above the bottom edge, and the upper clamp to
        // headerHeight runs last, so it wins when the rows are shorter than the port.
        delta = pressValue - (int) ((e.getY() - pressY) / w.scale);

        if (delta + w.totalRowHeight < w.getHeight() - 4)
          delta = w.getHeight() - 4 - w.totalRowHeight;

        w.scrollY = (delta > w.headerHeight ? w.headerHeight : delta);

        break;
      case 6:
        // Moves one scaled thumb length from the press value. A thumb from 40 to 100 at scale 0.5
        // is 120 units, so -200 becomes -320, and further drags give that same value.
        delta = pressValue - (int) ((-w.thumbTop + w.thumbBottom) / w.scale);

        if (delta + w.totalRowHeight < w.getHeight() - 4)
          delta = w.getHeight() - 4 - w.totalRowHeight;

        w.scrollY = (delta > w.headerHeight ? w.headerHeight : delta);

        break;
      case 7:
        delta = pressValue - (int) ((w.thumbTop - w.thumbBottom) / w.scale);

        if (delta + w.totalRowHeight < w.getHeight() - 4)
          delta = w.getHeight() - 4 - w.totalRowHeight;

        w.scrollY = (delta > w.headerHeight ? w.headerHeight : delta);
        break;
    }

    Dispatcher.displayUpdater.repaint(w);
  }

  public final void mouseEntered(MouseEvent e) {}
  public final void mouseExited(MouseEvent e) {}
  public final void mouseReleased(MouseEvent e) {}

  public final void mouseMoved(MouseEvent e) {}

  public final void keyTyped(KeyEvent e) {}
  public final void keyPressed(KeyEvent e) {}

  public final void keyReleased(KeyEvent e) {
    // Escape restarts the current primary mode by deactivating it and activating it again.
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      ((BaseMode)view.primaryMode.getValue()).onDeactivate();
      ((BaseMode)view.primaryMode.getValue()).onActivate();
    }
  }

  public final void mouseWheelMoved(MouseWheelEvent e) {
    TextPort w = (TextPort) e.getSource();

    switch (e.getScrollType()) {
      case MouseWheelEvent.WHEEL_BLOCK_SCROLL :
        // A block scroll falls through and also takes the unit step. With rotation 1, rowHeight 20
        // and amount 3, scrollY drops by 203.
        w.scrollY -= e.getWheelRotation() * TextPort.rowHeight * 10;
        // fallthrough
      case MouseWheelEvent.WHEEL_UNIT_SCROLL :
        w.scrollY -= e.getWheelRotation() * e.getScrollAmount();
        break;
    }

    // Here the lower bound uses the element count times rowHeight rather than totalRowHeight.
    int minSliderPosition = w.getHeight() - 4 - w.elements.elementCount() * TextPort.rowHeight;

    if (minSliderPosition > w.scrollY)
      w.scrollY = minSliderPosition;

    if (w.scrollY > w.headerHeight)
      w.scrollY = w.headerHeight;

    Dispatcher.displayUpdater.repaint(w);
  }
}
