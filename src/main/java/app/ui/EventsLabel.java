/*
 * Tree node whose displayed text is the message stored under its key.
 */
package app.ui;

final class EventsLabel {
        EventsLabel(ScriptTreeModel model) {
        }

        @Override
        public final String toString() {
            return Messages.get("scripts.eventslabel");
        }

    }
