package replay;

/**
 * Keeps the state of an object so that it can be put back later.
 */
public interface Snapshot {

    public void save(Object obj);

    public void restore(Object obj);
}
