package de.telnetec.geometry;

import de.telnetec.algorithms.ConicPart;

/**
 * Announces a proof the construction found (an incidence or an equality its steps imply): run by
 * a receiver of the construction's commands, it checks the proof once more on the current
 * elements and tells whether it holds for certain.
 */
public class ProofCommand implements Command {

    public final Construction construction;

    public final ConicPart proof;

    public ProofCommand(Construction construction, ConicPart proof) {
        this.construction = construction;
        this.proof = proof;
    }

    public boolean execute() {
        proof.updateIncidence();
        return proof.certain;
    }
}
