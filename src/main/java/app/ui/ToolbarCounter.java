package app.ui;

/**
 * Value reflecting the state in the panel. 
 * Uses the wrapped Observable.
 */

final class ToolbarCounter extends Value {
		private ToolbarPanel owner;
		
		ToolbarCounter(ToolbarPanel owner) {
			super();
			this.owner = owner;
		}
		/**
		 * The value is read live from the panel state, so it reflects the latest setting.
		 */
		@Override
		public final int asInt() {	
			return owner.state.getValue();
		}
	}
