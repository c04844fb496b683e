/*
 * Widget that takes no space in a layout: its preferred size is always one shared 0 by 0
 * Dimension.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

/**
 * empty widget with zero preferred size
 */
public final class EmptyComponent extends Component implements Widget {

	private static final Dimension ZERO_SIZE = new Dimension(0,0);
	
	public EmptyComponent() {
		super();
	}

	@Override
	public final Dimension getPreferredSize() {
		return ZERO_SIZE;
	}

}
