/*
 * Lets the user edit a text label directly on the canvas. A mouse press places the caret and the
 * anchor, and key events insert or delete characters. drawLabel paints the box, the selection
 * fill, the text and the cursor. Edits change only the local text and the element caption until
 * Enter, Escape or clearSelection calls commitText, which pushes the text into the EditableText
 * algorithm and the TextElement. A caret of -1 means no edit is in progress, and only then does
 * drawLabel reload the text from the algorithm. The font metrics, ascent and descent come from the
 * last paint, so indexAtX, insertChar and hitTest rely on drawLabel having run at least once.
 */
package de.telnetec.ports;

import de.telnetec.math.Vector2;

import app.ui.ColorUtil;

import de.telnetec.algorithms.EditableText;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TextElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyEvent;

/** A text label that can be edited in place.
 * @see de.telnetec.algorithms.EditableText
 */
public final class EditableTextPort extends TextLabelPort {

    /**
     * Allowed pixel width of the text. It is recomputed at each paint and reset by insertChar,
     * which rejects a character that would make the text wider than this.
     */
    private int textWidth = 350;
    private String text = "";

    /**
     * Caret and anchor are character indexes from 0 to text.length(), with -1 meaning not editing;
     * when they differ, the characters between the smaller and the larger form the selection.
     */
    private int caret = -1;
    private int anchor = -1;

    /**
     * Set by drawLabel and null until the first paint.
     */
    private FontMetrics metrics;

    /**
     * Set after a dead '^' has already been inserted, so the matching '^' that then arrives as a
     * typed key is swallowed instead of inserted a second time.
     */
    private boolean deadKeyPending = false;

    /** the screen position of the label: where its text starts */
    private final Vector2 labelPos = new Vector2();
    /** where the text is drawn, taken from labelPos at each paint */
    private int startX;
    private int startY;
    /** ascent and descent of the font of the last paint */
    private int easc;
    private int edesc;

    public EditableTextPort(PGElement e, ViewPort parent) {
        super(e, parent);
        // The position is mapped once here so hitTest has a location before any paint.
        parent.mapPosition(((TextElement) element).position, labelPos);

        setText(((TextElement) element).text);
    }

    @Override
    public final void drawLabel(Graphics2D g) {
        // The position is remapped at every paint so the label follows view changes; startY is the
        // text baseline, not the top of the box.
        drawingView.mapPosition(((TextElement) element).position, labelPos);
        startX = (int) labelPos.x;
        startY = (int) labelPos.y;
        // Reloading only when not editing keeps typed but uncommitted characters from being
        // replaced by the algorithm's text.
        if(caret == -1) {
            setText(((EditableText)element.algorithm).getText());
        }
        Color c = getBackgroundColor();
        Color backColor;

        // light background: half-transparent selection color, otherwise half-transparent white
        if(c.getRed() > 200 && c.getGreen() > 200 && c.getBlue() > 200) {
            Color selColor = getSelectionColor();
            // Dividing each channel by 255F selects the float constructor, so 0.5F is an alpha of
            // one half; this colour is used for both the selection fill and the cursor line.
            backColor = new Color(selColor.getRed()/255F, selColor.getGreen()/255F, selColor.getBlue()/255F, 0.5F);
        } else {
            backColor = new Color(Color.white.getRed()/255F, Color.white.getGreen()/255F, Color.white.getBlue()/255F, 0.5F);
        }
        ColorInfo app = element.getAppearance() ;

        // When the appearance names a palette index, the inner border uses that palette colour
        // darkened; otherwise it uses the appearance's own colour; both get the appearance alpha.
        Color edg = (app.colorIndex>=0) ?
            ColorUtil.withAlpha(drawing.getBackgroundSettings().colorAt(app.colorIndex, 1).darker(), app.getAlpha()) :
            ColorUtil.withAlpha(app.getColor(), app.getAlpha()) ;

        TextElement te = (TextElement) element;

        textWidth = Math.max(cachedWidth, te.getTextWidth());

        // make sure the caret isn't past the end of the text
        caret = Math.min(caret, text.length());

        int fontsize = te.appearance.getFontSize();
        // PLAIN is 0 and BOLD and ITALIC are separate bits, so adding both gives bold italic (1 +
        // 2 = 3).
        int fontstyle = Font.PLAIN;
        if (te.appearance.isBold())
            fontstyle+=Font.BOLD;
        if (te.appearance.isItalic())
            fontstyle+=Font.ITALIC;
        g.setFont(new Font(te.appearance.getFontName(),fontstyle,fontsize));
        metrics = g.getFontMetrics();
        // The box is as wide as the larger of the measured text and the element's own text width,
        // so a short or empty text still gets a box of the configured width.
        textWidth = Math.max(metrics.stringWidth(text),te.getTextWidth());
        // Ascent and descent are kept for hitTest between paints; every box is measured from
        // startY - easc because startY is the baseline.
        easc = metrics.getAscent();
        edesc = metrics.getDescent();

        if(isSelected()) {
            // highlight frame around the selected element
            g.setColor(drawing.background.getHighlightColor());
            // Two rectangles one pixel apart give a two-pixel highlight frame just outside the
            // background box.
            g.drawRect(startX - 4, startY - easc - 4, textWidth + 8,
                    (easc + edesc) + 7);
            g.drawRect(startX - 5, startY - easc - 5, textWidth + 10,
                    (easc + edesc) + 9);

        }

        // background box
        g.setColor(c);
        // With ascent 12 and descent 3, the box starts 15 pixels above the baseline, is 20 pixels
        // high, and extends 3 pixels left of the text.
        g.fillRect(startX - 3, startY - easc - 3, textWidth + 6, easc + edesc + 5);

        // solid selection border box
        g.setColor(getSelectionColor());
        g.drawRect(startX - 3, startY - easc - 3, textWidth + 6, easc + edesc + 5);

        // inner border box
        g.setColor(edg);
        // One pixel inside the selection-coloured border.
        g.drawRect(startX - 2, startY - easc - 2, textWidth + 4, easc + edesc + 3);

        // coloring for selected letters
        if (anchor != -1 && caret != -1 && anchor != caret) {
            g.setColor(backColor);

            // start and end are the pixel offsets of the smaller and larger selection ends; for
            // "abc" with anchor 1 and caret 3, the fill runs from the width of "a" to the width of
            // "abc".
            int start = 0;
            int end = 0;
            if (anchor < caret) {
                start = metrics.stringWidth(text.substring(0, anchor));
                end = metrics.stringWidth(text.substring(0, caret));
            }
            if (anchor > caret) {
                start = metrics.stringWidth(text.substring(0, caret));
                end = metrics.stringWidth(text.substring(0, anchor));
            }
            g.fillRect(startX + start, startY - easc, end - start, easc + edesc);
        }

        // text
        g.setColor(getTextColor());
        g.drawString(text, startX, startY);

        // cursor
        if (caret >= 0 && anchor == caret) {
            // Drawn only when there is no selection, as a vertical line at the caret's pixel
            // offset reaching from the descent below the baseline to the ascent above it.
            g.setColor(backColor);
            int cp = metrics.stringWidth(text.substring(0, caret));
            g.drawLine(startX + cp, startY + edesc, startX + cp, startY - easc);
        }

        // Restores the shared default font so later painting does not inherit the label font.
        g.setFont(FontSet.defaultFont);
    }

    @Override
    public final void onPress(Point p) {
        // The press x is made relative to the text start. Drag and release move only the anchor,
        // so the caret stays at the press point as the fixed end of the selection.
        caret = indexAtX((int)(p.getX()-startX));
        anchor = caret;
    }
    @Override
    public final void onDrag(Point p) {
        anchor = indexAtX((int)(p.getX()-startX));
    }
    @Override
    public final void onRelease(Point p) {
        anchor = indexAtX((int)(p.getX()-startX));
    }

    /**
     * The only method that writes the text back to the algorithm and the element; Enter, Escape
     * and clearSelection reach it.
     */
    private void commitText(String text) {
        ((EditableText)element.algorithm).setTextAndUpdate(text);
        ((TextElement)element).text = text;
        ((TextElement)element).setCaption(text);
    }

    /**
     * Changes only the local copy and the visible caption; the algorithm keeps its old text until
     * commitText.
     */
    private void setText(String text) {
        this.text = text;
        ((TextElement)element).setCaption(this.text);
    }

    public final void handleDeadKey(KeyEvent e) {
        // Any earlier pending flag is cleared. Only a dead '^' is handled: it is inserted at once
        // and marked pending, so handleKeyTyped drops the next '^'.
        deadKeyPending = false;

        if(e.getKeyChar() == '^') {
            insertChar('^'); //  use the accent as normal char
            deadKeyPending = true;
        }
    }

    public final void handleKeyTyped(KeyEvent e) {
        if(e.getKeyChar() == '^' && deadKeyPending) { // ignore a dead key - occurs when a key was hit after the composed one
            deadKeyPending = false;
            return;
        } else {
            // Action keys such as the arrows are left to handleKeyPressed; every other typed
            // character passes through insertChar's filter.
            if(!e.isActionKey()) {
                insertChar(e.getKeyChar());
            }
        }
    }

    public final void handleKeyPressed(KeyEvent e) {
        switch(e.getKeyCode()) {
            // select left @ shift
            // move cursor left
            case KeyEvent.VK_LEFT:
                // Without shift, a selection collapses to its left end instead of moving; with no
                // selection, the caret steps one left and stops at 0. With shift, only the anchor
                // moves, so the caret stays as the fixed end.
                if (!e.isShiftDown()) {
                    if (anchor < caret) {
                        caret = anchor;
                    } else if (anchor > caret) {
                        anchor = caret;
                    } else if (caret > 0) {
                        caret--;
                    }
                    anchor = caret;
                } else {
                    if  (anchor > 0) {
                        anchor--;
                    }
                }
                break;
            // select right @ shift
            // move cursor right
            case KeyEvent.VK_RIGHT:
                // Mirrors the left case: collapse to the right end or step right, stopping at
                // text.length().
                if (!e.isShiftDown()) {
                    if (anchor > caret) {
                        caret = anchor;
                    } else if (anchor < caret) {
                        anchor = caret;
                    } else if (caret < text.length()) {
                        caret++;
                    }
                    anchor = caret;
                } else {
                    if  (anchor < text.length()) {
                        anchor++;
                    }
                }
                break;
            // Both keys act alike. A selection is removed and the caret lands on its start;
            // otherwise the character before the caret is removed, e.g. "abc" with caret 2 becomes
            // "ac" with caret 1. At caret 0 with no selection nothing changes.
            case KeyEvent.VK_DELETE:
            case KeyEvent.VK_BACK_SPACE:
                // entry is selected
                if (anchor > caret) {
                    setText(text.substring(0, caret) + text.substring(anchor));
                } else if (anchor < caret) {
                    setText(text.substring(0, anchor) + text.substring(caret));
                    caret = anchor;
                } else if (caret > 0) {
                    // del at 'normal' cursor
                    setText(text.substring(0, caret - 1) + text.substring(caret));
                    caret = caret - 1;
                }
                anchor = caret;
                break;
            // Both keys end editing and commit; caret -1 lets drawLabel reload from the algorithm
            // again.
            case KeyEvent.VK_ESCAPE:
            case KeyEvent.VK_ENTER:
                caret = -1;
                commitText(text);
                break;
        }
    }

    private void insertChar(char c) {
        // check for the text length
        textWidth = ((TextElement) element).getTextWidth();

        char key = c;
        // Vowels with a circumflex are stored as the plain vowel of the same case.
        switch (key) {
            case '\u00e2':
                key = 'a';
                break; // small a - circumflex
            case '\u00c2':
                key = 'A';
                break;
            case '\u00ea':
                key = 'e';
                break; // small e - circumflex
            case '\u00ca':
                key = 'E';
                break;
            case '\u00ee':
                key = 'i';
                break; // small i - circumflex
            case '\u00ce':
                key = 'I';
                break;
            case '\u00f4':
                key = 'o';
                break; // small o - circumflex
            case '\u00d4':
                key = 'O';
                break;
            case '\u00fb':
                key = 'u';
                break; // small u - circumflex
            case '\u00db':
                key = 'U';
                break;
        }

        // check for allowed characters
        boolean letternumber = false;
        // Accepted are ASCII letters and digits, two Greek code ranges and the punctuation listed
        // below; any other character returns without a change.
        if ((key >= 'a' && key <= 'z') || (key >= 'A' && key <= 'Z') ||
                    (key >= '0' && key <= '9') || (key >='\u03B0' && key <= '\u03C9') ||
                    (key >= '\u0390' && key <= '\u03A9'))
                    letternumber = true;

        // other allowed characters
        switch (key) {
            case '\'':letternumber = true;break;
            case '(': letternumber = true;break;
            case ')': letternumber = true;break;
            case '[': letternumber = true;break;
            case ']': letternumber = true;break;
            case '{': letternumber = true;break;
            case '}': letternumber = true;break;
            case '!': letternumber = true;break;
            case '%': letternumber = true;break;
            case '&': letternumber = true;break;
            case '/': letternumber = true;break;
            case '=': letternumber = true;break;
            case ':': letternumber = true;break;
            case '*': letternumber = true;break;
            case '+': letternumber = true;break;
            case '#': letternumber = true;break;
            case ',': letternumber = true;break;
            case '-': letternumber = true;break;
            case '<': letternumber = true;break;
            case '>': letternumber = true;break;
            case '^': letternumber = true;break;
            case '\u00b0': letternumber = true;break; // degree °
            case ';': letternumber = true;break;
            case '_': letternumber = true;break;
            case '.': letternumber = true;break;
            case '"': letternumber = true;break;
            case ' ': letternumber = true;break;
        }

        if (!letternumber)
            return;

        // The old text, caret and anchor are saved so an insertion that turns out too wide can be
        // rolled back as a whole.
        int backupCaret = caret;
        int backupAnchor = anchor;
        String backupText = text;

        // entry is selected
        if (anchor > caret) {
            // Typing over a selection replaces it, and the caret ends just after the new character
            // in both directions.
            setText(text.substring(0, caret) + key + text.substring(anchor));
            caret++;
        } else if (anchor < caret) {
            setText(text.substring(0, anchor) + key + text.substring(caret));
            caret = anchor+1;
        } else if (anchor == caret){
            // insert char at cursor
            setText(text.substring(0, caret) + key + text.substring(caret));
            caret++;
        }
        anchor = caret;

        // undo the insertion if the text gets wider than allowed
        if  (metrics.stringWidth(text) > textWidth) {
            // Example: with a limit of 100 pixels, a 98-pixel text and a character that makes it
            // 104 pixels, text, caret and anchor return to their saved values.
            setText(backupText);
            caret = backupCaret;
            anchor = backupAnchor;
        }
    }

    /**
     * Finds the first boundary whose prefix is wider than pos, then returns the nearer of it and
     * the boundary before; ties go to the later one. With prefix widths 0, 8 and 16 and pos 11, i
     * is 2 and the distances are 3 and 5, so 1 is returned. A negative pos gives 0, and a pos past
     * the whole text gives text.length().
     */
    private int indexAtX(int pos) {
        String t = text;

        for (int i=0; i<=t.length(); i++) {
            if ((metrics.stringWidth(t.substring(0, i)) > pos)) {
                // pick the nearer of the two neighbouring character boundaries
                if (i > 0 && -(metrics.stringWidth(t.substring(0, i-1))-pos) < (metrics.stringWidth(t.substring(0, i))-pos))
                    return i-1;
                else
                    return i;
            }
        }

        return t.length();
    }

    @Override
    public final boolean hitTest(int x, int y, boolean toggle) {
        TextElement te = (TextElement) element;
        // Uses the paint's width rule without the measured string. For a positive width, the point
        // must be at or right of the label x and less than w + 3 beyond it. Vertically, it must
        // lie within 3 pixels of the ascent above and the descent below the baseline, using the
        // metrics of the last paint.
        int w = Math.max(cachedWidth, te.getTextWidth());
        if (Math.abs(x - labelPos.x) < Math.abs(w + 3)
            && (x - labelPos.x) * w >= 0 && y - labelPos.y - 3 < edesc && labelPos.y - y - 3 < easc)
        return true;
        else
        return false;
    }
    public final void clearSelection() {
        // Ends editing like Enter, also clears the anchor, then commits the current text.
        caret = -1;
        anchor = -1;
        commitText(text);
    }
}
