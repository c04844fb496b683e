/*
 * Empty marker class with no members; BaseParser's constructor creates one.
 */
package antlr;

public final class EmptyNode {

}
