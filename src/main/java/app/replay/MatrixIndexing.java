package app.replay;

/**
 * The index base of the matrix classes: 0 for Java-style indices, 1 for mathematical ones.
 */
public final class MatrixIndexing {

	public static int base = 0;

	/** set once an object has read the base, which from then on should not change */
	public static boolean baseUsed = false;

	private MatrixIndexing() {
	}
}
