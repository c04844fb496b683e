package de.telnetec.geometry;

import app.ui.AttributeKey;

/**
 * Listener of an attribute holder (an element, the construction, a tool). A holder calls
 * refresh() when everything may have changed and changed(key) when one attribute did.
 */
public interface AttributeListener {

    public void onRefresh();

    public void onAttributeChanged(AttributeKey key);

    default void refresh() {
        onRefresh();
    }

    default void changed(AttributeKey key) {
        onAttributeChanged(key);
    }
}
