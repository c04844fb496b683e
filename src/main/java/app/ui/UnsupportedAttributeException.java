package app.ui;

/**
 * Extends Throwable directly, so callers must catch or declare it. The Value argument is not
 * kept.
 */
public final class UnsupportedAttributeException extends Throwable {
  private AttributeHolder attribute;
  private AttributeKey target;

  public UnsupportedAttributeException (AttributeHolder a, AttributeKey o,
      Value s) {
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
