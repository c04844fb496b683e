/*
 * Draws a horizontal separator across its width: a flat gray line on macOS and a raised 3D bar
 * elsewhere.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

public final class Rule extends Component implements Widget
{
   private Dimension preferredSize;

   public Rule()
   {
     preferredSize = new Dimension(2000, 4);
   }

   private int gap = 0;

   public final void paint(Graphics gr)
   {
      Dimension size = getSize();

      Dimension parentSize = getParent().getSize();
      Insets parentInsets = getParent().getInsets();
      // The line is limited to the smaller of the parent's inner width and this component's width;
      // for example, a 300-wide parent with insets of 5 and 5 and a 400-wide rule give min(289,
      // 399) = 289.
      int maxx =
         Math.min(parentSize.width - 1 - parentInsets.left - parentInsets.right,
                  size.width - 1);
      
      if (PlatformInfo.macOs) {
          gr.setColor(PlatformInfo.grayBorder);
          // On macOS the line starts 10 pixels in, at mid-height, so its length is maxx - 10.
          gr.fillRect(10, getHeight() / 2, maxx - 10, 1);          
          return;
      } 
      
      gr.setColor(Color.lightGray);
      gr.draw3DRect(0, 0, maxx, 3, true);
      
   }

   public final Dimension getPreferredSize()
   {
      return preferredSize;
   }
}
