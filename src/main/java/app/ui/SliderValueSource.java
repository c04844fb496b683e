/*
 * Exposes a Slider's current int model value to action callbacks, as double or int.
 */
package app.ui;

final class SliderValueSource extends Value {
  private Slider slider;

  SliderValueSource(Slider slider) {
    this.slider = slider;
  }

  @Override
  public final double asDouble() {
    return slider.model.getValue();
  }

  @Override
  public final int asInt() {
    return slider.model.getValue();
  }
}
