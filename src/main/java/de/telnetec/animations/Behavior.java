package de.telnetec.animations;

import app.ui.AttributeHolder;
import app.ui.PlainAttributeHolder;
import app.ui.AttributeKey;
import app.ui.AttributeLoader;
import app.ui.ListenerList;
import app.ui.LoadException;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;

import de.telnetec.geometry.AttributeListener;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.ValueEvent;
import de.telnetec.geometry.formula.FormulaContext;
import de.telnetec.math.MathValue;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * A physical behaviour attached to an element (a mass on a point, a rigid body on a polygon). The
 * animation manager steps all behaviours of a kernel. Formulas reach the behaviour's attributes
 * through its element: a name gives a code (0 for none), the code a value.
 */
public abstract class Behavior extends PlainAttributeHolder {

    protected Dispatcher port;

    /** Joins the kernel (a construction file creates behaviours by name, then attaches them). */
    public void attach(Dispatcher dispatcher) {
        this.port = dispatcher;
    }

    public final void setPort(Dispatcher dispatcher) {
        attach(dispatcher);
    }

    /** Reads the state of the behaviour from its element again (after the element was moved). */
    public abstract void recompute();

    /** Advances the behaviour by dt seconds. */
    public abstract void step(double dt);

    /** Writes the state back into the element. */
    public abstract void apply();

    /** Writes the behaviour so that a construction file recreates it. */
    public abstract void write(PrintWriter out);

    public int getAttributeCode(String name) {
        return 0;
    }

    public void fillFormulaValue(int code, FormulaContext context) {
    }

    public void setAttributeValue(int code, MathValue value, Construction construction) {
    }
}
