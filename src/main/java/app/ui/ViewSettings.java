/*
 * Callbacks for Rotation2 and SizedElement objects being added, removed or updated, overloaded by
 * argument type.
 */
package app.ui;

public interface ViewSettings
{
	public void onAdded(Rotation2 rotation);
	
	public void onRemoved(Rotation2 rotation);
	
	public void onUpdated(Rotation2 rotation);
	
	public void onAdded(SizedElement cursor);
	
	public void onRemoved(SizedElement cursor);
	
	public void onUpdated(SizedElement cursor);
}
