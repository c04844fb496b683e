/*
 * Shows a construction in the Euclidean plane inside a Swing port, with a PortInfo camera (view)
 * that holds scale, origin, angle and grid size, and four toggles for the square mesh, the
 * triangular mesh, the axes and snapping. Every camera change goes through refresh. Refresh maps
 * the window corners into world space, rebuilds the homogeneous border lines from them, updates
 * the camera and invalidates the drawn objects. Painting starts with paintBase for the back buffer
 * and then paintUnder for the grid, axes and unit circle. printPage reuses both with the camera
 * scaled for the printer for a while and restored afterwards. Settings pass in and out through
 * attribute keys, ScriptWriter and ParamSource, and prepareZoom, interpolate and finishZoom
 * animate a zoom when called in that order.
 */
package de.telnetec.ports;

import app.ui.ParamSource;
import app.ui.BooleanControl;
import app.ui.BoundCheckBoxMenuItem;
import app.ui.ScriptWriter;
import app.ui.ChangeWatcher;
import app.ui.CollapsiblePanel;
import app.ui.ComponentFactory;
import app.ui.AttributeKey;
import app.ui.DoubleRangeControl;
import app.ui.IntRangeAttribute;
import app.ui.LoadException;
import app.ui.ObservableBoolean;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;

import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.ConstructionContext;
import de.telnetec.geometry.formula.FormulaList;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.math.Vector2;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseWheelEvent;
import java.awt.print.PageFormat;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JPopupMenu;

public class EuclideanPort extends ViewPort {
    /**
     * Toggle for the triangular mesh that paintUnder draws; it is read and loaded as one of the
     * attributes and has a toolbar control.
     */
    private ObservableBoolean triMesh;
    /**
     * Square mesh, axes and snap toggles. The constructor attaches the settings observer to each
     * of them.
     */
    public ObservableBoolean mesh;
    public ObservableBoolean axes;
    public ObservableBoolean snap;
    /**
     * Homogeneous lines through the window border, one pixel outside it; the inner ones sit
     * innerMargin pixels inside. updateGridBounds rebuilds both sets.
     */
    public Vec edgeLeft;
    public Vec edgeTop;
    public Vec edgeRight;
    public Vec edgeBottom;
    /** the border lines and the camera under the names the curve views read them by: the same objects */
    public Vec leftBorder, topBorder, rightBorder, bottomBorder;
    /**
     * The same object as view, assigned in the constructor.
     */
    public PortInfo mapper;
    public Vec innerLeft;
    public Vec innerTop;
    public Vec innerRight;
    public Vec innerBottom;
    /**
     * Inset in pixels of the inner border lines. updateGridBounds reads it on each call, so a
     * change shows after the next refresh.
     */
    public int innerMargin;
    /**
     * Scratch buffers shared by paintUnder and drawUnitCircle. drawUnitCircle overwrites
     * originScreen and unitScreen, so paintUnder calls it only before it computes the grid or
     * after it has finished using them.
     */
    private Point screenPoint;
    private Vector2 originScreen;
    private Vector2 unitScreen;
    /**
     * scratch holds a world point during conversions; scratchGrid keeps the unsnapped corner point
     * that the triangular mesh needs.
     */
    private Vec scratch;
    private Vec scratchGrid;
    /**
     * Settings observer, registered on all four toggles and, in attach, on the construction's
     * state holder.
     */
    private Observer observer;
    /**
     * Camera for every world, screen and pixel conversion in this class; final, and registered
     * with the superclass as its camera.
     */
    public final PortInfo view;
    /**
     * Built in the static block. The fourth constructor argument of each key equals a case label
     * in getAttributeValue and loadAttribute.
     */
    private static AttributeKey meshAttr;
    private static AttributeKey triMeshAttr;
    private static AttributeKey axesAttr;
    private static AttributeKey snapAttr;
    private static AttributeKey angleAttr;
    private static AttributeKey scaleAttr;
    private static AttributeKey originXAttr;
    private static AttributeKey originYAttr;
    /**
     * ViewPort's properties followed by the eight keys above, one static Vector shared by every
     * instance.
     */
    private static Vector euclideanProperties;
    /**
     * Background color the back buffer was last rendered for; it stays null until paintBase first
     * renders.
     */
    private Color backgroundColor;
    /**
     * Draws in Cartesian or polar form. setPolarFlag swaps it and createDrawContext hands it out.
     */
    private PortHandler handler;

    @Override
    public final Vector getAttributes() {
        return euclideanProperties;
    }

    @Override
    public final Object getAttributeValue(final AttributeKey key, final CoordinateFormat coordinateFormat) throws UnsupportedAttributeException {
        switch (key.getId()) {
            case 49: {
                return this.mesh.getValue();
            }
            case 50: {
                return this.triMesh.getValue();
            }
            case 51: {
                return this.axes.getValue();
            }
            case 52: {
                return this.snap.getValue();
            }
            case 53: {
                return this.view.angle;
            }
            case 286: {
                return this.view.scale;
            }
            case 320: {
                return this.view.origin.x;
            }
            case 321: {
                return this.view.origin.y;
            }
            default: {
                return super.getAttributeValue(key, coordinateFormat);
            }
        }
    }

    @Override
    public final void loadAttribute(final AttributeKey type, final Value value) throws LoadException, UnsupportedAttributeException {
        switch (type.getId()) {
            case 49: {
                this.mesh.setValue(value.asBoolean());
                // Reads mesh.value after setValue, so the camera gets the new value.
                this.view.setMeshEnabled(this.mesh.value);
                break;
            }
            case 50: {
                this.triMesh.setValue(value.asBoolean());
                break;
            }
            case 51: {
                this.axes.setValue(value.asBoolean());
                break;
            }
            case 52: {
                this.snap.setValue(value.asBoolean());
                this.view.setSnapEnabled(this.snap.value);
                break;
            }
            case 53: {
                this.view.angle = value.asInt();
                this.view.update();
                break;
            }
            case 286: {
                // Rescales about the camera's center point, not about the world origin.
                this.view.setScaleAt(this.view.center.x, this.view.center.y, value.asDouble());
                this.refresh();
                break;
            }
            case 320: {
                this.view.setOriginX(value.asDouble());
                this.refresh();
                break;
            }
            case 321: {
                this.view.setOriginY(value.asDouble());
                this.refresh();
                break;
            }
            default: {
                super.loadAttribute(type, value);
            }
        }
    }

    @Override
    protected final PortDelegate createToolbox() {
        return new EuclideanDelegate(this);
    }

    @Override
    final PortHandler createDrawContext() {
        // Returns the live handler, not a new one, so callers get whichever handler setPolarFlag
        // last installed.
        return this.handler;
    }

    @Override
    public final void setPolarFlag(final boolean polar) {
        if (this.isPolar() != polar) {
            if (polar) {
                this.handler = new PolarHandler(this);
            }
            else {
                this.handler = new CartesianHandler(this);
            }
            super.setPolarFlag(polar);
        }
    }

    /**
     * Builds the toggles, the zeroed border lines and a Cartesian handler, then the camera, which
     * goes to the superclass before the observers and watchers are attached. clearAll runs last,
     * once every field is set.
     */
    public EuclideanPort() {
        this.triMesh = new ObservableBoolean("tmesh", false);
        this.mesh = new ObservableBoolean("mesh", false);
        this.axes = new ObservableBoolean("axes", false);
        this.snap = new ObservableBoolean("snap", false);
        this.edgeLeft = new Vec(0.0, 0.0, 0.0);
        this.edgeTop = new Vec(0.0, 0.0, 0.0);
        this.edgeRight = new Vec(0.0, 0.0, 0.0);
        this.edgeBottom = new Vec(0.0, 0.0, 0.0);
        // The border aliases name the same four Vec objects. updateGridBounds changes these
        // objects in place and never reassigns the fields, so the aliases stay current.
        this.leftBorder = this.edgeLeft;
        this.topBorder = this.edgeTop;
        this.rightBorder = this.edgeRight;
        this.bottomBorder = this.edgeBottom;
        this.innerLeft = new Vec(0.0, 0.0, 0.0);
        this.innerTop = new Vec(0.0, 0.0, 0.0);
        this.innerRight = new Vec(0.0, 0.0, 0.0);
        this.innerBottom = new Vec(0.0, 0.0, 0.0);
        this.innerMargin = 3;
        this.screenPoint = new Point();
        this.originScreen = new Vector2();
        this.unitScreen = new Vector2();
        this.scratch = new Vec(0.0, 0.0, 0.0);
        this.scratchGrid = new Vec(0.0, 0.0, 0.0);
        this.observer = new SettingsObserver(this);
        this.handler = new CartesianHandler(this);
        this.view = new PortInfo();
        this.mapper = this.view;
        super.setCamera(this.view);
        this.mesh.addObserver(this.observer);
        this.axes.addObserver(this.observer);
        this.snap.addObserver(this.observer);
        this.triMesh.addObserver(this.observer);
        // One watcher per toggle, each given combinations of toggles paired with booleans;
        // ChangeWatcher defines what a trigger does. The watchers are kept in no field.
        final ChangeWatcher changeWatcher = new ChangeWatcher(this.snap);
        changeWatcher.addTriggerWith4(this.snap, true, this.axes, false, this.triMesh, false, this.mesh, true);
        changeWatcher.addTriggerWith4(this.snap, true, this.mesh, false, this.triMesh, false, this.axes, true);
        final ChangeWatcher changeWatcher2 = new ChangeWatcher(this.mesh);
        changeWatcher2.addTriggerWith4(this.mesh, false, this.axes, false, this.triMesh, false, this.snap, false);
        changeWatcher2.addTrigger(this.mesh, true, this.triMesh, true, this.triMesh, false);
        final ChangeWatcher changeWatcher3 = new ChangeWatcher(this.triMesh);
        changeWatcher3.addTrigger(this.mesh, true, this.triMesh, true, this.mesh, false);
        changeWatcher3.addTriggerWith4(this.mesh, false, this.axes, false, this.triMesh, false, this.snap, false);
        final ChangeWatcher changeWatcher4 = new ChangeWatcher(this.axes);
        changeWatcher4.addTriggerWith4(this.mesh, false, this.triMesh, false, this.axes, false, this.snap, false);
        this.clearAll();
    }

    /**
     * Forwards to the camera with no refresh afterwards, unlike zoom.
     */
    public final void scaleAbout(final Vector2 center, final double factor) {
        this.view.scaleAbout(center, factor);
    }

    public final boolean canZoomIn() {
        return this.view.canZoomIn();
    }

    public final boolean canZoomOut() {
        return this.view.canZoomOut();
    }

    /**
     * Always returns true. refresh runs after the camera change so that the border lines match the
     * new scale.
     */
    public final boolean zoom(final double factor) {
        this.view.zoom(factor);
        this.refresh();
        return true;
    }

    /**
     * Reruns the camera update, then refresh recomputes the border lines for it.
     */
    public final void resetView() {
        this.view.update();
        this.refresh();
    }

    /**
     * Maps the window corners to world points and joins neighbouring corners with cross products,
     * which for homogeneous points give the line through both. The corners are joined in one
     * cyclic order (left, bottom, right, top), so all four lines share one orientation. At the end
     * the elements layer is resized to the window and invalidated.
     */
    public final void updateGridBounds() {
        // world lines along the window border, just outside it
        final Point topLeft = new Point(-1, -1);
        final Point bottomLeft = new Point(-1, this.getHeight() + 1);
        final Point topRight = new Point(this.getWidth() + 1, -1);
        final Point bottomRight = new Point(this.getWidth() + 1, this.getHeight() + 1);
        final Vec topLeftWorld = new Vec(0.0, 0.0, 0.0);
        final Vec bottomLeftWorld = new Vec(0.0, 0.0, 0.0);
        final Vec topRightWorld = new Vec(0.0, 0.0, 0.0);
        final Vec bottomRightWorld = new Vec(0.0, 0.0, 0.0);
        this.view.pixelToWorld(topLeft, topLeftWorld);
        this.view.pixelToWorld(bottomLeft, bottomLeftWorld);
        this.view.pixelToWorld(topRight, topRightWorld);
        this.view.pixelToWorld(bottomRight, bottomRightWorld);
        // One temporary holds each cross product, which assign then writes into the field object.
        final Vec edgeLeft = new Vec(0.0, 0.0, 0.0);
        edgeLeft.cross(topLeftWorld, bottomLeftWorld);
        this.edgeLeft.assign(edgeLeft);
        edgeLeft.cross(bottomLeftWorld, bottomRightWorld);
        this.edgeBottom.assign(edgeLeft);
        edgeLeft.cross(bottomRightWorld, topRightWorld);
        this.edgeRight.assign(edgeLeft);
        edgeLeft.cross(topRightWorld, topLeftWorld);
        this.edgeTop.assign(edgeLeft);
        // the same lines, moved inside by the margin
        topLeft.setLocation(this.innerMargin, this.innerMargin);
        // Example: a 680 by 350 window with margin 3 gives inner corners (3,3), (3,347), (677,3)
        // and (677,347).
        bottomLeft.setLocation(this.innerMargin, this.getHeight() - this.innerMargin);
        topRight.setLocation(this.getWidth() - this.innerMargin, this.innerMargin);
        bottomRight.setLocation(this.getWidth() - this.innerMargin, this.getHeight() - this.innerMargin);
        this.view.pixelToWorld(topLeft, topLeftWorld);
        this.view.pixelToWorld(bottomLeft, bottomLeftWorld);
        this.view.pixelToWorld(topRight, topRightWorld);
        this.view.pixelToWorld(bottomRight, bottomRightWorld);
        edgeLeft.cross(topLeftWorld, bottomLeftWorld);
        this.innerLeft.assign(edgeLeft);
        edgeLeft.cross(bottomLeftWorld, bottomRightWorld);
        this.innerBottom.assign(edgeLeft);
        edgeLeft.cross(bottomRightWorld, topRightWorld);
        this.innerRight.assign(edgeLeft);
        edgeLeft.cross(topRightWorld, topLeftWorld);
        this.innerTop.assign(edgeLeft);
        this.elements.setSize(this.getWidth(), this.getHeight());
        this.elements.invalidate();
    }

    /**
     * The common path after any camera change, used by zoom, resetView, relayout, interpolate and
     * loadAttribute. It flags the construction for redraw, rebuilds the border lines, updates the
     * camera and invalidates the objects.
     */
    public final void refresh() {
        this.construction.needsRedraw = true;
        this.updateGridBounds();
        this.view.update();
        this.objects.invalidate();
    }

    @Override
    public final void attach(final Dispatcher dispatcher) {
        super.attach(dispatcher);
        // Makes the settings observer hear construction changes as well as toggle changes.
        dispatcher.construction.stateHolder.addObserver(this.observer);
    }

    @Override
    public final void paintBase(final Graphics2D graphics2D) {
        if (this.backBuffer != null) {
            if (this.background.getColor() != this.backgroundColor) {
                this.renderBackground();
                this.backgroundColor = this.background.getColor();
            }
            graphics2D.drawImage(this.backBuffer, 0, 0, this.getWidth(), this.getHeight(), this);
        }
        else {
            graphics2D.setColor(this.background.getColor());
            graphics2D.fillRect(0, 0, this.getWidth(), this.getHeight());
        }
    }

    @Override
    protected final int getDefaultWidth() {
        return 680;
    }

    @Override
    protected final int getDefaultHeight() {
        return 350;
    }

    /**
     * The radius is the screen x distance from world (0,0) to world (1,0). For example, origin at
     * x 300 and (1,0) at x 400 give radius 100 and a 200 by 200 oval. The thick form adds four
     * ovals, each one pixel off, so the ring is about three pixels wide.
     */
    private void drawUnitCircle(final Graphics g, final boolean thick) {
        this.scratch.setCoordinates(0.0, 0.0, 1.0);
        this.view.worldToScreen(this.scratch, this.originScreen);
        this.scratch.setCoordinates(1.0, 0.0, 1.0);
        this.view.worldToScreen(this.scratch, this.unitScreen);
        final double radius = this.unitScreen.x - this.originScreen.x;
        g.setColor(this.background.getShade(0.2));
        g.drawOval((int)(this.originScreen.x - radius), (int)(this.originScreen.y - radius + 1.0), (int)(radius * 2.0), (int)(radius * 2.0));
        if (thick) {
            g.drawOval((int)(this.originScreen.x - radius + 1.0), (int)(this.originScreen.y - radius), (int)(radius * 2.0), (int)(radius * 2.0));
            g.drawOval((int)(this.originScreen.x - radius - 1.0), (int)(this.originScreen.y - radius), (int)(radius * 2.0), (int)(radius * 2.0));
            g.drawOval((int)(this.originScreen.x - radius), (int)(this.originScreen.y - radius), (int)(radius * 2.0), (int)(radius * 2.0));
            g.drawOval((int)(this.originScreen.x - radius), (int)(this.originScreen.y - radius + 2.0), (int)(radius * 2.0), (int)(radius * 2.0));
        }
    }

    /**
     * Draws behind the construction. In unit-disk mode it first draws a thin unit circle. If mesh,
     * triMesh or axes is on, it then draws ticks or meshes, the axes with arrow heads and a scale
     * bar, and in unit-disk mode a thick unit circle over them.
     */
    @Override
    public final void paintUnder(final Graphics graphics) {
        if (this.construction.construction.getDisplay().getMode() == ConstructionContext.UNIT_DISK) {
            this.drawUnitCircle(graphics, false);
        }
        if (this.mesh.value || this.triMesh.value || this.axes.value) {
            double gridX = 0.0;
            double gridY = 0.0;
            final int width = this.getWidth();
            final int height = this.getHeight();
            this.scratch.setCoordinates(0.0, 0.0, 1.0);
            this.scratchGrid.setCoordinates(this.view.gridSize, 0.0, 1.0);
            this.view.worldToScreen(this.scratch, this.originScreen);
            this.view.worldToPixel(this.scratch, this.screenPoint);
            this.view.worldToScreen(this.scratchGrid, this.unitScreen);
            // Screen pixels per grid step. For example, gridSize 0.5 at 40 pixels per world unit
            // gives 20.
            final double spacing = this.unitScreen.x - this.originScreen.x;
            // world position of the top left corner, snapped down to the grid
            this.view.screenToWorld(0.0, 0.0, this.scratch);
            this.scratch.normalize();
            // Unsnapped copy of the corner, kept for the triangular mesh, which snaps rows to a
            // different step.
            this.scratchGrid.assign(this.scratch);
            // Example with gridSize 1: a corner at world x -3.4 snaps to -4, and originScreen
            // becomes the screen position of that grid point.
            this.scratch.xRe = Math.floor(this.scratch.xRe / this.view.gridSize) * this.view.gridSize;
            this.scratch.yRe = Math.floor(this.scratch.yRe / this.view.gridSize) * this.view.gridSize;
            this.view.worldToScreen(this.scratch, this.originScreen);
            graphics.setColor(this.background.getShade(0.1));
            if (!this.mesh.value && !this.triMesh.value) {
                // only tick marks along the axes
                final int tickLeft = this.screenPoint.x - 4;
                final int tickRight = this.screenPoint.x + 4;
                final int tickTop = this.screenPoint.y - 4;
                final int tickBottom = this.screenPoint.y + 4;
                gridX = this.originScreen.x;
                while (gridX < width) {
                    graphics.drawLine((int)gridX, tickTop, (int)gridX, tickBottom);
                    gridX += spacing;
                }
                gridY = this.originScreen.y;
                while (gridY < height) {
                    graphics.drawLine(tickLeft, (int)gridY, tickRight, (int)gridY);
                    gridY += spacing;
                }
            }
            else {
                if (this.triMesh.value) {
                    // triangular mesh: rows are sqrt(0.75) grid units apart
                    final double sqrt = Math.sqrt(0.75);
                    // Row index of the corner before snapping. Subtracting the snapped row index
                    // below leaves the part of a row that the corner lies past a row line.
                    final double rowBefore = this.scratchGrid.yRe / (this.view.gridSize * sqrt);
                    this.scratchGrid.xRe = Math.floor(this.scratchGrid.xRe / this.view.gridSize) * this.view.gridSize;
                    this.scratchGrid.yRe = Math.floor(this.scratchGrid.yRe / (this.view.gridSize * sqrt)) * (this.view.gridSize * sqrt);
                    this.view.worldToScreen(this.scratchGrid, this.originScreen);
                    final double rowFraction = rowBefore - this.scratchGrid.yRe / (this.view.gridSize * sqrt);
                    double backX = this.originScreen.x;
                    // horizontal shift of the slanted lines, depending on the row parity
                    final double shift = rowFraction * spacing / 2.0 + this.scratchGrid.yRe / (this.view.gridSize * sqrt) % 2.0 * (spacing / 2.0);
                    double lineX = this.originScreen.x;
                    // Each pass draws one slanted line stepping right and one stepping left, the
                    // left one a spacing further out each time. Across height pixels a line moves
                    // height*0.5/sqrt sideways, about 0.577 per pixel, which is 60 degrees to the
                    // horizontal. Running to 2*(width+height) lets lines that start off screen
                    // still cross it.
                    while (lineX < 2 * (width + height)) {
                        backX -= spacing;
                        graphics.drawLine((int)(lineX + shift), 0, (int)(lineX + height * 0.5 / sqrt + shift), height);
                        graphics.drawLine((int)(backX + shift), 0, (int)(backX + height * 0.5 / sqrt + shift), height);
                        lineX += spacing;
                    }
                    double backX2 = this.originScreen.x;
                    gridX = this.originScreen.x;
                    // The opposite slant, with the shift and the slope negated.
                    while (gridX < 2 * (width + height)) {
                        backX2 -= spacing;
                        graphics.drawLine((int)(gridX - shift), 0, (int)(gridX - height * 0.5 / sqrt - shift), height);
                        graphics.drawLine((int)(backX2 - shift), 0, (int)(backX2 - height * 0.5 / sqrt - shift), height);
                        gridX += spacing;
                    }
                    // Rows every spacing*sqrt(0.75) pixels, for example about 17.3 for spacing 20.
                    gridY = this.originScreen.y;
                    while (gridY < height) {
                        graphics.drawLine(0, (int)gridY, width, (int)gridY);
                        gridY += spacing * sqrt;
                    }
                }
                if (this.mesh.value) {
                    gridX = this.originScreen.x;
                    while (gridX < width) {
                        graphics.drawLine((int)gridX, 0, (int)gridX, height);
                        gridX += spacing;
                    }
                    gridY = this.originScreen.y;
                    while (gridY < height) {
                        graphics.drawLine(0, (int)gridY, width, (int)gridY);
                        gridY += spacing;
                    }
                }
            }
            if (this.axes.value) {
                // After the mesh loops, gridX and gridY hold the first positions past the right
                // and bottom edges, so the bar sits one row above them and two columns left of
                // them. Without the square mesh it goes at fixed offsets from the bottom right
                // corner instead.
                double scaleY = gridY - spacing;
                double scaleX = gridX - spacing * 2.0;
                if (!this.mesh.value) {
                    scaleY = height - 10;
                    scaleX = width - 10 - spacing;
                }
                // axes through the origin with arrow heads
                this.scratch.setCoordinates(0.0, 0.0, 1.0);
                this.view.worldToPixel(this.scratch, this.screenPoint);
                graphics.setColor(this.background.getShade(0.2));
                // Each axis is three pixels wide, the line plus one neighbour on each side. The
                // arrow heads mark the top of the y axis and the right end of the x axis.
                graphics.drawLine(this.screenPoint.x, 1, this.screenPoint.x, this.getHeight());
                graphics.drawLine(this.screenPoint.x - 1, 1, this.screenPoint.x - 1, this.getHeight());
                graphics.drawLine(this.screenPoint.x + 1, 1, this.screenPoint.x + 1, this.getHeight());
                graphics.drawLine(this.screenPoint.x - 5, 5, this.screenPoint.x, 0);
                graphics.drawLine(this.screenPoint.x + 5, 5, this.screenPoint.x, 0);
                graphics.drawLine(this.screenPoint.x - 5, 6, this.screenPoint.x, 1);
                graphics.drawLine(this.screenPoint.x + 5, 6, this.screenPoint.x, 1);
                graphics.drawLine(0, this.screenPoint.y, this.getWidth() - 1, this.screenPoint.y);
                graphics.drawLine(0, this.screenPoint.y - 1, this.getWidth() - 1, this.screenPoint.y - 1);
                graphics.drawLine(0, this.screenPoint.y + 1, this.getWidth() - 1, this.screenPoint.y + 1);
                graphics.drawLine(this.getWidth() - 5, this.screenPoint.y - 5, this.getWidth(), this.screenPoint.y);
                graphics.drawLine(this.getWidth() - 5, this.screenPoint.y + 5, this.getWidth(), this.screenPoint.y);
                graphics.drawLine(this.getWidth() - 5 - 1, this.screenPoint.y - 5, this.getWidth() - 1, this.screenPoint.y);
                graphics.drawLine(this.getWidth() - 5 - 1, this.screenPoint.y + 5, this.getWidth() - 1, this.screenPoint.y);
                // scale bar labelled with the grid size
                final double gridSize = this.view.gridSize;
                final int step = (int)spacing;
                int barY = (int)scaleY;
                int barX = (int)scaleX;
                // The bar is pulled back one step when it lies within 7 pixels of an edge.
                // Example: width 680, barX 600 and step 80 leave 0, so barX becomes 520.
                if (this.getWidth() - barX - step < 7) {
                    barX -= step;
                }
                if (this.getHeight() - barY < 7) {
                    barY -= step;
                }
                graphics.setColor(this.background.getShade(0.4));
                graphics.drawLine(barX, barY, barX + step, barY);
                graphics.drawLine(barX, barY + 1, barX + step, barY + 1);
                graphics.drawLine(barX, barY - 1, barX + step, barY - 1);
                graphics.drawLine(barX, barY - 3, barX, barY + 3);
                graphics.drawLine(barX + step, barY - 3, barX + step, barY + 3);
                // The label is right-aligned to the bar's end, with its baseline raised by the
                // font descent.
                final String label = String.valueOf(gridSize);
                graphics.drawString(label, barX + step - FontSet.metrics.stringWidth(label), barY - FontSet.metrics.getDescent());
            }
            if (this.construction.construction.getDisplay().mode == ConstructionContext.UNIT_DISK) {
                this.drawUnitCircle(graphics, true);
            }
        }
    }

    @Override
    public final void restore(final ParamSource record, final Dispatcher dispatcher) {
        super.restore(record, dispatcher);
        this.snap.setValue("true".equals(record.get("snap")));
        this.mesh.setValue("true".equals(record.get("mesh")));
        this.axes.setValue("true".equals(record.get("axes")));
    }

    @Override
    public final void writeTo(final ScriptWriter cdyWriter) {
        // The base settings are written first, then the three toggles.
        super.writeTo(cdyWriter);
        cdyWriter.setBoolean("Mesh", this.mesh.value);
        cdyWriter.setBoolean("Axes", this.axes.value);
        cdyWriter.setBoolean("Snap", this.snap.value);
    }

    /**
     * This and the two origin setters use only the real part of the Complex; the imaginary part is
     * dropped.
     */
    public void setScale(final Complex complex) {
        this.view.setScale(complex.re);
    }

    public void setOriginX(final Complex complex) {
        this.view.setOriginX(complex.re);
    }

    public void setOriginY(final Complex complex) {
        this.view.setOriginY(complex.re);
    }

    @Override
    public final void attachFormula(final FormulaList points) {
        this.updateCorner(0, points, 0, 0, 1, 1);
        this.updateCorner(1, points, this.getWidth(), 0, -1, 1);
        this.updateCorner(2, points, this.getWidth(), this.getHeight(), -1, -1);
        this.updateCorner(3, points, 0, this.getHeight(), 1, -1);
    }

    @Override
    public final double getScale() {
        return this.view.scale;
    }

    @Override
    public final boolean needsFullRedraw() {
        return true;
    }

    @Override
    public final double getWorldScale() {
        return this.view.scale / 72.0;
    }

    @Override
    public final double getWorldOffset() {
        return this.view.scale / 72.0;
    }

    @Override
    public final void handleMouseWheel(final MouseWheelEvent mouseWheelEvent) {
        super.handleMouseWheel(mouseWheelEvent);
        final boolean shiftDown = mouseWheelEvent.isShiftDown();
        switch (mouseWheelEvent.getScrollType()) {
            case MouseWheelEvent.WHEEL_BLOCK_SCROLL: {
                this.view.scroll(-(shiftDown ? (this.getWidth() / 2 * Math.signum(mouseWheelEvent.getWheelRotation())) : 0.0f), -(shiftDown ? 0.0f : (this.getHeight() / 2 * Math.signum(mouseWheelEvent.getWheelRotation()))));
            }
            case MouseWheelEvent.WHEEL_UNIT_SCROLL: {
                this.view.scroll(-(shiftDown ? (mouseWheelEvent.getWheelRotation() * mouseWheelEvent.getScrollAmount()) : 0), -(shiftDown ? 0 : (mouseWheelEvent.getWheelRotation() * mouseWheelEvent.getScrollAmount())));
            }
            default: {
                this.markDirty();
                Dispatcher.displayUpdater.schedule(this);
            }
        }
    }

    @Override
    public final boolean isAnimated() {
        return true;
    }

    /**
     * signX and signY set which extreme is kept: top left (1,1) keeps the smaller x and the larger
     * y, and bottom right (-1,-1) the larger x and the smaller y. Example: a stored top left
     * (-2,3) and a current corner (-1,5) give (-2,5). A stored point for which isZero holds is
     * treated as empty and replaced whole.
     */
    private void updateCorner(final int index, final FormulaList points, final int x, final int y, final int signX, final int signY) {
        final Vec corner = new Vec(0.0, 0.0, 0.0);
        this.view.screenToWorld(x, y, corner);
        // Dehomogenized so that x and y compare directly with the stored values.
        corner.dehomogenize();
        final Vec bound = (Vec)points.get(index);
        if (bound.isZero()) {
            bound.assign(corner);
        }
        else {
            if (signX * bound.xRe > signX * corner.xRe) {
                bound.xRe = corner.xRe;
            }
            if (signY * bound.yRe < signY * corner.yRe) {
                bound.yRe = corner.yRe;
            }
        }
    }

    @Override
    public final void relayout() {
        super.relayout();
        // Refreshes only when both dimensions are positive. A window with no area leaves the
        // border lines as they were.
        if (this.getWidth() > 0 && this.getHeight() > 0) {
            this.refresh();
        }
    }

    public final double getMeshSpacing() {
        // Grid size times camera scale; for example, gridSize 1 at scale 50 gives 50.
        return this.view.gridSize * this.view.scale;
    }

    @Override
    public final void printPage(final Graphics graphics, final PageFormat pageFormat, final double resolution) {
        pageFormat.getPaper();
        final double pageWidth = pageFormat.getImageableWidth() - 40.0;
        final double pageHeight = pageFormat.getImageableHeight() - 40.0;
        final Graphics2D graphics2D = (Graphics2D)graphics;
        final double width = this.getWidth();
        final double height = this.getHeight();
        final double originX = this.view.origin.x;
        final double originY = this.view.origin.y;
        final double scale = this.view.scale;
        Math.min(pageWidth / width, pageHeight / height);
        // Example: scale 72, resolution 1 and equal ratios give factor 1.
        final double factor = 1.0 / this.view.scale * resolution / 0.013888888888888888 * ratioRight / ratioLeft;
        System.out.println("w = " + width);
        System.out.println("h = " + height);
        System.out.println("sca = " + scale);
        System.out.println("r = " + factor);
        // scale the view to the printer resolution; restored below
        this.view.scale *= factor;
        this.view.origin.x *= factor;
        this.view.origin.y *= factor;
        this.updateGridBounds();
        final double printWidth = width * factor;
        final double printHeight = height * factor;
        System.out.println("w = " + printWidth);
        System.out.println("h = " + printHeight);
        final Graphics2D graphics2D2 = (Graphics2D)graphics;
        this.elements.invalidate();
        this.elements.update();
        graphics2D.translate(20, 20);
        // Centering example: pageWidth 500 and printWidth 400 shift right by 50.
        graphics2D.translate((int)(pageWidth - printWidth) / 2, (int)((pageHeight - printHeight) / 2.0));
        graphics2D.setColor(Color.black);
        graphics2D.drawRect(0, 0, (int)printWidth, (int)printHeight);
        graphics2D.setClip(0, 0, (int)printWidth, (int)printHeight);
        graphics2D.setFont(FontSet.font);
        this.paintUnder(graphics2D);
        this.drawObjects(graphics2D2);
        this.elements.paintBase(graphics2D2);
        this.toolbox.setOffset(Vec.ZERO);
        this.construction.negativeLayer.paint(this.toolbox, graphics2D2);
        // For each layer 0 to 255, the element layer comes before the construction layer, and all
        // overlays follow once every layer is done. The toolbox offset is reset before each
        // construction paint.
        for (int i = 0; i < 256; ++i) {
            this.elements.paintLayer(graphics2D, i);
            this.toolbox.setOffset(Vec.ZERO);
            this.construction.paintLayer(this.toolbox, graphics2D2, i);
        }
        for (int j = 0; j < 256; ++j) {
            this.elements.paintLayerOverlay(graphics2D, j);
        }
        this.paintOver(graphics);
        this.toolbox.setOffset(Vec.ZERO);
        this.construction.positiveLayer.paint(this.toolbox, graphics2D2);
        graphics2D.drawRect(0, 0, (int)printWidth, (int)printHeight);
        // Restores the saved camera values, so the screen view is unchanged after printing.
        this.view.origin.x = originX;
        this.view.origin.y = originY;
        this.view.scale = scale;
        this.updateGridBounds();
        this.markDirty();
        this.elements.update();
        graphics2D.dispose();
    }

    @Override
    public final String getPortName() {
        return "EuclideanPort";
    }

    @Override
    public final JPopupMenu createPopupMenu(final Dispatcher dispatcher) {
        // Adds the axes, mesh and snap toggles to the base menu.
        final JPopupMenu popupMenu = super.createPopupMenu(dispatcher);
        popupMenu.add(new BoundCheckBoxMenuItem(this.axes));
        popupMenu.add(new BoundCheckBoxMenuItem(this.mesh));
        popupMenu.add(new BoundCheckBoxMenuItem(this.snap));
        return popupMenu;
    }

    /**
     * Only stores the angle. Unlike loadAttribute, it does not call view.update.
     */
    public final void setAngle(final int angle) {
        this.view.angle = angle;
    }

    @Override
    protected final void configureToolbar(final CollapsiblePanel collapsiblePanel, final Dispatcher dispatcher) {
        // One toggle control for each of the four toggles.
        collapsiblePanel.addItem(ComponentFactory.createToggleControl(this.axes));
        collapsiblePanel.addItem(ComponentFactory.createToggleControl(this.mesh));
        collapsiblePanel.addItem(ComponentFactory.createToggleControl(this.triMesh));
        collapsiblePanel.addItem(ComponentFactory.createToggleControl(this.snap));
    }

    /**
     * This and the next two setters convert a MathValue with toBoolean; observers and watchers
     * fire through setValue.
     */
    public void setAxes(final MathValue value) {
        this.axes.setValue(value.toBoolean());
    }

    public void setMesh(final MathValue value) {
        this.mesh.setValue(value.toBoolean());
    }

    public void setSnap(final MathValue value) {
        this.snap.setValue(value.toBoolean());
    }

    static {
        // Angle is limited to -3..3, scale to 1..100, and the origin coordinates to the full
        // finite double range.
        EuclideanPort.meshAttr = new BooleanControl(6, 44, 1, 49);
        EuclideanPort.triMeshAttr = new BooleanControl(6, 44, 2, 50);
        EuclideanPort.axesAttr = new BooleanControl(6, 44, 4, 51);
        EuclideanPort.snapAttr = new BooleanControl(6, 46, 1, 52);
        EuclideanPort.angleAttr = new IntRangeAttribute(6, 44, 3, 53, -3, 3);
        EuclideanPort.scaleAttr = new DoubleRangeControl(6, 40, 5, 286, 1.0, 100.0, true);
        EuclideanPort.originXAttr = new DoubleRangeControl(16, 40, 6, 320, -1.7976931348623157E308, Double.MAX_VALUE, true);
        EuclideanPort.originYAttr = new DoubleRangeControl(16, 40, 7, 321, -1.7976931348623157E308, Double.MAX_VALUE, true);
        (EuclideanPort.euclideanProperties = new Vector()).addAll(ViewPort.properties);
        EuclideanPort.euclideanProperties.add(EuclideanPort.meshAttr);
        EuclideanPort.euclideanProperties.add(EuclideanPort.triMeshAttr);
        EuclideanPort.euclideanProperties.add(EuclideanPort.axesAttr);
        EuclideanPort.euclideanProperties.add(EuclideanPort.snapAttr);
        EuclideanPort.euclideanProperties.add(EuclideanPort.angleAttr);
        EuclideanPort.euclideanProperties.add(EuclideanPort.scaleAttr);
        EuclideanPort.euclideanProperties.add(EuclideanPort.originXAttr);
        EuclideanPort.euclideanProperties.add(EuclideanPort.originYAttr);
    }

    // ---- animated zoom (the 001 zoom modes) ----

    private double zoomStartScale, zoomEndScale;
    /**
     * Snapshot taken by prepareZoom. All of it starts at 0, so prepareZoom must run before
     * interpolate.
     */
    private final Vector2 zoomStartOrigin = new Vector2(), zoomEndOrigin = new Vector2();

    /**
     * Prepares a zoom that takes every pixel p to factor * (p - offset), i.e. scales by factor
     * about the pixel offset / (1 - 1 / factor). The view is left unchanged until interpolate.
     */
    public final void prepareZoom(final Vector2 offset, final double factor) {
        // Example: scale 10, origin (100,50), offset (20,10) and factor 2 give end scale 20 and
        // end origin (160,80).
        this.zoomStartScale = this.view.scale;
        this.zoomStartOrigin.x = this.view.origin.x;
        this.zoomStartOrigin.y = this.view.origin.y;
        this.zoomEndScale = this.view.scale * factor;
        this.zoomEndOrigin.x = factor * (this.view.origin.x - offset.x);
        this.zoomEndOrigin.y = factor * (this.view.origin.y - offset.y);
    }

    /**
     * Sets the view the fraction t (0 start, 1 end) of the way through the prepared zoom; scale
     * and origin move linearly together, which keeps the zoom's fixed pixel in place.
     */
    public final void interpolate(final double t) {
        // Continuing the example, t 0.5 gives scale 15 and origin (130,65). A t outside 0 to 1
        // extrapolates. Each call ends with refresh, so every frame rebuilds the border lines.
        this.view.scale = this.zoomStartScale + (this.zoomEndScale - this.zoomStartScale) * t;
        this.view.origin.x = this.zoomStartOrigin.x + (this.zoomEndOrigin.x - this.zoomStartOrigin.x) * t;
        this.view.origin.y = this.zoomStartOrigin.y + (this.zoomEndOrigin.y - this.zoomStartOrigin.y) * t;
        this.refresh();
    }

    /** Ends the prepared zoom at its target. */
    public final void finishZoom() {
        // Also triggers the final refresh at the target view.
        this.interpolate(1.0);
    }
}
