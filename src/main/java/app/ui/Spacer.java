package app.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * A spring usually is an unnecessary widget in a layout. It is
 * represented by this blank class instance. 
 */
public final class Spacer 
  extends Component implements Widget {
   
  /**
   * getPreferredSize returns this instance itself, so a caller that changes it changes the
   * spacer's size.
   */
  private Dimension size;
  
  public Spacer() {
    // A fixed 7x7 gap in the layout.
    this.size = new Dimension(7, 7);
  }

  /**
   * The method used to paint the spacer so it can be seen. Since a
   * spacer is a spring in a layout it does not have to be seen and
   * therefore it needn't to be painted.
   */
  @Override
  public final void paint(final Graphics g) {
    // intentionally left blank
  }

  /**
   * Spacer has a preferred size of 7x7 points
   */
  @Override
  public final Dimension getPreferredSize() {
    return size;
  }
}
