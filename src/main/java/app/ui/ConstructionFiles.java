package app.ui;

import java.awt.FileDialog;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringBufferInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import de.telnetec.Application;
import de.telnetec.Version;
import de.telnetec.ports.Dispatcher;

/**
 * Class which provides static utility methods for loading, saving and
 * dealing with construction files
 */
public final class ConstructionFiles
{
    private static final SharedErrorLog log = SharedErrorLog.getInstance();
    private static final SharedErrorLog debugLog = SharedErrorLog.getInstance();
    private static String defaultDir = Preferences.getString("cinderella.defaultDir");
    private static String defaultFileName = Messages.getString("defaultFileName");
    private static long startTime = System.currentTimeMillis();
    private static long maxAge = 15*60*1000+900;
    /** if dontask=true then we ask nothing and return 1 immediately */
    public static int confirmSave(String prefix, Dispatcher ports, ApplicationWindowRef myContext)
    {
        if (Preferences.getBoolean("cinderella.dontask")) return 1;

        // don't try to save if the construction is not yet ready
        if (!ports.isChanged()) return 1;
        int result = Dialogs.askChoice(
            prefix+"SaveBeforeTitle",
            prefix+"SaveBeforeMsg",
            prefix+"DontSave", // never mind
            prefix+"Cancel",  // cancel
            prefix+"Save", // save
            2,
            myContext);
        switch (result)
        {
            case 0: System.out.println("SAVE");
                File f = null;
                if (ports.fileName != null && ports.fileDirectory != null)
                {
                    f = new File(ports.fileDirectory, ports.fileName);
                }

                if (f != null && f.exists())
                {
                    save(ports, f);
                }
                else
                {
                    Runnable task = new SaveTask(ports);
                    LayoutHelper.runOnAwtAndWait(task);
                }
                if (ports.isChanged())
                    return 0; // cancel the operations, since we have not been ready until now...
                else
                    return 1; // no operation was canceled
            case 1: System.out.println("NO SAVE"); return 1;
            case 2: System.out.println("CANCEL");return 0;
        }

        return 1;
    }
    public static File chooseLoadFile(String ext)
    {
        String cdyExt = ext;
        String i2gExt = ext;

        FileDialog fc = new FileDialog(ImageCache.getMainFrame(),
            Messages.getString("loadDialogTitle"+cdyExt), FileDialog.LOAD);
        fc.setFile("*"+cdyExt);
        fc.setDirectory(defaultDir);
        fc.pack();
        Application.showDialog(fc);
        if (fc.getFile()==null) return null;

        File selected = new File(fc.getDirectory(), fc.getFile());
        File res = selected;
        if (res.exists()) return res;
        String newFile = fc.getFile()+cdyExt;
        res = new File(fc.getDirectory(), newFile);
        if (res.exists()) return res;
        newFile = fc.getFile()+i2gExt;
        res = new File(fc.getDirectory(), newFile);
        if (res.exists()) return res;

        reportError("load", new FileNotFoundException(), selected);
        return null;
    }

    public static File chooseSaveFile(Dispatcher ports)
    {
        String cdyExt = ".cdy";
        String i2gExt = ".i2g";

        if (ports.fileName == null || ports.fileName.equals(""))
        {
            ports.fileName = defaultFileName;
        }

        String name = ports.fileName;
        int lastpoint = name.lastIndexOf(".");
        if (lastpoint!=-1)
        {
            name = name.substring(0,lastpoint);
        }
        name = name+cdyExt;
        FileDialog fc = new FileDialog(ImageCache.getMainFrame(),
            Messages.getString("saveDialogTitle"+cdyExt), FileDialog.SAVE);
        fc.setFile(name);
        fc.setDirectory(defaultDir);
        fc.pack();
        Application.showDialog(fc);
        File res;
        if (fc.getFile()==null || fc.getFile().equals(""))
             res=null;
        else
        {
            String out = fc.getFile();
            // append .cdy unless the name already ends with .cdy or .i2g
            if (!out.endsWith(cdyExt) && !out.endsWith(i2gExt))
                out=out+cdyExt;
            res = new File(fc.getDirectory(), out);
        }

        if (cdyExt.equalsIgnoreCase(".cdy") || cdyExt.equalsIgnoreCase(".i2g") )
            ports.setFile(res);

        return res;
    }
    public static int loadDefault(Dispatcher ports, Object url)
    {
        return loadConstruction(ports, url, true, new Hashtable());
    }

    /**
     * Load a Construction.
     * @param modifyGlobalState If this argument is true the your sure this is a real load.
     *     If it is false the construction is said to be included in another construction
     *     and should not overwrite settings.
     * @param localVariableMap a table of already used names to prevent double names
     */
    public static int loadConstruction(Dispatcher ports, Object url, boolean modifyGlobalState, Hashtable localVariableMap)
    {
        if (((url instanceof File) ? ((File)url).getName() :
            (url instanceof StringBuffer) ? "INTERNAL.cdy" :
            (url instanceof String) ? "INTERNAL.cdy" :
            url.toString()).endsWith("cns"))
        {
            new ScriptLoader().load( url, ports );
            return 1;
        }

        InputStream input = null;
        BufferedReader reader = null;
        boolean compressed = true;
        boolean zipfile = false;
        String firstline = "";
        boolean i2g = false;
        boolean cdy = false;
        String version="1.0", build="0";
        boolean utf8 = false;
        int index = 0;
        int status = 1;

        try
        {
            input = openStream(url);

        }
        catch (IOException ioe)
        {
            return reportError("load", ioe, url);
        }
        // read the first line to check if the format is compressed
        // (and what version of Cindy it was)
        while (true)
        {
            try {
                closeQuietly(input);
                input = openStream(url);
                reader = new BufferedReader(new InputStreamReader(
                    new BufferedInputStream(input)));
                firstline = reader.readLine()+" ";
                compressed=false;
            }
            catch (Exception e) {} // not readable as plain text
            if (firstline.startsWith("//Cindy-")) break;

            try {
                closeQuietly(input);
                input = openStream(url);

                reader = new BufferedReader(new InputStreamReader(
                    new GZIPInputStream(
                    input)));
                firstline = reader.readLine()+" ";
                compressed=true;
            }
            catch (Exception e) {} // not gzip compressed

            if (firstline.startsWith("//Cindy-")) break;

            try {
                // see if we find any i2g entries in the zip file
                ZipEntry entry;

                closeQuietly(input);
                input = openStream(url);
                ZipInputStream zipstream = new ZipInputStream(input);
                entry = null;
                while (!i2g && (entry=zipstream.getNextEntry())!=null)
                {
                    if (isIntergeoEntry(entry))
                    {
                        compressed=false;
                        zipfile = true;
                        i2g = true;
                    }
                }
                // see if we find any cdy entries in the zip file
                entry = null;
                closeQuietly(input);
                input = openStream(url);
                zipstream = new ZipInputStream(input);
                while (!cdy && (entry=zipstream.getNextEntry())!=null)
                {
                    if (isCdyEntry(entry))
                    {
                        compressed=false;
                        zipfile = true;
                        cdy = true;
                    }
                }
                if (zipfile)
                {
                    reader = new BufferedReader(new InputStreamReader(zipstream));
                    firstline = reader.readLine()+" ";
                    if (firstline.startsWith("//Cindy-"))
                        break;
                }
            }
            catch (Exception e) {} // not a zip archive

            break;
        }

        // check version and encoding

        if ((index = firstline.indexOf(' ')) >= 0 && firstline.startsWith("//"))
        {
            version = firstline.substring("//Cindy-".length(), index);
            int index2 = firstline.indexOf(' ', index+8);
            if (index2 >0)
            {
                //found new style version identifier
                build = firstline.substring(index+7, index2);
            }
            else
                build = "1";
            if (!version.equals("1.0")) utf8 = true;
        }
        try{ input.close(); } catch (IOException e){Dialogs.reportException(e, false, ports);}

        try
        {
            input = openStream(url);

            // initialize input stream so that it is ready to be read
            if(zipfile)
            {
                ZipInputStream zipstream = new ZipInputStream(input);
                input = zipstream;
                ZipEntry entry = zipstream.getNextEntry();
                if (cdy)
                {
                    while (entry!=null && !isCdyEntry(entry))
                    {
                        entry = zipstream.getNextEntry();
                    }
                }
                else
                {
                    while (entry!=null && !isIntergeoEntry(entry))
                    {
                        entry = zipstream.getNextEntry();
                    }
                }
            }
            InputStream decoded;
            if (compressed)
                decoded = new GZIPInputStream(input);
            else
                decoded = new BufferedInputStream(input);

            if (utf8)
                reader = new BufferedReader(new InputStreamReader(decoded, "UTF-8"));
            else
                reader = new BufferedReader(new InputStreamReader(decoded));

        }
        catch (IOException ioe)
        {
            return reportError("load", ioe, url);
        }
        catch (Exception ioe)
        {
            Dialogs.reportException(ioe, false, ports);
            return 3;
        }
        if (modifyGlobalState)
        {
            ports.reload();
        }
        // if we have a zipfile read the archive before we start parsing stuff
        if (zipfile)
        {
            try
            {
                ZipInputStream zipstream = new ZipInputStream(openStream(url));
                ports.readMedia(zipstream);
                zipstream.close();
            }
            catch (IOException ioe)
            {
                reportError("load", ioe, url);
            }
        }

        if (!zipfile || cdy )
        {
            // init the lexical analyzer and instantiate the parser
            Tokenizer lexer = new Tokenizer(reader);
            Parser parser = new Parser(lexer);
            try
            {
                parser.version = version;
                parser.port = ports;
                parser.nameTable = localVariableMap;
                if (url instanceof File)
                {
                    ports.setFile((File)url);
                    defaultDir = ((File)url).getParent();
                }
                if (url instanceof URL)
                {
                    ports.setFile(null);
                    ports.fileName = url.toString();
                }

                // an included construction must not update the global state
                if (!modifyGlobalState)
                    parser.updateOnEnd = false;
                parser.parseScript();
                ports.setCompatibility(version, build);
            }
            catch (antlr.ANTLRException ex)
            {
                ex.printStackTrace(System.err);
                reportError("Parse", ex, url);
            }
        }
        else
        {
            try
            {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                // loaded files must not pull in external entities
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                SAXParser parser = factory.newSAXParser();
                parser.parse(input, new de.telnetec.geometry.ConstructionXmlHandler(ports));
            }
            catch (org.xml.sax.SAXParseException e)
            {
                status = reportError("Parse", e, url);
            }
            catch (Exception e)
            {
                System.out.println(e);
            }
        }
        closeQuietly(reader);
        ports.construction.updateLoci();
        if(!Preferences.isSandboxed())
        	ports.getScriptEngine().start();
        ports.construction.updateAll();
        if (modifyGlobalState)
        {
            ports.construction.modified = false;
            ports.history.clear();
        }

        System.out.println("file read from "+ports.fileDirectory+"/"+ports.fileName);
        if (modifyGlobalState)
        {
            ports.ports.setTitle(ports.fileName);
        }

        Dispatcher.displayUpdater.update(ports);

        return status;
    }

    private static boolean isIntergeoEntry(ZipEntry entry)
    {
        if (entry!=null
            && entry.getName().equals("construction/intergeo.xml") )
            return true;
        return false;
    }

    private static boolean isCdyEntry(ZipEntry entry)
    {
        if (entry==null)
            return false;
        String name = entry.getName();
        if (name.equals("construction.cdy")
            ||
            name.equals("private/de.telnetec/construction.cdy")

            )
            return true;
        return false;
    }

    private static void closeQuietly(Closeable c)
    {
        if (c == null) return;
        try { c.close(); } catch (IOException e) {}
    }

    public static InputStream openStream(Object url)
        throws IOException
    {
        if (url instanceof File)
            return new FileInputStream((File)url);

        if (url instanceof URL)
        {
            return new ByteArrayInputStream(readBytes((URL)url));
        }

        if (url instanceof String)
            return new StringBufferInputStream((String)url);

        throw new FileNotFoundException("Could not create Stream for "+url);

    }

    /** expand macros like $FILE by some string */
    private static String expandFileMacros(String s, String fs, File fname)
    {
        String message = Messages.getString(s);
        if (message.equals(s))
            message = Messages.getString(fs);
        // The delimiters for string parts are typical delimiters for natural language
        // like: .,:;"[({})]-+?!
        StringTokenizer st = new StringTokenizer(message, " .,!?()[]\"{}:;-+", true);
        StringBuffer newmessage = new StringBuffer(message.length()+20);

        String token;
        while (st.hasMoreTokens())
        {
            token = st.nextToken();
            if (token.equals("$FILE"))
                token = fname.getName();
            else
                if (token.equals("$FILEABS"))
                    token = fname.getAbsolutePath();
            newmessage.append(token);
        }

        message = newmessage.toString();
        return message;
    }
    /** expand macros like $URL by some string*/
    public static String expandUrlMacros(String s, URL url)
    {
        String message = Messages.getString(s);
        // The delimiters for string parts are typical delimiters for natural language
        // like: .,:;"[({})]-+?!
        StringTokenizer st = new StringTokenizer(message, " .,!?()[]\"{}:;-+", true);
        StringBuffer newmessage = new StringBuffer(message.length()+20);

        String token;
        while (st.hasMoreTokens())
        {
            token = st.nextToken();
            if (token.equals("$URL"))
                token = url.toExternalForm();
            newmessage.append(token);
        }

        message = newmessage.toString();
        return message;
    }

    /**
     * Saves a Construction in a file
     */
    public static int save(Dispatcher ports, File datei)
    {
        de.telnetec.geometry.Construction construction= ports.construction;

        ports.setFile(datei);
        FileOutputStream fileOut = null;
        try
        {
            fileOut = new FileOutputStream(datei);
            ZipOutputStream zipOut = new ZipOutputStream(fileOut);
            zipOut.setComment("Construction created with Cinderella (http://geometry-software.example)\n"+ports.getLicenseText());
            // write the cdy file, the intergeo xml, the certificate and the system files
            // into one zip archive
            ZipEntry main = new ZipEntry("private/de.telnetec/construction.cdy");
            main.setMethod(ZipEntry.DEFLATED);
            zipOut.putNextEntry(main);

            OutputStreamWriter oos = new OutputStreamWriter(zipOut,"UTF-8");

            PrintWriter out = new PrintWriter(new BufferedWriter(oos));
            ScriptWriter cdyWriter = new ScriptWriter(out);
            out.println("//Cindy-"+Version.version);
            out.println("//Created on: "+DateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis())));
            out.println("//For: "+ System.getProperty("user.name"));
            out.println("//DO NOT EDIT --- MACHINE GENERATED CODE");
            construction.writeSimple(out, false, cdyWriter);
            if (ports.getSelectionModel()!=null)
            {
                out.println("//");
                out.println("//Exercise Information");
                ports.getSelectionModel().writeExercise(out);
            }
            if (ports.animationManager!=null) ports.animationManager.write(out, null);
            if (ports.hardware!=null) ports.hardware.write(out);
            ports.animationState.write(out);
            out.println("//Start Scripts");
            ports.saveState(out);
            out.println("//End Scripts");
            out.println("//Start portinfo");
            ports.saveSettings(out);
            out.println("//End portinfo");

            out.flush();
            zipOut.closeEntry();

            // write intergeo xml version
            ZipEntry xmlentry = new ZipEntry("construction/intergeo.xml");
            xmlentry.setMethod(ZipEntry.DEFLATED);
            zipOut.putNextEntry(xmlentry);
            HtmlWriter xmlout = new HtmlWriter(zipOut);
            ports.writeI2G(xmlout);
            xmlout.flush();
            zipOut.closeEntry();

            // write the certificate for the checksum of the cdy entry
            ZipEntry certificate = new ZipEntry("private/de.telnetec/certificate.bin");
            certificate.setMethod(ZipEntry.DEFLATED);
            zipOut.putNextEntry(certificate);
            PrintWriter certout = new PrintWriter(zipOut,true);
            String checksum = Long.toHexString(main.getCrc());
            License.signLicenseKey(checksum, certout);
            zipOut.closeEntry();

            // write system files
            ports.writeMedia(zipOut);
            zipOut.close();
            ((de.telnetec.ports.FileHistory) null).add(datei);
            ((de.telnetec.ports.FileHistory) null).save();
            Application.getInstance().refreshRecentFiles();
            ports.ports.setTitle(ports.fileName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            closeQuietly(fileOut);
            return reportError("save", e, datei);
        }
        construction.modified = false;
        if (!Preferences.getBoolean("cinderella.quiet"))
            Dialogs.showMessage(expandFileMacros("savesuccessTitle","",datei),
                expandFileMacros("savesuccessMsg","",datei), null, 1);

        defaultDir = datei.getParent();
        return 1;
    }

    private static int reportError(String action, Exception ex, Object url)
    {
        String prefix = action+"."+ex.getClass().getName();
        if (url instanceof File)
            Dialogs.showMessage(expandFileMacros(prefix+"Title", action+"Title",(File)url),
                expandFileMacros(prefix+"Msg",action+"Msg",(File)url), null, 0);
        log.error(action, ex);
        return 3;
    }
    /** Wraps s in double quotes, escaping contained double quotes and backslashes */
    public static String quote(String s)
    {
        if (s==null) return "\"\"";

        StringBuffer b = new StringBuffer(s.length()+10);
        StringTokenizer tokens = new StringTokenizer(s, "\"\\", true);
        String token;
        b.append("\"");
        while (tokens.hasMoreTokens())
        {
            token = tokens.nextToken();
            if (token.equals("\""))
            {
                 b.append("\\\"");
            }
            else if (token.equals("\\"))
            {
                 b.append("\\\\");
            }
            else
                b.append(token);
        }
        b.append("\"");
        return b.toString();
    }
    public static String unescape(String s)
    {
        if (s==null) return "";
        return s.replace("\\\\","\\");
    }
    /*
     Replaces all occurrences of substr1 in mainstr by substr2.
    */

   public static String replace(String mainstr, String substr1, String substr2)
   {
      int index = 0;
      while ((index = mainstr.indexOf(substr1,index)) != -1)
      {
         String str = mainstr;
         mainstr = str.substring(0,index)+
                   substr2+
                   str.substring(index+substr1.length());
         index += substr2.length();
      }
      return mainstr;
   }
   /* Removes a pair of quotes from around s, if it has any. The internal quotes
   are unescaped (\" is replaced, for example, by "). The initial and final
   quotes are removed if they match.
   */
   public static String unquote(String s)
   {
      String newstr = s;
      if (s.startsWith("\"") && newstr.endsWith("\""))
      {
         newstr = replace(replace(newstr.substring(1,newstr.length()-1),
                                      "\\\\","\\"),
                              "\\\"","\"");
      }
      return newstr;
   }
   public static void init()
   {
   }
   /**
    * fetches a file from a web server
    */
   public static byte[] fetchBytes(String fileName) throws IOException
   {
        URL url = new URL(fileName);
        return readBytes(url);
   }
   /**
    * Loads an URL and returns the bytes contained.
    */
   public static byte[] readBytes(URL url) throws IOException
   {
        URLConnection connection = url.openConnection();
        int length = connection.getContentLength();
        if (length < 0)
            throw new java.io.IOException("File or server not found");
        // the buffer grows with the data actually received, up to the announced length
        byte[] bytes = new byte[Math.min(length, 8192)];
        InputStream is = url.openStream();
        if (is==null)
            throw new java.io.IOException("Cannot get connection");
        BufferedInputStream bis = new BufferedInputStream( is );
        int bytesread = 0;
        int timeout = 0;

        while (bytesread < length)
        {
            if (bytesread == bytes.length)
            {
                byte[] larger = new byte[(int)Math.min((long)bytes.length*2, (long)length)];
                System.arraycopy(bytes, 0, larger, 0, bytesread);
                bytes = larger;
            }
            int read = bis.read(bytes, bytesread, bytes.length-bytesread);
            if (read < 0)
            {
                System.err.println("Connection seems to be closed by server");
                System.err.println("bytesread = "+bytesread);
                System.err.println("length = "+length);
                bis.close();
                byte[] received = new byte[bytesread];
                System.arraycopy(bytes, 0, received, 0, bytesread);
                return received;
            }
            else if (timeout > length/100) // number of retries
                throw new java.io.IOException("Connection timed out");
            else if (read == 0)
                timeout++;
            bytesread += read;
        }
        bis.close();
        return bytes;
   }

    /**
     * Releases what a closed window held: its view leaves the dispatcher and the window leaves the
     * application. For the last view of a construction (lastView) the dispatcher is disposed too,
     * and the program ends when no construction is left.
     */
    public static void closeAndClear(final ApplicationWindowRef context, final boolean lastView)
    {
        // the views are drawn on the job thread, so they leave the construction there
        LayoutHelper.invokeAndWait(new Task() {
            public void execute() {
                Dispatcher dispatcher = context.getDispatcher();
                if (dispatcher.ports != null)
                    dispatcher.removePort(context.getViewPort());
                if (lastView)
                    dispatcher.dispose();
            }

            public void finish() {
            }
        });
        Application.getInstance().removeWindow(context);
        if (lastView && Dispatcher.noInstances())
            Application.getInstance().exit();
    }
}
