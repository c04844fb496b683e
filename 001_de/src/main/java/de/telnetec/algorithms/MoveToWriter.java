package de.telnetec.algorithms;

import common.CommandWriter;
import common.Scriptable;

import de.telnetec.ports.ConstructionKernel;

    class MoveToWriter extends CommandWriter {

        MoveToWriter(int start, int middle, int secondMiddle, int end) {
            super(start, middle, secondMiddle, end);
        }
        @Override
        protected String formatCommand(ConstructionKernel cons, String node, Scriptable ins) {
            // Emits "moveto(A,node)" with A as the first output's name, so ins must be an
            // AlgorithmBase with a named first output.
            return "moveto(" + ((AlgorithmBase)ins).outputs[0].name + "," + node + ")";
        }
    }
