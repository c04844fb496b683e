/*
 * A non-resizable, always-on-top frame laid out with RowLayout. When it has a title, it reopens at
 * the bounds Preferences holds under that title. It registers BoundsTracker and returns the title
 * as its bounds key, so the title doubles as the storage key.
 */
package app.ui;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JFrame;

public final class PersistentFrame extends JFrame implements BoundedComponent {

	private String title;

	public PersistentFrame(Frame owner, String title) {
		super(title);
		applyComponentOrientation(ComponentOrientation.getOrientation(Messages
				.getLocale()));

		setAlwaysOnTop(true);

		if (PlatformInfo.macOs)
			this.rootPane.putClientProperty("Window.style", "small");

		setResizable(false);
		getContentPane().setLayout(new RowLayout());

		this.title = title;

		if (this.title != null) {
			// Nothing is restored and pack is skipped when the title is null.
			Rectangle bounds = Preferences.getRectangle(this.title);
			if (bounds != null) {
				Toolkit toolkit = Toolkit.getDefaultToolkit();
				Dimension screenSize = toolkit.getScreenSize();

				// Keep the stored bounds on the screen.
				if (bounds.width > screenSize.width) {
					bounds.width = screenSize.width;
				}
				if (bounds.height > screenSize.height) {
					bounds.height = screenSize.height;
				}
				// An x past the right screen edge moves the window so its right edge meets the
				// screen edge. For example, with a screen 1920 wide and width 400, x 2500 becomes
				// 1520. Negative coordinates are not adjusted.
				if (bounds.x > screenSize.width) {
					bounds.x = screenSize.width - bounds.width;
				}
				if (bounds.y > screenSize.height) {
					bounds.y = screenSize.height - bounds.height;
				}

				setBounds(bounds);
			}
			// pack runs after setBounds and resizes the frame to its preferred size, so of the
			// stored bounds mainly the position remains.
			pack();
		}

		addComponentListener(BoundsTracker.getInstance());

		addWindowFocusListener(new FrameFocusListener(this));
	}

	@Override
	public final boolean isFocused() {
		// On macOS the frame always reports itself focused.
		if (PlatformInfo.macOs)
			return true;
		else
			return super.isFocused();
	}

	@Override
	public final String getBoundsKey() {
		return this.title;
	}
}
