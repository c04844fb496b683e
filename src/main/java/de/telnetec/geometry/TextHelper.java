package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;
import java.util.Vector;

/**
 * A caption or text with references to elements: "@$name" stands for the element's name and
 * "@#name" for its value (its coordinates, its number), shown as they are when the text is
 * formatted. A name is either quoted ("@$\"A 1\"") or a run of letters, digits, '_' and '\''.
 */
public class TextHelper {

    private String text = "";

    private Dispatcher canvas;

    /** The parts of the text: Strings, and Reference objects for the references. */
    private final ArrayList parsed = new ArrayList();

    private Vector dependents;

    /** One reference in the text: the element (or, while it is unknown, its name) and the kind. */
    private static final class Reference {
        final boolean value;
        final String name;
        PGElement element;

        Reference(boolean value, String name, PGElement element) {
            this.value = value;
            this.name = name;
            this.element = element;
        }
    }

    public final void setCanvas(Dispatcher canvas) {
        this.canvas = canvas;
    }

    public final void setDependents(Vector dependents) {
        this.dependents = dependents;
    }

    public final void setText(String text) {
        parse(text, null);
    }

    public final String getText() {
        return text;
    }

    public final ArrayList getParsed() {
        return parsed;
    }

    private PGElement lookup(String name, PGElement context) {
        Dispatcher d = canvas != null ? canvas : context != null ? context.canvas : null;
        if (d == null || d.construction == null) {
            return null;
        }
        return d.construction.getElement(name);
    }

    /**
     * Splits the text into plain parts and references; returns the elements referred to, in the
     * order they appear (each once). context gives the kernel when no canvas is set.
     */
    public final PGElement[] parse(String source, PGElement context) {
        this.text = source == null ? "" : source;
        parsed.clear();
        ArrayList elements = new ArrayList();
        StringBuffer plain = new StringBuffer();
        int n = 0;
        while (n < text.length()) {
            char c = text.charAt(n);
            if (c == '@' && n + 1 < text.length() && (text.charAt(n + 1) == '$' || text.charAt(n + 1) == '#')) {
                boolean value = text.charAt(n + 1) == '#';
                int start = n + 2;
                int end;
                String name;
                if (start < text.length() && text.charAt(start) == '"') {
                    end = text.indexOf('"', start + 1);
                    if (end < 0) {
                        end = text.length();
                        name = text.substring(start + 1);
                    } else {
                        name = text.substring(start + 1, end);
                        end++;
                    }
                } else {
                    end = start;
                    while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '_'
                            || text.charAt(end) == '\'')) {
                        end++;
                    }
                    name = text.substring(start, end);
                }
                if (name.length() > 0) {
                    if (plain.length() > 0) {
                        parsed.add(plain.toString());
                        plain.setLength(0);
                    }
                    PGElement element = lookup(name, context);
                    parsed.add(new Reference(value, name, element));
                    if (element != null && !elements.contains(element)) {
                        elements.add(element);
                    }
                    n = end;
                    continue;
                }
            }
            plain.append(c);
            n++;
        }
        if (plain.length() > 0) {
            parsed.add(plain.toString());
        }
        if (dependents != null) {
            dependents.clear();
            dependents.addAll(elements);
        }
        return (PGElement[]) elements.toArray(new PGElement[elements.size()]);
    }

    /** The text with every reference replaced by the element's current name or value. */
    public final String format(CoordinateFormat format) {
        CoordinateFormat f = format != null ? format : CoordinateFormat.DEFAULT;
        StringBuffer sb = new StringBuffer();
        for (int n = 0; n < parsed.size(); n++) {
            Object part = parsed.get(n);
            if (part instanceof String) {
                sb.append((String) part);
                continue;
            }
            Reference r = (Reference) part;
            if (r.element == null) {
                r.element = lookup(r.name, null);
            }
            if (r.element == null) {
                sb.append(r.name);
            } else if (r.value) {
                sb.append(r.element.getSuffix(f));
            } else {
                sb.append(r.element.name);
            }
        }
        return sb.toString();
    }

    public final String evaluate(CoordinateFormat format) {
        return format(format);
    }
}
