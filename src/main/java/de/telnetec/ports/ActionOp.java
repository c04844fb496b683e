/*
 * A pooled drawing command that holds only an op code, which draw turns into one path or state
 * call on the PortDelegate.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

public class ActionOp extends PortCommand {
    public static ActionOp obtain(int type) {
        // Instances come from a pool shared by the class and go back through release; obtain only
        // sets the op code.
        ActionOp op = (ActionOp) pool.obtain();
        op.opType = type;
        return op;
    }
    
    private int opType;
    
    @Override
    public void draw(Graphics2D g, PortDelegate ls) {
        switch(opType) {
            case 200: ls.closePath(); break;
            case 201: ls.fillPath(g); break;
            case 202: ls.beginPath(); break;
            case 203: ls.endPath(g); break;
            case 204: ls.pushState(); break;
            case 205: ls.popState(); break;
            case 206: ls.setOrigin(de.telnetec.math.Vec.ORIGIN); break;
            default: 
                // A code outside 200 to 206 fails here at drawing time, not when obtain is called.
                throw new IllegalStateException("Programming error; unknown type");
        }
    }
    
    @Override
    public PortCommand copyCommand() {
        return obtain(opType);
    }
    
    @Override
    public int getType() {
        return opType;
    }
    
    @Override
    public void copyFrom(PortCommand y) {
        ActionOp dd = (ActionOp) y;
        // The op code is the whole state, so copying succeeds only when both codes already match.
        if (dd.opType != opType)
            throw new ClassCastException();
    }
    
    @Override
    public void release() {
        super.release();
        pool.release(this);
    }
    
    private static ObjectPool pool=new ObjectPool(new ActionFactory(), 5, 2000);
}
