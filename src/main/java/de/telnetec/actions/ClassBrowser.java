/*
 * Modal dialog that finds public, non-abstract classes assignable to a base class in given
 * directories and jar files, shows them as a package tree and reports the chosen fully qualified
 * name. The constructor scans at once. loadFiles builds one URLClassLoader over all given files.
 * It walks directories recursively and reads jar entries, and checkClass loads each .class
 * candidate to test it. buildTree then splits the collected dotted names into nodes. After the
 * dialog closes, callers read isConfirmed and getSelectedClass, which actionPerformed sets.
 */
package de.telnetec.actions;

import app.ui.SharedErrorLog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ClassBrowser extends JDialog implements ActionListener,
		TreeSelectionListener {

	private JTree tree;

	private boolean confirmed;

	private String selectedClass;

	private JButton okButton;

	private ArrayList classNames = new ArrayList();

	private ClassLoader loader;

	private static final SharedErrorLog log = SharedErrorLog.getInstance();

	
	public ClassBrowser(Dialog owner, File[] directory, Class baseclass) {
		super(owner, "chose class");
		init(directory, baseclass);
	}

	protected void init(File[] directory, Class baseclass) {
		// Registered before the dialog is shown so closing the window is handled from the start.
		addWindowListener(new WindowCloseListener(this, false));

		// Modal, so a caller's setVisible(true) returns only after a button or close ends the
		// dialog.
		setModal(true);

		// Must run before buildTree, which reads the classNames this scan fills.
		loadFiles(directory, baseclass);

		tree = buildTree();
		/* allow only a single selection */
		DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel();
		selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setSelectionModel(selectionModel);
		tree.addTreeSelectionListener(this);

		getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);

		JPanel okpanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton cancelButton = new JButton("cancel");
		cancelButton.addActionListener(this);

		okpanel.add(cancelButton);

		okButton = new JButton("ok");
		okButton.addActionListener(this);
		// OK stays disabled until valueChanged sees a leaf selected.
		okButton.setEnabled(false);
		okpanel.add(okButton);

		getContentPane().add(okpanel, BorderLayout.SOUTH);

		confirmed = false;
		selectedClass = null;
	}

	private void loadFiles(File[] directory, Class baseclass) {
		// Each given file becomes one search location of the shared loader that checkClass uses.
		URL[] urls = new URL[directory.length];
		for (int i = 0; i < directory.length; i++) {
			try {
				urls[i] = directory[i].toURL();
			} catch (Exception ex) {
			}
		}
		loader = new URLClassLoader(urls);

		for (int i = 0; i < directory.length; i++) {
			File f = directory[i];
			if (f.isDirectory()) {
				scanDirectory(f, f, baseclass);
			} else {
				if (f.getName().endsWith(".jar")) {
					scanJar(f, baseclass);
				}
			}
		}
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public String getSelectedClass() {
		return selectedClass;
	}

	/**
	 * Both buttons hide and dispose first; they are told apart by action command, which for a
	 * JButton defaults to its text, so cancel matches the cancel button.
	 */
	public void actionPerformed(ActionEvent e) {
		setVisible(false);
		dispose();
		if (e.getActionCommand().equals("cancel")) {
			confirmed = false;
			selectedClass = null;
		} else {
			TreePath path = tree.getSelectionPath();
			if (path != null) {
				// Only a leaf below the root names a class; a package node, the root or no
				// selection ends unconfirmed.
				if (((TreeNode) path.getLastPathComponent()).isLeaf()
						&& ((TreeNode) path.getLastPathComponent()).getParent() != null) {
					/* fix package name */
					confirmed = true;
					// Builds the name upward, e.g. leaf Foo under bar under com gives Foo,
					// bar.Foo, com.bar.Foo; the loop stops at the root, so its empty label is
					// never added.
					TreeNode tn = (TreeNode) path.getLastPathComponent();
					selectedClass = tn.toString();
					tn = tn.getParent();
					while (tn.getParent() != null) {
						selectedClass = tn.toString() + "." + selectedClass;
						tn = tn.getParent();
					}
					return;
				}
			}
			confirmed = false;
			selectedClass = null;
		}
	}

	/**
	 * Every entry ending in .class is checked with an empty prefix, so an entry com/bar/Foo.class
	 * becomes com.bar.Foo.
	 */
	private void scanJar(File jar, Class baseclass) {
		ZipInputStream stream;
		try {
			stream = new ZipInputStream(new FileInputStream(jar));
		} catch (FileNotFoundException e1) {
			ClassBrowser.log.warn("could not open zip for " + jar.getName());
			return;
		}
		ZipEntry e;
		try {
			while ((e = stream.getNextEntry()) != null) {
				if (!e.getName().endsWith(".class")) {
					continue;
				}
				checkClass(e.getName(), "", baseclass);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				stream.close();
			} catch (IOException e2) {
			}
		}
	}

	/**
	 * prefix stays the top directory through the recursion, so class names are relative to it, not
	 * to the current subdirectory.
	 */
	private void scanDirectory(File file, File prefix, Class baseclass) {
		if (!file.isDirectory()) {
			throw new IllegalArgumentException("not a directory: "
					+ file.getName());
		}
		File[] files = file.listFiles(new ClassFileFilter(this));
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if (f.isDirectory()) {
				scanDirectory(f, prefix, baseclass);
			} else {
				// Example: top /x/cls and file /x/cls/com/bar/Foo.class; the prefix /x/cls/ is cut
				// and checkClass yields com.bar.Foo.
				checkClass(f.getAbsolutePath(), prefix.getAbsolutePath()
						+ System.getProperty("file.separator"), baseclass);
			}
		}
	}

	private void checkClass(String file, String prefix, Class baseclass) {
		/* cut off .class */
		String className = file.substring(prefix.length(), file.length() - 6);
		// Both the platform separator and / become dots, so directory paths and jar entry names,
		// which always use /, give the same form.
		className = className.replace(System.getProperty("file.separator")
				.charAt(0), '.').replace('/', '.');
		try {
			// Errors such as missing dependencies are caught as well, so one bad class is reported
			// and the scan goes on.
			Class clazz = loader.loadClass(className);
			// isAssignableFrom also accepts baseclass itself when it is public and concrete.
			if (baseclass.isAssignableFrom(clazz)
					&& Modifier.isPublic(clazz.getModifiers())
					&& !Modifier.isAbstract(clazz.getModifiers())) {
				classNames.add(className);
			}
		} catch (Exception Ex) {
			System.err.println("Cannot load class " + className + ": "
					+ Ex.getMessage());
			Ex.printStackTrace();
		} catch (Error Err) {
			System.err.println("Cannot load class " + className + ": "
					+ Err.getMessage());
			Err.printStackTrace();
		}
	}

	/**
	 * Node keys are dotted prefixes that start with a dot, e.g. com.bar.Foo gives .com, .com.bar,
	 * .com.bar.Foo; the root sits under the empty key, so each token finds its parent under the
	 * previous key.
	 */
	public JTree buildTree() {
		/* first, build a table with all prefixes */
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("");
		Hashtable prefixNodes = new Hashtable();
		prefixNodes.put("", rootNode);
		for (Iterator it = classNames.iterator(); it.hasNext();) {
			String fullClassName = (String) it.next();
			StringTokenizer st = new StringTokenizer(fullClassName, ".");
			String prefix = "";
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				/* build new prefix */
				DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) prefixNodes
						.get(prefix);
				prefix += "." + token;
				DefaultMutableTreeNode prefixNode = (DefaultMutableTreeNode) prefixNodes
						.get(prefix);
				// Shared packages reuse their node, and a repeated class name adds nothing;
				// children appear in the order their names were first found.
				if (prefixNode == null) {
					prefixNode = new DefaultMutableTreeNode(token);
					parentNode.add(prefixNode);
					prefixNodes.put(prefix, prefixNode);
				}
			}
		}
		/* rootNode contains now the full tree */
		return new JTree(rootNode);
	}

	/**
	 * When no class was found the root itself is a leaf and can enable OK, but actionPerformed
	 * then rejects it because it has no parent.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		TreePath path = e.getNewLeadSelectionPath();
		okButton.setEnabled(path != null && ((TreeNode) path
				.getLastPathComponent()).isLeaf());
	}

}
