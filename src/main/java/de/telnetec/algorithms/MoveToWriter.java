/*
 * Writes the script line that moves an algorithm's first output: node "P" for an output named A
 * gives moveto(A,P). The holder must be an AbstractAlgorithm.
 */
package de.telnetec.algorithms;

import app.ui.ScriptAttribute;
import app.ui.AttributeHolder;

import de.telnetec.ports.Dispatcher;

    class MoveToWriter extends ScriptAttribute {

        MoveToWriter(int start, int middle, int secondMiddle, int end) {
            super(start, middle, secondMiddle, end);
        }
        @Override
        protected String buildScript(String node, AttributeHolder ins) {
            return "moveto(" + ((AbstractAlgorithm)ins).outputs[0].name + "," + node + ")";
        }
    }
