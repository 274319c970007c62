package com.ibm.rcp.ca.utils.internal.caapi.util;

import com.ibm.rcp.ca.utils.internal.caapi.model.ICompositeApplication;
import com.ibm.rcp.ca.utils.internal.caapi.model.ILayout;
import com.ibm.rcp.ca.utils.internal.caapi.model.IPage;
import com.ibm.rcp.ca.utils.internal.caapi.model.IPreference;
import com.ibm.rcp.ca.utils.internal.caapi.model.IPreferenceManager;
import com.ibm.rcp.ca.utils.internal.caapi.model.IWire;
import com.ibm.rcp.ca.utils.internal.caapi.model.impl.Component;
import com.ibm.rcp.ca.utils.internal.caapi.model.impl.CompositeApplication;
import com.ibm.rcp.ca.utils.internal.caapi.model.impl.Page;
import com.ibm.rcp.ca.utils.internal.caapi.model.impl.Preference;
import com.ibm.rcp.ca.utils.internal.caapi.model.impl.Wire;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class responsible to serialize an application file.
 */
public class Serializer implements Constants {
  private static Logger logger = Logger.getLogger(Serializer.class.getPackage().getName());

  private static final String CLAZZ = Serializer.class.getName();

  /**
   * Every element this class builds belongs to this one document, and elements from another
   * document cannot be appended to it. writeToFile makes an element the document's root, and a DOM
   * document takes only one root element. So each instance can write only one file, and a second
   * export through the same instance throws DOMException. Create a new Serializer for each export.
   */
  private Document doc;

  /**
   * Constructor creates a new Document from a DocumentBuilder
   * @throws ParserConfigurationException
   */
  public Serializer() throws ParserConfigurationException {
    logger.entering(CLAZZ, "Serializer");
    // Uses the platform default parser factory; a ParserConfigurationException from it surfaces to
    // the caller of the constructor.
    doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    logger.exiting(CLAZZ, "Serializer");
  }

  /**
   * Exports a composite application to a file.
   * 
   * @param app Application model to be exported.
   * @param f File to where application should be exported.
   * 
   * @throws ParserConfigurationException, TransformerException, DOMException, UnsupportedImplementationException
   */
  public void compAppToFile(ICompositeApplication app, File f) throws ParserConfigurationException, TransformerException,
      DOMException, UnsupportedImplementationException {
    logger.entering(CLAZZ, "compAppToFile", new Object[] { app, f });

    // Namespaces are declared as plain attributes, and prefixed names such as "base:title" are
    // created with createElement, not createElementNS. The prefixes therefore only resolve once
    // the written text is parsed again.
    Element compAppRef = doc.createElement("ibm-portal-composite");
    compAppRef.setAttribute("xmlns", "http://www.ibm.com/xmlns/prod/websphere/portal/v6.0/ibm-portal-composite");
    compAppRef.setAttribute("xmlns:base", "http://www.ibm.com/xmlns/prod/websphere/portal/v6.0/ibm-portal-composite-base");
    compAppRef.setAttribute("xmlns:community", "http://www.ibm.com/xmlns/prod/websphere/portal/v6.0/ibm-portal-composite-community");
    compAppRef.setAttribute("xmlns:var", "http://www.ibm.com/xmlns/prod/websphere/portal/v6.0/ibm-portal-composite-variable");

    Element appInf = doc.createElement("application-info");
    appInf.setAttribute("category", "default");

    // Assign a new guid to the application if it has none yet
    if (app.getGuid() == null) {
      String guidStr = CAUtil.createUniqueId();
      appInf.setAttribute("guid", guidStr);
      app.setGuid(guidStr);
    } else {
      appInf.setAttribute("guid", app.getGuid());
    }

    Element title = doc.createElement("base:title");
    Map titles = app.getUnmodifiableTitles();
    for (Iterator iter = titles.keySet().iterator(); iter.hasNext();) {
      String lang = (String) iter.next();
      Element nls = doc.createElement("base:nls-string");
      nls.setAttribute("xml:lang", lang);
      String val = (String) titles.get(lang);
      // A null value becomes an empty text node, so every language key still yields one nls-string
      // element.
      if (val == null) {
        val = "";
      }
      nls.appendChild(doc.createTextNode(val));
      title.appendChild(nls);
    }
    appInf.appendChild(title);

    Element description = doc.createElement("base:description");
    Map descriptions = app.getUnmodifiableDescriptions();
    for (Iterator iter = descriptions.keySet().iterator(); iter.hasNext();) {
      String lang = (String) iter.next();
      Element nls = doc.createElement("base:nls-string");
      nls.setAttribute("xml:lang", lang);
      String val = (String) descriptions.get(lang);
      if (val == null) {
        val = "";
      }
      nls.appendChild(doc.createTextNode(val));
      description.appendChild(nls);
    }
    appInf.appendChild(description);

    compAppRef.appendChild(appInf);
    
    Element businessComponent = doc.createElement("business-component");
    // Unlike the application guid, this guid is minted on every export, so two exports of the same
    // application differ here.
    businessComponent.setAttribute("guid", CAUtil.createUniqueId());
    businessComponent.setAttribute("handlerRef", "local:ejb/ejb/com/ibm/wps/internalapp/service/PaaInstantiationServiceHome"); //NON-NLS-1$ //NON-NLS-2$
    businessComponent.setAttribute("name", "com.ibm.portal.blank.paa"); //NON-NLS-1$ //NON-NLS-2$

    Element tree = doc.createElement("object-data");
    tree.appendChild(generateTopologyElement(app));
    businessComponent.appendChild(tree);

    compAppRef.appendChild(businessComponent);

    // The whole tree is built before the file is touched, so an exception raised while building
    // leaves the target file unchanged.
    writeToFile(compAppRef, f);
    logger.exiting(CLAZZ, "compAppToFile");
  }

  /**
   * Exports the topological model of a composite application to a file.
   * 
   * @param f File to where topology should be exported.
   * 
   * @throws ParserConfigurationException, TransformerException, UnsupportedImplementationException
   */
  public void topologyToFile(ICompositeApplication app, File f) throws ParserConfigurationException, TransformerException,
      UnsupportedImplementationException {
    logger.entering(CLAZZ, "topologyToFile");
    Element topo = generateTopologyElement(app);
    writeToFile(topo, f);
    logger.exiting(CLAZZ, "topologyToFile");
  }

  /**
   * Writes an Element to a file.
   * 
   * @param e Element to be writen to a file.
   * @param f File to where object should be exported.
   * 
   * @throws ParserConfigurationException, TransformerException
   */
  private void writeToFile(Element e, File f) throws ParserConfigurationException, TransformerException {
    logger.entering(CLAZZ, "writeToFile");
    // The element becomes the document root; see the note on the document field about one write
    // per instance.
    doc.appendChild(e);

    DOMSource doms = new DOMSource(doc);
    StreamResult sr = new StreamResult(f);

    Transformer tr = TransformerFactory.newInstance().newTransformer();
    // INDENT only asks for line breaks; the indent width depends on the transformer implementation
    // in use.
    tr.setOutputProperty(OutputKeys.INDENT, "yes");
    tr.transform(doms, sr);
    logger.exiting(CLAZZ, "writeToFile");
  }

  /**
   * Generates an Element with the topologic description of a composite
   * application.
   * 
   * @param app Composite application to be exported.
   * 
   * @return Element with the topologic description of an application.
   * 
   * @throws UnsupportedImplementationException
   */
  private Element generateTopologyElement(ICompositeApplication app) throws UnsupportedImplementationException {
    logger.entering(CLAZZ, "generateTopologyElement");
    // Built in the shared document, so the same element can be nested under object-data or become
    // the root on its own.
    Element topo = doc.createElement("ibm-portal-topology");
    topo.setAttribute("xmlns", "http://www.ibm.com/xmlns/prod/websphere/portal/v6.0/ibm-portal-topology");
    topo.setAttribute("xmlns:base", "http://www.ibm.com/xmlns/prod/websphere/portal/v6.0/ibm-portal-composite-base");
    topo.setAttribute("xmlns:xlink", "http://www.w3.org/1999/xlink");
    topo.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
    topo.setAttribute("xsi:schemaLocation",
        "http://www.ibm.com/xmlns/prod/websphere/portal/v6.0/ibm-portal-topology ibm-portal-topology.xsd");

    boolean isCompositeApp = app instanceof CompositeApplication;
    // The application must be a CompositeApplication here. Any other implementation throws
    // ClassCastException before any child element is built.
    IPage page = ((CompositeApplication) app).getRootPage();

    // Append the <component-tree> (portlet-definitions, portlet-entities and wires)
    topo.appendChild(generateComponentTree(app.getAllComponents(), app.getAllWires()));

    // Append the <layout-tree> (layout-element, container and window)
    topo.appendChild(generateLayoutTree(app));

    // Append the <navigation-element>
    topo.appendChild(generateNavElements(page));

    logger.exiting(CLAZZ, "generateTopologyElement", topo);
    return topo;
  }

  /**
   * Generates an Element with the topologic description of the Navigator
   * element of an application. If a page is set as root then it also creates the
   * <parent-tree>. Create the elements recursively as we traverse the entire page tree.
   * 
   * @param page Root page of an application.
   * 
   * @return Element with the topologic description of the Navigator element of an
   * application.
   * @throws UnsupportedImplementationException
   */
  private Element generateNavElements(IPage page) throws UnsupportedImplementationException {
    logger.entering(CLAZZ, "generateNavElements", new Object[] { page });
    Element navElement = doc.createElement("navigation-element");

    // A null page yields an empty navigation-element with no attributes or children.
    if (page == null) {
      return navElement;
    }

    // Only Page carries the navigation id and layout reference used below.
    if (!(page instanceof Page)) {
      throw new UnsupportedImplementationException();
    }

    // All pages other than root must have the layout element reference
    // Setup the common attributes between root and non-root pages
    navElement.setAttribute("id", ((Page) page).getNavElemId());

    // Non-root pages always get the attribute. The root page gets it only when it has a layout
    // reference.
    if (!page.isRoot() || ((Page) page).getLayoutEleRef() != null) {
      navElement.setAttribute("layoutElementRef", ((Page) page).getLayoutEleRef());
    }

    // Add the title to the navigation element
    if (!page.getUnmodifiableTitles().isEmpty()) {
      navElement.appendChild(addTitleOrDescToElement(page.getUnmodifiableTitles(), true));
    }

    // Add the description to the navigation element
    if (!page.getUnmodifiableDescriptions().isEmpty()) {
      navElement.appendChild(addTitleOrDescToElement(page.getUnmodifiableDescriptions(), false));
    }

    // Export the preferences
    IPreferenceManager prefMgr = page.getPreferenceManager();
    if (prefMgr != null) {
      List prefsList = prefMgr.getPreferencesKeys();
      for (Iterator iter = prefsList.iterator(); iter.hasNext();) {
        Element prefReference = doc.createElement("preference");
        IPreference prefValue = prefMgr.getPreference((String) iter.next());
        prefReference.setAttribute("name", prefValue.getName());
        Element value = doc.createElement("base:value");

        value.setAttribute("xsi:type", "base:String");
        List vals = prefValue.getValues();
        // Multiple values are joined with "::", e.g. ["a", "b", "c"] becomes "a::b::c". A single
        // value is written unchanged and an empty list gives "".
        StringBuffer valBuff = new StringBuffer();
        for (Iterator iterator = vals.iterator(); iterator.hasNext();) {
          valBuff.append((String) iterator.next());
          if (iterator.hasNext())
            valBuff.append("::");
        }
        value.setAttribute("value", valBuff.toString());
        prefReference.appendChild(value);

        navElement.appendChild(prefReference);
      }
    }

    // Root specific elements
    if (page.isRoot()) {
      Element parentTree = doc.createElement("parent-tree");
      Element parentTreeRef = doc.createElement("parent-tree-ref");
      parentTreeRef.setAttribute("parameterId", "portal.root");
      parentTreeRef.setAttribute("value", "wps.application.root");
      parentTree.appendChild(parentTreeRef);
      navElement.appendChild(parentTree);
    }

    // Attach the <object-id> to the navigation-element
    Element objectId = doc.createElement("object-id");
    objectId.setAttribute("value", page.getId());
    navElement.appendChild(objectId);

    // Attach the wires
    for (Iterator iter = page.getWires().iterator(); iter.hasNext();) {
      // Every entry must be a Wire; anything else throws ClassCastException.
      IWire wire = (Wire) iter.next();
      Element navContent = doc.createElement("navigation-content");
      navContent.setAttribute("componentDefinitionRef", wire.getId());
      navElement.appendChild(navContent);
    }

    // Attach the components
    List comps = page.getComponents();
    for (Iterator iter = comps.iterator(); iter.hasNext();) {
      // Each reference points at the portlet-entity id from the component tree and the window id
      // from the layout tree. Those ids must match what the other generators wrote.
      Component comp = (Component) iter.next();
      Element navContent = doc.createElement("navigation-content");
      navContent.setAttribute("componentDefinitionRef", comp.getPortletEntId());
      navContent.setAttribute("windowRef", comp.getWindowId());
      navElement.appendChild(navContent);
    }

    // Recursively attach the child pages
    if (page.hasChildPages()) {
      List childPages = page.getChildPages();
      for (Iterator iter = childPages.iterator(); iter.hasNext();) {
        IPage childPage = (IPage) iter.next();
        navElement.appendChild(generateNavElements(childPage));
      }
    }

    logger.exiting(CLAZZ, "generateNavElements", navElement);
    return navElement;
  }

  /**
   * Generates an Element with the layout description of an application.
   * 
   * @param app CompositeApplication object to be exported.
   * 
   * @return Element with the layout description of an application.
   */
  private Element generateLayoutTree(ICompositeApplication app) {
    logger.entering(CLAZZ, "generateLayoutTree", new Object[] { app });
    Element layout = doc.createElement("layout-tree");

    ILayout[] compLayouts = app.getLayoutElements();

    // For each Layout element inside the application attach its respective
    // <layout-element> along with the wrapping elements.
    for (int ii = 0; ii < compLayouts.length; ii++) {
      ILayout lay = compLayouts[ii];
      Element compLayout = doc.createElement("layout-element");
      compLayout.setAttribute("id", lay.getId());
      compLayout.appendChild(generateContainerElement(lay.getRootContainer()));
      // Add the layout element to the tree
      layout.appendChild(compLayout);
    }

    logger.exiting(CLAZZ, "generateLayoutTree", layout);
    return layout;
  }

  /**
   * Generates an Element with the container description of an application
   * and its children, both Windows and Containers are parsed recursively, each level
   * will go deeper and deeper building the tree.
   * 
   * @param cont Container to be exported.
   * 
   * @return Element with the container description of an application.
   */
  private Element generateContainerElement(ILayout.IContainer cont) {
    logger.entering(CLAZZ, "generateContainerElement", new Object[] { cont });
    Element contain = doc.createElement("container");

    contain.setAttribute("xsi:type", cont.getType());
    contain.setAttribute("orientation", cont.getOrientation());

    // Child containers are appended before this container's windows, so nested containers always
    // precede windows in the output.
    if (cont.hasChildren()) {
      List inners = cont.getContents();
      for (Iterator iter = inners.iterator(); iter.hasNext();) {
        contain.appendChild(generateContainerElement((ILayout.IContainer) iter.next()));
      }
    }

    if (cont.hasWindows()) {
      ILayout.IWindow[] windows = cont.getWindows();
      for (int ii = 0; ii < windows.length; ii++) {
        Element win = doc.createElement("window");
        win.setAttribute("id", windows[ii].getId());
        contain.appendChild(win);
      }
    }

    logger.exiting(CLAZZ, "generateContainerElement");
    return contain;
  }

  /**
   * Generates an Element from a Map.
   * 
   * @param obj Map with langId/value pairs.
   * @param isTitle If isTitle is true then keep title otherwise treat it as a
   * description.
   * 
   * @return Element from a Map.
   */
  private Element addTitleOrDescToElement(Map obj, boolean isTitle) {
    logger.entering(CLAZZ, "addTitleOrDescToElement", new Object[] { obj, Boolean.valueOf(isTitle) });
    Element el;
    if (isTitle) {
      el = doc.createElement("title");
    } else {
      el = doc.createElement("description");
    }
    // A null map yields an empty title or description element.
    if (obj != null) {
      for (Iterator iter = obj.keySet().iterator(); iter.hasNext();) {
        String lang = (String) iter.next();
        Element title = doc.createElement("base:nls-string");
        title.setAttribute("xml:lang", lang);
        title.setNodeValue((String) obj.get(lang));
        title.appendChild(doc.createTextNode((String) obj.get(lang)));
        el.appendChild(title);
      }
    }

    logger.exiting(CLAZZ, "addTitleOrDescToElement", el);
    return el;
  }

  /**
   * Generates an Element with the portlet definitions, portlet entities and
   * wires of a CompositeApplication.
   * 
   * @param componentRefs List of Component objects.
   * @param wires List of Wire objects.
   * 
   * @return Element with the portlet definitions, portlet entities and wires
   * of a CompositeApplication.
   */
  private Element generateComponentTree(List componentRefs, List wires) {
    logger.entering(CLAZZ, "generateComponentTree", new Object[] { componentRefs, wires });
    Element componentTree = doc.createElement("component-tree");

    // If there are components, add them to the tree
    if (componentRefs != null) {
      for (Iterator iter = componentRefs.iterator(); iter.hasNext();) {
        Component componentRef = (Component) iter.next();

        // For each component, add them to the tree
        Element layoutable = doc.createElement("portlet-definition");
        // Add the component info
        layoutable.setAttribute("id", componentRef.getPortletDefId());
        // Add the title
        layoutable.appendChild(addTitleOrDescToElement(componentRef.getUnmodifiableTitles(), true));
        // Add the description
        layoutable.appendChild(addTitleOrDescToElement(componentRef.getUnmodifiableDescriptions(), false));

        // Append the objectId
        Element objectId = doc.createElement("object-id");
        objectId.setAttribute("value", componentRef.getPortletDefObjectId());
        layoutable.appendChild(objectId);

        // Create the portlet-entity
        Element portletEntity = doc.createElement("portlet-entity");
        portletEntity.setAttribute("id", componentRef.getPortletEntId());
        portletEntity.setAttribute("portletDefinitionRef", componentRef.getPortletDefId());

        // Set preferences for both portlet definition and portlet entity
        IPreferenceManager prefMgr = componentRef.getPreferenceManager();
        // Components are expected to return a preference manager here; a null one throws
        // NullPointerException.
        List prefsList = prefMgr.getPreferencesKeys();
        for (Iterator iter2 = prefsList.iterator(); iter2.hasNext();) {
          Element prefReference = doc.createElement("preference");

          IPreference prefValue = prefMgr.getPreference((String) iter2.next());
          prefReference.setAttribute("name", prefValue.getName());

          List vals = prefValue.getValues();

          for (Iterator iterator = vals.iterator(); iterator.hasNext();) {
            Element value = doc.createElement("base:value");
            value.setAttribute("xsi:type", "base:String");
            value.setAttribute("value", (String) iterator.next());
            prefReference.appendChild(value);
          }
          // Only Preference objects flagged as entity preferences go under portlet-entity. All
          // others, including other IPreference implementations, stay on the portlet definition.
          if (prefValue instanceof Preference && ((Preference) prefValue).isEntPref) {
            portletEntity.appendChild(prefReference);
          } else {
            layoutable.appendChild(prefReference);
          }
        }

        // Append the objectId to the portlet entity
        Element entityObjectId = doc.createElement("object-id");
        entityObjectId.setAttribute("value", componentRef.getId());
        portletEntity.appendChild(entityObjectId);

        // Each component contributes its definition followed by its entity. All wires come after
        // all component pairs.
        componentTree.appendChild(layoutable);
        componentTree.appendChild(portletEntity);
      }
    }
    if (wires != null) {
      for (Iterator iter = wires.iterator(); iter.hasNext();) {
        // Every entry must be a Wire; anything else throws ClassCastException.
        Wire wire = (Wire) iter.next();

        Element wireElement = doc.createElement("wire");
        wireElement.setAttribute("id", wire.getId());
        wireElement.setAttribute("ordinal", wire.getOrdinal());

        Element objId = doc.createElement("object-id");
        objId.setAttribute("value", wire.getObjectId());
        wireElement.appendChild(objId);

        Element sourceInfo = doc.createElement("source-info");
        sourceInfo.setAttribute("portletEntityRef", wire.getSourceId());
        sourceInfo.setAttribute("property", wire.getProperty());
        wireElement.appendChild(sourceInfo);

        Element targetInfo = doc.createElement("target-info");
        targetInfo.setAttribute("action", wire.getAction());
        targetInfo.setAttribute("param", wire.getParam());
        targetInfo.setAttribute("portletEntityRef", wire.getTargetId());

        wireElement.appendChild(targetInfo);
        componentTree.appendChild(wireElement);
      }
    }

    logger.exiting(CLAZZ, "generateComponentTree", componentTree);
    return componentTree;
  }
}
