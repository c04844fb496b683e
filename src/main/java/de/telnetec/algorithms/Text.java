/*
 * Keeps a text element whose source string is parsed into references to other elements and whose
 * displayed text is evaluated from them. setText parses the source with the text's anchor as
 * context and makes the referenced elements this algorithm's inputs; updateText and setFormat
 * evaluate the parsed source into the displayed text; recompute keeps a docked text at its anchor.
 * createElements must run first, since every other method reads textElement.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.TextHelper;
import de.telnetec.geometry.TextElement;
import de.telnetec.ports.Dispatcher;

public class Text extends AbstractAlgorithm implements TextualAlgorithm {
	
	int maxLength=10;
	
	TextElement textElement;

	TextHelper textHelper=new TextHelper();

	public PGElement[] createElements(Dispatcher kernel) {
		textElement=new TextElement(kernel);						
		// The helper gets the dispatcher here, before any parse or evaluation.
		textHelper.setCanvas(kernel);
		
		outputs=new PGElement[] { textElement };

		textElement.algorithm=this;
		return outputs;
	}
	
	public void recompute() {
		// follow the element the text is docked to
		if (textElement.getDockState()==1)
			textElement.dockPosition.assign(textElement.anchor.dockPositionFor(textElement));
		maxLength=textElement.text.length();
	}

 
	public void updateText(CoordinateFormat hash) {
		textElement.text=textHelper.evaluate(hash);
	}

	@Override
	public void refresh(PGElement e) {

		setText(getText());
	}

	public void setText(String s) {
		PGElement context=textElement.anchor;

		// The current dependents go to the parser first, and the parse result becomes the input
		// array, so adding or removing a reference in the text changes what this algorithm depends
		// on.
		textHelper.setDependents(textElement.elements);

		PGElement[] elements=textHelper.parse(s, context);

		textElement.parsed=textHelper.getParsed();

		setElements(elements);
	}

	public void setMaxLength(int l) {

	}

	public String getText() {
		return textHelper.getText();
	}


	@Override
	public String describeValue(CoordinateFormat hash) {
		// Shows both the source text and its evaluated form.
		return "Text: "+getText()+" = "+textElement.text;
 	}

	public AbstractDockablePG getDockable() {
		return textElement;
	}

	@Override
	public void refresh() {
		setText(getText());
	}
	

	/** the place of the text (the 002 modes' name) */
	public de.telnetec.math.Vec getPosition() {
		return textElement.position;
	}

	/** shows the values in the text in the given format (null: the default format) */
	public void setFormat(CoordinateFormat format) {
		updateText(format);
	}

}
