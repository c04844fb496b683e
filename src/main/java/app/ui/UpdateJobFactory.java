/*
 * Supplies fresh UpdateJob instances through the package-private byte constructor.
 */
package app.ui;

final class UpdateJobFactory implements JobFactory {
  public final Task create () {
    return new UpdateJob((byte) 0);
  }
}
