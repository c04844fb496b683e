/*
 * A 240-pixel square component that types text through a stack navigator of nine-slot key nodes.
 * The root holds a title, shift, an edit group and six letter groups. Mouse motion goes to the
 * navigator, and chosen keys edit the shared text field and reset the navigator to the panel
 * center. The shifted flag is shared by the shift, character and label-drawing code.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

public final class QuikWritingPanel extends Component implements Widget {

  public static final int DIAMETER = 240;
  StackNavigator core;
  private static final Dimension preferredSize =
          new Dimension(DIAMETER, DIAMETER);
  TextInput2 textField;
  boolean shifted = false;

  public QuikWritingPanel(TextInput2 textField) {
    super();

    this.textField = textField;
    core = new StackNavigator();
    final KeyNode shift = new KeyNode("Shift", new ShiftAction(this));
    KeyNode blank = new KeyNode("");
    // An empty edit slot runs the navigator's rootHandler instead of doing nothing.
    KeyNode blankFinal = new KeyNode("", core.rootHandler);
    final KeyNode left = new KeyNode("left", new LeftAction(this));
    final KeyNode backspace = new KeyNode("backspace", new BackspaceAction(this));
    final KeyNode right = new KeyNode("right", new RightAction(this));
    // Slot 0 is the center and slots 1 to 8 form the ring; only slots 4, 5 and 6 hold the left,
    // backspace and right keys.
    KeyNode[] editKeys = new KeyNode[9];
    editKeys[0] = blank;
    editKeys[1] = blankFinal;
    editKeys[2] = blankFinal;
    editKeys[3] = blankFinal;
    editKeys[4] = left;
    editKeys[5] = backspace;
    editKeys[6] = right;
    editKeys[7] = blankFinal;
    editKeys[8] = blankFinal;
    final KeyNode editNode = new KeyNode("< bs >", editKeys);
    CharAction action = new CharAction(this);
    KeyNode[] rootKeys = new KeyNode[9];
    rootKeys[0] = new KeyNode("QuikWriting");
    rootKeys[1] = shift;
    // Each group's start equals its own root slot, so its letters sit around the same direction in
    // the sub-menu.
    rootKeys[2] = buildKeyGroup(1 + 1, action);
    rootKeys[3] = buildKeyGroup(1 + 2, action);
    rootKeys[4] = buildKeyGroup(1 + 3, action);
    rootKeys[5] = editNode;
    rootKeys[6] = buildKeyGroup(1 + 5, action);
    rootKeys[7] = buildKeyGroup(1 + 6, action);
    rootKeys[8] = buildKeyGroup(1 + 7, action);
    core.setNodes(rootKeys);
    core.reset(DIAMETER / 2, DIAMETER / 2);
    this.addMouseMotionListener(new PanelMouseHandler(this));
  }

  private KeyNode buildKeyGroup(int start, Command2 action) {
    // The group's letters are read from the message bundle under the key quikwriting.<start>.
    String groupLabel = app.ui.Messages.get("quikwriting." + start);
    KeyNode[] group = new KeyNode[9];
    group[0] = new KeyNode("");
    KeyNode blankFinal = new KeyNode("", core.rootHandler);
    for (int i = 1; i < group.length; i++) {
      group[i] = blankFinal;
    }
    // Letters are centered on slot start and wrap within slots 1 to 8. Example: three letters with
    // start 2 fill slots 1, 2 and 3; with start 8 they fill 7, 8 and then 9, which wraps to 1.
    int start2 = start - (groupLabel.length() / 2);
    int end = start2 + groupLabel.length();
    for (int idx = start2; idx < end; idx++) {
      // Indices at or below 0 wrap up by 8 and those above 8 wrap down by 8, so a letter never
      // lands in the center slot 0.
      int groupStart = idx <= 0 ? idx + 8 : idx;
      if (groupStart > 8) {
        groupStart -= 8;
      }
      group[groupStart] = new ShiftAwareKey(this, "" + groupLabel.charAt(idx - start2), action);
    }
    KeyNode groupNode = new KeyNode(groupLabel, group);    
    // With this renderer, the group's label is drawn as arced letters on the parent ring.
    groupNode.renderer = new LabelRenderer(this, groupNode);
    return groupNode;
  }

  public Dimension getPreferredSize() {
    return preferredSize;
  }

  public void paint(Graphics g) {
    core.paintNodes(null, g, DIAMETER / 2, DIAMETER / 2);
  }

}
