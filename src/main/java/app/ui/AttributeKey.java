/*
 * Base class for attribute descriptors. Each key carries a category, level, order and id, and
 * equality and hashing use only the id, so two keys with the same id are interchangeable in maps
 * and in the id switches of attribute holders. Subclasses choose their editor by calling back into
 * the visitor from accept. Undoable subclasses turn raw objects into Value through toValue. The
 * class also defines the shared key constants; several lower-case and alias fields point to the
 * same instances, so they share an id.
 */
package app.ui;

import java.util.Collection;
import java.util.Iterator;

import de.telnetec.ports.Dispatcher;

public abstract class AttributeKey
{
    private static final SharedErrorLog logger = SharedErrorLog.getInstance();
    private int category;
    private int level;
    private int order;
    private int id;
    /**
     * When true, toValue must be overridden, or the base version throws.
     */
    private boolean undoable;

    /**
     * Keys built this way are not undoable.
     */
    protected AttributeKey(int category, int level, int order, int id)
    {
        this(category, level, order, id, false);
    }
    
    protected AttributeKey(int category, int level, int order, int id, boolean undoable)
    {
        this.category = category;
        this.level = level;
        this.order = order;
        this.id = id;
        this.undoable = undoable;
    }

    public final int getId()
    {
        return id;
    }

    public final int getCategory()
    {
        return category;
    }

    public final int getLevel()
    {
        return level;
    }

    public final int getOrder()
    {
        return order;
    }

    /**
     * The AttributeKey must call the matching method on the visitor. Given as
     * name-parameter is a key that might be used or not.
     */
    public abstract void accept(AttributeVisitor v, String name);

    /**
     * Same as accept.
     */
    public final void buildEditor(AttributeVisitor v, String name)
    {
        accept(v, name);
    }

    /**
     * If all holders have the same value, this value is returned, otherwise
     * null.
     */
    public final Object commonValue(Collection holders)
    {
        // Passes a null format to each holder. Values 3, 3, 3 give 3; values 3, 4 give null; an
        // empty collection gives null. A holder that returns null leaves value null, so the next
        // holder's value becomes the reference. A null from a later holder fails equals and
        // returns null.
        try
        {
            Object value = null;
            for (Iterator iter = holders.iterator(); iter.hasNext();)
            {
                AttributeHolder element = (AttributeHolder) iter.next();
                if (value == null)
                {
                    value = element.getAttributeValue(this, null);
                }
                else
                {
                    Object o = element.getAttributeValue(this, null);
                    if (!(value.equals(o)))
                    {
                        return null;
                    }
                }
            }
            return value;
        }
        catch (UnsupportedAttributeException e)
        {
            // If any holder lacks this attribute, the scan stops and null is returned after
            // logging, as if the values differed.
            logger.logErrorWithTrace("Ganz grober Fehler", e);
            return null;
        }
    }

    @Override
    public String toString()
    {
        // For example, a key with id 277 prints as its short class name followed by "/277".
        return NameUtil.shortName(this) + "/" + id;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof AttributeKey))
        {
            return false;
        }
        AttributeKey other = (AttributeKey) o;
        // Only the id is compared, so keys of different subclasses with the same id are equal.
        if (id == other.id)
        {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Returns the id, which matches equals, so equal keys always hash alike.
        return id;
    }

    public boolean validate(
        Dispatcher view, Value oldValue, AttributeHolder holder)
            throws LoadException
    {
        // The base rule rejects every value; subclasses may override it.
        return false;
    }

    /**
     * Subclasses whose keys carry no value, such as DeprecatedControl and ButtonControl, return
     * false.
     */
    public boolean hasValue()
    {
        // Most attributes have values...
        return true;
    }

    public final boolean isUndoable()
    {
        return undoable;
    }
    
    /**
     * Converts the given object to a Value. Undoable attributes must override
     * this; the others return null.
     */
    public Value toValue(Object value)
    {
        // An undoable key reaching this base version is treated as a programming error; a
        // non-undoable key simply gets null.
        if (undoable)
        {
            throw new IllegalStateException(
                    "programming error: undoables must be able to create AVs");
        }
        else
        {
            // ignore
            return null;
        }
    }

    /**
     * Returns a readable type label, for example "Boolean" or "DoubleRange[6.0,26.0]".
     */
    public abstract String getTypeName();

    public boolean isGroupHeader()
    {
        return false;
    }

    /**
     * Static fields and static blocks initialize in textual order, so the alias fields further
     * down that reuse these constants must stay below them or they would read null.
     */
    public static final AttributeKey EMPTY = new ConstantStringAttribute(0, 0, 0, 0, true);

    public static final AttributeKey SWITCH =
        new StringAttribute(0, 0, 5, 271, true);

    public static final AttributeKey SPACER =
        new ReadOnlyStringAttribute(0, 0, 10, 107);

    public static final AttributeKey STEP =
        new IndexedColorAttribute(1, 8, 1, 4, true);

    /**
     * Range 0 to 1 with id 314; the next two keys use ids 315 and 316.
     */
    public static final AttributeKey SMALL_RANGE =
        new DoubleRangeControl(16, 8, 1, 314, 0.0, 1.0);

    public static final AttributeKey MEDIUM_RANGE =
        new DoubleRangeControl(16, 8, 2, 315, 0.0, 1.0);

    public static final AttributeKey LARGE_RANGE =
        new DoubleRangeControl(16, 8, 3, 316, 0.0, 1.0);

    // instances not kept in a field
    static
    {
        new DoubleRangeControl(16, 8, 1, 317, 0.0, 1.0);
        new DoubleRangeControl(16, 8, 2, 319, 0.0, 1.0);
        new DoubleRangeControl(16, 8, 3, 318, 0.0, 1.0);
    }

    public static final AttributeKey HEADER =
        new IndexedColorAttribute(1, 9, 3, 120, true);

    /**
     * The trailing true makes this key undoable, so toValue turns a Double into a DoubleValue.
     */
    public static final AttributeKey OPACITY =
        new DoubleRangeControl(1, 8, 2, 292, 0.0, 1.0, true);

    public static final AttributeKey FILL_OPACITY =
        new DoubleRangeControl(1, 9, 4, 293, 0.0, 1.0, true);

    /**
     * Category 22 and level -1 come from DeprecatedControl; accept adds no editor for this key.
     */
    public static final AttributeKey DEPRECATED_A =
        new DeprecatedControl(5);

    public static final AttributeKey DEPRECATED_B =
        new DeprecatedControl(121);

    public static final AttributeKey LINE_WIDTH =
        new BooleanControl(1, 9, 6, 159);

    /**
     * The trailing true makes this key undoable; pointSize is the same instance under another
     * name.
     */
    public static final AttributeKey ANGLE_STEP =
        new IntRangeAttribute(1, 10, 1, 1, 0, 15, true);

    public static final AttributeKey VISIBLE_FLAG =
        new BooleanControl(1, 10, 2, 118, true);

    public static final AttributeKey POINT_IMAGE =
        new PointImageControl(22, 10, 3, 281, "pointimage");

    public static final AttributeKey POINT_IMAGE_CLIP =
        new ButtonAttribute(1, 10, 3, 311, "pointimage", true);

    public static final AttributeKey ROTATION =
        new DoubleRangeControl(1, 10, 4, 282, 0.0, 360.0, true);

    public static final AttributeKey RED =
        new IndexedColorAttribute(12, 59, 1, 173);

    public static final AttributeKey GREEN =
        new IndexedColorAttribute(12, 59, 2, 174);

    public static final AttributeKey BLUE =
        new IndexedColorAttribute(12, 59, 3, 175);

    public static final AttributeKey ALPHA =
        new IndexedColorAttribute(12, 59, 4, 176);

    public static final AttributeKey CLIPPING =
        new NamedIntRangeAttribute(12, 63, 1, 177, 0, 2, "cliping");

    public static final AttributeKey CORNER_RADIUS =
        new BooleanControl(12, 63, 2, 178);

    public static final AttributeKey DASH_OFFSET =
        new BooleanControl(12, 63, 3, 179);

    public static final AttributeKey DASH_LENGTH =
        new IntRangeAttribute(14, 65, 4, 180, 0, 100);

    public static final AttributeKey DASH_STEP =
        new BooleanControl(14, 65, 5, 181);

    // instance not kept in a field
    static
    {
        new BooleanControl(0, 0, 10, 322, true);
    }

    public static final AttributeKey SHADOW =
        new BooleanControl(18, 0, 9, 324, true);

    public static final AttributeKey GAP =
        new BooleanControl(14, 65, 6, 182);

    // instance not kept in a field
    static
    {
        new IntRangeAttribute(14, 63, 7, 183, 0, 64);
    }

    public static final AttributeKey BORDER_WIDTH =
        new IntRangeAttribute(12, 63, 8, 184, 0, 100);

    public static final AttributeKey TEXT_SIZE =
        new DoubleRangeControl(12, 63, 9, 294, 0.0, 1.0);

    public static final AttributeKey TEXT_SPACING =
        new DoubleRangeControl(12, 63, 10, 295, 0.0, 1.0);

    public static final AttributeKey ARROW_START =
        new IntRangeAttribute(12, 6, 0, 186, 0, 15);

    public static final AttributeKey ARROW_END =
        new IntRangeAttribute(12, 6, 1, 187, 0, 15);

    public static final AttributeKey ARROW_TYPE =
        new NamedIntRangeAttribute(14, 64, 1, 188, 0, 3, "arrowType");

    public static final AttributeKey ARROW_MODE =
        new NamedIntRangeAttribute(14, 64, 0, 189, 0, 3, "arrowMode");

    public static final AttributeKey ARROW_SIZE =
        new IntRangeAttribute(14, 64, 3, 190, 0, 100);

    public static final AttributeKey ARROW_LENGTH =
        new IntRangeAttribute(14, 64, 2, 191, 0, 20);

    public static final AttributeKey FONT_STYLE =
        new IndexedColorAttribute(12, 62, 1, 192);

    /**
     * FontControl's four-argument constructor ignores its arguments and always uses 12, 62, 2,
     * 277, which match the values passed here.
     */
    public static final AttributeKey FONT_NAME =
        new FontControl(12, 62, 2, 277);

    /**
     * FontControl draws a range of 6 to 26 for font sizes.
     */
    public static final AttributeKey FONT_SIZE =
        new DoubleRangeControl(12, 62, 5, 276, 6.0, 26.0);

    public static final AttributeKey FONT_WEIGHT =
        new BooleanControl(12, 62, 3, 278);

    public static final AttributeKey FONT_ITALIC =
        new BooleanControl(12, 62, 4, 279);

    public static final AttributeKey COLOR_A =
        new StringAttribute(21, 76, 10, 287);

    public static final AttributeKey COLOR_B =
        new StringAttribute(21, 76, 20, 283);

    public static final AttributeKey COLOR_C =
        new StringAttribute(21, 76, 30, 284);

    /**
     * ImageAttribute is the only non-string type among the four keys at level 76.
     */
    public static final AttributeKey COLOR_D =
        new ImageAttribute(21, 76, 40, 285);

    /*
     * The names the element classes use for the keys above; each element's loadAttribute and
     * getAttributeValue handle the same id (in brackets).
     */
    /** colour index [4] */
    public static final AttributeKey COLOR = STEP;
    /** fill colour index [120] */
    public static final AttributeKey FILL_COLOR = HEADER;
    /** caption [271] */
    public static final AttributeKey LABEL = SWITCH;
    /** size [12], the same key as the line width of lines */
    public static final AttributeKey SIZE =
        new IntRangeAttribute(1, 11, 0, 12, 0, 16, true);
    /** point size [1] */
    public static final AttributeKey pointSize = ANGLE_STEP;
    /** whether labels are shown [118] */
    public static final AttributeKey pointLabels = VISIBLE_FLAG;
    /** visibility [5] */
    public static final AttributeKey opacity = DEPRECATED_A;
    /** point image file [281] */
    public static final AttributeKey imageFile = POINT_IMAGE;
    /** point image rotation [282] */
    public static final AttributeKey imageRotation = ROTATION;
    /** name of a loaded point image [311] */
    public static final AttributeKey imageName = POINT_IMAGE_CLIP;
    /** fill colour index [120] */
    public static final AttributeKey fillColor = HEADER;
    /** fill alpha [293] */
    public static final AttributeKey fillOpacity = FILL_OPACITY;
    /** corners of a polygon [12] */
    public static final AttributeKey corners = SIZE;
    /** colour index of a plot [5] */
    public static final AttributeKey colorAttribute = DEPRECATED_A;
    /** stroke width of a plot [292] */
    public static final AttributeKey widthAttribute = OPACITY;
    /** scale flag of a line [15] */
    public static final AttributeKey switchControl =
        new BooleanControl(1, 11, 3, 15, true);
}
