/*
 * Splits a text into a grid of cells, measures the grid and draws it. The text is split on "&"
 * (between cells) and a double backslash (between rows), with any \begin ... \end block kept whole
 * inside one cell. setText tokenizes the text, and parseTokens builds one FormulaBox per cell.
 * computeLayout then fills the parallel per-column and per-row vectors, which draw reads to place
 * each cell. onAttach must supply the context before setText if cells are to use it.
 */
package app.ui;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.StringTokenizer;
import java.util.Vector;

/*
 * Multi-line text element laid out as a grid.
 * "&" separates the cells of a row and "\\" separates rows.
 * Computes column widths and row baselines, and draws every
 * column with its horizontal alignment (left/right/center).
 */
public class EditableElement extends CompoundElement implements Arrangeable {

    /**
     * Collects cells into lines in text order, then fills rows with those lines in reverse order.
     * At least one row, with at least one cell, always results, which computeLayout relies on when
     * it calls lastElement and get(0).
     */
    public final void parseTokens(StringTokenizer tokenizer) {
        rows.clear();
        lines.clear();

        Vector currentRow = new Vector();
        FormulaBox ctx = null;
        // Nesting level of \begin/\end blocks; "&" and the row break only split the text while
        // depth is 0.
        int depth = 0;
        String buffer = "";
        // True only when nothing but spaces or newlines has followed the last row break, so
        // trailing "\\" does not add an empty final row.
        boolean endedWithNewline = false;

        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();

            if (depth == 0 && !token.equals(" ") && !token.equals("\n")) {
                endedWithNewline = false;
            }

            if (depth == 0 && token.equals("&")) {
                // Column separator
                currentRow.add(createLine(buffer, style, size, 1));
                buffer = "";
            } else if (token.equals("\\")) {
                // A lone backslash delimiter is consumed together with the following token, so
                // "\begin", "\end" and "\\" are each seen as one unit.
                String next = tokenizer.nextToken();
                if (next.equals("begin")) {
                    depth++;
                } else if (next.equals("end")) {
                    depth--;
                }
                // Anything other than a double backslash at depth 0, including \begin and \end
                // themselves, stays literal in the cell text.
                if (depth != 0 || !next.equals("\\")) {
                    buffer = buffer + token + next;
                    continue;
                }
                // Row separator: \\
                currentRow.add(createLine(buffer, style, size, 1));
                lines.add(currentRow);
                endedWithNewline = true;
                currentRow = new Vector();
                buffer = "";
            } else {
                buffer = buffer + token;
            }
        }

        // The remaining buffer becomes the last cell, unless only whitespace followed the final
        // row break; then it is discarded.
        ctx = createLine(buffer, style, size, 1);
        if (!endedWithNewline) {
            currentRow.add(ctx);
            lines.add(currentRow);
        }

        // Build rows in reverse order
        for (int i = lines.size() - 1; i >= 0; i--) {
            // After reversal, rows[0] is the last line of the text and sits on baseline 0; draw
            // subtracts baselines, so the first text line ends up on top.
            Vector row = (Vector) lines.elementAt(i);
            rows.add(row);
        }

        computeLayout(rows);
    }

    /**
     * Runs four passes over rows: column widths with row extents, column offsets, baselines, and
     * the vertical centering. Each pass clears and refills the shared vectors, so calling it again
     * replaces the old layout.
     */
    private void computeLayout(Vector rows) {
        // Columns are separated by the width of two spaces in the current font.
        double colGap = 2.0 * getFontMetrics(style, size).stringWidth(" ");
        int ascent = getFontMetrics(style, size).getAscent();
        int descent = getFontMetrics(style, size).getDescent();

        columnWidths.clear();
        rowAscents.clear();
        rowDescents.clear();
        rowBaselines.clear();
        columnOffsets.clear();

        // Phase 1: compute column widths and row ascent/descent
        for (Vector row : (Vector<Vector>) rows) {
            int col = 0;
            double rowAscent = 0.0;
            double rowDescent = 0.0;

            for (TextElement elem : (Vector<TextElement>) row) {
                // Rows may have different cell counts, so a column is added the first time any row
                // reaches it.
                if (col >= columnWidths.size()) {
                    columnWidths.add(Double.valueOf(0.0));
                }
                double elemW = elem.getWidth();
                double curMax = ((Double) columnWidths.get(col)).doubleValue();
                columnWidths.set(col, Math.max(elemW, curMax));

                rowAscent = Math.max(rowAscent, elem.getAscent2());
                rowDescent = Math.max(rowDescent, elem.getDescent2());
                col++;
            }

            rowAscents.add(Double.valueOf(rowAscent));
            rowDescents.add(Double.valueOf(rowDescent));
        }

        // Phase 2: compute column offsets
        this.width = 0.0;
        columnOffsets.add(Double.valueOf(0.0));

        // Each offset is the previous offset plus that column's width plus the gap. For example,
        // widths 10 and 20 with a gap of 4 give offsets 0 and 14 and a total width of 34.
        for (int i = 0; i < columnWidths.size() - 1; i++) {
            double prev = ((Double) columnOffsets.get(i)).doubleValue();
            double width = ((Double) columnWidths.get(i)).doubleValue();
            columnOffsets.add(Double.valueOf(prev + width + colGap));
        }

        this.width = ((Double) columnOffsets.lastElement()).doubleValue()
               + ((Double) columnWidths.lastElement()).doubleValue();

        // Phase 3: compute row baselines
        rowBaselines.add(Double.valueOf(0.0));

        for (int i = 0; i < rowDescents.size() - 1; i++) {
            double prev = ((Double) rowBaselines.get(i)).doubleValue();
            // The next baseline must clear this row's ascent plus the next row's descent plus a
            // fifth of the font ascent, and is at least 1.7 ascents. With font ascent 10, row
            // ascent 12 and next descent 4, the step is max(18, 17) = 18.
            double descVal = ((Double) rowDescents.get(i + 1)).doubleValue()
                           + ((Double) rowAscents.get(i)).doubleValue()
                           + 0.2 * ascent;
            double baseSpacing = 1.7 * ascent;
            rowBaselines.add(Double.valueOf(prev + Math.max(descVal, baseSpacing)));
        }

        // Phase 4: center vertically
        double totalHeight = ((Double) rowDescents.get(0)).doubleValue()
                           + ((Double) rowBaselines.lastElement()).doubleValue()
                           + ((Double) rowAscents.lastElement()).doubleValue();
        // totalHeight runs from the bottom of the lowest row to the top of the highest row. The
        // shift moves the grid so that its middle lines up with the middle of the font's
        // ascent-to-descent band.
        verticalShift = totalHeight / 2.0
                      - ((Double) rowDescents.get(0)).doubleValue()
                      - (ascent - descent) / 2.0;

        this.ascent = totalHeight - verticalShift - ((Double) rowDescents.get(0)).doubleValue();
        this.descent = totalHeight - this.ascent;
    }

    /**
     * Builds each cell in mode 1 under the context last set by onAttach.
     */
    private FormulaBox createLine(String text, int style, int size, int flags) {
        FormulaBox line = new FormulaBox();
        line.mode = 1;
        line.setParentContext(context);
        line.layoutText(text, style, size);
        return line;
    }

    @Override
    public final void draw(double x, double y, Graphics2D g, Element parent) {
        // Alignment codes per column are 0 left, 1 right and 2 center. Columns without an entry
        // are centered, for example a 20-wide cell in a 30-wide column gets a pad of 5.
        int alignment = 2; // Default: center
        Font oldFont = g.getFont();
        g.setFont(getFont(style, size));

        for (int row = 0; row < rows.size(); row++) {
            Vector cells = (Vector) rows.elementAt(row);

            for (int col = 0; col < cells.size(); col++) {
                TextElement cell = (TextElement) cells.elementAt(col);

                // Get alignment for this column
                alignment = 2; // default center
                if (alignments.size() > col) {
                    Integer align = (Integer) alignments.get(col);
                    alignment = align.intValue();
                }

                double xOffset;
                double yOffset;

                switch (alignment) {
                    case 0: // Left
                        xOffset = x + offsetX + ((Double) columnOffsets.get(col)).doubleValue();
                        yOffset = y + offsetY - ((Double) rowBaselines.get(row)).doubleValue() + verticalShift;
                        break;
                    case 1: // Right
                        double rightPad = ((Double) columnWidths.get(col)).doubleValue() - cell.getWidth();
                        xOffset = x + offsetX + rightPad + ((Double) columnOffsets.get(col)).doubleValue();
                        yOffset = y + offsetY - ((Double) rowBaselines.get(row)).doubleValue() + verticalShift;
                        break;
                    case 2: // Center
                        double centerPad = (((Double) columnWidths.get(col)).doubleValue() - cell.getWidth()) * 0.5;
                        xOffset = x + offsetX + centerPad + ((Double) columnOffsets.get(col)).doubleValue();
                        yOffset = y + offsetY - ((Double) rowBaselines.get(row)).doubleValue() + verticalShift;
                        break;
                    // Cells whose column has any other alignment code are not drawn.
                    default:
                        continue;
                }

                cell.draw(xOffset, yOffset, g, this);
            }
        }

        // Restores the caller's font.
        g.setFont(oldFont);
    }

    @Override
    public final void onAttach(FormulaBox ctx) {
        context = ctx;
    }

    @Override
    public void setText(String text) {
        this.text = text;
        // The delimiters come back as tokens, so spaces and brackets are kept in the cell text,
        // and "&" and backslash can be recognized.
        tokenizer = new StringTokenizer(this.text, " &{}()[]\\\n", true);
        parseTokens(tokenizer);
    }

    @Override
    public final void prepare() {}

    @Override
    public final boolean hasChildren() {
        return false;
    }

    @Override
    public final boolean isGroup() {
        return false;
    }

    // ── Fields ──────────────────────────────────────────────────────

    StringTokenizer tokenizer;
    FormulaBox context;

    /** Lines of cells, each line is a Vector of TextElements */
    private Vector lines;
    /** Lines in reverse order, used for layout and drawing */
    private Vector rows;

    /**
     * Parallel layout vectors hold Double values, indexed by column (widths, offsets) or by row in
     * rows order (ascents, descents, baselines).
     */
    private Vector columnWidths;
    private Vector columnOffsets;
    private Vector rowAscents;
    private Vector rowDescents;
    private Vector rowBaselines;
    /**
     * Integer alignment codes per column, read by draw.
     */
    Vector alignments;

    private double verticalShift;

    /**
     * Sets text without parsing it, so rows stay empty and draw paints nothing until setText runs.
     */
    public EditableElement() {
        new Vector();
        this.lines = new Vector();
        this.rows = new Vector();
        this.columnWidths = new Vector();
        this.columnOffsets = new Vector();
        this.rowAscents = new Vector();
        this.rowDescents = new Vector();
        this.rowBaselines = new Vector();
        this.alignments = new Vector();
        this.verticalShift = 0.0;
        this.text = " ";
    }
}
