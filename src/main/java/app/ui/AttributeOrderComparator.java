/*
 * Orders attribute keys by their order value and breaks ties by id, so the per-level TreeMaps in
 * AttributeRegistry treat keys with equal order and id as one key.
 */
package app.ui;

import java.util.Comparator;

final class AttributeOrderComparator implements Comparator {
	AttributeOrderComparator(AttributeRegistry attributeManager) {
	}

	@Override
	public final int compare(Object o1, Object o2) {
		AttributeKey ref1, ref2;
		ref1 = (AttributeKey) o1;
		ref2 = (AttributeKey) o2;
		int delta = ref1.getOrder() - ref2.getOrder();

		if (delta == 0) {
			delta = ref1.getId() - ref2.getId();
		}

		return delta;
	}
}
