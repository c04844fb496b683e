package app.ui;

/**
 * A window whose bounds are kept in the preferences under its bounds key (see BoundsTracker).
 */
public interface BoundedComponent
{
	/**
	 * @return the preference key of the bounds, or null if they are not kept
	 */
	default String getBoundsKey() {
		return getName();
	}

	String getName();

	boolean isFocused();
}
