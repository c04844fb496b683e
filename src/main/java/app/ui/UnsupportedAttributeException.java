package app.ui;

/**
 * Extends Throwable directly, so callers must catch or declare it. The Value argument is not
 * kept.
 */
public final class UnsupportedAttributeException extends Throwable {
  private AttributeHolder holder;
  private AttributeKey key;

  public UnsupportedAttributeException (AttributeHolder holder, AttributeKey key,
      Value value) {
    this.holder = holder;
    this.key = key;
  }

  public final String toString () {
    return new StringBuilder()
      .append("Unsupported Attribute: ")
      .append(holder)
      .append(" cannot handle ")
      .append(key)
      .toString();
  }
}
