package de.telnetec.math;

/**
 * A value that formulas and scripts compute with: a boolean (type 1), a complex number (2), a point
 * or line (Vec), an element (11), a text (13) or a list (14).
 * <p>
 * The type code is asked for under four names. Each calls the next in a ring, so an implementing
 * class must override at least one of getType, getKind, typeCode or getTypeId.
 */
public interface MathValue {

	/** Type code of boolean values. */
	int BOOLEAN = 1;

	/** Type code of complex numbers. */
	int COMPLEX = 2;

	/** Type code of undefined values. */
	int UNDEFINED = 0;

	/** Type code of vectors and matrices: points and lines (Vec, Vec2) and conics. */
	int GEOMETRIC = 16;

	default int getType() {
		return getKind();
	}

	default int getKind() {
		return typeCode();
	}

	default int typeCode() {
		return getTypeId();
	}

	default int getTypeId() {
		return getType();
	}

	default boolean isUndefined() {
		return false;
	}

	default boolean isNumeric() {
		return false;
	}

	default boolean isGeometric() {
		return false;
	}

	default boolean isLessThan(MathValue other) {
		return false;
	}

	default boolean toBoolean() {
		return false;
	}

	default String getStringValue() {
		return toText();
	}

	default String toText() {
		return String.valueOf(this);
	}

	default MathValue resolve() {
		return this;
	}

	default MathValue simplify() {
		return this;
	}

	default MathValue copy() {
		return this;
	}

	/** The value as a real number, or null where it has none. */
	default Double asDouble() {
		return null;
	}

	default Double getDouble() {
		return asDouble();
	}

	/** The value as text in the given coordinate format (a geometry.CoordinateFormat); a value without a format of its own gives its text. */
	default String format(Object format) {
		return toText();
	}


	/** The formula this value was computed from; a plain value has none. */
	default Object getExpression() {
		return null;
	}

	/** format, under the name the steps use */
	default String toText(Object format) {
		return format(format);
	}
}
