/*
 * Turns a construction XML document into elements and algorithms through SAX callbacks, driven by
 * an integer mode. startElement moves from the construction root (mode 0 to 1000) into an elements
 * section (200), a constraints section (300) or a display section (400, which is only warned
 * about). Each child tag in the first two sections creates an element or algorithm through the
 * dispatcher and switches to 210 or 310 to read its arguments. characters collects the text of
 * numbers and references, and endElement pushes the parsed values onto argumentStack, combines
 * them into complex numbers and vectors, and hands the stack to restoreState when the owning tag
 * closes. Elements are inserted into the dispatcher only when construction closes, in the order
 * they were read.
 */
package de.telnetec.geometry;

import app.ui.SharedErrorLog;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX handler for loading constructions.
 */
public class ConstructionXmlHandler extends DefaultHandler implements TagHandler {

    private static final SharedErrorLog logger = SharedErrorLog.getInstance();

    /**
     * current handler mode
     */
    private int mode;

    /**
     * The kind of character data being collected. SAX may call
     * characters() several times for one text node, so the text is
     * accumulated until the closing tag.
     */
    private int textState;

    private Dispatcher dispatcher;
    /**
     * Arguments are pushed in document order, so the composite tags below pop their parts
     * last-first.
     */
    private Stack argumentStack = new Stack();
    /**
     * Maps each id attribute to its element; a repeated id replaces the mapping, while the earlier
     * element stays in constructionElements.
     */
    private HashMap elementsById = new HashMap();

    private Double lastDouble;

    private String currentElementType;
    private PGElement currentElement;
    private String doubleText = "";

    private String currentAlgorithmType;
    private Algorithm currentAlgorithm;
    private String referenceId = "";

    private ArrayList constructionElements = new ArrayList();

    public ConstructionXmlHandler(Dispatcher d) {
        dispatcher = d;
        System.out.println("Instantiating Handler for I2G for " + dispatcher);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)  {
       
        if (logger.isEnabled()) {
            logger.debug("<" + qName + ">");
        }
        switch(mode) {
            case 0:

		// Any other root tag is logged and mode stays 0, so every later tag except construction is
		// logged the same way.
		if (qName.equalsIgnoreCase("construction")) {

                    mode = 1000;
                    logger.debug("Construction start");
                } else {
                    logger.error("Cannot handle tag " + qName);
                }
		break;
            case 1000:

                if (qName.equalsIgnoreCase("elements")) {
                    mode = 200;
                }
		else if (qName.equalsIgnoreCase("constraints")) {

                    mode = 300;

                }
		else if (qName.equalsIgnoreCase("display")) {
                    mode = 400;
                }

                break;

            case 200: // Element construction mode
                logger.debug("dispatcher = " + dispatcher);
                String eid = attributes.getValue("id");
                logger.debug("id = " + eid);
		currentElement = dispatcher.createElement(qName,
						      eid, this);

                logger.debug("element = " + currentElement);
                logger.debug("setting qName to " + qName);

		// For an unknown type, mode stays 200, so the next child tag is taken as another element
		// declaration.
		if (currentElement == null) {

		    logger.error("Unknown element type " + qName);
		} else {

                    currentElementType = qName;
                    elementsById.put(eid, currentElement);
                    constructionElements.add(currentElement);
		    mode = 210;
		}
                break;


            // Inside an element, a double tag collects number text (state 10); any other tag sets
            // state 2, whose text characters ignores.
            case 210:
                if (qName.equalsIgnoreCase("double")) {
                    textState = 10;
                } else {
                    textState = 2;
                }
                break;


            case 300: // Constraint construction mode

		currentAlgorithm = dispatcher.createAlgorithm(qName, this);

		if (currentAlgorithm == null) {

		    logger.error("Unknown algorithm type " + qName);
                		} else {
		    currentAlgorithmType = qName;
		    mode = 310;
		}
		break;

            // In constraints, point and line tags set state 3: their text is an element id that is
            // resolved when the tag closes.
            case 310:
                if (qName.equalsIgnoreCase("double")) {
                    textState = 10;
                } else if (qName.equalsIgnoreCase("point") ||
		           qName.equalsIgnoreCase("line")) {
                    textState = 3;
                } else {
                    textState = 2;
                }
                break;

            case 400:
                logger.warn("cannot handle " + qName + " in display section");
                break;
            default:
                logger.error("don't know how to behave in mode " + mode);
        }
    }




    @Override
    public void endElement(String uri, String localName, String qName)  {

	logger.debug("Close " + qName);

        // Checked before the tag name, so the closing tag of any reference ends up here whatever
        // its name.
        if (textState == 3) {
            // an element has been finished

            PGElement elem = (PGElement)elementsById.get(referenceId);

            // For an unknown id the error is logged and nothing is pushed, so the later
            // restoreState receives one argument fewer.
            if (elem == null) {
                logger.error("Referenced unknown element " + referenceId);
            } else {

                argumentStack.push(elem);
            }
            referenceId = "";
            textState = 0;
        } else if (qName.equalsIgnoreCase("double")) {

            // Empty or non-numeric text makes new Double throw NumberFormatException, which
            // propagates out of endElement.
            lastDouble = new Double(doubleText);
            doubleText = "";
            textState = 0;
            argumentStack.push(new Complex(lastDouble.doubleValue()));

        } else if (qName.equalsIgnoreCase("complex")) {
            // Worked example: a complex tag holding double 1 and then double 2 pushes 1 and then
            // 2; here i=2 and r=1 are popped and Complex(1, 2) replaces them. Only the real part
            // of each entry is used.
            Complex i = (Complex)argumentStack.pop();
            Complex r = (Complex)argumentStack.pop();

            argumentStack.push(new Complex(r.re, i.re));

        } else if (qName.equalsIgnoreCase("homogeneous_coordinates")) {
            Complex z = (Complex)argumentStack.pop();
            Complex y = (Complex)argumentStack.pop();
            Complex x = (Complex)argumentStack.pop();
            // The three values pop in z, y, x order and form a normalized vector.
            Vec v = (new Vec(x, y, z)).normalized();
            argumentStack.push(v);

        } else if (qName.equalsIgnoreCase("euclidean_coordinates")) {
            Complex y = (Complex)argumentStack.pop();
            Complex x = (Complex)argumentStack.pop();
            // Two values give x and y, and z is fixed to 1 before normalizing.
            Vec v = (new Vec(x, y, Complex.ONE)).normalized();
            argumentStack.push(v);

        } else if (qName.equalsIgnoreCase("polar_coordinates")) {
            // The angle was pushed last, so it pops first; the value beneath it is then multiplied
            // in, and the product's real and imaginary parts become x and y with z = 1, with no
            // normalizing.
            Complex angle = (Complex)argumentStack.pop();
            Complex phi = new Complex(1.0).timesExp(new Complex(0.0, angle.getReal()));

            phi = phi.multiply((Complex)argumentStack.pop());
            Vec v = new Vec(phi.getReal(), phi.getImag(), 1.0);
            argumentStack.push(v);

        } else if (qName.equalsIgnoreCase(currentElementType)) {

            // Closing the tag that opened the current element passes the whole argument stack to
            // it, then returns to element mode for the next sibling.
            currentElement.restoreState(argumentStack);
            currentElementType = null;
            mode = 200;
        } else if (qName.equalsIgnoreCase(currentAlgorithmType)) {

            currentAlgorithm.restoreState(argumentStack); 
            currentAlgorithmType = null;
            mode = 300;
        } else if (qName.equalsIgnoreCase("elements")) {
            mode = 1000;
        } else if (qName.equalsIgnoreCase("constraints")) {
            mode = 1000;
        } else if (qName.equalsIgnoreCase("display")) {
            mode = 1000;
        } else if (qName.equalsIgnoreCase("construction")) {

	    // Elements reach the dispatcher only here, in reading order, after every element and
	    // constraint in the document has been restored.
	    Iterator elementIt = constructionElements.iterator();

            while (elementIt.hasNext()) {
		PGElement element = (PGElement)elementIt.next();
		logger.debug(element);
		logger.debug(element.algorithm);
		dispatcher.insertElement(element);
	    }
            mode = 0;
        } else {

	    logger.warn("Cannot handle closing tag " + qName);
	    logger.warn("when currentElementType is " + currentElementType);
	}
        logger.debug("argumentStack.size() = " + argumentStack.size());
   }

    @Override
    public void characters(char[] ch, int offset, int length) {
        switch (textState) {
            case 3:
                // SAX may split one text node over several calls, hence the concat; endElement
                // empties both buffers again.
                referenceId = referenceId.concat(new String(ch, offset, length));
                break;
            case 10:
                doubleText = doubleText.concat(new String(ch, offset, length));
        }
    }

    /**
     * TagHandler implementation.
     */

    public boolean accepts(String qName) {

	// Accepts every tag name.
	return true;
    }

    public void setLabel(PGElement element, String label) {
        element.name = label;
    }


    public String freshId() {

	// Returns the prefix with the smallest non-negative index not yet used as a key, e.g. index 2
	// when indices 0 and 1 are taken. The id is not stored, so two calls with no insert between
	// them return the same id.
	String prefix = "*?!#";
	int index = 0;

	while (elementsById.keySet().contains(prefix + index)) {
	    index ++;
	}
	return prefix + index;
    }

    public PGElement getElement(String id) {

	return (PGElement)elementsById.get(id);
    }
}
