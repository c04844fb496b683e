/*
 * Holds an assertion that says whether a point lies on a line. recompute folds canAttachTo into
 * the assertion's result while both inputs are defined. toString turns the result and the
 * certainty flag into a translated message with the two input names filled in. createElements must
 * run before recompute, because it makes the assertion and resets both the result and the flag.
 */
package de.telnetec.algorithms;

import app.ui.Messages;

import de.telnetec.geometry.Assertion;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.ports.Dispatcher;

import java.util.StringTokenizer;

/**
 Tests the incidence of a point and a line.
 */
public class Incidence extends ConicPart {

	public void recompute() {
		// The result is an AND across recomputes: once an incidence fails, it stays false until
		// createElements sets it back to true. In the same way, certain stays true once both
		// inputs have been defined.
		boolean inc = !input[0].isUndefined() && !input[1].isUndefined();
		
		certain = certain || inc; 
		if (inc) {
			((Assertion)output[0]).result.value = ((Assertion)output[0]).result.value && input[0].canAttachTo(input[1]);
		}
	}

	public PGElement[] createElements(Dispatcher ck) {
		output = new PGElement[] { new Assertion(ck) };
		
		certain = false;
		
		output[0].algorithm = this;
		((Assertion)output[0]).result.value = true;
		
		return output;
	}

	public void initFromCreator(ElementSet el) {
		setElements(el.getElements());
	}
	
	@Override
	public String toString() {
		String message;
		
		// Certainty is checked first, so a false result that was never backed by defined inputs
		// still reads as unsure.
		if (!certain) message="unsureI";
		else if (((Assertion)output[0]).result.value ) message="incident";
		else message="notincident";
	
		return expandPlaceholders(message);
	}

	@Override
	public boolean equals(Object o) {
		ConicPart pa = ((ConicPart)o);
		
		return (pa.input[0].equals(input[0])
				&& pa.input[1].equals(input[1]))
				||
				pa.input[0].equals(input[1])
				&& pa.input[1].equals(input[0]);
	}

	private String expandPlaceholders(String k) {
		PGElement point;
		PGElement line;

		if (input[0] instanceof PointElement) {
			point = input[0];
			line = input[1];
		} else {
			point = input[1];
			line = input[0];
		}

		k = Messages.translate(k);

		// Delimiters come back as tokens, so spaces and punctuation are copied unchanged. A
		// placeholder only matches when it stands between delimiters, as in "$POINT, $LINE."
		StringTokenizer st = new StringTokenizer(k, " .,!?", true);
		StringBuffer sb = new StringBuffer(k.length() + 20);
		while (st.hasMoreTokens()) {
			String next = st.nextToken();

			if (next.equals("$POINT")) {
				next = point.toString();
			} else if (next.equals("$LINE")) {
				next = line.toString();
			}

			sb.append(next);
		}

		return sb.toString();
	}
}
