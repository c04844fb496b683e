/*
 * Keeps one lazily built color dialog and one current ColorHolder target in static fields that
 * every caller shares.
 */
package app.ui;

import javax.swing.JColorChooser;
import javax.swing.JDialog;

public final class ColorChooser
{
    static ColorHolder target;
    private static JDialog dialog;
    static JColorChooser chooser;
  
    public static void setTarget(ColorHolder h)
    {
        target = h;
        // Before the dialog exists there is no chooser to update; showDialog seeds the chooser
        // from the target when it first builds it.
        if (chooser != null)
        {
            chooser.setColor(h.getColor());
        }
    }
  
    public static void showDialog()
    {
        // Built once and reused, so later calls only show it again; the first call reads
        // target.getColor(), so setTarget must run before it.
        if (dialog == null)
        {
            dialog = new JDialog(ImageCache.getMainFrame()
                               , Messages.translate("colorchooser.title"));
            
        
            chooser = new JColorChooser();
            dialog.getContentPane().add(chooser);
            
            chooser.setColor(target.getColor());
            chooser.getSelectionModel().addChangeListener(new ColorChangeListener());
            
            dialog.pack();        
        }
        dialog.show();
    }
}
