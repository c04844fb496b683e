package de.telnetec.geometry;

import de.telnetec.math.Vec;

/**
 * The transformation of a step seen as maps in place: transform and inverseTransform change the
 * vector they are given and return it. Without a transformation (null) both leave it as it is.
 */
public final class Transform {

    private final TransformBase map;

    public Transform(TransformBase map) {
        this.map = map;
    }

    public Vec transform(Vec v) {
        return map == null ? v : map.transformVec(v);
    }

    public Vec inverseTransform(Vec v) {
        return map == null ? v : map.transformVecBack(v);
    }

    /** Maps the point in place and scales it to z = 1. */
    public Vec project(Vec v) {
        return transform(v).dehomogenize();
    }
}
