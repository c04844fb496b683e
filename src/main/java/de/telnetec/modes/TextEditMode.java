/*
 * Mode that creates texts, edits texts and renames elements through a dialog that calls back
 * commitText or cancel. state is 2 when idle, 1 while text is being entered and 0 while renaming.
 * A release when idle picks the action: on a label it edits that text, on another element it
 * renames it, and elsewhere it starts a new text. While the dialog is open, further releases
 * insert references to clicked elements into it. commitText applies the result, and reset returns
 * the mode to idle.
 */
package de.telnetec.modes;

import app.ui.ActiveTextDialog;
import app.ui.Dialogs;
import app.ui.EditGroup;
import app.ui.LayoutHelper;
import app.ui.Messages;
import app.ui.SharedErrorLog;

import de.telnetec.algorithms.Calculation;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.RenameEdit;
import de.telnetec.geometry.TextElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.BasePort;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.LabelFilter;

import java.util.ArrayList;

/**
 * Draw or edit a text.
 */
public final class TextEditMode extends BaseMode {
    private static final SharedErrorLog logger = SharedErrorLog.getInstance();

    private LabelFilter labelFactory = new LabelFilter();

    private app.ui.ActiveTextDialog dialog;

    /**
     * 2 idle, 1 entering text, 0 renaming; the comments on the switch cases follow these values.
     */
    private int state;

    private de.telnetec.geometry.PGElement clickedElement;

    /**
     * Null for a new text and the old text when editing; commitText branches on it.
     */
    private String initialText;

    private de.telnetec.algorithms.Text textBuilder;

    /**
     * Created on the first release and positioned, named and registered in commitText.
     */
    private de.telnetec.geometry.PGElement newElement;

    private de.telnetec.geometry.PGElement originalElement;

    /**
     * Screen position of the click, used to place a new text.
     */
    private int lastX, lastY;

    /**
     * Model position of the click; when editing, it is overwritten with the original's position.
     */
    private Vec cursor;

    private ViewPort clickedPort;

    private boolean renameOnly = false;

    private de.telnetec.math.Vector2 tmpPoint = new de.telnetec.math.Vector2();

    @Override
    public final void onMouseReleased(final java.awt.event.MouseEvent e,
            final de.telnetec.math.Vec p, final ViewPort view) {
        switch (state) {
        case 2: // idle, up click
        {

            // Labels are checked first, so clicking a text label edits it instead of renaming it.
            BasePort hr = view.findLabel(labelFactory, e.getX(), e
                    .getY());
            BasePort ep;

            if (hr == null) { // insert text
                if ((ep = view.findDrawable(
                        PGElement.class, e.getX(), e.getY(), true)) != null) {
                    // The state changes to 0 before the null check, and the break skips the text
                    // dialog and position bookkeeping below.
                    state = 0;
                    clickedElement = ep.element;
                    if (clickedElement != null) {
                        dialog = ActiveTextDialog.showActiveText(
                                "changeName", clickedElement.name, view,
                                e, this, renameOnly);
                    }
                    break;
                }
                state = 1;
                initialText = null;

                textBuilder = new de.telnetec.algorithms.Text();
                newElement = textBuilder.createElements(port)[0];
            }

            else { // edit text
                // The old text is read from the label's Text algorithm. A fresh builder makes the
                // replacement, and the original is swapped out in commitText.
                state = 1;
                initialText = ((Text) hr.element.algorithm)
                        .getText();
                originalElement = hr.element;
                textBuilder = new de.telnetec.algorithms.Text();
                newElement = textBuilder.createElements(port)[0];
            }

            dialog = ActiveTextDialog.showActiveText(
                    "enterText", initialText, view, e, this, renameOnly);

            lastX = e.getX();
            lastY = e.getY();
            clickedPort = view;
            cursor = p;

            break;
        }
        case 1: // insert text
        {

            BasePort ep;

            // References to other elements use the @$"name" form, so an element named A inserts
            // @$"A". Text elements insert their own text instead.
            if ((ep = view.findDrawable(
                    PGElement.class, e.getX(), e.getY(), true)) != null
                    && ep.element != null) {
                if (ep.element instanceof de.telnetec.geometry.TextElement) {
                    if (ep.element.algorithm instanceof Text)
                        dialog.insertText(((Text) ep
                                .element.algorithm).getText());
                    else if (ep.element.algorithm instanceof Calculation)
                        dialog.insertText(((Calculation) ep.element.algorithm).getText());
                }

                else
                    dialog.insertText("@$\"" + ep.element.name + "\"");

            }

            break;
        }
        // While renaming, a click inserts the plain name of the element hit.
        case 0: {

            BasePort ep;

            if ((ep = view.findDrawable(
                    PGElement.class, e.getX(), e.getY(), true)) != null) {
                if (ep.element != null) {
                    dialog.insertText(ep.element.name);
                }
            }

            break;
        }

        default:
        }
    }

    @Override
    public final void onActivate() {
        super.onActivate();
        state = 2;
    }

    @Override
    public final void onDeactivate() {
        // Only an open dialog, meaning a state other than idle, is cancelled.
        if (state != 2) {
            dialog.cancel();
        }
    }

    private void reset() {
        dialog = null;
        state = 2;
    }

    public final void commitText(String s) {
        // Must run on the job thread; the dialog calls this when the text is confirmed.
        LayoutHelper.assertJobThread();

        switch (this.state) {
        case 0: // rename
        {

            // An unchanged or missing name does nothing but the reset at the end.
            if (s == null || s.equals(clickedElement.name))
                break;
            // A double quote is refused because the references inserted while entering text wrap
            // names in double quotes.
            if (s.indexOf('\"') != -1) {
                Dialogs.showMessage(
                        Messages
                        .getText("illegalCharTitle"),
                        Messages
                        .getText("illegalCharMessage"), null, 0);
                break;
            }

            Dispatcher inv = port;
            inv.getScriptEngine();
            PGElement alreadyLabel = inv.construction.findByName(s);
            // The name is taken; a dialog result of 1 swaps the two names and any other result
            // leaves both as they are.
            if (alreadyLabel != null) {
                int c = Dialogs.showQuestion(
                        "alreadyKnownTitle", "alreadyKnownMessage",
                        "cancel", "exchange",
                        1,
                        0);
                if (c == 1) {
                    // Finds an unused temporary name: for s = "B", try "BTMP", then "BTMPX", and
                    // so on.
                    String tmpName = s + "TMP";
                    String originalName = clickedElement.name;
                    while (port.construction.findByName(tmpName) != null) {
                        tmpName += "X";
                    }

                    EditGroup group = new EditGroup();

                    // Renaming A to B while B exists: A becomes BTMP, B becomes A, and BTMP
                    // becomes B. One group holds all three, so one undo reverts the swap.
                    renameElement(tmpName, group, clickedElement);
                    renameElement(originalName, group, alreadyLabel);
                    renameElement(s, group, clickedElement);

                    port.history
                            .addExecuted(group);
                }
                Dispatcher.displayUpdater.refresh(port);
            }

            else {
                RenameEdit renameEdit = new RenameEdit(port.construction, clickedElement);
                port.construction.rename(clickedElement, s);
                port.history.addExecuted(renameEdit);
                Dispatcher.displayUpdater.refresh(port);
            }
            break;
        }

        case 1: // stop editing
        {
            de.telnetec.geometry.DeleteEdit eg = null;

            // When editing, the click position is replaced by the original text's position so the
            // new text appears where the old one was.
            if (initialText != null) {
                cursor.assign(((TextElement) originalElement).position);
                clickedPort.hitTest(((TextElement) originalElement).position.normalized(),
                        tmpPoint);

                lastX = (int) tmpPoint.x;
                lastY = (int) tmpPoint.y;
            }

            // Converts the screen position to model coordinates directly into the new element's
            // position.
            clickedPort.unmapCoordinates(lastX, lastY, ((TextElement) newElement).position);
            newElement.setCanvas(port);
            textBuilder.setText(s);
            textBuilder.update();

            // The new text takes the original's name, and the original is deleted before the new
            // element is registered. The DeleteEdit records that removal for the history.
            if (initialText != null) {
                ArrayList deletedElements = new ArrayList();
                deletedElements.add(originalElement);
                newElement.name = originalElement.name;
                eg = new de.telnetec.geometry.DeleteEdit(port, deletedElements);
                port.deleteElement(originalElement);
            }
            TextElement reg
                    = (TextElement) port.registerElement(newElement);

            // Copies style, offset, alignment, appearance, type, state and script from the
            // replaced text.
            if (initialText != null) {
                TextElement original = (TextElement) originalElement;

                reg.setTextStyle(original.getTextStyle());
                reg.setDrafting(original.isDrafting());

                reg.offset.set(original.offset.xRe, original.offset.yRe);
                reg.setAlignment(original.getAlignment());

                reg.appearance.setColor(
                        original.appearance.getColor());
                reg.appearance.setFont(
                        original.appearance.getFont());
                reg.appearance.setSize(
                        original.appearance.getSize());
                reg.appearance.setAlpha(
                        original.appearance.getAlpha());
                reg.appearance.setBorder(
                        original.appearance.getBorder());
                reg.appearance.setShadow(
                        original.appearance.getShadow());
                reg.appearance.setTextColor(
                        original.appearance.getTextColor());
                reg.appearance.setTextSize(
                        original.appearance.getTextSize());

                reg.setType2(original.getType());
                reg.setEnabled(original.getEnabled());
                reg.setPressed(original.getPressed());

                reg.compileScript(original.getScript());
            }

            else {
                // A new text is placed at the clicked screen and model position.
                clickedPort.placeText(reg, lastX, lastY, cursor,
                        port.construction);
            }

            port.notifyListeners();
            // eg is null for a new text and holds the DeleteEdit when a text was edited.
            port.history.add(eg);
            port.history.commit();
            Dispatcher.displayUpdater.refresh(port);
            break;
        }
        }

        // Runs after every case, including the early breaks of a rename, so the mode always
        // returns to idle.
        reset();
    }

    public final void cancel() {
        reset();
    }

    /**
     * Changes the name without touching the history; the caller records the group once all the
     * renames are done.
     */
    private void renameElement(
            String n, EditGroup eg, PGElement e) {
        RenameEdit renameEdit = new RenameEdit(port.construction, e);
        port.construction.rename(e, n);
        e.algorithm.nameChanged();
        eg.addEdit(renameEdit);
    }

    /**
     * Read when the next dialog opens and passed on to it.
     */
    public final void setRenameOnly(final boolean old) {
        this.renameOnly = old;
    }

    public final boolean getRenameOnly() {
        return renameOnly;
    }
}
