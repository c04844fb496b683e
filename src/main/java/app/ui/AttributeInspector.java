/*
 * Builds and maintains an inspector window that shows editors for the attribute keys of one
 * selected slot at a time. The constructor copies the slot ids, creates one AttributeRegistry per
 * slot with this inspector as its observer, and lays out a row of slot selectors bound to
 * selection above a center panel. attachData and detachData walk an AttributeHolder tree and add
 * or drop each key in the registry whose slot id equals the key's category. keyAdded and
 * keyRemoved set dirty for the shown slot, and refresh rebuilds the panel when dirty and then
 * pushes values into the cached bindings. rebuildPanel and updateFields must run on the job
 * thread.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import de.telnetec.geometry.AttributeListener;

public abstract class AttributeInspector implements ChangeListener2 {
	
	/**
	 * Caches keyed by AttributeKey and shared by every inspector instance. buildCache fills
	 * editorByAttr, secondaryEditorByAttr and bindingByAttr together, and nothing in this class
	 * removes entries, so an editor built once is reused across rebuilds and inspectors.
	 */
	static HashMap editorByAttr = new HashMap();
	static HashMap secondaryEditorByAttr = new HashMap();
	static HashMap bindingByAttr = new HashMap();
	/**
	 * Filled lazily by titleLabelFor, one label per key.
	 */
	static HashMap titleLabelByAttr = new HashMap();
	
	/**
	 * One builder shared by all keys: buildCache has the key fill it and copies its editor,
	 * secondary editor and binding out at once, so its contents only hold until the next
	 * buildEditor call.
	 */
	private FieldEditorBuilder attrHelper = new FieldEditorBuilder();

	/**
	 * Slot ids in display order; slots[i] is the registry for slotIds[i], and slotIndex maps an id
	 * back to i.
	 */
	private int[] slotIds;
	protected AttributeRegistry[] slots;
	Container container;
	JPanel centerPanel;

	/**
	 * Holds a slot id, not an index. The initial 0 is replaced by slotIds[0] in initSlots, and
	 * selectSlot and the selector controls write into it.
	 */
	protected ObservableInt selection = new ObservableInt("InspectorGroup",
			0);

	/**
	 * Added to every holder reached by attachData and removed again by detachData.
	 */
	public AttributeListener listener = new InspectorRefresher(this);

	ResetInspectorTask localeListener = new ResetInspectorTask(this);

	/**
	 * Set by keyAdded and keyRemoved, read by refresh to decide whether to rebuild.
	 */
	private boolean dirty;

	private static final SharedErrorLog log = SharedErrorLog.getInstance();

	public static TextInput emptyLabel = ComponentFactory
			.createLabel(Messages.getMessage("inspector.nothingshown"));

	private JPanel topPanel;

	/**
	 * Collapse state of the group currently being laid out; while it is true, the keys that follow
	 * get no components.
	 */
	private boolean collapsed;

	/**
	 * Must be called on the AWT thread. initSlots comes first because buildTopRow reads slots and
	 * slotIds, and the observer on selection is added last, so the setValue inside initSlots does
	 * not reach it.
	 */
	protected AttributeInspector(int[] slotIds, String title) {
		LayoutHelper.assertAwtThread();

		this.initSlots(slotIds);

		
		PersistentFrame container = ComponentFactory.createFrame(null, title);
		
		this.container = container;
		
		this.container.setLayout(new BorderLayout());

		this.buildTopRow();

		this.container.add("North", this.topPanel);

		this.centerPanel = new JPanel();
		this.centerPanel.setLayout(new RowLayout());
		this.centerPanel.applyComponentOrientation(ComponentOrientation
				.getOrientation(Messages.getLocale()));
		this.container.add("Center", this.centerPanel);

		this.selection.addObserver(new ModelObserver(this));
		container.addWindowListener(new MainWindowListener(this));
	}

	private void initSlots(int[] slotIds) {
		// Cloned, so later changes to the caller's array cannot alter the id-to-index mapping.
		this.slotIds = slotIds.clone();
		this.slots = new AttributeRegistry[slotIds.length];

		for (int i = 0; i < this.slots.length; i++) {
			this.slots[i] = new AttributeRegistry();
			this.slots[i].addObserver(this);
		}
		// Needs at least one slot id; the first one becomes the initial selection.
		this.selection.setValue(slotIds[0]);
	}

	/**
	 * Takes a position in slotIds, not an id: with slotIds {4, 9}, selectSlot(1) stores 9.
	 */
	public final void selectSlot(int index) {
		this.selection.setValue(this.slotIds[index]);
	}

	/**
	 * Blocks until a ClearPanelTask has run on the event queue, then adds components for each key
	 * of the selected slot's registry in iteration order. An interruption or a failure of that
	 * task is only printed, and the build goes on.
	 */
	protected final void rebuildPanel() {
		LayoutHelper.assertJobThread();

		ClearPanelTask task = new ClearPanelTask(this);

		try {
			EventQueue.invokeAndWait(task);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		} catch (InvocationTargetException ex2) {
			ex2.printStackTrace();
		}

		// Starts at -1, so the first key with level 0 or higher opens a group.
		int level = -1;

		int slotId = this.selection.getValue();

		int slotNr = this.slotIndex(slotId);

		// The window title uses the same message key as the help text below, inspector plus the
		// slot name.
		if (this.container instanceof Frame) {
			((Frame) this.container).setTitle(Messages
					.getMessage("inspector." + NameUtil.slotName(slotId)));
		}

		boolean hasKeys = false;

		Iterator it = this.slots[slotNr].iterator();

		while (it.hasNext()) {
			AttributeKey current = (AttributeKey) it.next();

			// level is a running maximum, so a header opens only when the level rises. Levels 0,
			// 0, 1, 0 give two groups, and the last key stays in group 1.
			if (current.getLevel() > level) {
				int newLvl = current.getLevel();
				// starts a new group!

				String groupName = "inspector." + NameUtil.slotName(slotId)
						+ "." + NameUtil.groupName(slotId, newLvl);

				// Read once per group and kept for every following key until the next rise in
				// level.
				this.collapsed = Preferences.getBoolean(groupName
						+ ".collapsed");

				String title = Messages.getMessage(groupName);

				// A group with an empty localized title gets no header, but its stored collapsed
				// state still applies.
				if (!title.equals("")) {

					JToggleButton headerButton = new JToggleButton(title);

					headerButton.getModel().setSelected(this.collapsed);
					headerButton.setUI(new ArrowToggleButtonUI());
					headerButton.setBorder(BorderFactory.createEmptyBorder());

					headerButton
							.addActionListener(new CollapseToggleListener(this,
									groupName, headerButton));

					this.centerPanel.add("Cn", headerButton);
				}

				level = newLvl;
			}

			// Set even for collapsed keys, so a slot whose keys are all collapsed does not show
			// emptyLabel.
			hasKeys = true;

			if (!this.collapsed) {

				// Flags are tested in a fixed order and the first match wins. A key with both
				// textfield and nolabel takes this branch, with its label left out.
				if (isFlagSet(current, "textfield")) {
					if (!isFlagSet(current, "nolabel")) {
						this.centerPanel.add("C+", (Component) titleLabelFor(current));
					}
					// textfield shows the secondary editor and then the primary editor below it.
					this.centerPanel.add("*cn", (Component) this.secondaryEditorFor(current));
					this.centerPanel.add("Cn", (Component) this.editorFor(current));

				} else if (isFlagSet(current, "tightnospace")) {
					this.centerPanel.add("c", (Component) titleLabelFor(current));
					this.centerPanel.add("c*n", (Component) this.editorFor(current));
				} else if (isFlagSet(current, "tightlabel")) {
					this.centerPanel.add("C", (Component) titleLabelFor(current));
					this.centerPanel.add("*cn", (Component) this.editorFor(current));
				} else if (isFlagSet(current, "nonewline")) {
					this.centerPanel.add("*c*", (Component) this.editorFor(current));
				} else if (isFlagSet(current, "secondary")) {
					if (!isFlagSet(current, "nolabel")) {
						this.centerPanel.add("C+", (Component) titleLabelFor(current));
					}
					this.centerPanel.add("*cn", (Component) this.secondaryEditorFor(current));

				} else if (isFlagSet(current, "nolabel")) {
					this.centerPanel.add("*cn", (Component) this.editorFor(current));
				} else {

					// With no flag set, keys for which probeButtonType holds get a label and an
					// editor, unless forcelargetext is set. Keys passing probeTextType with their
					// title get only the editor. All others get a label and an editor, with a
					// different editor constraint for group headers.
					if (this.attrHelper.probeButtonType(current)
							&& !isFlagSet(current, "forcelargetext")) {
						this.centerPanel.add("C+", (Component) titleLabelFor(current));
						this.centerPanel.add("*cn", (Component) this.editorFor(current));
					} else

					if (this.attrHelper.probeTextType(current, titleFor(current))) {
						this.centerPanel.add("c*n", (Component) this.editorFor(current));
					} else {
						if (current.isGroupHeader()) {
							this.centerPanel.add("C*n", (Component) titleLabelFor(current));
							this.centerPanel.add("Cn", (Component) this.editorFor(current));
						} else {
							this.centerPanel.add("C*n", (Component) titleLabelFor(current));
							this.centerPanel.add("*cn", (Component) this.editorFor(current));
						}
					}
				}
			}
		}

		// emptyLabel is one static component shared by all inspectors.
		if (!hasKeys) {
			this.centerPanel.add("Cn", (Component) emptyLabel);
		}

		String helpTextId = "inspector." + NameUtil.slotName(slotId);

		// A help button ends the panel when the slot has a help message; otherwise a
		// SpacerLine(150) does.
		if (Messages.hasMessage(helpTextId)) {
			this.centerPanel.add("*cn", ComponentFactory
					.createHelpButton(helpTextId));
		} else {
			this.centerPanel.add("Cn", new SpacerLine(150));
		}

		// Recomputes the layout after all rows have been added.
		this.container.validate();
	}

	/**
	 * Same as isFlagSet.
	 */
	static boolean hasOption(AttributeKey current, String option) {
		return isFlagSet(current, option);
	}

	/**
	 * The preference key is inspector, the key's id name and the flag joined by dots. If nameOfId
	 * gives "size", the flag "nolabel" reads inspector.size.nolabel.
	 */
	static boolean isFlagSet(AttributeKey current, String flag) {
		return Preferences.getBoolean("inspector."
				+ NameUtil.nameOfId(current.getId()) + "." + flag);
	}

	/**
	 * Linear search; returns -1 for an id that is not one of this inspector's slots.
	 */
	private int slotIndex(int slotId) {
		for (int i = 0; i < this.slotIds.length; i++) {
			if (this.slotIds[i] == slotId) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Static cache, so one label per key is shared across rebuilds and inspectors.
	 */
	static Widget titleLabelFor(AttributeKey current) {
		Widget result = (Widget) titleLabelByAttr
				.get(current);

		if (result == null) {
			result = ComponentFactory.createLabel(titleFor(current));
			titleLabelByAttr.put(current,result);
		}

		return result;

	}

	/**
	 * Uses nameOf(current), while the option lookups use nameOfId(current.getId()).
	 */
	public static String titleFor(AttributeKey current) {
		String key = "inspector."
				+ NameUtil.nameOf(current);
		return Messages.getMessage(key);
	}

	@Override
	public final void keyAdded(AttributeKey id) {
		// Only changes in the shown slot set dirty; keys of other slots are not tracked here.
		if (id.getCategory() == this.selection.getValue()) {
			this.dirty = true;
		}
	}

	/**
	 * editorFor and secondaryEditorFor both fill all three caches in one buildCache call.
	 */
	private Widget editorFor(AttributeKey attr) {
		// Checks for a null entry, so a key whose builder produced no editor is built again on
		// every call.
		if (editorByAttr.get(attr) == null) {
			this.buildCache(attr);
		}

		return (Widget) editorByAttr.get(attr);
	}

	/**
	 * The order matters. The key configures the shared helper, createEditor wires the helper's
	 * binding to the registry of the key's own slot (taken from its category, not from the
	 * selection), and only then are the outputs copied into the caches.
	 */
	private void buildCache(AttributeKey attr) {
		int slotNr = this.slotIndex(attr.getCategory());
		
		AttributeRegistry data = this.slots[slotNr];
		
		attr.buildEditor(this.attrHelper, titleFor(attr));
		
		createEditor(this.attrHelper.getBinding(), data, attr);
		
		editorByAttr.put(attr, this.attrHelper.getEditor());
		secondaryEditorByAttr.put(attr, this.attrHelper.getSecondaryEditor());
		
		bindingByAttr.put(attr, this.attrHelper.getBinding());
	}

	private Widget secondaryEditorFor(AttributeKey attr) {
		if (secondaryEditorByAttr.get(attr) == null) {
			this.buildCache(attr);
		}

		return (Widget) secondaryEditorByAttr.get(attr);
	}

	/**
	 * Subclass hook, called each time buildCache runs, with the new binding, the registry of the
	 * key's slot and the key.
	 */
	protected abstract void createEditor(ControlBinding field,
			AttributeRegistry registry, AttributeKey key);

	@Override
	public final void keyRemoved(AttributeKey id) {
		if (id.getCategory() == this.selection.getValue()) {
			this.dirty = true;
		}
	}

	/**
	 * Recurses through all children. Keys whose category is not one of this inspector's slots are
	 * skipped, and a null holder ends that branch.
	 */
	protected final void attachData(AttributeHolder data) {
		if (data == null) {
			return;
		}

		data.addListener(this.listener);

		Vector keys = data.getAttributes();

		Iterator keyI = keys.iterator();

		while (keyI.hasNext()) {
			AttributeKey key = (AttributeKey) keyI.next();

			int index = this.slotIndex(key.getCategory());

			if (index != -1) {
				this.slots[index].attach(key, data);
			}
		}

		AttributeHolder[] children = data.getChildren();

		for (int i = 0; i < children.length; i++) {
			this.attachData(children[i]);
		}
	}

	/**
	 * Rebuilds only when dirty; updateFields runs either way, so both calls need the job thread.
	 */
	public final void refresh() {
		if (this.dirty) {
			this.rebuildPanel();
		}

		this.updateFields();
	}

	/**
	 * Mirrors attachData: removes the listener and detaches each key from its slot's registry,
	 * recursing through the children.
	 */
	protected final void detachData(AttributeHolder data) {
		if (data == null) {
			return;
		}

		data.removeListener(this.listener);

		Vector keys = data.getAttributes();

		Iterator keyI = keys.iterator();

		while (keyI.hasNext()) {
			AttributeKey key = (AttributeKey) keyI.next();

			int index = this.slotIndex(key.getCategory());

			if (index != -1) {
				this.slots[index].detach(key, data);
			}
		}

		AttributeHolder[] children = data.getChildren();

		for (int i = 0; i < children.length; i++) {
			this.detachData(children[i]);
		}
	}

	protected void scheduleUpdate() {
		LayoutHelper.runOnJobThread(new ShowWindowTask(this));
	}

	/**
	 * Stops listening for locale changes and hides the container; it is not disposed.
	 */
	protected void close() {
		Messages.removeListener(this.localeListener);
		container.setVisible(false);
	}

	/**
	 * For each key of the shown slot, builds the caches if no binding exists yet, then passes the
	 * registry's value for the key to setEnabledState. A RelayoutTask is then handed to
	 * invokeOnAwt.
	 */
	public final void updateFields() {
		LayoutHelper.assertJobThread();

		AttributeRegistry slot = this.slots[this.slotIndex(this.selection
				.getValue())];

		Iterator it = slot.iterator();

		while (it.hasNext()) {
			AttributeKey ak = (AttributeKey) it.next();

			if (bindingByAttr.get(ak) == null) {
				this.buildCache(ak);
			}

			ControlBinding field = (ControlBinding) bindingByAttr
					.get(ak);

			field.setEnabledState(slot.valueOf(ak));
		}

		LayoutHelper.invokeOnAwt(new RelayoutTask(this));
	}

	/**
	 * Uses the same key scheme as isFlagSet; getIntOrDefault supplies d for the preference.
	 */
	public static int getIntOption(AttributeKey current, String f, int d) {
		String s = "inspector." + NameUtil.nameOfId(current.getId())
				+ "." + f;

		return Preferences.getIntOrDefault(s, d);
	}

	protected static void onInit() {
	}

	private void buildTopRow() {
		this.topPanel = new JPanel();
		this.topPanel.setLayout(new RowLayout());

		this.topPanel.setLayout(new RowLayout(0));
		this.topPanel.applyComponentOrientation(ComponentOrientation
				.getOrientation(Messages.getLocale()));

		// With 8 slots, buttons 0 and 6 start rows and buttons 5 and 7 end them. A single slot
		// ends its row, since the end test comes first.
		for (int i = 0; i < this.slots.length; i++) {
			ActionControl button = ComponentFactory.createIndexedControl(
					this.selection, this.slotIds[i]);

			// six buttons per row; the last button of a row or of the list ends the line
			if (i % 6 == 5 || i == this.slots.length - 1) {
				this.topPanel.add("c*n", (Component) button);
			} else if (i % 6 == 0) {
				this.topPanel.add("*c", (Component) button);
			} else {
				this.topPanel.add("c", (Component) button);
			}
		}
	}
}
