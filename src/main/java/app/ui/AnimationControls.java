/*
 * Holds the animation step count and speed as ints, each paired with a derived factor 2^(n-1),
 * plus an observable speed value. It exposes them to an inspector as three attribute keys, and all
 * instances share those keys. getAttributeValue and loadAttribute switch on the ids 56, 57 and
 * 328; any other key throws UnsupportedAttributeException. Setting values through setAttribute or
 * setAttributeByName is not supported and always throws. The setSteps and setSpeed setters keep
 * each factor in step with its int.
 */
package app.ui;

import java.util.Vector;

import de.telnetec.geometry.AttributeListener;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.ValueEvent;

/**
 * Holds the animation settings (steps, speed and speed factor).
 */
public class AnimationControls extends Task implements AttributeHolder
{
    public int steps = 2;
    /**
     * Field initializers run in declaration order, so this uses steps = 2 and gives 2.0.
     */
    public double stepFactor = Math.pow(2, steps - 1);

    public int speed = 1;
    /**
     * With the default speed 1 the factor is 2^0 = 1.0.
     */
    public double speedFactor = Math.pow(2, speed - 1);

    public final ObservableDouble animSpeed = new ObservableDouble("AnimSpeed", 1.0);

    private static AttributeKey stepsControl =
        new IntRangeAttribute(4, 29, 0, 56, 1, 9);

    private static AttributeKey speedControl =
        new IntRangeAttribute(4, 29, 1, 57, 1, 9);

    /**
     * DoubleRangeControl with id 328 and range 0 to 1; id 328 is the case that reads and writes
     * animSpeed.
     */
    private static AttributeKey factorControl =
        new DoubleRangeControl(4, 29, 2, 328, 0d, 1d);

    /**
     * Filled once in the static block and shared by all instances; getAttributes returns this same
     * Vector, not a copy.
     */
    private static Vector controls;

    /**
     * A single shared empty array, so getChildren allocates nothing on each call.
     */
    private static final AttributeHolder[] NO_CONTROLS = new AttributeHolder[0];

    private ListenerList listeners = new ListenerList();
    static
    {
        controls = new Vector();
        controls.add(stepsControl);
        controls.add(speedControl);
        controls.add(factorControl);
    }

    @Override
    public final void removeListener(AttributeListener l)
    {
        listeners.removeListener(l);
    }

    @Override
    public final void addListener(AttributeListener l)
    {
        listeners.addListener(l);
    }

    @Override
    public void setAttribute(ValueEvent av, ValueEvent oldValue)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void setAttributeByName(String key, String arg)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Vector getAttributes()
    {
        return controls;
    }

    @Override
    public final Object getAttributeValue(AttributeKey a, CoordinateFormat format)
        throws UnsupportedAttributeException
    {
        // Dispatches on the id only; because AttributeKey equality is by id, any key with one of
        // these ids reaches the same case.
        switch (a.getId())
        {
            case 56:
                return Integer.valueOf(steps);
            case 57:
                return Integer.valueOf(speed);
            case 328:
                return animSpeed.getValue();
            default:
                throw new UnsupportedAttributeException(this, a, null);
        }
    }

    @Override
    public final void loadAttribute(AttributeKey a, Value value)
        throws LoadException, UnsupportedAttributeException
    {
        switch (a.getId())
        {
            case 56:
                // asInt truncates a double value (2.9 becomes 2), and the factor is recomputed at
                // once so both fields stay consistent.
                steps = value.asInt();
                System.err.println(steps);
                stepFactor = Math.pow(2, steps - 1);
                return;
            case 57:
                speed = value.asInt();
                speedFactor = Math.pow(2, speed - 1);
                return;
            case 328:
                // Unlike steps and speed, this value has no derived factor; it is stored straight
                // into the observable.
                animSpeed.setValue(value.asDouble());
                return;
            default:
                throw new UnsupportedAttributeException(this, a, value);
        }
    }

    public final void setSteps(int arg)
    {
        steps = arg;
        // For example, arg 4 gives 2^3 = 8.0 and arg 0 gives 0.5.
        stepFactor = Math.pow(2, (double) (steps - 1));
    }

    public final void setSpeed(int arg)
    {
        speed = arg;
        // For example, arg 3 gives 2^2 = 4.0.
        speedFactor = Math.pow(2, (double) (speed - 1));
    }

    public final void setAnimSpeed(double arg)
    {
        animSpeed.setValue(arg);
    }

    @Override
    public final AttributeHolder[] getChildren()
    {
        return NO_CONTROLS;
    }


    @Override
    public void execute()
    {
    }

    @Override
    public final void finish()
    {
    }

    void update()
    {
    }
}
