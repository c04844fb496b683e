/*
 * AST node whose only behaviour is printing the fixed text <ASTNULL>.
 */
package antlr;

import app.ui.AST;

public final class NullAST implements AST {
	public final String toString() {
		return "<ASTNULL>";
	}

}
