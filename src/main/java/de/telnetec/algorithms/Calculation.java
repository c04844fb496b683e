/*
 * Shows the result of a script expression in a text element. setExpression stores the text and
 * compiles it through the kernel's script compiler, and compile wraps it differently for each
 * mode. updateText then evaluates the compiled script and writes the text that mode calls for into
 * geometry. createElements must run first, because compile reads geometry.kernel and updateText
 * does nothing while geometry is null. compile reads mode when it runs, so after a mode change
 * recompile must run before the new form takes effect.
 */
package de.telnetec.algorithms;

import app.ui.ScriptResult;
import app.ui.SharedErrorLog;

import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TextElement;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.math.MathValue;
import de.telnetec.ports.Dispatcher;

public class Calculation extends AbstractAlgorithm implements TextualAlgorithm {
	private static final SharedErrorLog LOG = SharedErrorLog.getInstance();

	TextElement geometry;

	int precision = 10;

	ScriptResult compiled;

	ScriptResult moveCompiled;

	String expression = "";

	int mode;

	MathValue result;

	PGElement pointElement;

	/**
	 * updates the displayed text
	 */
	@Override
	public void update(CoordinateFormat ip1) {
		// The given format is not used, and the text is built with a null label context.
		updateText((CoordinateFormat) null);
	}

	@Override
	public boolean isValid() {
		// Mode 5, the plot wrapper, counts as invalid even when compilation succeeded.
		return compiled != null && mode != 5;
	}

	public void setResult(MathValue result) {
		this.result = result;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setExpressionText(String text) {
		// Clears the inputs and makes the anchor the sole input if there is one, then compiles the
		// new text.
		setElements(PGElement.EMPTY_ARRAY);

		if (geometry.anchor != null) {
			setElement(geometry.anchor);
		}

		setExpression(text);
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String text) {
		expression = text;

		compiled = compile(expression);

		refresh();
	}

	public PGElement[] createElements(Dispatcher kernel) {
		geometry = new TextElement(kernel);
		geometry.computed = true;

		output = new PGElement[]{geometry};
		geometry.algorithm = this;
		return output;
	}

	public void recompute() {
		if (geometry.getAnchorMode() == 1) {
			geometry.position.set(geometry.anchor.positionFor(geometry));
		}

		// precision follows the length of the text shown at that moment.
		precision = geometry.text.length();
	}

	@Override
	public void recompile() {
		compiled = compile(expression);
	}

	public void updateText(CoordinateFormat labelContext) {
		if (geometry == null)
			return;

		// A failed compile shows the expression with question marks, while a null evaluation
		// result further down shows underscores.
		if (compiled == null) {
			geometry.text = expression + " = ?????";
		} else {
			MathValue result = compiled.evaluate();
			setResult(result);

			switch (mode) {
			case 0:
				if (result == null) {
					geometry.text = expression + " = _____";
				} else {
					geometry.text = result.toText(labelContext);
				}

				break;
			case 1:
				if (result == null) {
					geometry.text = expression + " = _____";
				} else {
					geometry.text = expression + " = "
							+ result.toText(labelContext);
				}
				break;
			case 2:
			case 5:
				geometry.text = expression;
				break;
			case 3:
				if (result == null) {
					geometry.text = pointElement.name + " = _____";
				} else {
					geometry.text = pointElement.name + " = "
							+ expression;
				}
				// Mode 3 also runs the moveto script, which compile builds only in mode 3.
				moveCompiled.evaluate();
				break;
			case 4:
				LOG.warn("Transformation?");
				break;
			}
		}
	}

	@Override
	public void setElement(PGElement element) {
		setElements(new PGElement[]{element});
	}

	/**
	 * Returns null when mode is outside 0 to 5.
	 */
	private ScriptResult compile(String s) {
		Dispatcher cns = geometry.kernel;

		ScriptResult compile = null;

		switch (mode) {
		case 0:
			compile = (cns.getCompilerByName("de.telnetec.geometry.formula.CindyScriptCompiler")
					.compile("eval(" + s + ")", "ParseFormula TEXT"));
			break;
		case 1:
			compile = (cns.getCompilerByName("de.telnetec.geometry.formula.CindyScriptCompiler")
					.compile("eval(" + s + ")", "ParseFormula EQN"));
			break;
		case 2:
			compile = (cns.getCompilerByName("de.telnetec.geometry.formula.CindyScriptCompiler")
					.compile(s, "ParseFormula Evaluate"));
			break;
		// Mode 3 builds two scripts from pointElement's name, so that element must be set first;
		// for example, expression a+b and point A give moveto(A,a+b).
		case 3:
			compile = (cns.getCompilerByName("de.telnetec.geometry.formula.CindyScriptCompiler")
					.compile("eval(" + s + ")", "ParseFormula MOVE EVAL"));
			moveCompiled = (cns.getCompilerByName("de.telnetec.geometry.formula.CindyScriptCompiler")
					.compile("moveto("
							+ pointElement.name
							+ ","
							+ s
							+ ")", "ParseFormula MOVE MOVETO"));
			break;

		case 4:
			compile = (cns.getCompilerByName("de.telnetec.geometry.formula.CindyScriptCompiler")
					.compile(s, "ParseFormula Transformation"));
			LOG.debug("Transformation");
			break;
		case 5:
			compile = (cns.getCompilerByName("de.telnetec.geometry.formula.CindyScriptCompiler")
					.compile("eval(plot(" + s + "))", "ParseFormula Plot"));
			break;
		}
		return compile;
	}

	@Override
	public String getText(CoordinateFormat labelContext) {
		return expression;
	}

	public String getText() {
		return expression;
	}

	public void setText(String text) {
		setExpressionText(text);
	}
}
