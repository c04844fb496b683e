/*
 * Static helpers that find an attribute on a holder by comparing a name with
 * NameUtil.attributeName of each key id, then either load a string into it or read its value.
 * Loads hand one shared MutableStringValue to loadAttribute, setting its text just before each
 * call. Load and support failures are logged with a stack trace and not passed on to the caller.
 */
package app.ui;

import de.telnetec.geometry.ValueEvent;
import de.telnetec.geometry.CoordinateFormat;

import java.util.Vector;

    public final class AttributeLoader
{
    private static final SharedErrorLog log = SharedErrorLog.getInstance();
    private static MutableStringValue sharedValue;

    static
    {
        new Vector (0);
        sharedValue = new MutableStringValue();
    }

    /**
     * Scans the keys in list order and loads s.text into the first one whose name equals
     * name.text. It returns after that first match even when loading fails, so later keys with the
     * same name are never tried.
     */
    public static void applyAttribute (final AttributeHolder h, final ValueEvent name, final ValueEvent s)
    {
        final Vector v = h.getAttributes ();
        for (int i = 0; i < v.size (); i++)
        {
            final AttributeKey a = (AttributeKey) v.get (i);
            if (name.text.equals (NameUtil.attributeName (a.getId ())))
            {
                sharedValue.setText (s.text);
                try
                {
                    h.loadAttribute (a, sharedValue);
                } catch (final LoadException e)
                {
                    log.logErrorWithTrace("while loading: " + s
                            + " is illegal value for " + name, e);
                } catch (final UnsupportedAttributeException e)
                {
                    log.logErrorWithTrace("while loading: " + name
                            + " is not supported", e);
                }
                return;
            }
        }
        new StringBuilder().append("could not find attribute ").append(name).toString();
    }

    /**
     * Same lookup as applyAttribute with plain strings. Returns true whenever a key matched, even
     * if loading then failed and was logged, and false when no key has that name.
     */
    public static boolean applyAttributeByName (final AttributeHolder h, final String name, final String value)
    {
        final Vector attrs = h.getAttributes ();
        for (int i = 0; i < attrs.size (); i++)
        {
            final AttributeKey a = (AttributeKey) attrs.get (i);
            final String key = NameUtil.attributeName (a.getId ());
            if (name.equals (key))
            {
                sharedValue.setText (value);
                try
                {
                    h.loadAttribute (a, sharedValue);
                } catch (final LoadException e)
                {
                    log.logErrorWithTrace("while loading: " + value
                            + " is illegal value for " + name, e);
                } catch (final UnsupportedAttributeException e)
                {
                    log.logErrorWithTrace("while loading: " + name
                            + " is not supported", e);
                }
                return true;
            }
        }
        new StringBuilder().append("could not find attribute ").append(name).toString();
        return false;
    }

    /**
     * Returns the value of the first matching attribute in the default coordinate format. If that
     * attribute is unsupported, the error is logged and the scan goes on to later keys, so null
     * comes back when no name matches or every match is unsupported.
     */
    public static Object getAttribute (final AttributeHolder h, final String name)
    {
        final Vector attrs = h.getAttributes ();
        for (int i = 0; i < attrs.size (); i++)
        {
            final AttributeKey a = (AttributeKey) attrs.get (i);
            if (name.equals (NameUtil.attributeName (a.getId ())))
            {
                Object value = null;
                try
                {
                    // The holder's value itself may be null, which the caller cannot tell apart
                    // from no match.
                    value = h.getAttributeValue (a, CoordinateFormat.DEFAULT);
                    return value;
                } catch (final UnsupportedAttributeException e)
                {
                    log.logErrorWithTrace("while loading: " + name
                            + " is not supported", e);
                }
            }
        }
        new StringBuilder().append("could not find attribute ").append(name).toString();
        return null;
    }

}
