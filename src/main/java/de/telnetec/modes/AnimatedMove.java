/*
 * Runs a zoom of a Euclidean view as a timed task. The constructor puts the dispatcher in
 * animating mode, prepares the zoom and disables the zoom state. Each execute moves the view
 * step²/steps² of the way, for example 1/16, 4/16, 9/16 and 16/16 for four steps. getDelay returns
 * 15 until every step has run, then restores normal mode, finishes the zoom, re-enables the state,
 * records the undo edit and returns -1.
 */
package de.telnetec.modes;

import app.ui.Task;

import de.telnetec.geometry.Operation;
import de.telnetec.math.Vector2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.DrawMode;
import de.telnetec.ports.EuclideanPort;

public class AnimatedMove extends Task {
    private int steps;
    private AbstractZoom state;
    private EuclideanPort port;
    private Operation target;
    private Dispatcher app;
    private int step;

    AnimatedMove(int s, Vector2 v, double dr,
                 EuclideanPort p, AbstractZoom st,
                 Operation t, Dispatcher app) {
        steps = s;
        port = p;
        state = st;
        target = t;
        this.app = app;

        app.drawMode.mode = DrawMode.ANIMATING;

        step = 1;
        p.prepareZoom(v, dr);
        st.disabled = true;
    }

    @Override
    public void execute() {
        port.interpolate((double) step * (double) step / steps / steps);
        step++;
        Dispatcher.displayUpdater.refresh(port);
    }

    @Override
    public long getDelay() {
        if (step <= steps) {
            return 15;
        }
        else {
            app.drawMode.mode = DrawMode.NORMAL;
            port.finishZoom();
            state.disabled = false;
            app.undoManager.addEdit(target);
            Dispatcher.displayUpdater.refresh(port);
            return -1;
        }
    }

    @Override
    public void finish() {
        //nothing
    }

}
