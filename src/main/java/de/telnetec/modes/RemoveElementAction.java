/*
 * Command that puts an element with a Free algorithm back into the owning MoveDragListener's
 * scene: its algorithm is released, algorithms are sorted and recalculated, the element is
 * re-added, then an animation and repaint follow.
 */
package de.telnetec.modes;

import de.telnetec.geometry.Command;

import de.telnetec.algorithms.Free;
import de.telnetec.geometry.PGElement;

class RemoveElementAction implements Command {

    final PGElement element;
    final MoveDragListener owner;

    RemoveElementAction(MoveDragListener mode, PGElement element) {
        super();
        this.owner = mode;
        this.element = element;
    }

    public boolean execute() {
        // Only elements with a Free algorithm are released, re-sorted, recalculated and added
        // back. Others do nothing, yet true is still returned.
        if (element.algorithm instanceof Free) {
            owner.scene.elementManager.releaseFree((Free) element.algorithm);
            // The ports' update is ended twice: once after the release and again after the element
            // is added back.
            owner.scene.ports.endUpdate();
            owner.scene.elementManager.sortAlgorithms();
            owner.scene.elementManager.recalculate();
            owner.scene.elementManager.addElement(element);
            owner.scene.ports.endUpdate();

            owner.scene.startAnimation(3);
            // The timer starts only when an animation exists and is not already running.
            if (owner.scene.animation != null && !owner.scene.animation.timer.isRunning()) {
                owner.scene.animation.startTimer();
            }
            owner.scene.refreshDisplay();
        }
        return true;
    }
}
