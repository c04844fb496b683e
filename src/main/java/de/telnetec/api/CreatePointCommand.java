package de.telnetec.api;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;

/**
 * Makes a free point at (x, y); y points up, as in the ...Hom calls of DrawApi.
 */
final class CreatePointCommand extends CindyCommand {
    private final DrawApi api;
    private final double x;
    private final double y;

    CreatePointCommand(DrawApi api, double x, double y) {
        this.api = api;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void run() {
        PGElement p = api.app.construct(new FreePoint(), new PGElement[0], true);
        ((PointElement) p).position.set(x, -y, 1.0);
        api.app.construction.updateAll();
        result = new CindyObject(api.app, p);
    }
}
