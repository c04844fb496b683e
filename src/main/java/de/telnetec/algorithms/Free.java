package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * A step whose output can be dragged directly: a drag starts with startDragging, each mouse
 * position is handed to moveTo, and computeCoordinates then sets the output from it.
 */
public interface Free extends Algorithm {

	/** remembers the current position as the start of a drag. */
	public void startDragging();

	/** takes the target position of the dragged element. */
	public void moveTo(PGElement el, Vec target);

	/** sets the output from the position given in moveTo. */
	default void computeCoordinates() {
		recompute();
	}

	/** takes the position given in moveTo as the output's position. */
	default void resetPosition() {
		resetPoint();
	}

	default void resetPoint() {
	}

	/** places the output at the point of the way from the drag start to its end given by m. */
	default void transform(Complex m) {
	}

	// The names the callers use for the same calls.

	default void moveElement(PGElement el, Vec target) {
		moveTo(el, target);
	}

	default void apply(PGElement el, Vec target) {
		moveTo(el, target);
	}

	default void place(PGElement el, Vec target) {
		moveTo(el, target);
	}

	default void setPoint(PGElement el, Vec target) {
		moveTo(el, target);
	}

	default void connect(PGElement el, Vec target) {
		moveTo(el, target);
	}

	default void compute() {
		computeCoordinates();
	}

	/** takes the position given in moveTo (computeCoordinates, then resetPosition, as a move does). */
	default void refreshState() {
		computeCoordinates();
		resetPosition();
	}

	/** whether a is a step of the same kind on the same inputs. */
	default boolean accepts(Algorithm a) {
		return matchesType(a);
	}
}
