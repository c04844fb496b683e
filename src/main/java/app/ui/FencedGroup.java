/*
 * Wraps this editable element between an opening Delimiter and a closing CloseParen, using
 * getOpenDelimiter and getCloseDelimiter, which subclasses can override. setText queues the three
 * nodes in reading order and records their combined width.
 */
package app.ui;

public class FencedGroup
    extends EditableElement
    implements Arrangeable {

    public FencedGroup() {
	super();
	text = " ";
    }
    String getOpenDelimiter() {
	return "(";
    }

    String getCloseDelimiter() {
	return ")";
    }

    public final void setText(final String string) {
	super.setText(string);

	Delimiter open = new Delimiter();
	CloseParen close = new CloseParen();

	open.text = getOpenDelimiter();
	close.text = getCloseDelimiter();

	open.copyStateFrom(context);
	open.style = context.style;
	open.size = context.size;
	// Lets the opening delimiter stretch to this element.
	open.numerator = this;
	close.copyStateFrom(context);
	close.style = context.style;
	close.size = context.size;


	context.nodes.clear();
	context.nodes.add(open);
	context.nodes.add(this);
	context.nodes.add(close);
	context.activeContainer = open;
	context.flush();
	context.width = open.getWidth() + close.getWidth() + this.getWidth();
	laidOut = true;
}
}
