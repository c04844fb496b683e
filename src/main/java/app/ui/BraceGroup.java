/*
 * Fenced group that uses curly braces as delimiters and starts with single-space text.
 */
package app.ui;

public class BraceGroup extends FencedGroup implements Arrangeable {
  public BraceGroup () {
    text = " ";
  }

  final String getOpenDelimiter () {
    return "{";
  }

  final String getCloseDelimiter () {
    return "}";
  }
}
