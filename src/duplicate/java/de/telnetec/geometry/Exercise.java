/*
 * Holds an exercise's input elements, its menu modes and an ordered list of steps, and relays
 * messages to StepListener objects as StepEvents. The attribute setters fill it while it is
 * loaded, and exportTo writes it back as an exercise block whose input section is followed by each
 * step's own export. start prepares every step, puts it in phase 0 on the waiting list and
 * registers the exercise with the dispatcher's assignments. initElements attaches the input
 * elements to a view port and sets active, and reset clears active and resets each step.
 * getProperty and setProperty handle four properties: the name, the pre-text, and two that copy
 * between the input set and the element manager's selection.
 */
package de.telnetec.geometry;

import app.replay.AttributeUtil;
import app.replay.AttributeHolder;
import app.replay.DefaultLineStyle;
import app.replay.ExportContext;
import app.replay.LineStyle;
import app.replay.ModeDefinition;
import app.replay.NamedProperty;
import app.replay.ObserverList;
import app.replay.ParameterException;
import app.replay.PropertyAccessException;
import app.replay.PropertyHolder;
import app.replay.PropertyRecord;
import app.replay.PropertyValue;
import app.replay.Settings;
import app.replay.StatusText;
import app.replay.StepEvent;
import app.replay.TextConstants;

import de.telnetec.geometry.exercises.DelayStep;
import de.telnetec.geometry.exercises.Step;
import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * An exercise consists of a list of steps.
 */
public class Exercise implements PropertyHolder, AttributeHolder {

    private Dispatcher app;
    public boolean verbose;
    public boolean active;
    /**
     * Null until addMode or getModes first runs; once addMode has created it, the default modes
     * from the settings are never loaded.
     */
    private Vector modes;
    private ArrayList steps = new ArrayList(10);

    private ElementSet elements = new ElementSet();
    private String name = StatusText.lookup("exercise.default.name");
    private String preText = "";
    private String blockMessage = "";
    /**
     * Counted up by addStep for each step whose countsAsCompleted is true, but start sets it back
     * to 0.
     */
    private int completedCount = 0;
    public boolean completed;
    private ArrayList listeners = new ArrayList(1);
    private boolean multiStep;

    private static Vector properties;

    /**
     * These four entries are returned by getProperties; the last constructor argument of each
     * equals one of the codes 261, 262, 265 and 266 that setProperty and getProperty switch on.
     */
    private static final LineStyle nameProperty
            = new DefaultLineStyle(19, 0, 0, 261);
    private static final LineStyle preTextProperty
            = new PropertyRecord(19, 0, 0, 262);
    private static final LineStyle selectionGetter
            = new NamedProperty(19, 1, 10, 265, "exercise.getselection", null);
    private static final LineStyle selectionSetter
            = new NamedProperty(19, 1, 20, 266, "exercise.setselection", null);

    static {
        properties = new Vector();
        properties.add(nameProperty);
        properties.add(preTextProperty);
        properties.add(selectionGetter);
        properties.add(selectionSetter);
    }

    public Vector getModes() {

	// Lazy load: when addMode has not run before, the mode names come from the default
	// exercise-menu setting.
	if (modes == null) {
	    loadDefaultModes();
        }

	System.out.println("modes = " + modes);
	return modes;
    }

    public void addMode(AttributeValue mode) {
        System.out.println("addMode " + mode.value);
        if (modes == null) {
            modes = new Vector();
        }
        modes.addElement(mode.value);
    }

    public void setBlockMessage(AttributeValue blockMessage) {
        this.blockMessage = (String) blockMessage.value;
        // The delay step is added only if setWaitBefore already ran with a positive real part;
        // with zero, or with setWaitBefore called afterwards, no delay step is added.
        if (waitBefore > 0) {
            addStep(new DelayStep("Initial Wait",
                                                  waitBefore, this.blockMessage.concat(TextConstants.SUFFIX)));
        }
    }

    public Exercise(Dispatcher app) {

        this.app = app;
    }

    private void loadDefaultModes() {

	// Builds the mode definitions named by the default exercise-menu setting and keeps only their
	// names, in the factory's order.
	ModeDefinition[] ma
	    = app.modeFactory.createModes(Settings.get("cinderella.exercise.menu.default"),
					  false);

	modes = new Vector();

	for (ModeDefinition k : ma) {

	    modes.addElement(k.getName());
	}
    }

    public void setName(AttributeValue nameAttr) {

	name = (String) nameAttr.value;
    }

    public void setPreText(AttributeValue preTextAttr) {

	// Unlike setPreText2, this appends TextConstants.SUFFIX to the text.
	preText = ((String) preTextAttr.value).concat(TextConstants.SUFFIX);
    }

    public void setElements(Vector ev) {
        // Replaces the whole input set; each vector entry must be an AttributeValue, and its
        // element field is what gets stored.
        elements.clearAll();
        for (int i = 0; i < ev.size(); i++) {
            elements.add(((AttributeValue)ev.elementAt(i)).element);
        }
    }

    public void addArrow(Complex x, Complex y) {
    }

    private double waitBefore;

    public void setWaitBefore(Complex waitBefore) {
        // Only the real part of the complex value is kept; setBlockMessage reads it.
        this.waitBefore = waitBefore.re;
    }

    public void exportTo(PrintWriter out, ExportContext s) {

	// Called for its side effect: it guarantees that modes is non-null before the loop below.
	getModes();

	// The block reads: exercise {, then an input { section with setElements(...), one
	// addMode("...") line per mode and whatever the export context writes for this holder, then },
	// then each step's export in index order, then a final }.
	out.println("exercise {");

	out.println("  input {");

        out.println("    setElements(" + elements.describe() + ");");

	for (int i = 0; i < modes.size(); i ++) {

	    out.println("    addMode(\""+(String)modes.elementAt(i)+"\");");
        }

	s.export(null, this);

	out.println("  }");

	Iterator it = steps.iterator();
	while (it.hasNext()) {

	    ((Step) it.next()).exportTo(out, s);
	}

	out.println("}");
    }

    // Part of the implementation of the
    // element observer interface.

    public boolean accepts(PGElement element) {
        // Requires all three at once: the exercise is active (set by initElements, cleared by
        // reset), enabled is true, and the element is a LabelElement.
        return active && element instanceof LabelElement && enabled;
    }

    public void onElementAppeared(PGElement element) {

        System.out.println("element Appeared in Ports");
        dumpDebug(" before checkActiveForCompletion");
        dumpDebug(" after checkActiveForCompletion");
    }

    public void showNoHint() {
	System.out.println("Unfortunately, no hint possible.");
    }

    private void sendInitialStep(StepListener listener) {

	// A new listener's first event carries the current pre-text with message type 7, the same type
	// showWarning uses.
	listener.onStep(new StepEvent(app, preText, 7));
    }

    public String getBlockMessage() {
        return blockMessage;
    }

    public void addStep(Step step) {

        // A null step is reported on standard output and dropped, so it takes no index.
        if (step == null) {
            System.out.println("Step is null, Exercise is broken");
            return;
        }

	step.attach(this);
	// The index is the position the step is about to take in steps, counting from 0.
	step.setIndex(steps.size());

	if (step.countsAsCompleted()) {

	    completedCount ++;
	}
        steps.add(step);
        if (multiStep && steps.size() > 1) {
            if (completedCount < 2) {

            }
        }
    }

    public Dispatcher getApp() {

	return app;
    }

    public void initElements(Dispatcher app, ViewPort context) {

	for (int i = 0; i < elements.size(); i ++) {

	    // The dispatcher passed in, not the stored one, attaches each input element to the given
	    // port before the exercise turns active.
	    app.attachElementToPort(elements.getElement(i), context);
	}

	active = true;
    }

    public void reset() {

	// From here on accepts returns false until initElements runs again; each step is then reset in
	// list order.
	active = false;

	Iterator i = steps.iterator();
	while (i.hasNext()) {

	    ((Step)i.next()).reset();
	}
    }

    public void appendMessage(String message, int type) {

	fireEvent(new StepEvent(app, message, type));
    }

    private boolean hasScripts;

    public void start() {

	Iterator it = steps.iterator();

	while (it.hasNext()) {

	    Step step = (Step)it.next();
	    // Sticky OR: once any step reports scripts, hasScripts stays true, across later start
	    // calls as well.
	    hasScripts = hasScripts || step.hasScripts();
	    step.prepare(this);
	    step.setPhase(0);
	    // Every step starts in phase 0 on the waiting list; a second call to start appends the
	    // steps again.
	    waitingSteps.add(step);

	}

	// Discards the count that addStep built up, so counting restarts for the run.
	completedCount = 0;
	completed = false;

	app.getAssignments().register(this);
    }

    private ArrayList waitingSteps = new ArrayList();
    private ArrayList activeSteps = new ArrayList();
    private ArrayList completedSteps = new ArrayList();
    private ArrayList dismissedSteps = new ArrayList();

    private void dumpDebug(String title) {

        System.out.println("======> DEBUG " + title);
        System.out.println("==> WAITING STEPS");
        for (Iterator i = waitingSteps.iterator(); i.hasNext();) {
            System.out.println((Step) i.next());
        }
        System.out.println("==> ACTIVE STEPS");
        for (Iterator i = activeSteps.iterator(); i.hasNext();) {
            System.out.println((Step) i.next());
        }
        System.out.println("==> COMPLETED STEPS");
        for (Iterator i = completedSteps.iterator(); i.hasNext();) {
            System.out.println((Step) i.next());
        }
        System.out.println("==> DISMISSED STEPS");
        for (Iterator i = dismissedSteps.iterator(); i.hasNext();) {
            System.out.println((Step) i.next());
        }
    }

    private ArrayList stepListeners = new ArrayList();

    public void addListener(StepListener l) {

	// The listener is added before it receives the initial pre-text event, and afterwards it gets
	// each fireEvent call in registration order.
	stepListeners.add(l);

	sendInitialStep(l);
    }

    public void removeListener(StepListener l) {

	stepListeners.remove(l);
    }

    private void fireEvent(StepEvent e) {

	for (Iterator i = stepListeners.iterator(); i.hasNext();) {

	    StepListener stepListener = (StepListener)i.next();
	    stepListener.onStep(e);
        }
    }

    public void setPreText2(String preText) {

	this.preText = preText;
    }

    public boolean isAllowed(PGElement element) {

	// Elements of the exercise's own input set are never allowed; any other element must be
	// allowed by every step, so with no steps the answer is true.
	if (elements.contains(element)) {

	    return false;
	}

	Iterator v = steps.iterator();

	while (v.hasNext()) {

	    if (!((Step)v.next()).isAllowed(element)) {

		return false;
	    }
        }

	return true;
    }

    public void setMultiStep(boolean multiStep) {

        this.multiStep = multiStep;
    }

    public Vector getProperties() {

	return properties;
    }

    public void setAttribute(AttributeValue w, AttributeValue v) {

        AttributeUtil.apply(this, w, v);
    }

    public void setProperty(LineStyle property, PropertyValue value) throws ParameterException, PropertyAccessException {
        switch (property.getCode()) {
        case 261:
            name = value.getString();
            break;

        case 262:
	    setPreText2(value.getString());
            break;

        // Code 265 replaces the input set with the element manager's current selection; code 266
        // does the reverse and makes the input set the selection.
        case 265:
	    elements.clearAll();
            for (Object o: getApp().elementManager.getSelection()) {
                elements.add((PGElement) o);
            }
            break;

        case 266:
	    getApp().elementManager.setSelection(elements);
            break;

        default:
            throw new ParameterException(this, property, value);
        }
    }

    public Object getProperty(LineStyle property, LabelContext context) throws ParameterException {
        switch (property.getCode()) {
        case 261:
            return name;
        case 262:
            return preText;
        case 265:
        case 266:
            // The two selection codes have no stored value to read, so both report Boolean.TRUE.
            return Boolean.TRUE;
        default:
            throw new ParameterException(this, property, null);
        }
    }

    public PropertyHolder[] getChildren() {

	return NO_CHILDREN;
    }


	/**
	 * Starts true and is read only by accepts, together with active.
	 */
	private boolean enabled = true;


    public void addObserver(ExerciseObserver observer){

        observers.add(observer);
    }

    public void removeObserver(ExerciseObserver observer){

        observers.remove(observer);
    }

    public void setNamedAttribute(String key, String value){

        AttributeUtil.apply(this, key, value);
    }

    public void checkScripts() {
	System.out.println("check scripts");
	if (!hasScripts) {

	    System.out.println("no script");
	}
    }


    public void showInfo(String message) {
        appendMessage(message, 9);
    }


    public void showError(String message) {
        System.out.println("append error " + message);
        appendMessage(message, 10);
    }

    public void showWarning(String message) {
        // A warning reaches each listener twice: once as type 7, then again as type 9 through
        // showInfo.
        appendMessage(message, 7);
        showInfo(message);
    }

    private ObserverList observers = new ObserverList();

    public boolean isActive() {
        return active;
    }

}
