/*
 * Renders combo-box list entries with an optional image looked up from the entry's text, plus a
 * translated label.
 */
package app.ui;

import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

final class ImageCellRenderer extends DefaultListCellRenderer
{
    ImageCellRenderer(BaseComboBox combo)
    {
      
    }
    public final Component getListCellRendererComponent(JList list,
               Object value,
               int index,
               boolean isSelected,
               boolean cellHasFocus)
    {
      // Starts from the default label, so the selection colors and the item's raw text are already
      // set.
      JLabel co = (JLabel)super.getListCellRendererComponent(list,value, index, isSelected, cellHasFocus);
      BufferedImage image = null;

      String s;
      
      // Only texts that map to an image name get an icon; all other entries stay text-only.
      if ((s = Messages.getImageName(co.getText())) != null) {
        image = ImageCache.loadImage(s);
        
      }
      
      if (image != null) {
        co.setIcon(new ImageIcon(image));
        // When translating the text gives back the same text, the raw key is dropped and the icon
        // is shown on its own.
        if (Messages.translate(co.getText()).equals(co.getText())) {
          co.setText("");
        }
      }
      // Entries that still have text show its translation.
      co.setText(Messages.translate(co.getText()));
      return co;
    }
}
