package app.ui;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Walks every AttributeKey across the TreeMaps in model.valuesByType, map by map in key order.
 * Keys whose TreeSet of values is empty are skipped. The next key is always computed one step
 * ahead into current, so hasNext is a null check and next returns the stored key before advancing.
 * The constructor primes the first key.
 */
final class NestedKeyIterator implements Iterator {
  private Iterator outerIterator;
  private Iterator keyIterator;
  private TreeMap nextMap;
  private TreeMap currentMap;
  private AttributeKey current;

  public NestedKeyIterator (AttributeRegistry model) {
    outerIterator = model.valuesByType.iterator();
    if (outerIterator.hasNext())
      nextMap = (TreeMap) outerIterator.next();
    keyIterator = null;
    advance();
  }

  /**
   * Loops until it finds a key with a non-empty set or runs out of maps. For example, maps {a:{1},
   * b:{}} and {c:{2}} yield a, then c, then current becomes null.
   */
  private void advance () {
    do {
      if (keyIterator == null && nextMap != null) {
        currentMap = nextMap;
        keyIterator = nextMap.keySet().iterator();
        // The next map is fetched as soon as the current one starts, so nextMap is null exactly
        // when the last map is being walked.
        if (outerIterator.hasNext())
          nextMap = (TreeMap) outerIterator.next();
        else
          nextMap = null;
      }
      if (keyIterator == null) {
        current = null;
        return;
      }
      if (keyIterator.hasNext()) {
        current = (AttributeKey) keyIterator.next();
        if (((TreeSet) currentMap.get(current)).isEmpty())
          continue;
        return;
      }
      keyIterator = null;
    } while (true);
  }

  public final boolean hasNext () {
    return current != null;
  }

  public final Object next () {
    AttributeKey ret = current;
    advance();
    return ret;
  }

  public final void remove () {
    throw new UnsupportedOperationException();
  }
}
