/*
 * A command that calls StackNavigator.goBack on its navigator and ignores which key triggered it.
 */
package app.ui;

final class ClearAction implements Command2 {

  private StackNavigator owner;

  ClearAction(StackNavigator p) {
    this.owner = p;
  }

  @Override
  public final void perform(KeyNode source) {
    StackNavigator.goBack(owner);
  }

}
