/*
 * Wraps a value with a kind code, and format uses that code to choose how to render it. The
 * factories for elements, descriptors and compiled scripts return null for null input. ofSource
 * wraps the inner data of three element types as kind 0 and returns null for anything else. ofText
 * always wraps its string as kind 0.
 */
package de.telnetec.algorithms;

import app.ui.ScriptResult;
import common.EvalContext;

import de.telnetec.geometry.ComplexValue;
import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.Segment2;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * Kind codes: 0 uses toString, 1 is a Vec, 2 a ConicCurve, 3 a Complex, 4 a PGElement, 5 an
 * Algorithm, 6 a ScriptResult.
 */
public class TypedValue {
	public Object value;

	public int kind;

	public EvalContext context;

	public TypedValue(int kind, Object value) {
		this.kind = kind;
		this.value = value;
	}

	public TypedValue(int kind, Object value, EvalContext context) {
		this.kind = kind;
		this.value = value;
		this.context = context;
	}

	public static TypedValue ofElement(PGElement element) {
		if (element != null)
			return new TypedValue(4, element);
		return null;
	}

	public static TypedValue ofDescriptor(Algorithm descriptor) {
		if (descriptor != null)
			return new TypedValue(5, descriptor);
		return null;
	}

	public static TypedValue ofSource(PGElement element) {
		// Kind 0 means format renders the wrapped position, matrix or value through toString.
		if (element instanceof Segment2)
			return new TypedValue(0,
					((Segment2) element).position);
		if (element instanceof ComplexPoint)
			return new TypedValue(0,
					((ComplexPoint) element).matrix);
		if (element instanceof ComplexValue)
			return new TypedValue(0,
					((ComplexValue) element).value);
		return null;
	}

	public static TypedValue ofCompiled(ScriptResult compiled,
			EvalContext context) {
		if (compiled != null)
			return new TypedValue(6, compiled, context);
		return null;
	}

	public static TypedValue ofText(String text) {
		return new TypedValue(0, text);
	}

	public String format(CoordinateFormat labelContext) {
		switch (kind) {
		case 0:
			return value.toString();

		case 1:
			// Vectors always use format entry 7, whatever labelContext is passed.
			return ((Vec) value).format(CoordinateFormat.formats[7]);

		case 2:
			return ((ConicCurve) value).toText();

		case 3:
			return ((Complex) value).toText();

		case 4:
			return ((PGElement) value).getSuffix(labelContext);

		case 5:
			Algorithm descriptor = (Algorithm) value;
			return descriptor.getTypeName() + "("
					+ descriptor.describe(labelContext) + ")";

		case 6:
			// A compiled script is evaluated again on each call, and the stored context is not
			// used here.
			return ((ScriptResult) value).evaluate().format(labelContext);

		}
		// Any unknown kind gives an empty string.
		return "";
	}
} // TypedValue
