/*
 * Replays a recorded capture of user input on a view. openCapture opens a plain or gzip-compressed
 * capture that starts with a "//CindyCapture" line. readEvents sets up the Euclidean view from the
 * port line and turns each capture line into a timed event. run, on its own thread, waits out each
 * event's delay, then plays sounds or posts mouse actions to the dispatcher's updater, drawing an
 * optional pointer marker and elapsed-time clock. The marker, the clock display and the timing
 * fields are static, so every replayer shares them, and configurePort must run before run uses the
 * marker.
 */
package app.replay;

import de.telnetec.CindyApplet;
import de.telnetec.actions.LoadCapture;
import de.telnetec.ports.EuclideanPort;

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

public class CaptureReplayer implements Runnable {

    private static final Log LOG = Log.forName("de.telnetec.comm.CaptureRunner");
    
    private de.telnetec.ports.Dispatcher engine;
    private de.telnetec.ports.ViewPort port;
    /**
     * Filled in file order by readEvents and consumed in that order by run.
     */
    private Vector events = new Vector();
    /**
     * Bounds in milliseconds for the wait before an event; run clamps recorded delays to them
     * unless a sound is playing.
     */
    private int minDelay;
    private int maxDelay;
    
    /**
     * True between a "sound" event and the next "soundstop"; while set, pause has no effect and
     * delays are used as recorded.
     */
    private boolean soundPlaying;
    private volatile boolean paused = false;
    private volatile boolean stopped = false;
    /**
     * Monitor for the pause handshake: run waits on it and resume notifies it.
     */
    private final Object lock = new Object();
    private static boolean trackPointer = true;
    private static de.telnetec.ports.PointerMarker pointerMarker;
    /**
     * Timestamp ("when") of the line readEvents parsed last.
     */
    private static long lastTime;
    private static de.telnetec.ports.ClockDisplay clockDisplay;
    private static boolean showClock = true;
    /**
     * Timestamp of the first event of the capture; elapsed times are measured from it.
     */
    private static long startTime;
    
    public CaptureReplayer(de.telnetec.ports.Dispatcher engine, de.telnetec.ports.ViewPort port, int minDelay, int maxDelay) {
        this.engine = engine;
        this.port = port;      
        this.minDelay = minDelay;
        this.maxDelay = maxDelay;
    }
    
    /**
     * Only sets the flag, without taking the lock; run sees it before its next event and then
     * blocks.
     */
    public void pause() {
        paused = true;
    }
    
    /**
     * Clears the flag under the lock before notifying, so the waiting thread's recheck finds it
     * false.
     */
    public void resume() {
        synchronized(lock) {
            paused = false;
            lock.notify();
        }
    }
    
    /**
     * Removes the marker and clock overlays after playback so they do not stay on the view.
     */
    private void paintOverlays() {
        if (pointerMarker != null) {
            port.removeOverlay(pointerMarker);
            port.repaint();
        }
        if (showClock) {
            port.removeOverlay(clockDisplay);
            port.repaint();
        }
    }
    
    
    /**
     * Playback starts paused, so nothing replays until resume() is called or a sound is playing.
     */
    public void run() {
        paused = true;
        de.telnetec.modes.Mode m;
        for (Iterator it = events.iterator(); it.hasNext();) {
            if (stopped)
                return;
            
            // The outer loop repeats the wait after an interrupt or a spurious wakeup; the inner
            // check under the lock avoids waiting after a notify that came before the lock was
            // taken.
            while (paused && !soundPlaying) {
                try {
                    synchronized(lock) {
                        if (paused && !soundPlaying)
                            lock.wait();
                    }
                } catch (InterruptedException ie) {

                }
            }

            // Checked again because stopped may have been set while the thread was paused.
            if (stopped)
                return;
            
            CaptureEvent event = (CaptureEvent)it.next();
            long sleep = event.delay;
            
            // sound events are not clamped to the delay limits
            if (!soundPlaying) {
                if (sleep < minDelay) {
                    sleep = minDelay;
                }
                if (sleep > maxDelay) {
                    sleep = maxDelay;
                }
            }            
            long wakeup = System.currentTimeMillis() + sleep;
            
            
            // sleep again if woken up early
            while (wakeup > System.currentTimeMillis()) {
                try {
                    // Recomputes the time left from the fixed wakeup, so an interrupted sleep only
                    // waits out the rest.
                    sleep = wakeup - System.currentTimeMillis();
                    if (LOG.isDebugEnabled())
                        LOG.debug("sleeping for "+sleep + " millis.");
                    
                    if (sleep > 0)
                        Thread.sleep(sleep);
                } catch (InterruptedException ie) {
                    LOG.warn(ie);
                }
            }
            
            LOG.debug(event.type);
            // Sound events only change soundPlaying and never reach the mode or the overlays.
            if (event.type.equals("sound")) {
                SoundPlayer.play(((SoundEvent)event).getSound());
                soundPlaying = true;
                continue;
            } else if (event.type.equals("soundstop")) {
                soundPlaying = false;
                continue;
            }
            
            // The mode is looked up by the name stored with the event; an unknown name skips only
            // this event.
            m = engine.modeFactory.getMode(event.getModeName(), null);
            if (m == null) {
                LOG.warn("could not get mode: "+event.getModeName()+"; continuing with next event.");
                continue;
            }
            
            // Switches the primary mode only when it differs, so the mode is not reset before
            // every event.
            if (engine.primaryMode.get() != m) {
                engine.primaryMode.set(m);
            }
            
            // pointerMarker is made in configurePort, which readEvents calls first.
            if (trackPointer && event instanceof MouseCaptureEvent) {
                MouseCaptureEvent tempEvent = (MouseCaptureEvent)event;
                pointerMarker.moveTo(
                    tempEvent.mouseEvent.getX(),
                    tempEvent.mouseEvent.getY());
                port.addOverlay(pointerMarker);
            }
            if (showClock) {
                // Splits elapsed milliseconds into hours, minutes and seconds: 3723000 gives 1, 62
                // - 60 = 2 and 3723 - 62 * 60 = 3.
                long time = event.elapsed / 3600000;
                long mins = event.elapsed / 60000 - time * 60;
                long secs = event.elapsed / 1000 - (event.elapsed / 60000) * 60;
                clockDisplay.setTime(time, mins, secs);
                port.addOverlay(clockDisplay);
            }
            m = (de.telnetec.modes.Mode)m;
            if (event instanceof MouseCaptureEvent) {
                MouseCaptureEvent e = (MouseCaptureEvent)event;
                // Each recorded mouse type maps to one action posted to the updater; a mouse event
                // with another type posts nothing, but the display is still refreshed.
                if (e.type.equals("pressed")) {
                    de.telnetec.ports.Dispatcher.updater.post(de.telnetec.ports.MousePressAction.create(m, e.mouseEvent, e.position, port));
                } else if (e.type.equals("released")) {                
                    de.telnetec.ports.Dispatcher.updater.post(de.telnetec.ports.PooledMouseAction.create(m, e.mouseEvent, e.position, port));
                } else if (e.type.equals("clicked")) {                
                    de.telnetec.ports.Dispatcher.updater.post(de.telnetec.ports.MouseClickAction.create(m, e.mouseEvent, e.position, port));
                } else if (e.type.equals("dragged")) {
                    de.telnetec.ports.Dispatcher.updater.post(de.telnetec.ports.MouseDragAction.create(m, e.mouseEvent, e.position, port));
                } else if (e.type.equals("moved")) {                
                    de.telnetec.ports.Dispatcher.updater.post(de.telnetec.ports.MouseMoveAction.create(m, e.mouseEvent, e.position, port));
                }
            }
           engine.refreshDisplay();
        }
        LOG.debug("replay done.");
        paintOverlays();
        engine.refreshDisplay();
    }
    
    /**
     * Expects the lines "//Port", a port line, "//Capture", then one event per line until
     * "//Script" or the end; a wrong header throws IllegalArgumentException. A null reader (an
     * empty capture) adds nothing.
     */
    public void readEvents(de.telnetec.ports.ViewPort p, BufferedReader input) throws IOException {
        if (input == null)
            return;
        String line = input.readLine();
        if (!"//Port".equals(line)) {
            throw new IllegalArgumentException("no port definition found in input file. "+line);
        }
        line = input.readLine();
        if (line == null) {
            throw new IllegalArgumentException("no port definition found in input file. "+line);
        }
        configurePort(line, p);
        
        line = input.readLine();
        if (!"//Capture".equals(line)) {
            throw new IllegalArgumentException("no port definition found in input file. "+line);
        }

        line = input.readLine(); 
        // -1 marks that no event has been read yet, so the first event gets delay and elapsed time
        // 0.
        long oldTime = -1;
        CaptureEvent temp;
        while (line != null && !line.equals("//Script")) {
            // Each field is a key=value token in a fixed order; a missing token makes nextToken
            // throw NoSuchElementException.
            StringTokenizer tok = new StringTokenizer(line, ";", false);
            String rawtype = parseValue("type", tok.nextToken());
            long stamp = 0;
            
            if (rawtype.equals("sound")) {
                String filename = parseValue("filename", tok.nextToken());
                lastTime = parseLong("when", tok.nextToken());
                temp = new SoundEvent(engine, filename);
            } else if (rawtype.equals("soundstop")) {
                lastTime = parseLong("when", tok.nextToken());
                temp = new SoundStopEvent(engine);
            } else {
                String mode   = parseValue("mode", tok.nextToken());
                // The port field is read only to check its key; the port passed in is used.
                parseValue("port", tok.nextToken());
                int x         = parseInt("x", tok.nextToken());
                int y         = parseInt("y", tok.nextToken());
                int clickCount  = parseInt("clickcount", tok.nextToken());
                boolean popupTrigger = false;
                // Only the exact text "true" sets the flag.
                String modifiers = parseValue("popuptrigger", tok.nextToken());
                if (modifiers.equals("true")) popupTrigger = true;
                int finalmods = parseInt("modifiers", tok.nextToken());
                lastTime = parseLong("when", tok.nextToken());
                int id        = parseInt("id", tok.nextToken());
                double xr     = parseDouble("xr", tok.nextToken());
                double xi     = parseDouble("xi", tok.nextToken());
                double yr     = parseDouble("yr", tok.nextToken());
                double yi     = parseDouble("yi", tok.nextToken());
                double zr     = parseDouble("zr", tok.nextToken());
                double zi     = parseDouble("zi", tok.nextToken());

                temp = new MouseCaptureEvent(
                    engine, p, id, finalmods, x, y, clickCount, popupTrigger, rawtype, mode, xr, xi, yr, yi, zr, zi);
            }
            if (oldTime == -1) {
                startTime = lastTime;
                temp.setDelay(0);
                temp.setElapsed(0);
                oldTime = lastTime;
            } else {
                // Example: whens 1000, 1250 and 1900 give delays 0, 250 and 650 and elapsed times
                // 0, 250 and 900.
                temp.setDelay( lastTime - oldTime);
                temp.setElapsed(lastTime-startTime);
                oldTime = lastTime;
            }
            events.add(temp);
            line = input.readLine();
        }
    }
    
    /**
     * Applies the recorded view settings (size, mesh, axes, snap, scale, origin, delta factor) to
     * a Euclidean view; any other view is rejected.
     */
    private static void configurePort(String line, de.telnetec.ports.ViewPort p) {
        if (!(p instanceof EuclideanPort)) {
            throw new IllegalArgumentException("can only work on Euclidean Ports, sorry");
        }
        EuclideanPort ep = (EuclideanPort) p;
        // New overlay objects replace the static ones for every capture read.
        if (trackPointer)
            pointerMarker = new de.telnetec.ports.PointerMarker();
        if (showClock)
            clockDisplay = new de.telnetec.ports.ClockDisplay();
        StringTokenizer tok = new StringTokenizer(line, ";");
        int width  = parseInt("width", tok.nextToken());
        int height = parseInt("height", tok.nextToken());
        ep.meshToggle.set(parseBoolean("mesh", tok.nextToken()));
        ep.axesToggle.set(parseBoolean("axes", tok.nextToken()));
        ep.snapToggle.set(parseBoolean("snap", tok.nextToken()));
        ep.view.scale = parseDouble("scale", tok.nextToken());
        ep.view.origin.x = parseInt("originx", tok.nextToken());
        ep.view.origin.y = parseInt("originy", tok.nextToken());
        ep.setDeltaFactor(parseInt("deltaFactor", tok.nextToken())); 
        
        // Resizes only after scale and origin are set, then repaints with the new settings.
        ep.resizeTo(width, height);
        ep.repaint();
    }
    
    
    private static double parseDouble(String key, String value) {
        return Double.valueOf(parseValue(key, value)).doubleValue();
    }
    
    private static long parseLong(String key, String value) {
        return Long.valueOf(parseValue(key, value)).longValue();
    }
    private static int parseInt(String key, String value) {
        return Integer.valueOf(parseValue(key, value)).intValue();
    }
    
    private static boolean parseBoolean(String key, String value) {
        return Boolean.valueOf(parseValue(key, value)).booleanValue();
    }
    
    /**
     * Returns the text after the first "=" if the text before it equals the key; a token without
     * "=" makes substring(0, -1) throw StringIndexOutOfBoundsException.
     */
    private static String parseValue(String key, String value) {
        int pos = value.indexOf("=");
        if (value.substring(0, pos).equals(key)) {
            return value.substring(pos+1, value.length());
        }
        throw new IllegalArgumentException("found "+value.substring(0, pos)+", not "+key);
    }

    /**
     * Returns a reader positioned just after the header line, or null for an empty file, closing
     * the stream in both cases where nothing is returned.
     */
    public static BufferedReader openCapture(File file) throws IOException {
        BufferedReader input = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
        String line = input.readLine();
        if (line == null) {
            input.close();
            return null; // empty file
        }
        // A file without the plain header is reopened from the start and read as gzip data.
        if (!line.equals("//CindyCapture")) {
            input.close();
            FileInputStream zin = new FileInputStream(file);
            try {
                input = new BufferedReader(new InputStreamReader(new GZIPInputStream(zin)));
            } catch (IOException e) {
                zin.close();
                throw e;
            }
            line = input.readLine();
            if (line == null) {
                input.close();
                return null; // empty file
            }
            if (!line.equals("//CindyCapture")) {
                input.close();
                throw new IllegalArgumentException("wrong file format");
            }
        }
        return input;

    }

    /**
     * Same format check as the File version, reading the URL twice when the data is
     * gzip-compressed.
     */
    public static BufferedReader openCapture(URL url) throws IOException {
        BufferedReader input = new BufferedReader(new InputStreamReader(url.openStream()));
        String line = input.readLine();
        if (line == null)
            return null; // empty file
        if (!line.equals("//CindyCapture")) {
            input.close();
            input = new BufferedReader(new InputStreamReader(new GZIPInputStream(url.openStream())));
            line = input.readLine();
            if (line == null)
                return null; // empty file
            if (!line.equals("//CindyCapture")) {
                throw new IllegalArgumentException("wrong file format");
            }
        }
        return input;
    }
    
    public void setMaxDelay(int delay) {
        this.maxDelay = delay;
    }

    public void hideClock(boolean hide) {
        showClock = !hide;    
    }

    /**
     * Resolves the capture path against the applet's code base; errors are printed and end the
     * call without playback.
     */
    public void playFrom(CindyApplet applet, String url,
            de.telnetec.ports.Dispatcher p, 
            de.telnetec.ports.ViewPort pp) {
        URL in = null;
        try {
            in = new URL(applet.getCodeBase(), url);
        } catch (MalformedURLException ms) {
            ms.printStackTrace();
            return;
        }
        BufferedReader reader = null;
        try {
            reader = CaptureReplayer.openCapture(in);
        } catch (IOException io) {
            io.printStackTrace();
        }
        if (reader != null) {
            try {
                readEvents(pp, reader);
            } catch (IOException io) {
                io.printStackTrace();
            } finally {
                // The reader is closed whether or not parsing succeeded.
                try {
                    reader.close();
                } catch (IOException io) {
                    io.printStackTrace();
                }
            }
            
            // Sound file names in the capture are resolved against the page that holds the applet.
            URL soundBase = applet.getDocumentBase();
            SoundPlayer.setBase(soundBase);
            
            if (events.size() > 0)
                hideClock(false);
            
            // Playback is handed over here; run starts paused and waits for resume.
            LoadCapture.startPlayback(this, p.portManager);
        }        
    }
}
