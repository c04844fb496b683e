package de.telnetec.ports;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipEntry;

import javax.imageio.ImageIO;

/**
 * An image attached to a construction: a background, the picture of a point,
 * the texture of a line. It keeps the bytes of the file (to be written back
 * into the construction file) and the decoded image.
 */
public class ImageData extends MediaEntry implements AfterLoadListener {
    /** the folder of images inside a construction file */
    public static final String FOLDER = "media/images/";

    private BufferedImage image;
    /** where the image came from: a file name, a URL or the path in the construction file */
    private String source;

    /** an image read from the construction file */
    public ImageData(ZipEntry entry, InputStream in) throws IOException {
        super(baseName(entry.getName()), entry.getName(), readAll(in));
        this.source = entry.getName();
        decode();
    }

    /** an image read from a URL */
    public ImageData(URL url) throws IOException {
        super(baseName(url.getPath()), FOLDER + baseName(url.getPath()), readAndClose(url.openStream()));
        this.source = url.toString();
        decode();
    }

    /** an image read from a file */
    public ImageData(File file) throws IOException {
        super(file.getName(), FOLDER + file.getName(), readAndClose(new java.io.FileInputStream(file)));
        this.source = file.getPath();
        decode();
    }

    /**
     * The image called name: the one the construction already holds, else
     * the file or URL of that name; null if there is none.
     */
    public static ImageData load(Dispatcher dispatcher, String name) {
        if (dispatcher != null) {
            ImageData held = dispatcher.findImage(name);
            if (held != null) {
                return held;
            }
        }
        try {
            File f = new File(name);
            if (f.isFile()) {
                return new ImageData(f);
            }
            return new ImageData(new URL(name));
        } catch (IOException e) {
            return null;
        }
    }

    public static ImageData create(Dispatcher dispatcher, String name) {
        return load(dispatcher, name);
    }

    private static String baseName(String path) {
        int i = path.lastIndexOf('/');
        return i < 0 ? path : path.substring(i + 1);
    }

    /** reads the stream to its end (and leaves it open, a zip stream goes on) */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** reads the stream to its end and closes it */
    private static byte[] readAndClose(InputStream in) throws IOException {
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private void decode() throws IOException {
        image = ImageIO.read(new ByteArrayInputStream(bytes));
        if (image == null) {
            throw new IOException("not an image: " + source);
        }
    }

    public BufferedImage getImage() {
        return image;
    }

    /** the image as it is drawn */
    public BufferedImage getRenderImage() {
        return image;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    /** the name the construction knows the image by */
    public String getKey() {
        return name;
    }

    public String getIdent() {
        return name;
    }

    public String getSource() {
        return source;
    }

    /** after a construction was loaded the image is the one it holds under this name */
    public void afterLoad(Dispatcher dispatcher) {
        ImageData held = dispatcher.findImage(name);
        if (held != null && held != this) {
            image = held.image;
            bytes = held.bytes;
        }
    }
}
