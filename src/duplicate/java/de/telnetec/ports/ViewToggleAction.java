/*
 * Switches the canvas between two display presets based on the style toggle, then refreshes and
 * repaints. Selected means thresholds of -1 and the default color style; unselected means
 * thresholds of 0.01 and 0.1 and the alternate style.
 */
package de.telnetec.ports;

import app.replay.GuiAction;

class ViewToggleAction extends GuiAction {

    final ViewControls owner;

    ViewToggleAction(ViewControls owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void perform() {
        if (owner.canvas.styleToggle.isSelected()) {
            // With -1, any element size passes isShownNormal, and elements without a size
            // threshold pass isShownInverted.
            owner.canvas.visibilityThreshold = -1;
            owner.canvas.hiddenThreshold = -1;
            owner.canvas.colorFilter.setStyle(ViewPort.DEFAULT_STYLE);
            owner.canvas.refresh();
            Dispatcher.updater.repaint(owner.canvas);
        } else {
            owner.canvas.visibilityThreshold = 0.01f;
            owner.canvas.hiddenThreshold = 0.1f;
            owner.canvas.colorFilter.setStyle(ViewPort.ALTERNATE_STYLE);
            owner.canvas.refresh();
            owner.canvas.validate();
            Dispatcher.updater.repaint(owner.canvas);
        }
    }

}
