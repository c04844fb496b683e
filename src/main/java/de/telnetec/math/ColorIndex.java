package de.telnetec.math;

/**
 * The colour chosen for a map of an iterated function system, as an index.
 */
public class ColorIndex {

	public int value;

	public ColorIndex(int value) {
		this.value = value;
	}

	public int getIndex() {
		return value;
	}

	public void setIndex(int value) {
		this.value = value;
	}

	public void setChoice(int value) {
		this.value = value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
