package de.telnetec.comm;

/**
 * Receives the events fired through Application.fireEvent.
 */
public interface CinderellaEventListener {

	public void handleEvent(CinderellaEvent e);
}
