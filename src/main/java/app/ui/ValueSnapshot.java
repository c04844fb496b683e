/*
 * Every Slider registers one: start saves the value at mouse press, and stop fires a non-final
 * change with that saved old value.
 */
package app.ui;

final class ValueSnapshot implements Lifecycle {
  private Object saved;
  private Slider slider;

  ValueSnapshot(Slider slider) {
    this.slider = slider;
  }

  @Override
  public final void start() {
    saved = slider.getValue();
  }

  @Override
  public final void stop() {
    slider.fireChange(false, saved);
  }

  @Override
  public final void refresh() {
  }
}
