/*
 * Orders objects by the difference of their hashCode values, so AttributeRegistry's holder sets
 * treat objects with equal hash codes as one.
 */
package app.ui;

import java.util.Comparator;

final class IdentityHashComparator implements Comparator {
	IdentityHashComparator(AttributeRegistry attributeManager) {
	}

	@Override
	public final int compare(Object positionElement1, Object positionElement2) {
		return positionElement1.hashCode() - positionElement2.hashCode();
	}
}
