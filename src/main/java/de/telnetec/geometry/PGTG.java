/*
 * Builds the words of a transformation group from the generators in elements, then applies those
 * words to other construction elements. rebuild expands a bracketed pattern pass by pass in
 * reduce. When autoSimplify is set, evaluate can prune leaves whose image repeats an earlier
 * vertex. The result is encoded as a string in which 'm' or 'n' follows each word's last
 * generator. applyTransforms and applyMovableTransforms walk such a string, compose generators on
 * workElement with a save/restore stack, and hand each composite to a transform. The fields
 * symbols and markers are kept the same length and aligned position by position, and initStack
 * must run before any method that touches stack or workElement.
 */
package de.telnetec.geometry;

import app.ui.BooleanControl;
import app.ui.AttributeKey;
import app.ui.IntRangeAttribute;
import app.ui.LoadException;
import app.ui.SharedErrorLog;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;

import de.telnetec.algorithms.ExtractTransform;
import de.telnetec.algorithms.MTransform;
import de.telnetec.algorithms.Transform;
import de.telnetec.math.ColorIndex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.ColorInfo;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.BasePort;
import de.telnetec.ports.PortHandler;

import java.util.ArrayList;
import java.util.Vector;

public class PGTG extends AbstractDockablePG {

    private static AttributeKey pointSetting;
    static {
        pointSetting = new IntRangeAttribute(
            0,
            0,
            200,
            (int) 'A',
            0,
            300,
            true);
    }

    private static AttributeKey lineSetting = new IntRangeAttribute(0,
        0,
        201,
        66,
        0,
        300,
        true);

    private static AttributeKey sideSetting = new BooleanControl(0,
        0,
        202,
        'D',
        true);

    private static AttributeKey connectSetting = new BooleanControl(0,
        0,
        203,
        'C',
        true);
    private static AttributeKey closedSetting = new BooleanControl(0,
        0,
        204,
        'E',
        true);

    /**
     * Attribute list returned by getAttributes; it is static, so every instance returns the same
     * Vector, filled once when the class loads.
     */
    private static Vector toolAttributes = new Vector();
    static {
        toolAttributes.add(pointSetting);
        toolAttributes.add(lineSetting);
        toolAttributes.add(sideSetting);
        toolAttributes.add(connectSetting);
        toolAttributes.add(closedSetting);
    }

    public boolean showLabels = true;
    public boolean showGrid = true;
    public boolean snapToGrid = true;
    public boolean useLineStyle = true;
    public boolean usePointStyle = true;
    public boolean connectTheDots = true;
    /**
     * Generators; a pattern names a generator by a single decimal digit, which is used as the
     * index into this array.
     */
    public TransformBase[] elements;

    /**
     * When set, rebuild encodes with buildAlternatePattern instead of buildPlainPattern.
     */
    private boolean closed = false;
    /**
     * When set, each expansion pass in reduce runs evaluate, which may prune leaves.
     */
    private boolean autoSimplify = true;
    /**
     * Upper bound on the number of expansion passes in reduce.
     */
    private int iterations = 100;
    /**
     * reduce stops once the count of marked nodes (countStars) exceeds this.
     */
    private int maxTransforms = 300;

    private static final SharedErrorLog sharedRegistry;

    static {
        sharedRegistry = SharedErrorLog.getInstance();
    }

    /**
     * One saved state per open '['; a nesting deeper than 50 runs past the array, and the pattern
     * nests one level deeper with every pass.
     */
    private TransformBase[] stack = new TransformBase[50];
    private TransformBase workElement;
    private int stackDepth = 0;
    /**
     * Parallel pools filled by addVertex: entry j holds a vertex and its position in symbols (-1
     * for the base vertex). Entries are reused across evaluate calls, so only the first
     * vertexCount are current.
     */
    private Vector vertices = new Vector();
    private Vector vertexIndices = new Vector();
    private Vec scratchVec = new Vec(0.0, 0.0, 0.0);

    /**
     * Output of rebuild; countMoves and the apply methods read it, so rebuild must run first.
     */
    private String encodedPattern;
    /**
     * Replacement strings indexed by character. They are static, so all instances share them and
     * each rebuild overwrites them.
     */
    private static String[] starTable = new String[256];
    private static String[] plusTable = new String[256];
    private static String[] plainTable = new String[256];
    /**
     * symbols holds brackets and digits; markers holds '*' on a digit still to expand, '+' on one
     * already expanded, and '-' elsewhere.
     */
    private String symbols = "";
    private String markers = "";
    /**
     * Flat list of (parent, child) node numbers filled by buildPairs.
     */
    public ArrayList pairs = new ArrayList();
    private int markCount = 0;
    /**
     * Used only by buildPairs to restore the parent number at each ']'.
     */
    private int[] bracketStack = new int[50];
    private int bracketDepth = 0;
    private int vertexCount = 0;

    //cached Temporaries for applying Transform
    private ConicCurve tmpLeft = new ConicCurve();
    private ConicCurve tmpRight = new ConicCurve();
    private ConicCurve tmpLeftDiff = new ConicCurve();
    private ConicCurve tmpRightDiff = new ConicCurve();
    private ConicCurve tmpSum = new ConicCurve();

    public PGTG(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public final Vector getAttributes() {
        return PGTG.toolAttributes;
    }

    @Override
    public final void loadAttribute(AttributeKey attr, Value val) throws LoadException, UnsupportedAttributeException {
        // Invalidation comes before the switch, so it happens for every id, including those passed
        // to the superclass.
        algorithm.invalidate();
        switch (attr.getId()) {
        case 65:
            setIterations(val.asInt());
            // iterations, maxTransforms, autoSimplify and closed shape the pattern, so these
            // branches rebuild it; connectTheDots is not read by rebuild, so its branch does not.
            this.rebuild();
            return;
        case 66:
            setMaxTransforms(val.asInt());
            this.rebuild();
            return;
        case 67:
            setConnectTheDots(val.asBoolean());
            return;
        case 68:
            setAutoSimplify(val.asBoolean());
            this.rebuild();
            return;
        case 69:
            setClosed(val.asBoolean());
            this.rebuild();
            return;
        default:
            super.loadAttribute(attr, val);
            return;
        }
    }

    @Override
    public final Object getAttributeValue(AttributeKey attr, CoordinateFormat fmt)
            throws UnsupportedAttributeException {
        // Uses the same ids as loadAttribute, so a value written there reads back here.
        switch (attr.getId()) {
        case 65:
            return getIterations();
        case 66:
            return getMaxTransforms();
        case 67:
            System.out.println("getConnectTheDots() = " + getConnectTheDots2());
            return getConnectTheDots2();
        case 68:
            return isAutoSimplify();
        case 69:
            return isClosed();
        default:
            return super.getAttributeValue(attr, fmt);
        }
    }

    public final int getIterations() {
        return iterations;
    }

    public final void setIterations(int iterations) {
        this.iterations = iterations;
    }

    public final int getMaxTransforms() {
        return maxTransforms;
    }

    public final void setMaxTransforms(int maxTransforms) {
        this.maxTransforms = maxTransforms;
    }

    public final boolean getConnectTheDots2() {
        return connectTheDots;
    }

    public final void setConnectTheDots(boolean b) {
        connectTheDots = b;
    }

    public final boolean isClosed() {
        return closed;
    }

    public final void setClosed(boolean closed) {
        this.closed = closed;
    }

    public final boolean isAutoSimplify() {
        return autoSimplify;
    }

    public final void setAutoSimplify(boolean autoSimplify) {
        this.autoSimplify = autoSimplify;
    }

    public final String getEncodedPattern() {
        return encodedPattern;
    }

    public final void setEncodedPattern(String encodedPattern) {
        this.encodedPattern = encodedPattern;
    }

    /**
     * Replaces every bracket pair whose closing bracket is directly followed by ']' or '>'
     * with the angle brackets '<' and '>'.
     */
    private static String collapseBrackets(String in) {
        // Example: "[0[0][1]]" contains "]]" after "[1]", so that pair becomes "<1>", giving
        // "[0[0]<1>]". The length never changes, so markers stay aligned with the result.
        String str1 = "]]";
        String str2 = "]>";
        String str = in;
        int pos1 = str.indexOf(str1);
        int pos2 = str.indexOf(str2);
        // If only one of the two substrings occurs, both positions take its value so that the
        // minimum is not -1.
        if (pos1 == -1)
            pos1 = pos2;
        if (pos2 == -1)
            pos2 = pos1;
        int i = Math.min(pos1, pos2);
        while (i != -1) {
            int j = 1;
            int k = i - 1;
            // Walks left from the closing bracket, counting nesting, until depth reaches zero; k
            // then ends one past the matching '['.
            while (j > 0) {
                if (str.charAt(k) == ']')
                    j++;
                if (str.charAt(k) == '[')
                    j--;
                k--;
            }
            k++;
            str = str.substring(0, k) + "<" + str.substring(k + 1, i) + ">" + str.substring(i + 1, str.length());
            pos1 = str.indexOf(str1);
            pos2 = str.indexOf(str2);
            if (pos1 == -1)
                pos1 = pos2;
            if (pos2 == -1)
                pos2 = pos1;
            i = Math.min(pos1, pos2);
        }
        return str;
    }

    /* fills pairs with consecutive (from, to) numbers of the marked positions;
    a closing bracket restores the number that was current at its opening bracket
     */
    public final void buildPairs() {
        // Clears in place rather than replacing the list, so mirrorPairs, which refers to the same
        // list, keeps seeing it. Example: "[0][1]" with markers "-*--*-" yields 0,1,0,2, meaning
        // nodes 1 and 2 are both children of the base node 0.
        pairs.clear();
        int lastPair = 0;
        int branchPair = 0;
        for (int pno = 0; pno < symbols.length(); ++pno) {
            char symbol = symbols.charAt(pno);
            char mark = markers.charAt(pno);
            // Each marked digit is a node; nodes are numbered 1, 2, 3 in pattern order, and its
            // parent is the last node seen outside any closed bracket.
            if (mark == '*' || mark == '+') {
                branchPair++;
                pairs.add(Integer.valueOf(lastPair));
                pairs.add(Integer.valueOf(branchPair));
                lastPair = branchPair;
            }
            if (symbol == '[') {
                bracketStack[this.bracketDepth] = lastPair;
                this.bracketDepth++;
            }
            if (symbol == ']') {
                this.bracketDepth--;
                lastPair = bracketStack[this.bracketDepth];
            }
        }
    }

    /**
     * Replays symbols on workElement and records the image of scratchVec after each digit. It then
     * zeroes leaf vertices that repeat another vertex and cuts those leaves out of symbols and
     * markers.
     */
    private void evaluate() {
        stackDepth = 0;
        resetStack();
        scratchVec.reset();
        vertexCount = 0;
        // The base vertex is given index -1, so isClosingAt looks at symbols position 0 for it.
        addVertex(-1);
        for (int i = 0; i < symbols.length(); i++) {
            // '<' and '>' fall to default and are ignored, so the last child of a group changes
            // workElement in place, and the enclosing ']' restores it.
            switch (this.symbols.charAt(i)) {
            case '[':
                pushStack();
                break;
            case ']':
                popStack();
                break;
            case 'm':
            case 'n':
                addVertex(i);
                break;
            default:
                if (symbols.charAt(i) - 48 >= 0 && symbols.charAt(i) - 48 <= 9) {
                    applyTransform(symbols.charAt(i) - 48);
                    addVertex(i);
                }
                break;
            }
        }
        // zero closing vertices that coincide with an earlier or non-closing vertex
        for (int j = 0; j < vertexCount; j++) {
            Vec point = (Vec) vertices.elementAt(j);
            int ver = ((ColorIndex) vertexIndices.elementAt(j)).value;
            boolean isClosing = isClosingAt(ver);
            boolean equal = false;
            // A closing vertex sits on a leaf, i.e. its digit is followed by ']' or '>'; only
            // these can be removed.
            if (isClosing) {
                for (int k = 0; k < vertexCount && !equal; k++) {
                    final Vec v = (Vec) vertices.elementAt(k);
                    int index = ((ColorIndex) vertexIndices.elementAt(k)).value;
                    // A match counts if it is non-zero (zero marks an already removed vertex),
                    // approximately equal, and either earlier in the pattern or not itself a leaf.
                    // The vertex's own entry fails the last test, so it never matches itself.
                    equal = !v.isEqual(Vec.ZERO) && point.approxEquals(v) && (index < ver || (!isClosingAt(index)));
                }
            }
            if (equal)
                point.set(0.0, 0.0, 0.0);
        }
        // cut the pattern parts of the zeroed vertices
        for (int j = vertexCount - 1; j >= 0; j--) {
            Vec vec = (Vec) vertices.elementAt(j);
            if (vec.isEqual(Vec.ZERO)) {
                int downindex = ((ColorIndex) vertexIndices.elementAt(j)).value;
                // Removes the three characters around the leaf digit, namely its opening bracket,
                // the digit and its closing bracket. Walking j downward keeps the earlier
                // positions still to be cut valid.
                symbols = symbols.substring(0, downindex - 1)
                        + symbols.substring(downindex + 2, symbols.length());
                markers = markers.substring(0, downindex - 1)
                        + markers.substring(downindex + 2, markers.length());
            }
        }
    }

    /**
     * True when the character after position i is ']' or '>'.
     */
    private boolean isClosingAt(int i) {
        return !(symbols.charAt(i + 1) != ']' && symbols.charAt(i + 1) != '>');
    }

    /**
     * Counts every node made so far, both those still to expand ('*') and those already expanded
     * ('+').
     */
    private int countStars() {
        int count = 0;
        for (int i = 0; i < markers.length(); i++) {
            if (markers.charAt(i) == '*' || markers.charAt(i) == '+')
                count++;
        }
        return count;
    }

    /**
     * For three generators this gives "[0][1][2]"; each group is three characters long.
     */
    private String indexPattern() {
        String res = "";
        for (int i = 0; i < elements.length; i++) {
            res += "[" + i + "]";
        }
        return res;
    }

    /**
     * Gives "-*-" per generator, aligned with indexPattern, so each digit starts out marked '*'.
     */
    private String markerPattern() {
        String res = "";
        for (int i = 0; i < elements.length; i++) {
            res += "-*-";
        }
        return res;
    }

    /**
     * Starts from one leaf per generator and, on each pass, replaces every '*' digit d with
     * "d[0]…[n-1]". The old digit's marker becomes '+' and each new child is marked '*'.
     */
    private void reduce() {
        String oldsymbols1 = "";
        String oldmarkers1 = "";
        this.symbols = indexPattern();
        this.markers = markerPattern();
        this.evaluate();
        boolean border = false;
        // The border test runs after each pass, so the pass that first exceeds maxTransforms is
        // still finished before the loop ends.
        for (int i = 0; i < this.iterations && !border; i++, border = this.countStars() > maxTransforms) {
            oldmarkers1 = this.markers;
            oldsymbols1 = this.symbols;

            String oldsymbols2 = PGTG.this.symbols;
            String oldmarkers2 = PGTG.this.markers;
            String newsymbols2 = "";
            String newmarkers2 = "";
            for (int p = 0; p < oldsymbols2.length(); p++) {
                char mark = oldmarkers2.charAt(p);
                // Example with two generators: "[0][1]" / "-*--*-" becomes "[0[0][1]][1[0][1]]" /
                // "-+-*--*---+-*--*--"; unmarked characters map to themselves through plainTable.
                if (mark == '*' || mark == '.') {
                    newsymbols2 += PGTG.starTable[oldsymbols2.charAt(p)];
                    newmarkers2 += PGTG.plusTable[oldsymbols2.charAt(p)];
                } else {
                    newsymbols2 += PGTG.plainTable[oldsymbols2.charAt(p)];
                    newmarkers2 += PGTG.plainTable[oldmarkers2.charAt(p)];
                }
            }
            PGTG.this.symbols = newsymbols2;
            PGTG.this.markers = newmarkers2;

            // Only symbols is collapsed; the lengths stay equal, so markers need no change.
            this.symbols = collapseBrackets(this.symbols);
            if (autoSimplify)
                this.evaluate();
        }
        // Restores the copies taken at the start of the last pass, so that pass's expansion is
        // dropped. With iterations of zero or less, both strings end up empty.
        this.symbols = oldsymbols1;
        this.markers = oldmarkers1;
    }

    /**
     * Copies symbols and appends 'm' after every node. For example, "[0[0]<1>]" with markers
     * "-+-*--*-" gives "[0m[0m]<1m>]".
     */
    private String buildPlainPattern() {
        String pattern = "";
        this.markCount = 0;
        for (int i = 0; i < symbols.length(); i++) {
            char symbol = this.symbols.charAt(i);
            char mark = this.markers.charAt(i);
            pattern += PGTG.plainTable[symbol];
            if (mark == '*' || mark == '+') {
                pattern += "m";
                this.markCount++;
            }
        }
        buildPairs();
        pattern = collapseBrackets(pattern);
        return pattern;
    }

    private String buildAlternatePattern() {
        String pattern = "";
        this.markCount = 0;
        for (int i = 0; i < symbols.length(); i++) {
            char symbol = this.symbols.charAt(i);
            // The end of the string counts as a closing bracket, so a final node gets 'm'.
            char nextsym = (i + 1 == symbols.length()) ? ']' : symbols.charAt(i + 1);
            char mark = this.markers.charAt(i);
            pattern += PGTG.plainTable[symbol];
            if (mark == '*' || mark == '+') {
                // A node followed by another symbol gets 'n', and a leaf gets 'm'.
                if (nextsym != ']' && nextsym != '>') {
                    pattern += "n";
                } else {
                    pattern += "m";
                }
                this.markCount++;
            }
        }
        buildPairs();

        pattern = collapseBrackets(pattern);
        return pattern;
    }

    /**
     * Requires elements to be set; the shared tables are refilled before reduce so entries from
     * another instance or earlier call are overwritten.
     */
    public final void rebuild() {
        this.symbols = "";
        this.markers = "";
        for (int i = 0; i < 255; i++) {
            PGTG.starTable[i] = Character.toString((char) i);
        }
        for (int i = 0; i < 255; i++) {
            PGTG.plainTable[i] = Character.toString((char) i);
        }

        String basis = this.indexPattern();
        String markBasis = this.markerPattern();
        // Only the first digit of each index is used as the key; for indices 0 to 9 that is the
        // index itself.
        for (int i = 0; i < this.elements.length; i++) {
            char character = Integer.toString(i).charAt(0);
            PGTG.plusTable[character] = "+" + markBasis;
            PGTG.starTable[character] = Integer.toString(i) + basis;
        }
        reduce();
        if (this.closed) {
            this.encodedPattern = buildAlternatePattern();
        } else {
            this.encodedPattern = buildPlainPattern();
        }
    }

    /**
     * Creates the 50 stack slots and workElement, choosing ConicElement when usePointStyle is set,
     * otherwise TransformElement when useLineStyle is set. With neither set, nothing is created.
     */
    public final void initStack() {
        if (usePointStyle) {
            for (int i = 0; i < stack.length; i++) {
                stack[i] = new ConicElement(canvas);
                stack[i].getMatrix().assign(ConicCurve.IDENTITY);
                stack[i].getDualMatrix().assign(ConicCurve.IDENTITY);
            }
            workElement = new ConicElement(canvas);
            workElement.getMatrix().assign(ConicCurve.IDENTITY);
            workElement.getDualMatrix().assign(ConicCurve.IDENTITY);
        } else if (useLineStyle) {
            for (int i = 0; i < stack.length; i++) {
                stack[i] = new TransformElement(canvas);
                stack[i].getRealPart().assign(ConicCurve.ZERO);
                stack[i].getImaginaryPart().assign(ConicCurve.ZERO);
                stack[i].setOrientation(1);
            }
            workElement = new TransformElement(canvas);
            workElement.getRealPart().assign(ConicCurve.IDENTITY);
            workElement.getImaginaryPart().assign(ConicCurve.IDENTITY);
            workElement.setOrientation(1);
        }
    }

    /**
     * Sets every slot and workElement to identity, so each walk of a pattern starts from the same
     * state.
     */
    private void resetStack() {
        if (usePointStyle) {
            for (int i = 0; i < stack.length; i++) {
                stack[i].getMatrix().assign(ConicCurve.IDENTITY);
                stack[i].getDualMatrix().assign(ConicCurve.IDENTITY);
            }
            workElement.getMatrix().assign(ConicCurve.IDENTITY);
            workElement.getDualMatrix().assign(ConicCurve.IDENTITY);
        } else if (useLineStyle) {
            for (int i = 0; i < stack.length; i++) {
                stack[i].getRealPart().assign(ConicCurve.IDENTITY);
                stack[i].getImaginaryPart().assign(ConicCurve.IDENTITY);
                stack[i].setOrientation(1);
            }
            workElement.getRealPart().assign(ConicCurve.IDENTITY);
            workElement.getImaginaryPart().assign(ConicCurve.IDENTITY);
            workElement.setOrientation(1);
        }
    }

    /**
     * Copies the work state into the next slot with assign, so later changes to workElement leave
     * the saved state intact.
     */
    private void pushStack() {
        if (usePointStyle) {
            this.stack[this.stackDepth].getMatrix().assign(workElement.getMatrix());
            this.stack[this.stackDepth].getDualMatrix().assign(workElement.getDualMatrix());
            this.stackDepth++;
        } else if (useLineStyle) {
            this.stack[this.stackDepth].getRealPart().assign(workElement.getRealPart());
            this.stack[this.stackDepth].getImaginaryPart().assign(workElement.getImaginaryPart());
            this.stack[this.stackDepth].setOrientation(workElement.getOrientation());
            this.stackDepth++;
        }
    }

    private void popStack() {
        if (usePointStyle) {
            this.stackDepth--;
            workElement.getMatrix().assign(stack[stackDepth].getMatrix());
            workElement.getDualMatrix().assign(stack[stackDepth].getDualMatrix());
        } else if (useLineStyle) {
            this.stackDepth--;
            workElement.getRealPart().assign(stack[stackDepth].getRealPart());
            workElement.getImaginaryPart().assign(stack[stackDepth].getImaginaryPart());
            workElement.setOrientation(stack[stackDepth].getOrientation());
        }
    }

    /**
     * Reuses pooled Vec and ColorIndex objects when available and grows the pools only past their
     * current size.
     */
    private void addVertex(int index) {
        Vec vec;
        ColorIndex colindex;
        if (vertexCount >= vertices.size()) {
            vec = new Vec(0.0, 0.0, 0.0);
            colindex = new ColorIndex(index);
            vertices.addElement(vec);
            vertexIndices.addElement(colindex);
        } else {
            vec = (Vec) vertices.elementAt(vertexCount);
            colindex = (ColorIndex) vertexIndices.elementAt(vertexCount);
        }
        if (usePointStyle) {
            // The stored vertex is the normalized image of scratchVec under the current composite.
            vec.assign(workElement.map(scratchVec)).normalize();
        } else if (useLineStyle) {
            TransformElement line = (TransformElement) workElement;
            line.refresh();
            vec.assign(workElement.map(scratchVec)).normalize();
        }
        colindex.setValue(index);
        vertexCount++;
    }

    /**
     * Composes generator elements[transformIndex] onto workElement. Both operands are first copied
     * into temporaries because multiply works in place and workElement's own parts are overwritten
     * with the result.
     */
    private void applyTransform(int transformIndex) {
        if (usePointStyle) {
            tmpLeft.assign(workElement.getMatrix());
            tmpLeftDiff.assign(elements[transformIndex].getMatrix());

            tmpRight.assign(workElement.getDualMatrix());
            tmpRightDiff.assign(elements[transformIndex].getDualMatrix());

            tmpLeftDiff.multiply(tmpLeft);
            tmpRightDiff.multiply(tmpRight);

            workElement.getMatrix().assign(tmpLeftDiff);
            workElement.getDualMatrix().assign(tmpRightDiff);
        } else if (this.useLineStyle) {
            tmpLeft.assign(workElement.getRealPart());
            tmpLeftDiff.assign(elements[transformIndex].getRealPart());

            tmpRight.assign(workElement.getImaginaryPart());
            tmpRightDiff.assign(elements[transformIndex].getImaginaryPart());
            ConicCurve left = tmpLeftDiff;
            ConicCurve right = tmpRightDiff;
            ConicCurve lp = tmpLeft;
            ConicCurve rp = tmpRight;
            int thisNorm = this.workElement.getOrientation();
            int otherNorm = this.elements[transformIndex].getOrientation();
            // In line style the work parts (lp, rp) combine with the generator parts (left, right)
            // as real = lp·left − otherNorm·rp·right and imaginary = lp·right + otherNorm·rp·left.
            tmpSum.assign(lp).multiply(left);
            workElement.getRealPart().assign(rp).multiply(right).scale((double) -otherNorm).add(tmpSum);
            tmpSum.assign(lp).multiply(right);
            workElement.getImaginaryPart().assign(rp).multiply(left).scale((double) otherNorm).add(tmpSum);

            // Both parts are divided by the sum of their squared norms, not by its square root.
            double lsq = workElement.getRealPart().normSquared();
            double rsq = workElement.getImaginaryPart().normSquared();
            workElement.getRealPart().scale(1.0 / (lsq + rsq));
            workElement.getImaginaryPart().scale(1.0 / (lsq + rsq));
            ((TransformElement) workElement).initMatrices();
            // Orientation becomes the product of the two; for example 1 and −1 give −1.
            workElement.setOrientation(otherNorm * thisNorm);
        }
    }

    /**
     * Composes the digits of generator onto workElement and, at each 'm', recalculates via's
     * transform from target using the current composite. '[' and ']' are not handled here, so
     * composition runs on through the whole string.
     */
    public final void applyTransforms(PGElement target, PGElement via, String generator) {

        stackDepth = 0;
        resetStack();
        for (int i = 0; i < generator.length(); i++) {
            switch (generator.charAt(i)) {
            case 'm':
                Transform trans = ((ExtractTransform) via.algorithm).getTransform();
                trans.setTransformation(workElement);
                trans.setSource(target);
                trans.getOutputs()[0] = via;
                trans.recalculate();
                break;
            default:
                if (generator.charAt(i) - 48 >= 0 && generator.charAt(i) - 48 <= 9) {
                    applyTransform(generator.charAt(i) - 48);
                }
                break;
            }
        }
    }

    /**
     * Unlike applyTransforms, this handles brackets. At each 'm' or 'n' it takes the next element
     * from via as output, recalculates, then calls enter; rewind first resets via.
     */
    public final void applyMovableTransforms(PGElement target, PGMElement via, String generator) {

        stackDepth = 0;
        resetStack();
        via.rewind();

        for (int i = 0; i < generator.length(); i++) {
            switch (generator.charAt(i)) {
            case '[':
                pushStack();
                break;
            case ']':
                popStack();
                break;
            case 'm':
                Transform trans = ((MTransform) via.algorithm).getCurrentTransform();
                trans.setTransformation(workElement);
                trans.setSource(target);
                trans.getOutputs()[0] = via.takeElement();
                trans.recalculate();
                via.enter();
                break;
            case 'n':
                trans = ((MTransform) via.algorithm).getCurrentTransform();
                trans.setTransformation(workElement);
                trans.setSource(target);
                trans.getOutputs()[0] = via.takeElement();
                // For 'n', release(false) is called after the output is taken and before
                // recalculation.
                via.release(false);

                trans.recalculate();
                via.enter();
                break;
            default:
                if (generator.charAt(i) - 48 >= 0 && generator.charAt(i) - 48 <= 9) {
                    applyTransform(generator.charAt(i) - 48);
                }
                break;
            }
        }
    }

    /**
     * Counts the 'm' and 'n' moves, which equals the number of nodes in the encoded pattern;
     * encodedPattern must not be null.
     */
    public final int countMoves() {
        int true_moves = 0;
        for (int j = 0; j < encodedPattern.length(); j++) {
            if (encodedPattern.charAt(j) == 'm' || encodedPattern.charAt(j) == 'n') {
                true_moves++;
            }
        }
        return true_moves;
    }

    @Override
    public final boolean isCompatibleWith(PGElement element) {
        return false;
    }

    @Override
    public final boolean isDrawable() {
        return true;
    }

    @Override
    public final boolean canAttachTo(PGElement element) {
        return false;
    }

    /**
     * For each element of the construction, builds an MTransform with this group's settings. If it
     * accepts the pair (this, element), it is computed, its first output takes the element's
     * colour and is registered, all new outputs are selected exclusively, and a history entry is
     * recorded. It returns true.
     */
    @Override
    public final boolean isConstruction() {
        new StringBuilder().append("TG ActionPerformed by ").append(this).toString();
        ElementSet old_elements = canvas.construction.elements.copy();
        ElementSet args = new ElementSet();
        ElementSet added = new ElementSet();
        for (int k = 0; k < old_elements.size(); k++) {
            args.clear();
            args.add(this);
            args.add(old_elements.get(k));
            MTransform trans = new MTransform();
            // Gives MTransform the number of outputs the encoded pattern will produce.
            trans.setMoveCount(this.countMoves());
            trans.setIterations(this.iterations);
            trans.setMaxTransforms(this.maxTransforms);
            trans.setAutoSimplify(this.autoSimplify);
            trans.setConnectTheDots(this.connectTheDots);
            trans.setClosed(this.closed);

            if (trans.accepts(args)) {
                trans.setArguments(args);
                trans.setCanvas(canvas);
                trans.recalculate();

                trans.setDisplay(canvas.construction.getDisplay());
                trans.prepare();
                trans.complete();
                PGElement[] new_elements = trans.getOutputs();

                PGElement el = old_elements.get(k);
                ColorInfo c = new ColorInfo(el.appearance);
                new_elements[0].setColorInfo(c);
                added.add(canvas.registerElement(new_elements[0]));
            }
        }
        canvas.construction.selectExclusive(added);
        canvas.history.record((Operation) null);
        Dispatcher.displayUpdater.update(canvas);
        return true;
    }

    @Override
    public final String getTypeCode() {
        return "TG";
    }

    @Override
    public final BasePort createRenderer(PortHandler controller) {
        return controller.createPort(this);
    }

    // ---- the names MTransform, ExtractTransform and TG use ----

    /** pairs, under the name MTransform uses: the same list */
    public ArrayList mirrorPairs = pairs;

    /**
     * This method and those below forward to the accessors above: offset is iterations, depth is
     * maxTransforms, mirrored is connectTheDots, reverse is autoSimplify and tree is
     * encodedPattern.
     */
    public final int getOffset() {
        return getIterations();
    }

    public final void setOffset(int a) {
        setIterations(a);
    }

    public final int getDepth() {
        return getMaxTransforms();
    }

    public final void setDepth(int a) {
        setMaxTransforms(a);
    }

    public final boolean isMirrored() {
        return connectTheDots;
    }

    public final void setMirrored(boolean a) {
        setConnectTheDots(a);
    }

    public final boolean isReverse() {
        return isAutoSimplify();
    }

    public final void setReverse(boolean a) {
        setAutoSimplify(a);
    }

    public final String getTree() {
        return getEncodedPattern();
    }

    public final void setTree(String tree) {
        setEncodedPattern(tree);
    }

    public final void rebuildTree() {
        rebuild();
    }

    public final int getSteps() {
        return countMoves();
    }

    /**
     * Overload chosen by the static type of via: a PGMElement goes to applyMovableTransforms and a
     * PGElement to applyTransforms.
     */
    public final void apply(PGElement target, PGMElement via, String generator) {
        applyMovableTransforms(target, via, generator);
    }

    public final void apply(PGElement target, PGElement via, String generator) {
        applyTransforms(target, via, generator);
    }

    /** Whether every generator is an isometry, a similarity, affine; reverses orientation or is an isometry; keeps it or is an isometry (set by TG). */
    public boolean allIsometries = true, allSimilarities = true, allAffine = true,
            allReversingOrIsometric = true, allPreservingOrIsometric = true;

    /** the kind of group the generators make, set by classify */
    private String groupKind = "";

    /** Makes the group ready to be applied: the transform stack and the pattern of its words. */
    public final void buildGroup() {
        // initStack runs first because rebuild reaches resetStack through evaluate.
        initStack();
        rebuild();
    }

    /** Names the kind of maps the generators make, from the flags TG sets and, for isometries, the generators' orientations. */
    public final void classify() {
        // Takes the first flag that holds, in order. For example, with allIsometries false,
        // allSimilarities true, allPreservingOrIsometric false and allReversingOrIsometric true,
        // the result is "similarities, reversing orientation".
        String kind = allIsometries ? "isometries" : allSimilarities ? "similarities" : allAffine ? "affine maps" : "projective maps";
        String orientation = allIsometries ? isometryOrientation()
                : allPreservingOrIsometric ? "preserving orientation"
                : allReversingOrIsometric ? "reversing orientation" : "mixed orientation";
        groupKind = kind + ", " + orientation;
    }

    /**
     * Null elements yield "preserving orientation"; any mix of reversing and preserving generators
     * yields "mixed orientation".
     */
    private String isometryOrientation() {
        boolean reversing = false, preserving = false;
        if (elements != null) {
            for (TransformBase e : elements) {
                if (e.reversesOrientation())
                    reversing = true;
                else
                    preserving = true;
            }
        }
        return reversing ? (preserving ? "mixed orientation" : "reversing orientation") : "preserving orientation";
    }

    /**
     * Example: three generators after classify give "group of 3 generators: isometries, preserving
     * orientation"; before classify, groupKind is empty.
     */
    public final String getSummary() {
        return "group of " + (elements == null ? 0 : elements.length) + " generators: " + groupKind;
    }
}
