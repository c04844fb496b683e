/*
 * Collects a frame's drawing calls as typed command objects, in call order, and later replays them
 * through a PortDelegate onto a Graphics2D. Every recording method goes through one small helper
 * per command class, and each helper first asks takeCached for the next leftover command of the
 * previous frame before it creates a new one. Recycling therefore works only while a frame repeats
 * the previous frame's call sequence. Between frames the caller calls swapBuffers (directly or
 * through flush, reset or appendBuffer), which turns the recorded list into the reuse pool; clear
 * releases whatever the pool still holds. The normal, point size, scale and the pending arrow
 * placement are also kept in fields, so later calls can read them without scanning the commands.
 */
package de.telnetec.api;

import app.ui.ConsoleOutput;
import app.ui.SharedErrorLog;

import de.telnetec.geometry.formula.FormulaList;
import de.telnetec.math.ImageMap;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.ArrowCommand;
import de.telnetec.ports.AttributeKey;
import de.telnetec.ports.AttributeSpec;
import de.telnetec.ports.BezierCommand;
import de.telnetec.ports.FlowSettings;
import de.telnetec.ports.FloatArrayCommand;
import de.telnetec.ports.GradientLineCommand;
import de.telnetec.ports.ImageCommand;
import de.telnetec.ports.ImageLineCommand;
import de.telnetec.ports.LabelCommand;
import de.telnetec.ports.LineSegmentCommand;
import de.telnetec.ports.LineStyle;
import de.telnetec.ports.ListCommand;
import de.telnetec.ports.DoubleStroke;
import de.telnetec.ports.PairCommand;
import de.telnetec.ports.PatternLineCommand;
import de.telnetec.ports.PatternStyle;
import de.telnetec.ports.PointCommand;
import de.telnetec.ports.PortCommand;
import de.telnetec.ports.PortDelegate;
import de.telnetec.ports.ProjectionCommand;
import de.telnetec.ports.ProjectionContext;
import de.telnetec.ports.ScriptLoader;
import de.telnetec.ports.ActionOp;
import de.telnetec.ports.StyleOptions;
import de.telnetec.ports.StyledLabelCommand;
import de.telnetec.ports.StyledLineCommand;
import de.telnetec.ports.TextCommand;
import de.telnetec.ports.TextureQuadCommand;
import de.telnetec.ports.TriangleCommand;
import de.telnetec.ports.ValuePairCommand;
import de.telnetec.ports.VecCommand;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Records drawing operations as a list of commands that can be replayed onto a Graphics2D. Two
 * lists are kept: commands collects the current frame, and reusable holds the previous frame's
 * commands. Each add method first tries to refill a cached command of the same type code (and of
 * the same class, where classes share a code) in place, so a frame that issues the same sequence of
 * operations as the last one creates no new command objects.
 */
public final class DrawBuffer {
    private static final SharedErrorLog logger;
    private CommandList commands;
    private CommandList reusable;
    /**
     * Counts buffer swaps. It only goes up, by one for each swapBuffers call, including the calls
     * made through flush, reset and appendBuffer.
     */
    private int generation;
    /**
     * Holds the last normal passed to setNormal and starts as (0, 0, 1). setNormal updates it in
     * place through set, so the field always keeps its own Vec object.
     */
    private Vec normal;
    /**
     * Mirrors the size last passed to setPointSize (default 12) for getPointSize. The size used in
     * painting is the one recorded as op 304.
     */
    private double pointSize;
    /**
     * Mirrors the scale last passed to setScale (default 1) for getScale. The recorded op 302
     * carries the value used in painting.
     */
    private double scale;

    public DrawBuffer() {
        this.commands = new CommandList();
        this.reusable = new CommandList();
        this.normal = new Vec(0.0, 0.0, 1.0);
        this.pointSize = 12;
        this.scale = 1;
    }

    // Reuses the next command of the previous frame if it has the requested type;
    // otherwise the remaining cached commands are released.
    private PortCommand takeCached(int type) {
        // With no pool, or an empty one, there is nothing to reuse, and the caller builds a fresh
        // command.
        if (this.reusable == null || this.reusable.head == null) {
            return null;
        }
        // Matching is by position: the n-th call of a frame is compared with the first command
        // still in the pool, which is the n-th command of the previous frame as long as every
        // earlier call matched.
        PortCommand cached = this.reusable.head();
        if (cached.getType() == type) {
            return cached;
        }
        // On a mismatch, this command and every command behind it in the pool are released. From
        // then until the next swap, takeCached returns null and every call builds a fresh command.
        // Example: last frame recorded 104, 200, 201 and this frame records 104, 201. The 104 is
        // reused, the 201 meets the pooled 200, and both 200 and 201 are released.
        cached.release();
        DrawBuffer.releaseCommands(this.reusable);
        return null;
    }

    // As takeCached(type), but a cached command of another class is released like a type mismatch.
    private PortCommand takeCached(int type, Class<?> kind) {
        // Code 700 is shared by LineSegment, ImageLine, TextureQuad and Bezier commands, and code
        // 29 by PatternLine and Projection commands. Matching by code alone could hand back an
        // object of the wrong class and fail the caller's cast, so a class mismatch is treated
        // like a code mismatch, with the same release of the whole pool.
        PortCommand cached = this.takeCached(type);
        if (cached == null || kind.isInstance(cached)) {
            return cached;
        }
        cached.release();
        DrawBuffer.releaseCommands(this.reusable);
        return null;
    }

    public final void swapBuffers() {
        // First the pooled commands that the frame just recorded did not reuse are released. Then
        // the two list objects trade places: the recorded list becomes the pool, and the emptied
        // former pool receives the next frame. No list is allocated per frame.
        DrawBuffer.releaseCommands(this.reusable);
        CommandList old = this.reusable;
        this.reusable = this.commands;
        this.commands = old;
        ++this.generation;
    }

    private static void releaseCommands(CommandList list) {
        // The loop ends only because taking and releasing the head removes it from the list; the
        // loop itself never advances to the next command.
        while (list.head != null) {
            list.head().release();
        }
    }

    public final DrawBuffer copy() {
        // Deep-copies only the current frame's commands, through copyCommand, into a new buffer
        // with an empty pool. The normal, point size, scale and arrow placement of the copy are
        // the constructor defaults, not this buffer's values.
        DrawBuffer copy = new DrawBuffer();
        CommandList target = copy.commands;
        CommandList source = this.commands;
        PortCommand cmd = source.head;
        while (cmd != null) {
            target.append(cmd.copyCommand());
            cmd = cmd.next;
        }
        return copy;
    }

    public final void appendBuffer(DrawBuffer other) {
        // The swap makes this buffer's own commands the pool, so copyFrom can overwrite a cached
        // command of the same code and class instead of allocating one. Despite the name, commands
        // afterwards holds only copies of other's commands, in other's order; other is only read.
        this.swapBuffers();
        Iterator it = new CommandIterator(other.commands);
        while (it.hasNext()) {
            PortCommand src = (PortCommand)it.next();
            // Passing the source's class keeps a pooled LineSegmentCommand from being filled from
            // a BezierCommand, which shares code 700.
            PortCommand copy = this.takeCached(src.getType(), src.getClass());
            if (copy == null) {
                copy = src.copyCommand();
            } else {
                copy.copyFrom(src);
            }
            this.commands.append(copy);
        }
    }

    public final void drawLine(ConicCurve a, ConicCurve b) {
        // drawLine and the ConicCurve form of drawSegment record the same PairCommand class and
        // differ only in the code (400 or 401). A pooled 400 is therefore never reused for a 401.
        this.addPairOp(400, a, b);
    }

    private void addPairOp(int type, ConicCurve a, ConicCurve b) {
        // The cast holds because takeCached returns only a command of the requested code, and this
        // class creates codes 400 and 401 only as PairCommand.
        PairCommand cmd = (PairCommand)this.takeCached(type);
        if (cmd != null) {
            cmd.update(a, b);
        } else {
            cmd = PairCommand.create(type, a, b);
        }
        this.commands.append(cmd);
    }

    public final void drawSegment(ConicCurve a, ConicCurve b) {
        this.addPairOp(401, a, b);
    }

    public final void setNormal(Vec n) {
        // The normal goes into the frame as op 108 and is also kept for getNormal.
        this.addVecOp(108, n);
        this.normal.set(n);
    }

    public final void moveTo(double x, double y) {
        this.addRgbOp(109, x, y, 0);
    }

    public final void drawText(double x, double y, String text) {
        // On reuse, the position and the text are written by two separate calls; a fresh command
        // receives both at creation.
        TextCommand cmd = (TextCommand)this.takeCached(33);
        if (cmd != null) {
            cmd.update(x, y);
            cmd.setText(text);
        } else {
            cmd = TextCommand.create(x, y, text);
        }
        this.commands.append(cmd);
    }

    public final void addPoint(int type, double x, double y) {
        // The caller's type is stored as a value inside the command, while the cache code is
        // always 701. Points of different kinds therefore reuse one another's commands.
        ValuePairCommand cmd = (ValuePairCommand)this.takeCached(701);
        if (cmd != null) {
            cmd.update(type, x, y);
        } else {
            cmd = ValuePairCommand.create(type, x, y);
        }
        this.commands.append(cmd);
    }

    public final void drawPoint(Vec v, Drawable d) {
        PointCommand cmd;
        // Without an owning view, the point is recorded as a plain op 101 vector, the same op that
        // markPosition records for any shape other than LINE. With a view it becomes a
        // PointCommand with code 600 that keeps the view.
        if (d == null) {
            this.addVecOp(101, v);
            return;
        }
        PointCommand cached = (PointCommand)this.takeCached(600);
        if (cached != null) {
            cmd = cached;
            cached.update(v, d);
        } else {
            cmd = PointCommand.create(600, v, d);
        }
        this.commands.append(cmd);
    }

    public final void moveBy(Vec v, double a) {
        // normalize works on the caller's vector, so v is unit length after the call. Only its x
        // and y and the amount a are recorded, as op 112; rotateBy does the same with op 113.
        v.normalize();
        this.addRgbOp(112, v.xRe, v.yRe, a);
    }

    public final void rotateBy(Vec v, double a) {
        v.normalize();
        this.addRgbOp(113, v.xRe, v.yRe, a);
    }

    public final void setPoint3D(Vec v) {
        // Records the three coordinates as op 103.
        this.addVertex(v.xRe, v.yRe, v.zRe);
    }

    public final void addVertex(double r, double g, double b) {
        this.addRgbOp(103, r, g, b);
    }

    public final void addVertexFromFormula(FormulaList f) {
        Vec v = f.getPoint();
        if (v != null) {
            // A formula with no point (getPoint returns null) records nothing. The frame's
            // sequence then gets shorter, so pool matching for the calls after it can fail.
            this.addVertexVec(v);
        }
    }

    private void addVertexVec(Vec v) {
        // Records the coordinates as op 104, the pen-colour op. addVertex records op 103 instead,
        // although both take three doubles.
        this.setPenRgb(v.xRe, v.yRe, v.zRe);
    }

    public final void setPenColor(Color color) {
        int r = color.getRed();
        int g = color.getGreen();
        int b = color.getBlue();
        // Channels from 0 to 255 are scaled to 0..1; red 128, for example, becomes 128/255 ≈
        // 0.502. setFillColor (op 111), setSecondaryColor (105), setTertiaryColor (106) and
        // setQuaternaryColor (107) use the same scaling.
        this.setPenRgb((double)r / 255.0, (double)g / 255.0, (double)b / 255.0);
    }

    public final void setPenRgb(double r, double g, double b) {
        this.addRgbOp(104, r, g, b);
    }

    private void addVecOp(int type, Vec v) {
        // One VecCommand class carries the vector, three-value and six-value forms. A pooled
        // command of the right code is refilled through the update overload matching the form
        // being recorded.
        VecCommand cmd = (VecCommand)this.takeCached(type);
        if (cmd != null) {
            cmd.update(v);
        } else {
            cmd = VecCommand.create(type, v);
        }
        this.commands.append(cmd);
    }

    private void addRgbOp(int type, double r, double g, double b) {
        VecCommand cmd = (VecCommand)this.takeCached(type);
        if (cmd != null) {
            cmd.update(r, g, b);
        } else {
            cmd = VecCommand.create(type, r, g, b);
        }
        this.commands.append(cmd);
    }

    /**
     * Only addRect, addEllipse and addArc use this form, and they always pass 0 for the last two
     * values.
     */
    private void addRgbaOp(int type, double r, double g, double b, double a, double extra1, double extra2) {
        VecCommand cmd = (VecCommand)this.takeCached(type);
        if (cmd != null) {
            cmd.update(r, g, b, a, extra1, extra2);
        } else {
            cmd = VecCommand.create(type, r, g, b, a, extra1, extra2);
        }
        this.commands.append(cmd);
    }

    public final void moveToVec(Vec v) {
        this.addVecOp(100, v);
    }

    public final void lineToFormula(FormulaList f) {
        Vec v = f.getPoint();
        if (v != null) {
            this.lineToVec(v);
        }
    }

    public final void lineToVec(Vec v) {
        // Records op 105, the same op as setSecondaryRgb, with the vector's coordinates as the
        // three values.
        this.setSecondaryRgb(v.xRe, v.yRe, v.zRe);
    }

    public final void setFillColor(Color color) {
        int r = color.getRed();
        int g = color.getGreen();
        int b = color.getBlue();
        this.addRgbOp(111, (double)r / 255.0, (double)g / 255.0, (double)b / 255.0);
    }

    public final void setSecondaryColor(Color color) {
        int r = color.getRed();
        int g = color.getGreen();
        int b = color.getBlue();
        this.setSecondaryRgb((double)r / 255.0, (double)g / 255.0, (double)b / 255.0);
    }

    public final void setSecondaryRgb(double r, double g, double b) {
        this.addRgbOp(105, r, g, b);
    }

    public final void setTertiaryColor(Color color) {
        int r = color.getRed();
        int g = color.getGreen();
        int b = color.getBlue();
        this.addRgbOp(106, (double)r / 255.0, (double)g / 255.0, (double)b / 255.0);
    }

    public final void curveToFormula(FormulaList f) {
        Vec v = f.getPoint();
        if (v != null) {
            this.curveToVec(v);
        }
    }

    public final void curveToVec(Vec v) {
        // Records op 107, the same op as setQuaternaryRgb.
        this.setQuaternaryRgb(v.xRe, v.yRe, v.zRe);
    }

    public final void setQuaternaryColor(Color color) {
        int r = color.getRed();
        int g = color.getGreen();
        int b = color.getBlue();
        this.setQuaternaryRgb((double)r / 255.0, (double)g / 255.0, (double)b / 255.0);
    }

    public final void setQuaternaryRgb(double r, double g, double b) {
        this.addRgbOp(107, r, g, b);
    }

    public final void addPointAllAttributes(Vec v) {
        // Records three commands with the same coordinates, in the order 105, 107, 104. The next
        // frame must repeat that order for all three to be reused.
        this.lineToVec(v);
        this.curveToVec(v);
        this.addVertexVec(v);
    }

    public final void closePath() {
        this.addSimpleOp(200);
    }

    private void addSimpleOp(int type) {
        // An ActionOp carries no data, so a reused one needs no update.
        ActionOp cmd = (ActionOp)this.takeCached(type);
        if (cmd == null) {
            cmd = ActionOp.obtain(type);
        }
        this.commands.append(cmd);
    }

    public final void beginPath() {
        this.addSimpleOp(202);
    }

    public final void endAndClose() {
        // Records two commands, 203 and then 200; both must recur in this order next frame to be
        // reused.
        this.addSimpleOp(203);
        this.addSimpleOp(200);
    }

    public final void fillPath() {
        this.addSimpleOp(201);
    }

    public final void setAlpha(double a) {
        this.addValueOp(300, a);
    }

    public final void setMiterLimit(double limit) {
        this.addValueOp(309, limit);
    }

    private void addValueOp(int type, double value) {
        // Each of these ops holds one double: 300 alpha, 301 dashed, 302 scale, 303 spacing, 304
        // point size, 305 line width, 306 filled, 307 opacity, 309 miter limit, 703 reset.
        DoubleStroke cmd = (DoubleStroke)this.takeCached(type);
        if (cmd != null) {
            cmd.setValue(value);
        } else {
            cmd = DoubleStroke.obtain(type, value);
        }
        this.commands.append(cmd);
    }

    public final void setDashed(boolean d) {
        // fromBoolean converts the flag into the double the command holds.
        this.addValueOp(301, DoubleStroke.fromBoolean(d));
    }

    public final void drawLabel(String text, double x, double y, int align) {
        LabelCommand cmd = (LabelCommand)this.takeCached(15);
        if (cmd != null) {
            cmd.update(text, x, y, align);
        } else {
            cmd = LabelCommand.create(text, x, y, align);
        }
        this.commands.append(cmd);
    }

    public final void drawRotatedLabel(String text, double x, double y, int align, double size, boolean bold, boolean italic, String fontName) {
        // Records two commands: the size as op 304, which also updates pointSize, and then the
        // styled label.
        this.setPointSize(size);
        this.drawStyledLabel(text, x, y, align, bold, italic, fontName);
    }

    public final void drawStyledLabel(String text, double x, double y, int align, boolean bold, boolean italic, String fontName) {
        StyledLabelCommand cmd = (StyledLabelCommand)this.takeCached(17);
        if (cmd != null) {
            cmd.update(text, x, y, align, bold, italic, fontName);
        } else {
            cmd = StyledLabelCommand.create(text, x, y, align, bold, italic, fontName);
        }
        this.commands.append(cmd);
    }

    public final void addRect(double x, double y, double w, double h) {
        // The values are stored in the order x, w, y, h, not x, y, w, h. For example, addRect(10,
        // 20, 30, 40) records 10, 30, 20, 40, 0, 0. addEllipse (27) and addArc (110) use the same
        // order.
        this.addRgbaOp(25, x, w, y, h, 0, 0);
    }

    public final void addEllipse(double x, double y, double w, double h) {
        this.addRgbaOp(27, x, w, y, h, 0, 0);
    }

    public final void addArc(double x, double y, double w, double h) {
        this.addRgbaOp(110, x, w, y, h, 0, 0);
    }

    public final void addLineSegment(Vec a, Vec b, boolean dirty, Drawable d) {
        // Uses the class check because code 700 is shared with the image-line, texture-quad and
        // Bezier commands.
        LineSegmentCommand cmd = (LineSegmentCommand)this.takeCached(700, LineSegmentCommand.class);
        if (cmd != null) {
            cmd.update(a, b, dirty, d);
        } else {
            cmd = LineSegmentCommand.create(a, b, dirty, d);
        }
        this.commands.append(cmd);
    }

    public final void addImageLine(Vec a, Vec b, boolean dirty, Drawable d, BufferedImage img, float alpha, int rotation) {
        ImageLineCommand cmd = (ImageLineCommand)this.takeCached(700, ImageLineCommand.class);
        if (cmd != null) {
            cmd.update(a, b, dirty, d, img, alpha, rotation);
        } else {
            cmd = ImageLineCommand.create(a, b, dirty, d, img, alpha, rotation);
        }
        this.commands.append(cmd);
    }

    public final void addTextureQuad(ConsoleOutput output, Vec a, Vec b, boolean flag) {
        TextureQuadCommand cmd = (TextureQuadCommand)this.takeCached(700, TextureQuadCommand.class);
        if (cmd != null) {
            cmd.update(output, a, b, flag);
        } else {
            cmd = TextureQuadCommand.create(output, a, b, flag);
        }
        this.commands.append(cmd);
    }

    public final void addTriangle(Vec a, Vec b, Vec c) {
        TriangleCommand cmd = (TriangleCommand)this.takeCached(23);
        if (cmd != null) {
            cmd.update(a, b, c);
        } else {
            cmd = TriangleCommand.create(a, b, c);
        }
        this.commands.append(cmd);
    }

    public final void addPairSegment(ViewSettings settings, ViewSettings other) {
        // Records a segment between the two point positions, with dirty false and no owning view.
        this.addLineSegment(settings.point.position, other.point.position, false, null);
    }

    public final void addPolygon(Vec[] pts, int count) {
        // Polygon (6), polyline (44) and polygon range (40) all use ListCommand but with separate
        // codes, so each is pooled only against itself.
        ListCommand cmd = (ListCommand)this.takeCached(6);
        if (cmd != null) {
            cmd.update(pts, count);
        } else {
            cmd = ListCommand.create(6, pts, count);
        }
        this.commands.append(cmd);
    }

    public final void addPolyline(Vec[] pts, int count) {
        ListCommand cmd = (ListCommand)this.takeCached(44);
        if (cmd != null) {
            cmd.update(pts, count);
        } else {
            cmd = ListCommand.create(44, pts, count);
        }
        this.commands.append(cmd);
    }

    public final void addPolygonRange(Vec[] pts, int from, int to) {
        ListCommand cmd = (ListCommand)this.takeCached(40);
        if (cmd != null) {
            cmd.update(pts, from, to);
        } else {
            cmd = ListCommand.create(40, pts, from, to);
        }
        this.commands.append(cmd);
    }

    public final void fillShape(Shape shape) {
        // Fill (41), stroke (42) and clip (43, with its rule) each record the shape under their
        // own code.
        AttributeKey cmd = (AttributeKey)this.takeCached(41);
        if (cmd != null) {
            cmd.update(shape);
        } else {
            cmd = AttributeKey.create(41, shape);
        }
        this.commands.append(cmd);
    }

    public final void strokeShape(Shape shape) {
        AttributeKey cmd = (AttributeKey)this.takeCached(42);
        if (cmd != null) {
            cmd.update(shape);
        } else {
            cmd = AttributeKey.create(42, shape);
        }
        this.commands.append(cmd);
    }

    public final void clipShape(Shape shape, int rule) {
        AttributeKey cmd = (AttributeKey)this.takeCached(43);
        if (cmd != null) {
            cmd.update(shape, rule);
        } else {
            cmd = AttributeKey.create(43, shape, rule);
        }
        this.commands.append(cmd);
    }

    public final double getPointSize() {
        return this.pointSize;
    }

    public final void setPointSize(double size) {
        // Updates the mirror field as well as recording op 304, so getPointSize reflects the last
        // recorded size even before anything is painted.
        this.pointSize = size;
        this.addValueOp(304, size);
    }

    public final void setSpacing(double spacing) {
        this.addValueOp(303, spacing);
    }

    public final double getScale() {
        return this.scale;
    }

    public final void setScale(double scale) {
        this.scale = scale;
        this.addValueOp(302, scale);
    }

    public final void addPointFromD(ViewSettings settings) {
        // The position is recorded as op 100, the same op as moveToVec.
        this.addVecOp(100, settings.point.position);
    }

    public final void addMarkerA(Vec vec, ConsoleOutput output) {
        // The three markers differ only in their code: A is 501, B is 500 and C is 502.
        this.addMarkerOp(501, vec, output);
    }

    private void addMarkerOp(int type, Vec vec, ConsoleOutput output) {
        AttributeSpec cmd = (AttributeSpec)this.takeCached(type);
        if (cmd != null) {
            cmd.update(vec, output);
        } else {
            cmd = AttributeSpec.create(type, vec, output);
        }
        this.commands.append(cmd);
    }

    public final void addMarkerB(Vec vec, ConsoleOutput output) {
        this.addMarkerOp(500, vec, output);
    }

    public final void renderTo(PortDelegate delegate, Graphics2D g) {
        // The font is saved and put back at the end, so whatever font the replay leaves on g does
        // not outlast the call. The origin is reset to Vec.ORIGIN, and saveState and restoreState
        // bracket the replay. replayTo does none of this.
        Font originalFont = g.getFont();
        delegate.setOrigin(Vec.ORIGIN);
        delegate.saveState(g);
        this.commands.replay(delegate, g);
        delegate.restoreState(g);
        g.setFont(originalFont);
    }

    public final void drawImageAt(Vec vec, BufferedImage img, ImageMap map) {
        // The three image methods all use code 28 and one ImageCommand class, so they reuse each
        // other's pooled commands. They differ only in the position and the mode value passed: 1
        // here, 3 in drawImage with Vec.DEFAULT_POSITION, and 2 in drawImageScaled.
        ImageCommand cmd = (ImageCommand)this.takeCached(28);
        if (cmd != null) {
            cmd.update(vec, img, 1, map);
        } else {
            cmd = ImageCommand.create(vec, img, 1, map);
        }
        this.commands.append(cmd);
    }

    public final void drawImage(BufferedImage img, ImageMap map) {
        ImageCommand cmd = (ImageCommand)this.takeCached(28);
        if (cmd != null) {
            cmd.update(Vec.DEFAULT_POSITION, img, 3, map);
        } else {
            cmd = ImageCommand.create(Vec.DEFAULT_POSITION, img, 3, map);
        }
        this.commands.append(cmd);
    }

    public final void drawImageScaled(Vec vec, BufferedImage img, ImageMap map) {
        ImageCommand cmd = (ImageCommand)this.takeCached(28);
        if (cmd != null) {
            cmd.update(vec, img, 2, map);
        } else {
            cmd = ImageCommand.create(vec, img, 2, map);
        }
        this.commands.append(cmd);
    }

    public final void addStyledLine(Vec a, Vec b, LineStyle style, int width, StyleOptions options) {
        StyledLineCommand cmd = (StyledLineCommand)this.takeCached(35);
        if (cmd != null) {
            cmd.update(a, b, style, width, options);
        } else {
            cmd = StyledLineCommand.create(a, b, style, width, options);
        }
        this.commands.append(cmd);
    }

    public final void addGradientLine(Vec a, Vec b, LineStyle style, int width, int direction, int offset, int range) {
        GradientLineCommand cmd = (GradientLineCommand)this.takeCached(36);
        if (cmd != null) {
            cmd.update(a, b, style, width, direction, offset, range);
        } else {
            cmd = GradientLineCommand.create(a, b, style, width, direction, offset, range);
        }
        this.commands.append(cmd);
    }

    public final void addPatternLine(Vec a, Vec b, PatternStyle style, int width, int pattern) {
        // Uses the class check because code 29 is shared with ProjectionCommand, recorded by
        // addAnnotation.
        PatternLineCommand cmd = (PatternLineCommand)this.takeCached(29, PatternLineCommand.class);
        if (cmd != null) {
            cmd.update(a, b, style, width, pattern);
        } else {
            cmd = PatternLineCommand.create(a, b, style, width, pattern);
        }
        this.commands.append(cmd);
    }

    public final void addAnnotation(ProjectionContext ctx, FlowSettings settings) {
        ProjectionCommand cmd = (ProjectionCommand)this.takeCached(29, ProjectionCommand.class);
        if (cmd != null) {
            cmd.update(ctx, settings);
        } else {
            cmd = ProjectionCommand.create(ctx, settings);
        }
        this.commands.append(cmd);
    }

    public final void replayTo(PortDelegate delegate, Graphics2D graphics) {
        this.commands.replay(delegate, graphics);
    }

    public final Vec getNormal() {
        // Returns the field itself, not a copy. Changing the returned object changes what later
        // getNormal calls see, but not the op 108 already recorded.
        return this.normal;
    }

    @Override
    public final String toString() {
        return "Drawbuffer: " + this.commands;
    }

    public final void setHighlighted(boolean flag) {
        // setHighlighted and setLineWidth both record op 305: true becomes a width of 5 and false
        // a width of 0.
        this.addValueOp(305, flag ? 5 : 0);
    }

    public final void setLineWidth(double width) {
        this.addValueOp(305, width);
    }

    public final void setOpacity(double value) {
        this.addValueOp(307, value);
    }

    public final void setDashPattern(float[] dashes) {
        // Null is accepted here; drawPatternedSegment uses it to clear the dashes after its
        // segment.
        FloatArrayCommand cmd = (FloatArrayCommand)this.takeCached(308);
        if (cmd != null) {
            cmd.update(dashes);
        } else {
            cmd = FloatArrayCommand.create(308, dashes);
        }
        this.commands.append(cmd);
    }

    public final void setFilled(boolean filled) {
        this.addValueOp(306, DoubleStroke.fromBoolean(filled));
    }

    public final void addMarkerC(Vec vec, ConsoleOutput output) {
        this.addMarkerOp(502, vec, output);
    }

    public final void addBezier(Vec a, Vec b, Vec c, double radius) {
        // Uses the class check because code 700 is shared with the segment, image-line and
        // texture-quad commands.
        BezierCommand cmd = (BezierCommand)this.takeCached(700, BezierCommand.class);
        if (cmd != null) {
            cmd.update(a, b, c, radius);
        } else {
            cmd = BezierCommand.create(a, b, c, radius);
        }
        this.commands.append(cmd);
    }

    public final void addResetOp() {
        this.addValueOp(703, 0);
    }

    public final void addList(ArrayList values) {
        // Records the list under code 800 as a ScriptLoader command.
        ScriptLoader cmd = (ScriptLoader)this.takeCached(800);
        if (cmd != null) {
            cmd.update(values);
        } else {
            cmd = ScriptLoader.create(values);
        }
        this.commands.append(cmd);
    }

    static {
        logger = SharedErrorLog.getInstance();
    }

    // ---- the names the dispatcher and the element views use ----

    /** starts a new frame: what was recorded becomes the pool the next frame reuses */
    public final void flush() {
        // Same effect as reset and swapBuffers.
        this.swapBuffers();
    }

    /** starts a new frame, as flush */
    public final void reset() {
        this.swapBuffers();
    }

    /**
     * ends the frame just recorded: the commands of the frame before that which it did not reuse
     * are released, and what it recorded stays to be painted
     */
    public final void clear() {
        // Afterwards the pool is empty, so takeCached finds nothing until the next swap. The
        // recorded commands stay in commands for paint.
        DrawBuffer.releaseCommands(this.reusable);
    }

    /** replays the recorded commands through the delegate */
    public final void paint(PortDelegate delegate, Graphics2D g) {
        this.renderTo(delegate, g);
    }

    /** replaces the recorded commands with copies of those of other */
    public final void copyFrom(DrawBuffer other) {
        this.appendBuffer(other);
    }

    /** records that the style in force is saved (op 204) */
    public final void save() {
        this.addSimpleOp(204);
    }

    /** records that the style saved last is restored (op 205) */
    public final void restore() {
        this.addSimpleOp(205);
    }

    /** records that later positions are no longer offset (op 206) */
    public final void resetTransform() {
        this.addSimpleOp(206);
    }

    /** texts are drawn in the point size */
    public final void setTextSize(double size) {
        this.setPointSize(size);
    }

    public final void setColor(Color color) {
        this.setPenColor(color);
    }

    /** records the width and the dashes of a basic stroke */
    public final void setStroke(java.awt.Stroke stroke) {
        // Strokes of any other class record nothing. A solid BasicStroke returns null from
        // getDashArray, so op 308 is recorded with null and the dashes are cleared.
        if (stroke instanceof java.awt.BasicStroke) {
            java.awt.BasicStroke bs = (java.awt.BasicStroke) stroke;
            this.setLineWidth(bs.getLineWidth());
            this.setDashPattern(bs.getDashArray());
        }
    }

    /**
     * the highlight colour of the picture (the secondary colour); null (an appearance without a
     * highlight) records nothing
     */
    public final void setHighlight(Color color) {
        if (color != null)
            this.setSecondaryColor(color);
    }

    /**
     * the shading colour of the picture (the tertiary colour); null (an appearance without
     * shading) records nothing
     */
    public final void setShading(Color color) {
        if (color != null)
            this.setTertiaryColor(color);
    }

    /** a segment between two world points, owned by the renderer d */
    public final void drawSegment(Vec a, Vec b, boolean dirty, Drawable d) {
        this.addLineSegment(a, b, dirty, d);
    }

    /** where the next arrow head goes: from, to and the fraction t of the way (see drawArrow) */
    private final Vec arrowFrom = new Vec(0.0, 0.0, 1.0);
    private final Vec arrowTo = new Vec(0.0, 0.0, 1.0);
    private double arrowAt;

    /**
     * Places the next arrow head at fraction t of the way from `from` to `to`, pointing towards
     * `to`. mid, the midpoint of the two, is not needed where segments are straight on screen.
     */
    public final void placeArrow(Vec from, Vec to, Vec mid, double t) {
        // From and to are copied into the buffer's own vectors, so the caller may change its
        // vectors afterwards. drawArrow reads whatever placeArrow stored last; before any
        // placeArrow call both ends are (0, 0, 1) and t is 0.
        this.arrowFrom.set(from);
        this.arrowTo.set(to);
        this.arrowAt = t;
    }

    /** records an arrow head of the given width and length (pixels, times scale) where placed */
    public final void drawArrow(int size, int length, double scale) {
        // Records the arrow as code 705, using the placement fields at the moment of this call.
        ArrowCommand cmd = (ArrowCommand)this.takeCached(705);
        if (cmd != null) {
            cmd.update(this.arrowFrom, this.arrowTo, this.arrowAt, size, length, scale);
        } else {
            cmd = ArrowCommand.create(this.arrowFrom, this.arrowTo, this.arrowAt, size, length, scale);
        }
        this.commands.append(cmd);
    }

    /**
     * A segment drawn with a dash pattern (pixels) and width; offset is the pattern's phase,
     * which the recorded dashes start at. The dashes are cleared again after the segment.
     */
    public final void drawPatternedSegment(Vec a, Vec b, boolean dirty, Drawable d, float[] pattern, float width,
        double offset) {
        float[] dashes = pattern;
        // A null or empty pattern, or an offset of 0, skips the shift, and the pattern is recorded
        // unchanged.
        if (pattern != null && pattern.length > 0 && offset != 0) {
            dashes = DrawBuffer.shiftDashes(pattern, offset);
        }
        // Records four commands in order: the width (305), the dashes (308), the segment (700) and
        // cleared dashes (308 with null). The width is not reset, so it stays in force for later
        // commands.
        this.setLineWidth(width);
        this.setDashPattern(dashes);
        this.addLineSegment(a, b, dirty, d);
        this.setDashPattern(null);
    }

    /**
     * The dash pattern started offset pixels into its cycle. Even entries are drawn, odd ones
     * are gaps, so the result keeps an even length: a pattern of odd length is taken twice, and
     * zero-length entries keep drawn and gap entries in their places.
     */
    private static float[] shiftDashes(float[] pattern, double offset) {
        float[] e = pattern;
        // A pattern of odd length is doubled: {3} becomes {3, 3}, so the single entry serves once
        // as a dash and once as a gap.
        if (e.length % 2 != 0) {
            e = new float[pattern.length * 2];
            System.arraycopy(pattern, 0, e, 0, pattern.length);
            System.arraycopy(pattern, 0, e, pattern.length, pattern.length);
        }
        double total = 0;
        for (int j = 0; j < e.length; j++) {
            total += e[j];
        }
        // A sum of zero or less returns the pattern unchanged, which also avoids taking a
        // remainder by zero.
        if (total <= 0) {
            return pattern;
        }
        // Java's % keeps the sign of offset, so a negative phase is moved into 0..total: an offset
        // of -1 with a total of 6 gives -1, then 5.
        double phase = offset % total;
        if (phase < 0) {
            phase += total;
        }
        int i = 0;
        // Whole entries are taken off the phase. Because phase is below total, the walk stops
        // within one cycle, and >= skips an entry that is exactly used up or has length zero.
        // Example: pattern {4, 2} with offset 5 has phase 5; passing the 4 leaves phase 1 at i =
        // 1, a gap.
        while (phase >= e[i]) {
            phase -= e[i];
            i = (i + 1) % e.length;
        }
        // When the cut lands in a gap, a zero-length dash is written first, so the gap stays at an
        // odd index.
        boolean gapFirst = i % 2 != 0;
        // The two extra slots hold the leading or trailing zero and the already-passed part of the
        // cut entry.
        float[] r = new float[e.length + 2];
        int k = 0;
        if (gapFirst) {
            r[k++] = 0f;
        }
        // Continuing the example, r becomes {0, 1, 4, 1}: the rest of the gap (1), the dash (4),
        // and the passed start of the gap (1), which joins the next leading 0 and 1 into a gap of
        // 2 on repeat. With offset 1 instead, i is 0 and r is {3, 2, 1, 0}.
        r[k++] = (float) (e[i] - phase);
        for (int j = 1; j < e.length; j++) {
            r[k++] = e[(i + j) % e.length];
        }
        // The passed part of entry i goes at the end, so one cycle of r has the same total length
        // as e.
        r[k++] = (float) phase;
        if (!gapFirst) {
            r[k] = 0f;
        }
        return r;
    }

    /** what markPosition draws a position as: a point, or the line with these coordinates */
    public static final int POINT = 0;
    public static final int LINE = 1;

    /**
     * Records an element at its position: a point (POINT), or the whole line whose homogeneous
     * coordinates the position holds (LINE, op 102).
     */
    public final void markPosition(Vec v, int shape) {
        // Any shape other than LINE, not only POINT, records op 101.
        this.addVecOp(shape == LINE ? 102 : 101, v);
    }

    /**
     * Registers the position with the view that owns it, for hit-testing (op 601): the command
     * keeps both and draws nothing.
     */
    public final void register(Vec v, Drawable d) {
        // Uses the same PointCommand class as drawPoint with an owner, but code 601, so the two
        // never reuse each other's commands.
        PointCommand cmd = (PointCommand)this.takeCached(601);
        if (cmd != null) {
            cmd.update(v, d);
        } else {
            cmd = PointCommand.create(601, v, d);
        }
        this.commands.append(cmd);
    }

    /**
     * Starts the picture of a segment of a line from a to b (drawSegment records it): the pen
     * moves to its first end. A point (shape POINT) has no segments.
     */
    public final void prepareSegment(int shape, Vec a, Vec b, boolean dirty) {
        // Only LINE records anything (moveToVec, op 100); for any other shape the call adds no
        // command.
        if (shape == LINE) {
            this.moveToVec(a);
        }
    }

    /** A knife: the cut it makes in the drawing plane, from a to b through mid. */
    public final void drawCut(Vec a, Vec b, Vec mid) {
        // Recorded as a plain op 700 segment from a to b, with dirty false and no owning view.
        this.addLineSegment(a, b, false, null);
    }
}
