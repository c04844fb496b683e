package de.telnetec.actions;

import app.ui.ImageCache;
import app.ui.Messages;
import app.ui.SharedErrorLog;

import de.telnetec.Application;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Saves the active view as an image; the argument is the file extension, ExportPort(.png) or
 * ExportPort(.jpg), which also names the image format.
 */
public final class ExportPort extends StringArgumentAction {
    public ExportPort() {
        argument = ".png";
    }

    @Override
    public final String getClassName() {
        return getSignature();
    }

    @Override
    public final void execute(ViewPort vp, boolean additive) {
        // Without a main window there is no view to export.
        if (vp == null)
            return;
        File file = chooseFile(port, argument);
        if (file == null)
            return;
        try {
            if (!ImageIO.write(render(vp), argument.substring(1), file))
                SharedErrorLog.logError("no image writer for " + argument);
        } catch (IOException e) {
            SharedErrorLog.logError(e);
        }
    }

    /**
     * Asks for the file to write, proposing the construction's file name with the given
     * extension; null when the dialog is cancelled.
     */
    static File chooseFile(Dispatcher d, String ext) {
        String name = d.fileName == null || d.fileName.equals("") ? "untitled" : d.fileName;
        if (name.lastIndexOf('.') > 0)
            name = name.substring(0, name.lastIndexOf('.'));
        FileDialog fc = new FileDialog(ImageCache.getMainFrame(),
                Messages.getString("saveDialogTitle" + ext), FileDialog.SAVE);
        fc.setFile(name + ext);
        if (d.fileDirectory != null)
            fc.setDirectory(d.fileDirectory);
        fc.pack();
        Application.showDialog(fc);
        if (fc.getFile() == null || fc.getFile().equals(""))
            return null;
        String out = fc.getFile();
        if (!out.toLowerCase().endsWith(ext))
            out = out + ext;
        return new File(fc.getDirectory(), out);
    }

    /** Paints the view, at its size on screen, onto a white image. */
    static BufferedImage render(ViewPort vp) {
        BufferedImage image = new BufferedImage(Math.max(1, vp.getWidth()),
                Math.max(1, vp.getHeight()), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        vp.paint(g);
        g.dispose();
        return image;
    }
}
