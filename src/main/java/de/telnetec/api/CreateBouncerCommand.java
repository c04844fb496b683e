package de.telnetec.api;

/**
 * Makes a bouncer: the segment between the two given elements, marked with the user attribute
 * "bouncer".
 */
final class CreateBouncerCommand extends CreateSegmentCommand {

    CreateBouncerCommand(DrawApi api, CindyObject a, CindyObject b) {
        super(api, a, b);
    }

    @Override
    public final void run() {
        super.run();
        ((CindyObject) result).getElement().setUserAttribute("bouncer", "true");
    }
}
