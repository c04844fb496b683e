package de.telnetec.math;

/**
 * The parameters of a multiple transformation: how deep it is iterated, from which step, and
 * whether backwards.
 */
public interface Parameters {

	int getDepth();

	void setDepth(int depth);

	int getOffset();

	void setOffset(int offset);

	boolean isReverse();

	void setReverse(boolean reverse);
}
