/*
 * Projection mode that needs three points per definition, set through requiredPointCount.
 */
package de.telnetec.modes;

import de.telnetec.ports.Drawable;

final public class DefineAffineTrans extends ProjectionMode implements Drawable {

    @Override
    protected int requiredPointCount() {
        return 3;
    }
}
