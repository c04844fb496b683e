/*
 * Fills three shared lookup tables once, in a static initializer that runs when the class is first
 * used, so each table is complete before any formula reads it. Each command name, written without
 * its backslash, maps in boxCommands and environments to a BoxSpec pairing an element class with
 * an optional argument, and in symbolText to the text it stands for. The box helper is the one
 * path into boxCommands, while the other two tables are filled by direct put calls.
 */
package app.ui;

import java.util.Hashtable;

/**
 * The commands of the formula typesetter (FormulaBox): "\name" is looked up first in boxCommands
 * (commands that make a formula element: fractions, roots, accents, large operators, function
 * names, spaces, colour), then in symbolText (commands that stand for one character: Greek
 * letters, relations, operators, arrows). environments holds the "\begin{name}" blocks.
 */
public final class SymbolTable
{
	/**
	 * Keys are the names given inside \begin{...}; both entries map to the same element class with
	 * no argument, so matrix and array are built alike.
	 */
	public static final Hashtable environments = new Hashtable();
	/**
	 * Keyed by command name without the backslash; a second put with the same name would replace
	 * the first, since a Hashtable keeps one value per key.
	 */
	public static final Hashtable boxCommands = new Hashtable();
	/**
	 * Values are one-character strings, and several names share a value (epsilon and varepsilon,
	 * to and rightarrow), so the table cannot be read backwards from character to name.
	 */
	public static final Hashtable symbolText = new Hashtable();

	private SymbolTable() {
	}

	/**
	 * Wraps the class and argument in a new BoxSpec for each command, so no two entries share a
	 * spec object.
	 */
	private static void box(String command, Class type, Object argument) {
		boxCommands.put(command, new BoxSpec(type, argument));
	}

	static {
		environments.put("matrix", new BoxSpec(EditableElement.class, null));
		environments.put("array", new BoxSpec(EditableElement.class, null));

		// Commands up to mbox carry no argument, so the element class alone decides what is built;
		// vec and overrightarrow share a class, as do text and mbox.
		box("frac", Fraction.class, null);
		box("over", FixedFraction.class, null);
		box("sqrt", RadicalSign.class, null);
		box("overline", Line.class, null);
		box("overleftarrow", LeftArrow.class, null);
		box("overrightarrow", RightArrow.class, null);
		box("vec", RightArrow.class, null);
		box("color", ColorElement.class, null);
		box("text", PlainText.class, null);
		box("mbox", PlainText.class, null);
		// spaces, in ems
		box(",", EmSpace.class, Double.valueOf(3.0 / 18));
		box(":", EmSpace.class, Double.valueOf(4.0 / 18));
		box(";", EmSpace.class, Double.valueOf(5.0 / 18));
		// quad is one em and qquad two, that is 12 and 24 points at a 12-point size.
		box("quad", EmSpace.class, Double.valueOf(1.0));
		box("qquad", EmSpace.class, Double.valueOf(2.0));
		// For large operators the argument is the one character the element shows, written as a
		// Unicode escape.
		box("sum", LargeOperator.class, "\u2211");
		box("prod", LargeOperator.class, "\u220f");
		box("coprod", LargeOperator.class, "\u2210");
		box("int", LargeOperator.class, "\u222b");
		box("oint", LargeOperator.class, "\u222e");
		box("bigcup", LargeOperator.class, "\u22c3");
		box("bigcap", LargeOperator.class, "\u22c2");
		box("bigoplus", LargeOperator.class, "\u2a01");
		box("bigotimes", LargeOperator.class, "\u2a02");
		// For function names the argument is the text shown, identical to the command name, so
		// each entry repeats it.
		box("sin", LabelElement.class, "sin");
		box("cos", LabelElement.class, "cos");
		box("tan", LabelElement.class, "tan");
		box("cot", LabelElement.class, "cot");
		box("sec", LabelElement.class, "sec");
		box("csc", LabelElement.class, "csc");
		box("arcsin", LabelElement.class, "arcsin");
		box("arccos", LabelElement.class, "arccos");
		box("arctan", LabelElement.class, "arctan");
		box("sinh", LabelElement.class, "sinh");
		box("cosh", LabelElement.class, "cosh");
		box("tanh", LabelElement.class, "tanh");
		box("log", LabelElement.class, "log");
		box("ln", LabelElement.class, "ln");
		box("lg", LabelElement.class, "lg");
		box("exp", LabelElement.class, "exp");
		box("lim", LabelElement.class, "lim");
		box("liminf", LabelElement.class, "liminf");
		box("limsup", LabelElement.class, "limsup");
		box("max", LabelElement.class, "max");
		box("min", LabelElement.class, "min");
		box("sup", LabelElement.class, "sup");
		box("inf", LabelElement.class, "inf");
		box("det", LabelElement.class, "det");
		box("dim", LabelElement.class, "dim");
		box("ker", LabelElement.class, "ker");
		box("deg", LabelElement.class, "deg");
		box("gcd", LabelElement.class, "gcd");
		box("arg", LabelElement.class, "arg");
		box("Pr", LabelElement.class, "Pr");

		// Lowercase Greek letters; the var forms map to a variant letter or, for varepsilon and
		// varphi, to the same character as the plain form.
		symbolText.put("alpha", "\u03b1");
		symbolText.put("beta", "\u03b2");
		symbolText.put("gamma", "\u03b3");
		symbolText.put("delta", "\u03b4");
		symbolText.put("epsilon", "\u03b5");
		symbolText.put("varepsilon", "\u03b5");
		symbolText.put("zeta", "\u03b6");
		symbolText.put("eta", "\u03b7");
		symbolText.put("theta", "\u03b8");
		symbolText.put("vartheta", "\u03d1");
		symbolText.put("iota", "\u03b9");
		symbolText.put("kappa", "\u03ba");
		symbolText.put("lambda", "\u03bb");
		symbolText.put("mu", "\u03bc");
		symbolText.put("nu", "\u03bd");
		symbolText.put("xi", "\u03be");
		symbolText.put("pi", "\u03c0");
		symbolText.put("varpi", "\u03d6");
		symbolText.put("rho", "\u03c1");
		symbolText.put("varrho", "\u03f1");
		symbolText.put("sigma", "\u03c3");
		symbolText.put("varsigma", "\u03c2");
		symbolText.put("tau", "\u03c4");
		symbolText.put("upsilon", "\u03c5");
		symbolText.put("phi", "\u03c6");
		symbolText.put("varphi", "\u03c6");
		symbolText.put("chi", "\u03c7");
		symbolText.put("psi", "\u03c8");
		symbolText.put("omega", "\u03c9");
		symbolText.put("Gamma", "\u0393");
		symbolText.put("Delta", "\u0394");
		symbolText.put("Theta", "\u0398");
		symbolText.put("Lambda", "\u039b");
		symbolText.put("Xi", "\u039e");
		symbolText.put("Pi", "\u03a0");
		symbolText.put("Sigma", "\u03a3");
		symbolText.put("Upsilon", "\u03a5");
		symbolText.put("Phi", "\u03a6");
		symbolText.put("Psi", "\u03a8");
		symbolText.put("Omega", "\u03a9");
		symbolText.put("cdot", "\u00b7");
		symbolText.put("times", "\u00d7");
		symbolText.put("div", "\u00f7");
		symbolText.put("pm", "\u00b1");
		symbolText.put("mp", "\u2213");
		symbolText.put("ast", "\u2217");
		symbolText.put("star", "\u22c6");
		symbolText.put("circ", "\u2218");
		symbolText.put("bullet", "\u2022");
		// Short and long spellings of a relation (le and leq, ge and geq, ne and neq) are separate
		// keys with the same value.
		symbolText.put("leq", "\u2264");
		symbolText.put("le", "\u2264");
		symbolText.put("geq", "\u2265");
		symbolText.put("ge", "\u2265");
		symbolText.put("neq", "\u2260");
		symbolText.put("ne", "\u2260");
		symbolText.put("approx", "\u2248");
		symbolText.put("equiv", "\u2261");
		symbolText.put("sim", "\u223c");
		symbolText.put("simeq", "\u2243");
		symbolText.put("cong", "\u2245");
		symbolText.put("propto", "\u221d");
		symbolText.put("ll", "\u226a");
		symbolText.put("gg", "\u226b");
		symbolText.put("infty", "\u221e");
		symbolText.put("partial", "\u2202");
		symbolText.put("nabla", "\u2207");
		symbolText.put("forall", "\u2200");
		symbolText.put("exists", "\u2203");
		symbolText.put("neg", "\u00ac");
		symbolText.put("wedge", "\u2227");
		symbolText.put("vee", "\u2228");
		symbolText.put("in", "\u2208");
		symbolText.put("notin", "\u2209");
		symbolText.put("ni", "\u220b");
		symbolText.put("subset", "\u2282");
		symbolText.put("supset", "\u2283");
		symbolText.put("subseteq", "\u2286");
		symbolText.put("supseteq", "\u2287");
		symbolText.put("cup", "\u222a");
		symbolText.put("cap", "\u2229");
		symbolText.put("setminus", "\u2216");
		symbolText.put("emptyset", "\u2205");
		symbolText.put("oplus", "\u2295");
		symbolText.put("otimes", "\u2297");
		symbolText.put("to", "\u2192");
		symbolText.put("rightarrow", "\u2192");
		symbolText.put("leftarrow", "\u2190");
		symbolText.put("leftrightarrow", "\u2194");
		symbolText.put("Rightarrow", "\u21d2");
		symbolText.put("Leftarrow", "\u21d0");
		symbolText.put("Leftrightarrow", "\u21d4");
		symbolText.put("mapsto", "\u21a6");
		symbolText.put("uparrow", "\u2191");
		symbolText.put("downarrow", "\u2193");
		symbolText.put("angle", "\u2220");
		symbolText.put("perp", "\u22a5");
		symbolText.put("parallel", "\u2225");
		symbolText.put("triangle", "\u25b3");
		symbolText.put("ldots", "\u2026");
		symbolText.put("cdots", "\u22ef");
		symbolText.put("vdots", "\u22ee");
		symbolText.put("prime", "\u2032");
		symbolText.put("degree", "\u00b0");
		symbolText.put("hbar", "\u210f");
		symbolText.put("ell", "\u2113");
		symbolText.put("Re", "\u211c");
		symbolText.put("Im", "\u2111");
		symbolText.put("aleph", "\u2135");
		symbolText.put("langle", "\u27e8");
		symbolText.put("rangle", "\u27e9");
		symbolText.put("lfloor", "\u230a");
		symbolText.put("rfloor", "\u230b");
		symbolText.put("lceil", "\u2308");
		symbolText.put("rceil", "\u2309");
		symbolText.put("mid", "\u2223");
		// The Java literal is a single backslash character, so \backslash yields one backslash.
		symbolText.put("backslash", "\\");
	}
}
