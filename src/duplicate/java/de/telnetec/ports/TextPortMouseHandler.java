/*
 * Handles mouse input on a TextPort. A press in the 10-pixel strip at the right edge picks a
 * scroll mode based on where it falls relative to the thumb, and a press near a column divider
 * picks a resize mode. mouseDragged applies the current mode, clamps the result and repaints.
 * Clicks are converted to world coordinates and posted as ClickEvents to the current mode, unless
 * the last press started a bar mode. Escape finishes and deactivates the current mode.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/** provides Handling of text ports scrolling and resizing */
public class TextPortMouseHandler implements InputHandler {

    Vec origin = new Vec(0.0, 0.0, 0.0);
    ConstructionKernel app;
    boolean dragging = false;

    public Point mousePoint = new Point(0, 0);

    /**
     * Press position and the port's scroll and width at press time; every drag is computed from
     * these, so deltas never accumulate.
     */
    int pressX, pressY, startScroll, startOffset, startWidth, dragMode;

    public TextPortMouseHandler(ConstructionKernel app) {
        this.app = app;
    }

    public void mouseClicked(MouseEvent e) {
        // dragMode keeps its value from the last press, so a click that ends a bar press is not
        // forwarded.
        if (dragMode == 5 || dragMode == 6)
            // if already dragging return
            return;
        if (dragMode == 7)
            // if already dragging return
            return;
        // clicked outside of drag region
        DrawContext source = (DrawContext) e.getSource();
        source.toWorld(e.getPoint(), origin);
        Mode acmode = (Mode) app.primaryMode.current;
        // The click is forwarded when the port is editable or the current mode allows dragging.
        if (!source.isReadOnly()
          || acmode.allowsDrag()) {

            ConstructionKernel.updater.post(
              ClickEvent.create(acmode, e, origin, source)
            );
        }
    }

    public void mousePressed(MouseEvent e) {

        final TextPort port = (TextPort) e.getSource();
        pressX = e.getX();
        pressY = e.getY();
        startOffset = port.offset;
        startScroll = port.scrollPos;

        // Reset so that a press outside every region drags nothing; later checks overwrite earlier
        // ones, so a divider hit wins over the bar.
        dragMode = 0;

        // Thumb gives 5, above it gives 7, below it gives 6; a press exactly on thumbTop or
        // thumbBottom matches none of these.
        if (pressX > (port.getWidth() - 10) && pressX < port.getWidth() && pressY > port.thumbTop && pressY < port.thumbBottom) {
            // bar
            dragMode = 5;
        }

        if (pressX > (port.getWidth() - 10) && pressX < port.getWidth() && pressY < port.thumbTop) {
            // bar
            dragMode = 7;
        }

        if (pressX > (port.getWidth() - 10) && pressX < port.getWidth() && pressY > port.thumbBottom) {
            // bar
            dragMode = 6;
        }

        // Divider hits use an exclusive 3-pixel band on each side, and the second divider is
        // checked last so it wins when both bands overlap.
        if (pressX < port.thirdDividerX + 3 && pressX > port.thirdDividerX - 3)
            dragMode = 4;
        if (pressX < port.secondDividerX + 3 && pressX > port.secondDividerX - 3)
            dragMode = 3;

        switch (dragMode) {
            case 2 :
                startWidth = port.firstColumnWidth;
                break;
            case 3 :
                startWidth = port.secondColumnWidth;
                break;
            case 4 :
                startWidth = port.thirdColumnWidth;
                break;
        }

        // Calling mouseDragged with the press event applies bar modes once immediately, so one
        // press on the track moves one page.
        if (dragMode == 5 || dragMode == 6 || dragMode == 7) {
            // we start a scrolling action directly by simulating
            // a drag at our current mouse position
            mouseDragged(e);
        }
    }

    public void mouseDragged(MouseEvent e) {
        TextPort port = (TextPort) e.getSource();

        switch (dragMode) {

            case 2 :
                // New width is the start width plus the horizontal drag, with a minimum of 5; for
                // example 40 dragged left by 50 gives 5.
                int nn = startWidth + (e.getX() - pressX);
                port.firstColumnWidth = nn < 5 ? 5 : nn;
                break;
            case 3 :
                int mm = startWidth + (e.getX() - pressX);
                port.secondColumnWidth = mm < 5 ? 5 : mm;
                break;
            case 4 :
                int m = startWidth + (e.getX() - pressX);
                port.thirdColumnWidth = m < 5 ? 5 : m;
                break;

            case 5 :
                // Scrolls opposite to the drag, in whole lines; with start 0, a 30-pixel drag down
                // and line height 15 this gives -2. It is then raised so the text bottom stays at
                // least 4 pixels above the port bottom, and capped at maxScroll.
                int np = startScroll - (int) (((e.getY() - pressY) / port.lineHeight));
                if (np + port.textHeight < port.getHeight() - 4)
                    np = port.getHeight() - 4 - port.textHeight;
                port.scrollPos = np > port.maxScroll ? port.maxScroll : np;
                break;


            case 6 :
                // we are down below

                int new_scroll_pos = startScroll - (int) ((-port.thumbTop + port.thumbBottom) / port.lineHeight);
                //textHeight in pixel
                if (new_scroll_pos + port.textHeight < port.getHeight() - 4)
                    new_scroll_pos = port.getHeight() - 4 - port.textHeight;
                //maxScroll in pixel, lineHeight is pixel per visible line.
                port.scrollPos = new_scroll_pos > port.maxScroll ? port.maxScroll : new_scroll_pos;
                break;


            case 7 :
                // we are above the bar

                int new_pos = startScroll - (int)((port.thumbTop - port.thumbBottom) / port.lineHeight);
                //textHeight in pixel
                if (new_pos + port.textHeight < port.getHeight() -4 )
                    new_pos = port.getHeight()-4-port.textHeight;
                //maxScroll in pixel, lineHeight is pixel per visible line.
                port.scrollPos = new_pos > port.maxScroll ? port.maxScroll : new_pos;
                break;


        }
        // Repaints after every drag, including when no mode is set.
        ConstructionKernel.updater.repaint(port);
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }
    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == e.VK_ESCAPE) {
            ((Mode) app.primaryMode.current).onFinish();
            ((Mode) app.primaryMode.current).onDeactivate();
        }
    }

}
