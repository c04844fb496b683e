package de.telnetec.ports;

import app.ui.ColorUtil;

import app.ui.Messages;

import app.ui.Preferences;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.FormulaList;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.print.PageFormat;

/**
 * View of the construction as a table of its elements.
 */
public class TextPort extends ViewPort {

    /** X position of label column */
    public int originX = 20;

    /** label column width */
    public int labelWidth = 50;

    /** algorithm column width */
    public int algorithmWidth = 150;

    /** coordinate column width */
    public int coordWidth = 1000;

    /** X position of label column */
    public int labelColumnX;

    /** X position of algorithm column */
    public int algorithmColumnX;

    /** X position of coordinate column */
    public int coordColumnX;

    /** vertical scroll scale factor */
    public double scale;

    public int rowOffset = 0;
    /**
     * This reads the static ascent and descent, which the class initializer sets before any
     * instance exists.
     */
    public int headerHeight = TextPort.ascent + TextPort.descent + 10;

    /**
     * scrollY equal to headerHeight means the list is at its top. Scrolling down makes it smaller,
     * so headerHeight - scrollY is the number of pixels scrolled.
     */
    public int scrollY = headerHeight;

    // scroll bar position, height etc.
    public int thumbTop = 0;
    public int thumbBottom = 0;
    private int scrollStart = 0;
    private int scrollEnd = 0;
    private int trackHeight = 0;
    public int totalRowHeight = 0;

    /** text rendering font */
    private static Font font = Preferences.getFont("cinderella.textview.font");

    /** font measuring helper */
    private static FontMetrics fontMetrics = Toolkit.getDefaultToolkit()
            .getFontMetrics(TextPort.font);

    /** text ascent */
    public static int ascent = TextPort.fontMetrics.getAscent();

    /** text descent */
    public static int descent = TextPort.fontMetrics.getDescent();

    /** row height */
    public static final int rowHeight = TextPort.ascent + TextPort.descent + 3;

    /** scroll bar track color */
    private Color trackColor = Color.gray;

    /** scroll bar thumb color */
    private Color thumbColor = Color.white;

    /** scroll bar border color */
    private Color borderColor = Color.black;

    /** header text color */
    Color textColor = Color.black;

    /** header background color */
    Color backgroundColor = ColorUtil.rgb(168, 176, 192);

    @Override
    protected final PortDelegate createToolbox() {
        return new TextPortController(this);
    }

    private PortHandler state;

    /**
     * Create a new TextPort.
     */
    public TextPort() {
        // clearAll runs last, once state and camera exist.
        super();
        state = new TextPortState(this);
        this.camera = new PortModel();
        clearAll();
    }

    /**
     * Always returns the state built in the constructor, never a new one.
     */
    @Override
    final PortHandler createDrawContext() {
        return state;
    }

    @Override
    public final void relayout() {
        super.relayout();
        // Rows are refreshed only once the view has a real size.
        if (getWidth() > 0 && getHeight() > 0) {
            elements.refresh();
        }
    }

    @Override
    public final InputHandler createMouseHandler(Dispatcher a) {
        // One handler receives mouse, motion, key and wheel events. Each call registers it again.
        TextPortMouseHandler ml = new TextPortMouseHandler(a);
        addMouseListener(ml);
        addMouseMotionListener(ml);
        addKeyListener(ml);
        addMouseWheelListener(ml);

        return ml;
    }

    @Override
    public final boolean isPrintable() {
        return true;
    }

    @Override
    public final boolean isInteractive() {
        return false;
    }

    protected final void drawElements(Graphics g) {
    }

    @Override
    public final void paintOver(Graphics g) {
        g.setColor(backgroundColor);
        g.fillRect(0, 0, getWidth(), headerHeight);

        g.setColor(textColor);
        g.drawString(Messages.getString("TextPortLabel"),
                5 + labelColumnX,

                -10 + headerHeight
                );

        g.setColor(backgroundColor);
        // Clears the title cell before its text is drawn. The cell runs from the baseline minus
        // ascent and is one text line tall.
        g.fillRect(algorithmColumnX + 1,

                -10 + headerHeight - ascent,
                algorithmWidth - 1, descent + ascent);
        g.setColor(textColor);
        g.drawString(Messages.getString("TextPortAlgorithm"),
                5 + algorithmColumnX,


                -10 + headerHeight

                );


        g.setColor(backgroundColor);
        g.fillRect(coordColumnX + 1,

                -10 + headerHeight - ascent,
                coordWidth - 1, descent + ascent);
        g.setColor(textColor);
        g.drawString(
                Messages.getString("TextPortCoord"),
                5 + coordColumnX,

                -10 + headerHeight
                );

        g.setColor(borderColor);
        // A double line marks the bottom of the header.
        g.drawLine(0, headerHeight - 2, getWidth() - 0, headerHeight - 2);
        g.drawLine(0, headerHeight, getWidth(), headerHeight);

        g.drawLine(labelColumnX, 0, labelColumnX, getHeight());
        g.drawLine(algorithmColumnX, 0, algorithmColumnX, getHeight());
        g.drawLine(coordColumnX, 0, coordColumnX, getHeight());

        // ##### scroll bars #####

        int currentRowHeight = 0;

        // calculate total height
        currentRowHeight = rowHeight * elements.size();

        // scrollbar width
        int scrollBarWidth = 10;

        totalRowHeight = currentRowHeight;
        // The scroll bar geometry works in pixels below the header. With headerHeight 30, height
        // 330, scrollY -70 and 50 rows of 20 px (totalRowHeight 1000): scrollEnd is 299,
        // scrollStart is 100 and trackHeight is 399, the bottom offset of the visible window.
        scrollEnd = getHeight() - headerHeight - 1; // total bar size
        scrollStart = headerHeight - scrollY; // scroll thumb start
        trackHeight = scrollStart + scrollEnd;

        double relparstart = (double) scrollStart / (double) totalRowHeight;
        double relparheig = (double) trackHeight / (double) totalRowHeight;
        scale = (double) scrollEnd / (double) totalRowHeight;

        // With those numbers the thumb runs from 30 + 29 = 59 to 30 + 119 = 149. The clamps keep
        // it below the header and above the bottom edge.
        thumbTop = Math.max(headerHeight,
                headerHeight + (int) (scrollEnd * relparstart));
        thumbBottom = Math.min(getHeight(),
                headerHeight + (int) (scrollEnd * relparheig));
        int thumbHeight = thumbBottom - thumbTop;

        g.setColor(trackColor);
        g.fillRect(getWidth() - scrollBarWidth, headerHeight, scrollBarWidth,
                getHeight() - headerHeight - 1);

        g.setColor(thumbColor);
        g.fillRect(getWidth() - scrollBarWidth, thumbTop, scrollBarWidth,
                thumbHeight);

        g.setColor(borderColor);
        g.drawRect(getWidth() - scrollBarWidth + 1, thumbTop,
                scrollBarWidth - 2, thumbHeight);
    }

    @Override
    public final void render() {
        // Column positions are rebuilt before every render, so paintOver and printPage use the
        // current widths.
        labelColumnX = originX;
        algorithmColumnX = labelColumnX + labelWidth;
        coordColumnX = algorithmColumnX + algorithmWidth;
        super.render();
    }

    @Override
    public final void paintBase(Graphics2D g) {
        g.setColor(backgroundColor);
        g.fillRect(0, 0, getWidth(), getHeight());
        // use the background preference for the background of the first column
        g.setColor(background.getColor());
        // The first column starts one pixel below the header, so the header's bottom line stays
        // visible.
        g.fillRect(0, headerHeight + 1, labelColumnX, getHeight());
    }

    /**
     * Return the name for this port used in menus and title.
     *
     * @return "TextPort"
     */
    @Override
    public final String getPortName() {
        return "TextPort"; //$NON-NLS-1$
    }

    /**
     * Reset the Scrolling to top.
     */
    public final void resetScroll() {
        scrollY = headerHeight;
    }

    @Override
    public final void addElement(PGElement el) {
    }

    @Override
    public final void addPortButton(PGElement el, Dispatcher c) {
    }

    @Override
    public final void addElementDrawable(PGElement e) {
        super.addElementDrawable(e);
        totalRowHeight = rowHeight * elements.size();
        // When the rows overflow the view, scroll so the last row ends 4 px above the bottom.
        // Otherwise stay at the top. With height 400 and 500 px of rows, top is -104.
        int top = getHeight() - 4 - totalRowHeight;
        scrollY = (top > headerHeight) ? headerHeight : top;
    }

    @Override
    public final boolean isAnimated() {
        return false;
    }

    @Override
    public final void attachFormula(FormulaList formula) {
    }

    @Override
    public final void printPage(Graphics g, PageFormat pf, double zf) {
        // Printing uses the view font for row measurement. These locals hide the static ascent,
        // descent and rowHeight.
        g.setFont(Preferences.getFont("cinderella.textview.font"));
        // Leaves a 30 px left margin.
        g.translate(30, 0);

        FontMetrics metrics = g.getFontMetrics();

        int ascent = metrics.getAscent();
        int descent = metrics.getDescent();

        int rowHeight = ascent + descent + 3;

        // Rows start at the top of the list, whatever the view's scroll.
        int scrollY = headerHeight;

        // 70 points of the page height are kept free of rows.
        int rows_per_page = Math.max(1, (int) ((pf.getImageableHeight() - 70.0) / rowHeight));

        for (int log_row = 0; log_row < elements.size(); log_row++) {

            double phys_row = log_row % rows_per_page;

            BasePort pe = elements.get(log_row);

            String label = "";
            String algorithm = "";
            String coord = "";

            // The first printed row sits two row heights below the top.
            double y = (phys_row + 1) * rowHeight + rowHeight;

            PGElement pel;
            pel = pe.element;

            // label column
            if (pel.algorithm != null) {
                label = pel.getLabel();
                algorithm = pel.algorithm.getName() + "(" + pel.algorithm.getArguments(document) + ")";
                coord = pel.getCoordinates(document);
            }

            g.setColor(Color.white);
            // Printed rows are shifted by the header height, not by the view's scroll.
            g.fillRect(labelColumnX + 1, (int) (y + scrollY - ascent),
                    labelWidth - 1, ascent + descent);
            g.setColor(Color.black);
            g.drawString(label, labelColumnX + 10, (int) (y + scrollY));

            g.setColor(Color.white);
            g.fillRect(algorithmColumnX + 1, (int) (y + scrollY - ascent),
                    algorithmWidth - 1, ascent + descent);
            g.setColor(Color.black);
            g.drawString(algorithm, algorithmColumnX + 10, (int) (y + scrollY));

            // coordinate column
            g.setColor(Color.white);
            g.fillRect(coordColumnX + 1, (int) (y + scrollY - ascent),
                    coordWidth - 1, ascent + descent);
            g.setColor(Color.black);
            g.drawString(coord, coordColumnX + 10, (int) (y + scrollY));

            if (phys_row + 1 == rows_per_page) {
                g.setFont(Preferences.getFont("cinderella.textprint.font"));
                g.translate(30, 0);
            }
        }

    }

    /** point size of the text font (the icon views centre their markers on it) */
    public static final int fontSize = TextPort.font.getSize();

    /** the rows were filled again: the table is measured anew and starts at the top */
    public final void updateText() {
        totalRowHeight = rowHeight * elements.size();
        resetScroll();
        // called on the event thread (openWindow): the rows are recorded anew at the next render
        elements.invalidate();
        construction.needsRedraw = true;
    }
}
