package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;

/**
 * The order in which formulas sort values of different kinds: first by type code, then numbers
 * by real and imaginary part, texts alphabetically, lists entry by entry.
 */
public final class ValueOrder {

    private ValueOrder() {
    }

    public static boolean isLess(MathValue a, MathValue b) {
        return compare(a, b) < 0;
    }

    public static int compare(MathValue a, MathValue b) {
        if (a.getType() != b.getType()) {
            return a.getType() < b.getType() ? -1 : 1;
        }
        if (a instanceof Complex && b instanceof Complex) {
            Complex x = (Complex) a, y = (Complex) b;
            if (x.re != y.re) {
                return x.re < y.re ? -1 : 1;
            }
            return Double.compare(x.im, y.im);
        }
        if (a instanceof FormulaList && b instanceof FormulaList) {
            FormulaList x = (FormulaList) a, y = (FormulaList) b;
            for (int n = 0; n < x.size() && n < y.size(); n++) {
                int c = compare(x.get(n), y.get(n));
                if (c != 0) {
                    return c;
                }
            }
            return Integer.compare(x.size(), y.size());
        }
        return a.toText().compareTo(b.toText());
    }
}
