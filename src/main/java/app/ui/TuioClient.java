/*
 * Receives TUIO object and cursor messages from an OSC receiver on port 3333 and turns them into
 * add, update and remove callbacks on registered listeners. connect must run first, because it
 * starts the Timestamp clock and sets currentTime, which handleMessage reads. For each profile,
 * set and alive messages queue changes and work out which session ids vanished. An fseq message
 * then filters stale frame ids through the shared lastFrameId, applies the queue to the objects or
 * cursors table, notifies listeners and rolls the alive id lists over, while cursors also get
 * reusable slot indices kept in highestCursorSlot and freeCursorSlots. The static helpers use none
 * of this state: a distance heap sort of geometry elements, elementwise rounding and arithmetic on
 * Complex and FormulaList values, a small SMTP sender and two plane vector helpers.
 */
package app.ui;

import de.telnetec.algorithms.AmbiguousOrderException;
import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Segment2;
import de.telnetec.geometry.formula.FormulaList;
import de.telnetec.math.Complex;
import de.telnetec.math.Vector2;
import de.telnetec.math.MathValue;
import de.telnetec.math.UndefinedValue;
import de.telnetec.math.Vec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 2D TUIO Client implementation
 */
public class TuioClient implements OscMessageListener {

	/**
	 * Read by connect when it opens the receiver and in its failure message; neither constructor
	 * changes it.
	 */
	private int port = 3333;
	/**
	 * Stays null until connect constructs the receiver; disconnect checks for that.
	 */
	private OscReceiver receiver;

	/** Internal list of all Rotation2 objects related to the current TUIO session */
	private Hashtable objects = new Hashtable();

	// The next two are client state that is needed when we get a new frame
	private Vector previousAliveIds = new Vector();
	/**
	 * Filled by each alive message; an accepted fseq swaps it with previousAliveIds so the next
	 * alive message compares against this frame's ids.
	 */
	private Vector aliveIds = new Vector();

	/** Internal list of all Touch Cursors related to the current TUIO session */
	private Hashtable cursors = new Hashtable();

	// The next two are client state that is needed when we get a new frame
	private Vector previousAliveCursorIds = new Vector();
	/**
	 * Cursor counterpart of aliveIds, swapped with previousAliveCursorIds on an accepted cursor
	 * fseq.
	 */
	private Vector aliveCursorIds = new Vector();

	/**
	 * Rotation2 entries gathered from set and alive messages of the current frame; fseq applies
	 * them and then empties the queue, even when the frame is discarded.
	 */
	private Vector objectUpdates = new Vector();
	/**
	 * SizedElement entries for the current cursor frame, handled by the cursor fseq the same way.
	 */
	private Vector cursorUpdates = new Vector();

	/** Removed cursors whose ids can be assigned to new cursors */
	private Vector freeCursorSlots = new Vector();
	/**
	 * -1 means no slot is in use; otherwise it is the largest slot handed to a live cursor, and
	 * only freed slots below it are kept for reuse.
	 */
	private int highestCursorSlot = -1;

	/** The frame id of the last accepted fseq message */
	private long lastFrameId = 0;

	/** The TUIO time frame associated events are tagged with */
	private Timestamp currentTime;

	/** Vector of object added, removed and updated listeners */
	private Vector listeners = new Vector();

	/**
	 * The default constructor defines UDP port 3333 for the OSC communication
	 */
	public TuioClient() {}

	/**
	 * The argument is not used; the UDP port stays 3333.
	 */
	public TuioClient(int port) {
		this.port = 3333;
	}

	/** Tries to connect to the configured UDP port.
	 * Instantiates the internal OSC receiver.
	 */
	public final void connect()
	{
		// Sets the clock origin and currentTime before any message can arrive, since removals and
		// fseq timing read currentTime.
		Timestamp.markStart();
		currentTime = new Timestamp();
		currentTime.reset();

		// Any exception while creating, registering or starting the receiver is only printed, so
		// callers get no exception and receiver may still be null.
		try {
			receiver = new OscReceiver( port );
			// Both profiles go to handleMessage, which tells them apart by address.
			receiver.addAddress( "/tuio/2Dobj", this );
			receiver.addAddress( "/tuio/2Dcur", this );
			receiver.start();
		} catch (Exception e) {
			System.out.println("TuioClient: failed to connect to port "+port);
		}
	}

	/** Disconnects from the UDP port.
	 * Stops and closes the OSC receiver.
	 */
	public final void disconnect()
	{
		// Returns quietly when connect never created a receiver.
		if (receiver == null) return;
		receiver.stop();

		try {
			// Waits about 100 ms between stop and close; an interruption is swallowed and close
			// still runs.
			Thread.sleep(100);
		} catch (Exception e) {
		}

		receiver.close();
	}

	/** Adds a ListenerInterface to the TuioClient to receive add, remove, or update listener.
	 * @param listener the ListenerInterface to be added
	 */
	public final void addListener( ListenerInterface listener ) { listeners.addElement( listener ); }


	/** Removes a ListenerInterface from the TuioClient.
	 * @param listener the ListenerInterface to be removed
	 */
	public final void removeListener( ListenerInterface listener ) { listeners.removeElement( listener ); }


	/**
	 * The OSC handler is triggered we receive a OSC 2Dcur or 2Dobj message.
	 * Messages that do not match the Tuio profiles, are silently ignored
	 */
	public final void handleMessage( OscMessage osc ) {

		// The oschandler assures we get only messages related to Tuio

		// Read the arguments
		Object[] oscArgs = osc.getArguments();

		// The first argument is the message type
		String type = (String) oscArgs[0];

		// Only the two registered addresses are handled; any other address falls through with no
		// effect.
		String addr = osc.getAddress();

		if (addr.equals("/tuio/2Dobj")) {
			// -----------------
			// Object Processing
			// -----------------

			if ( type.equals("set") ){
				// set carries a session id, a class id and eight floats in fixed positions; a
				// shorter message or a different argument type throws out of the handler.
				long sessionId = ((Integer) oscArgs[1]).longValue();
				int classId = ((Integer) oscArgs[2]).intValue();
				float x = ((Float) oscArgs[3]).floatValue();
				float y = ((Float) oscArgs[4]).floatValue();
				float a = ((Float) oscArgs[5]).floatValue();
				float X = ((Float) oscArgs[6]).floatValue();
				float Y = ((Float) oscArgs[7]).floatValue();
				float A = ((Float) oscArgs[8]).floatValue();
				float m = ((Float) oscArgs[9]).floatValue();
				float r = ((Float) oscArgs[10]).floatValue();

				// A known session gets a fresh Rotation2 queued only when some value differs from
				// the stored one, so repeated identical set messages queue nothing.
				if ( objects.get(sessionId) != null ) {
					Rotation2 tUpdated = (Rotation2) objects.get(sessionId);
					if (tUpdated == null) return;

					if (tUpdated.x!=x || tUpdated.y!=y || tUpdated.angle!=a || tUpdated.velocityX!=X || tUpdated.velocityY!=Y || tUpdated.angularVelocity!=A || tUpdated.acceleration!=m || tUpdated.angularAcceleration!=r) {
						tUpdated = new Rotation2(sessionId, classId, x,y);
						tUpdated.updateRotation(x,y,a,X,Y,A,m,r);
						objectUpdates.addElement(tUpdated);
					}
				} else {
					// An unknown session is only queued here; it enters objects when fseq works
					// through the queue.
					Rotation2 tAdded = new Rotation2(currentTime, sessionId, classId, x, y, a);
					objectUpdates.addElement(tAdded);
				}
			}

			else if ( type.equals("alive")) {
				// Each listed id is struck from previousAliveIds, so what remains are ids that
				// vanished since the last accepted frame. Example: previous {1,2,3} and alive 2 3
				// 4 leave {1}, so object 1 is marked removed and queued.
				aliveIds.clear();
				for (int i=1;i<oscArgs.length;i++) {

					long s = ((Integer) oscArgs[i]).longValue();
					aliveIds.addElement(s);
					if ( previousAliveIds.contains(s) ) previousAliveIds.removeElement(s);
				}

				for (int i=0;i<previousAliveIds.size();i++) {
					Rotation2 tRemoved = (Rotation2) objects.get(previousAliveIds.elementAt(i));
					// Ids with no stored object, such as ones still only queued as added, are
					// skipped.
					if (tRemoved != null){
						tRemoved.markRemoved(currentTime);
						objectUpdates.addElement(tRemoved);
					}
				}
			}

			else if ( type.equals("fseq")) {

				// A frame id of zero or below carries no ordering; then currentTime is refreshed
				// only when more than 100 ms have passed since it was last set. lastFrameId is
				// shared with the cursor branch, and an id equal to it is accepted without
				// refreshing currentTime.
				long frameId = ((Integer) oscArgs[1]).longValue();
				boolean discard = false;
				if (frameId > 0) {
					if (frameId > lastFrameId){
						currentTime = Timestamp.now();
					}

					// A frame id at most 100 below the last one belongs to a stale frame and is discarded
					if (frameId < lastFrameId) {
						// With lastFrameId 500, frame 450 gives a diff of 50 and is discarded;
						// frame 300 gives 200, is accepted and becomes lastFrameId, though
						// currentTime keeps its old value.
						long diff = lastFrameId -frameId;
						if (diff > 100) {
							lastFrameId = frameId;
						} else {
							discard = true;
						}
					} else {
						lastFrameId = frameId;
					}
				} else if (Timestamp.now().subtract(currentTime).getTotalMilliseconds() > 100) {
					currentTime = Timestamp.now();
				}

				// A discarded frame also skips the alive list swap, so the next alive message
				// still compares against the older baseline.
				if ( !discard ){
					Enumeration updateList = objectUpdates.elements();
					while (updateList.hasMoreElements() ) {
						Rotation2 tUpdated = (Rotation2) updateList.nextElement();

						switch ( tUpdated.getMotionState() ) {

							case 0 : // added
								//Object needs to be added before it is updated properly by advancing frames
								Rotation2 tAdded =
									new Rotation2(currentTime, tUpdated.getSessionId(), tUpdated.getClassId(), tUpdated.getX(), tUpdated.getY(), tUpdated.getAngle() );

								// Stored under its session id before listeners run, so a listener
								// that looks the object up finds it.
								objects.put( tAdded.getSessionId(), tAdded );

								for(int i=0; i<listeners.size(); i++){
									ListenerInterface listener = (ListenerInterface) listeners.elementAt(i);
									if (listener!=null) listener.onAdded(tAdded);
								}
								break;

							case 4 : // removed
								Rotation2 tRemoved =
									tUpdated;

								// Marked again so the removal carries the frame time this fseq may
								// just have set, not the time of the alive message.
								tRemoved.markRemoved(currentTime);

								for(int i=0; i<listeners.size(); i++){
									ListenerInterface listener = (ListenerInterface) listeners.elementAt(i);
									if (listener!=null) listener.onRemoved(tRemoved);
								}

								// Dropped from objects only after listeners are told, so they can
								// still find it during onRemoved.
								objects.remove(tRemoved.getSessionId());
								break;
							default :
								// Any other state updates the stored instance in place, which is
								// the object listeners received in onAdded.
								Rotation2 tOld = (Rotation2) objects.get(tUpdated.getSessionId());
								// Example: stored x 0.2 and queued x 0.3 with velocityX 0 take the
								// advance branch; the same move with velocityX 0.5 takes
								// updateFull.
								if ((tUpdated.getX() != tOld.getX() && tUpdated.getVelocityX()==0) ||
									(tUpdated.getY() != tOld.getY() && tUpdated.getVelocityY()==0) ) {

									// No velocity sent for the moved coordinate: update position and angle only
									tOld.advance(currentTime,tUpdated.getX(),tUpdated.getY(),tUpdated.getAngle());
								} else {
									tOld.updateFull(currentTime,tUpdated.getX(), tUpdated.getY(), tUpdated.getAngle(),
													tUpdated.getVelocityX(), tUpdated.getVelocityY(), tUpdated.getAngularVelocity(),
													tUpdated.getAcceleration(), tUpdated.getAngularAcceleration());
								}

								for(int i=0; i<listeners.size(); i++){
									ListenerInterface listener = (ListenerInterface) listeners.elementAt(i);
									if (listener!=null) listener.onUpdated(tOld);
								}

						}
					}

					for(int i=0; i<listeners.size(); i++){
						ListenerInterface listener = (ListenerInterface) listeners.elementAt(i);
						if (listener!=null) new Timestamp(currentTime);
					}

					// Swapping reuses both vectors: this frame's ids become the baseline, and the
					// old baseline is cleared by the next alive message.
					Vector swap = previousAliveIds;
					previousAliveIds = aliveIds;
					aliveIds = swap;
				}
				// Cleared even for a discarded frame, so its sets and removals are dropped rather
				// than carried into the next frame.
				objectUpdates.clear();
			}
		} else if (addr.equals("/tuio/2Dcur")) {
			// -----------------------
			// Touch Cursor Processing
			// -----------------------

			if ( type.equals("set") ){
				// Cursor set messages carry a session id and five floats in fixed positions, with
				// no class id.
				long sessionId = ((Integer) oscArgs[1]).longValue();
				float x = ((Float) oscArgs[2]).floatValue();
				float y = ((Float) oscArgs[3]).floatValue();
				float X = ((Float) oscArgs[4]).floatValue();
				float Y = ((Float) oscArgs[5]).floatValue();
				float m = ((Float) oscArgs[6]).floatValue();

				// As with objects, only a changed value queues a new entry.
				if ( cursors.get(sessionId) != null ) {
					SizedElement tUpdated = (SizedElement)cursors.get(sessionId);
					if (tUpdated==null) return;

					if (tUpdated.x!=x || tUpdated.y!=y || tUpdated.velocityX!=X || tUpdated.velocityY!=Y || tUpdated.acceleration!=m ) {
						// The existing slot index (getSlot) is carried into the queued copy so the
						// cursor keeps its slot.
						tUpdated = new SizedElement(sessionId, tUpdated.getSlot(), x,y);
						tUpdated.updateCursor(x,y,X,Y,m);
						cursorUpdates.addElement(tUpdated);
					}
				} else {
					SizedElement tAdded = new SizedElement(sessionId, -1, x, y); // slot gets reassigned on fseq
					cursorUpdates.addElement(tAdded);
				}
			}

			else if ( type.equals("alive")) {

				// The same difference scheme as for objects, applied to the cursor id lists.
				aliveCursorIds.clear();
				for (int i=1;i<oscArgs.length;i++) {
					long s = ((Integer) oscArgs[i]).longValue();
					aliveCursorIds.addElement(s);
					if ( previousAliveCursorIds.contains(s) ) previousAliveCursorIds.removeElement(s);
				}

				for (int i=0;i<previousAliveCursorIds.size();i++) {
					SizedElement tRemoved = (SizedElement)cursors.get(previousAliveCursorIds.elementAt(i));
					if (tRemoved != null ) {
						tRemoved.markRemoved(currentTime);
						cursorUpdates.addElement(tRemoved);
					}
				}
			}

			else if ( type.equals("fseq")) {

				// The same frame filtering as the object branch, on the same lastFrameId field.
				long frameId = ((Integer) oscArgs[1]).longValue();
				boolean discard = false;
				if (frameId > 0) {
					if (frameId > lastFrameId){
						currentTime = Timestamp.now();
					}

					// A frame id at most 100 below the last one belongs to a stale frame and is discarded
					if (frameId < lastFrameId) {
						long diff = lastFrameId -frameId;
						if (diff > 100) {
							lastFrameId = frameId;
						} else {
							discard = true;
						}
					} else {
						lastFrameId = frameId;
					}
				} else if (Timestamp.now().subtract(currentTime).getTotalMilliseconds() > 100) {
					currentTime = Timestamp.now();
				}

				if (!discard) {
					Enumeration updateList = cursorUpdates.elements();
					while ( updateList.hasMoreElements()) {
						SizedElement tUpdated = (SizedElement)updateList.nextElement();

						switch ( tUpdated.getMotionState() ) {

							case 0 : { // added
								//determine next free cursor index
								int cIndex = cursors.size();
								// A freed slot is reused only while the live count does not exceed
								// highestCursorSlot. Example: slots 0, 1 and 2 are used and 1 is
								// freed, so size 2 <= 2 and the new cursor takes slot 1. With no
								// free slot it takes slot cursors.size(), which becomes
								// highestCursorSlot.
								if ((cursors.size() <= highestCursorSlot) && (freeCursorSlots.size() > 0) ) {
									SizedElement prev = (SizedElement) freeCursorSlots.firstElement();

									Enumeration freeCursors = freeCursorSlots.elements();
									while ( freeCursors.hasMoreElements()) {
										SizedElement test = (SizedElement) freeCursors.nextElement();
										// Picks the freed entry whose last position is nearest the
										// new cursor; strict less-than keeps the first of equally
										// near ones.
										if (test.distanceTo(tUpdated) < prev.distanceTo(tUpdated)) prev = test;
									}

									cIndex = prev.getSlot();
									freeCursorSlots.removeElement(prev);
								} else {
									highestCursorSlot = cIndex;
								}

								SizedElement tAdded = new SizedElement(
									currentTime,
									tUpdated.getSessionId(),
									cIndex,
									tUpdated.getX(),
									tUpdated.getY());
								// Stored before listeners run, so they can look the cursor up.
								cursors.put( tAdded.getSessionId(), tAdded );

								for (int i=0;i<listeners.size();i++) {
									ListenerInterface listener = (ListenerInterface) listeners.elementAt(i);
									if (listener!=null) listener.onAdded(tAdded);
								}
								break;
							}

							case 4 : { // removed
								SizedElement tRemoved = tUpdated;

								tRemoved.markRemoved(currentTime);

								for (int i=0; i<listeners.size(); i++) {
									ListenerInterface listener = (ListenerInterface) listeners.elementAt(i);
									if (listener!=null) listener.onRemoved(tRemoved);
								}

								cursors.remove(tRemoved.getSessionId());

								// Removing the top slot recomputes highestCursorSlot from the
								// remaining cursors and drops free slots at or above it. Example:
								// slots 0 and 3 live and 1 and 2 free; removing 3 gives 0 and an
								// empty free list.
								if (tRemoved.getSlot()==highestCursorSlot) {
									highestCursorSlot=-1;
									if ( cursors.size() > 0 ) {

										Enumeration clist = cursors.elements();
										while ( clist.hasMoreElements() ) {
											int cid = ((SizedElement) clist.nextElement()).getSlot();
											if (cid>highestCursorSlot) highestCursorSlot=cid;
										}

										// cleanup the list of free cursors
										Enumeration freeCursors = ((Vector) freeCursorSlots.clone()).elements();
										// The enumeration walks a clone, so removing entries from
										// freeCursorSlots inside the loop does not disturb it.
										while ( freeCursors.hasMoreElements()) {
											SizedElement freeCursor = (SizedElement) freeCursors.nextElement();
											if (freeCursor.getSlot()>=highestCursorSlot) freeCursorSlots.removeElement(freeCursor);
										}
									} else {
										// With no cursors left, highestCursorSlot is -1 and the
										// next cursor gets slot 0.
										freeCursorSlots.clear();
									}
								} else if (tRemoved.getSlot()<highestCursorSlot) {
									// The whole element is kept, not just its slot, so its
									// position can be compared with later new cursors.
									freeCursorSlots.addElement( tRemoved );
								}
								break;
							}
							default :
								// An update changes the stored cursor in place and keeps its slot.
								SizedElement tOld = (SizedElement) cursors.get(tUpdated.getSessionId());

								if ((tUpdated.getX() != tOld.getX() && tUpdated.getVelocityX()==0) ||
									(tUpdated.getY() != tOld.getY() && tUpdated.getVelocityY()==0) ) {
									// No velocity sent for the moved coordinate: update position only
									tOld.advance(currentTime,tUpdated.getX(),tUpdated.getY());
								} else {
									tOld.updateFull(currentTime,tUpdated.getX(), tUpdated.getY(),
													tUpdated.getVelocityX(), tUpdated.getVelocityY(), tUpdated.getAcceleration());
								}

								for(int i=0; i<listeners.size(); i++){
									ListenerInterface listener = (ListenerInterface) listeners.elementAt(i);
									if (listener!=null) listener.onUpdated(tOld);
								}
						}
					}

					for(int i=0; i<listeners.size(); i++) {
						ListenerInterface listener = (ListenerInterface) listeners.elementAt(i);
						if (listener!=null) new Timestamp(currentTime);
					}

					// Rolls the cursor alive lists over, as in the object branch.
					Vector swap = previousAliveCursorIds;
					previousAliveCursorIds = aliveCursorIds;
					aliveCursorIds = swap;
				}
				cursorUpdates.clear();
			}
		}
	}

	//
	// Utility methods for formula interpretation
	//

	private static double elementDistance(Vec loc, PGElement other) {
		// A segment's distance is the absolute value of Complex.setDistance on its position, and a
		// point's is the norm of loc minus its coords; any other element counts as 1.0.
		if (other instanceof Segment2) {
			Complex CC = new Complex();
			return CC.setDistance(loc,  ((Segment2) other).position).abs();
		} else if (other instanceof ComplexPoint) {
			Vec d = new Vec(loc);
			return d.sub(((ComplexPoint) other).coords).norm();
		} else
			return 1.0;
	}

	private static void swapElements(PGElement[] array, int index1, int index2) {
		PGElement tmp = array[index1];
		array[index1] = array[index2];
		array[index2] = tmp;
	}

	private static double compareElements(Vec loc,  PGElement[] array, int parent, int child)
		throws AmbiguousOrderException {
		// A negative result means the child is nearer to loc than the parent.
		double diff = elementDistance(loc, array[child]) -
					elementDistance(loc, array[parent]);

		// Elements at almost the same distance cannot be ordered unless they are compatible
		if ((Math.abs(diff) < 0.1) &&
			!array[child].isCompatibleWith(array[parent]))
			throw new AmbiguousOrderException(diff);

		return diff;
	}

	/**
	 * Moves a[parent] down within a[0..max) until no child is nearer, so nearer elements rise and
	 * the root is the nearest.
	 */
	private static void siftDown(Vec loc, PGElement[] a, int parent,
	  int max) throws AmbiguousOrderException {
		while (2*parent+1 < max) {
			// parent must have at least one child.
			if (compareElements(loc, a, parent, 2*parent+1) < 0) {
				// first child is nearer than the parent
				if ((2*parent+2 < max) && 
					(compareElements(loc, a, 2*parent+2, 2*parent+1) > 0)) {
					// second child is closest

					swapElements(a, parent, 2*parent+2);
					siftDown(loc, a, 2*parent+2, max);
					break;
				} else {
					// first child is closest

					swapElements(a, parent, 2*parent+1);
					siftDown(loc, a, 2*parent+1, max);
					break;
				}
			} else {
				if ((2*parent+2 < max) && 
					(compareElements(loc, a, 2*parent+2, parent) > 0)) {
					// parent is nearer than first child,
					// but second child is nearest

					swapElements(a, parent, 2*parent+2);
					parent = 2*parent+2;
				}
				else {
					// parent is nearest
					break;
				}
			}
		}
	}

	/**
	 * Builds the nearest-at-root heap and then swaps each root to the end, leaving the array
	 * ordered from farthest to nearest. Example: distances 3, 1, 2 end as 3, 2, 1. An
	 * AmbiguousOrderException can leave the array partly reordered.
	 */
	public static void heapSort(Vec loc, PGElement[] a) throws AmbiguousOrderException {
		int n = a.length;
		int max = n;

		for (int i = n - 1 ; i >= 0 ; i--)
			siftDown(loc, a, i, max);

		for (int i = max - 1 ; i > 0 ; i--) {
			swapElements(a, 0, i);
			siftDown(loc, a, 0, i);
		}
	}

	/**
	 * NaN and every finite value give false.
	 */
	public static boolean isInfinite(double i)
	{
		boolean ret = false;
		if (i==Double.POSITIVE_INFINITY ||
			i==Double.NEGATIVE_INFINITY)
		{
			ret = true;
		}
		return ret;
	}

	// Type codes: 2 = Complex, 14 = FormulaList

	public static MathValue ceil(MathValue a)
	{
		// A Complex has its real and imaginary parts handled separately; a FormulaList is mapped
		// element by element through recursion, so nested lists work, and any other type gives
		// UndefinedValue.VALUE.
		switch (a.getType())
		{
			case 2:
			{
				Complex A = (Complex) a;
				return new Complex(Math.ceil(A.re), Math.ceil(A.im));
			}
			case 14:
			{
				FormulaList A = (FormulaList) a;
				FormulaList result = new FormulaList();
				for (MathValue d : A)
				{
					// A null entry becomes UndefinedValue.VALUE instead of going into the
					// recursive call.
					if (d != null)
						result.add(ceil(d));
					else
						result.add(UndefinedValue.VALUE);
				}
				return result;
			}
		}
		return UndefinedValue.VALUE;
	}

	public static MathValue floor(MathValue a)
	{
		switch (a.getType())
		{
			case 2:
			{
				Complex A = (Complex) a;
				return new Complex(Math.floor(A.re), Math.floor(A.im));
			}
			case 14:
			{
				FormulaList A = (FormulaList) a;
				FormulaList result = new FormulaList();
				for (MathValue d : A)
				{
					result.add(floor(d));
				}
				return result;
			}
		}
		return UndefinedValue.VALUE;
	}

	public static MathValue round(MathValue a)
	{
		switch (a.getType())
		{
			case 2:
			{
				Complex A = (Complex) a;
				// Math.round(double) returns a long and ties round up, so 2.5 gives 3 and -2.5
				// gives -2.
				return new Complex(Math.round(A.re), Math.round(A.im));
			}
			case 14:
			{
				FormulaList A = (FormulaList) a;
				FormulaList result = new FormulaList();
				for (MathValue d : A)
				{
					result.add(round(d));
				}
				return result;
			}
		}
		return UndefinedValue.VALUE;
	}

	public static MathValue realPart(MathValue a)
	{
		switch (a.getType())
		{
			case 2:
			{
				Complex A = (Complex) a;
				return new Complex(A.re);
			}
			case 14:
			{
				FormulaList A = (FormulaList) a;
				FormulaList result = new FormulaList();
				for (MathValue d : A)
				{
					result.add(realPart(d));
				}
				return result;
			}
		}
		return UndefinedValue.VALUE;
	}

	public static MathValue imagPart(MathValue a)
	{
		switch (a.getType())
		{
			case 2:
			{
				Complex A = (Complex) a;
				// Passes A.im to the same one-argument constructor that realPart uses for A.re.
				return new Complex(A.im);
			}
			case 14:
			{
				FormulaList A = (FormulaList) a;
				FormulaList result = new FormulaList();
				for (MathValue d : A)
				{
					result.add(imagPart(d));
				}
				return result;
			}
		}
		return UndefinedValue.VALUE;
	}

	public static MathValue appendComplex(Complex A,FormulaList B)
	{
		// The number goes after the last element of the duplicated list.
		FormulaList result =
			B.duplicate();
		result.append(A);
		return result;
	}

	/**
	 * Dispatches on both operand types; unmatched pairs and other types fall through to
	 * UndefinedValue.VALUE.
	 */
	public static MathValue add(MathValue a, MathValue b)
	{
		switch (a.getType())
		{
			case 2:
			{
				switch (b.getType())
				{
					case 2:
					{
						Complex A = (Complex) a;
						Complex B = (Complex) b;
						Complex result = new Complex();
						result.add(A,B);
						return result;
					}
					// A Complex plus a FormulaList appends the number whichever side it is on, so
					// 1 + [p,q] and [p,q] + 1 both give [p,q,1].
					case 14:
					{
						Complex A = (Complex) a;
						FormulaList B = (FormulaList) b;
						return appendComplex(A,B);
					}
				}
				break;
			}
			case 14:
			{
				switch (b.getType())
				{
					case 2:
					{
						Complex B = (Complex) b;
						FormulaList A = (FormulaList) a;
						return appendComplex(B,A);
					}
					case 14:
					{
						FormulaList A = (FormulaList) a;
						FormulaList B = (FormulaList) b;
						return FormulaList.sum(A,B);
					}
				}
				break;
			}
		}

		return UndefinedValue.VALUE;
	}

	/**
	 * Unlike add, only same-type pairs are defined; mixing Complex and FormulaList gives
	 * UndefinedValue.VALUE.
	 */
	public static MathValue subtract(MathValue a, MathValue b)
	{
		switch (a.getType())
		{
			case 2:
			{
				switch (b.getType())
				{
					case 2:
					{
						Complex A = (Complex) a;
						Complex B = (Complex) b;
						Complex result = new Complex();
						result.sub(A,B);
						return result;
					}
				}
				break;
			}
			case 14:
			{
				switch (b.getType())
				{
					case 14:
					{
						FormulaList A = (FormulaList) a;
						FormulaList B = (FormulaList) b;
						return FormulaList.difference(A,B);
					}
				}
				break;
			}
		}

		return UndefinedValue.VALUE;
	}

	/**
	 * Same shape as subtract, with Complex.mul and FormulaList.product.
	 */
	public static MathValue multiply(MathValue a, MathValue b)
	{
		switch (a.getType())
		{
			case 2:
			{
				switch (b.getType())
				{
					case 2:
					{
						Complex A = (Complex) a;
						Complex B = (Complex) b;
						Complex result = new Complex();
						result.mul(A,B);
						return result;
					}
				}
				break;
			}
			case 14:
			{
				switch (b.getType())
				{
					case 14:
					{
						FormulaList A = (FormulaList) a;
						FormulaList B = (FormulaList) b;
						return FormulaList.product(A,B);
					}
				}
				break;
			}
		}
		return UndefinedValue.VALUE;
	}

	/**
	 * Same shape as subtract, with Complex.div and FormulaList.quotient.
	 */
	public static MathValue divide(MathValue a, MathValue b)
	{
		switch (a.getType())
		{
			case 2:
			{
				switch (b.getType())
				{
					//complex
					case 2:
					{
						Complex A = (Complex) a;
						Complex B = (Complex) b;
						Complex result = new Complex();
						result.div(A,B);
						return result;
					}
				}
				break;
			}
			case 14:
			{
				switch (b.getType())
				{
					case 14:
					{
						FormulaList A = (FormulaList) a;
						FormulaList B = (FormulaList) b;
						return FormulaList.quotient(A,B);
					}
				}
				break;
			}
		}

		return UndefinedValue.VALUE;
	}

	/**
	 * Speaks SMTP on port 25, sending each command and waiting for its reply code; a reply with an
	 * unexpected code throws ProtocolException and stops the exchange.
	 */
	public static void sendFeedbackMail(String from, String subject, String data) throws IOException {
		String serverName="smtp.bugreports.example";

		String ret;

		// header values must not break into further lines
		from = singleLine(from);
		subject = singleLine(subject);

		// open socket
		String host = InetAddress.getLocalHost().getHostName();
		// The local host name fetched above is what HELO announces.
		Socket s = new Socket(serverName, 25);
		// The socket is closed in finally, so a failed step still releases the connection.
		try {
		BufferedReader is = new BufferedReader(
			new InputStreamReader(s.getInputStream()));
		PrintStream os = new PrintStream(s.getOutputStream());

		ret = readReply(is, "220");
		// A '-' at index 3 marks a continued greeting line, as in "220-...", so lines are read
		// until the final one.
		while (ret.indexOf('-') == 3)
			ret = readReply(is, "220");

		os.println("HELO "+host);
		os.flush();
		readReply(is, "250");

		os.println("MAIL FROM: "+from);
		os.flush();
		readReply(is, "250");

		os.println("RCPT TO: bugs@bugreports.example");
		os.flush();
		readReply(is, "250");

		os.println("DATA");
		os.flush();
		readReply(is, "354");

		// actual message data starts
		os.println("From: "+from);
		os.println("To: bugs@bugreports.example");
		os.println("Subject: "+subject);
		os.println("User-Agent: Simple Cindy SendMail");
		os.println("");
		os.println(dotStuffed(data));
		// A line holding only '.' ends the body, after which the server reports acceptance with
		// 250.
		os.println(".");
		os.flush();
		readReply(is, "250");

		// The QUIT reply is not read before the streams close.
		os.println("QUIT");
		os.flush();

		// cleanup
		os.close();
		is.close();
		} finally {
			s.close();
		}
	}

	private static String singleLine(String text) {
		if (text == null)
			return null;
		// Removes each CR and LF rather than replacing it, so "a\r\nb" becomes "ab".
		return text.replace("\r", "").replace("\n", "");
	}

	// A line starting with '.' gets another '.' so it cannot end the DATA section
	private static String dotStuffed(String text) {
		if (text == null)
			return null;
		// (?m) makes ^ match after every line break, so "x\n.y" becomes "x\n..y".
		return text.replaceAll("(?m)^\\.", "..");
	}

	private static String readReply(BufferedReader is, String expected)
		throws IOException {

		String ret = is.readLine();
		// Only the start of the line is checked, so "250-" and "250 " both satisfy "250".
		if (!ret.startsWith(expected))
			throw new ProtocolException(ret);

		return ret;
	}

	public static Vector2 midpoint(Vector2 a, Vector2 b, Vector2 c) {
		// Both coordinates are read before setLocation runs, so a may be the same object as b or
		// c. Example: b (0,0) and c (4,2) give (2,1), written into a, which is then returned.
		a.setLocation((b.getX()+c.getX())/2,(b.getY()+c.getY())/2);
		return a;
	}

	public static double distance(Vector2 b, Vector2 c) {
		double x = b.getX()-c.getX();
		double y = b.getY()-c.getY();
		// Euclidean distance, e.g. (0,0) to (3,4) gives 5.
		return Math.sqrt(x*x+y*y);
	}
}
