/*
 * Exposes an IndexedPanel's current int as a Value, read fresh on each asInt call.
 */
package app.ui;

final class ModelIndexSource extends Value
{
    private IndexedPanel owner;

    ModelIndexSource(IndexedPanel os)
    {
        owner = os;
    }
    public final int asInt()
    {
        return owner.model.getValue();
    }
}
