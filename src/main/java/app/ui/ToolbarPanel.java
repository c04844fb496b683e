/*
 * Shows 22 color buttons from a ColorTable in a two-row grid, all sharing one ObservableInt that
 * holds the chosen index. User changes reach callbacks through ToolbarObserver; setEnabledState
 * sets the index (-1 for null) with updating raised, so callbacks are not told.
 */
package app.ui;

import de.telnetec.Application;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.util.ArrayList;

/**
 * Panel showing the entries of a color table as a grid of controls.
 */


public final class ToolbarPanel extends Container 
	implements ControlBinding, Widget{
	
	/**
	 * Builds no buttons here; ToolbarPortListener sets source and calls rebuild once a focused
	 * window brings a different color scheme.
	 */
	private ToolbarPanel() {
		initObserver();
		Application.getInstance().addPortListener(new ToolbarPortListener(this));
	}

	public ToolbarPanel(ColorTable table) {
	        source = table;
	        initObserver();
		rebuild();
	}
	
	private final void initObserver() {
		state = new ObservableInt("ctv",0);
		state.addObserver(new ToolbarObserver(this));
	}
	
	/**
	 * Drops the old buttons first, so calling it again does not stack a second set.
	 */
	final void rebuild() {
		removeAll();
		setLayout(new GridLayout(2,11));
		for (int k = 0; k<22; ++k) {
			add((Component) ComponentFactory.createColorButton(source, k, state));
		}		
	}

    @Override
    public final void addListener(ActionCallback x) {
        listeners.add(x);
    }

    ColorTable source;

    // a Counter for colors.
    ObservableInt state;
	ArrayList listeners = new ArrayList();
	// parallel object for Observable.
	Value adapter = new ToolbarCounter(this);

	// hide updating from callbacks
	boolean updating = false;

@Override
public final void setEnabledState(Object check) {
	updating = true;
	if (check == null) {
		state.setValue(-1);
	} else {
		state.setValue(((Integer)check).intValue());
	}
	updating = false;
}

}
