package app.ui;

/**
 * Extends Throwable directly, so callers must catch or declare it. The ColorSource argument is not
 * kept.
 */
public final class UnsupportedAttributeException extends Throwable {
  private Attributable attribute;
  private AttributeKey target;

  public UnsupportedAttributeException (Attributable a, AttributeKey o,
      ColorSource s) {
    attribute = a;
    target = o;
  }

  public final String toString () {
    return new StringBuilder()
      .append("Unsupported Attribute: ")
      .append(attribute)
      .append(" cannot handle ")
      .append(target)
      .toString();
  }
}
