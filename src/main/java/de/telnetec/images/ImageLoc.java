package de.telnetec.images;

/**
 * Anchor of the program's images: they are read as resources next to this class.
 */
public final class ImageLoc {

	private ImageLoc() {
	}
}
