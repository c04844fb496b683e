/*
 * Posted by refreshToolbars, this job reloads settings and fonts. For every open frame it then
 * reapplies antialiasing, rebuilds the menu bar and, when toolbars are enabled, rebuilds the
 * window contents while keeping each toolbar's visibility. Finally it shows the active window.
 */
package de.telnetec;

import app.AppFrame;
import app.replay.Fonts;
import app.FrameContext;
import app.StatusPanel;
import app.replay.Settings;
import app.ToolBar;
import app.ToolBars;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.util.Enumeration;

class ToolbarRefreshJob implements Runnable
{
	final Application app;
	ToolbarRefreshJob(Application app){
		this.app=app;
	}
	public void run()
	{
		Settings.refresh();
		Fonts.update();
		Enumeration frameEnum = app.frames.elements();
		while (frameEnum.hasMoreElements()) {
			FrameContext frameContext =
				(FrameContext) frameEnum.nextElement();
			ViewPort port =
				frameContext.getPort();
			port.setAntialias(Settings.get("cinderella.antialias", true));
			AppFrame frame = frameContext.getFrame();
			Dispatcher kernel = frameContext.getKernel();
			app.updateMenuBar(frameContext, frame, false);
			if (Settings.getBoolean("cinderella.toolbar.enabled")) {
				ToolBar tool1 = frame.getToolBar("top");
				// Visibility falls back to the port's toolbar flag when the frame has no toolbar
				// of that name.
				boolean b1;
				if (tool1 != null) {
					b1 = tool1.isDisplayed();
				} else {
					b1 = port.isToolbarVisible();
				}
				ToolBar tool2 = frame.getToolBar("bottom");
				boolean b2;
				if (tool2 != null) {
					b2 = tool2.isDisplayed();
				} else {
					b2 = port.isToolbarVisible();
				}
				// Contents are re-added in the order openPort uses, except that the bottom toolbar
				// is added even when it has no components.
				frame.removeAll();
				ToolBar tool = ToolBars.create("top", frameContext);
				tool2 = tool;
				frame.addComponent("normal", tool);
				tool.setDisplayed(b1);
				frame.addComponent("port", port);
				tool = ToolBars.create("bottom", frameContext);
				frame.addComponent("normal", tool);
				tool.setDisplayed(b2);
				frame.addComponent("normal", new StatusPanel(kernel.statusLine));
				frame.pack();
				System.out.println("tool2 = " + tool2);
			}
			app.scheduleMenuUpdate(Settings.get("cinderella.menuname"),kernel);
		}
		Application.activeFrame.show();
	}
}
