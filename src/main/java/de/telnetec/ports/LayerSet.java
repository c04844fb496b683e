/*
 * Keeps a port's views in 256 paint slots plus four flat lists. A slot index combines an element's
 * appearance layer with the view's sub-layer. Adding a view puts it in its slot and in
 * allElements, and one add path also puts it in the tracked list. Painting walks the slots upward
 * from 0, and every finder and hit test walks them downward from 255, so the view drawn on top is
 * found first. Later in the class, alias methods forward the names the ports use to the members
 * above.
 */
package de.telnetec.ports;

import app.ui.LayoutHelper;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vector2;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;

public final class LayerSet {

  /**
   * A slot stays null until its first view arrives, and every loop over the array skips null
   * slots.
   */
  private ElementLayer layers[];
  /**
   * Holds every view that sits in any slot, in insertion order. size, get and indexOf read this
   * list.
   */
  private ElementLayer allElements;
  /**
   * Holds the views added through addElementVisible. refreshTracked and removeTracked take them
   * out again.
   */
  private ElementLayer trackedElements;
  /**
   * Holds the views from addElement whose canEditTarget is true. visibleElements applies the same
   * test to the views from addElementVisible.
   */
  private ElementLayer labelElements;
  private ElementLayer visibleElements;

  LayerSet () {

    layers = new ElementLayer[256];

    allElements = new ElementLayer();
    trackedElements = new ElementLayer();
    labelElements = new ElementLayer();
    visibleElements = new ElementLayer();
  }

  final void clearLayerQueues () {
    // These three methods check the job thread before touching the queues. invalidate, update and
    // prepareLayers call the same ElementLayer methods without that check.
    LayoutHelper.assertJobThread();
    allElements.clearQueues();
  }

  final void resetLayerQueues () {
    LayoutHelper.assertJobThread();
    allElements.resetQueues();
  }

  final void rebuildLayerQueues () {
    LayoutHelper.assertJobThread();
    allElements.rebuildQueues();
  }

  final void clearLabels () {
    allElements.clearLabels();
  }

  public final void clearLayerRange (int start, int end) {
    LayoutHelper.assertJobThread();
    allElements.clearRange();
  }

  final void clearTracked() {
    trackedElements.clearQueues();
  }

  public final void addElement (BasePort e) {
    // pending is false for views added here and true for views from addElementVisible.
    e.element.pending = false;
    int idx = layerIndexOf(e);

    if (layers[idx] == null)
      layers[idx] = new ElementLayer();

    layers[idx].add(e);

    allElements.add(e);

    if (e.canEditTarget())
      labelElements.add(e);
  }

  // each layer holds four sub-layers
  private static int layerIndexOf(BasePort e) {
    // For layer 3 and sub-layer 2 the index is 12 + 2 = 14. The 256 slots fit layers 0 to 63 with
    // sub-layers 0 to 3.
    return (e.element.appearance.getLayer() << 2) + e.getSubLayer();
  }

  public final void addElementVisible (BasePort e) {
    e.element.pending = true;
    int idx = layerIndexOf(e);

    if (layers[idx] == null)
      layers[idx] = new ElementLayer();

    layers[idx].add(e);

    allElements.add(e);

    trackedElements.add(e);
    if (e.canEditTarget()) {
      visibleElements.add(e);
    }
  }

  public final void removeElement (BasePort e) {
    // The slot is worked out again from the view's current layer and sub-layer. Both must still be
    // the ones the view was added with, because the slot is used without a null check. The view is
    // disposed only after it has left the lists.
    int idx = layerIndexOf(e);
    ElementLayer layer = layers[idx];

    layer.remove(e);

    allElements.remove(e);
    trackedElements.remove(e);

    e.dispose();

    if (e.canEditTarget()) {
      visibleElements.remove(e);
      labelElements.remove(e);
    }
  }

  public final void clearAll () {
    // Only empties the slots and lists. Unlike removeElement, it disposes nothing.
    for (int f = 0; f < 256; f++)
      layers[f] = null;

    allElements.clear();

    trackedElements.clear();
    labelElements.clear();
    visibleElements.clear();
  }

  public final void refreshTracked() {
    // Walks forward while removing, which works because views leave their slots and allElements
    // but never trackedElements, and that list is emptied in one step afterwards. labelElements is
    // left alone, because addElementVisible never puts views there.
    for (int i = 0; i < trackedElements.size(); i++) {
      BasePort e = trackedElements.get(i);
      e.element.pinned = false;
      int idx = layerIndexOf(e);
      ElementLayer layer = layers[idx];

      layer.remove(e);
      allElements.remove(e);

      e.dispose();
    }

    trackedElements.clear();
    visibleElements.clear();
  }

  final void paintLayer(Graphics2D g, int zIndex) {
    ElementLayer layer;
    if ((layer = layers[zIndex]) != null)
      layer.paint(g);
  }

  final void paintLayerOutline (Graphics2D g, int zIndex) {
    ElementLayer layer;
    if ((layer = layers[zIndex]) != null)
      layer.paintOutline(g);
  }

  final void paintLayerFill (Graphics2D g, int zIndex) {
    ElementLayer layer;
    if ((layer = layers[zIndex]) != null)
      layer.paintFill(g);
  }

  public final void paintLabels (Graphics2D g) {
    labelElements.paintFill(g);
    visibleElements.paintFill(g);
  }

  final void paintLayerText (Graphics2D g, int zIndex) {
    ElementLayer layer;
    if ((layer = layers[zIndex]) != null)
      layer.paintText(g);
  }

  public final BasePort findElementAt (int x, int y) {
    BasePort selected = null;

    // The first non-null result ends the search, so the view in the highest slot wins. The finders
    // below follow the same pattern.
    for (int zIndex = 255; zIndex >= 0; zIndex--) {
      ElementLayer layer;
      if ((layer = layers[zIndex]) != null)
        selected = layer.findAt(x, y);

      if (selected != null)
        break;
    }

    return selected;
  }

  /** the view of the topmost layer whose painted name holds the pixel (x, y), or null */
  public final BasePort findLabelAt (int x, int y) {
    BasePort found = null;
    for (int zIndex = 255; zIndex >= 0 && found == null; zIndex--)
      if (layers[zIndex] != null)
        found = layers[zIndex].findLabelAt(x, y);
    return found;
  }

  public final BasePort findElementNear (int x, int y) {
    BasePort selected = null;

    for (int zIndex = 255; zIndex >= 0; zIndex--) {
      ElementLayer layer;
      if ((layer = layers[zIndex]) != null)
        selected = layer.findNear(x, y);

      if (selected != null)
        break;
    }

    return selected;
  }

  public final BasePort findElementIn (int x, int y, PGElement exclude, boolean ignoreContain) {
    BasePort selected = null;

    for (int zIndex = 255; zIndex >= 0; zIndex--) {
      ElementLayer layer;

      if ((layer = layers[zIndex]) != null)
        selected = layer.findIn(x, y, exclude, ignoreContain);

      if (selected != null)
        break;
    }

    return selected;
  }

  public final BasePort findElementOfType (Class name, int x, int y, boolean ignoreContain) {
    BasePort selected = null;

    for (int zIndex = 255; zIndex >= 0; zIndex--) {
      ElementLayer layer;

      if ((layer = layers[zIndex]) != null)
        selected = layer.findOfType(name, x, y, ignoreContain);

      if (selected != null)
        break;
    }

    return selected;
  }

  protected final BasePort findElementByHandle (IconHandle handle, int x, int y) {
    BasePort selected = null;

    for (int zIndex = 255; zIndex >= 0; zIndex--) {
      ElementLayer layer;
      if ((layer = layers[zIndex]) != null)
        selected = layer.findByHandler(handle, x, y);

      if (selected != null)
        break;
    }

    return selected;
  }

  protected final void collectHits (Collection hits, IconHandle handle, int x, int y) {
    // Stops after the first slot whose collectHits returns true, which leaves out the lower slots.
    // collectAllHits asks every slot.
    for (int zIndex = 255; zIndex >= 0; zIndex--) {
      ElementLayer layer;
      if ((layer = layers[zIndex]) != null) {
        if (layer.collectHits(hits, handle, x, y))
          break;
      }
    }
  }

  protected final void collectAllHits (Collection hits, IconHandle handle, int x, int y) {
    for (int zIndex = 255; zIndex >= 0; zIndex--)  {
      ElementLayer layer;
      if ((layer = layers[zIndex]) != null)
        layer.collectHits(hits, handle, x, y);
    }
  }

  public final void relayerElement (PGElement ex, int zSource, int zTarget) {
    // Moves each view of ex from the zSource slot to the zTarget slot, keeping its sub-layer, and
    // leaves its appearance unchanged. The source slot must exist. removeElement later finds the
    // slot from appearance.getLayer(), so that value must equal zTarget by then.
    for (int f = 0; f < allElements.size(); f++) {
      BasePort e = allElements.get(f);
      if (e.element == ex) {
        int idxFrom = (zSource << 2) + e.getSubLayer();
        int idxTo = (zTarget << 2) + e.getSubLayer();

        layers[idxFrom].remove(e);

        if (layers[idxTo] == null)
          layers[idxTo] = new ElementLayer();

        layers[idxTo].add(e);
      }
    }
  }

  public final int elementCount() {
    return allElements.size();
  }

  public final BasePort elementAt(int index) {
    return allElements.get(index);
  }

  public final int indexOfElement(BasePort element) {
    return allElements.indexOf(element);
  }

  public final void hitTestTarget (PGElement element, int x, int y) {
    // Stops at the first slot that reports a hit, and hitTestRange does the same. hitTestLayer
    // asks every slot.
    for (int f = 255; f >= 0; f--) {
      if (layers[f] == null) continue;
      if (layers[f].hitTestTarget(element, x, y)) break;
    }
  }

  public final void hitTestRange (ElementLayer range, int x, int y) {
    for (int f = 255; f >= 0; f--) {
      if (layers[f] == null) continue;
      if (layers[f].hitTestRange(range, x, y)) break;
    }
  }
  public final void hitTestLayer (ElementLayer hit, int x, int y) {
    for (int f = 255; f >= 0; f--) {
      if (layers[f] == null) continue;
      layers[f].hitTestLayer(hit, x, y);
    }
  }

  public final void paintAll (Graphics2D g) {
    // Paints from slot 0 upward, so higher slots are drawn over lower ones, the reverse of the
    // search order.
    for (int f = 0; f < 256; f++) {
      if (layers[f] != null)
        layers[f].paintAll(g);
    }
  }

  public final void collectInRange (ArrayList results, Vector2 min, Vector2 max) {
    for (int f = 0; f < 256; f++) {
      if (layers[f] != null) {
        layers[f].collectInRange(results, min, max);
      }
    }
  }

  public final void removeTracked (PGElement element) {
    // Counts down because trackedElements itself shrinks inside the loop, which keeps the
    // unvisited indices valid.
    for (int i = trackedElements.size() - 1; i >= 0; i--) {
      BasePort e = trackedElements.get(i);
      if (e.element != element) continue;

      e.element.pinned = false;
      int idx = layerIndexOf(e);
      ElementLayer layer = layers[idx];

      layer.remove(e);
      allElements.remove(e);
      trackedElements.remove(e);
      visibleElements.remove(e);

      e.dispose();
    }
  }
  // ---- the names the ports use for the members above ----

  public final int size () {
    return elementCount();
  }

  public final BasePort get (int index) {
    return elementAt(index);
  }

  public final void add (BasePort e) {
    addElement(e);
  }

  public final void remove (BasePort e) {
    removeElement(e);
  }

  /** every view records its drawing again before the next paint */
  public final void invalidate () {
    allElements.resetQueues();
  }

  /** records the drawing of the views that wait for it */
  public final void update () {
    allElements.clearQueues();
  }

  public final void refresh () {
    // Makes the same call as update.
    allElements.clearQueues();
  }

  /** every view records its drawing again, now */
  public final void prepareLayers () {
    allElements.rebuildQueues();
  }

  /** the tracked views (traces) are painted under everything else */
  public final void paintBackgroundLayer (Graphics2D g) {
    trackedElements.paintFill(g);
  }

  public final void paintBase (Graphics2D g) {
    paintAll(g);
  }

  public final void paintLayerOverlay (Graphics2D g, int zIndex) {
    paintLayerOutline(g, zIndex);
  }

  /** the size of the port, which the views of the layers fill */
  private int width;
  private int height;

  /** a new size of the port: every view records its drawing again */
  public final void setSize (int width, int height) {
    // The fields start at 0, so the first call with a non-zero size always invalidates. Repeating
    // the same size does nothing.
    if (width != this.width || height != this.height) {
      this.width = width;
      this.height = height;
      invalidate();
    }
  }

  /** puts the elements of all views hit at (x, y) into the picker, topmost first */
  public final void hitTestConstructor (PointConstructor picker, int x, int y) {
    for (int f = 255; f >= 0; f--) {
      ElementLayer layer = layers[f];
      if (layer == null) continue;
      // Within a slot, views added later are asked first.
      for (int i = layer.size() - 1; i >= 0; i--) {
        BasePort v = layer.get(i);
        if (v.isHit(x, y))
          picker.add(v.element);
      }
    }
  }

  // ---- the names the hyperbolic port uses ----

  /** every view records its drawing again (the size of the disk changed) */
  public final void rebuild () {
    invalidate();
  }

  public final void reset () {
    // reset and prepare both end in clearQueues, through refresh and update.
    refresh();
  }

  public final void prepare () {
    update();
  }

  /** every view records its drawing again, now */
  public final void flush () {
    prepareLayers();
  }

  public final void drawBackdrop (Graphics2D g) {
    paintBackgroundLayer(g);
  }

  public final void drawLayer (Graphics2D g, int zIndex) {
    paintLayerFill(g, zIndex);
  }

  public final void drawOverlay (Graphics2D g, int zIndex) {
    paintLayer(g, zIndex);
  }

  public final void drawLabels (Graphics2D g) {
    paintLabels(g);
  }

  public final void drawFront (Graphics2D g, int zIndex) {
    paintLayerOutline(g, zIndex);
  }
}
