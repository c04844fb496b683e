package app.ui;

/**
 * A component whose height depends on the width it is given (PortLayout asks it).
 */
public interface FlexComponent
{
	int computeHeight(int width);

	default int getHeightFor(int width) {
		return computeHeight(width);
	}
}
