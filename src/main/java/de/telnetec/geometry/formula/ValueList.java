package de.telnetec.geometry.formula;

import de.telnetec.math.Vec;

import java.util.ArrayList;

/**
 * A list of points (Vec) that the views fill with the corners of what they show; bounds gives the
 * box around them.
 */
public class ValueList extends ArrayList {

    /**
     * The corners of the axis-parallel box around the finite points of the list, as two points:
     * (least x, least y, 1) and (greatest x, greatest y, 1). Points at infinity (z = 0) are left
     * out; without a finite point the result is empty.
     */
    public ValueList bounds() {
        double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;
        for (Object o : this) {
            Vec v = (Vec) o;
            if (v.zRe == 0.0 && v.zIm == 0.0) {
                continue;
            }
            Vec p = new Vec(v).dehomogenize();
            minX = Math.min(minX, p.xRe);
            minY = Math.min(minY, p.yRe);
            maxX = Math.max(maxX, p.xRe);
            maxY = Math.max(maxY, p.yRe);
        }
        ValueList box = new ValueList();
        if (minX <= maxX) {
            box.add(new Vec(minX, minY, 1.0));
            box.add(new Vec(maxX, maxY, 1.0));
        }
        return box;
    }
}
