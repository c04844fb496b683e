/*
 * Maps a point through a user-entered formula. transformVecBack normalizes the incoming vector,
 * picks one formula variable to bind, evaluates the compiled formula held by the TrFunction
 * algorithm, and turns a complex number or point list into a normalized homogeneous vector.
 * setText compiles the text and stores it in the algorithm, and writeScript writes that text back
 * as a setText call, so a saved script rebuilds the same formula. isConstruction applies this
 * element to each selected element through a new Transform, then registers and selects the images.
 * resultVec, workVec and screenPoint are reused between calls, so each call overwrites the last
 * result.
 */
package de.telnetec.geometry;

import app.ui.ConstructionFiles;
import app.ui.ScriptWriter;
import app.ui.SharedErrorLog;

import de.telnetec.algorithms.Transform;
import de.telnetec.algorithms.TrFunction;
import de.telnetec.geometry.formula.CompiledFormula;
import de.telnetec.geometry.formula.FormulaVariable;
import de.telnetec.geometry.formula.FormulaList;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.BasePort;
import de.telnetec.ports.ColorInfo;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PortHandler;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

public final class FunctionText extends TransformElement {
    private static final SharedErrorLog log;
    static {
        log = SharedErrorLog.getInstance();
    }

    /**
     * transformVecBack returns this object itself, so a caller that keeps it sees its value change
     * on the next call.
     */
    private Vec resultVec;
    private Vec workVec;
    private Vec2 screenPoint;
    /**
     * Registered and unregistered with the evaluator together with the listeners of the
     * superclass.
     */
    private Complex resultComplex;
    private CompiledFormula formula;

    @Override
    public final Vec transformVecBack(Vec v) {
        // The input is copied into workVec and normalized there, so v keeps its passed value and
        // can be returned unchanged when evaluation fails.
        workVec.assign(v).normalize();
        // The formula is read again on each call, so a setText since the last call takes effect
        // here.
        this.formula = ((TrFunction)this.algorithm).getFormula();
        // With no formula, resultVec is returned holding whatever it last held, which is (0, 0, 0)
        // before any evaluation.
        if (this.formula == null) {
            return this.resultVec;
        }
        ArrayList variables = new ArrayList();
        this.formula.collectVariables(variables);
        System.out.println(new StringBuilder("plotVars = ").append(variables).toString());
        // a variable named "#" wins; otherwise the only one, an unbound one, or x, y, z, t, v in this order
        FormulaVariable plotVar = null;
        // The first variable named "#" is taken; any later ones are ignored.
        Iterator hashIterator = variables.iterator();
        do {
            if (!hashIterator.hasNext()) break;
            FormulaVariable pv = (FormulaVariable)hashIterator.next();
            if (!pv.getName().equals("#")) continue;
            plotVar = pv;
            break;
        } while (true);
        if (plotVar == null) {
            // A single variable is used even if it already has a value.
            if (variables.size() == 1) {
                plotVar = (FormulaVariable)variables.get(0);
            } else {
                // Unbound means getValue() returns null; the first such variable in list order
                // wins.
                Iterator unboundIterator = variables.iterator();
                do {
                    if (!unboundIterator.hasNext()) break;
                    FormulaVariable wv = (FormulaVariable)unboundIterator.next();
                    if (wv.getValue() != null) continue;
                    plotVar = wv;
                    break;
                } while (true);
                if (plotVar == null) {
                    Iterator xIterator = variables.iterator();
                    do {
                        if (!xIterator.hasNext()) break;
                        FormulaVariable wv = (FormulaVariable)xIterator.next();
                        if (!wv.getName().equals("x")) continue;
                        plotVar = wv;
                        break;
                    } while (true);
                }
                if (plotVar == null) {
                    Iterator yIterator = variables.iterator();
                    do {
                        if (!yIterator.hasNext()) break;
                        FormulaVariable wv = (FormulaVariable)yIterator.next();
                        if (!wv.getName().equals("y")) continue;
                        plotVar = wv;
                        break;
                    } while (true);
                }
                if (plotVar == null) {
                    Iterator zIterator = variables.iterator();
                    do {
                        if (!zIterator.hasNext()) break;
                        FormulaVariable wv = (FormulaVariable)zIterator.next();
                        if (!wv.getName().equals("z")) continue;
                        plotVar = wv;
                        break;
                    } while (true);
                }
                if (plotVar == null) {
                    Iterator tIterator = variables.iterator();
                    do {
                        if (!tIterator.hasNext()) break;
                        FormulaVariable wv = (FormulaVariable)tIterator.next();
                        if (!wv.getName().equals("t")) continue;
                        plotVar = wv;
                        break;
                    } while (true);
                }
                if (plotVar == null) {
                    Iterator vIterator = variables.iterator();
                    do {
                        if (!vIterator.hasNext()) break;
                        FormulaVariable wv = (FormulaVariable)vIterator.next();
                        if (!wv.getName().equals("v")) continue;
                        plotVar = wv;
                        break;
                    } while (true);
                }
                if (plotVar == null) {
                    // This fallback is used when no variable matched the rules above, including
                    // when the formula has no variables.
                    plotVar = this.canvas.formulaContext.defaultVariable;
                }
            }
        }
        this.screenPoint.setFrom(workVec);
        // pushValue saves the variable's current value so popValue can restore it after
        // evaluation; the two calls must stay paired.
        plotVar.pushValue();
        plotVar.setValue((MathValue)this.screenPoint.toComplex());
        if (this.formula != null) {
            MathValue ft = this.formula.evaluate();
            if (ft.isUndefined()) {
                // Second attempt binds the whole normalized vector; the third attempt binds a
                // complex number built from the real x and y parts of the point.
                plotVar.setValue(this.workVec.toValue());
                ft = this.formula.evaluate();
                if (ft.isUndefined()) {
                    plotVar.setValue(new Complex(this.screenPoint.xRe, this.screenPoint.yRe));
                    ft = this.formula.evaluate();
                }
            }
            // Restored before the early returns below, so the variable gets its earlier value back
            // on every path.
            plotVar.popValue();
            if (ft.isUndefined()) {
                // If all three bindings give an undefined result, the input comes back unchanged
                // and not normalized.
                return v;
            }
            if (ft.typeCode() == MathValue.COMPLEX) {
                // A complex result a+bi becomes the homogeneous point (a, b, 1); for example 2+3i
                // gives (2, 3, 1).
                this.resultVec.setCoordinates(((Complex)ft).re, ((Complex)ft).im, 1.0);
            } else if (ft.typeCode() == 14 && ((FormulaList)ft).isPlanePoint()) {
                this.resultVec.assign(((FormulaList)ft).planePoint());
            } else if (ft.typeCode() == 14 && ((FormulaList)ft).isHomogeneousPoint()) {
                this.resultVec.assign(((FormulaList)ft).homogeneousPoint());
            } else {
                return v;
            }
            // Normalized so every formula result is returned in the same form as the normalized
            // input.
            this.resultVec.normalize();
        }
        return this.resultVec;
    }
    public FunctionText(Dispatcher dispatcher) {
        super(dispatcher);
        this.resultVec = new Vec(0, 0, 0);
        new Vec(0, 0, 0);
        this.workVec = new Vec(0, 0, 0);
        this.screenPoint = new Vec2();
        this.resultComplex = new Complex();
        new Complex();
    }

    @Override
    public final boolean isLabelOnly() {
        return true;
    }

    @Override
    public final void addListener(ElementCollector evaluator) {
        super.addListener(evaluator);
        evaluator.register(this.resultComplex);
    }

    @Override
    public final void removeListener(ElementCollector evaluator) {
        super.removeListener(evaluator);
        evaluator.unregister(this.resultComplex);
    }

    @Override
    public final boolean isCompatibleWith(PGElement e) {
        // Returns false for every element.
        return false;
    }

    @Override
    public final boolean isConstruction() {
        new StringBuilder("ActionPerformed by ").append(this).toString();
        ElementSet cc = this.canvas.construction.selection.toArguments();
        ElementSet arguments = new ElementSet();
        ElementSet results = new ElementSet();
        for (int i = 0; i < cc.size(); i++) {
            // The argument set is rebuilt for each selected element as the pair (this function,
            // that element).
            arguments.clear();
            arguments.add(this);
            arguments.add(cc.get(i));
            Transform image = new Transform();
            // Elements that Transform does not accept are skipped and produce no image.
            if (!image.accepts(arguments)) continue;
            image.setArguments(arguments);
            image.setCanvas(this.canvas);
            // Each Transform is given its arguments and canvas and then run through recompute,
            // prepare and complete in this order before its elements are read.
            image.recompute();
            image.prepare();
            image.complete();
            PGElement[] newElements = image.getElements();
            // registerElement may hand back a different object than the one passed in. In that
            // case the image is still selected, but the recolouring below is skipped.
            PGElement elm = this.canvas.registerElement(newElements[0]);
            results.add(elm);
            if (elm != newElements[0]) continue;
            // A newly registered image takes the colour data of the element it was made from.
            elm.setAppearanceData(new ColorInfo(cc.get(i).appearance));
        }
        // Afterwards only the new images are selected, replacing the previous selection.
        this.canvas.construction.selectExclusive(results);
        this.canvas.history.record((Operation) null);
        Dispatcher.displayUpdater.refresh(this.canvas);
        return true;
    }

    @Override
    public final String getTypeCode() {
        return "F";
    }

    @Override
    public final BasePort createRenderer(PortHandler s) {
        return s.portFor(this);
    }

    @Override
    public final boolean isDrawable() {
        return true;
    }

    @Override
    public final void writeScript(PrintWriter script, ScriptWriter scr) {
        super.writeScript(script, scr);
        // Writes a line of the form <element>.setText("<text>"); so that replaying the script
        // calls setText(String) with the same text.
        script.println(new StringBuilder().append(this).append(".setText(").append(ConstructionFiles.quote(((TrFunction)this.algorithm).getText())).append(");").toString());
    }

    /**
     * Stores both the compiled formula and the raw text; the compiled formula is read on the next
     * transformVecBack call.
     */
    public final void setText(String x) {
        ((TrFunction)this.algorithm).setFormula((CompiledFormula)this.canvas.getFormulaFunction("de.telnetec.geometry.formula.CindyScriptCompiler").compile(x, "PGFunction"));
        ((TrFunction)this.algorithm).setText2(x);
    }

    public final void setText(ValueEvent ev) {
        this.setText(ev.text);
    }
}
