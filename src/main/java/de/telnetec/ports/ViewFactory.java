/*
 * Supplies a new BasicPortView on each call of create.
 */
package de.telnetec.ports;

class ViewFactory implements PortViewFactory {


    public PortView create() {
        return new BasicPortView();
    }



}
