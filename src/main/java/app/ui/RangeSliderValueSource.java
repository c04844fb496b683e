/*
 * Exposes a RangeSlider's current double model value to action callbacks.
 */
package app.ui;

final class RangeSliderValueSource extends Value {
  private RangeSlider slider;

  RangeSliderValueSource(RangeSlider slider) {
    this.slider = slider;
  }

  @Override
  public final double asDouble() {
    return slider.model.getValue();
  }
}
