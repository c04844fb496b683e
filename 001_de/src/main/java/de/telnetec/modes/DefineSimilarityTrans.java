package de.telnetec.modes;

import de.telnetec.ports.Painter;

/**
 * mode for the creation of similarity transformations which are given by
 * associated points.
 */
public final class DefineSimilarityTrans extends ProjectionMode implements
        Painter {

    @Override
    protected int pointCount() {
        return 2;
    }

}
