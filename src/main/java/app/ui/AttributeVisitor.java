/*
 * Each default method forwards a name that an attribute's accept calls to one abstract method of a
 * different name. An implementer therefore only writes the abstract methods. For example,
 * ColorAttribute calls visitColor, which reaches visitBlackColor, and ActionAttribute calls
 * visitAction, which reaches visitMultilineText.
 */
package app.ui;

/**
 * Each attribute's accept calls the matching method. Types that carry no data of their own use the
 * methods with no parameters.
 */
public abstract interface AttributeVisitor {
	public abstract void visitNumber(DoubleRangeControl doubleRange);

	public abstract void visitLabel(String name);

	public abstract void visitTextArea();

	public abstract void visitTextEdit(StringAttribute stringField);

	public abstract void visitMultilineText();

	public abstract void visitDate();

	public abstract void visitInteger(IntRangeAttribute intRangeAttribute);

	public abstract void visitIndexedColor();

	public abstract void visitInspectorValue(NamedIntRangeAttribute namedIntRange);

	public abstract void visitBlackColor();

	public abstract void visitList(EnumerationAttribute enumeration);

	public abstract void visitTextWidget(ButtonControl buttonControl);

	public abstract void visitChoice();

	/**
	 * The default visitButton(ButtonControl) overloads this method, so the static type of the
	 * argument picks which one runs.
	 */
	public abstract void visitButton(ButtonAttribute ref);

	public abstract void visitReset(ImageAttribute imageAttribute);

	// The names the attributes' accept methods call:

	default void visitRange(DoubleRangeControl doubleRange) {
		visitNumber(doubleRange);
	}

	default void visitName(String name) {
		visitLabel(name);
	}

	default void visitString() {
		visitTextArea();
	}

	default void visit(StringAttribute stringField) {
		visitTextEdit(stringField);
	}

	default void visitAction() {
		visitMultilineText();
	}

	default void visitReadOnly() {
		visitDate();
	}

	default void visit(IntRangeAttribute intRangeAttribute) {
		visitInteger(intRangeAttribute);
	}

	default void visit(NamedIntRangeAttribute namedIntRange) {
		visitInspectorValue(namedIntRange);
	}

	default void visitColor() {
		visitBlackColor();
	}

	default void visit(EnumerationAttribute enumeration) {
		visitList(enumeration);
	}

	default void visitButton(ButtonControl buttonControl) {
		visitTextWidget(buttonControl);
	}

	default void visitFont() {
		visitChoice();
	}

	/**
	 * ImageAttribute.accept arrives here, so image attributes end in visitReset.
	 */
	default void visit(ImageAttribute imageAttribute) {
		visitReset(imageAttribute);
	}
}
