package de.telnetec.ports;

/**
 * A file that travels with a construction (an image, a sound), stored in
 * the construction file under its path.
 */
public class MediaEntry {
    /** the name the construction refers to the file by */
    protected String name;
    /** the path of the file inside the construction file */
    protected String path;
    protected byte[] bytes;

    public MediaEntry(String name, String path, byte[] bytes) {
        this.name = name;
        this.path = path;
        this.bytes = bytes;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
