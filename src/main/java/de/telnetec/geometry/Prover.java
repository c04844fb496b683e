package de.telnetec.geometry;

/**
 * Checks the theorems a construction suspects after an element was added.
 */
public interface Prover {

    /**
     * Tests the candidate proofs of the construction and drops those that fail; true when one
     * still holds.
     */
    public boolean tryProve(PGElement element);
}
