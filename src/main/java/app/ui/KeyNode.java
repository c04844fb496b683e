/*
 * A node of the key tree: a label plus either a command run when chosen, an array of child keys,
 * or neither, with an optional label renderer.
 */
package app.ui;

public class KeyNode {

  Command2 action = null;
  KeyNode[] children = null;
  private String label;
  LabelRenderer renderer;

  public KeyNode(String label, Command2 command) {
    this.label = label;
    action = command;
  }

  public KeyNode(String label, KeyNode[] children) {
    this.label = label;
    this.children = children;
  }

  public KeyNode(String label) {
    this.label = label;
  }

  public String getLabel() {
    return label;
  }

}
