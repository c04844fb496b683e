/*
 * Mode that declares nothing of its own, so all behaviour comes from BaseMode.
 */
package de.telnetec.modes;

public class NullMode extends BaseMode {
}
