/*
 * Runnable that tells every tree listener of a ScriptTreeModel that the script at the end of a
 * path was removed from that path's parent.
 */
package app.ui;

import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

final class NodeRemovedNotifier implements Runnable {
        private TreePath path;
        /**
         * The position the script had before it was removed, captured by removeScript, since the
         * model can no longer find the script once it is gone.
         */
        private int index;
        private ScriptTreeModel model;
        NodeRemovedNotifier(ScriptTreeModel model, TreePath path, int index) {
            this.model = model;
            this.path = path;
            this.index = index;
        }

        @Override
        public final void run() {
            TreePath parentPath = path.getParentPath();
            int[] indexes = {index};
            Object[] children = {path.getLastPathComponent() };
            TreeModelEvent event =
                new TreeModelEvent(this,
                parentPath, indexes, children);
            for (TreeModelListener listener: (Vector<TreeModelListener>) model.treeListeners) {
                listener.treeNodesRemoved(event);
            }
        }
    }
