package de.telnetec.ports;

import java.awt.Graphics2D;

/**
 * Pooled style value. Its type picks which StyleSink setting draw() applies.
 */
public class DoubleStroke extends Value {
    private int type;
    private double value;
    
    public static DoubleStroke obtain(int type, double value) {
        DoubleStroke obj = (DoubleStroke) pool.obtain();
        obj.type = type;
        obj.value = value;
        return obj;
    }
    
    @Override
    public void draw(Graphics2D g, StyleSink ls) {
        switch(type) {
            case 300: ls.setLineWidth(value); break;
            // Booleans travel as 1.0 or 0.0 (see fromBoolean). Anything other than exactly 1.0
            // reads as false.
            case 301: ls.setSolid(1.0 == value); break;
            case 302: ls.setAlpha(value); break;
            case 303: ls.setDashLength(value); break;
            case 304: ls.setDashGap(value); break;
            case 305: ls.setOffset(value); break;
            case 306: ls.setClosed(1.0 == value); break;
            case 703: ls.setScale(value); break;
            default: 
                // An unknown type is only caught here, when drawn, and not in obtain().
                throw new IllegalStateException("Programming error; unknown type");
        }
    }
    
    @Override
    public Value copy() {
        // The copy comes from the pool and needs its own release().
        return obtain(type, value);
    }
    
    @Override
    public int type() {
        return type;
    }
    
    @Override
    public void assign(Value y) {
        // Throws ClassCastException unless y is a DoubleStroke. The type is copied along with the
        // value.
        DoubleStroke dd = (DoubleStroke) y;
        type = dd.type;
        value = dd.value;
    }
    
    @Override
    public void release() {
        pool.release(this);
    }
    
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
