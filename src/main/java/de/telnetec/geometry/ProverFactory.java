package de.telnetec.geometry;

import de.telnetec.algorithms.Algorithm;

import java.util.Vector;

/**
 * Makes the prover of a construction: a randomized one. A statement about a construction that
 * holds in several random positions of its free elements holds in general (with probability
 * one), so each candidate proof is checked after moving all free elements to random positions,
 * and the construction is put back afterwards.
 */
public final class ProverFactory {

    /** The number of random positions each candidate must survive. */
    static final int TRIALS = 3;

    private ProverFactory() {
    }

    public static Prover create(Construction construction) {
        return new RandomProver(construction);
    }

    private static final class RandomProver implements Prover {

        private final Construction construction;

        RandomProver(Construction construction) {
            this.construction = construction;
        }

        private static boolean holds(Algorithm proof) {
            PGElement[] out = proof.getOutputs();
            return out != null && out.length > 0 && out[0] instanceof Assertion && ((Assertion) out[0]).result.value;
        }

        @Override
        public boolean tryProve(PGElement element) {
            Vector proofs = construction.proofs;
            if (proofs.isEmpty()) {
                return false;
            }
            ElementCollector collector = construction.elementCollector;
            for (int trial = 0; trial < TRIALS && !proofs.isEmpty(); trial++) {
                collector.setState(1);
                try {
                    construction.updateAll();
                    for (int i = proofs.size() - 1; i >= 0; i--) {
                        Algorithm proof = (Algorithm) proofs.elementAt(i);
                        proof.recompute();
                        if (!holds(proof)) {
                            proofs.removeElementAt(i);
                        }
                    }
                } finally {
                    collector.setState(0);
                    construction.updateAll();
                }
            }
            return !proofs.isEmpty();
        }
    }
}
