package app.ui;

import java.awt.Graphics2D;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Lays out a typed-LaTeX string as a row of child elements. Parsed tokens collect in nodes until
 * flush() hands them to the active container, which places them into drawables and advances
 * xOffset.
 */
public final class FormulaBox
    extends TextElement {
  private Arrangeable defaultContainer = (Arrangeable) new LayoutHelper();
  private PrefixElement symbolMapper = null;
  Vector drawables = new Vector();
  Vector nodes = new Vector();
  boolean hasSubscript = false;
  boolean hasSuperscript = false;
  /**
   * Starts as the default container and falls back to it whenever the current container reports
   * isDone().
   */
  Arrangeable activeContainer = defaultContainer;

  /**
   * Creates a child node for the current container and initializes it with the specified attributes.
   *
   * @param s a BoxSpec, to determine the text element to create.
   * @param style style to use to render the element.
   * @param size size to use to render the element.
   * @return a new node in this formulabox.
   */
  private Element createAtom(BoxSpec s, int style, int size) {
    Element ret = null;

    if (s != null) {
      try {
        ret = (Element) ( (Class) s.type).newInstance();
        ret.accept(s.argument);
      } catch (InstantiationException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }

      // Indent 4 marks a prefix element. It is kept so the next command or character is passed
      // through withPrefix before lookup.
      if ( (ret != null) && (ret.getIndent() == 4)) {
        // If this is a PrefixElement - meaning we have
        // a \blabla command that needs to be mapped to
        // something else
        symbolMapper = (PrefixElement) ret;
      }

      ( (TextElement) ret).copyStateFrom(this);
      ret.style = style;
      ret.size = size;
      ret.prepare();
    }

    return ret;
  }

  /**
   * Similar to createAtom, but this method creates text elements without preparing them.
   */
  private TextElement createBox(BoxSpec s, int style, int size) {
    TextElement ff = null;

    if (s != null) {
      try {
        ff = (TextElement) ( (Class) s.type).newInstance();
        ff.accept(s.argument);
      } catch (InstantiationException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }

      ff.copyStateFrom(this);
      ff.style = style;
      ff.size = size;
    }

    return ff;
  }

  /**
   * Sets up the rendering hierarchy for this box.
   *
   * @param s a string that describes the element to be rendered, in typed latex.
   * @param style style to use when rendering text in this box.
   * @param size size to use when rendering text in this box.
   */
  @Override
  public final void setTextAt(String s, int style, int size) {
    /*
     * Setup attributes of root container
     */
    this.style = style;
    this.size = size;
    this.text = s;

    /*
     * Break down the text into tokens.
     */
    StringTokenizer st = new StringTokenizer(s, " \"%#&+-*/^_.,!;:=|{}()[]\\\n", true);
    parseTokens(st, style, size);
  }

  private void parseTokens(StringTokenizer st, int style, int size) {

    // Ascent and descent start from the font metrics, so even an empty box has one line's height.
    xOffset = 0;
    spare = 0;

    hasSubscript = false;
    hasSuperscript = false;
    ascent = pickMetrics(style, size).getAscent();
    descent = pickMetrics(style, size).getDescent();

    String command;
    /**
     * * Then read each token and render box by box.
     */
    while (st.hasMoreTokens()) {
      String token0 = st.nextToken();
      FormulaBox f2;

      if ("\\".equals(token0)) {
        // A lone trailing backslash is ignored.
        if (! (st.hasMoreTokens())) {
          continue;
        }

        command = st.nextToken();

        if (command.equals("left")) {
          flush();

          int myStyle = style;
          int mySize = size;
          StringTokenizer myTokens = st;
          FormulaBox owner = this;
          FormulaBox f1 = new FormulaBox();
          f1.indent = 1;
          f1.copyStateFrom(this);
          f1.style = myStyle;
          f1.size = mySize;
          String s1 = ".";
          String s2 = "";
          String s3 = ")";

          if (myTokens.hasMoreTokens()) {
            s1 = myTokens.nextToken();

            if (s1.equals("\\")) {
              if (myTokens.hasMoreTokens()) {
                s1 = myTokens.nextToken();
              } else {
                s1 = ".";
              }
            }

            // readBalanced stops after "right" but has already appended the "\" token before it,
            // so the last character is cut. For \left( x \right) it returns " x \" and s2 becomes
            // " x ".
            s2 = readBalanced(myTokens, "left", "right");
            s2 = s2.substring(0, Math.max(0, s2.length() - 1));

            // The closing delimiter follows "right". An escaped one such as \} takes the next
            // token, and a dangling backslash becomes ".".
            if (myTokens.hasMoreTokens()) {
              s3 = myTokens.nextToken();
            }

            if (s3.equals("\\")) {
              if (myTokens.hasMoreTokens()) {
                s3 = myTokens.nextToken();
              } else {
                s3 = ".";
              }
            }

            Delimiter f4 = new Delimiter();
            f4.text = s1;
            f4.style = myStyle;
            f4.size = mySize;
            f4.copyStateFrom(owner);
            CloseParen f5 = new CloseParen();
            f5.text = s3;
            f5.style = myStyle;
            f5.size = mySize;
            f5.copyStateFrom(owner);
            FormulaBox body = owner.newChild(s2, myStyle, mySize, 1);

            f5.numerator = (Element) body;

            // Kept in order: opening delimiter, body, closing delimiter. The opening delimiter
            // becomes the active container, so flush lays out these three through it.
            f1.nodes.add(f4);
            f1.nodes.add(body);
            f1.nodes.add(f5);

            f1.activeContainer = (Arrangeable) f4;
            f1.flush();
            f1.setWidth(f4.getWidth() + body.getWidth() + f5.getWidth());

            owner.nodes.add( (Element) f1);
          }

          // gulp up the symbolMapper content
          symbolMapper = null;

        } else if (command.equals("begin")) {
          flush();

          int myStyle = style;
          int mySize = size;
          StringTokenizer myTokens = st;
          FormulaBox root = this;
          String envName = "matrix";
          String text = "";

          // Skips "{", reads the environment name, then skips "}". The name stays "matrix" if the
          // input runs out.
          if (myTokens.hasMoreTokens()) {
            myTokens.nextToken();
          }

          if (myTokens.hasMoreTokens()) {
            envName = myTokens.nextToken();
          }

          if (myTokens.hasMoreTokens()) {
            myTokens.nextToken();
          }

          // As with \left, the "\" before "end" is collected and then cut off.
          text = readBalanced(myTokens, "begin", "end");
          text = text.substring(0, Math.max(0, text.length() - 1));

          // Skips the "{name}" that follows \end.
          if (myTokens.hasMoreTokens()) {
            myTokens.nextToken();
          }

          if (myTokens.hasMoreTokens()) {
            myTokens.nextToken();
          }

          if (myTokens.hasMoreTokens()) {
            myTokens.nextToken();
          }

          BoxSpec spec = (BoxSpec) SymbolTable.environments.get(envName);

          // An unknown environment name produces nothing, and its content is already consumed.
          if (spec != null) {
            root.flush();

            FormulaBox box = new FormulaBox();
            box.indent = 1;
            box.copyStateFrom(root);
            box.style = myStyle;
            box.size = mySize;

            TextElement ff = root.createBox(spec, myStyle, mySize);

            ff.onAttach(box);
            ff.copyStateFrom(root);
            ff.setText(text);

            box.flush();
            root.activeContainer = root.defaultContainer;
            // The environment box replaces everything still pending in nodes.
            root.nodes.clear();
            root.nodes.add(box);
          }

          // gulp up the symbolMapper content
          symbolMapper = null;

        } else { // must be a multi-level command
          // A pending prefix element rewrites the command name before it is looked up.
          if (symbolMapper != null) {
            // take the parameter and execute
            // this guy
            command = symbolMapper.withPrefix(command);
            symbolMapper = null;
          }

          Element leaf = createLeaf(command, style, size);

          // For a fixed leaf, the text of this box before the first top-level occurrence of the
          // command becomes the first child, and the following group becomes the second; both are
          // one size step smaller. depth tracks nesting of {, \begin and \left, and scanning
          // stops if it drops below zero. xOffset and drawables are reset so the earlier layout is
          // rebuilt from these children.
          if ( (leaf != null) && leaf.isFixed()) {
            int myStyle = style;
            int mySize = size;
            StringTokenizer myTokens = st;
            String symbol1 = command;
            FormulaBox f1 = this;
            String command1 = symbol1;

            // Collect the whole text of this box up to the command itself
            StringTokenizer tempst = new StringTokenizer(this.text, " \"%#&+-*/^_.,!;:=|{}()[]\\\n", true);
            String token = "";
            String result = "";
            int depth = 0;
            boolean cmd = false;

            while ((tempst.hasMoreTokens()) && (depth != -1) && (cmd == false)) {
              token = tempst.nextToken();

              if (token.equals(command1) && (depth == 0)) {
                cmd = true;
              } else {
                // Joins "\" with its command word so that \left, \begin and friends compare as one
                // token.
                if (token.equals("\\") && (tempst.hasMoreTokens())) {
                  token = token + tempst.nextToken();
                }

                if (token.equals("{") || token.equals("\\begin") || token.equals("\\left")) {
                  depth++;
                }

                if (token.equals("}") || token.equals("\\end") || token.equals("\\right")) {
                  depth--;
                }

                if (token.equals("\\" + command1) && (depth == 0)) {
                  cmd = true;
                }

                if ( (depth != -1) && (cmd == false)) {
                  result = result + token;
                }
              }
            } // while ()

            String t = readGroup(myTokens);

            f2 = f1.newChild(result, myStyle, mySize + 1, 1);
            FormulaBox f3b = f1.newChild(t, myStyle, mySize + 1, 1);

            f1.nodes.add( (Element) f2);
            f1.nodes.add( (Element) f3b);
            f1.xOffset = 0;
            f1.drawables.clear();
          }
        } // end

      } else {

        /**
         *  Handle other characters. The "\" character is classified as part of another command.
         */
        if ( (" ".equals(token0)) || ("\n".equals(token0))) {
          // A space or newline ends the current group and cancels any pending prefix.
          flush();

          // gulp up the symbolMapper content
          symbolMapper = null;

        } else if ("-".equals(token0)) {
          // A hyphen is rendered as a real minus sign.
          flush();
          // gulp up the symbolMapper content
          symbolMapper = null;

          addText("\u2212", style, size);

        } else if ("{".equals(token0)) {
          flush();

          f2 = newChild(readGroup(st), style, size, 1);
          nodes.add(f2);
          symbolMapper = null;

        } else if ("_".equals(token0)) {
          // A second subscript lays out the pending group first, so each group holds at most one
          // subscript; the same rule applies to superscripts below.
          if (hasSubscript) {
            flush();
          }

          if (st.hasMoreTokens()) {
            hasSubscript = true;
            token0 = st.nextToken();

            if (token0.equals("{")) {
              token0 = readGroup(st);
            }

            // A script that is a single command keeps its backslash; a dangling backslash gets a
            // trailing space.
            if (token0.equals("\\")) {
              if (st.hasMoreTokens()) {
                token0 = "\\" + st.nextToken();
              } else {
                token0 += " "; // Add space after dangling command
              }
            }

            // Scripts use style + 1; subscripts get indent 2 and superscripts indent 3.
            f2 = newChild(token0, style + 1, size, 2);
            nodes.add(f2);

            // gulp up the symbolMapper content
            symbolMapper = null;

          } // end if
        } else if ("^".equals(token0)) {
          if (hasSuperscript) {
            flush();
          }

          hasSuperscript = true;

          if (st.hasMoreTokens()) {
            token0 = st.nextToken();
            if (token0.equals("{")) {
              token0 = readGroup(st);
            }

            if (token0.equals("\\")) {
              if (st.hasMoreTokens()) {
                token0 = "\\" + st.nextToken();
              } else {
                token0 += " "; // Add space after dangling command
              }
            }            
            f2 = newChild(token0, style + 1, size, 3);
            nodes.add(f2);
            symbolMapper = null;
          } // end if
        } else {
          // With a pending prefix, the character is combined with it and not flushed.
          if (symbolMapper != null) {
            // take the parameter and execute
            // this guy
            createLeaf(symbolMapper.withPrefix(token0), style, size);
            symbolMapper = null;
          } else {
            flush();
            addText(token0, style, size);
          }
        } // end if - else if - else if chain
      } // end else token starts with \

    }

    flush();
    // The row's width is where the last laid-out element ended.
    width = xOffset;
  }

  /**
   * Parses commands that start with a \
   */
  private Element createLeaf(String command, int style, int size) {
    // As in addText and newChild, content inside a container whose hasChildren() is true is one
    // size step smaller.
    if (activeContainer.hasChildren()) {
      ++size;
    }

    Element node = null;
    BoxSpec spec = null;
    String symbol = null;

    /**
     * Look the command up as a box command first, then as a plain symbol.
     */
    if ((spec = (BoxSpec) SymbolTable.boxCommands.get(command)) != null) {
      flush();
      node = createAtom(spec, style, size);
      nodes.add(node);
    } else if ((symbol = (String) SymbolTable.symbolText.get(command)) != null) {
      flush();
      node = new Element(symbol, style, size, 0, pickMetrics(style, size));
      nodes.add(node);
    }
    return node;
  }


  public final void flush() {
    // Every group node among the pending nodes is made active in turn, so the last one lays out
    // the row.
    if (activeContainer.isDone()) {
      activeContainer = defaultContainer;
    }

    Enumeration e = nodes.elements();
    while (e.hasMoreElements()) {
      Element node = (Element) e.nextElement();

      if (node.isGroup()) {
        activeContainer = (Arrangeable) node;
        continue;
      }
    }

    activeContainer.layout(this);
    if (activeContainer.isDone()) {
      activeContainer = defaultContainer;
    }
  }

  private FormulaBox newChild(String s, int style, int size, int indent) {
    if (activeContainer.hasChildren()) {
      ++size;
    }

    FormulaBox f2 = new FormulaBox();
    f2.indent = indent;
    f2.copyStateFrom(this);
    f2.setTextAt(s, style, size);

    return f2;
  }

  private void addText(String s, int style, int size) {
    if (activeContainer.hasChildren()) {
      ++size;
    }

    Element text = new Element(s, style, size, 0, pickMetrics(style, size));
    nodes.add(text);
  }

  /**
   * The caller has already consumed the opening "{". Returns the content up to the matching "}",
   * which is consumed but not included: for a{b}} it returns "a{b}". Unterminated input returns
   * the rest.
   */
  private static String readGroup(StringTokenizer st) {
    String temp = "";
    String s = null;
    int depth = 1;

    while (st.hasMoreTokens() && depth != 0) {
      s = st.nextToken();

      if (s.equals("{")) {
        depth++;
      }

      if (s.equals("}")) {
        depth--;
      }

      if (depth != 0) {
        temp += s;
      }
    }

    return temp;
  }

  /**
   * Like readGroup, but nesting is counted on whole tokens such as "left" and "right". The closing
   * word is dropped, but a "\" before it is kept.
   */
  private static String readBalanced(StringTokenizer st, String delim1, String delim2) {
    String temp = "";
    String s = null;
    int depth = 1;

    while (st.hasMoreTokens() && depth != 0) {
      s = st.nextToken();

      if (s.equals(delim1)) {
        depth++;
      }

      if (s.equals(delim2)) {
        depth--;
      }

      if (depth != 0) {
        temp += s;
      }
    }

    return temp;
  }

  @Override
  public final void draw(double dx, double dy, Graphics2D g, Element parent) {
    Element fe1;

    Enumeration e = drawables.elements();
    while (e.hasMoreElements()) {
      fe1 = (Element) e.nextElement();
      // The font is set only for kind 0 children. The color is restored after each child so one
      // child's color does not carry to the next.
      if (fe1.indent == 0) {
        g.setFont(pickFont(style, size));
      }
      savedColor = g.getColor();
      fe1.draw(dx + offsetX, dy + offsetY, g, this);
      g.setColor(savedColor);
    }
  }

  /** Same as setFontMetrics. */
  public final void setGraphics(Graphics2D g) {
    setFontMetrics(g);
  }

  /** Same as setTextAt. */
  public final void parse(String s, int style, int size) {
    setTextAt(s, style, size);
  }

  /** Same as setTextAt. */
  public final void layoutText(String s, int style, int size) {
    setTextAt(s, style, size);
  }

  /** Same as copyStateFrom. */
  public final void initFrom(FormulaBox box) {
    copyStateFrom(box);
  }

  /** the colour a child's drawing started with, put back after it */
  java.awt.Color savedColor;

  /** how deep this box is nested in fractions (0 at the top) */
  int nestingLevel;

  /** 1 for a line of a multi-line text block, else 0 */
  int mode;

  /**
   * Takes the fonts and metrics of the box this one is laid out in.
   */
  public final void setParentContext(FormulaBox parent) {
    copyStateFrom(parent);
  }
}
