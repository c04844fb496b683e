package app.ui;

import de.telnetec.geometry.formula.FormulaContext;
import de.telnetec.geometry.formula.FormulaToken;

/**
 * Formula token covering positions start to end with a text label; state is -1 until setState is
 * called.
 */
public final class SegmentFormula extends FormulaToken {

  @Override
  public final int getTypeId() {
    return 12;
  }

  public final int getStart() {
    return start;
  }

  public final void setStart(int i) {
    start = i;
  }

  public final int getEnd() {
    return end;
  }

  public final void setEnd(int i) {
    end = i;
  }

  private int start;
  private int end;
  private String label;
  private int state;

  public SegmentFormula(int i, int j, String s, FormulaContext context) {
    super(context);
    start = i;
    end = j;
    label = s;
    state = -1;
  }

  @Override
  public final String getStringValue() {
    return label;
  }

  public final String getLabel() {
    return label;
  }

  /**
   * Moves both ends by the same offset and returns this for chaining, e.g. start 3, end 7,
   * shift(2) gives 5 and 9.
   */
  public final SegmentFormula shift(int i) {
    start += i;
    end += i;
    return this;
  }

  public final int getState() {
    return state;
  }

  public final void setState(int i) {
    state = i;
  }

  @Override
  public final String toString() {
    return label;
  }

  private int line;

  /** The text label: a compiler's error message where the segment reports an error. */
  public final String getMessage() {
    return label;
  }

  /** The line of the script text the segment starts on, 1 for the first; 0 where none was set. */
  public final int getLine() {
    return line;
  }

  public final void setLine(int i) {
    line = i;
  }
}
