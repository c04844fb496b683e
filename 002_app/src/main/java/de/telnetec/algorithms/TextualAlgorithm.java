package de.telnetec.algorithms;

/**
 * A step whose output is a text (a caption, an editable text, a calculation).
 */
public interface TextualAlgorithm extends Algorithm {
}
