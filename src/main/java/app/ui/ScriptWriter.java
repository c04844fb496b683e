package app.ui;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.geometry.ConstructionContext;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.ValueEvent;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Writes the script sections of a construction file, in the form that Tokenizer and Parser
 * read back:
 * <pre>
 * kernel.setAttribute("276","12.0");      writeObject("kernel", holder)
 * "A".setAttribute("118","true");         writeAttributes("\"A\"", holder)
 * kernel.setColor(3,255,0,0);             writeIndexedColor("kernel.setColor", 3, color)
 * port EuclideanPort() {                  openObject("port", "EuclideanPort")
 *   setPolar(false);                      setBoolean("Polar", false)
 *   setPortWidth(500);                    setInt("PortWidth", 500)
 * }                                       closeObject()
 * </pre>
 * Inside an open object the calls go to that object and have no target. openObject with no kind
 * opens nothing: the calls go on to the object already open. The static part serves Parser: the
 * element table, the geometry header, algorithms and hardware by name, string arguments.
 */
public final class ScriptWriter
{
	private final PrintWriter out;

	/** number of objects open */
	private int depth;

	public ScriptWriter(PrintWriter out) {
		this.out = out;
	}

	// ------------------------------------------------------------------ writing

	/**
	 * Opens a block "kind name() {"; name is the object's class name if it is not a String.
	 */
	public void openObject(String kind, Object object) {
		if (kind == null) {
			return;
		}
		String name = object instanceof String ? (String) object : object.getClass().getName();
		out.println(indent() + kind + " " + name + "() {");
		depth++;
	}

	public void closeObject() {
		if (depth > 0) {
			depth--;
			out.println(indent() + "}");
		}
	}

	public void setBoolean(String name, boolean value) {
		call(null, "set" + name, String.valueOf(value));
	}

	public void setInt(String name, int value) {
		call(null, "set" + name, String.valueOf(value));
	}

	/**
	 * Writes "target(r,g,b);", e.g. target "kernel.setBackgroundColor".
	 */
	public void writeColor(String target, Color c) {
		out.println(indent() + target + "(" + rgb(c) + ");");
	}

	/**
	 * Writes "target(index,r,g,b);", e.g. target "kernel.setColor".
	 */
	public void writeIndexedColor(String target, int index, Color c) {
		out.println(indent() + target + "(" + index + "," + rgb(c) + ");");
	}

	/**
	 * Writes the attributes of a holder and of its children as calls on the target ("kernel").
	 */
	public void writeObject(String target, AttributeHolder holder) {
		writeAttributes(target, holder);
		AttributeHolder[] children = holder.getChildren();
		for (int i = 0; children != null && i < children.length; i++) {
			writeAttributes(target, children[i]);
		}
	}

	/**
	 * Writes target.setAttribute("name","value"); for each attribute of the holder that has a
	 * value; the name is NameUtil.attributeName of the key's id.
	 */
	public void writeAttributes(String target, AttributeHolder holder) {
		Vector keys = holder.getAttributes();
		for (int i = 0; i < keys.size(); i++) {
			AttributeKey key = (AttributeKey) keys.get(i);
			if (!key.hasValue() || key.isGroupHeader()) {
				continue;
			}
			Object value;
			try {
				value = holder.getAttributeValue(key, CoordinateFormat.DEFAULT);
			} catch (UnsupportedAttributeException e) {
				continue;
			}
			if (value == null) {
				continue;
			}
			call(target, "setAttribute", ConstructionFiles.quote(NameUtil.attributeName(key.getId()))
					+ "," + ConstructionFiles.quote(format(value)));
		}
	}

	/**
	 * @return the text of a value as MutableStringValue reads it: a colour as "[r,g,b]"
	 */
	static String format(Object value) {
		if (value instanceof Color) {
			return "[" + rgb((Color) value) + "]";
		}
		return String.valueOf(value);
	}

	private static String rgb(Color c) {
		return c.getRed() + "," + c.getGreen() + "," + c.getBlue();
	}

	private void call(String target, String method, String args) {
		String t = target == null ? "" : target + ".";
		out.println(indent() + t + method + "(" + args + ");");
	}

	private String indent() {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < depth; i++) {
			b.append("  ");
		}
		return b.toString();
	}

	// ------------------------------------------------------------------ reading (Parser)

	/**
	 * @return the elements of the dispatcher's construction by name
	 */
	public static Hashtable getElementsByName(Dispatcher port) {
		Hashtable t = new Hashtable();
		for (int i = 0; i < port.construction.elements.size(); i++) {
			PGElement e = (PGElement) port.construction.elements.elementAt(i);
			if (e.name != null) {
				t.put(e.name, e);
			}
		}
		return t;
	}

	/**
	 * Reads the header "Geometry := name;": the construction is drawn in that geometry.
	 */
	public static void setGeometry(Dispatcher port, String name) {
		ConstructionContext v = null;
		ConstructionContext[] all = { ConstructionContext.EUCLIDEAN, ConstructionContext.HYPERBOLIC,
				ConstructionContext.ELLIPTIC };
		for (int i = 0; i < all.length; i++) {
			if (all[i].getName().equalsIgnoreCase(name.trim())) {
				v = all[i];
			}
		}
		if (v != null) {
			port.construction.stateHolder.setValue(v);
		}
	}

	/**
	 * @return a new algorithm of the given name (a class of de.telnetec.algorithms, or a fully
	 *         qualified class name), or null if there is none
	 */
	public static Algorithm createAlgorithm(String name, Dispatcher port) {
		String[] candidates = { "de.telnetec.algorithms." + name, name };
		for (int i = 0; i < candidates.length; i++) {
			try {
				Object o = Class.forName(candidates[i]).newInstance();
				if (o instanceof Algorithm) {
					// the step computes in the construction's geometry from its first argument on
					((Algorithm) o).setGeometryHelper(port.construction.getGeometry());
					return (Algorithm) o;
				}
			} catch (Exception e) {
				// try the next name
			} catch (LinkageError e) {
				// try the next name
			}
		}
		SharedErrorLog.logError("unknown algorithm " + name);
		return null;
	}

	/**
	 * Makes sure the dispatcher has its hardware view before a device's settings are read.
	 */
	public static void initHardware(Dispatcher port, Object device) {
		port.initHardware();
	}

	/**
	 * @return the element of that name in the file, else the string itself (unescaped) as a
	 *         ValueEvent; null for the literal null
	 */
	public static Object retrieveElement(String s, Hashtable nameTable, Hashtable elementTable) {
		if (s == null) {
			return null;
		}
		// a name the file gave that the kernel renamed maps through nameTable; the others stand as they are
		Object key = nameTable.get(s);
		Object e = elementTable.get(key != null ? key : s);
		if (e != null) {
			return e;
		}
		StringBuffer b = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch == '\\' && i + 1 < s.length()) {
				ch = s.charAt(++i);
			}
			b.append(ch);
		}
		return new ValueEvent(b.toString());
	}
}
