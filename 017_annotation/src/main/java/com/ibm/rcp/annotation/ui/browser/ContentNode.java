package com.ibm.rcp.annotation.ui.browser;

import com.ibm.rcp.annotation.AnnotationInterface;
import com.ibm.rcp.annotation.AnnotationSettings;
import com.ibm.rcp.annotation.IDocumentAnnotation;
import com.ibm.rcp.annotation.internal.DocumentContentAdapter;
import com.ibm.rcp.content.ContentType;
import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.content.DocumentContent;
import com.ibm.rcp.content.actions.ContentActionsRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Stack;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLBodyElement;
import org.w3c.dom.html.HTMLDivElement;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;

/**
 * Encapsulates the span of a single annotation
 */
public class ContentNode {

    /**
     * A property "x" is stored on the span as the attribute "liveText_property_x". The "contents"
     * property serves as the content key.
     */
    private static final String PROP_ATTR = "liveText_property_";
    protected static final String PROP_CONTENTS = "liveText_contentTypes";
    public static final String PROP_OVERLAP = "liveText_overlap";
    public static final String OVERLAP_START = "start";
    public static final String OVERLAP_CONTINUED = "cont";
    public static final String OVERLAP_END = "end";

    /**
     * Instances are made only through parseNode.
     */
    private ContentNode(HTMLElement span) {
        setSpan(span);
    }
    
    private HTMLElement span = null;

    public org.w3c.dom.html.HTMLElement getSpan() {
        return span;
    }

    public void setSpan(org.w3c.dom.html.HTMLElement span) {
        this.span = span;
    }  

    List<DocumentContentAdapter> getDocumentContent(boolean first) {
        return getDocumentContent(span, first);
    }

    /**
     * With first, only this span's first content type is returned. Otherwise all of its types are
     * returned, followed by the first type of each preceding overlapping sibling on the same line.
     */
    private static List<DocumentContentAdapter> getDocumentContent(HTMLElement span, boolean first) {
        // also collects content of preceding overlapping spans on the same line
        ArrayList<DocumentContentAdapter> results = first ? new ArrayList<DocumentContentAdapter>(1) : new ArrayList<DocumentContentAdapter>(4);
        addDocumentContent(span, first, results);
        if (! first) {
            // check to see if this is the start of an overlap
            NamedNodeMap attrs = span.getAttributes();
            Node attr = attrs.getNamedItem(ContentNode.PROP_OVERLAP);
            boolean hasOverlap = attr != null && ContentNode.OVERLAP_START.equals(attr.getNodeValue());
            if (!hasOverlap) {
                Node cur = span;
                // loop over previous siblings and find overlaps
                BrowserLTShell.PositionCalculator calc = BrowserLTShell.getCalculator(span);
                // Stops at a non-element sibling such as a text node, at a span without content
                // types, at a span on another line, or right after the span that starts the
                // overlap.
                while ((cur = cur.getPreviousSibling()) != null && cur instanceof HTMLElement) {
                    HTMLElement elem = (HTMLElement)cur;
                    if (elem.getAttribute(PROP_CONTENTS) == null || elem.getAttribute(PROP_CONTENTS).length() == 0 ||
                            !calc.onSameLine(elem, span)) break;
                    addDocumentContent(elem, true /* nextprev */, results);
                    // stop once the start of the overlap is reached
                    if (ContentNode.OVERLAP_START.equals(elem.getAttribute(ContentNode.PROP_OVERLAP))) break;
                }
            }
        }
        return results;
    }

    /**
     * Append the document content to the list of all matching content for a given span.
     * @param span the annotated span
     * @param nextPrev whether only the first content type is taken
     * @param list the list to add to
     */
    private static void addDocumentContent(HTMLElement span, boolean nextPrev, List<DocumentContentAdapter> list) {
        // Content types are ids separated by ";". "a;b" gives two adapters that share the same
        // key.
        String ctypes = span != null ? span.getAttribute(ContentNode.PROP_CONTENTS) : null;
        if (ctypes == null) return;
        String key = span.getAttribute(ContentNode.PROP_ATTR + "contents");
        StringTokenizer tokenizer = new StringTokenizer(ctypes, ";");
        while (tokenizer.hasMoreTokens()) {
            String id =tokenizer.nextToken();
            if (id == null) continue;
            ContentType ctype = ContentTypeRegistry.getDefault().getContentType(id);
            // An unregistered id gets a type whose keys are all liveText_property_* attributes of
            // the span, so getPropertyValues still collects them.
            if (ctype == null) {
                // allow unregistered content types
                ctype = new ContentType(id, id, getPropertyKeys(span));
            }
            DocumentContent ctnt = new DocumentContent(ctype, key, getPropertyValues(span, ctype));
            list.add(new DocumentContentAdapter(ctnt, null));
            if (nextPrev) break; // only take the first content type, ignore any others
        }
    }

    /**
     * The attribute liveText_property_name yields key "name" with value "name".
     */
    private static Properties getPropertyKeys(HTMLElement span) {
        Properties result = new Properties();
        NamedNodeMap attrs = span.getAttributes();
        int length = attrs.getLength();
        for (int i = 0; i < length; i++) {
            String name = attrs.item(i).getNodeName();
            String prop = null;
            if (name.startsWith(ContentNode.PROP_ATTR)) {
                prop = name.substring(ContentNode.PROP_ATTR.length());
                result.setProperty(prop, prop);
            }
        }
        return result;
    }

    /**
     * Empty values are left out, so the property is missing rather than "".
     */
    private static Properties getPropertyValues(HTMLElement span, ContentType type) {
        Properties result = new Properties();
        Iterator<String> keys = type.getProperties().stringPropertyNames().iterator();
        while (keys.hasNext()) {
            String prop = keys.next();
            String value = span.getAttribute(ContentNode.PROP_ATTR + prop);
            if (value != null && value.length() > 0) {
                result.setProperty(prop, value);
            }
        }
        return result;
    }

    /**
     * Only the first content type is used. A default click on a span inside or containing a link
     * yields no action. The platform adapter manager is tried when the adapter itself gives none.
     */
    public IAction getAction(boolean isDefaultClick) {
        if (span == null) return null;
        List<DocumentContentAdapter> list = getDocumentContent(true);
        if (! list.isEmpty()) {
            // don't treat as an action if there is an <a> it is inside or contains
            if (isDefaultClick && isLink(span)) return null;
            Object adapter = ((DocumentContentAdapter)list.get(0)).getAdapter(IAction.class);
            if (adapter == null) {
                IAdapterManager mgr = Platform.getAdapterManager();
                if (mgr != null) {
                    adapter = mgr.getAdapter((list.get(0)), IAction.class);
                }
            }
            if (adapter instanceof IAction) {
                return (IAction)adapter;
            }
        }
        return null;
    }

    /**
     * Searches upward from the element itself until a div, table cell, table or body, then every
     * element descendant depth-first.
     */
    private static boolean isLink(HTMLElement elem) {
        Node node = elem;
        // search the parents up to the nearest block element for an <a> tag
        while (node != null && node instanceof HTMLElement) {
            if (node instanceof HTMLAnchorElement) {
                return true;
            }
            if (node instanceof HTMLDivElement || node instanceof HTMLTableCellElement ||
                    node instanceof HTMLTableElement || node instanceof HTMLBodyElement) break;
            node = node.getParentNode();
        }
        Stack<Node> stack = new Stack<Node>();
        stack.push(elem);
        while (!stack.isEmpty()) {
            NodeList list = stack.pop().getChildNodes();
            if (list != null) {
                for (int i = 0; i < list.getLength(); i++) {
                    Node o = list.item(i);
                    // check whether the element contains an <a>
                    if (o instanceof HTMLAnchorElement) {
                        return true;
                    } else if (o instanceof HTMLElement) {
                        stack.push(o);
                    }
                }
            }
        }
        return false;
    }
    
    public IStructuredSelection getSelection() {
        if (span == null) return null;
        List<DocumentContentAdapter> list = getDocumentContent(false);
        return ContentActionsRegistry.getDefault().getSelection(list);
    }

    // we only know we're equal if the span top/left location is the same
    @Override
    public boolean equals(Object obj) {
        // Spans whose offset cannot be read all map to (0,0), so they compare equal.
        if (obj instanceof ContentNode) {
            return BrowserLTShell.getShellLocation(((ContentNode)obj).getSpan(), null)
                .equals(BrowserLTShell.getShellLocation(getSpan(), null));
        }
        return false;
    }

    /**
     * Walks from cur up through its ancestors to find a span with non-empty content types. A div,
     * table cell, table or body is checked itself, and the walk stops there.
     */
    public static ContentNode parseNode(Node cur) {
        while (cur != null && cur instanceof HTMLElement) {
            HTMLElement e = (HTMLElement)cur;
            if (e.getTagName().equalsIgnoreCase("span")) {
                String ctypes = e.getAttribute(ContentNode.PROP_CONTENTS);
                if (ctypes != null && ctypes.length() > 0) {
                    return new ContentNode(e);
                }
            }
            if (cur instanceof HTMLDivElement || cur instanceof HTMLTableCellElement ||
                    cur instanceof HTMLTableElement || cur instanceof HTMLBodyElement) break;
            cur = cur.getParentNode();
        }

        return null;
    }

    /**
     * Get a browser-compatible text for the <span> element in which the annotation is located 
     * @param annotations the annotations that will be added to the node
     * @param overlap the overlap marker of the span, if any
     * @param clsName the name of the class for the span's annotation style, if any
     * @return the <span> element to render for the given Live Text(s)
     */
    public static String encodeContentTypes(IDocumentAnnotation[] annotations, String overlap, String clsName) {
        // Produces only the opening tag. A "content.web" annotation suppresses both class and
        // style. Example for ids a,b with no class: <span liveText_contentTypes="a;b"
        // style="border-bottom: ..." ...>.
        StringBuffer sb = new StringBuffer("<span ");
        sb.append(ContentNode.PROP_CONTENTS);
        sb.append("=\"");
        for (int i = 0; i < annotations.length; i++) {
            sb.append(annotations[i].getContent().getContentType().getId());
            if (i < annotations.length - 1) {
                sb.append(';');
            }
        }
        sb.append("\" ");
        boolean renderInline = true;
        for (int i = 0; i < annotations.length; i++) {
            if ("content.web".equals(annotations[i].getContent().getContentType().getId())) {
                renderInline = false;
                break;
            } 
        }
        if (renderInline) {
            if (clsName != null) {
                sb.append("class=\"");
                sb.append(clsName);
            } else {
                sb.append("style=\"");
                sb.append(getNodeStyleText());
            }

            sb.append("\" ");
        }
        for (int i = 0; i < annotations.length; i++) {
            Iterator<? extends Map.Entry<?, ?>> props = annotations[i].getContent().getProperties().entrySet().iterator();
            while (props.hasNext()) {
                Map.Entry<?, ?> entry = props.next();
                sb.append(ContentNode.PROP_ATTR);
                sb.append(entry.getKey());
                sb.append("=\"");
                sb.append(escapeAttribute(entry.getValue()));
                sb.append("\" ");
            }
        }
        if (overlap != null) {
            sb.append(PROP_OVERLAP);
            sb.append("=\"");
            sb.append(overlap);
            sb.append("\" ");
        }
        sb.append('>');
        return sb.toString();
    }       

    // escapes a value for use inside a double-quoted HTML attribute
    private static String escapeAttribute(Object value) {
        // & is replaced first so that the entities made afterwards are not escaped again. a"b
        // becomes a&quot;b.
        String s = String.valueOf(value);
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * A height of 1 gives "1px dotted", any other height "2px dashed". A blue value above 0 gives
     * #0000FF, otherwise #00C000. Example: "border-bottom: 1px dotted #00C000".
     */
    protected static final String getNodeStyleText() {
        StringBuffer sb = new StringBuffer();
        sb.append("border-bottom: ");
        short borderWidth = 1; 
        String borderStyle = "dashed";
        String borderColor = "#00C000";
        
        AnnotationSettings settings = AnnotationInterface.getSettings();
        
        if (settings.getHeight() != 1) {
            borderWidth = 2;
            borderStyle = "dashed";
        } else {
            borderWidth = 1;
            borderStyle = "dotted";
        }

        if (settings.getBlue() > 0) {
            borderColor = "#0000FF";
        } else {
            borderColor = "#00C000";
        }
        
        sb.append(Short.toString(borderWidth));
        sb.append("px " + borderStyle + " ");
        sb.append(borderColor);
        return sb.toString();       
    }    

    /**
     * Returns the ContentNode that will be used to display the hover menu in sequential overlapping 
     * content. 
     * @return the ContentNode that the hover menu icon should be displayed on
     */
    protected final ContentNode getHoverNode() {
        Node newNode = null;
        // walk the following sibling spans that continue this one on the same line
        Node cur = this.span;
        BrowserLTShell.PositionCalculator calc = BrowserLTShell.getCalculator(span);
        // Stops at a non-element, at a sibling without content types, at a new overlap start, or
        // at a span on another line.
        while ((cur = cur.getNextSibling()) != null && cur instanceof HTMLElement) {
            HTMLElement elem = (HTMLElement)cur;
            // check to see if is contiguous span
            if (elem.getAttribute(PROP_CONTENTS) == null || elem.getAttribute(PROP_CONTENTS).length() == 0 ||
                    OVERLAP_START.equals(elem.getAttribute(PROP_OVERLAP)) ||
                    ! calc.onSameLine(this.span, elem)) break;
            newNode = cur;
        }
        if (newNode == null) {
            return this;
        } else {
            // parseNode may climb to an ancestor, or return null, when the last sibling is not a
            // span with content types.
            return ContentNode.parseNode(newNode);
        }
    }
    
    /**
     * Never returns null. Links show the first content's "contents" property, and other spans show
     * the action's tooltip.
     */
    public String getStatusText() {
        String text = null;
        // check for links first
        if (isLink(span)) {
            List<DocumentContentAdapter> list = getDocumentContent(true);
            if (list.size() > 0) {
                text = (String)((DocumentContentAdapter)list.get(0)).getProperties().get("contents");
            }
        } else {
            IAction action = getAction(false);
            if (action != null) {
                text = action.getToolTipText();
            }
        }
        return text != null ? text : "";
    }
}
