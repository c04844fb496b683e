package de.telnetec.modes;

import de.telnetec.ports.Drawable;

/**
 * mode for the creation of similarity transformations which are given by
 * associated points.
 */
public final class DefineSimilarityTrans extends ProjectionMode implements
        Drawable {

    @Override
    protected int requiredPointCount() {
        return 2;
    }

}
