package antlr;

import app.replay.BitSet;

public abstract class BaseParser {
	protected ParserInputState inputState;
	protected String[] tokenNames;

	public BaseParser() {
		new EmptyNode();

		inputState = new ParserInputState();
	}

	public abstract void consume();

	/**
	 * Consume tokens until one matches the given token set
	 */
	public final void match(BitSet bitSet) throws TokenStreamException {
		// Stops at token type 1 as well as at set members, so consumption never runs past it even
		// when the set lacks it.
		while (LA(1) != 1 && !bitSet.contains(LA(1))) {
			consume();
		}
	}
	public final void matchToken(int tokenCode)
			throws MismatchedTokenException, TokenStreamException {
		// On a mismatch nothing is consumed and LT(1) is reported as the offending token.
		if (LA(1) != tokenCode) {
			throw new MismatchedTokenException(tokenNames, LT(1), tokenCode, false, null);
		} else {
			consume();
		}
	}
	/**
	 * The factory lives on the shared input state rather than on the parser itself.
	 */
	public final void setFactory(ASTFactory factory) {
		inputState.factory = factory;
	}


	
	/**
	 * Return the error string for this parser; no errors are stored, so this is always null.
	 * @return Error string
	 */
	final public String getErrorText() {
	  ParserInputState state = inputState;
	  return null;
	}

	abstract public int LA(int i) throws TokenStreamException;
	abstract public Token LT(int i) throws TokenStreamException;

}
