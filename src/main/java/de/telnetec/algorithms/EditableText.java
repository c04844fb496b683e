/*
 * Owns one editable TextElement whose text follows the stored string. setText changes the string,
 * updateLabel (also reached through updateText) copies it into the element, and getText,
 * getDisplayText and getCaption return it. updateGeometry keeps an anchored element at its
 * anchor's text location and records the element's text length.
 */
package de.telnetec.algorithms;

import java.awt.Font;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.TextElement;
import de.telnetec.ports.Dispatcher;

/**
 * An EditableText holds a text element whose content can be changed.
 */
public class EditableText
extends AbstractAlgorithm
implements
TextualAlgorithm
{
    TextElement textElement;
    int textLength=10;
    
    Font font=null;
    Font labelFont=null;

    String text="";
	int fontSize;
    public EditableText() {
    }
    
	public void setFontSize(int size) {
		fontSize = size;
	}

    public void setTextAndUpdate(String text) {
        // The anchor is set as the sole parent before the text changes; afterwards the parent list
        // is replaced by an empty array.
        if (textElement.anchor != null)
            setParent(textElement.anchor);
    	setText(text);
    	setParents(new PGElement[0]);
    }

    public String getText() {
    	return text;
    }

    public String getDisplayText() {
    	return text;
    }

    public void setText(String s) {
    	text = s;
    }

    public PGElement[] createElements(Dispatcher arg) {
        textElement = new TextElement(arg);
        textElement.editable = true;
        outputs = new PGElement[] {textElement};
        textElement.algorithm = this;
        textElement.setWidth(300);
        return outputs;
    }

    public void updateGeometry() {
        // In anchor mode 1 the text is repositioned from the anchor on every update.
        if (textElement.getAnchorMode()==1)
            textElement.anchorPosition.assign(textElement.anchor.locateText(textElement));

        
        textLength=textElement.text.length();
    }

    public void updateLabel(CoordinateFormat  ctxt) {
        // Guards against calls made before createElements.
        if(textElement == null) return;
    	textElement.text = text;
    }
    
    @Override
    public void setParent(PGElement parent) {
        setParents(new PGElement[] { parent });
    }
    
    @Override
    public String getCaption(CoordinateFormat  ctxt) {
    	return text;
    }

    /** TextualAlgorithm's name of updateLabel */
    @Override
    public void updateText(CoordinateFormat ctxt) {
        updateLabel(ctxt);
    }
}
