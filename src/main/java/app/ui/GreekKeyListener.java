/*
 * Key listener that turns the character of key events typed with Ctrl held into a Greek letter.
 * Each of the three key callbacks checks the modifier state. Ctrl alone adds 96 to the key char,
 * and Ctrl+Shift adds 64. The shifted char is then looked up in the static Latin-to-Greek table
 * through mapKeyChar and toGreek. When the lookup misses, the event keeps its original char. Both
 * tables are filled once in the static initializer.
 */
package app.ui;

import java.util.Hashtable;

public final class GreekKeyListener implements java.awt.event.KeyListener {
	
	/**
	 * Spelled-out letter names, lower case and capitalised, mapped to the matching Greek
	 * character; several letters have two accepted spellings, e.g. "lambda" and "lamda", "mu" and
	 * "my".
	 */
	private static Hashtable wordToGreek;
	/**
	 * Latin keys mapped to Greek characters: lower-case keys give small Greek letters and
	 * upper-case keys give capitals. Some letters go by sound rather than alphabet position, e.g.
	 * "c" gives chi, "f" phi, "y" upsilon and "o" omega.
	 */
	private static Hashtable latinToGreek;
	
	static {
        wordToGreek = new Hashtable();
        wordToGreek.put("alpha", "\u03B1");
        wordToGreek.put("beta", "\u03B2");
        wordToGreek.put("gamma", "\u03B3");
        wordToGreek.put("delta", "\u03B4");
        wordToGreek.put("epsilon", "\u03B5");
        wordToGreek.put("zeta", "\u03B6");
        wordToGreek.put("eta", "\u03B7");
        wordToGreek.put("theta", "\u03B8");
        wordToGreek.put("iota", "\u03B9");
        wordToGreek.put("kappa", "\u03BA");
        wordToGreek.put("lambda", "\u03BB");
        wordToGreek.put("lamda", "\u03BB");
        wordToGreek.put("mu", "\u03BC");
        wordToGreek.put("my", "\u03BC");
        wordToGreek.put("nu", "\u03BD");
        wordToGreek.put("ny", "\u03BD");
        wordToGreek.put("xi", "\u03BE");
        wordToGreek.put("omicron", "\u03BF");
        wordToGreek.put("pi", "\u03C0");
        wordToGreek.put("rho", "\u03C1");
        wordToGreek.put("sigma", "\u03C3");
        wordToGreek.put("tau", "\u03C4");
        wordToGreek.put("upsilon", "\u03C5");
        wordToGreek.put("ypsilon", "\u03C5");
        wordToGreek.put("phi", "\u03C6");
        wordToGreek.put("chi", "\u03C7");
        wordToGreek.put("psi", "\u03C8");
        wordToGreek.put("omega", "\u03C9");
        wordToGreek.put("Alpha", "\u0391");
        wordToGreek.put("Beta", "\u0392");
        wordToGreek.put("Gamma", "\u0393");
        wordToGreek.put("Delta", "\u0394");
        wordToGreek.put("Epsilon", "\u0395");
        wordToGreek.put("Zeta", "\u0396");
        wordToGreek.put("Eta", "\u0397");
        wordToGreek.put("Theta", "\u0398");
        wordToGreek.put("Iota", "\u0399");
        wordToGreek.put("Oota", "\u0399");
        wordToGreek.put("Kappa", "\u039A");
        wordToGreek.put("Lambda", "\u039B");
        wordToGreek.put("Lamda", "\u039B");
        wordToGreek.put("Mu", "\u039C");
        wordToGreek.put("My", "\u039C");
        wordToGreek.put("Nu", "\u039D");
        wordToGreek.put("Ny", "\u039D");
        wordToGreek.put("Xi", "\u039E");
        wordToGreek.put("Omicron", "\u039F");
        wordToGreek.put("Pi", "\u03A0");
        wordToGreek.put("Rho", "\u03A1");
        wordToGreek.put("Sigma", "\u03A3");
        wordToGreek.put("Tau", "\u03A4");
        wordToGreek.put("Upsilon", "\u03A5");
        wordToGreek.put("Ypsilon", "\u03A5");
        wordToGreek.put("Phi", "\u03A6");
        wordToGreek.put("Chi", "\u03A7");
        wordToGreek.put("Psi", "\u03A8");
        wordToGreek.put("Omega", "\u03A9");
        
        latinToGreek = new Hashtable();
        latinToGreek.put("a", "\u03B1");
        latinToGreek.put("b", "\u03B2");
        latinToGreek.put("g", "\u03B3");
        latinToGreek.put("d", "\u03B4");
        latinToGreek.put("e", "\u03B5");
        latinToGreek.put("z", "\u03B6");
        latinToGreek.put("eta", "\u03B7");
        latinToGreek.put("theta", "\u03B8");
        latinToGreek.put("i", "\u03B9");
        latinToGreek.put("k", "\u03BA");
        latinToGreek.put("l", "\u03BB");
        latinToGreek.put("m", "\u03BC");
        latinToGreek.put("n", "\u03BD");
        latinToGreek.put("x", "\u03BE");
        latinToGreek.put("omicron", "\u03BF");
        latinToGreek.put("p", "\u03C0");
        latinToGreek.put("r", "\u03C1");
        latinToGreek.put("s", "\u03C3");
        latinToGreek.put("t", "\u03C4");
        latinToGreek.put("y", "\u03C5");
        latinToGreek.put("f", "\u03C6");
        latinToGreek.put("c", "\u03C7");
        latinToGreek.put("psi", "\u03C8");
        latinToGreek.put("o", "\u03C9");
        latinToGreek.put("A", "\u0391");
        latinToGreek.put("B", "\u0392");
        latinToGreek.put("G", "\u0393");
        latinToGreek.put("D", "\u0394");
        latinToGreek.put("E", "\u0395");
        latinToGreek.put("Z", "\u0396");
        latinToGreek.put("Eta", "\u0397");
        latinToGreek.put("Theta", "\u0398");
        latinToGreek.put("I", "\u0399");
        latinToGreek.put("K", "\u039A");
        latinToGreek.put("L", "\u039B");
        latinToGreek.put("M", "\u039C");
        latinToGreek.put("N", "\u039D");
        latinToGreek.put("X", "\u039E");
        latinToGreek.put("Omicron", "\u039F");
        latinToGreek.put("P", "\u03A0");
        latinToGreek.put("R", "\u03A1");
        latinToGreek.put("S", "\u03A3");
        latinToGreek.put("T", "\u03A4");
        latinToGreek.put("Y", "\u03A5");
        latinToGreek.put("F", "\u03A6");
        latinToGreek.put("C", "\u03A7");
        latinToGreek.put("Psi", "\u03A8");
        latinToGreek.put("O", "\u03A9");

        
    }
    
    private static char toGreek(int letter) {
        char ch = (char) letter;    	
        // The lookup key is the one-character string of ch, so only single-letter entries of the
        // table can match; the first char of the mapped string is the result.
        String word = (String) latinToGreek.get(ch+"");
        
        // Returning ch itself on a miss lets the caller detect the miss by comparing with its own
        // input.
        if (word==null) return ch;
        else return word.charAt(0);
    }
    
    /**
     * Maps the key character shifted by offset to Greek; when no Greek letter matches, the
     * original key character is kept.
     */
    private static char mapKeyChar(char original, int offset) {
        // Worked example: a key char of 1 plus offset 96 gives 97, 'a', which maps to U+03B1; with
        // offset 64 it gives 65, 'A', which maps to U+0391. The char cast keeps only the low 16
        // bits of the sum.
        char shifted = (char) (original + offset);
        char greek = toGreek(shifted);
        // On a miss the unshifted original char is returned, so keys without a Greek counterpart
        // reach later listeners unchanged.
        return greek == shifted ? original : greek;
    }
    
    @Override
    public final void keyTyped(java.awt.event.KeyEvent e) {
        // The two checks exclude each other through the Shift state, so at most one mapping
        // applies; setKeyChar changes this event for every listener that handles it afterwards.
        if (isCtrlOnly(e)) {
            e.setKeyChar(GreekKeyListener.mapKeyChar(e.getKeyChar(), 96));
        }
        if (isShiftCtrl(e)) {
            e.setKeyChar(GreekKeyListener.mapKeyChar(e.getKeyChar(), 64));
        }
    }
    
    private boolean isCtrlOnly(java.awt.event.KeyEvent e) {
    	return !e.isShiftDown() && e.isControlDown();    	
    }
    @Override
    public final void keyPressed(java.awt.event.KeyEvent e) {
        // Applies the same mapping as keyTyped to pressed events.
        if (isCtrlOnly(e)) {
            e.setKeyChar(GreekKeyListener.mapKeyChar(e.getKeyChar(), 96));
        }
        if (isShiftCtrl(e)) {
            e.setKeyChar(GreekKeyListener.mapKeyChar(e.getKeyChar(), 64));
        }
    }
    
    private boolean isShiftCtrl(java.awt.event.KeyEvent e) {
    	return e.isShiftDown() && e.isControlDown();
    }
    
    @Override
    public final void keyReleased(java.awt.event.KeyEvent e) {
        if (isCtrlOnly(e)) {
            e.setKeyChar(GreekKeyListener.mapKeyChar(e.getKeyChar(), 96));
        }
        if (isShiftCtrl(e)) {
            e.setKeyChar(GreekKeyListener.mapKeyChar(e.getKeyChar(), 64));
        }
    }
}
