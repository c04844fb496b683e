/*
 * Opens a non-modal dialog that lists media in a single-selection table backed by MediaTableModel,
 * with add, remove and set buttons below it. The table's selection changes go to
 * MediaSelectionListener and the set button goes to BackgroundImageListener, and both are given
 * this browser. Each call of show builds a new dialog and table and replaces the table field.
 */
package de.telnetec.ports;

import app.replay.ButtonPanel;
import app.ui.ActionButton;
import app.ui.ComponentFactory;
import app.ui.ImageCache;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

public class MediaBrowser {

    Dispatcher app;

    /**
     * Starts at row 0 before any selection is made.
     */
    int selectedRow = 0;
    ActionButton setButton;
    ActionButton removeButton;
    private ActionButton addButton;
    /** the dispatcher again, under the name the set button's listener reads it by (never reassigned) */
    Dispatcher dispatcher;
    /** the table of the media, once show() made it */
    JTable table;

    public MediaBrowser(Dispatcher app) {
        this.app = app;
        this.dispatcher = app;
    }

    public void show() {

        JDialog frame = (JDialog) ComponentFactory.createDialog(ImageCache.getMainFrame(), "mediabrowser");
        frame.setLayout(new BorderLayout());

        table = ComponentFactory.createTable(new MediaTableModel(this));
        table.setRowHeight(32);
        table.setShowGrid( true );
        table.setGridColor( Color.BLACK );
        table.setPreferredScrollableViewportSize(new Dimension(200, 300));
        // Column 1 is fixed at 48 pixels and cannot be resized.
        TableColumn col = table.getColumnModel().getColumn(1);
        col.setWidth(48);
        col.setResizable(false);
        ListSelectionModel selectModel = table.getSelectionModel();
        selectModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        selectModel.addListSelectionListener(new MediaSelectionListener(this, table));
        // The vertical scrollbar is always shown and horizontal scrolling is disabled.
        frame.add(BorderLayout.CENTER, new JScrollPane(table,
          JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
          JScrollPane.HORIZONTAL_SCROLLBAR_NEVER));

        addButton = ComponentFactory.createButton("+");
        removeButton = ComponentFactory.createButton("-");
        setButton = ComponentFactory.createButton("set");
        setButton.addActionListener(new BackgroundImageListener(this));

        ButtonPanel buttonpanel;
        buttonpanel = ComponentFactory.createButtonPanel();
        buttonpanel.addButton("+c", addButton);
        buttonpanel.addButton("c*", removeButton);
        buttonpanel.addButton("c+N", setButton);

        frame.add(BorderLayout.SOUTH, (Component) buttonpanel);

        frame.setModal(false);
        frame.pack();
        frame.setVisible(true);
        frame.toFront();
    }

}
