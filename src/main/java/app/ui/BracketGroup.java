/*
 * Fenced group that uses square brackets as delimiters and starts with single-space text.
 */
package app.ui;

public class BracketGroup extends FencedGroup implements Arrangeable {
  public BracketGroup () {
    text = " ";
  }

  final String getOpenDelimiter () {
    return "[";
  }

  final String getCloseDelimiter () {
    return "]";
  }
}
