package app.ui;

/**
 * a triggering should be useful to supply any amount of pre conditions and a post action
 */
final class Trigger
{
    /** the figures sources to be observed within this triggering */
    ObservableBoolean[] sources;
    /** the values which are wanted to let the trigger working */
    boolean[] expected;
    /** between update and final action we need someone to keep the state for us */
    boolean fired=false;
    /**
     * default creation of a trigger
     */
    Trigger(ChangeWatcher theOnesManager, ObservableBoolean o, boolean wanted, ObservableBoolean sideCondition, boolean sideWanted, ObservableBoolean a, boolean valueOfA)
    {
        // Order matters: conditions first, the figure to set last, because ChangeWatcher reads the
        // final entry of both arrays as the action.
        sources = new ObservableBoolean[]{o,sideCondition,a};
        expected = new boolean[]{wanted, sideWanted, valueOfA};
    }
    /**
     * default creation of a trigger
     */
    Trigger(ChangeWatcher theOnesManager, ObservableBoolean o, boolean wanted, ObservableBoolean sideConditionA, boolean sideWantedA, ObservableBoolean sideConditionB, boolean sideWantedB, ObservableBoolean a, boolean valueOfA)
    {
        sources = new ObservableBoolean[]{o,sideConditionA,sideConditionB,a};
        // expected stays index-aligned with sources, one value per figure.
        expected = new boolean[]{wanted, sideWantedA, sideWantedB, valueOfA};
    }
}
