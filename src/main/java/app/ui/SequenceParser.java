/*
 * Parses a header of the form "{spec}" followed by cell content. Each r, l or c in the spec adds
 * alignment 1, 0 or 2 respectively, and any other character is ignored. After parsing the
 * remaining tokens, it records its width in the context and adds itself to the pending nodes.
 */
package app.ui;

import java.util.StringTokenizer;

public class SequenceParser extends EditableElement implements Arrangeable {
  public SequenceParser () {
    text = " ";
  }

  public final void setText (String s) {
    text = s;
    // Delimiters come back as tokens. For example, "{rcl}a&b" splits into "{", "rcl", "}", "a",
    // "&", "b": the braces are skipped, "rcl" adds 1, 2, 0, and parseTokens receives "a", "&",
    // "b".
    tokenizer = new StringTokenizer(text, " &{}()[]\\", true);
    if (tokenizer.hasMoreTokens())
      tokenizer.nextToken();
    // With no spec token, thirteen centred columns are assumed.
    String seq = "ccccccccccccc";
    if (tokenizer.hasMoreTokens())
      seq = tokenizer.nextToken();
    for (int i = 0; i < seq.length(); i++) {
      if (seq.charAt(i) == 'r') {
        alignments.add(Integer.valueOf(1));
      }
      if (seq.charAt(i) == 'l') {
        alignments.add(Integer.valueOf(0));
      }
      if (seq.charAt(i) == 'c') {
        alignments.add(Integer.valueOf(2));
      }
    }
    if (tokenizer.hasMoreTokens())
      tokenizer.nextToken();
    parseTokens(tokenizer);
    context.width = getWidth();
    context.nodes.add(this);
  }
}
