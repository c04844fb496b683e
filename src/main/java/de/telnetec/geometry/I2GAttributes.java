package de.telnetec.geometry;

/**
 * What an element created while an interchange (Intergeo) file is read learns from the reader:
 * the label it is given and fresh ids. The file reader (ConstructionXmlHandler) provides it.
 */
public interface I2GAttributes {

    public void setLabel(PGElement element, String label);

    /** An id that no element read so far has. */
    public String freshId();
}
