/*
 * Top-level frame whose content pane uses a PortLayout. Panels and fields are added to the content
 * pane under layout keys, and the display port and its construction are read back from that
 * layout. The close button does not hide or dispose the frame by itself.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JFrame;

import de.telnetec.ports.ViewPort;

public final class MainWindow extends JFrame implements Named {

	private static final SharedErrorLog log = SharedErrorLog.getInstance();

	public final String getIdentifier() {
		return null;
	}
		
	public final ViewPort getDisplayPort() {
		return ((PortLayout) this.getContentPane().getLayout()).getPort();
	}
	
	private MainWindow() {
	}
	
	/**
	 * Checks the frame's own direct children for the first CollapsiblePanel whose title equals
	 * wanted, and returns null when none matches.
	 */
	public final CollapsiblePanel findWidget(String wanted) {
		for (int i = 0; i < this.getComponents().length; i++) {
			Component cc = this.getComponents()[i];
			
			if (cc instanceof CollapsiblePanel) {
				CollapsiblePanel fw = (CollapsiblePanel) cc;
				
				String ttl = fw.getTitle();
				
				if (ttl.equals(wanted)) {
					return fw;
				}
				
			}
		}
		return null;
	}
	
	public MainWindow(String title) {
		super(title);

		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		this.getContentPane().setLayout(new PortLayout());
	}

	@Override
	public final void removeAll() {
		this.getContentPane().removeAll();
	}

	public final void addPanel(Component top) {
	    this.getContentPane().add("normal",top);
	}

	public final void addField(String key, Widget field) {
		this.getContentPane().add(key, (Component) field);
	}

	/**
	 * @return the dispatcher of the construction shown in this window, or null
	 */
	public final de.telnetec.ports.Dispatcher getDocument() {
		ViewPort p = getDisplayPort();
		// Null when the layout has no port.
		return p == null ? null : p.construction;
	}
}
