/*
 * Replays a recorded session of pointer and sound events into a viewport. readCapture, reached
 * through load or through a reader from openCapture, applies a //Port settings line to a
 * EuclideanPort. It then turns each //Capture line into an event that carries its gap to the
 * previous event and its time since the first. run walks the events on its own thread: it waits on
 * lock until resume sets running or a sound is playing, sleeps each clamped delay, switches the
 * mode and queues a matching point task. The pointer and clock overlays are static, so all
 * instances share them.
 */
package de.telnetec.comm;

import app.ui.SharedErrorLog;
import app.ui.SoundPlayer;

import de.telnetec.CindyApplet;
import de.telnetec.actions.CaptureAction;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.ClockDisplay;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.PointCreateTask;
import de.telnetec.ports.PointDragTask;
import de.telnetec.ports.PointMoveTask;
import de.telnetec.ports.PointRemoveTask;
import de.telnetec.ports.PointSelectTask;
import de.telnetec.ports.PointerCursor;
import de.telnetec.ports.ViewPort;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

public final class CaptureReplayer implements Runnable {

    private static final SharedErrorLog log = SharedErrorLog.getInstance();
    
    private Dispatcher app;
    private ViewPort port;
    /**
     * Filled by readCapture in file order and consumed by run; its elements are CinderellaEvent
     * records.
     */
    private Vector events = new Vector();
    /**
     * Bounds in ms for each replayed delay; run clamps every gap into [minDelay, maxDelay] unless
     * a sound is playing.
     */
    private int minDelay;
    private int maxDelay;
    /**
     * volatile because pause and resume write it from other threads while run reads it in its wait
     * loop.
     */
    private volatile boolean running = false;
    private boolean paused = false;
    /**
     * Set by a "sound" record and cleared by "soundstop". While it is true, run neither waits for
     * resume nor clamps delays, so events follow their recorded gaps.
     */
    private boolean soundPlaying;
    /**
     * Monitor shared by run's wait and the notify calls in pause and resume.
     */
    private final Object lock = new Object();
    
    /**
     * Static settings and overlays: readCapture creates pointerState and clock when these flags
     * allow it, and run moves and shows them.
     */
    private static boolean trackPointer = true;
    private static PointerCursor pointerState;
    private static ClockDisplay clock;
    private static boolean showClock = true;
    /**
     * The first captured "when" value; each event's time is measured from it.
     */
    private static long startTime;
    /**
     * Timestamp of the line being parsed, kept across iterations of readCapture.
     */
    private static long lastWhen;
    
	public CaptureReplayer(Dispatcher app, ViewPort viewPort, int minDelay, int maxDelay) {
	    this.app = app;
	    this.port = viewPort;
	    this.minDelay = 10;
	    this.maxDelay = 1500;
	}
	
	/**
	 * Sets running before notifying under lock, so a waiting run loop sees the new value when it
	 * rechecks.
	 */
	public void resume() {
	    running = true;
	    synchronized( lock ) { lock.notify(); }
	}
	
	public void pause() {
	    // Notifying wakes run, which finds running false and goes back to waiting.
	    running = false;
	    synchronized( lock ) {
	        lock.notify();
	    }
	}
	
	public void run() {
	    // run starts paused, so the first event waits for resume unless soundPlaying is set.
	    running = false;
	    Iterator iter = events.iterator();
	    
	    while (iter.hasNext()) {
            CinderellaEvent record = (CinderellaEvent)iter.next();

            // The outer loop guards against wakeups while still paused. The recheck inside the
            // lock keeps run from waiting after resume has already set running.
            while ( ! running && ! soundPlaying ) {
                try {
                    synchronized( lock ) {
                        if ( ! running && ! soundPlaying )
                            lock.wait(); 
                    }
                }
                catch( InterruptedException e ) {
                    
                }
            }
            
            // Clamping with the constructor's bounds of 10 and 1500: a 3 ms gap replays as 10 ms,
            // a 4000 ms gap as 1500 ms, and a 200 ms gap unchanged.
            long delta = record.delay;
            
            if ( ! soundPlaying ) {
                if ( delta < minDelay )
                    delta = minDelay;
            
                if ( delta > maxDelay )
                    delta = maxDelay;
            }
            
            // Sleeps toward an absolute deadline and sleeps again after an interrupt, so the full
            // delay always elapses.
            long target = System.currentTimeMillis() + delta; 
            while ( target > System.currentTimeMillis() ) {
                try{
                    long sleep = target - System.currentTimeMillis();
                    if ( sleep > 0 )
                        Thread.sleep( sleep );
                } catch( InterruptedException ie ) {
                    // just continue
                    
                }
                
            }
        
            String type = record.type;
            // Sound records only start playback or clear the flag; they skip the mode switch, the
            // overlays and the redraw below.
            if ( record.type.equals("sound") ) {
                SoundPlayer.play2( ((SoundEvent)record).getFileName() );
                soundPlaying = true;
                continue;
            } else if ( record.type.equals("soundstop") ) {
                soundPlaying = false;
                continue;
            }
            
            
            // An event whose mode ID the menu builder cannot resolve is dropped, and no redraw is
            // queued for it.
            BaseMode mode = app.menuBuilder.getMode( record.getModeID(), null );
            if ( mode == null ) {
                continue;
            }
            
            // Sets the primary mode only when it differs from the event's mode.
            if (
                ( app.primaryMode.getValue() != mode )) {
                app.primaryMode.setValue( mode );
            }

            
            // pointerState is created only in readCapture, so this step needs readCapture to have
            // run while trackPointer was true.
            if ( trackPointer && record instanceof PointerEvent ) {
                PointerEvent ev = (PointerEvent)record;
                pointerState.moveTo( ev.mouseEvent.getX(), ev.mouseEvent.getY() );
                port.addLayer( pointerState );
            }
            
            if ( showClock ) {
                // record.time is in ms since the first captured event; the clock shows hours,
                // minutes and seconds.
                long hours = record.time / (60 * 60 * 1000);
                // E.g. a time of 3,725,000 ms gives hours 1, minutes 62 - 60 = 2 and seconds 3725
                // - 62*60 = 5, shown as 1:02:05.
                long minutes = record.time / (60 * 1000) - (hours * 60);
                long seconds = record.time / 1000 - (record.time / (60 * 1000)) * 60;
                clock.setTime( hours, minutes, seconds );
                port.addLayer( clock );
            }
            
            
            BaseMode m = mode;
            // Each recorded pointer type maps to one point task queued on the shared display
            // updater. Any other type string queues no task but still triggers the redraw below.
            if ( record instanceof PointerEvent ) {
                PointerEvent ev = (PointerEvent)record;
                if ( ev.type.equals("pressed" ) ) {
                    Dispatcher.displayUpdater.enqueue( PointSelectTask.obtain(m, ev.mouseEvent, ev.point, port) );
                } else if ( ev.type.equals("released" ) ) {
                    Dispatcher.displayUpdater.enqueue( PointRemoveTask.obtain(m, ev.mouseEvent, ev.point, port) );
                } else if ( ev.type.equals("clicked" ) ) {
                    Dispatcher.displayUpdater.enqueue( PointCreateTask.obtain(m, ev.mouseEvent, ev.point, port) );
                } else if ( ev.type.equals("dragged" ) ) {
                    Dispatcher.displayUpdater.enqueue( PointMoveTask.obtain(m, ev.mouseEvent, ev.point, port) );
                } else if ( ev.type.equals("moved" ) ) {
                    Dispatcher.displayUpdater.enqueue( PointDragTask.obtain(m, ev.mouseEvent, ev.point, port) );
                }
            }
            
            Dispatcher.displayUpdater.enqueue(app);
        }
        
        // After the last event, the overlays are removed, the port is repainted and the Dispatcher
        // is queued once more.
        if ( pointerState != null ) {
            port.removeLayer( pointerState );
            port.repaint();
        }
        
        if ( showClock ) {
            port.removeLayer( clock );
            port.repaint();
        }
        
        
        Dispatcher.displayUpdater.enqueue( app );
	}
	
	
	/** Reads the port settings and the captured events. */
	public void readCapture( ViewPort p, BufferedReader input ) throws IOException {
	    
	    // A null reader returns at once and leaves events unchanged.
	    if ( input == null )
	        return;
	    
        String s;
        // Layout after the //CindyCapture header, which the caller has already read: a //Port
        // line, one settings line, a //Capture line, then one event line per record until //Script
        // or the end of input.
        if ( "//Port".equals( s = input.readLine() ) ) {


            // -----------------------------------------------------------------
            // Port
            
            s = input.readLine();
            if ( s == null )
                throw new IllegalArgumentException(
                    "no port definition found in input file. " + s );
            
            if ( ! ( p instanceof EuclideanPort ) )
                throw new IllegalArgumentException (
                    "can only work on Euclidean Ports, sorry" );
            
            EuclideanPort ep = (EuclideanPort)p;
            
            if ( trackPointer ) 
                pointerState = new PointerCursor();
            
            if ( showClock )
                clock = new ClockDisplay();

            // The settings line holds nine name=value fields separated by ';' in a fixed order:
            // width, height, mesh, axes, snap, scale, originx, originy, deltaFactor. A wrong name
            // throws from extractValue, and a missing field makes nextToken throw
            // NoSuchElementException.
            StringTokenizer tokenizer = new StringTokenizer( s, ";" );
            int width = parseInt( "width", tokenizer.nextToken() );
            int height = parseInt( "height", tokenizer.nextToken() );
            
            ep.mesh.setValue( parseBoolean( "mesh", tokenizer.nextToken() ) );
            ep.axes.setValue( parseBoolean( "axes", tokenizer.nextToken() ) );
            ep.snap.setValue( parseBoolean( "snap", tokenizer.nextToken() ) );

            
            ep.view.scale = parseDouble( "scale", tokenizer.nextToken() ) ;
            ep.view.origin.x = parseInt( "originx", tokenizer.nextToken() );
            ep.view.origin.y = parseInt( "originy", tokenizer.nextToken() );

            int deltaFactor = parseInt( "deltaFactor", tokenizer.nextToken() );
            
            // Zoom is applied after scale and origin are set, and the port is resized and
            // repainted only after that.
            ep.zoom( deltaFactor );
            
            ep.setPortSize( width, height );
            ep.repaint();
            
        } else {
            throw new IllegalArgumentException(
                "no port definition found in input file. " + s );
        }
        
        // -----------------------------------------------------------------
        // Capture
        
        if ( "//Capture".equals( s = input.readLine() ) ) {
        	
            s = input.readLine();

            // -1 marks that no event has been read yet; the first event gets delay 0 and fixes
            // startTime.
            long previousWhen = -1;
            while ( s != null && ! s.equals("//Script") ) {
            	
                CinderellaEvent record = null;

                StringTokenizer tok = new StringTokenizer( s, ";", false );

                
                String type = null;
                // The field layout depends on type. "sound" has filename and when, and "soundstop"
                // has only when. Any other type is a pointer event with mode, port, x, y,
                // clickcount, popuptrigger, modifiers, when, id and the six values xr to zi.
                if ( (type = extractValue( "type", tok.nextToken() )).equals("sound") ) {
                    String filename = extractValue( "filename", tok.nextToken() );
                    lastWhen = parseLong( "when", tok.nextToken() );
                    record = new SoundEvent( app, filename );
                } else if ( type.equals("soundstop") ) {
                    lastWhen = parseLong( "when", tok.nextToken() );
                    record = new SoundStopEvent( app );
                } else {

                    String mode = extractValue( "mode", tok.nextToken() );
                    
                    String v = extractValue( "port", tok.nextToken() );
                    
                    int x = parseInt( "x", tok.nextToken() );
     
                    int y = parseInt( "y", tok.nextToken() );

                    int clickcount = parseInt( "clickcount", tok.nextToken() );
                    
                    v = extractValue( "popuptrigger", tok.nextToken() );
                    boolean popuptrigger = false;
                    // Only the exact text "true" sets popuptrigger; any other text, including
                    // "TRUE", leaves it false.
                    if ( v.equals("true"))
                        popuptrigger = true;
                    
                    int modifiers = parseInt( "modifiers", tok.nextToken() );
                    
                    lastWhen = parseLong( "when", tok.nextToken() );

                    int id = parseInt( "id", tok.nextToken() );
                    
                    double xr = parseDouble( "xr", tok.nextToken() );

                    double xi = parseDouble( "xi", tok.nextToken() );

                    double yr = parseDouble( "yr", tok.nextToken() );

                    double yi = parseDouble( "yi", tok.nextToken() );

                    double zr = parseDouble( "zr", tok.nextToken() );

                    double zi = parseDouble( "zi", tok.nextToken() );
                    
                    
                    record = new PointerEvent( app, p, id, modifiers, x, y,
                            		            clickcount, popuptrigger, type,
                            		            	mode, xr, xi, yr, yi, zr, zi );
                    
                }
                

                long delta;
                // Example: when values 1000, 1040 and 1100 give delays 0, 40 and 60 and times 0,
                // 40 and 100.
                if ( previousWhen == -1 ) {
                    delta = 0;
                    startTime = lastWhen;
                    previousWhen = lastWhen;
                } else {
                    delta = lastWhen - previousWhen;
                    previousWhen = lastWhen;
                }
                
                record.setDelay( delta );
                record.setTime( lastWhen - startTime );
                events.add( record );
                s = input.readLine();
            }
        } else {
            throw new IllegalArgumentException(
                "no port definition found in input file. " + s );
        }
	}
	
    private static double parseDouble( String field, String s ) {
        // Each numeric helper checks the field name through extractValue before converting, and
        // malformed numbers throw NumberFormatException.
        return Double.valueOf( extractValue( field, s ) ).doubleValue();
    }

    private static long parseLong( String field, String s ) {
        return Long.valueOf( extractValue( field, s ) ).longValue();
    }
    
    private static int parseInt( String field, String s ) {
        return Integer.valueOf( extractValue( field, s ) ).intValue();
    }
    
    private static boolean parseBoolean( String field, String s ) {
        // Boolean.valueOf never throws: "true" in any letter case gives true, and everything else
        // gives false.
        return Boolean.valueOf( extractValue( field, s ) ).booleanValue();
    }
    
	private static String extractValue( String field, String s ) {
        // Splits at the first '=' and requires the left part to equal field exactly, e.g. "x=12"
        // with field x gives "12". A token without '=' makes indexOf return -1, and substring then
        // throws StringIndexOutOfBoundsException.
        int idx = s.indexOf( "=" );
        String fld = s.substring( 0, idx );
        if ( ! fld.equals( field ) )
            throw new IllegalArgumentException( "found " + s.substring( 0, idx ) + ", not " + field );
        return s.substring( idx+1, s.length() );
    }

    
    /** Opens a capture file, either plain or gzip-compressed. */
    public static BufferedReader openCapture( File f ) throws IOException {
        // Reads the first line as plain text. If it is not the //CindyCapture header, the file is
        // reopened through GZIPInputStream and checked again. The returned reader sits just after
        // the header, ready for readCapture; an empty file returns null and a wrong header throws.
        BufferedReader br = null;
        br = new BufferedReader(
                        new InputStreamReader( new FileInputStream(f) ) );
        String s = br.readLine();
        if ( s == null ) {
            br.close();
            return null;
        }
        
        if ( ! s.equals("//CindyCapture") ) {
            br.close();
            FileInputStream in = new FileInputStream(f);
            // If the GZIPInputStream constructor fails, e.g. because the file is not gzip data,
            // the raw stream is closed before the exception propagates.
            try {
                br = new BufferedReader(
                            new InputStreamReader(
                                    new GZIPInputStream( in ) ) );
            } catch ( IOException e ) {
                in.close();
                throw e;
            }
            s = br.readLine();
            if ( s == null ) {
                br.close();
                return null;
            }
            
            if ( ! s.equals("//CindyCapture") ) {
                br.close();
                throw new IllegalArgumentException( "wrong file format" );
            }
        }
        return br;
    }

    public void setMaxDelay( int maxDelay ) {
        // Changes only the upper clamp; run reads maxDelay for each event, so later delays use the
        // new value.
        this.maxDelay = maxDelay;
    }
   
	/**
	 * Uses the same plain-then-gzip header detection as openCapture, on a URL relative to the
	 * applet's code base, and opens the URL a second time for compressed data. I/O errors are
	 * printed, not thrown. When a reader results, this parses the capture, closes the reader,
	 * points SoundPlayer at the document base and starts playback.
	 */
	public void load( CindyApplet applet, String filename,
	                Dispatcher a, ViewPort p ) {
	    URL location = null;
	    try {
	        location = new URL( applet.getCodeBase(), filename );
	    } catch ( MalformedURLException e ) {
	        e.printStackTrace();
	        return;
	    }
	    BufferedReader br = null;
        String s = null;
	    try {
	         br = new BufferedReader(
	                    new InputStreamReader( location.openStream() ) );
	         s = br.readLine();
	         if ( s == null ) {
	             br.close();
	             br = null;
	         } else if ( ! s.equals("//CindyCapture") ) {
	             br.close();
	             br = new BufferedReader(
	                            new InputStreamReader(
	                                    new GZIPInputStream( location.openStream() ) ) );
	             s = br.readLine();
	             if ( s == null )
	                 br = null;
	             else if ( ! s.equals("//CindyCapture") )
	                 throw new IllegalArgumentException( "wrong file format" );
	         }
        } catch ( IOException e ) {
            e.printStackTrace();
        }
        
        if ( br != null ) {
            try {
                readCapture( p, br );
            } catch ( IOException e ) {
                e.printStackTrace();
            } finally {
                try {
                    br.close();
                } catch ( IOException e ) {
                    e.printStackTrace();
                }
            }
            
            SoundPlayer.setBaseUrl( applet.getDocumentBase() );
            // Turns the clock overlay off once any event is loaded; showClock is static, so this
            // affects every replayer in the JVM.
            if ( events.size() > 0 )
                showClock = false;
         

            // The one step in load that hands this replayer over for playback.
            CaptureAction.startPlayback( this, a.ports );
        }
	}
}
