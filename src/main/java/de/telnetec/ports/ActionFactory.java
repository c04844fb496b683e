/*
 * Supplies a new ActionOp each time its create method is called.
 */
package de.telnetec.ports;

class ActionFactory implements CommandSupplier {
	public PortCommand create() {
		return new ActionOp();
	}
}
