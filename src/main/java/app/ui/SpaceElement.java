/*
 * Holds a single space; setText also stores this element's width as context.width and appends the
 * element to context.nodes.
 */
package app.ui;

public class SpaceElement extends EditableElement implements Arrangeable {

	/**
	 * creates a SpaceElement.
	 * 
	 */
	public SpaceElement() {
		text=" ";
	}
	
	@Override
	public final void setText(String s) {
		super.setText( s);
		
		context.width = getWidth(); 
		
		context.nodes.add(this);
	}
	

	
}
