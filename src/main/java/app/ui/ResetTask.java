/*
 * Job that sets the script output text to a single space, clears the user-abort flag and
 * recompiles all scripts; ScriptTreeModel.reset schedules it on the display updater.
 */
package app.ui;

import java.util.Iterator;

final class ResetTask extends AbstractJob {
        private ScriptTreeModel model;

        ResetTask(ScriptTreeModel model) {
            this.model = model;
        }

        @Override
        public final void execute() {
            model.fireText(" ");
            model.userAbort =false;
            model.recompile();
	
            // walks the pending list without acting on the entries
            for (Iterator it = model.pending.iterator(); it.hasNext();) {
                it.next();
            }
        }
    }
