/*
 * Empty package-private class with no members.
 */
package de.telnetec.modes;

class PlaceholderMode {
}
