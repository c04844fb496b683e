/*
 * Exports the active view as a one-page PDF: execute asks for a file, renders the view through
 * ExportPort and writes the bytes that toPdf builds. toPdf deflates the pixels into an image
 * stream and writes five objects (catalog, page tree, page, image, content) while recording where
 * each one starts. A cross-reference table and a trailer then point back at those offsets.
 */
package de.telnetec.actions;

import app.ui.SharedErrorLog;

import de.telnetec.ports.ViewPort;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;

/**
 * Saves the active view as a one-page PDF document. The page has the size of the view (one point
 * per pixel) and shows the view as a losslessly compressed image.
 */
public final class CreatePDF extends CommandAction {

    @Override
    public final void execute(ViewPort vp, boolean additive) {
        // Without a main window there is no view to export.
        if (vp == null)
            return;
        File file = ExportPort.chooseFile(port, ".pdf");
        if (file == null)
            return;
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(toPdf(ExportPort.render(vp)));
            } finally {
                // Closes the file even when rendering or writing throws.
                out.close();
            }
        } catch (IOException e) {
            // I/O errors are logged, not passed to the caller.
            SharedErrorLog.logError(e);
        }
    }

    /** The complete PDF file showing the image on a page of its size. */
    static byte[] toPdf(BufferedImage image) throws IOException {
        int w = image.getWidth();
        int h = image.getHeight();

        // the pixels as 8 bit RGB rows, top row first, deflated
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        DeflaterOutputStream zip = new DeflaterOutputStream(pixels);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = image.getRGB(x, y);
                // DeflaterOutputStream.write keeps only the low 8 bits, so these three calls emit
                // the red, green and blue of an ARGB value and drop alpha; for example, 0xFF336699
                // gives 0x33, 0x66, 0x99.
                zip.write(rgb >> 16);
                zip.write(rgb >> 8);
                zip.write(rgb);
            }
        }
        // Closing finishes the deflate stream, so pixels.size() is final when object 4 records it
        // as /Length.
        zip.close();
        // Scales the unit image square to w by h points at the origin; for example, a 400x300 view
        // gives "q 400 0 0 300 0 0 cm /Im0 Do Q".
        byte[] content = ("q " + w + " 0 0 " + h + " 0 0 cm /Im0 Do Q\n").getBytes("US-ASCII");

        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        // Index 0 is unused; entries 1 to 5 hold the byte offset at which each object starts.
        int[] offsets = new int[6];
        ascii(pdf, "%PDF-1.4\n");
        offsets[1] = pdf.size();
        ascii(pdf, "1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
        offsets[2] = pdf.size();
        ascii(pdf, "2 0 obj\n<< /Type /Pages /Kids [3 0 R] /Count 1 >>\nendobj\n");
        offsets[3] = pdf.size();
        ascii(pdf, "3 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h
                + "] /Resources << /XObject << /Im0 4 0 R >> >> /Contents 5 0 R >>\nendobj\n");
        offsets[4] = pdf.size();
        ascii(pdf, "4 0 obj\n<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h
                + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length "
                + pixels.size() + " >>\nstream\n");
        pixels.writeTo(pdf);
        ascii(pdf, "\nendstream\nendobj\n");
        offsets[5] = pdf.size();
        ascii(pdf, "5 0 obj\n<< /Length " + content.length + " >>\nstream\n");
        pdf.write(content);
        ascii(pdf, "endstream\nendobj\n");

        int xref = pdf.size();
        // Entry 0 is the free-list head; each entry is 20 bytes, counting the space before the
        // newline.
        ascii(pdf, "xref\n0 6\n0000000000 65535 f \n");
        for (int i = 1; i < 6; i++) {
            // Left-pads to ten digits; for example, offset 9 becomes "0000000009".
            String n = "000000000" + offsets[i];
            ascii(pdf, n.substring(n.length() - 10) + " 00000 n \n");
        }
        ascii(pdf, "trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        return pdf.toByteArray();
    }

    private static void ascii(ByteArrayOutputStream out, String s) throws IOException {
        out.write(s.getBytes("US-ASCII"));
    }
}
