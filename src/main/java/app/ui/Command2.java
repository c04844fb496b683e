/*
 * The action a key node runs when it is chosen; it receives the chosen key.
 */
package app.ui;

public interface Command2 {

  public abstract void perform(KeyNode source);

}
