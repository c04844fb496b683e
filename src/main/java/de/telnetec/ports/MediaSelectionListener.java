package de.telnetec.ports;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Keeps the media browser's selected row (-1 while none is selected) up to date.
 */
class MediaSelectionListener implements ListSelectionListener {

    private final MediaBrowser browser;
    private final JTable table;

    MediaSelectionListener(MediaBrowser browser, JTable table) {
        this.browser = browser;
        this.table = table;
    }

    public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting()) {
            return;
        }
        browser.selectedRow = table.getSelectedRow();
    }
}
