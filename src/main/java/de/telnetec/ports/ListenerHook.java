package de.telnetec.ports;

import de.telnetec.comm.CinderellaEvent;
import de.telnetec.comm.CinderellaEventListener;

/**
 * Registers the input handler of a construction with the application's
 * event listeners: when the application reports that its construction is
 * gone, the handler is dropped.
 */
public class ListenerHook implements CinderellaEventListener {
    private final ViewInputHandler handler;

    public ListenerHook(ViewInputHandler handler) {
        this.handler = handler;
    }

    public void handleEvent(CinderellaEvent e) {
        Dispatcher d = e.getDispatcher();
        if (d != null && d == handler.construction && "close".equals(e.type)) {
            ViewInputHandler.removeInstance(d);
        }
    }
}
