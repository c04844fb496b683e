package app.ui;

/**
 * Names of attributes, inspector slots and groups, used to read and write attributes by name
 * (construction files, applet parameters, inspector message and preference keys).
 * <p>
 * An attribute is named by its id written in decimal ("276"), a slot by its category and a
 * group by its level. A script that
 * addresses an attribute by number therefore uses the same name.
 */
public final class NameUtil
{
	private NameUtil() {
	}

	public static String attributeName(int id) {
		return String.valueOf(id);
	}

	public static String nameForId(int id) {
		return attributeName(id);
	}

	public static String nameOfId(int id) {
		return attributeName(id);
	}

	public static String nameFor(AttributeKey key) {
		return attributeName(key.getId());
	}

	public static String nameOf(AttributeKey key) {
		return attributeName(key.getId());
	}

	public static String buttonName(ButtonAttribute key) {
		return attributeName(key.getId());
	}

	/**
	 * @return the name of an inspector slot (an attribute category)
	 */
	public static String slotName(int slot) {
		return String.valueOf(slot);
	}

	/**
	 * @return the name of the group of a level within a slot
	 */
	public static String groupName(int slot, int level) {
		return String.valueOf(level);
	}

	/**
	 * @return the class name of an object without its package
	 */
	public static String shortName(Object o) {
		String s = o.getClass().getName();
		return s.substring(s.lastIndexOf('.') + 1);
	}
}
