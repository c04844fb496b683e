package de.telnetec.api;

import de.telnetec.algorithms.Segment;
import de.telnetec.geometry.PGElement;

/**
 * Makes a bouncer: the segment between the two given elements, marked with the user attribute
 * "bouncer".
 */
final class CreateBouncerCommand extends CindyCommand {
    private final DrawApi api;
    private final CindyObject a;
    private final CindyObject b;

    CreateBouncerCommand(DrawApi api, CindyObject a, CindyObject b) {
        this.api = api;
        this.a = a;
        this.b = b;
    }

    @Override
    public final void run() {
        PGElement s = api.app.construct(new Segment(), new PGElement[] { a.getElement(), b.getElement() }, true);
        s.setUserAttribute("bouncer", "true");
        result = new CindyObject(api.app, s);
    }
}
