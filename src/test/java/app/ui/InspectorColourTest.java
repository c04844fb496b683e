/*
 * Each test loads a small construction from a string into a new Dispatcher and edits one attribute
 * the way the inspector does. It builds an InspectorWindow bound to that dispatcher, attaches an
 * AttributeRegistry to the attribute key and its owner, and fires an InspectorCallback with the
 * new value. The first two tests also join a 680x350 EuclideanPort to the dispatcher and compare
 * the pixel at an element's screen position before and after the edit. Every edit is checked only
 * after waitForJobs has drained the job thread.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vector2;
import de.telnetec.ports.BasePort;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import org.junit.Test;

/**
 * A colour chosen in the inspector (its callback queues the edit on the job thread) reaches the
 * element's view: the view paints the point in the new colour. A bold font default chosen there
 * makes the selected text bold.
 */
public class InspectorColourTest {

  /**
   * Passes three empty tasks, one after another, through LayoutHelper.invokeAndWait; the tests
   * call it after firing a callback and before asserting, so that the queued edit has been
   * handled.
   */
  private static void waitForJobs() {
    for (int i = 0; i < 3; i++)
      LayoutHelper.invokeAndWait(new Task() {
        public void execute() {
        }

        public void finish() {
        }
      });
  }

  /** the colour the element's view paints at the point's centre */
  private static int paintedAt(EuclideanPort port, PGElement a, Vector2 s) {
    // s holds the screen position that hitTest filled in, so the view found at its rounded pixel
    // is the element's own view.
    BasePort view = port.getDrawableAt((int) Math.round(s.x), (int) Math.round(s.y));
    // The image has the port's 680x350 size, so the rounded position read back below lies inside
    // it.
    BufferedImage img = new BufferedImage(680, 350, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    view.paintNormal(g);
    g.dispose();
    // Masking with 0xffffff drops the alpha byte that getRGB returns, so the result compares
    // directly with Color.getRGB() & 0xffffff.
    return img.getRGB((int) Math.round(s.x), (int) Math.round(s.y)) & 0xffffff;
  }

  /** the colour the whole view paints at the pixel */
  private static int viewPaintsAt(final EuclideanPort port, Vector2 s) throws Exception {
    final BufferedImage img = new BufferedImage(680, 350, BufferedImage.TYPE_INT_RGB);
    // The whole port paints on the AWT event thread, and invokeAndWait returns only after the
    // image is painted.
    java.awt.EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        Graphics2D g = img.createGraphics();
        port.paint(g);
        g.dispose();
      }
    });
    return img.getRGB((int) Math.round(s.x), (int) Math.round(s.y)) & 0xffffff;
  }

  /** waits (at most about two seconds) until the view paints another colour than rgb there */
  private static int viewPaintsOtherThan(EuclideanPort port, Vector2 s, int rgb) throws Exception {
    int now = rgb;
    // Each round drains the jobs, repaints and sleeps 20 ms. If all 100 rounds see rgb, rgb itself
    // is returned.
    for (int i = 0; i < 100 && now == rgb; i++) {
      waitForJobs();
      now = viewPaintsAt(port, s);
      Thread.sleep(20);
    }
    return now;
  }

  @Test
  public void colourChosenInTheInspectorIsPaintedByTheView() throws Exception {
    Preferences.loadDefault();
    Dispatcher d = new Dispatcher();
    ConstructionFiles.loadConstruction(d, "//Cindy-2.0 build 1\n(\"A\"):=FreePoint([0.0,0.0,1.0]);\n", true,
        new Hashtable());
    final EuclideanPort port = new EuclideanPort();
    port.setSize(680, 350);
    // as Application.openWindow joins a view to its dispatcher
    port.attach(d);
    d.populatePort(port);
    d.addPort(port);
    PGElement a = d.construction.getElementByName("A");
    Vector2 s = new Vector2();
    // s receives A's screen position, which every pixel read below uses; the test stops here if
    // hitTest returns false.
    assertTrue(port.hitTest(a.getCoordinates(), s));
    // markDirty runs as a Task through LayoutHelper.invokeAndWait, so it has run before the first
    // paint.
    LayoutHelper.invokeAndWait(new Task() {
      public void execute() {
        port.markDirty();
      }

      public void finish() {
      }
    });
    int before = paintedAt(port, a, s);
    assertEquals(a.getColor().getRGB() & 0xffffff, before);

    // Takes the attribute key whose id is 4. If several match, the last one wins; if none matches,
    // colour stays null.
    AttributeKey colour = null;
    for (Object k : a.getAttributes())
      if (((AttributeKey) k).getId() == 4)
        colour = (AttributeKey) k;
    InspectorWindow inspector = new InspectorWindow(null);
    inspector.dispatcher = d;
    AttributeRegistry slot = new AttributeRegistry();
    slot.attach(colour, a);
    // Picks 5 unless the colour index already is 5, then 6. For example, an index of 5 becomes 6,
    // so the edit always changes the value.
    int index = a.appearance.getColorIndex() == 5 ? 6 : 5;
    new InspectorCallback(inspector, slot, colour).onAction(new IntValue(index), false, null);
    waitForJobs();

    // Checked only after waitForJobs, since onAction does not apply the value itself.
    assertEquals(index, a.appearance.getColorIndex());
    int after = paintedAt(port, a, s);
    // The new colour must differ from the first paint and match the element's new colour.
    assertNotEquals(before, after);
    assertEquals(a.getColor().getRGB() & 0xffffff, after);
  }

  @Test
  public void fillColourChosenInTheInspectorIsPaintedByThePolygon() throws Exception {
    Preferences.loadDefault();
    Dispatcher d = new Dispatcher();
    ConstructionFiles.loadConstruction(d, "//Cindy-2.0 build 1\n(\"A\"):=FreePoint([-4.0,-2.0,1.0]);\n"
        + "(\"B\"):=FreePoint([4.0,-2.0,1.0]);\n(\"C\"):=FreePoint([0.0,4.0,1.0]);\n"
        + "(\"P\"):=Poly(\"A\",\"B\",\"C\");\n", true, new Hashtable());
    final EuclideanPort port = new EuclideanPort();
    port.setSize(680, 350);
    port.attach(d);
    d.populatePort(port);
    d.addPort(port);
    PGElement p = d.construction.getElementByName("P");
    Vector2 s = new Vector2();
    // inside the triangle, away from its edges and vertices
    assertTrue(port.hitTest(new de.telnetec.math.Vec(0.0, 0.0, 1.0), s));
    LayoutHelper.invokeAndWait(new Task() {
      public void execute() {
        port.markDirty();
      }

      public void finish() {
      }
    });
    // Starts from white (0xffffff) and waits until the pixel at the origin shows something else,
    // the polygon's fill. That colour becomes before.
    int before = viewPaintsOtherThan(port, s, 0xffffff);
    assertNotEquals(0xffffff, before);

    // The fill key is the one with id 120, picked by the same last-match rule as the colour key.
    AttributeKey fill = null;
    for (Object k : p.getAttributes())
      if (((AttributeKey) k).getId() == 120)
        fill = (AttributeKey) k;
    InspectorWindow inspector = new InspectorWindow(null);
    inspector.dispatcher = d;
    AttributeRegistry slot = new AttributeRegistry();
    slot.attach(fill, p);
    // Same 5-or-6 choice as for the point, made on the fill colour index.
    int index = p.appearance.getFillColorIndex() == 5 ? 6 : 5;
    new InspectorCallback(inspector, slot, fill).onAction(new IntValue(index), false, null);
    waitForJobs();

    assertEquals(index, p.appearance.getFillColorIndex());
    // The view is marked dirty again so that the next whole-view paint uses the new fill.
    LayoutHelper.invokeAndWait(new Task() {
      public void execute() {
        port.markDirty();
      }

      public void finish() {
      }
    });
    // Waits until the origin's pixel leaves the old fill colour, then requires it to differ.
    assertNotEquals(before, viewPaintsOtherThan(port, s, before));
  }

  @Test
  public void boldDefaultChosenInTheInspectorMakesTheSelectedTextBold() throws Exception {
    Preferences.loadDefault();
    Dispatcher d = new Dispatcher();
    ConstructionFiles.loadConstruction(d, "//Cindy-2.0 build 1\n(\"T\"):=Text();\n\"T\".setText(\"Hello\");\n", true,
        new Hashtable());
    PGElement t = d.construction.getElementByName("T");
    // The font weight key is attached to d.viewport, not to T, so T changes only through being
    // selected here.
    d.construction.select(t);
    // T starts out not bold, so the final assert shows a change made by the callback.
    assertTrue(!t.appearance.isBold());
    InspectorWindow inspector = new InspectorWindow(null);
    inspector.dispatcher = d;
    AttributeRegistry slot = new AttributeRegistry();
    slot.attach(AttributeKey.FONT_WEIGHT, d.viewport);
    new InspectorCallback(inspector, slot, AttributeKey.FONT_WEIGHT).onAction(new BooleanValue(true), false, null);
    waitForJobs();
    assertTrue(t.appearance.isBold());
  }
}
