/*
 * Window and key listener that hands window closing to the display updater queue. Closing a
 * window, or typing the Escape character in it, queues a task on Dispatcher.displayUpdater that
 * hides the source window and also disposes it when disposeOnClose is set. On activation, a target
 * Component or Widget, if there is one, gets focus through EventQueue.invokeLater.
 */
package app.ui;

import de.telnetec.ports.Dispatcher;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public final class WindowCloser extends WindowAdapter implements
		KeyListener, WindowListener 
	{

	/**
	 * The instance returned by getInstance has no focus target and disposeOnClose false.
	 */
	private static final WindowCloser instance = new WindowCloser();
	
	static
		{
		new WindowCloser(true);
		}
	
	boolean disposeOnClose = false;
	Object target = null;
	
	private WindowCloser(){}
	
	private WindowCloser(boolean disposeOnClose)
		{
		this.disposeOnClose = true;
		}

	public WindowCloser(boolean disposeOnClose,Component target)
		{
		this.disposeOnClose = disposeOnClose;
		this.target = target;		
		}

	public WindowCloser(boolean disposeOnClose,Widget target)
		{
		this.disposeOnClose = disposeOnClose;
		this.target = target;		
		}

	@Override
	public final void windowActivated(WindowEvent e)
		{
		if(target != null)
			{
			// The Component check comes first; a target that is neither type gets no focus
			// request.
			if(target instanceof Component)
				{
				EventQueue.invokeLater(new FocusComponentTask(this));
				return;
				}
			if(target instanceof Widget)
				{
				EventQueue.invokeLater(new FocusWidgetTask(this));
				}
			}
		}
	
	@Override
	public final void windowClosing(WindowEvent e)
		{
		// The event source is cast to Window, so this listener has to be registered on a window.
		Window window = (Window) e.getSource();
		CloseWindowAction c = new CloseWindowAction(this, window);
		Dispatcher.displayUpdater.enqueue(c);
		}

	public static WindowCloser getInstance()
		{
		return instance;
		}

	@Override
	public final void keyTyped(KeyEvent e) 
		{
		// The Escape character has code 27, the same value as VK_ESCAPE; keyPressed and
		// keyReleased ignore all keys.
		int kc = e.getKeyChar();
		if (kc == KeyEvent.VK_ESCAPE) 
			{
			Window window = (Window) e.getSource();
			EscapeCloseAction c = new EscapeCloseAction(this, window);
			Dispatcher.displayUpdater.enqueue(c);
			}
		}
	@Override
	public final void keyPressed(KeyEvent e)
												{}
	@Override
	public final void keyReleased(KeyEvent e)
												{}

	}
