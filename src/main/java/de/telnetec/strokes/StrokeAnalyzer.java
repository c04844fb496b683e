package de.telnetec.strokes;

/**
 * A feature extractor run over each pen stroke: register hooks it into a session, start is
 * called when a stroke begins and addPoint for each point; the features are stored as properties
 * of the stroke (StrokeHistory.setAttribute) for the tools to read.
 */
public interface StrokeAnalyzer {

	public String getName();

	/** hooks the analyzer into the session (or takes it out, see the implementations). */
	public void register(StrokeSet set);

	public void start(StrokeHistory stroke);

	public void addPoint(StrokePoint point);

	/** the same as register. */
	default void prepare(StrokeSet set) {
		register(set);
	}
}
