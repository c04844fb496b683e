/*
 * Builds a locus from one existing locus curve. setParents keeps that curve as the sole parent and
 * takes over secondPoint, reference, circle, basePoint, kind and target from the curve's Locus
 * algorithm, instead of calling the inherited setParents.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.LocusCurve;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.ElementSet;

public class Evolute extends Locus
{
    private LocusCurve source;

    @Override
    public void setParents(PGElement elements[]) {
        // The array is cloned, so later changes to the caller's array leave parents unchanged.
        super.parents = elements.clone();
        source = (LocusCurve)super.parents[0];
        this.secondPoint = ((Locus)source.algorithm).secondPoint;
        this.reference = ((Locus)source.algorithm).reference;
        this.circle = ((Locus)source.algorithm).circle;
        this.basePoint = ((Locus)source.algorithm).basePoint;
        this.kind = ((Locus)source.algorithm).kind;
        this.target = ((Locus)source.algorithm).target;
    }

    @Override
    public void createFromDefinition(ElementSet fromPairs) {
        setParents( new PGElement[] { fromPairs.getLocus(0) } );
    }

    @Override
    public boolean matchesDefinition(ElementSet fromPairs) {
        // Requires exactly one locus in the selection.
        return fromPairs.countLoci() == 1;
    }

}
