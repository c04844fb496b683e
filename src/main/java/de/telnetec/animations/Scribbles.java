package de.telnetec.animations;

/**
 * Makes the scribble for an element drawn in a view of the given kind.
 */
public final class Scribbles {

    private Scribbles() {
    }

    public static Scribble create(int portType) {
        Scribble s = new Scribble();
        s.portType = portType;
        return s;
    }
}
