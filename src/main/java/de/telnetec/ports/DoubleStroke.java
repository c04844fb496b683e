/*
 * A pooled drawing command that carries one double and hands it, in draw, to the PortDelegate
 * setter chosen by its type code. Boolean settings travel as 1.0 or 0.0 (see fromBoolean) and are
 * read back by comparing with 1.0.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

public class DoubleStroke extends PortCommand {
    private int type;
    private double value;
    
    public static DoubleStroke obtain(int type, double value) {
        DoubleStroke obj = (DoubleStroke) pool.obtain();
        obj.type = type;
        obj.value = value;
        return obj;
    }
    
    @Override
    public void draw(Graphics2D g, PortDelegate ls) {
        switch(type) {
            case 300: ls.setAlpha(value); break;
            // Any value other than exactly 1.0 counts as false.
            case 301: ls.setDashed(1.0 == value); break;
            case 302: ls.setScale(value); break;
            case 303: ls.setSpacing(value); break;
            case 304: ls.setPointSize(value); break;
            case 305: ls.setLineWidth(value); break;
            case 306: ls.setFilled(1.0 == value); break;
            case 307: ls.setOpacity(value); break;
            case 309: ls.setMiterLimit(value); break;
            // This code ignores the stored value and passes the delegate's own origin.
            case 703: ls.update(ls.origin); break;
            default: 
                throw new IllegalStateException("Programming error; unknown type");
        }
    }
    
    @Override
    public PortCommand copyCommand() {
        return obtain(type, value);
    }
    
    @Override
    public int getType() {
        return type;
    }
    
    @Override
    public void copyFrom(PortCommand y) {
        DoubleStroke dd = (DoubleStroke) y;
        // Unlike ActionOp, both the type and the value are taken over.
        type = dd.type;
        value = dd.value;
    }
    
    @Override
    public void release() {
        super.release();
        pool.release(this);
    }
    
    /**
     * Lets a command that is already in use take a new value without obtaining a new pooled
     * object.
     */
    public void setValue(double val) {
        value=val;
    }
    
    public static double fromBoolean(boolean val) {
        return val ? 1.0 : 0.0;
    }
    
    @Override
    public String toString() {
        return "DoubleStroke[" + type + "," + value + "]";
    }

    private static ObjectPool pool=new ObjectPool(new StrokeFactory(), 5, 2000);
}
