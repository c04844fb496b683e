/*
 * Builds a PGTG output from a list of transform inputs: createFromDefinition turns the marks, or
 * the maps of a single IFS plot, into the input array, setElements stores its length, and
 * createElements copies the transforms into the output, folds their properties into its flags,
 * builds and classifies the group and prints its summary to standard error. drawLabel writes the
 * output's text form beside a point. setElements must run before createElements, since pointCount
 * and inputs size and fill the output array.
 */
package de.telnetec.algorithms;

import de.telnetec.ports.FontSet;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGTG;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.VectorElement;
import de.telnetec.geometry.IfsPlot;
import de.telnetec.geometry.TransformBase;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Font;
import java.awt.Graphics;

public class TG
extends AbstractAlgorithm
implements Definable, Drawable {
	PGTG polygon;
	int pointCount;
	int defaults[]={0, 200, 7, 5, 4, 4, 4};


	public void recompute() {
	}

	@Override
	public void setElements(PGElement[] e) {
		super.setElements(e);
		// createElements reads this count, so setElements must come first.
		pointCount=e.length;
	}


	public void createFromDefinition(ElementSet definition) {
		// an IFS is replaced by its maps
		if (definition.size() == 1 &&
			definition.getElement(0) instanceof IfsPlot) {
			// The caller's definition is cleared and refilled with the IFS's transforms before the
			// marks are counted below.
			IFS ifs=(IFS)(definition.getElement(0).algorithm);
			definition.clearAll();
			for (VectorElement ve : ifs.transforms) {
				definition.add(ve);
			}
		}
		
		PGElement[] marks=new PGElement[definition.countMarks()];
		for (int i=0; i<marks.length; i++) {
			marks[i]=definition.getTransform(i);
		}
		setElements(marks);
 	}

	public boolean matchesDefinition(ElementSet definition) {
		// A lone IFS plot matches even without marks; otherwise at least one mark is needed.
		if (definition.size() == 1 &&
			definition.getElement(0) instanceof IfsPlot) {
			return true;
		}
		return definition.countMarks() > 0;
	}

	public PGElement[] createElements(Dispatcher kernel) {
		outputs=new PGElement[] { new PGTG(kernel) };
		outputs[0].algorithm=this;
		polygon=(PGTG)outputs[0];
		// Every input must be a TransformBase, or the casts below throw ClassCastException.
		polygon.elements=new TransformBase[pointCount];
		for (int i=0; i<pointCount; i++) {
			polygon.elements[i]=(TransformBase)inputs[i];
			// Each &= folds one input in, so a single input lacking a property clears that flag;
			// an orientation-reversing map that is not an isometry keeps allReversingOrIsometric
			// but clears allPreservingOrIsometric.
			polygon.allIsometries&=((TransformBase)inputs[i]).isIsometry();
			polygon.allSimilarities&=((TransformBase)inputs[i]).isSimilarity();
			polygon.allAffine&=((TransformBase)inputs[i]).isAffine();
			polygon.allReversingOrIsometric&=((TransformBase)inputs[i]).reversesOrientation()||((TransformBase)inputs[i]).isIsometry();
			polygon.allPreservingOrIsometric&=!((TransformBase)inputs[i]).reversesOrientation()||((TransformBase)inputs[i]).isIsometry();
		}
		polygon.buildGroup();		
		polygon.classify();
		System.err.println(polygon.getSummary());
		return outputs;
	}

	public int classifyDefinition(ElementSet definition) {
		// Returns 0 whatever the definition holds.
		return 0;
	}

	public void drawLabel(Graphics g, int x, int y, ViewPort ctxt) {
		g.setColor(ctxt.background.textColor());
		Font f=g.getFont();
		// The previous font is saved and restored so the label font does not carry over to later
		// drawing; polygon must exist, so createElements has to have run.
		g.setFont(FontSet.labelFont);
		g.drawString(polygon.toString(), x+10, y+10);
		g.setFont(f);
	}
}
