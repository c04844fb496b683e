/*
 * Keeps a list of mixed items and replays it in list order when the port draws, so a later item
 * paints over an earlier one; create, copyCommand and copyFrom all pass through update, so a
 * command never shares its list object with a caller or with the command it was copied from.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * A list of items recorded as one op (800): each Vec is drawn as a point,
 * each command is replayed in turn.
 */
public class ScriptLoader extends PortCommand {
    private ArrayList items = new ArrayList();

    public static ScriptLoader create(ArrayList values) {
        ScriptLoader c = new ScriptLoader();
        c.update(values);
        return c;
    }

    public void update(ArrayList values) {
        // null gives an empty list, so draw needs no null check; the copy is shallow, the Vecs and
        // commands in it stay the same objects as in values.
        items = values == null ? new ArrayList() : new ArrayList(values);
    }

    public int getType() {
        return 800;
    }

    public PortCommand copyCommand() {
        return create(items);
    }

    public void copyFrom(PortCommand other) {
        update(((ScriptLoader) other).items);
    }

    public void draw(Graphics2D g, PortDelegate d) {
        // items of any other class are skipped without notice; a nested ScriptLoader draws its own
        // list in turn.
        for (int i = 0; i < items.size(); i++) {
            Object o = items.get(i);
            if (o instanceof PortCommand) {
                ((PortCommand) o).draw(g, d);
            } else if (o instanceof Vec) {
                d.drawPoint(g, (Vec) o);
            }
        }
    }
}
