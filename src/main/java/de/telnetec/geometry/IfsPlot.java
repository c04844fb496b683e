/*
 * Holds the drawing state of an iterated function system whose IFS algorithm owns the number of
 * maps and their weights. This state is a colour choice per map, a probability list and a 100-step
 * colour gradient. Weights arrive in three ways: through attribute loading, through the commands
 * prob0 to prob9, or through setprob. setprob rebuilds probabilities by normalizing the
 * algorithm's weights. The other two paths overwrite one entry of probabilities and push the whole
 * list back to the algorithm. getAttributes and getAttributeValue expose one weight control and
 * one colour control for each of the algorithm's maps. updateColors builds the gradient from the
 * two palette indices set by setColors.
 */
package de.telnetec.geometry;

import app.ui.ColorTable;
import app.ui.ColorUtil;
import app.ui.DoubleRangeControl;
import app.ui.IndexedColorAttribute;
import app.ui.LoadException;
import app.ui.AttributeKey;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;

import de.telnetec.algorithms.IFS;
import de.telnetec.math.BooleanValue;
import de.telnetec.math.ColorIndex;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.math.WeightedValue;
import de.telnetec.ports.BasePort;
import de.telnetec.ports.ColorInfo;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PortHandler;

import java.awt.Color;
import java.util.Vector;

public final class IfsPlot extends AbstractDockablePG {
	/**
	 * Number of preallocated points, fixed at 100 by the constructor.
	 */
	public int count;
	public Vec[] points;
	/**
	 * Filled by updateColors with 100 entries of a blend between two palette colours.
	 */
	private Color[] gradientColors;
	/**
	 * One ColorIndex per map; the constructor creates ten of them with choices 1 to 10, whatever
	 * the algorithm's count.
	 */
	public Vector colorChoices;
	/**
	 * Palette indices for the two ends of the gradient, also used by setcolorchoice to choose
	 * between two colours.
	 */
	public int colorIndexOne = 1;
	public int colorIndexTwo = 2;
	/**
	 * Normalized weights, one per map. The list stays empty until setprob runs, and until then the
	 * indexed weight setters and getters skip every map.
	 */
	private Vector probabilities;
	/**
	 * Incremented whenever a colour choice, the colour or the stroke width changes.
	 */
	public int updateCounter;
	private static AttributeKey[] colorChoiceControls;
	private static AttributeKey[] weightControls;
	private Vector controlList;

	static {
		// Both arrays have ten entries and are indexed by map number, so this is also the largest
		// number of maps these controls cover.
		int n= 10;
		colorChoiceControls = new AttributeKey[n];
		weightControls = new AttributeKey[10];
		// Entries in colorChoiceControls are colour-index controls and drive colorChoices; the
		// 0-to-1 range controls in weightControls carry the weights.
		colorChoiceControls[0] = new IndexedColorAttribute(1, 13, 1, 77, true);
		colorChoiceControls[1] = new IndexedColorAttribute(1, 13, 3, 78, true);
		colorChoiceControls[2] = new IndexedColorAttribute(1, 13, 5, 79, true);
		colorChoiceControls[3] = new IndexedColorAttribute(1, 13, 7, 80, true);
		colorChoiceControls[4] = new IndexedColorAttribute(1, 13, 9, 81, true);
		colorChoiceControls[5] = new IndexedColorAttribute(1, 13, 11, 82, true);
		colorChoiceControls[6] = new IndexedColorAttribute(1, 13, 13, 83, true);
		colorChoiceControls[7] = new IndexedColorAttribute(1, 13, 15, 84, true);
		colorChoiceControls[8] = new IndexedColorAttribute(1, 13, 17, 85, true);
		colorChoiceControls[9] = new IndexedColorAttribute(1, 13, 19, 86, true);
		weightControls[0] = new DoubleRangeControl(1, 13, 2, 87, 0.0, 1.0, true);
		weightControls[1] = new DoubleRangeControl(1, 13, 4, 88, 0.0, 1.0, true);
		weightControls[2] = new DoubleRangeControl(1, 13, 6, 89, 0.0, 1.0, true);
		weightControls[3] = new DoubleRangeControl(1, 13, 8, 90, 0.0, 1.0, true);
		weightControls[4] = new DoubleRangeControl(1, 13, 10, 91, 0.0, 1.0, true);
		weightControls[5] = new DoubleRangeControl(1, 13, 12, 92, 0.0, 1.0, true);
		weightControls[6] = new DoubleRangeControl(1, 13, 14, 93, 0.0, 1.0, true);
		weightControls[7] = new DoubleRangeControl(1, 13, 16, 94, 0.0, 1.0, true);
		weightControls[8] = new DoubleRangeControl(1, 13, 18, 95, 0.0, 1.0, true);
		weightControls[9] = new DoubleRangeControl(1, 13, 20, 96, 0.0, 1.0, true);
	}

	private void addControls(Vector res) {
		// The map count is read from the algorithm at call time. One weight control and then one
		// colour control are added per map, so the list order pairs them.
		int c= ((IFS)this.algorithm).count;
		for (int i= 0; i < c; i++) {
			res.add(weightControls[i]);
			res.add(colorChoiceControls[i]);
		}
	}

	public IfsPlot(Dispatcher dispatcher) {
		super(dispatcher);
		this.count = 100;
		this.points = new Vec[this.count];
		this.probabilityValues = new Vector();
		this.gradientColors = new Color[100];
		this.baseColor = null;
		this.colorChoices = new Vector();
		new Vector();
		new Vector();
		new Vector();
		new Vector();
		this.probabilities = new Vector();
		this.updateCounter = 0;
		for (int i = 0; i < this.count; ++i)
			this.points[i] = new Vec(0, 0, 0);
		for (int i = 0; i < 10; ++i)
			this.colorChoices.addElement(new ColorIndex(i + 1));
		this.probabilities = new Vector();
	}

	@Override
	public final boolean isCompatibleWith(PGElement e) {
		return false;
	}

	@Override
	public final boolean canAttachTo(PGElement e) {
		return false;
	}

	@Override
	public final Vector getAttributes() {
		// Built only on the first call, so a later change in the algorithm's count does not change
		// the returned list.
		if (this.controlList == null) {
			this.controlList = new Vector();
			this.controlList.addAll(super.getAttributes());
			this.controlList.add(AttributeKey.colorAttribute);
			this.controlList.add(AttributeKey.widthAttribute);
			this.addControls(this.controlList);
		}
		return this.controlList;
	}

	@Override
	public final void loadAttribute(AttributeKey attr,Value val) throws LoadException, UnsupportedAttributeException {
		// The algorithm is invalidated before the attribute is matched, even when the attribute
		// turns out not to be one of these.
		this.algorithm.invalidate();
		int count= ((IFS)this.algorithm).count;
		int theId= attr.getId();
		// For each map, the id is checked against that map's colour control first and its weight
		// control second; the first match returns.
		for (int i= 0; i < count; i++) {
			if (theId == colorChoiceControls[i].getId()) {
				int v= val.asInt();
				((ColorIndex)this.colorChoices.elementAt(i)).setChoice(v);
				this.updateCounter++;
				return;
			}
			if (theId != weightControls[i].getId())
				continue;
			// A weight is accepted only when probabilities already has an entry for this map;
			// otherwise it is dropped silently.
			if (i < this.probabilities.size()) {
				this.setProbability(i, val.asDouble());
				this.pushProbabilities();
			}
			return;
		}
		// Ids 5 and 292 set the element's colour index and stroke width; any other id goes to the
		// superclass.
		switch (attr.getId()) {
		case 5:
			this.updateCounter++;
			this.appearance.setColorIndex(val.asInt());
			return;
		case 292:
			this.updateCounter++;
			this.appearance.setStrokeWidth(val.asDouble());
			return;
		default :
			super.loadAttribute(attr, val);
		}
	}
	private void setProbability(int index, double v){
		// Writes the raw value without renormalizing, so after this the weights need not add up to
		// 1.
		WeightedValue wf = (WeightedValue)probabilities.elementAt(index);
		wf.setWeight(v);
	}
    
	@Override
	public final Object getAttributeValue(AttributeKey attr, CoordinateFormat fmt) throws UnsupportedAttributeException {
		int count= ((IFS)this.algorithm).count;
		int theId= attr.getId();
		// A weight control whose entry is not yet in probabilities falls through to the superclass
		// instead of returning a value.
		for (int i= 0; i < count; i++) {
			if (theId == colorChoiceControls[i].getId()) {
				return ((ColorIndex)this.colorChoices.elementAt(i)).getIndex();
			} else if (theId == weightControls[i].getId() && i < this.probabilities.size()) {
				return ((WeightedValue)this.probabilities.elementAt(i)).getWeight();
			}
		}
		switch (attr.getId()) {
		default :
			return super.getAttributeValue(attr, fmt);
		}
	}
    
	private Vector probabilityValues = new Vector();

    
	/**
	 * Replaces probabilities with each weight in p divided by their sum; for example 1 and 3
	 * become 0.25 and 0.75. An empty p leaves the list empty, and weights that add up to zero give
	 * 0/0, which is NaN in double arithmetic.
	 */
	public final void normalizeProbabilities(Vector p) {
		this.probabilities.removeAllElements();
		double sum= 0.0;
		for (int i= 0; i < p.size(); i++) 
		sum+= ((WeightedValue)p.elementAt(i)).getWeight();
		for (int i= 0; i < p.size(); i++) 
		this.probabilities.addElement(new WeightedValue(((WeightedValue)p.elementAt(i)).getWeight() / sum));
	}
    
	private Color baseColor = null;
	private int[] redLevels;
	private int[] greenLevels;
	private int[] blueLevels;

	public final void updateColors(Color fg,ColorTable in) {
		// A null fg keeps the last colour given, and the first call without one falls back to
		// white.
		if (fg != null) this.baseColor = fg;
		if (this.baseColor == null) {
			this.baseColor = Color.white;
		}
		Color colorOne = in.getMixedColorAt(this.colorIndexOne, 1.0);
		Color colorTwo = in.getMixedColorAt(this.colorIndexTwo, 1.0);
		this.redLevels = new int[2];
		this.greenLevels = new int[2];
		this.blueLevels = new int[2];
		// The red, green and blue levels of both end colours are kept for later use.
		this.redLevels[0] = colorOne.getRed();
		this.greenLevels[0] = colorOne.getGreen();
		this.blueLevels[0] = colorOne.getBlue();
		this.redLevels[1] = colorTwo.getRed();
		this.greenLevels[1] = colorTwo.getGreen();
		this.blueLevels[1] = colorTwo.getBlue();
		ColorInfo ci = this.appearance;
		double factor = 0.0;
		// factor runs 0.0, 0.01, … up to about 0.99 by repeated addition, so 1.0 itself is never
		// used. Each mixed colour is then faded by the appearance's alpha.
		for (int i = 0; i < 100; i++) {
			this.gradientColors[i] = ColorUtil.mixColors(colorTwo, colorOne, factor);
			this.gradientColors[i]= ColorUtil.fade(this.gradientColors[i],ci.getAlpha());
			factor += 0.01;
		}
	}

	/**
	 * Each call appends one weight, and the index argument is not used, so n calls give n maps
	 * their weights in call order. The algorithm receives the raw values, and probabilities is
	 * then rebuilt from the algorithm's weights in normalized form.
	 */
	public final void setprob(final Complex index, final Complex pval) {
		this.probabilityValues.addElement(new WeightedValue(pval.re));
		IFS ifs= (IFS) this.algorithm;
		ifs.setWeights(this.probabilityValues);
		this.normalizeProbabilities(ifs.weights);
	}

	public final void setColors(final Complex ci1, final Complex ci2) {
		// Only the real parts are used, truncated toward zero; for example 3.7 gives index 3.
		this.colorIndexOne = (int)(ci1.re);
		this.colorIndexTwo = (int)(ci2.re);
	}
	
	/**
	 * true gives the map colorIndexTwo and false gives it colorIndexOne; the map is picked by the
	 * truncated real part of index.
	 */
	public final void setcolorchoice(final Complex index, final BooleanValue choice) {
		if (choice.value) {
			((ColorIndex)this.colorChoices.elementAt((int)index.re)).setIndex(this.colorIndexTwo);
		}
		else {
			((ColorIndex)this.colorChoices.elementAt((int)index.re)).setIndex(this.colorIndexOne);
		}
	}
    
	public final void setifscolorchoice(final Complex index, final Complex color) {
		((ColorIndex)this.colorChoices.elementAt((int)index.re)).setIndex((int)color.re);
	}

	@Override
	public final String getTypeCode() {
		return "IFS";
	}
    
    
    
	/**
	 * Hands the current list, which setProbability may have left unnormalized, to the algorithm as
	 * its weights.
	 */
	private void pushProbabilities() {
		IFS ifs= (IFS) this.algorithm;
		ifs.setWeights(this.probabilities);
	}
    
    
	@Override
	public final boolean isDrawable() {
		return true;
	}

	@Override
	public final BasePort createRenderer(PortHandler s) {
		return s.portFor(this);
	}
    
	/**
	 * Maps the probability commands prob0 to prob9 to their codes.
	 */
	@Override
	public final int getAttributeCode(String cmd) {
		// The codes 50 to 59 returned here are the ones setAttributeValue handles.
		if (cmd.equals("prob0")) {
			return 50;
		}
		if (cmd.equals("prob1")) {
			return 51;
		}
		if (cmd.equals("prob2")) {
			return 52;
		}
		if (cmd.equals("prob3")) {
			return 53;
		}
		if (cmd.equals("prob4")) {
			return 54;
		}
		if (cmd.equals("prob5")) {
			return 55;
		}
		if (cmd.equals("prob6")) {
			return 56;
		}
		if (cmd.equals("prob7")) {
			return 57;
		}
		if (cmd.equals("prob8")) {
			return 58;
		}
		if (cmd.equals("prob9")) {
			return 59;
		}
		// Any other command name is resolved by the superclass.
		return super.getAttributeCode(cmd);
	}
    
	/**
	 * Sets the probability for the given command code when the value is a number.
	 */
	@Override
	public final void setAttributeValue(int cmd, MathValue value, Construction c) {
		switch (cmd) {
		case 50: {
			// Each case handles only a non-null complex value and only when that map already has
			// an entry. It uses the real part, pushes the weights and recomputes the algorithm;
			// otherwise it does nothing here.
			if (value == null || value.typeCode() != MathValue.COMPLEX || this.probabilities.size() <= 0) break;
			this.setProbability(0, ((Complex)value).re);
			this.pushProbabilities();
			this.algorithm.recompute();
			break;
		}
		case 51: {
			if (value == null || value.typeCode() != MathValue.COMPLEX || this.probabilities.size() <= 1) break;
			this.setProbability(1, ((Complex)value).re);
			this.pushProbabilities();
			this.algorithm.recompute();
			break;
		}
		case 52: {
			if (value == null || value.typeCode() != MathValue.COMPLEX || this.probabilities.size() <= 2) break;
			this.setProbability(2, ((Complex)value).re);
			this.pushProbabilities();
			this.algorithm.recompute();
			break;
		}
		case 53: {
			if (value == null || value.typeCode() != MathValue.COMPLEX || this.probabilities.size() <= 3) break;
			this.setProbability(3, ((Complex)value).re);
			this.pushProbabilities();
			this.algorithm.recompute();
			break;
		}
		case 54: {
			if (value == null || value.typeCode() != MathValue.COMPLEX || this.probabilities.size() <= 4) break;
			this.setProbability(4, ((Complex)value).re);
			this.pushProbabilities();
			this.algorithm.recompute();
			break;
		}
		case 55: {
			if (value == null || value.typeCode() != MathValue.COMPLEX || this.probabilities.size() <= 5) break;
			this.setProbability(5, ((Complex)value).re);
			this.pushProbabilities();
			this.algorithm.recompute();
			break;
		}
		case 56: {
			if (value == null || value.typeCode() != MathValue.COMPLEX || this.probabilities.size() <= 6) break;
			this.setProbability(6, ((Complex)value).re);
			this.pushProbabilities();
			this.algorithm.recompute();
			break;
		}
		case 57: {
			if (value == null || value.typeCode() != MathValue.COMPLEX || this.probabilities.size() <= 7) break;
			this.setProbability(7, ((Complex)value).re);
			this.pushProbabilities();
			this.algorithm.recompute();
			break;
		}
		case 58: {
			if (value == null || value.typeCode() != MathValue.COMPLEX || this.probabilities.size() <= 8) break;
			this.setProbability(8, ((Complex)value).re);
			this.pushProbabilities();
			this.algorithm.recompute();
			break;
		}
		case 59: {
			if (value == null || value.typeCode() != MathValue.COMPLEX || this.probabilities.size() <= 9) break;
			this.setProbability(9, ((Complex)value).re);
			this.pushProbabilities();
			this.algorithm.recompute();
			break;
		}
		}
		// The superclass is called for every code, including 50 to 59 after they have been handled
		// above.
		super.setAttributeValue(cmd,value,c);
	}
    
}
