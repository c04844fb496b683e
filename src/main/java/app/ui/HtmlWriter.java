/*
 * Writes HTML-style markup through a PrintWriter, printing tag names, ids, comments and content
 * exactly as given. Opening helpers leave the line open and closing helpers end it, so callers
 * pair openTag or beginElement with closeTag or endElement.
 */
package app.ui;

import java.io.OutputStream;
import java.io.PrintWriter;

public final class HtmlWriter extends PrintWriter {
    public HtmlWriter(OutputStream stream) {
        super(stream);
    }


    /**
     * Ends the line after the closing tag, so each closed element finishes a line.
     */
    public final void closeTag(String tag) {
        print("</");
        print(tag);
        println(">");
    }
    
    public final void openTag(String tag)
    {
        print("<");
        print(tag);
        print(">");        
    }

    public final void writeComment(String cm)
    {
        print("<!--");
        print(cm);        
        println("-->");        
    }
    
    /**
     * For example, openIdTag("div", "a") prints <div id="a"> and leaves the line open.
     */
    public final void openIdTag(String tag, String id)
    {
        print("<");
        print(tag);
        print(" id=\"");
        print(id);
        print("\">");
    }
    
    public final void openTagLine(String tag)
    {
        openTag(tag);
        println();
    }

    
    /**
     * Writes a whole element on one line; the out flag only adds an out="true" attribute, so
     * writeElement("b", "x", true) prints <b out="true">x</b> followed by a line break.
     */
    public final void writeElement(String tag, String content, boolean out)
    {
        print("<");
        print(tag);
        if (out)
            print(" out=\"true\">");
        else
            print(">");
        write(content);
        closeTag(tag);
    }    

    /** Opens the element tag with its id and ends the line; endElement closes it. */
    public final void beginElement(String tag, String id)
    {
        openIdTag(tag, id);
        println();
    }

    public final void endElement(String tag)
    {
        closeTag(tag);
    }

    /** the same as writeComment */
    public final void comment(String cm)
    {
        writeComment(cm);
    }
}
