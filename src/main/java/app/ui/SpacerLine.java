/*
 * Draws a thin horizontal divider that prefers a width of 2000 pixels, or 150 with the int
 * constructor, and a height of 4.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

public final class SpacerLine extends Component implements Widget
{
   private Dimension preferredSize;

   public SpacerLine()
   {
     preferredSize = new Dimension(2000, 4);
   }
   public SpacerLine(int maxx)
   {
     preferredSize = new Dimension(150, 4);
   }

   private int gap = 0;

   public final void paint(Graphics gr)
   {
      Dimension size = getSize();

      Dimension parentSize = getParent().getSize();
      Insets parentInsets = getParent().getInsets();
      // The line is limited to the smaller of the parent's inner width and this component's width.
      int maxx =
         Math.min(parentSize.width - 1 - parentInsets.left - parentInsets.right,
                  size.width - 1);
      
      if (PlatformInfo.macOs) {
          gr.setColor(PlatformInfo.grayBorder);
          gr.fillRect(0, 0, maxx, 0);          
          return;
      } 
      
      gr.setColor(Color.lightGray);
      // Off macOS it draws a raised 3D rectangle maxx+1 pixels wide and 4 pixels high.
      gr.draw3DRect(0, 0, maxx, 3, true);
      
   }
   
   public final Dimension getPreferredSize()
   {
      return preferredSize;
   }
}
