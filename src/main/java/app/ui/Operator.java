package app.ui;

/**
 * An operator is like a font-block insofar that its ascent and descent is
 * fixed.
 */
public class Operator
    extends FractionElement {

    /**
     * This is final and always true for every operator.
     */
    public final boolean isFixed() {
	return true;
    }
}
