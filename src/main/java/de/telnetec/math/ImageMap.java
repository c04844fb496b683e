package de.telnetec.math;

/**
 * How an image is placed in the drawing; handed through the drawing commands unchanged.
 */
public class ImageMap {
}
