/*
 * Supplies the media browser's table from the application's attachment list, which is read anew on
 * every call: column 0 gives each entry's name, column 1 an icon.
 */
package de.telnetec.ports;

import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

/**
 * The table of the media browser: one row per file attached to the construction, with its name
 * and, for images, a thumbnail 32 pixels high.
 */
class MediaTableModel extends AbstractTableModel {

    private final MediaBrowser browser;

    MediaTableModel(MediaBrowser browser) {
        this.browser = browser;
    }

    public int getRowCount() {
        return browser.app.attachments.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public Class getColumnClass(int column) {
        return column == 1 ? Icon.class : String.class;
    }

    public Object getValueAt(int row, int column) {
        MediaEntry entry = (MediaEntry) browser.app.attachments.get(row);
        if (column == 0) {
            return entry.getName();
        }
        if (entry instanceof ImageData) {
            BufferedImage image = ((ImageData) entry).getImage();
            if (image != null && image.getHeight() > 0) {
                int height = 32;
                // Keeps the aspect ratio at height 32: a 200x100 image gives 200*32/100 = 64
                // pixels; the floor of 1 gives a very narrow image some width.
                int width = Math.max(1, image.getWidth() * height / image.getHeight());
                return new ImageIcon(image.getScaledInstance(width, height, Image.SCALE_SMOOTH));
            }
        }
        // Entries that are not images, or images without height, leave the icon cell empty.
        return null;
    }
}
