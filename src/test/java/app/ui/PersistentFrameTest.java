package app.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A frame made for a title (as the inspector makes its window) shows that title.
 */
public class PersistentFrameTest {

  @Test
  public void frameShowsItsTitle() {
    Preferences.loadDefault();
    PersistentFrame frame = ComponentFactory.createFrame(null, "inspector");
    assertEquals("inspector", frame.getTitle());
    frame.dispose();
  }
}
