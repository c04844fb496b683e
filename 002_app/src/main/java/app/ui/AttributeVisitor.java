package app.ui;

/**
 * Each attribute's accept calls the matching method. Types that carry no data of their own use the
 * methods with no parameters.
 */
public abstract interface AttributeVisitor {
	public abstract void visit(DoubleRangeControl doubleRange);

	public abstract void visitBoolean();

	public abstract void visitString();

	public abstract void visit(StringAttribute stringField);

	public abstract void visitAction();

	public abstract void visitReadOnly();

	public abstract void visit(IntRangeAttribute intRangeAttribute);

	public abstract void visitHeader(String header);

	public abstract void visit(NamedIntRangeAttribute namedIntRange);

	public abstract void visitColor();

	public abstract void visit(EnumerationAttribute enumeration);

	public abstract void visit(ButtonControl buttonControl);

	public abstract void visitSeparator();

	public abstract void visit(ButtonAttribute ref);

	public abstract void visit(ImageAttribute imageAttribute);
}
