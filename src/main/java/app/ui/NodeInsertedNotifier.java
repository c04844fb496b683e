/*
 * Runnable that tells every tree listener of a ScriptTreeModel that the node at the end of a path
 * was inserted under that path's parent. It asks the model for the child's index only when it
 * runs. The node must therefore already be in the model's list by then, which is why insertScript
 * adds the script before passing this notifier to LayoutHelper.invokeOnAwt.
 */
package app.ui;

import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

final class NodeInsertedNotifier implements Runnable {
    private TreePath path;
    private ScriptTreeModel model;
       
    NodeInsertedNotifier(ScriptTreeModel model, TreePath path) {
            this.model = model;
            this.path = path;
        }

        @Override
        public final void run() {
            TreePath parentPath = path.getParentPath();
            int[] indexes = {
                model.getIndexOfChild(parentPath.getLastPathComponent(),
                        path.getLastPathComponent())
                };
            Object[] children = {path.getLastPathComponent() };
            TreeModelEvent event =
                new TreeModelEvent(this,
                		parentPath, indexes, children);
            for (TreeModelListener listener: (Vector<TreeModelListener>) model.treeListeners) {
                listener.treeNodesInserted(event);
            }
        }
    }
