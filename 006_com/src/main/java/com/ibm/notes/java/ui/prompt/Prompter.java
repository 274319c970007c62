package com.ibm.notes.java.ui.prompt;

import com.ibm.notes.java.ui.internal.Activator;
import com.ibm.workplace.notes.ipc.xml.exporter.XMLExporter;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class implements a service to the static Prompt class
 * <p>
 * The prompt request is built as an XML document and sent through the Notes
 * service. The response XML document is parsed into the result object.
 * </p>
 */
class Prompter {

    /**
     * Single shared instance, created on first use in getInstance.
     */
    private static Prompter instance = null;

    /**
     * Get the Singleton instance of the Prompter.
     * @return The Prompter instance
     */
    protected static Prompter getInstance() {
        if (instance == null) {
            instance = new Prompter();
        }
        return instance;
    }

    /**
     * Empty constructor for Prompter Singleton construction.
     */
    private Prompter()
    {
    }

    /**
     * Result kinds, set from the type attribute of the response's prompt element.
     */
    private static final int TYPE_STR = 0;

    private static final int TYPE_NUM = 1;

    private static final int TYPE_LST = 2;

    /**
     * The Prompt method that sends the request to the Notes service and
     * parses the response.
     * 
     * <p>
     * 
     * @param ptype
     *            The type of Prompt to display See values inside
     *            <code>Prompt</code> class.
     * @param ptitle
     *            The title to be used in the dialog box, may be null.
     * @param pquestion
     *            The text of the prompt, may be null.
     * @param pdefault
     *            The default value of the prompt, a single value or an array.
     * @param coptions
     *            The array of strings used by the prompt dialog box depending
     *            on the type of the prompt.
     * <p>
     * @return An <code>Object</code> as a result of the prompt operation:
     *         a String, an Integer, a String[] or null.
     * @throws SWTException
     *             when the current thread is not the Display thread.
     * 
     * <p>
     * 
     * @see {@link org.eclipse.swt.widgets.Display} Eclipse SWT widgets
     */
    public Object prompt(int ptype, String ptitle, String pquestion, Object pdefault, String[] coptions) {

        // Prompts must be raised on the SWT display thread; any other thread gets
        // ERROR_THREAD_INVALID_ACCESS before anything is sent.
        if (Display.getCurrent() == null) {
            SWTException swte;
            swte = new SWTException(SWT.ERROR_THREAD_INVALID_ACCESS);
            throw (swte);
        }

        /**
         * Generate an XML Prompt string.
         */
        StringBuffer buffer = new StringBuffer();
        // Request shape, e.g. type 2 with title "T": <request><showprompt title="T"
        // type="2"></showprompt></request>.
        buffer.append("<request><showprompt");
        // A null title or question omits the attribute entirely. The text is XML-encoded so that
        // quotes and angle brackets cannot break the attribute.
        if (ptitle != null) {
            buffer.append(" title=\"");
            buffer.append(XMLExporter.encodeXML(ptitle));
            buffer.append("\"");
        }
        if (pquestion != null) {
            buffer.append(" prompt=\"");
            buffer.append(XMLExporter.encodeXML(pquestion));
            buffer.append("\"");
        }
        buffer.append(" type=\"");
        buffer.append(ptype);
        buffer.append("\"");
        buffer.append(">");
        if (pdefault != null) {
            buffer.append(getArrayXML("default", pdefault));
        }
        if (coptions != null) {
            buffer.append(getArrayXML("values", coptions));
        }

        buffer.append("</showprompt></request>");

        // Two-slot holder filled by the Notes service; only slot 0 is read, as the response XML.
        byte[][] response = new byte[2][];

        /**
         * Send from the UI thread when running on it, otherwise use the
         * regular send.
         */
        if (Display.getCurrent() != null) {
            Activator.getDefault().getNotesService().sendMessageFromUIThread(buffer.toString(), response);
        } else {
            Activator.getDefault().getNotesService().sendMessage(buffer.toString(), response);
        }

        /**
         * The response is expected as an XML buffer encoded as a byte array.
         */
        Object value = null;
        try {
            ByteArrayInputStream inStream = new ByteArrayInputStream(response[0]);
            PromptResponse depResponse = new PromptResponse(inStream);
            depResponse.Parse();
            value = depResponse.getResultObject();
        } catch (ParserException pe) {
            pe.printStackTrace();
        }
        return value;
    }

    /**
     * Outputs an <code>Object</code> as an XML element.
     * <p>
     * 
     * @return String, the XML buffer corresponding to the Object as an array or
     *         not an array of XML items.
     */
    private String getArrayXML(String name, Object obj) {
        // Object arrays become type="array" with one item per element. Example: ("values",
        // {"a","b"}) gives <values type="array"><item value="a"></item><item
        // value="b"></item></values>.
        Object[] items = null;
        /**
         * Build the values param as an array or as a string
         */
        StringBuffer tempBuffer = new StringBuffer("<");
        tempBuffer.append(name);
        tempBuffer.append(" type=\"");
        if (obj instanceof Object[]) {
            tempBuffer.append("array");
            items = (Object[]) obj;
        } else {
            tempBuffer.append("string");
            // The closing quote of type is written here, so the shared quote appended below closes
            // the value attribute instead.
            tempBuffer.append("\"");
            tempBuffer.append(" value=\"");
            tempBuffer.append(XMLExporter.encodeXML(obj.toString()));
        }
        tempBuffer.append("\"");
        tempBuffer.append(">");
        /**
         * Add the array items, if existing.
         */
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                tempBuffer.append("<item");
                tempBuffer.append(" value=\"");
                tempBuffer.append(XMLExporter.encodeXML(items[i].toString()));
                tempBuffer.append("\"");
                tempBuffer.append(">");
                tempBuffer.append("</item>");
            }
        }
        tempBuffer.append("</");
        tempBuffer.append(name);
        tempBuffer.append(">");
        return tempBuffer.toString();
    }

    /**
     * Internal prompt response class
     */
    static class PromptResponse extends SAXReader {
        /**
         * Type of prompt (string, number, list)
         */
        private int type;

        /**
         * Value in XML document
         */
        private String value;

        /**
         * Value list in XML document
         */
        private List list;

        /**
         * Default constructor
         * 
         * @param in
         *            XML input stream to be parsed
         */
        public PromptResponse(InputStream in) throws ParserException {
            super(in);
            // Defaults are string type, no value and an empty list, so a response without a prompt
            // element yields null.
            type = 0;
            value = null;
            list = new ArrayList();
        }

        /**
         * Get the Prompt result as an <code>Object</code>.
         * 
         * @return The Prompt response
         */
        public Object getResultObject() {
            // A list response always returns an array, possibly empty, even when no value
            // attribute was sent.
            if (type == TYPE_LST) {
                return (String[]) list.toArray(new String[list.size()]);
            }
            if (value == null) {
                return null;
            }
            if (type == TYPE_NUM) {
                // A number value must be a decimal integer; otherwise NumberFormatException
                // reaches the caller, since only ParserException is caught.
                return new Integer(value);
            } else {
                return value;
            }
        }

        /**
         * SAX reader method implementation
         * 
         * @param uri
         *            The Namespace URI, or the empty string if the element has
         *            no Namespace URI or if Namespace processing is not being
         *            performed.
         * @param localName
         *            The local name (without prefix), or the empty string if
         *            Namespace processing is not being performed.
         * @param qName
         *            The qualified name (with prefix), or the empty string if
         *            qualified names are not available.
         * @param atts
         *            The attributes attached to the element. If there are no
         *            attributes, it shall be an empty Attributes object.
         */
        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {

            // Falls back to localName when qualified names are not available.
            String lName = (qName.length() > 0) ? qName : localName;

            // Element names match case-insensitively. A missing type attribute keeps the current
            // type, and an unknown one means string.
            if (lName.equalsIgnoreCase("prompt")) {
                value = atts.getValue("value");
                String val = atts.getValue("type");
                if (val != null) {
                    if (val.equals("number")) {
                        type = TYPE_NUM;
                    } else if (val.equals("list")) {
                        type = TYPE_LST;
                    } else {
                        type = TYPE_STR;
                    }
                }
            } else if (lName.equalsIgnoreCase("item")) {
                // Items without a value are skipped, so the list can be shorter than the item
                // count.
                String val = atts.getValue("value");
                if (val != null) {
                    list.add(val);
                }
            }
        }
    }
}
