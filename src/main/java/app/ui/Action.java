package app.ui;

/**
 * defines an interface which unifies the (all)action(s) associated with buttons,
 * so that a user of this interface does not need to code the execution
 */
public interface Action {
    /**
     * do the specific action
     */
    void perform();
}
