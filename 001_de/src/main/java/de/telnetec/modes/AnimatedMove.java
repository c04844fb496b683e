package de.telnetec.modes;

import app.replay.AnimationTask;

import de.telnetec.geometry.UndoableEdit;
import de.telnetec.math.Transform;
import de.telnetec.ports.ConstructionKernel;
import de.telnetec.ports.EuclideanPort;

public class AnimatedMove extends AnimationTask {
    private int steps;
    private AbstractZoom state;
    private EuclideanPort port;
    private UndoableEdit target;
    private ConstructionKernel app;
    private int step;

    AnimatedMove(int s, Transform v, double dr,
                 EuclideanPort p, AbstractZoom st,
                 UndoableEdit t, ConstructionKernel app) {
        steps = s;
        port = p;
        state = st;
        target = t;
        this.app = app;

        // The draw level stays at 3 while the animation runs and is reset to 0 when it ends.
        app.drawMode.level = 3;

        step = 1;
        p.prepareZoom(v, dr);
        st.disabled = true;
    }

    @Override
    public void step() {
        // The fraction is (step/steps)^2, giving an eased start. With steps = 10 it runs 0.01,
        // 0.04, … and reaches 1.0 at step 10.
        port.interpolate((double) step * (double) step / steps / steps);
        step++;
        ConstructionKernel.updater.refreshPort(port);
    }

    @Override
    public long nextDelay() {
        // Frames come every 15 ms until step passes steps. Then cleanup runs once, the undo edit
        // is added, and -1 ends the task.
        if (step <= steps) {
            return 15;
        }
        else {
            app.drawMode.level = 0;
            port.finishZoom();
            state.disabled = false;
            app.undoManager.addEdit(target);
            ConstructionKernel.updater.refreshPort(port);
            return -1;
        }
    }

    @Override
    public void finish() {
        //nothing
    }

}
