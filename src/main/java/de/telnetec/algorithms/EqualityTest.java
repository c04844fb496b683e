package de.telnetec.algorithms;

import app.ui.Messages;

import de.telnetec.geometry.Assertion;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.ElementSet;
import de.telnetec.ports.Dispatcher;

import java.util.StringTokenizer;

/** checks whether two elements are (algebraically) equal */
public class EqualityTest extends ConicPart  {



  public void updateGeometry() {
    // True only when neither parent is indeterminate.
    boolean determinate = !parents[0].isUndefined() && !parents[1].isUndefined();
    // Latches: once both parents were determinate, known stays true.
    known = known || determinate;
    if(determinate) {
      Assertion eq = (Assertion)outputs[0];
      // The result is ANDed and starts at true in createElements. One mismatch keeps it false from
      // then on.
      eq.result.value = eq.result.value && parents[0].isCompatibleWith(parents[1]);
    }
  }
    


  public PGElement[] createElements(Dispatcher arg) {
    outputs = new PGElement[] {new Assertion(arg) };
    known = false;
    outputs[0].algorithm = this;
    Assertion eq = (Assertion)outputs[0];
    eq.result.value = true;
    return outputs;
  }


  public void applyDefinition(ElementSet f) {
    setParents(f.toArray());
    locus = f.getLocus(0);
  }



  @Override
  public String toString() {
    // These are lookup keys: "unsure" until known, "differs" after a mismatch, "equals" if both
    // parents are named, otherwise "known".
    String detail = "unsure";
    if(known) {
      detail = 
	"differs";
      if(   (outputs[0] == null 
	     || ((Assertion)outputs[0]).result.value )) {
	if(   parents[0].name != null
	      && parents[1].name != null   ) {
	  detail = "equals";
	} else {
	  detail = "known";
	}
      }
    }
    return expandPlaceholders(detail);
  }

  /** looks up the text and replaces $A and $B by the compared elements */
  private String expandPlaceholders(String tmpl) {
    /* Detect what is already named. We want the known
       object to always come first:-) .*/
    boolean reverse = (parents[0].name != null);
    // Example: if only parents[1] is named, reverse is false, so a is parents[1] and b is
    // parents[0].
    PGElement a = parents[0 + (reverse ? 0 : 1)];
    PGElement b = parents[1 - (reverse ? 0 : 1)];
    
    String tmpl2 = Messages.get(tmpl);
    // copy token by token and replace $A and $B.
    StringTokenizer st = new StringTokenizer(tmpl2, " .,!?", true);
    // The 20 extra characters leave room for element names that replace the placeholders.
    StringBuffer sb = new StringBuffer(tmpl2.length() + 20);
    while(st.hasMoreTokens()) {
      String next = st.nextToken();
      if(next.equals("$A")) next = a.toString();
      else if(next.equals("$B")) next = b.toString();
      sb.append(next);
    }
    return sb.toString();
  }



}
