/*
 * Extends the landmark tool bar with an element picker and a property display for HTML pages. A
 * check item added in createControl switches selection mode. While it is on, each landmark context
 * document gets a SelectListener that injects a hover-border script and captures clicks to report
 * the clicked element's field. display and setDisplay edit and show a "props" attribute on page
 * elements, which encodes events and behavior:element pairs with ":::", "::", ";" and ":". They
 * call JavaScript helpers that setDisplay(true) injects, and setWebBrowser must run before any of
 * this.
 */
package com.ibm.rcp.composite.container.browser.internal.tooling;

import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.composite.container.browser.BrowserAppContainer;
import com.ibm.rcp.composite.container.browser.internal.Activator;
import com.ibm.rcp.composite.container.browser.internal.Messages;
import com.ibm.rcp.composite.container.browser.internal.dom.DOMHelper;
import com.ibm.rcp.composite.container.core.internal.ui.landmarkeditor.Landmark;
import com.ibm.rcp.composite.container.core.internal.ui.landmarkeditor.Operation;
import com.ibm.rcp.composite.container.core.ui.toolbar.LandmarkToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

import java.io.IOException;
import java.util.Hashtable;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLScriptElement;

/**
 * Tool bar
 */
public class BrowserToolBar extends LandmarkToolBar {

  /**
   * Set through setWebBrowser; the toggle listener, doAdd, doRemove, setDisplay and getTarget all
   * dereference it.
   */
  private WebBrowser browser;

  /**
   * Maps each HTMLDocument to the SelectListener attached to it, so removeDocument can find and
   * dispose that listener.
   */
  private Hashtable listeners = new Hashtable();
  /**
   * True while the selection check item is pressed; addDocument attaches nothing when it is false.
   */
  private boolean inspect;
  
  /**
   * @param browser
   */
  public void setWebBrowser(WebBrowser browser) {
    this.browser = browser;
  }

  /**
   * @param parent
   * @return Control
   */
  public Control createControl(Composite parent) {

    // Zero spacing and margins make the tool bar row and the content area below it sit flush in
    // one column.
    GridLayout layout = new GridLayout(1, false);
    layout.horizontalSpacing = 0;
    layout.verticalSpacing = 0;
    layout.marginHeight = 0;
    layout.marginWidth = 0;

    Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(layout);

    Composite parentComposite = super.createControl(composite, 176);
    
    // SWT.CHECK keeps a pressed state that the listener reads with getSelection; index 1 puts the
    // item second on the bar.
    SToolItem item = new SToolItem(bar, SWT.CHECK, 1);
    Image image = Activator.imageDescriptorFromPlugin("com.ibm.rcp.composite.container.browser", "icons/select.gif").createImage();
    imageList.add(image);
    item.setImage(image);
    item.setToolTipText(Messages.key_toggleSelection);
    
    item.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
        HTMLDocument current = browser.getDocument();
        EventTarget et = current == null ? null : (EventTarget) current.getDocumentElement();
        // On press, inspect is set before the loop because addDocument returns early while it is
        // false. On release, every listener is disposed before inspect is cleared.
        if (item.getSelection()) {
          inspect = true;
          Object[] documents = container.getLandmarkContexts();
          for (int i=0; i<documents.length; i++) {
            addDocument((HTMLDocument)documents[i]);
          }
        }
        else {
          Object[] documents = container.getLandmarkContexts();
          for (int i=0; i<documents.length; i++) {
            removeDocument((HTMLDocument)documents[i]);
          }
          inspect = false;
        }
      }
    });

    GridData gd = new GridData();
    gd.grabExcessHorizontalSpace = true;
    gd.horizontalAlignment = SWT.FILL;
    parentComposite.setLayoutData(gd);

    // This composite fills the space under the tool bar and is returned as the area for the
    // caller's content.
    Composite result = new Composite(composite, SWT.NONE);
    result.setLayout(new FillLayout());

    gd = new GridData();
    gd.grabExcessHorizontalSpace = true;
    gd.grabExcessVerticalSpace = true;
    gd.horizontalAlignment = SWT.FILL;
    gd.verticalAlignment = SWT.FILL;
    result.setLayoutData(gd);

    return result;
  }

  /**
   * Turns one document into a picker. The constructor injects ENABLE_BORDER and captures clicks,
   * and dispose undoes both.
   */
  private class SelectListener implements EventListener {
    private HTMLScriptElement script;
    private HTMLDocument document;

    /**
     * Listening on the root in the capture phase lets handleEvent see a click before handlers on
     * the target, so it can stop it.
     */
    public SelectListener(HTMLDocument document) {
      this.document = document;
      // Appending the script to the body runs it, defining the mouseover handler and saved border
      // state that DISABLE_BORDER later uses.
      script = (HTMLScriptElement)document.createElement("SCRIPT");
      script.setType("text/javascript");
      script.setText(ENABLE_BORDER);
      document.getBody().appendChild(script);
      ((EventTarget)document.getDocumentElement()).addEventListener("click", this, true);
    }

    public void handleEvent(org.w3c.dom.events.Event event) {
      try {
        EventTarget target = event.getTarget();
        // Clicks on the root HTML element pass through. For any other node the click is consumed,
        // so the page neither follows it nor sees it further, and the node's field is reported
        // with this document.
        if (target instanceof Node && !"HTML".equalsIgnoreCase(((Node)target).getNodeName())) {
          event.stopPropagation();
          event.preventDefault();
          // Any Throwable from the lookup or setField is swallowed, so a failed pick does not
          // disturb the page.
          setField(DOMHelper.getField((Node)target), document);
        }
      }
      catch (Throwable t) {;}
    }

    /**
     * Removes the enable script, then inserts and at once removes a DISABLE_BORDER script that
     * restores the last outlined border and detaches mouseover. The click listener is removed with
     * the same capture flag it was added with.
     */
    public void dispose() {
      document.getBody().removeChild(script);
      script = (HTMLScriptElement)document.createElement("SCRIPT");
      script.setType("text/javascript");
      script.setText(DISABLE_BORDER);
      document.getBody().appendChild(script);
      document.getBody().removeChild(script);
      ((EventTarget)document.getDocumentElement()).removeEventListener("click", this, true);
    }

  }

  private static String escapeJs(String s) {
    if (s == null) return null;
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>'
          || c == '&' || c == 0x2028 || c == 0x2029 || c == 0x7F) {
        String hex = Integer.toHexString(c);
        sb.append("\\u");
        for (int j = hex.length(); j < 4; j++) sb.append('0');
        sb.append(hex);
      }
      else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Removes the first behavior:element pair from event eventId in props. For
   * "click::show:a;hide:b:::load::show:c" with click, show, a the result is
   * "click::hide:b:::load::show:c". An event left empty is dropped, segments without "::" pass
   * through, and null gives "".
   */
  private static String removeBehavior(String props, String eventId, String behavior, String element) {
    if (props == null) return "";
    StringBuffer result = new StringBuffer();
    String[] events = props.split(":::");
    for (int i = 0; i < events.length; i++) {
      String ev = events[i];
      int sep = ev.indexOf("::");
      if (sep != -1 && ev.substring(0, sep).equals(eventId)) {
        StringBuffer kept = new StringBuffer();
        String[] ap = ev.substring(sep + 2).split(";");
        boolean removed = false;
        for (int j = 0; j < ap.length; j++) {
          if (!removed && ap[j].equals(behavior + ":" + element)) { removed = true; continue; }
          if (kept.length() > 0) kept.append(";");
          kept.append(ap[j]);
        }
        if (kept.length() == 0) continue;
        ev = eventId + "::" + kept.toString();
      }
      if (result.length() > 0) result.append(":::");
      result.append(ev);
    }
    return result.toString();
  }

  /**
   * Adds behavior:element under eventId to the "props" of the first node DOMHelper finds for
   * field; it does nothing when none is found.
   */
  private void doAdd(String eventId, String behavior, String element, String field, HTMLDocument document) {
    Node[] nodes = DOMHelper.search(field, (BrowserAppContainer)container, document);
    if (nodes.length == 0) return;
    Element target = (Element)nodes[0];
    try {
      StringBuffer property = new StringBuffer();
      String p = target.getAttribute("props");

      // if properties found add them
      if (p != null && p.length()>0) property.append(p);

      // if the event already exist then just add this behavior
      int start = (":::" + property.toString()).indexOf(":::" + eventId + "::");
      // Prefixing ":::" lets the first event match, and the found index is where the event id
      // starts in property. For "click::show:a:::load::x:y" with click, start is 0 and the next
      // ":::" is at 13. Inserting ";hide:b" there gives "click::show:a;hide:b:::load::x:y". When
      // the event is last, the pair is appended.
      if (start != -1) {
        // start looking after the event
        int i = property.indexOf(":::", start + eventId.length() + 2);
        if (i != -1) {
          property.insert(i, ";"+behavior+":"+element);
        }
        else {
          property.append(";"+behavior+":"+element);
        }
      }
      // append the event with property
      else {
        // separate events by ":::"
        if (property.length()>0) property.append(":::");
        property.append(eventId+"::"+behavior+":"+element);
      }

      // get the element's id to be able to set the property on it
      String id = target.getAttribute("id");
      // An element without an id gets its Java hashCode as id, so page scripts can reach it with
      // getElementById.
      if (id == null || id.length() == 0) {
        id = String.valueOf(target.hashCode());
        target.setAttribute("id", id);
      }

      // set property on target element
      browser.execute("setAttribute('"+escapeJs(id)+"', 'props', '"+escapeJs(property.toString())+"');");
      browser.execute("enable_highlight('"+escapeJs(id)+"');");

    } 
    catch (DOMException ex) {}
  }

  /**
   * Mirrors doAdd. It computes the remaining props with removeBehavior, sets or removes the
   * attribute through an inline script, and drops the green highlight once no pair is left.
   */
  private void doRemove(String eventId, String behavior, String element, String field, HTMLDocument document) {
    String id;
    Node[] nodes = DOMHelper.search(field, (BrowserAppContainer)container, document);
    if (nodes.length > 0) {
      Element target = (Element)nodes[0];
      String remaining = removeBehavior(target.getAttribute("props"), eventId, behavior, element);
      StringBuffer function = new StringBuffer("var el = document.getElementById('"+escapeJs(target.getAttribute("id"))+"');");
      function.append("if (el) ");
      if (remaining.length() > 0) function.append("\t\tel.setAttribute('props', '"+escapeJs(remaining)+"');");
      else function.append("\t\tel.removeAttribute('props');");
      browser.execute(function.toString());

      // get the element's id to be able to set the property on it
      id = target.getAttribute("id");
      if (id == null) {
        id = String.valueOf(target.hashCode());
        target.setAttribute("id", id);
      }
      if (remaining.length() == 0) browser.execute("disable_highlight('"+escapeJs(id)+"');");
    }
  }

  /**
   * Defines how the document should be notified that 
   * property display has been toggled.
   * @param selected
   */
  protected void setDisplay(boolean selected) {
    // On, injects DISPLAY_PROPERTY_INFO under the fixed id "property_script". Off, finds that
    // script by id, runs DISABLE_PROPERTY_INFO through a temporary script and removes the
    // original; without one it does nothing.
    HTMLDocument document = browser.getDocument();
    if (selected) {
      HTMLScriptElement script = (HTMLScriptElement)document.createElement("SCRIPT");
      script.setType("text/javascript");
      script.setText(DISPLAY_PROPERTY_INFO);
      script.setAttribute("id", "property_script");
      document.getDocumentElement().appendChild(script);
    }
    else {
      HTMLScriptElement script = (HTMLScriptElement)document.getElementById("property_script");
      if (script != null) {
        HTMLScriptElement disable = (HTMLScriptElement)document.createElement("SCRIPT");
        disable.setType("text/javascript");
        disable.setText(DISABLE_PROPERTY_INFO);
        document.getDocumentElement().appendChild(disable);
        document.getDocumentElement().removeChild(disable);
        script.getParentNode().removeChild(script);
      }
    }
  }

  /**
   * Display action has been selected 
   */
  protected void display(boolean selected, Landmark landmark, 
      com.ibm.rcp.composite.container.core.internal.ui.landmarkeditor.Event event, 
      Operation operation, Object parameter) {
    // display the provided operation
    if (selected) {
      // parameter is cast to HTMLDocument, the page the landmark belongs to.
      doAdd(event.getId(), operation.getType(), operation.getProperty(), operation.getField(), (HTMLDocument)parameter);
    }
    // remove the provided operation
    else {
      doRemove(event.getId(), operation.getType(), operation.getProperty(), operation.getField(), (HTMLDocument)parameter);
    }
  }

  public void addDocument(HTMLDocument document) {
    // Documents offered while selection is off are not tracked; the toggle attaches all contexts
    // when switched on.
    if (!inspect) return;
    listeners.put(document, new SelectListener(document));
  }

  public void removeDocument(HTMLDocument document) {
    // Hashtable.remove returns null for an untracked document, so repeated or unknown removals do
    // nothing.
    SelectListener listener = (SelectListener)listeners.remove(document);
    if (listener != null) listener.dispose();
  }

  protected String getTarget() {
    HTMLDocument document = browser.getDocument();
    if (document == null) return null;
    return document.getURL();
  }

  protected void save(Landmark[] landmarks, String file, String url) {
    super.save(landmarks, file, url);
    if (url != null) {
      propMgr.setProperty("initialURL", url);
      propMgr.save();
    }
  }
  
  /**
   * File URL of the bundle's event icon; it stays "" if the icon cannot be resolved. It is set in
   * the static block before DISPLAY_PROPERTY_INFO is built, so that script embeds its value.
   */
  private static String bgImg = "";
  
  static {
    // get background image 
    try {
      bgImg = FileLocator.toFileURL(Activator.getContext().getBundle().getEntry("icons/event_obj.gif")).getPath();
      bgImg = "file://" + bgImg;
    }
    catch (IOException ex) { ; }    
  }

  /**
   * Outlines the hovered element with a thin blue border. It first saves that element's twelve
   * border style values in lastProps and restores them on the previously outlined element.
   */
  private final static String ENABLE_BORDER =
      "if (document.body.addEventListener)" +
      "\tdocument.body.addEventListener(\"mouseover\",mouseover,true);" +
      "else\tdocument.body.attachEvent(\"onmouseover\", mouseover);" +
      "var lastTarget;" +
      "var lastProps = [];" +
      "var props = [\"borderLeftStyle\",\"borderLeftWidth\",\"borderLeftColor\"," +
      "\"borderTopStyle\",\"borderTopWidth\",\"borderTopColor\"," +
      "\"borderBottomStyle\",\"borderBottomWidth\",\"borderBottomColor\"," +
      "\"borderRightStyle\",\"borderRightWidth\",\"borderRightColor\"]; " +
      "function mouseover(event) {" +
      "\tif (lastTarget && (lastTarget == event.target || lastTarget == event.srcElement)) return;" +
      "\tif (lastTarget) {" +
      "\t\tfor (i = 0; i < props.length; ++i) {" +
      "\t\t\tlastTarget.style[props[i]] = lastProps[i];" +
      "\t\t}" +
      "\t\tlastTarget = null;" +
      "\t}" +
      "\tif (event) {" +
      "\t\tif (event.target)" +
      "\t\t\tlastTarget = event.target;" +
      "\t\telse" +
      "\t\t\tlastTarget = event.srcElement;" +
      "\t\tif (lastTarget) {" +
      "\t\t\tfor (i = 0; i < props.length; ++i) {" +
      "\t\t\t\tlastProps[i] = lastTarget.style[props[i]];" +
      "\t\t\t}" +
      "\t\t\tlastTarget.style.border = \"thin solid #0000FF\";" +
      "\t\t}" +
      "\t}" +
      "} ";

  /**
   * Restores the last outlined element and detaches mouseover, using globals that ENABLE_BORDER
   * defined, so it must run after it.
   */
  private final static String DISABLE_BORDER =
      "if (lastTarget) {" +
      "\tfor (i = 0; i < props.length; ++i) {" +
      "\t\tlastTarget.style[props[i]] = lastProps[i];" +
      "\t}" +
      "\tlastTarget = null;" +
      "}" +
      "if (document.body.removeEventListener)" +
      "\tdocument.body.removeEventListener(\"mouseover\",mouseover,true);" +
      "else\tdocument.body.detachEvent(\"onmouseover\", mouseover);";

  /**
   * On hover, shows a pale yellow box near the pointer that lists each event in the element's
   * props and each action - property pair. It also defines enable_highlight, which saves an
   * element's borders once per id and draws green, disable_highlight, which restores them, and
   * setAttribute for doAdd.
   */
  private final static String DISPLAY_PROPERTY_INFO =
      "if (document.body.addEventListener)" +
      "\tdocument.body.addEventListener(\"mouseover\",prop_info_mouseover,true);" +
      "else\tdocument.body.attachEvent(\"onmouseover\", prop_info_mouseover);" +
      "function create_element(name, attrs, style, text, imageUrl) {" +
      "\tvar e = document.createElement(name); " +
      "\tif (attrs) { " +
      "\t\tfor (key in attrs) {" +
      "        \tif (key == 'class') { " +
      "\t\t\t\te.className = attrs[key];" +
      "        \t} else if (key == 'id') {" +
      "            \te.id = attrs[key]; " +
      "\t\t\t} else {" +
      "            \te.setAttribute(key, attrs[key]); " +
      "        \t}" +
      "     \t} " +
      "\t} " +
      "\tif (style) { " +
      "   \tfor (key in style) {" +
      "         \te.style[key] = style[key]; " +
      "    \t} " +
      "\t} " +
      "\tif (text) { " +
      "    \te.appendChild(document.createTextNode(text)); " +
      "\t\te.appendChild(document.createElement('BR')); " +
      "\t} " +
      "\tif (imageUrl) { " +
      "\t\tvar image = document.createElement('img'); +" + 
      "\t\timage.setAttribute('src', imageUrl); " + 
      "\t\te.appendChild(image); " +
      "\t} " +
      "\treturn e; " +
      "} " +

      "function show_prop_box(node, event) { " +
      "\tvar props_attr = node.getAttribute('props'); " +
      "\tvar box_div = document.getElementById('prop_info'); " +
      "\tif (box_div) { " +
      "\t\tdocument.body.removeChild(box_div); " +
      "\t} " +
      "\tif (props_attr) {" +
      "\t\tbox_div = create_element('div', {id: 'prop_info'}, " +
      "{backgroundColor: '#FFFFCC', position: 'absolute', visibility: 'hidden', " +
      "padding: '5px', fontFamily: 'arial', fontWeight: 'bold', fontSize: '12px'}); " +
      "\t\tdocument.body.appendChild(box_div); " +
      "\t\tvar events = props_attr.split(':::'); " +
      "\t\tfor (i = 0; i < events.length; i++) {" +
      "  \t\t\tvar e = events[i].split('::'); " +
      "\t\t\tvar ap = e[1].split(';'); " +
      "\t\t\tbox_div.appendChild(create_element('img', {src: '" + bgImg + "'}));" +
      "\t\t\tbox_div.appendChild(create_element('span', {name: 'info_span'}, " +
      "{fontWeight: 'bold', fontSize: '12px', textDecoration: 'underline'}, 'Event: ' + e[0]));" +
      "\t\t\tfor (j = 0; j < ap.length; j++) { " +
      "\t\t\t\tvar values = ap[j].split(':'); " +
      "\t\t\t\tvar action = values[0]; " +
      "\t\t\t\tvar property = values[1]; " +
      "\t\t\t\tbox_div.appendChild(create_element('span', {name: 'info_span'}, " +
      "{fontWeight: 'normal', fontSize: '11px'}, action + ' - ' + property));" +
      "\t\t\t} " +
      "\t\t\tbox_div.appendChild(document.createElement('BR')); " +
      "\t\t} " +
      "\t\tbox_div.style.visibility = \"visible\";" +
      "\t\tbox_div.style.left = event.clientX + document.documentElement.scrollLeft + 5;" +
      "\t\tbox_div.style.top = event.clientY + document.documentElement.scrollTop + 5;" +
      "\t\tbox_div.style.border = 'thin solid #0F0F0F';" +
      "\t} " +
      "} " +

      "var styles = [\"borderLeftStyle\",\"borderLeftWidth\",\"borderLeftColor\"," +
      "\"borderTopStyle\",\"borderTopWidth\",\"borderTopColor\"," +
      "\"borderBottomStyle\",\"borderBottomWidth\",\"borderBottomColor\"," +
      "\"borderRightStyle\",\"borderRightWidth\",\"borderRightColor\"]; " +
      "var lastStyles = []; " +

      "function enable_highlight(id) { " +
      "\tvar node = document.getElementById(id); " +
      "\tif (node) { " +
      "\t\tif (lastStyles[id] == null) { " +
      "\t\t\tlastStyles[id] = new Array(); " +
      "\t\t\tfor (i in styles) " +
      "\t\t\t\tlastStyles[id][styles[i]] = node.style[styles[i]]; " +
      "\t\t} " +
      "\t\tnode.style.border = \"thin solid #00CC00\"; " +
      "\t} " +
      "} " +

      "function disable_highlight(id) { " +
      "\tvar node = document.getElementById(id); " +
      "\tif (node) { " +
      "\t\tfor (i in styles) { " +
      "\t\t\tnode.style[styles[i]] = lastStyles[id][styles[i]]; " +
      "\t\t} " +
      "\t} " +
      "} " +

      "function prop_info_mouseover(event) {" +
      "\tvar node; " +
      "\tif (event) { " +
      "\t\tif (event.target) " +
      "\t\t\tnode = event.target; " +
      "\t\telse " +
      "\t\t\tnode = event.srcElement; " +
      "\t\tif (node) { " +
      "\t\t\tshow_prop_box(node, event);" +
      "\t\t} " +
      "\t} " +
      "} " +

      "function hide_prop_box() {" +
      "\tvar box_div = document.getElementById('prop_info'); " +
      "\tif (box_div) " +
      "\t\tdocument.body.removeChild(box_div); " +
      "} " +

      "function setAttribute(id, attr, value) { " +
      "\tvar node = document.getElementById(id); " +
      "\tif (node) " +
      "\t\tnode.setAttribute(attr, value); " +
      "}" +
      "";

  /**
   * Detaches the property hover handler and removes any open box, using functions from
   * DISPLAY_PROPERTY_INFO.
   */
  private final static String DISABLE_PROPERTY_INFO =
      "if (document.body.removeEventListener)" +
      "\tdocument.body.removeEventListener(\"mouseover\",prop_info_mouseover,true);" +
      "else\tdocument.body.detachEvent(\"onmouseover\", prop_info_mouseover);" +
      "hide_prop_box();";
}
