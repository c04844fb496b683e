/*
 * Restores one attribute on several holders. isValid wraps the stored value in Held and passes it
 * to each holder's loadAttribute, logging any holder that refuses it. inverse reads the present
 * value from the first holder and builds the opposite edit. Take the inverse before applying,
 * because afterwards the first holder already holds the stored value.
 */
package de.telnetec.geometry;

import app.ui.AttributeHolder;
import app.ui.AttributeKey;
import app.ui.LoadException;
import app.ui.SharedErrorLog;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Undo of an attribute change: applying it gives every target the old value of the attribute
 * again; its inverse gives them the value they hold now.
 */
public class AttributeChangeEdit extends Operation {

    private final List targets;

    private final Object value;

    private final AttributeKey key;

    public AttributeChangeEdit(List targets, Object value, AttributeKey key) {
        // The list is copied, so later changes to the caller's list do not change which holders
        // are restored.
        this.targets = new ArrayList(targets);
        this.value = value;
        this.key = key;
    }

    /** An attribute value as the Value that loadAttribute reads. */
    private static final class Held extends Value {
        private final Object o;

        Held(Object o) {
            this.o = o;
        }

        @Override
        public String asString() {
            return String.valueOf(o);
        }

        /**
         * Numbers become doubles; any other object falls back to the superclass conversion.
         */
        @Override
        public double asDouble() throws LoadException {
            if (o instanceof Number) {
                return ((Number) o).doubleValue();
            }
            return super.asDouble();
        }

        @Override
        public boolean asBoolean() throws LoadException {
            if (o instanceof Boolean) {
                return ((Boolean) o).booleanValue();
            }
            return super.asBoolean();
        }

        @Override
        public Color asColor() throws LoadException {
            if (o instanceof Color) {
                return (Color) o;
            }
            return super.asColor();
        }

        @Override
        public String toString() {
            return String.valueOf(o);
        }
    }

    @Override
    public boolean isValid() {
        // done turns true once any holder accepts the value, so a partial restore still counts as
        // applied; an empty list gives false.
        boolean done = false;
        for (int n = 0; n < targets.size(); n++) {
            try {
                ((AttributeHolder) targets.get(n)).loadAttribute(key, new Held(value));
                done = true;
            } catch (LoadException e) {
                SharedErrorLog.logError("cannot restore " + key + ": " + e);
            } catch (UnsupportedAttributeException e) {
                SharedErrorLog.logError("cannot restore " + key + ": " + e);
            }
        }
        return done;
    }

    @Override
    public Operation inverse() {
        Object now = null;
        if (!targets.isEmpty()) {
            try {
                // Only the first holder is read, so the inverse gives that holder's value to every
                // target.
                now = ((AttributeHolder) targets.get(0)).getAttributeValue(key, CoordinateFormat.DEFAULT);
            } catch (UnsupportedAttributeException e) {
                // If that holder does not support the attribute, there is no inverse.
                return null;
            }
        }
        return new AttributeChangeEdit(targets, now, key);
    }

    @Override
    public String toString() {
        return "AttributeChange " + key;
    }
}
