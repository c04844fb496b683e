/*
 * Plays sound files by name, resolving each name against a static base URL when one is set and
 * treating it as a local file path otherwise.
 */
package app.ui;

import java.applet.Applet;
import java.applet.AudioClip;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public final class SoundPlayer
{
    private static SharedErrorLog log = SharedErrorLog.getInstance();
    private static URL baseUrl = null;

    public static void setBaseUrl(URL url)
    {
      baseUrl = url;
    }

    /**
     * Plays the sound file, resolved against the base URL if one has been set.
     */    
    public static void play2(String s)
    {
        URL urlForSound = null;
        try
        {
            // Without a base, the name is a file path relative to the working directory; with one,
            // it is resolved as a relative reference, so a base ending in sounds/ and the name
            // beep.au point to sounds/beep.au under that base.
            if (baseUrl == null) {
              urlForSound = new File(s).toURL();            
            } else {
              urlForSound = new URL(baseUrl, s);              
            }
            System.out.println("url = "+urlForSound);
        }
        catch (MalformedURLException murl)
        {
            // A malformed URL is logged with its trace, and nothing is played.
            log.logErrorWithTrace("could not get clip", murl);
            return;
        }
        
        AudioClip myClip = Applet.newAudioClip(urlForSound);
        myClip.play();
    }
}
