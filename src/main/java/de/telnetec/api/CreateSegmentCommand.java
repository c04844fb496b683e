/*
 * On the job thread, builds a Segment over the two wrapped elements and leaves the new segment,
 * wrapped for scripts, in result.
 */
package de.telnetec.api;

import de.telnetec.algorithms.Segment;
import de.telnetec.geometry.PGElement;

/**
 * Makes the segment from one point to another.
 */
class CreateSegmentCommand extends CindyCommand {
    private final DrawApi api;
    private final CindyObject a;
    private final CindyObject b;

    CreateSegmentCommand(DrawApi api, CindyObject a, CindyObject b) {
        this.api = api;
        this.a = a;
        this.b = b;
    }

    /**
     * Not final: a subclass runs this first, then reads result to mark the segment.
     */
    @Override
    public void run() {
        PGElement s = api.app.construct(new Segment(), new PGElement[] { a.getElement(), b.getElement() }, true);
        result = new CindyObject(api.app, s);
    }
}
