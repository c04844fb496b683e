/*
 * Command scheduled on the display updater that carries out a mode switch: deactivate the old
 * mode, activate the new one, fire a mode event when events are enabled, then update the new
 * mode's status.
 */
package app.ui;

import de.telnetec.Application;
import de.telnetec.api.CindyCommand;
import de.telnetec.comm.CinderellaEvent;
import de.telnetec.comm.ModeEvent;
import de.telnetec.modes.BaseMode;

final class ModeSwitchTask extends CindyCommand {

	private ModeObservable owner;
	private final BaseMode newMode;
	private BaseMode oldMode;
	
	public ModeSwitchTask(ModeObservable owner, BaseMode newMode, BaseMode oldMode) {
		this.owner = owner;
		this.newMode = newMode;
		this.oldMode = oldMode;
	}
	
	@Override
	public final void cleanUp() {
		
	}
	
	
	@Override
	public final void perform() {
		// A null oldMode skips deactivation, e.g. when no mode was set before.
		if(oldMode!=null){
			oldMode.onDeactivate();
		}

		newMode.onActivate();


		if (CinderellaEvent.isEnabled())
			Application.fireEvent(new ModeEvent(owner.owner, newMode));

		newMode.updateStatus();
	}
}
