/*
 * Reads a Reader one character at a time and turns it into tokens, keeping one character of
 * lookahead in c (-2 before the first read, -1 at the end). nextToken makes the first read, skips
 * white space and comments, notes the position where the token starts, and then lets read choose a
 * scanner from that first character: identifier or keyword, number, quoted text, or punctuation.
 * Each scanner consumes exactly its token's characters, so c is left on the first character after
 * the token.
 */
package app.ui;

import antlr.CommonToken;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

/**
 * The lexer of the script form of a construction file, the token stream of Parser. The token
 * types are the indices of Parser's token names: keywords ("port", "object", ...), IDENT, LABEL
 * (a string in double quotes, with the quotes and its backslash escapes kept in the text),
 * NUMBER (digits with an optional fraction and exponent, no sign), CCHAR (a character in single
 * quotes), DEFINE (":=") and the punctuation. White space, // and /* comments are skipped.
 */
public final class Tokenizer implements TokenStream
{
	public static final int SEMI = 4;
	public static final int IDENT = 6;
	public static final int LPAREN = 7;
	public static final int RPAREN = 8;
	public static final int LCURLY = 9;
	public static final int RCURLY = 10;
	public static final int DOT = 16;
	public static final int DEFINE = 24;
	public static final int COMMA = 25;
	public static final int LABEL = 26;
	public static final int PLUS = 30;
	public static final int MINUS = 31;
	public static final int NUMBER = 32;
	public static final int LBRACK = 34;
	public static final int RBRACK = 35;
	public static final int STAR = 36;
	public static final int CCHAR = 39;
	public static final int LT = 40;
	public static final int GT = 41;

	/**
	 * Maps each reserved word to its token type; a word not found becomes IDENT. The lookup is
	 * case-sensitive, so "I" and "i" are separate entries.
	 */
	private static final Hashtable keywords = new Hashtable();

	static {
		String[] k = { "port", "object", "hint", "behavior", "hardware", "program", "kernel",
			"exercise", "exerciseStep", "input", "arrows", "solution", "Geometry", "null", "true",
			"false", "NaN", "I", "i" };
		// t[n] is the token type of k[n], so both arrays must keep the same length and order.
		int[] t = { 5, 11, 12, 13, 14, 15, 17, 18, 19, 20, 21, 22, 23, 27, 28, 29, 33, 37, 38 };
		for (int n = 0; n < k.length; n++) {
			keywords.put(k[n], Integer.valueOf(t[n]));
		}
	}

	private final Reader in;

	/** the next character, -1 at the end */
	private int c;

	private int line = 1;
	private int column = 0;

	public Tokenizer(Reader in) {
		this.in = in;
		// -2 marks that nothing has been read yet; the first read happens in nextToken, not here.
		c = -2;
	}

	private void advance() throws TokenStreamException {
		try {
			// The line count moves only when stepping past a '\n', so the newline itself still
			// belongs to its own line, and the first character of each line gets column 1.
			if (c == '\n') {
				line++;
				column = 0;
			}
			c = in.read();
			column++;
		} catch (IOException e) {
			throw new TokenStreamException(e.toString());
		}
	}

	public Token nextToken() throws TokenStreamException {
		if (c == -2) {
			advance();
		}
		skip();
		// The position is taken after skip, so it is the token's first character and not the white
		// space before it.
		int l = line;
		int col = column;
		Token t = read();
		t.setLine(l);
		t.setColumn(col);
		return t;
	}

	private void skip() throws TokenStreamException {
		while (true) {
			if (c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == '\f') {
				advance();
			} else if (c == '/') {
				advance();
				if (c == '/') {
					while (c != '\n' && c != -1) {
						advance();
					}
				} else if (c == '*') {
					advance();
					int prev = 0;
					while (c != -1 && !(prev == '*' && c == '/')) {
						prev = c;
						advance();
					}
					if (c == -1) {
						throw error("unterminated comment");
					}
					advance();
				} else {
					// A '/' that does not begin a comment is an error, because no token type
					// exists for it.
					throw error("unexpected '/'");
				}
			} else {
				return;
			}
		}
	}

	private TokenStreamException error(String msg) {
		return new TokenStreamException("line " + line + ":" + column + ": " + msg);
	}

	private Token read() throws TokenStreamException {
		if (c == -1) {
			return new CommonToken(Token.EOF_TYPE, "<EOF>");
		}
		StringBuffer b = new StringBuffer();
		if (Character.isLetter((char) c) || c == '_' || c == '$') {
			// The c != -1 test comes before the cast, so the end-of-input value is never checked
			// as a letter.
			while (c != -1 && (Character.isLetterOrDigit((char) c) || c == '_' || c == '$')) {
				b.append((char) c);
				advance();
			}
			String s = b.toString();
			Integer k = (Integer) keywords.get(s);
			return new CommonToken(k != null ? k.intValue() : IDENT, s);
		}
		if (Character.isDigit((char) c)) {
			return number(b);
		}
		int type;
		switch (c) {
		case '"':
			return quoted(b, '"', LABEL);
		case '\'':
			return quoted(b, '\'', CCHAR);
		case '.':
			// A '.' followed by a digit starts a number such as ".5"; otherwise it is DOT.
			advance();
			if (c != -1 && Character.isDigit((char) c)) {
				b.append('.');
				return number(b);
			}
			return new CommonToken(DOT, ".");
		case ':':
			advance();
			if (c != '=') {
				throw error("expected ':='");
			}
			advance();
			return new CommonToken(DEFINE, ":=");
		case ';': type = SEMI; break;
		case '(': type = LPAREN; break;
		case ')': type = RPAREN; break;
		case '{': type = LCURLY; break;
		case '}': type = RCURLY; break;
		case ',': type = COMMA; break;
		case '+': type = PLUS; break;
		case '-': type = MINUS; break;
		case '[': type = LBRACK; break;
		case ']': type = RBRACK; break;
		case '*': type = STAR; break;
		case '<': type = LT; break;
		case '>': type = GT; break;
		default:
			throw error("unexpected character '" + (char) c + "'");
		}
		// The text is taken from c before advance replaces c with the next character.
		String s = String.valueOf((char) c);
		advance();
		return new CommonToken(type, s);
	}

	/**
	 * Reads digits, a fraction and an exponent; b may already hold the leading ".".
	 */
	private Token number(StringBuffer b) throws TokenStreamException {
		// Once a '.' is in b, a second '.' ends the number: "1.2.3" gives NUMBER "1.2" and then
		// NUMBER ".3" through the '.' case in read.
		boolean fraction = b.length() > 0;
		while (c != -1 && (Character.isDigit((char) c) || (c == '.' && !fraction))) {
			if (c == '.') {
				fraction = true;
			}
			b.append((char) c);
			advance();
		}
		if (c == 'e' || c == 'E') {
			b.append((char) c);
			advance();
			if (c == '+' || c == '-') {
				b.append((char) c);
				advance();
			}
			// An 'e' must be followed by at least one digit, after an optional sign, so "1e" and
			// "1e+x" throw.
			if (c == -1 || !Character.isDigit((char) c)) {
				throw error("malformed exponent in " + b);
			}
			while (c != -1 && Character.isDigit((char) c)) {
				b.append((char) c);
				advance();
			}
		}
		return new CommonToken(NUMBER, b.toString());
	}

	private Token quoted(StringBuffer b, char quote, int type) throws TokenStreamException {
		b.append(quote);
		advance();
		while (c != quote) {
			if (c == -1) {
				throw error("unterminated string");
			}
			// The character after a backslash is appended without being compared with quote, so \"
			// stays inside the text and does not end it.
			if (c == '\\') {
				b.append((char) c);
				advance();
				if (c == -1) {
					throw error("unterminated string");
				}
			}
			b.append((char) c);
			advance();
		}
		b.append(quote);
		advance();
		return new CommonToken(type, b.toString());
	}
}
