/*
 * Draws a conic element as a circle on a view. When the element uses the Euclidean metric on a
 * non-polar view, update reduces it to a center and a screen radius, and paint draws one bordered
 * dashed circle. Otherwise update samples the conic row by row into up to four polylines, or, for
 * a huge radius, into the two lines the conic factors into. update is reached through apply for a
 * coarse pass and onExit for a fine one, and it fills the arrays, counts and flags that paint and
 * paintOverlay draw from. An optional handler port takes over painting, hit testing and updating
 * when the appearance enables it.
 */
package de.telnetec.ports;

import app.ui.LinePainter2;
import app.ui.ColorUtil;
import app.ui.Preferences;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.ComplexPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.math.Vector2;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;

/**
 * Displays a circle. The circle is a curved line and is derived from
 * BaseCurvePort.
 */
public final class CirclePort extends BaseCurvePort implements Drawable2
{

    /**
     * Output slots of computeCenter: centerX receives the real midpoint of the two solutions and
     * centerY the real discriminant, so callers must read them right after each call, before the
     * next call overwrites them.
     */
    private double centerX;
    private double centerY;
    /**
     * Normalized working copy of the conic, rebuilt on each update; the tracing code then rewrites
     * its entries in place (coordinate swap or 45 degree turn), so after tracing it no longer
     * equals baseTransform, and fillSegments maps through this rewritten matrix.
     */
    private ConicCurve transform = new ConicCurve();
    /**
     * Conic matrix loaded from the element's coords, kept across updates while lastFlag is set.
     */
    private ConicCurve baseTransform = new ConicCurve();
    /**
     * Homogeneous scratch point filled by view.unmapCoordinates and by the far-point test in
     * fillSegments.
     */
    private Vec scratch = new Vec(0, 0, 0);

    /**
     * Receives the screen position of each sub-point in displayMode 2 before it is shifted to that
     * point's top-left corner.
     */
    private Point scratchPoint = new Point();

    /**
     * Integer screen points of the first branch (center plus square root of the discriminant) for
     * each traced row; fillSegments builds polygons from these.
     */
    private int[] firstXs;
    private int[] firstYs;
    /**
     * Integer screen points of the second branch (center minus square root) for the same rows as
     * the first branch.
     */
    private int[] secondXs;
    private int[] secondYs;

    /**
     * Branches collected after the first row whose discriminant is not positive; index 0 is
     * reserved and later set to the first point of alt2 so the two alternate branches join.
     */
    private int[] alt1Xs;
    private int[] alt1Ys;
    private int[] alt2Xs;
    private int[] alt2Ys;

    /**
     * Polygon buffers for fillSegments; they stay null until update first reallocates the arrays,
     * and addPoint ignores points until then.
     */
    private int[] polyXs;
    private int[] polyYs;

    /**
     * Double-precision copies of the same points, used for the stroked polylines so lines keep
     * subpixel positions that the int arrays lose.
     */
    private double[] firstXd;
    private double[] firstYd;
    private double[] secondXd;
    private double[] secondYd;

    private double[] alt1Xd;
    private double[] alt1Yd;
    private double[] alt2Xd;
    private double[] alt2Yd;

    /**
     * Point counts, paired by order of use: firstCount with the first arrays, secondCount with the
     * second, thirdCount with alt1 and fourthCount with alt2.
     */
    private int firstCount;
    private int thirdCount;
    private int secondCount;
    private int fourthCount;
    /**
     * pointA is the screen position of the center in plain-circle mode, pointB holds the radius in
     * world units as (radius, 0), and projected is the output of the port's mapper.
     */
    private Vector2 pointA = new Vector2();
    private Vector2 pointB = new Vector2();
    private Vector2 projected = new Vector2();
    /**
     * Homogeneous center (cx, cy, 1) handed to view.hitTest to get pointA.
     */
    private Vec dirVec = new Vec(0, 0, 0);
    /**
     * Radius in screen pixels after a plain-circle update; the initial 60 is used only until the
     * first update.
     */
    private double radius = 60;


    /**
     * Complex temporaries used only by computeCenter; keeping them as fields means each call
     * allocates no objects.
     */
    private Complex sumA = new Complex();
    private Complex sumB = new Complex();
    private Complex sumC = new Complex();

    private Complex factorA = new Complex();
    private Complex factorB = new Complex();
    private Complex factorC = new Complex();

    private Complex termA = new Complex();
    private Complex termB = new Complex();
    private Complex termC = new Complex();
    private Complex termD = new Complex();
    private Complex termE = new Complex();
    private Complex termF = new Complex();
    private Complex termG = new Complex();
    private Complex termH = new Complex();


    /**
     * x and y are swapped while tracing the branches.
     */
    private boolean swapped = false;

    /**
     * if true, draws a plain circle instead of the traced branches.
     */
    private boolean useConic = false;

    /**
     * Port that, when set and enabled in the appearance, replaces this port's painting and hit
     * testing and receives apply calls after each traced update.
     */
    private BasePort handler;

    /**
     * Output vectors for ConicCurve.mapPoint.
     */
    private Vec vecA = new Vec(0, 0, 0);
    private Vec vecB = new Vec(0, 0, 0);

    /**
     * size records the max the arrays were last allocated for, and valid says an allocation has
     * happened; together they decide whether update reallocates.
     */
    private int size = 0;
    private boolean valid = false;

    /**
     * Holds the determinant of transform during update; fillSegments clears it.
     */
    private Complex testValue = new Complex();
    /**
     * lineA and lineB receive the two lines the conic factors into, and linePoint is their
     * intersection with a view border.
     */
    private Vec lineA = new Vec(0, 0, 0);
    private Vec lineB = new Vec(0, 0, 0);
    private Vec linePoint = new Vec(0, 0, 0);


    /**
     * Calls onEnter so paint finds allocated two-slot arrays even before the first update.
     */
    public CirclePort(PGElement e, ViewPort view)
    {
        super(e, view);
        new Complex();
        new Polygon();
        onEnter();
    }

    /**
     * allocates the temporary arrays.
     */
    @Override
    public final void onEnter()
    {

        // Two slots suffice for the line-pair path, which writes only indices 0 and 1; before
        // tracing, update replaces these arrays because their length is below 3.
        firstXs = new int[2];
        firstXd = new double[2];
        firstYs = new int[2];
        firstYd = new double[2];
        secondXs = new int[2];
        secondXd = new double[2];
        secondYs = new int[2];
        secondYd = new double[2];

        alt1Xs = new int[2];
        alt1Xd = new double[2];
        alt1Ys = new int[2];
        alt1Yd = new double[2];
        alt2Xs = new int[2];
        alt2Xd = new double[2];
        alt2Ys = new int[2];
        alt2Yd = new double[2];
    }

    /**
     * paints the circle.
     */
    @Override
    public final void paint(Graphics2D g)
    {
        // paint and paintOverlay draw the same thing.
        drawCircle(g);
    }

    @Override
    public final void paintOverlay(Graphics2D g)
    {
        drawCircle(g);
    }

    private void drawCircle(Graphics2D g)
    {
        // The appearance decides handler use, stroke width, display mode, border fill and dash
        // style.
        ColorInfo app = element.getAppearance();

        // An enabled handler paints instead of this port and ends the method.
        if (handler != null && app.handlerEnabled)
        {
            handler.paint(g);
            return;
        }

        // Nothing is drawn while the last plain-circle update marked the circle degenerate.
        if (degenerate)
            return;

        if (!isDrawable2() && !isPlayable())
            return;


        // fillColor is the stroke's inner color and color2 its outline; wider strokes get the
        // inner color blended with the palette shade.
        Color fillColor = getColor();

        Color color2 = view.palette.getOutlineColor();

        if (app.strokeWidth > 1)
            fillColor = ColorUtil.blend(fillColor, view.palette.getShade());


        // By default the loop runs once with i = -1 on g itself; in displayMode 2 it runs once per
        // sub-element of the element, each into its own clipped graphics.
        int point0 = -1;
        int pointN = 0;
        if (app.displayMode == 2)
        {
            pointN = element.elements.size();
            point0 = 0;
        }

        for (int i = point0; i < pointN; i++)
        {
            Graphics2D gt = g;
            if (i >= 0)
            {
                // The cast requires every sub-element to be a PointElement.
                PointElement p = (PointElement)element.elements.elementAt(i);
                view.hitTestPoint(p.position, scratchPoint);
                // center gt on dingbat
                int size = p.appearance.size;
                // Moves the point to the corner of a square of side 2*size+1 centered on it; for
                // size 4 the square is 9 by 9 and starts 4 pixels left of and above the point.
                scratchPoint.x -= size;
                scratchPoint.y -= size;

                // Graphics.create translates the origin to the corner and clips to the square;
                // only these created copies are disposed, never the caller's g.
                gt = (Graphics2D)g.create(
                                          scratchPoint.x,
                                          scratchPoint.y,
                                          2 * size + 1,
                                          2 * size + 1);

            }


            // Plain-circle mode: an optional fill, then one bordered dashed circle of the screen
            // radius at pointA.
            if (useConic)
            {
                if (app.getBorderWidth() > 0.0)
                {
                    gt.setColor(getFillColor());
                    LinePainter2.fillCircleAt(gt, radius, pointA.x, pointA.y);
                }

                // The negated comparison also turns a NaN width into 0.
                float lineWidth = (float)app.strokeWidth;
                if (!(lineWidth > 0))
                    lineWidth = 0;

                LinePainter2.drawBorderedDashedCircle(gt,
                                                        color2,
                                                        fillColor,
                                                        radius,
                                                        pointA.x, pointA.y,
                                                        lineWidth,
                                                        5.0f,
                                                        app.dashStyle,
                                                        isSelected());
                // Dispose only the per-point copy; i = -1 means gt is the caller's g.
                if (i >= 0)
                    gt.dispose();
                continue;
            }


            // Filling happens before stroking so the outline is painted over the fill.
            if (app.getBorderWidth() > 0.0)
            {
                gt.setColor(getFillColor());
                // When tracing ran with x and y exchanged, every x array is passed as y and the
                // reverse, which maps the points back to screen axes.
                if (!swapped)
                    fillSegments(gt, view,
                                 firstXs, firstYs,
                                 secondXs, secondYs,
                                 firstCount, secondCount,
                                 alt1Xs, alt1Ys,
                                 alt2Xs, alt2Ys,
                                 thirdCount, fourthCount);
                else
                    fillSegments(gt, view,
                                 firstYs, firstXs,
                                 secondYs, secondXs,
                                 firstCount, secondCount,
                                 alt1Ys, alt1Xs,
                                 alt2Ys, alt2Xs,
                                 thirdCount, fourthCount);
            }



            // Strokes the four traced polylines from the double arrays; an empty branch has count
            // 0.
            if (!swapped)
            {


                LinePainter2.drawBorderedDashedLine(gt, color2, fillColor, firstXd, firstYd, firstCount, app.getLineWidth(), 5.0f, app.dashStyle, isSelected());
                LinePainter2.drawBorderedDashedLine(gt, color2, fillColor, secondXd, secondYd, secondCount, app.getLineWidth(), 5.0f, app.dashStyle, isSelected());

                LinePainter2.drawBorderedDashedLine(gt, color2, fillColor, alt1Xd, alt1Yd, thirdCount, app.getLineWidth(), 5.0f, app.dashStyle, isSelected());
                LinePainter2.drawBorderedDashedLine(gt, color2, fillColor, alt2Xd, alt2Yd, fourthCount, app.getLineWidth(), 5.0f, app.dashStyle, isSelected());

            }
            else
            {

                // Same four polylines with x and y arrays exchanged for a swapped trace.
                LinePainter2.drawBorderedDashedLine(gt, color2, fillColor, firstYd, firstXd, firstCount, app.getLineWidth(), 5.0f, app.dashStyle, isSelected());

                LinePainter2.drawBorderedDashedLine(gt, color2, fillColor, secondYd, secondXd, secondCount, app.getLineWidth(), 5.0f, app.dashStyle, isSelected());

                LinePainter2.drawBorderedDashedLine(gt, color2, fillColor, alt1Yd, alt1Xd, thirdCount, app.getLineWidth(), 5.0f, app.dashStyle, isSelected());
                LinePainter2.drawBorderedDashedLine(gt, color2, fillColor, alt2Yd, alt2Xd, fourthCount, app.getLineWidth(), 5.0f, app.dashStyle, isSelected());

            }
            if (i >= 0)
                gt.dispose();
        }
    }

    /**
     * Number of points currently in polyXs and polyYs; each polygon build resets it to 0.
     */
    private int pointCount = 0;

    /**
     * Appends one polygon vertex without a bounds check; it relies on the buffers holding 2*max+10
     * entries, enough for two full branches plus closing corners.
     */
    private void addPoint(int x, int y)
    {
        if (polyXs == null || polyYs == null)
            return;
        polyXs[pointCount] = x;
        polyYs[pointCount] = y;
        pointCount++;
    }

    /**
     * Fills the area enclosed by the traced branches: each branch pair forms one ring, the first
     * branch forward and the second backward, or, when a branch spans the whole view, bands closed
     * against far coordinates.
     */
    private void fillSegments(Graphics g, ViewPort view,
                              int[] xs1, int[] ys1, int[] xs2, int[] ys2,
                              int count1, int count2,
                              int[] xs3, int[] ys3, int[] xs4, int[] ys4,
                              int count3, int count4)
    {
        // This color is overwritten with the fill color before every fillPolygon call.
        g.setColor(getLineColor());

        testValue.setZero();

        // check a point far away from the origin
        scratch.set(1, 1, 10000);
        // Maps a fixed homogeneous point with a large third coordinate through the current
        // transform and records whether the dehomogenized result is real.
        transform.mapPoint(scratch, vecB, vecA);
        vecB.dehomogenize();
        boolean outside = vecB.isReal();

        // a branch spanning the whole view is closed along the far boundary
        if (outside && (count1 == view.getWidth() + 4+5 || count1 == view.getHeight() + 4+5) )
        {
            // A count of height+9 is exactly the number of rows from -5 to height+3 at step 1, so
            // it means every row of a coarse trace produced a point; for height 600 that is rows
            // -5..603, or 609 points.
            if (count1 == view.getHeight() + 4+5 && count1 > 1)
            {
                // Polygon from x = 5000 at the first row, along the first branch, back out to x =
                // 5000 at the last row, plus a repeat of the first corner.
                pointCount = 0;
                addPoint(5000, ys1[0]);
                for (int p = 0; p < count1; p++)
                {
                    addPoint(xs1[p], ys1[p]);
                }
                addPoint(5000, ys1[count1 - 1]);
                addPoint(5000, ys1[0]);

                g.setColor(getFillColor());
                // Passing pointCount - 1 leaves out the repeated first corner; fillPolygon closes
                // the outline itself.
                g.fillPolygon(polyXs, polyYs, pointCount - 1);

                // Second branch, walked backward and closed against x = -5000, so the strip
                // between the two branches stays unfilled.
                pointCount = 0;
                addPoint(-5000, ys2[count2 - 1]);
                for (int p = count2 - 1; p >= 0; p--)
                {
                    addPoint(xs2[p], ys2[p]);
                }

                addPoint(-5000, ys2[0]);
                addPoint(-5000, ys2[count2 - 1]);
                g.fillPolygon(polyXs, polyYs, pointCount - 1);
            }
            // Same construction when the count matches width+9, closing against y = 5000 and y =
            // -5000 instead.
            if (count1 == view.getWidth() + 4+5 && count1 > 1)
            {
                pointCount = 0;
                addPoint(xs1[0], 5000);
                for (int p = 0; p < count1; p++)
                {
                    addPoint(xs1[p], ys1[p]);
                }
                addPoint(xs1[count1 - 1], 5000);
                addPoint(xs1[0], 5000);

                g.setColor(getFillColor());
                g.fillPolygon(polyXs, polyYs, pointCount - 1);

                pointCount = 0;
                addPoint(xs2[count2 - 1], -5000);
                for (int p = count2 - 1; p >= 0; p--)
                {
                    addPoint(xs2[p], ys2[p]);
                }
                addPoint(xs2[0], -5000);
                addPoint(xs2[count2 - 1], -5000);

                g.fillPolygon(polyXs, polyYs, pointCount - 1);
            }
            // The full-span case skips the ring fills below.
            return;
        }

        // Ring polygon: first branch row by row, then the second branch backward, so the outline
        // runs down one side of the conic and up the other.
        pointCount = 0;

        if (count1 > 1)
        {
            for (int p = 0; p < count1; p++)
            {
                addPoint(xs1[p], ys1[p]);
            }

            for (int p = count2 - 1; p >= 0; p--)
            {
                addPoint(xs2[p], ys2[p]);
            }
            // fillPolygon gets pointCount - 1 points, so the last appended point is not used.
            if (pointCount > 1)
            {
                g.setColor(getFillColor());
                g.fillPolygon(polyXs, polyYs, pointCount - 1);
            }
        }


        // Same ring built from the alternate pair, which is only present when tracing hit a row
        // with no solutions.
        pointCount = 0;

        if (count3 > 1)
        {
            for (int p = 0; p < count3; p++)
            {
                addPoint(xs3[p], ys3[p]);
            }

            for (int p = count4 - 1; p >= 0; p--)
            {
                addPoint(xs4[p], ys4[p]);
            }
            if (pointCount > 1)
            {
                g.setColor(getFillColor());
                g.fillPolygon(polyXs, polyYs, pointCount - 1);
            }
        }
    }

    /**
     * updates the circle with the fine sampling.
     */
    @Override
    public final void onExit()
    {
        // A view change ends with the fine trace (step 0.1).
        update(true);
    }


    /**
     * updates the circle with the coarse sampling.
     */
    @Override
    public final void apply()
    {
        // Interactive updates use the coarse trace (step 1), which needs a tenth of the rows.
        update(false);
    }

    /**
     * Symmetrized copy of transform used only to factor it into two lines.
     */
    private ConicCurve tmpMatrix = new ConicCurve();

    /**
     * Set only by the plain-circle branch of update; drawCircle returns early while it is true.
     */
    private boolean degenerate = false;

    /** while set, update keeps the last baseTransform instead of reloading the element's matrix */
    private boolean lastFlag = false;
    /**
     * Copied into lastFlag at each update, so it controls whether the next update reloads
     * baseTransform.
     */
    private boolean currentFlag = false;

    /**
     * Rebuilds everything paint needs. It first decides between the plain circle, the line pair
     * and row tracing, then fills the arrays, counts, swapped and useConic. finalUpdate picks the
     * fine step and larger arrays.
     */
    private void update(boolean finalUpdate)
    {
        // Cleared first so a stale plain-circle result is never drawn after the path changes.
        useConic = false;
        enabled = element.autoUpdate && element.lociRender;

        if (!lastFlag)
            baseTransform.set(((ComplexPoint)element).coords);

        lastFlag = currentFlag;


        // On a polar view the adjugate of the conic is traced instead of the conic itself.
        if (view.isPolar())
        {
            transform.setAdjugate(baseTransform).normalize();
        }
        else
        {
            transform.set(baseTransform).normalize();
        }
        // transformA and transformB are inherited fields: a copy of the normalized conic and its
        // adjugate.
        transformA.set(transform);

        transformB.setAdjugate(transform);
        testValue.setDeterminant(transform);

        view.unmapCoordinates(0, 0, scratch);
        transformB.mapPoint(scratch, vecB, vecA);
        vecB.dehomogenize();
        vecB.isReal();

        if (testValue.isZero())
        {
            boolean euclidean = ((ComplexPoint)element).euclideanMetric;
        }


        if (((ComplexPoint)element).euclideanMetric && !view.isPolar())
        {
            // Center of the circle from the matrix entries; for a = i = 1, m = -1, o = -2, q = 1
            // the center is (1, 2).
            double cx = -transform.m / transform.a;
            double cy = -transform.o / transform.i;
            // For that example rr = 1*(1+4) + 2*(-1)*1 + 2*(-2)*2 + 1 = -4, so a real circle of
            // radius 2 gives a negative rr.
            double rr = (transform.a * (cx * cx + cy * cy) +
                         2 * transform.m * cx + 2 * transform.o * cy +
                         transform.q) / transform.a;

            // The absolute value keeps sqrt defined; the sign of rr survives only in degenerate.
            radius = Math.sqrt(rr > 0 ? rr : -rr);
            degenerate = rr > 0;
            // pointB keeps the world radius, and radius is then converted to screen pixels with
            // the camera scale.
            pointB.set(radius, 0);
            radius *= ((PortInfo)view.camera).scale;

            dirVec.set(cx, cy, 1);
            // hitTest turns the homogeneous center into screen coordinates in pointA, where the
            // circle is drawn.
            view.hitTest(dirVec, pointA);


            useConic = true;
        }

        // trace the circle as a general conic unless it can be drawn as a plain circle
        if (Preferences.getBoolean("cinderella.circles.asConics")
            || view.isPolar()
            || (!((ComplexPoint)element).euclideanMetric || radius > 2000
                || Double.isNaN(radius)))
        {
            // A huge or NaN screen radius is drawn as the two lines the conic factors into; this
            // path returns early, so it skips the inherited update() and the handler calls at the
            // end.
            if (useConic && (radius > 100000 || Double.isNaN(radius)))
            {
                // too large for a plain circle: draw the two lines of the conic
                useConic = false;
                // Recomputes the unscaled world radius; below 0.0001 or NaN the int endpoints are
                // set to -1000 first.
                if (((ComplexPoint)element).euclideanMetric && !view.isPolar())
                {
                    double cx = -transform.m / transform.a;
                    double cy = -transform.o / transform.i;
                    double rr = (transform.a * (cx * cx + cy * cy) +
                                 2 * transform.m * cx + 2 * transform.o * cy +
                                 transform.q) / transform.a;
                    radius = Math.sqrt(rr > 0 ? rr : -rr);
                    if (radius < 0.0001 || Double.isNaN(radius))
                    {
                        firstXs[0] = -1000;
                        firstYs[0] = -1000;
                        firstXs[1] = -1000;
                        firstYs[1] = -1000;
                        secondXs[0] = -1000;
                        secondYs[0] = -1000;
                        secondXs[1] = -1000;
                        secondYs[1] = -1000;
                        firstCount = 2;
                        secondCount = 2;
                        thirdCount = 0;
                        fourthCount = 0;
                    }
                }
                // This cast requires the view to be a EuclideanPort, which supplies the border
                // lines and the mapper.
                EuclideanPort port = (EuclideanPort)view;
                swapped = false;
                // The symmetrized copy is factored so transform itself is not changed here.
                tmpMatrix.set(transform).symmetrize();
                tmpMatrix.factorLines(lineA, lineB);
                lineA.normalize();
                lineB.normalize();
                // A real line enables the port and is clipped to the view; a non-real line gets
                // all endpoints at -1000.
                if (lineA.isReal())
                {
                    enabled = element.autoUpdate;
                    // Steep lines are cut by the left and right borders, the others by the top and
                    // bottom ones.
                    if (lineA.isSteep())
                    {
                        // The cross product of two homogeneous lines is their intersection point,
                        // which the mapper projects to screen coordinates.
                        linePoint.cross(port.leftBorder, lineA);
                        port.mapper.project(linePoint, projected);
                        firstXs[0] = (int)(firstXd[0] = projected.x);
                        firstYs[0] = (int)(firstYd[0] = projected.y);
                        linePoint.cross(port.rightBorder, lineA);
                        port.mapper.project(linePoint, projected);
                        firstXs[1] = (int)(firstXd[1] = projected.x);
                        firstYs[1] = (int)(firstYd[1] = projected.y);
                    }
                    else
                    {
                        linePoint.cross(port.topBorder, lineA);
                        port.mapper.project(linePoint, projected);
                        firstXs[0] = (int)(firstXd[0] = projected.x);
                        firstYs[0] = (int)(firstYd[0] = projected.y);
                        linePoint.cross(port.bottomBorder, lineA);
                        port.mapper.project(linePoint, projected);
                        firstXs[1] = (int)(firstXd[1] = projected.x);
                        firstYs[1] = (int)(firstYd[1] = projected.y);
                    }
                }
                else
                {
                    // Both ints and doubles are set, since fills read the ints and strokes read
                    // the doubles.
                    firstXs[0] = -1000;
                    firstYs[0] = -1000;
                    firstXs[1] = -1000;
                    firstYs[1] = -1000;
                    firstXd[0] = -1000.0;
                    firstYd[0] = -1000.0;
                    firstXd[1] = -1000.0;
                    firstYd[1] = -1000.0;
                }
                if (lineB.isReal())
                {
                    enabled = element.autoUpdate;
                    if (lineB.isSteep())
                    {
                        linePoint.cross(port.leftBorder, lineB);
                        port.mapper.project(linePoint, projected);
                        secondXs[0] = (int)(secondXd[0] = projected.x);
                        secondYs[0] = (int)(secondYd[0] = projected.y);
                        linePoint.cross(port.rightBorder, lineB);
                        port.mapper.project(linePoint, projected);
                        secondXs[1] = (int)(secondXd[1] = projected.x);
                        secondYs[1] = (int)(secondYd[1] = projected.y);
                    }
                    else
                    {
                        linePoint.cross(port.topBorder, lineB);
                        port.mapper.project(linePoint, projected);
                        secondXs[0] = (int)(secondXd[0] = projected.x);
                        secondYs[0] = (int)(secondYd[0] = projected.y);
                        linePoint.cross(port.bottomBorder, lineB);
                        port.mapper.project(linePoint, projected);
                        secondXs[1] = (int)(secondXd[1] = projected.x);
                        secondYs[1] = (int)(secondYd[1] = projected.y);
                    }
                }
                else
                {
                    secondXs[0] = -1000;
                    secondYs[0] = -1000;
                    secondXs[1] = -1000;
                    secondYs[1] = -1000;
                    secondXd[0] = -1000.0;
                    secondYd[0] = -1000.0;
                    secondXd[1] = -1000.0;
                    secondYd[1] = -1000.0;
                }
                // Each line is a two-point polyline and the alternate pair is empty.
                firstCount = 2;
                secondCount = 2;
                thirdCount = 0;
                fourthCount = 0;
                return;
            }

            // Array size from the larger view side: for an 800 by 600 view a coarse pass gets
            // 2*800+15 = 1615 and a fine pass 20*800+15 = 16015 entries.
            int max = (finalUpdate ? 20 : 2)
                    * Math.max(view.getHeight(), view.getWidth()) + 15;

            // reallocate the arrays if the view was resized
            if (max != size || !valid || firstXs.length < 3)
            {
                // Besides a size change, the length check catches the two-slot arrays from onEnter
                // even when size and valid already match.
                valid = true;
                size = max;

                firstXs = new int[max];
                firstXd = new double[max];
                firstYs = new int[max];
                firstYd = new double[max];

                secondXs = new int[max];
                secondXd = new double[max];
                secondYs = new int[max];
                secondYd = new double[max];

                alt1Xs = new int[max];
                alt1Xd = new double[max];
                alt1Ys = new int[max];
                alt1Yd = new double[max];

                alt2Xs = new int[max];
                alt2Xd = new double[max];
                alt2Ys = new int[max];
                alt2Yd = new double[max];

                // Each polygon holds one full branch, another full branch and up to three closing
                // points.
                polyXs = new int[2 * max + 10]; // reserve
                polyYs = new int[2 * max + 10];
            }


            // The trace starts unswapped and not in plain-circle mode whatever the previous update
            // chose.
            swapped = false;
            useConic = false;
            // aa and ab are the squared magnitudes of the a/b and i/j entry pairs; both tiny means
            // neither squared term is usable as the divisor in computeCenter.
            double aa = transform.a * transform.a + transform.b * transform.b;
            double ab = transform.i * transform.i + transform.j * transform.j;
            if (aa < 0.0001 && ab < 0.0001)
            {
                // no squared terms: trace in coordinates turned by 45 degrees
                double rr = transform.c * transform.c + transform.d * transform.d;
                // With the c/d pair also tiny, the rotated trace is skipped and the code falls
                // through to the swapped trace below.
                if (!(rr < 0.00001))
                {
                    // t = sqrt(0.5) ≈ 0.7071 and s = 1/t ≈ 1.4142 turn coordinates by 45 degrees.
                    double t = Math.sqrt(0.5);
                    double s = 1.0 / t;
                    double fx1 = (transform.a + transform.i) / 2 - transform.c;
                    double fy1 = (transform.b + transform.j) / 2 - transform.d;

                    double dx1 = (transform.a - transform.i) / 2;
                    double dy1 = (transform.b - transform.j) / 2;

                    double cx1 = (transform.a + transform.i) / 2 + transform.c;
                    double cy1 = (transform.b + transform.j) / 2 + transform.d;

                    double fx2 = t * (transform.e - transform.k);
                    double fy2 = t * (transform.f - transform.l);

                    double dx2 = (transform.e + transform.k) * t;
                    double dy2 = (transform.f + transform.l) * t;

                    // Overwrites transform with the entries in the turned coordinates; the
                    // off-diagonal pairs are written symmetrically.
                    transform.a = fx1;
                    transform.b = fy1;
                    transform.c = dx1;
                    transform.d = dy1;

                    transform.g = dx1;
                    transform.h = dy1;
                    transform.i = cx1;
                    transform.j = cy1;

                    transform.e = fx2;
                    transform.f = fy2;
                    transform.m = fx2;
                    transform.n = fy2;
                    transform.k = dx2;
                    transform.l = dy2;
                    transform.o = dx2;
                    transform.p = dy2;

                    // Camera origin and scale place the traced diagonal points back on screen.
                    double left = ((PortInfo)view.camera).origin.x;
                    double right = ((PortInfo)view.camera).origin.y;

                    double slope = ((PortInfo)view.camera).scale;
                    double yoffset = -right * 0.5 + left * 0.5;

                    view.unmapCoordinates(0, 0, scratch);
                    // Offset of the view's top-left world point along the turned axis, so the
                    // sampled rows start at the view's corner.
                    double shift = -t * (scratch.xRe + scratch.yRe) * slope - right;

                    // Diagonal rows run to twice the larger side so the turned sweep crosses the
                    // whole view.
                    int ylimit = Math.max(view.getSize().width + 3, view.getSize().height + 3);

                    // Three samples spaced s apart seed the forward differences below.
                    computeCenter(s * -5.0 - shift, transform);

                    double ax = centerX;
                    double ay = centerY;

                    computeCenter(s * -4.0 - shift, transform);

                    double bx = centerX;
                    double by = centerY;

                    computeCenter(s * -3.0 - shift, transform);

                    double cy = centerY;

                    int[] xs1 = firstXs;
                    double[] xd1 = firstXd;
                    int[] ys1 = firstYs;
                    double[] yd1 = firstYd;
                    int[] xs2 = secondXs;
                    double[] xd2 = secondXd;
                    int[] ys2 = secondYs;
                    double[] yd2 = secondYd;

                    int n1 = 0;
                    int n2 = 0;
                    boolean switched = false;

                    // Forward differences: diffx advances linearly and ldy with a constant second
                    // difference, so the discriminant is extrapolated as a quadratic from three
                    // samples. For samples 1, 3 and 7, ddy = 2 and ddiffy = 2, giving 1, 3, 7, 13,
                    // 21.
                    double diffx = ax;
                    double ddiffx = bx - ax;
                    double ldy = ay;
                    double ddy = by - ay;
                    double ddiffy = cy - by - ddy;

                    for (int py = -5; py <= 2 * ylimit; py++)
                    {
                        if (ldy > 0)
                        {
                            // The root is taken only where the discriminant is positive; other
                            // rows add no point.
                            double pdelta = Math.sqrt(ldy);

                            double i1 = slope * t * (diffx + pdelta) + yoffset;

                            double i2 = slope * t * (diffx - pdelta) + yoffset;

                            // Clamping keeps huge offsets from overflowing the int cast.
                            if (i1 < -10000)
                                i1 = -10000;
                            else if (i1 > 10000)
                                i1 = 10000;
                            if (i2 < -10000)
                                i2 = -10000;
                            else if (i2 > 10000)
                                i2 = 10000;
                            // Maps a diagonal row back to screen axes: py = 10 with offset i1 = 3
                            // gives (13, 7).
                            xs1[n1] = (int)(xd1[n1] = py + i1);
                            ys1[n1] = (int)(yd1[n1] = py - i1);
                            n1++;
                            xs2[n2] = (int)(xd2[n2] = py + i2);
                            ys2[n2] = (int)(yd2[n2] = py - i2);
                            n2++;
                        }
                        else if (!switched)
                        {
                            // continue on the other pair of branches
                            xs1 = alt1Xs;
                            xd1 = alt1Xd;
                            ys1 = alt1Ys;
                            yd1 = alt1Yd;
                            xs2 = alt2Xs;
                            xd2 = alt2Xd;
                            ys2 = alt2Ys;
                            yd2 = alt2Yd;
                            // At the first row without a solution, the counts so far are saved and
                            // writing moves to the alternate arrays; n1 starts at 1 to keep slot 0
                            // free.
                            firstCount = n1;
                            secondCount = n2;
                            n1 = 1;
                            n2 = 0;
                            switched = true;
                        }
                        // Advance the differences on every row, including rows that add no point,
                        // so the extrapolation stays aligned.
                        diffx += ddiffx;
                        ldy += ddy;
                        ddy += ddiffy;
                    }

                    if (switched)
                    {
                        // Copies the first point of alt2 into the reserved slot so the alternate
                        // pair starts at a shared point.
                        alt1Xs[0] = alt2Xs[0];
                        alt1Xd[0] = alt2Xd[0];
                        alt1Ys[0] = alt2Ys[0];
                        alt1Yd[0] = alt2Yd[0];
                        thirdCount = n1;
                        fourthCount = n2;
                        // close if one of them is empty
                        if (firstCount == 0)
                        {
                            // When no points came before the gap, the alternate pair is closed by
                            // appending alt1's last point to alt2.
                            alt2Xs[fourthCount] = alt1Xs[thirdCount - 1];
                            alt2Xd[fourthCount] = alt1Xd[thirdCount - 1];
                            alt2Ys[fourthCount] = alt1Ys[thirdCount - 1];
                            alt2Yd[fourthCount] = alt1Yd[thirdCount - 1];

                            fourthCount++;
                        }
                        else
                        {
                            // Otherwise the first pair is closed by appending the first branch's
                            // last point to the second branch.
                            secondXs[secondCount] = firstXs[firstCount - 1];
                            secondXd[secondCount] = firstXd[firstCount - 1];
                            secondYs[secondCount] = firstYs[firstCount - 1];
                            secondYd[secondCount] = firstYd[firstCount - 1];
                            secondCount++;
                        }
                    }
                    else
                    {
                        // Without a gap, only the first pair holds points.
                        firstCount = n1;
                        secondCount = n2;
                        thirdCount = 0;
                        fourthCount = 0;
                    }

                    // Returns before the inherited update() and the handler calls at the end of
                    // this method.
                    return;
                }
            }


            // computeCenter divides by the entry here called a; exchanging x and y entries moves
            // the larger coefficient into that place.
            if (aa < 0.0001)
            {
                // swap coordinates, else a ~= 0 results in inaccurate results
                {
                    double tmp;
                    tmp = transform.a;
                    transform.a = transform.i;
                    transform.i = tmp;
                    tmp = transform.b;
                    transform.b = transform.j;
                    transform.j = tmp;
                    tmp = transform.e;
                    transform.e = transform.k;
                    transform.k = tmp;
                    tmp = transform.f;
                    transform.f = transform.l;
                    transform.l = tmp;
                    tmp = transform.m;
                    transform.m = transform.o;
                    transform.o = tmp;
                    tmp = transform.n;
                    transform.n = transform.p;
                    transform.p = tmp;
                }
                // Tells drawCircle to exchange the x and y arrays when drawing.
                swapped = true;
            }


            double slope = ((PortInfo)view.camera).scale;


            double step;
            // The origin coordinate that offsets the traced x, taken from the other axis when
            // swapped.
            double yoffset = swapped ?
                    ((PortInfo)view.camera).origin.y :
                    ((PortInfo)view.camera).origin.x;

            // Rows run past the view edge by 3 pixels, on the width when swapped.
            int ylimit = swapped ?
                    view.getSize().width + 3 : view.getSize().height + 3;

            double xoffset = 0;

            // The fine pass samples ten rows per pixel; the coarse pass samples one.
            if (finalUpdate)
            {
                step = 0.1;
            }
            else
            {
                step = 1;
            }
            if (swapped)
            {
                // Shifts the sampled rows when swapped so they line up with the exchanged origin.
                xoffset = ((PortInfo)view.camera).origin.x -
                        ((PortInfo)view.camera).origin.y;
            }

            // Samples at -5, -5+step and -5+2*step feed the forward differences.
            computeCenter(-5.0 - xoffset, transform);

            double ax = centerX;
            double ay = centerY;

            computeCenter(step - 5.0 - xoffset, transform);

            double bx = centerX;
            double by = centerY;


            computeCenter(2 * step - 5.0 - xoffset, transform);

            double cy = centerY;

            int[] xs1 = firstXs;
            double[] xd1 = firstXd;
            int[] ys1 = firstYs;
            double[] yd1 = firstYd;
            int[] xs2 = secondXs;
            double[] xd2 = secondXd;
            int[] ys2 = secondYs;
            double[] yd2 = secondYd;

            int i = 0;
            int j = 0;
            boolean switched = false;

            double ldy = ay;
            double ddy = by - ay;
            // Second difference of the discriminant: for samples 2, 5 and 10 it is 10 - 5 - 3 = 2,
            // so ldy continues 2, 5, 10, 17.
            double ddiffy = cy - by - (by - ay);
            double diffx = ax * slope;
            double ddiffx = (bx - ax) * slope;

            // Row count: for height 600 and step 1 the loop covers -5..603, 609 rows; with step
            // 0.1 about ten times as many.
            for (double y = -5.0; y <= ylimit; y += step)
            {

                if (ldy > 0)
                {
                    // diffx and pdelta are already scaled to pixels, so each x is origin plus
                    // scale times (center ± square root of the discriminant).
                    double pdelta = Math.sqrt(ldy) * slope;

                    double i1 = diffx + pdelta;

                    i1 += yoffset;

                    double i2 = diffx - pdelta;

                    i2 += yoffset;

                    // Clamping to ±10000 keeps the int cast in range near asymptotes.
                    if (i1 < -10000)
                        i1 = -10000;
                    else if (i1 > 10000)
                        i1 = 10000;
                    if (i2 < -10000)
                        i2 = -10000;
                    else if (i2 > 10000)
                        i2 = 10000;

                    // Both branches share the row y; the int copy feeds fills and the double copy
                    // feeds strokes.
                    xs1[i] = (int)i1;
                    xd1[i] = i1;
                    ys1[i] = (int)y;
                    yd1[i] = y;

                    i++;
                    xs2[j] = (int)i2;
                    xd2[j] = i2;
                    ys2[j] = (int)y;
                    yd2[j] = y;


                    j++;
                }
                else if (!switched)
                {
                    // continue on the other pair of branches
                    xs1 = alt1Xs;
                    xd1 = alt1Xd;
                    ys1 = alt1Ys;
                    yd1 = alt1Yd;
                    xs2 = alt2Xs;
                    xd2 = alt2Xd;
                    ys2 = alt2Ys;
                    yd2 = alt2Yd;

                    // Counts so far belong to the first pair; i starts at 1 so slot 0 of alt1 can
                    // later take alt2's first point.
                    firstCount = i;
                    secondCount = j;
                    i = 1;
                    j = 0;
                    switched = true;
                }
                // Differences advance on every row so later rows stay aligned after a gap.
                diffx += ddiffx;
                ldy += ddy;
                ddy += ddiffy;
            }


            // Same joining and closing of the branch pairs as in the rotated trace.
            if (switched)
            {
                alt1Xs[0] = alt2Xs[0];
                alt1Xd[0] = alt2Xd[0];
                alt1Ys[0] = alt2Ys[0];
                alt1Yd[0] = alt2Yd[0];
                thirdCount = i;
                fourthCount = j;

                // close if one of them is empty
                if (firstCount == 0)
                {
                    alt2Xs[fourthCount] = alt1Xs[thirdCount - 1];
                    alt2Xd[fourthCount] = alt1Xd[thirdCount - 1];
                    alt2Ys[fourthCount] = alt1Ys[thirdCount - 1];
                    alt2Yd[fourthCount] = alt1Yd[thirdCount - 1];
                    fourthCount++;
                }
                else
                {
                    secondXs[secondCount] = firstXs[firstCount - 1];
                    secondXd[secondCount] = firstXd[firstCount - 1];
                    secondYs[secondCount] = firstYs[firstCount - 1];
                    secondYd[secondCount] = firstYd[firstCount - 1];
                    secondCount++;
                }
            }
            else
            {
                firstCount = i;
                secondCount = j;
                thirdCount = 0;
                fourthCount = 0;
            }

        }
        // Inherited update, reached only by the traced and plain-circle paths.
        update();

        // An enabled handler is updated after this port's geometry changes.
        if (handler != null)
        {
            if (element.getAppearance().handlerEnabled)
            {
                handler.apply();
                handler.apply();
            }


        }


    }

    /**
     * intersects the conic with the screen line at height y; centerX gets
     * the midpoint of the two solutions, centerY the discriminant.
     */
    private void computeCenter(double y, ConicCurve transform)
    {
        // Solves the conic for x on the screen row y. s is the dehomogenized y/z of the unmapped
        // point, the equation becomes x² + A·x + B = 0, and the roots are -A/2 ± sqrt(A²/4 - B).
        view.unmapCoordinates(0, y, scratch);

        sumB.setY(scratch);
        sumC.setZ(scratch);
        sumA.setQuotient(sumB, sumC);

        termA.setM10(transform);
        termE.setM01(transform);
        termD.setM11(transform);
        termH.setM21(transform);
        termB.setM20(transform);
        termF.setM02(transform);
        factorC.setM00(transform);
        termG.setM12(transform);
        termC.setM22(transform);

        // A = ((M10 + M01)·s + M20 + M02) / M00, with the mixed and linear x coefficients divided
        // by the x² coefficient.
        factorA.setSum(termA, termE)
                .multiply(sumA)
                .add(termB)
                .add(termF)
                .divide(factorC);

        // B = ((M11·s + M21 + M12)·s + M22) / M00, the terms without x, divided likewise.
        factorB.setProduct(termD, sumA)
                .add(termH)
                .add(termG)
                .multiply(sumA)
                .add(termC)
                .divide(factorC);

        // For A = -2 and B = -3 the center is 1 and the discriminant 1 + 3 = 4, so the roots are 1
        // ± 2, namely 3 and -1.
        centerX = -factorA.re / 2;

        centerY = factorA.multiply(factorA)
                .scale(0.25)
                .subtract(factorB).re;
    }

    @Override
    public final boolean handleMouse(int x, int y)
    {
        // An enabled handler answers hits instead of the inherited test.
        if (handler != null)
        {
            if (this.element.getAppearance().handlerEnabled)
                return handler.isHitMove(x, y);
        }
        return super.handleMouse(x, y);
    }

    @Override
    public final Vector2 getPoint(int index)
    {
        // Index 2 gives pointB; index 1 and any other index give pointA.
        if (index == 1)
            return pointA;
        if (index == 2)
            return pointB;
        return pointA;
    }

    @Override
    public final void setHandler(BasePort newHandler)
    {
        // Stores the handler; it takes effect only while the appearance enables it.
        this.handler = newHandler;
    }

    @Override
    public final int getKind()
    {
        // Fixed kind code of this port.
        return 5;
    }
}
