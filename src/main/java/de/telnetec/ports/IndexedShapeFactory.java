package de.telnetec.ports;

/**
 * Makes the IndexedShape commands of their pool.
 */
class IndexedShapeFactory implements CommandSupplier {
    public PortCommand create() {
        return new IndexedShape();
    }
}
