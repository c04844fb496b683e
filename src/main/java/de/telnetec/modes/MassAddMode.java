/*
 * Point-adding mode that gives each point a Mass behaviour. onPointCreated only links a fresh Mass
 * to the element before the superclass step. onPointAdded goes through addMass, which also gives
 * the Mass an id and registers it with the animation manager.
 */
package de.telnetec.modes;

import de.telnetec.animations.Mass;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

public final class MassAddMode extends SingleAdd {
    @Override
    protected final void onPointCreated(de.telnetec.geometry.PointElement element,
            ViewPort view) {
        Mass mass = new Mass();
        mass.setPort(port);
        element.setBehavior(mass);
        mass.point = element;
        super.onPointCreated(element, view);
    }

    @Override
    protected final void onPointAdded(de.telnetec.geometry.PointElement element,
            ViewPort view) {
        addMass(element, port);
        super.onPointAdded(element, view);
    }

    /**
     * Compared with the license state in BaseMode.createComponent to decide whether the control is
     * shown.
     */
    @Override
    public final int getLevel() {
        return 2;
    }

    /**
     * Builds a new Mass, so a point that already got one in onPointCreated has it replaced here.
     * The manager is updated once, after both registrations.
     */
    public static void addMass(de.telnetec.geometry.PointElement element,
            Dispatcher view) {
        Mass mass = new Mass();
        mass.setPort(view);
        element.setBehavior(mass);
        mass.point = element;

        mass.id = view.animationManager.nextId();
        view.animationManager.register(mass, 3);
        view.animationManager.register(mass, 5);
        view.animationManager.update();
    }
}
