/*
 * Static helpers that turn tool URLs and HTML forms into IFragmentPreference arrays and write
 * edited values back into URLs. They also persist preferences through Eclipse mementos and clear
 * managed URL tags and URL lists kept in the plugin's preferences. For URLs, extractPreferences
 * parses a URL through getPreferencesMap into ordered name/value pairs, one required preference
 * per pair. The caller then sets values, and substituePreferences re-parses the same URL with
 * brackets stripped to write the encoded values in. For mementos, savePrefs writes a "preferences"
 * child holding "preference" children. memementoToPrefs reads that shape back by serializing an
 * XMLMemento, parsing it with DOM and handing the element to parsePreferencesFromElement.
 */
package com.ibm.rcp.toolbox;

import com.ibm.rcp.dynamic.extensions.DynamicExtensionRegistry;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.ToolboxLogger;
import com.ibm.rcp.ui.shelf.IWorkbenchWindowWithShelfPages;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.XMLMemento;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLOptionElement;
import org.w3c.dom.html.HTMLSelectElement;
import org.w3c.dom.html.HTMLTextAreaElement;
import org.xml.sax.SAXException;

public class FragmentUtils
{
  public static final String PLUGIN_ID = "com.ibm.rcp.toolbox";
  /**
   * Keys of the map built by getFormData, which writes the same literal strings.
   */
  public static final String HTTP_FORM_METHOD_TYPE = "formMethodType";
  public static final String HTTP_FORM_ACTION = "formAction";
  private static final String URL_ENCODING_CHARSET = "UTF-8";

  /**
   * Runs the two sample routines; testExtractPrefs discards its results, so only the substitution
   * sample prints anything.
   */
  public static void main(String[] args) {
    testExtractPrefs();
    testSubstituePreferences();
  }

  private static void testSubstituePreferences() {
    String url = "http://youtube.com/results?search_query=<QUERY>&search=";

    IFragmentPreference[] prefs = extractPreferences(url);
    prefs[0].setValue("Bob Smith");

    String newurl = substituePreferences(url, prefs);

    System.out.println(newurl);
  }

  public static void testExtractPrefs() {
    String[] urls = { "http://www.google.com?q=<quersytring>", 
        "http://www.google.com?q=<quersytring>&q2=<querystrtring2>", 
        "http://youtube.com/results?search_query=<QUERY>search=" };
    for (int i = 0; i < urls.length; ++i) {
      extractPreferences(urls[i]);
    }
  }

  /**
   * Sets the value of the first preference whose name equals name and returns true; returns false
   * when none matches, and a null name throws.
   */
  public static boolean setPreference(IFragmentPreference[] prefs, String name, String value)
  {
    for (int i = 0; i < prefs.length; ++i) {
      IFragmentPreference pref = prefs[i];
      if (name.equals(pref.getName())) {
        pref.setValue(value);
        return true;
      }
    }
    return false;
  }

  /**
   * Each preference is applied in array order to the URL produced by the previous one, and every
   * value is URL-encoded first. prefmap is parsed with bracket stripping, so it maps a parameter
   * name to the placeholder name inside its value, e.g. search_query -> QUERY for
   * "search_query=<QUERY>".
   */
  public static String substituePreferences(String url, IFragmentPreference[] prefs)
  {
    Map prefmap = getPreferencesMap(url, true);
    for (int i = 0; i < prefs.length; ++i) {
      IFragmentPreference pref = prefs[i];
      String replaceStr = urlEncode(pref.getValue());
      String name = pref.getName();
      String newurl = url.replaceAll(Pattern.quote("<" + name + ">"), replaceStr);

      // Replaces an existing "&name=value" up to the next '&'; a parameter right after '?' has no
      // '&' before it and is only reached through its placeholder.
      newurl = newurl.replaceAll(Pattern.quote("&" + name + "=") + "[^&]*", Matcher.quoteReplacement("&" + name + "=" + replaceStr));

      String pref_name = pref.getDisplay_name();
      String contextPrefName = (String)prefmap.get(pref.getName());
      // When the display name was left equal to the name, as extractPreferences does, the
      // placeholder named in the URL value is used instead, so "<QUERY>" is replaced for
      // search_query.
      if ((name.equals(pref_name)) && (!pref_name.equals(contextPrefName))) {
        pref_name = contextPrefName;
      }
      newurl = newurl.replaceAll(Pattern.quote("<" + pref_name + ">"), replaceStr);

      url = newurl;
    }
    return url;
  }

  /**
   * Empty input is returned unchanged and null throws; on an encoding failure the input is
   * returned as is after a message on stderr.
   */
  public static String urlEncode(String str)
  {
    if (str.length() < 1) {
      return str;
    }
    String encodedStr = str;
    try {
      encodedStr = URLEncoder.encode(str, "UTF-8");
      // URLEncoder uses form encoding, where a space becomes '+'; switching to %20 turns "Bob
      // Smith" into "Bob%20Smith" for use in a URL.
      encodedStr = encodedStr.replaceAll("\\+", "%20");
    } catch (UnsupportedEncodingException e) {
      System.err.println("Error encoding string: " + str + " to :" + "UTF-8" + "failed");
    }
    return encodedStr;
  }

  /**
   * URLDecoder also turns '+' into a space, and a malformed '%' sequence makes it throw
   * IllegalArgumentException rather than return the input.
   */
  public static String urlDecode(String str)
  {
    if (str.length() < 1) {
      return str;
    }
    String decodedStr = str;
    try {
      decodedStr = URLDecoder.decode(str, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      System.err.println("Error encoding string: " + str + " to :" + "UTF-8" + "failed");
    }

    return decodedStr;
  }

  /**
   * Brackets are not stripped here, so "q=<quersytring>" yields a preference named q with value
   * "<quersytring>". A URL without '?' yields one preference per <name> whose value is the name
   * itself. Each preference is required, its display name equals its key, and a URL with no
   * parameters or placeholders gives an empty array.
   */
  public static IFragmentPreference[] extractPreferences(String urlString)
  {
    List prefs = new LinkedList();

    Map paramMap = getPreferencesMap(urlString, false);

    if (!paramMap.keySet().isEmpty())
    {
      Iterator i = paramMap.keySet().iterator();
      while (i.hasNext()) {
        String key = (String)i.next();
        String value = (String)paramMap.get(key);

        value = urlDecode(value);
        IFragmentPreference pref = new FragmentPreference(key, key);
        pref.setValue(value);
        pref.setRequired(true);
        pref.setDisplay_name(key);
        prefs.add(pref);
      }

    }

    return (IFragmentPreference[])prefs.toArray(new IFragmentPreference[0]);
  }

  /**
   * Every map value must be an IFragmentPreference; each is changed in place to take its key as
   * display name, and the array follows the map's iteration order.
   */
  public static IFragmentPreference[] extractPreferenceFromMap(Map prefMap)
  {
    List prefs = new LinkedList();
    if (!prefMap.keySet().isEmpty())
    {
      Iterator i = prefMap.keySet().iterator();
      while (i.hasNext()) {
        String key = (String)i.next();
        IFragmentPreference ifpref = (IFragmentPreference)prefMap.get(key);
        ifpref.setDisplay_name(key);
        prefs.add(ifpref);
      }
    }
    return (IFragmentPreference[])prefs.toArray(new IFragmentPreference[0]);
  }

  /**
   * Walks the form's controls in collection order. Submit inputs and controls without a name are
   * skipped; named inputs and textareas become text preferences, while radio groups and selects
   * become enum preferences.
   */
  public static IFragmentPreference[] createPreferencesFromForm(HTMLFormElement form)
  {
    List prefs = new ArrayList();

    HTMLCollection col = form.getElements();
    List seenElements = new ArrayList();

    for (int i = 0; i < col.getLength(); ++i) {
      HTMLElement elem = (HTMLElement)col.item(i);
      if (elem != null)
      {
        String tagName = elem.getTagName();
        if (tagName.equalsIgnoreCase("input")) {
          HTMLInputElement inputElement = (HTMLInputElement)elem;
          if (inputElement.getType().equalsIgnoreCase("submit"))
            continue;
          String name = inputElement.getName();
          if (name == null)
            continue;
          String value = "";
          if (inputElement.getValue() != null) {
            value = inputElement.getValue().trim();
          }

          if (inputElement.getType().equalsIgnoreCase("radio")) {
            // A radio group produces one preference, keyed by name on its first button; later
            // buttons with the same name are skipped.
            if (seenElements.contains(name))
              continue;
            seenElements.add(name);

            FragmentPreference pref = new FragmentPreference(name, name);

            // The value comes from the first radio button met with this name, whatever its checked
            // state.
            pref.setValue(value);
            pref.setEnum(true);

            // The lookup runs over the whole owner document, so same-named inputs outside this
            // form also become choices; the document must be an HTMLDocument or the cast throws.
            HTMLDocument doc = (HTMLDocument)form.getOwnerDocument();
            NodeList elementsWithNameNodeList = doc.getElementsByName(name);
            List enumValues = new LinkedList();
            List enumDisplayVals = new LinkedList();

            for (int j = 0; j < elementsWithNameNodeList.getLength(); ++j) {
              if (!(elementsWithNameNodeList.item(j) instanceof HTMLInputElement))
                continue;
              HTMLInputElement inputEle = (HTMLInputElement)elementsWithNameNodeList.item(j);

              if (inputEle.getValue() == null)
                continue;
              enumValues.add(inputEle.getValue().trim());
              // Radio choices show their value, as buttons carry no option text here.
              enumDisplayVals.add(inputEle.getValue().trim());
            }

            pref.setEnumDisplayValues((String[])enumDisplayVals.toArray(new String[0]));
            pref.setEnumValues((String[])enumValues.toArray(new String[0]));
            prefs.add(pref);
          } else {
            IFragmentPreference pref = new FragmentPreference(name, name);

            pref.setValue(value);
            // Hidden inputs are still kept as preferences, only flagged hidden.
            if (inputElement.getType().equalsIgnoreCase("hidden")) {
              pref.setHidden(true);
            }
            prefs.add(pref);
          }
        } else if (tagName.equalsIgnoreCase("textarea")) {
          HTMLTextAreaElement textAreaElement = (HTMLTextAreaElement)elem;
          String name = textAreaElement.getName();
          if (name == null)
            continue;
          String value = "";
          if (textAreaElement.getValue() != null) {
            value = textAreaElement.getValue().trim();
          }

          IFragmentPreference pref = new FragmentPreference(name, name);

          pref.setValue(value);
          if (textAreaElement.getType().equalsIgnoreCase("hidden")) {
            pref.setHidden(true);
          }
          prefs.add(pref);
        } else if (tagName.equalsIgnoreCase("select")) {
          HTMLSelectElement selectElement = (HTMLSelectElement)elem;
          String name = selectElement.getName();
          if (name == null)
            continue;
          String value = selectElement.getValue();
          if (value == null)
            value = "";
          else {
            value = value.trim();
          }
          FragmentPreference pref = new FragmentPreference(name, name);
          pref.setValue(value);
          pref.setEnum(true);

          HTMLCollection optionsCol = selectElement.getOptions();
          List enumDisplayVals = new LinkedList();
          List enumValues = new LinkedList();

          for (int j = 0; j < optionsCol.getLength(); ++j) {
            HTMLOptionElement optionElement = (HTMLOptionElement)optionsCol.item(j);
            if (optionElement.getValue() == null)
              continue;
            // The stored value is untrimmed while the fallback display value is trimmed; options
            // with a null value are left out of both lists so the two arrays stay aligned.
            enumValues.add(optionElement.getValue());
            if (optionElement.getText() == null)
              enumDisplayVals.add(optionElement.getValue().trim());
            else {
              enumDisplayVals.add(optionElement.getText());
            }
          }
          pref.setEnumDisplayValues((String[])enumDisplayVals.toArray(new String[0]));
          pref.setEnumValues((String[])enumValues.toArray(new String[0]));
          prefs.add(pref);
        }
      }
    }

    return (IFragmentPreference[])prefs.toArray(new IFragmentPreference[prefs.size()]);
  }

  /**
   * Returns the positions, as strings, of text and password inputs and textareas within
   * form.getElements(); e.g. controls [hidden, text, submit, textarea] give {"1", "3"}.
   */
  public static String[] findInputFields(HTMLFormElement formElement)
  {
    ArrayList<String> fieldsArrayList = new ArrayList<String>();
    HTMLCollection col = formElement.getElements();
    for (int i = 0; i < col.getLength(); i++) {
      HTMLElement element = (HTMLElement)col.item(i);
      if (element instanceof HTMLInputElement) {
        HTMLInputElement input = (HTMLInputElement)element;
        if (input.getType().equalsIgnoreCase("hidden")) continue; if ((input.getType().equalsIgnoreCase("text")) || (input.getType().equalsIgnoreCase("password"))) {
          fieldsArrayList.add(String.valueOf(i)); }
      } else {
        if (!(element instanceof HTMLTextAreaElement)) continue; fieldsArrayList.add(String.valueOf(i));
      }
    }

    return fieldsArrayList.toArray(new String[fieldsArrayList.size()]);
  }

  public static void addPreferencesToHTMLForm(HTMLFormElement form)
  {
  }

  // Query parameters are used when the url has a query string, otherwise <name> placeholders
  private static Map<String, String> getPreferencesMap(String urlString, boolean isCheckBrackets)
  {
    // LinkedHashMap keeps parameters in order of appearance, so a repeated name keeps its first
    // position but takes the last value.
    Map paramsMap = new LinkedHashMap();

    int start = urlString.indexOf("?");

    if (start != -1)
    {
      // extractParam returns the index of the next '&' or -1, and the next parameter starts one
      // past it.
      while (start != -1)
      {
        start = extractParam(urlString, start + 1, paramsMap, isCheckBrackets);
      }
    }
    else
    {
      // Without a query string, the URL is scanned for <name> placeholders; extractCarat returns
      // the index after each '>' or -1 when none is left.
      for (start = 0; (start != -1) && (start < urlString.length()); 
        start = extractCarat(urlString, start, 
        paramsMap));
    }

    return paramsMap;
  }

  /**
   * Each placeholder maps its name to itself; a '<' with no later '>' ends the scan and that text
   * is ignored.
   */
  private static int extractCarat(String urlString, int start, Map paramsMap)
  {
    int openStartTag = urlString.indexOf("<", start);
    if (openStartTag == -1) {
      return openStartTag;
    }
    int openEndTag = urlString.indexOf(">", openStartTag);

    if (openEndTag == -1) {
      return openEndTag;
    }

    String paramName = urlString.substring(openStartTag + 1, openEndTag);

    paramsMap.put(paramName, paramName);

    return openEndTag + 1;
  }

  /**
   * Reads one "name=value" segment from start to the next '&' or the end and returns that '&'
   * index or -1. A segment without '=' maps to "", as does "search=".
   */
  private static int extractParam(String urlString, int start, Map paramsMap, boolean isCheckBrackets)
  {
    int end = urlString.indexOf("&", start);
    String param;
    if (end != -1) {
      param = urlString.substring(start, end);
    }
    else
    {
      param = urlString.substring(start, urlString.length());
    }

    int paramSplitVal = param.indexOf("=");

    if (paramSplitVal < 0) {
      paramsMap.put(param, "");
      return end;
    }

    String paramName = param.substring(0, paramSplitVal);
    String paramValue = "";

    int valueStart = paramSplitVal + 1;
    int valueEnd = param.length();

    // Strip the surrounding angle brackets from a placeholder value
    if ((valueStart < valueEnd) && 
      (isCheckBrackets) && (param.charAt(valueStart) == '<')) {
      // Drops the leading '<' and the final character, so "q=<x>" gives "x" and "q=<>" gives "".
      valueStart = paramSplitVal + 2;
      --valueEnd;
    }

    if (valueStart < valueEnd) {
      paramValue = param.substring(valueStart, valueEnd);
    }
    paramsMap.put(paramName, paramValue);

    return end;
  }

  /**
   * Returns the first workbench window whose shelf-page adapter has a "RIGHT" shelf page, or null
   * when none has one.
   */
  public static IWorkbenchWindow getMainWindow()
  {
    IWorkbenchWindow window = null;
    IAdapterManager adapterManager = Platform.getAdapterManager();
    IWorkbenchWindowWithShelfPages rcpwindow = null;

    IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
    for (int i = 0; i < windows.length; ++i) {
      rcpwindow = adapterManager.getAdapter(windows[i], 
        IWorkbenchWindowWithShelfPages.class);

      if (rcpwindow.getShelfPage("RIGHT") != null) {
        window = windows[i];
        break;
      }
    }

    return window;
  }

  /**
   * Opens a modal yes/no/cancel question with yes as default and returns the index of the pressed
   * button, 0 for yes, 1 for no, 2 for cancel.
   */
  public static int keepUpdating()
  {
    int result = 0;
    String[] buttons = { Toolbox.getResourceString("yes.button"), 
      Toolbox.getResourceString("no.button"), 
      Toolbox.getResourceString("cancel.button") };
    MessageDialog dialog = new MessageDialog(Display.getDefault().getActiveShell(), 
      Toolbox.getResourceString("edit.tool.from.catalog.dialog.title"), null, 
      Toolbox.getResourceString("edit.tool.from.catalog.dialog.question"), MessageDialog.QUESTION, buttons, 
      0);
    result = dialog.open();

    return result;
  }

  /**
   * The same URLs are removed from the palette store, the fragment data store and the dynamic
   * extension registry, in that order.
   */
  public static void removeManagerUrlTags(String[] urls)
  {
    PalleteStore.getInstance().removeManagedUrlTags(urls);
    FragmentDataStore.getInstance().removeManagedUrlTags(urls);
    DynamicExtensionRegistry.getInstance().removeManagedUrlTags(urls);
  }

  public static void removeAllManagedUrls()
  {
    PalleteStore.getInstance().removeAllManagedUrlTags();
    FragmentDataStore.getInstance().removeAllManagedUrlTags();
    DynamicExtensionRegistry.getInstance().removeAllManagedUrlTags();

    // Beyond the three stores, blanks every preference whose name contains one of these two
    // scopes.
    removeAllUrlsFromScope("catalog.push");
    removeAllUrlsFromScope("user.catalog");
  }

  /**
   * Matching is by substring of the property name, and matching properties are set to "" rather
   * than removed.
   */
  public static void removeAllUrlsFromScope(String scope)
  {
    Preferences prefs = Toolbox.getDefault().getPluginPreferences();
    String[] propNames = prefs.propertyNames();
    for (int i = 0; i < propNames.length; ++i) {
      if (propNames[i].contains(scope)) {
        prefs.setValue(propNames[i], "");
        if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
          ToolboxLogger.get().finest("Toolbox Preference " + propNames[i] + " is set to ''");
        }
      }
    }
  }

  /**
   * For each URL, the first property within the scope whose value contains the URL has "url;"
   * taken out of it, e.g. "a;b;" minus a gives "b;".
   */
  public static void removeUrlsFromScope(String[] urls, String scope)
  {
    for (int i = 0; i < urls.length; ++i) {
      Preferences prefs = Toolbox.getDefault().getPluginPreferences();
      String[] propNames = prefs.propertyNames();
      for (int j = 0; j < propNames.length; ++j) {
        if (!propNames[j].contains(scope))
          continue;
        String value = prefs.getString(propNames[j]);
        if (value.contains(urls[i])) {
          if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
            ToolboxLogger.get().finest("Toolbox Preference " + propNames[j] + " is set to " + value);
          }

          String newValue = value.replace(urls[i] + ";", "");
          prefs.setValue(propNames[j], newValue);
          // Both branches leave the inner loop, so at most one property is rewritten per URL.
          if (!ToolboxLogger.get().isLoggable(Level.FINEST)) break;
          ToolboxLogger.get().finest("Toolbox Preference " + propNames[j] + " is set to " + newValue); break;
        }
      }
    }
  }

  /**
   * Returns the text after the first '|' in the name of the first property whose value contains
   * url. A name without '|' yields the whole name, since indexOf gives -1. null comes back when
   * the plugin is not active or nothing matches.
   */
  public static String getScope(String url)
  {
    if (Toolbox.getDefault() != null) {
      Preferences prefs = Toolbox.getDefault().getPluginPreferences();

      String[] propNames = prefs.propertyNames();
      for (int i = 0; i < propNames.length; ++i) {
        String name = propNames[i];
        String urls = prefs.getString(name);
        if (urls.contains(url))
        {
          int pos = name.indexOf("|");
          String scope = name.substring(pos + 1);
          if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
            ToolboxLogger.get().finest("Scope for url " + url + " is " + scope);
          }
          return scope;
        }
      }
      if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
        ToolboxLogger.get().finest("Scope for url " + url + " is null");
      }
    }
    return null;
  }

  /**
   * An empty array means no providerId, while null means a memento that is not an XMLMemento, a
   * parse failure or no "preferences" element. The memento is written to UTF-8 bytes and parsed
   * with DOM so the element can go to parsePreferencesFromElement.
   */
  public static IFragmentPreference[] memementoToPrefs(IMemento memento)
  {
    String providerId = memento.getString("providerId");
    if (providerId == null) {
      return new IFragmentPreference[0];
    }
    IPalleteProvider provider = ProviderRegistry.getInstance().getProvider(providerId);

    if (memento instanceof XMLMemento)
    {
      try
      {
        XMLMemento xmlMemento = (XMLMemento)memento;
        ByteArrayOutputStream bas = new ByteArrayOutputStream();

        OutputStreamWriter outStreamWriter = new OutputStreamWriter(bas, "UTF-8");

        BufferedWriter writer = new BufferedWriter(outStreamWriter);

        xmlMemento.save(writer);

        DocumentBuilderFactory builderFactory = 
          DocumentBuilderFactory.newInstance();
        DocumentBuilder builder;
        try
        {
          builder = builderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
          e.printStackTrace();
          return null;
        }
        Document doc;
        try {
          doc = builder.parse(new ByteArrayInputStream(bas.toByteArray()));
        }
        catch (SAXException e) {
          e.printStackTrace();
          return null;
        }

        Element docElement = doc.getDocumentElement();

        // getElementsByTagName searches all descendants, so the first "preferences" element in
        // document order is used.
        NodeList list = docElement.getElementsByTagName("preferences");

        if (list.getLength() <= 0) {
          return null;
        }
        return parsePreferencesFromElement((Element)list.item(0), provider);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }

    }

    return null;
  }

  /**
   * When "preference" descendants exist, the provider builds each one, in document order.
   * Otherwise each attribute of the element becomes a preference, its name given as both first
   * arguments and its value as the third. An element with neither gives an empty array.
   */
  public static IFragmentPreference[] parsePreferencesFromElement(Element preferencesElement, IPalleteProvider provider)
  {
    NodeList prefList = preferencesElement.getElementsByTagName("preference");
    IFragmentPreference[] prefs;
    if (prefList.getLength() > 0) {
      prefs = new IFragmentPreference[prefList.getLength()];
      for (int i = 0; i < prefList.getLength(); ++i) {
        Element element = (Element)prefList.item(i);

        IFragmentPreference pref = provider.createPreference(element);
        prefs[i] = pref;
      }
    } else {
      NamedNodeMap nodeMap = preferencesElement.getAttributes();

      prefs = new IFragmentPreference[nodeMap.getLength()];
      for (int i = 0; i < nodeMap.getLength(); ++i) {
        Node node = nodeMap.item(i);
        prefs[i] = new FragmentPreference(node.getNodeName(), node.getNodeName(), node.getNodeValue());
      }

    }

    return prefs;
  }

  /**
   * Writes the layout memementoToPrefs reads: one "preferences" child with a "preference" child
   * per non-null entry, each filled by the preference's own save. A null array writes nothing, not
   * even the "preferences" child.
   */
  public static void savePrefs(IMemento memento, IFragmentPreference[] prefs)
  {
    if (prefs == null) {
      return;
    }
    IMemento prefsMemento = memento.createChild("preferences");
    for (int i = 0; i < prefs.length; ++i)
      if (prefs[i] != null) {
        IMemento currPref = prefsMemento.createChild("preference");
        prefs[i].save(currPref);
      }
  }

  /**
   * Only XMLMemento can be written, as XML to stderr; other mementos produce just a FINEST log
   * line.
   */
  public static void printMemento(IMemento memento)
  {
    if (memento instanceof XMLMemento) {
      XMLMemento xmlMemento = (XMLMemento)memento;
      try {
        xmlMemento.save(new PrintWriter(System.err));
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    else
    {
      ToolboxLogger.get().finest("Unable to print IMemento, as it is not an XMlMemento");
    }
  }

  public static Map getFormData(HTMLFormElement form) {
    Map formData = new HashMap();

    // An empty method defaults to "get"; the action string is stored as the form returns it.
    String method = form.getMethod();
    if (method.length() == 0) {
      method = "get";
    }
    formData.put("formMethodType", method);

    formData.put("formAction", form.getAction());

    return formData;
  }

  /**
   * Prints each preference's toString to stdout, one per line.
   */
  public static void printPrefs(IFragmentPreference[] prefs)
  {
    for (int i = 0; i < prefs.length; ++i)
      System.out.println(prefs[i]);
  }

  /**
   * True when the registry no longer holds a dynamic extension for this id and type under the
   * org.eclipse.ui.views extension point.
   */
  public static boolean wasViewRemoved(String extensionId, String extensionType)
  {
    Object ext = 
      DynamicExtensionRegistry.getInstance().getDynamicExtension(extensionId, "org.eclipse.ui.views", extensionType);
    if (ext == null) {
      return true;
    }
    return false;
  }

  public static boolean wasViewRemoved(String viewId)
  {
    // Looks up the viewActions contribution this plugin registered for the view; its absence
    // counts as removed.
    Object ext = DynamicExtensionRegistry.getInstance().getDynamicExtension(viewId, "com.ibm.rcp.toolbox", "org.eclipse.ui", "viewActions");

    if (ext == null) {
      return true;
    }
    return false;
  }
}
