/*
 * Base class for interaction modes. It holds the dispatcher, provides empty mouse, key and touch
 * hooks for subclasses to override, builds the toolbar control and menu item, and answers the
 * attribute interface. The message-key accessors and the status, button, icon and tooltip lookups
 * all use getClassName, so a mode's texts come from message entries keyed by its class name. Every
 * instance returns the same static attribute registry, and reading or loading any attribute throws
 * UnsupportedAttributeException.
 */
package de.telnetec.modes;

import app.ui.AttributeHolder;
import app.ui.AttributeLoader;
import app.ui.ComponentFactory;
import app.ui.AttributeKey;
import app.ui.ListenerList;
import app.ui.License;
import app.ui.LoadException;
import app.ui.MenuAction;
import app.ui.Messages;
import app.ui.ActionControl;
import app.ui.ModeObservable;
import app.ui.ObservableCheckBoxMenuItem;
import app.ui.SharedErrorLog;
import app.ui.TuioPositionInfo;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;

import de.telnetec.geometry.AttributeListener;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.ValueEvent;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.util.Vector;

public abstract class BaseMode extends MenuAction implements AttributeHolder {
    private static final SharedErrorLog logger= SharedErrorLog.getInstance();

    /**
     * Holds the attribute listeners registered through addListener and removeListener.
     */
    private ListenerList listeners = new ListenerList();

    /**
     * Static, so all modes return this one vector from getAttributes.
     */
    private static Vector registry = new Vector();

    /**
     * The mode's dispatcher under the names its subclasses use for it; the same object as port.
     */
    protected Dispatcher dispatcher, kernel, app, view;

    /**
     * All four aliases are assigned only here, so subclasses see them only after setPort has run.
     */
    @Override
    public void setPort(Dispatcher p) {
        super.setPort(p);
        dispatcher = kernel = app = view = p;
    }

    /**
     * Both steps check for a null port. The first entry of port.ports is selected when that list
     * exists, and the display is refreshed only if portMap has entries.
     */
    public void onActivate() {
        if (port != null && port.ports != null) {
            port.ports.select(0, null);
        }

        if (port != null && port.portMap.size() != 0) {
            Dispatcher.displayUpdater.refresh(port);
        }
    }

    public void onDeactivate() {
    }

    public void onMousePressed(java.awt.event.MouseEvent e,
            de.telnetec.math.Vec p, ViewPort view) {
    }

    public void onMouseClicked(java.awt.event.MouseEvent e,
            de.telnetec.math.Vec p, ViewPort view) {
    }

    public void onMouseMoved(java.awt.event.MouseEvent e,
            de.telnetec.math.Vec p, ViewPort view) {
    }

    public void onMouseDragged(java.awt.event.MouseEvent e,
            de.telnetec.math.Vec p, ViewPort view) {
    }

    public void onMouseReleased(java.awt.event.MouseEvent e,
            de.telnetec.math.Vec p, ViewPort view) {
    }

    public void onKeyPressed(java.awt.event.KeyEvent k) {
    }

    
    public void onKeyReleased(java.awt.event.KeyEvent k) {
    }

    
    public void onKeyTyped(java.awt.event.KeyEvent k) {
    }
    
    /** Message-key prefix under the names the subclasses call it by; see getClassName. */
    public String getModeName() { return getClassName(); }
    public String getMessagePrefix() { return getClassName(); }
    public String getMessageKey() { return getClassName(); }
    public String getModeKey() { return getClassName(); }

    /**
     * Needs a port to have been set; the status text is looked up by class name.
     */
    public void updateStatus() {
        port.showStatus(Messages.getStatusText(getClassName()));
    }

    
    public boolean isExclusive() {
        return false;
    }
    
    public static boolean isSnapEnabled() {
        return false;
    }

    public static boolean isAutoLabel() {
        return false;
    }

    /**
     * Uses a plain value control when neither button text nor icon name is defined, and a labelled
     * one otherwise. The result is still dropped when the label is "NONE" or the mode's level
     * exceeds the license state: MassAddMode at level 2 gets no control when the license state is
     * 1.
     */
    @Override
    public final javax.swing.JComponent createComponent(
            boolean asPlainButton) {
        ActionControl b = null;
        String s1 = Messages.getButtonText(getClassName());
        String s2 = Messages.getIconName(getClassName());
        
        if (s2 == null && s1 == null) {
            b = ComponentFactory.createValueControl(port.primaryMode, this);
        } else {
            b = ComponentFactory.createLabeledValueControl(port.primaryMode, this, s1, s2);
        }

        String s = Messages.getTooltip(getClassName());
        if (s != null) {
            b.setToolTipText(s);
        }

        if (b.getLabel() != null && b.getLabel().equals("NONE")) {
            return null;
        } else if (getLevel() > License.getLicenseState()) {  
            return null;
        } else {
            return (javax.swing.JComponent) b;
        }
    }

    /**
     * The group keeps the check-box items of the modes in step; the view port argument is not
     * used.
     */
    @Override
    public final javax.swing.JMenuItem createMenuItem(String s,
            ModeObservable group, de.telnetec.ports.ViewPort p) {
        return new ObservableCheckBoxMenuItem(s, group, this);
    }

    @Override
     public void setAttribute(ValueEvent t, ValueEvent d) {
         AttributeLoader.applyAttribute(this, t, d);
     }

    @Override
    public final void setAttributeByName(String name, String value) {
        AttributeLoader.applyAttributeByName(this, name, value);
    }

    @Override
    public AttributeHolder[] getChildren() {
        return AttributeHolder.NO_CHILDREN;
    }

    @Override
    public Vector getAttributes() {
        return registry;
    }

    /**
     * No attribute is readable, so every key throws.
     */
    @Override
    public Object getAttributeValue(AttributeKey type, CoordinateFormat format)
            throws UnsupportedAttributeException {
        throw new UnsupportedAttributeException(this, type, null);
    }

    /**
     * Loading fails the same way for every key, and the value is passed on in the exception.
     */
    @Override
    public void loadAttribute(AttributeKey type, Value value)
            throws LoadException, UnsupportedAttributeException {
        throw new UnsupportedAttributeException(this, type, value);
    }

    @Override
    public final void removeListener( AttributeListener listener) {
        listeners.removeListener(listener);
    }

    @Override
    public final void addListener(AttributeListener listener) {
        listeners.addListener(listener);        
    }

    /**
     * Touch hooks are empty by default; subclasses override those they need.
     */
    public void onAttach(TuioPositionInfo ott) {
    }

    public void onDetach(TuioPositionInfo ott) {
    }

    public void onRefresh(TuioPositionInfo ott) {
    }
}
