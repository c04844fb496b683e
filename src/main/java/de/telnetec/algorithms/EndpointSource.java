package de.telnetec.algorithms;

import de.telnetec.math.Vec;

/** 
    Supplies the start and end vectors of an element.
*/
public interface EndpointSource {
	public Vec getStartVec();
	public Vec getEndVec();
	/**
	 * Transform answers true only for handles, the case where its getters return real vectors.
	 */
	public boolean hasEndpoints();

	/** the same as getStartVec. */
	default Vec getStartPoint() {
		return getStartVec();
	}

	/** the same as getEndVec. */
	default Vec getEndPoint() {
		return getEndVec();
	}
}
