/*
 * Turns a tree of navigation labels and pages from the topology handler into a composite
 * application model, writes that model to an XML file, and can then register and load the written
 * application. save and saveAndLoad look up an existing application by GUID and write its whole
 * navigation tree in place. createCA builds a new application from selected nodes and works on
 * copies bound to a freshly generated GUID. Both paths run through _createCA, which sets up the
 * root page and then walks each node with createLabel or createPage and addPageRecursive.
 * createPage adds components, wires read from the property broker, and a layout rebuilt from the
 * topology model's configuration elements.
 */
package com.ibm.rcp.topologyhandler.serialization;

import com.ibm.portal.ListModel;
import com.ibm.portal.ModelException;
import com.ibm.rcp.ca.utils.UtilsPlugin;
import com.ibm.rcp.ca.utils.internal.caapi.CompositeApplicationFactory;
import com.ibm.rcp.ca.utils.internal.caapi.model.IComponent;
import com.ibm.rcp.ca.utils.internal.caapi.model.ICompositeApplication;
import com.ibm.rcp.ca.utils.internal.caapi.model.ILayout;
import com.ibm.rcp.ca.utils.internal.caapi.model.IPage;
import com.ibm.rcp.ca.utils.internal.caapi.model.IWire;
import com.ibm.rcp.ca.utils.internal.caapi.model.impl.Component;
import com.ibm.rcp.ca.utils.internal.caapi.model.impl.CompositeApplication;
import com.ibm.rcp.ca.utils.internal.caapi.model.impl.Layout;
import com.ibm.rcp.ca.utils.internal.caapi.util.Serializer;
import com.ibm.rcp.ca.utils.internal.caapi.util.UnsupportedImplementationException;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;
import com.ibm.rcp.propertybroker.wire.Wire;
import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.Label;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;
import com.ibm.rcp.topologyhandler.internal.Activator;
import com.ibm.rcp.topologyhandler.internal.TopologyHandlerImpl;
import com.ibm.rcp.topologyhandler.internal.Util;
import com.ibm.rcp.topologyhandler.internal.cai.Deserializer;
import com.ibm.rcp.topologyhandler.internal.model.TopologyModel;
import com.ibm.rcp.topologyhandler.internal.navigation.AbstractNavigationImpl;
import com.ibm.rcp.topologyhandler.internal.navigation.PageImpl;
import com.ibm.wps.app.cai.CompositeApplicationService;
import com.ibm.wps.app.cai.guid.GUID;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.dgc.VMID;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.codec.binary.Base64;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.w3c.dom.DOMException;

/**
 * Keeps no instance state; every call builds its model from the static collaborators below and
 * from the topology data it reads.
 */
public class TopologySerializer {

	/**
	 * Topology service used for component, navigation and layout lookups and for navigation
	 * updates; createLayoutElement casts it to TopologyHandlerImpl.
	 */
	private static final TopologyHandler handler = TopologyHandlerServiceFactory.getService();
	/**
	 * Creates the application, component and wire model objects.
	 */
	private static final CompositeApplicationFactory caFactory = CompositeApplicationFactory.newFactory();
	private static final Logger logger = Logger.getLogger("com.ibm.rcp.topologyhandler.serialization");
	/**
	 * Class name passed to the logger's entering and exiting calls.
	 */
	private static final String CLASSNAME = TopologySerializer.class.getName();

	/**
	 * Searches the wires the property broker holds under the given name (a page id at the call
	 * site) for wireId and turns the match into a model wire. The model wire's endpoints are the
	 * com.ibm.rcp.id preferences of the source and target components, not their entity ids.
	 * Returns null when there is no broker or no wire matches.
	 */
	private IWire createWire(String broker, String wireId) throws PropertyBrokerException {
		PropertyBroker pb = PropertyBrokerFactory.getBroker();
		if (pb == null) {
			return null;
		}
		Wire[] wires = pb.getWires(broker);
		
		for (int i = 0; i < wires.length; i++) {
			if (wires[i].getId().equals(wireId)) {
				// Stays null when the wire has no ordinal; otherwise the ordinal's string form is
				// passed on.
				String smartWire = null;
				if (wires[i].getOrdinal() != null) {
					smartWire =  wires[i].getOrdinal().toString();
				}				
				ComponentData sourceComp = handler.getComponentData(wires[i].getSourceEntityId());
				ComponentData targetComp = handler.getComponentData(wires[i].getTargetEntityId());
				// Only the first value of each id preference is used, so both components must
				// carry at least one.
				String[] sourceCompIds = sourceComp.getPreference("com.ibm.rcp.id");
				String[] targetCompIds = targetComp.getPreference("com.ibm.rcp.id");			
				// The wire id is passed twice, once as the id and once as the name of the model
				// wire.
				return caFactory.createWire(wires[i].getId().toString(), wires[i].getId().toString(), smartWire, sourceCompIds[0], wires[i].getSourceName(), targetCompIds[0], 
						wires[i].getTargetName(), wires[i].getTargetParam());
			}
		}
		return null;
	}

	/**
	 * Builds a model component from component data; the first value of each of four preferences is
	 * read, so all four must be present.
	 */
	private IComponent createComponent(ComponentData component) {
		
		String portletDefId = component.getPreference("portletDefinitionRef")[0];
		String portletEntId = component.getPreference("com.ibm.rcp.id")[0];
		String portletDefObjectId = component.getPreference("com.ibm.rcp.definition.objectid")[0];
		String title = component.getPreference("com.ibm.rcp.title")[0];			
		// For a copied component, any "__TH_COPY" tail on the definition ids is cut off and
		// replaced by this copy's suffix; without a tail, the suffix is appended. For example,
		// with suffix "_s", "defA__TH_COPY1" becomes "defA_s" and "defA" becomes "defA_s".
		String[] copySuffix = component.getPreference("com.ibm.rcp.copy.suffix");
		if (copySuffix.length > 0){
			if (portletDefId.contains("__TH_COPY")){
				portletDefId = portletDefId.substring(0, portletDefId.indexOf("__TH_COPY")) + copySuffix[0];
			} else {
				portletDefId = portletDefId + copySuffix[0];
			}
			if (portletDefObjectId.contains("__TH_COPY")){
				portletDefObjectId = portletDefObjectId.substring(0, portletDefObjectId.indexOf("__TH_COPY")) + copySuffix[0];
			} else {
				portletDefObjectId = portletDefObjectId + copySuffix[0];
			}
		}			

		// The component is keyed by its own id, while its com.ibm.rcp.id preference becomes the
		// entity id.
		IComponent comp = caFactory.createComponent(component.getId(), title);				
		((Component) comp).setPortletDefId(portletDefId);
		((Component) comp).setPortletDefObjectId(portletDefObjectId);
		((Component) comp).setPortletEntId(portletEntId);

		@SuppressWarnings("unchecked")
		Map<String,String> map = component.toMap();

		// Every preference is copied without filtering, including the values already stored as
		// fields above.
		Set<Map.Entry<String,String>> entries = map.entrySet();
		for (Map.Entry<String,String> entry : entries) {
			comp.getPreferenceManager().setPreference(entry.getKey(), entry.getValue());
		}

		return comp;
	}

	/**
	 * Builds a model page from a topology page, keyed by its com.ibm.rcp.element.id preference and
	 * its id. It fills in per-locale titles and descriptions, filtered preferences, components,
	 * wires and, when one can be found, a layout.
	 */
	@SuppressWarnings("unchecked")
	private IPage createPage(Page page, boolean modifyReferences) {

		Page mPage = page;
		com.ibm.rcp.ca.utils.internal.caapi.model.impl.Page cPage = com.ibm.rcp.ca.utils.internal.caapi.model.impl.Page.newPage(page.getPreference("com.ibm.rcp.element.id")[0], page.getId());
		
		// Add description and title
		try{
			List<Locale> supportedLocales = (List<Locale>) Util.getApplicationLocales(mPage.getApplication());
			for (Locale locale: supportedLocales){
				// The locale key is the language plus "_country" when a country is set: en_US
				// gives "en_US", and fr gives "fr".
				String localeString = locale.getLanguage();
				if (locale.getCountry() != null && locale.getCountry().length() > 0) {
					localeString = localeString + "_" + locale.getCountry(); 
				}
				
				String description = ((PageImpl)mPage).getDescription(localeString); 
				if (description != null) {
					cPage.setDescription(localeString, description);
				} else {
					// Fall back to the title when there is no description
					cPage.setDescription(localeString, ((PageImpl)mPage).getTitle(localeString));
				}				
				
				String title = ((PageImpl)mPage).getTitle(localeString);
				if (title != null) {
					cPage.setTitle(localeString, title);
				}		
			}			
		}catch (ModelException e){
			// Reached only when the application's locale list cannot be read; the page then gets
			// just its name as an untranslated title.
			cPage.setTitle(page.getName());
		}	

		// Add preferences
		String[] nonSavablePreferences = new String[] {"layoutElementRef", "com.ibm.rcp.id", "com.ibm.rcp.element.id",
				"com.ibm.rcp.type", "com.ibm.rcp.parent", "com.ibm.rcp.application", 
				"com.ibm.rcp.wires", "com.ibm.rcp.components", "applicationGUID", "requestUrl"};
		// A key is skipped if it is in the list above or starts with com.ibm.rcp.description or
		// com.ibm.rcp.title. Titles and descriptions were set per locale above, and components and
		// wires are added as model objects below. Multi-value preferences are flattened by
		// Util.getListAsString.
		String[] preferenceKeys = mPage.getPreferenceKeys();

		for (int k = 0; k < preferenceKeys.length; k++) {
			String key = preferenceKeys[k];
			if (!Arrays.asList(nonSavablePreferences).contains(key) && !key.startsWith("com.ibm.rcp.description") 
					&& !key.startsWith("com.ibm.rcp.title")) {
				String value = Util.getListAsString(mPage.getPreference(key));
				cPage.getPreferenceManager().setPreference(key, value);
			}
		}
		// Components go in first, then wires, then the layout.
		addComponents(cPage, mPage.getComponents());
		addWires(cPage, mPage);
		// The page must have a layoutElementRef preference, since its first value is read without
		// a check.
		String layoutRef = mPage.getPreference("layoutElementRef")[0];
		// For copied pages, this call may rename the layout ref and write the new ref back to the
		// navigation node; when it returns null, the page is left without a layout.
		Layout layout = createLayoutElement(mPage.getApplication(), layoutRef, mPage);
		if (layout != null) {
			// In a copied page's layout, window ids still name the original components, so they
			// are rewritten to the copies' ids.
			if (mPage.isCopy()) {
				replaceWindowIds(layout, mPage);
			}
			cPage.setLayout(layout);
			cPage.setLayoutEleRef(layout.getId());
		}

		return cPage;
	}

	/**
	 * When rootPage is true, sets a new root page keyed by the label id and titles it from the
	 * label's com.ibm.rcp.title.<locale> keys. When false, keeps the application's current root
	 * page and updates the navigation node with that page's id, marking it as a label of this
	 * application and titling it with the application title under the default language. In both
	 * cases the label's filtered preferences are copied onto the page.
	 */
	private IPage createRootPage(Label label, ICompositeApplication app, boolean rootPage) {

		Label nLabel = label;
		IPage page = ((CompositeApplication) app).getRootPage();

		if (rootPage) {
			page = com.ibm.rcp.ca.utils.internal.caapi.model.impl.Page.newRootPage(label.getId());
			((CompositeApplication) app).setRootPage(page);
			// add title
			String[] pKeys = label.getPreferenceKeys();
			for (int i = 0; i < pKeys.length; i++) {
				if (pKeys[i].startsWith("com.ibm.rcp.title")){
					// The locale is the text after the last dot, so "com.ibm.rcp.title.en_US"
					// gives "en_US"; only the key's first value is used.
					page.setTitle(pKeys[i].substring(pKeys[i].lastIndexOf(".") + 1, pKeys[i].length()), label.getPreference(pKeys[i])[0]);
				}					
			}
		} else {
			Map<String,String> pref = new HashMap<String,String>();
			pref.put("com.ibm.rcp.type", "TYPE_LABEL");
			pref.put("com.ibm.rcp.id", page.getId());
			pref.put("com.ibm.rcp.application", app.getGuid());
			pref.put("applicationGUID", app.getGuid());
			pref.put("com.ibm.rcp.title." + Locale.getDefault().getLanguage(), app.getTitle());
			handler.modifyNavigation(pref, page.getId());
		}

		// Add preferences
		String[] nonSavablePreferences = new String[] {"layoutElementRef", "com.ibm.rcp.id", "com.ibm.rcp.element.id",
				"com.ibm.rcp.type", "com.ibm.rcp.parent", "com.ibm.rcp.application", 
				"com.ibm.rcp.wires", "com.ibm.rcp.components", "applicationGUID", "requestUrl"};
		String[] preferenceKeys = nLabel.getPreferenceKeys();

		for (int k = 0; k < preferenceKeys.length; k++) {
			String key = preferenceKeys[k];
			if (!Arrays.asList(nonSavablePreferences).contains(key) && !key.startsWith("com.ibm.rcp.description") 
					&& !key.startsWith("com.ibm.rcp.title")) {
				String value = Util.getListAsString(nLabel.getPreference(key));
				page.getPreferenceManager().setPreference(key, value);
			}
		}

		return page;
	}

	/**
	 * Component ids with no component data are skipped. The stored original window id is set on
	 * the component only when it does not contain "window".
	 */
	private void addComponents(com.ibm.rcp.ca.utils.internal.caapi.model.impl.Page cPage, String[] componentIds) {
		for (int i = 0; i < componentIds.length; i++) {

			ComponentData mComp = handler.getComponentData(componentIds[i]); 
			if (mComp != null) {
				IComponent comp = createComponent(mComp);

				String[] windowIdProperty = mComp.getPreference("com.ibm.rcp.original.windowId");
				if (windowIdProperty.length != 0 && !windowIdProperty[0].contains("window")) {
					((com.ibm.rcp.ca.utils.internal.caapi.model.impl.Component) comp).setWindowId(windowIdProperty[0]);
				}
				cPage.addComponent(comp);		
			}
		}
	}

	/**
	 * Each wire reference is resolved against the broker under the page id. A broker failure is
	 * printed and the loop goes on to the next reference, and references with no matching wire are
	 * dropped.
	 */
	private void addWires(com.ibm.rcp.ca.utils.internal.caapi.model.impl.Page cPage, Page mPage) {

		String[] wiresRefs = mPage.getWires();
		for (int i = 0; i < wiresRefs.length; i++) {
			try {
				IWire wire = createWire(mPage.getId(), wiresRefs[i]);
				if (wire != null) {
					cPage.addWire(wire);

				}
			} catch (PropertyBrokerException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a label model from the label's element id preference and id, with its name as a
	 * single untranslated title and the same filtered preferences as pages.
	 */
	private IPage createLabel(Label label) {

		Label mLabel = label;
		IPage cLabel = com.ibm.rcp.ca.utils.internal.caapi.model.impl.Page.newLabel(label.getPreference("com.ibm.rcp.element.id")[0], label.getId());
		// Add title
		cLabel.setTitle(label.getName());

		// Add preferences
		String[] nonSavablePreferences = new String[] {"layoutElementRef", "com.ibm.rcp.id", "com.ibm.rcp.element.id",
				"com.ibm.rcp.type", "com.ibm.rcp.parent", "com.ibm.rcp.application", 
				"com.ibm.rcp.wires", "com.ibm.rcp.components", "applicationGUID", "requestUrl"};
		String[] preferenceKeys = mLabel.getPreferenceKeys();

		for (int k = 0; k < preferenceKeys.length; k++) {
			String key = preferenceKeys[k];
			if (!Arrays.asList(nonSavablePreferences).contains(key) && !key.startsWith("com.ibm.rcp.description") 
					&& !key.startsWith("com.ibm.rcp.title")) {
				String value = Util.getListAsString(mLabel.getPreference(key));
				cLabel.getPreferenceManager().setPreference(key, value);
			}
		}
		return cLabel;

	}
	
	/**
	 * Returns copies of the nodes in the same index order; the filter passed to each copy sets
	 * com.ibm.rcp.application to the new GUID. Every node is copied before the second pass runs
	 * copyWires on the original page nodes.
	 */
	private Navigation[] getCopy(Navigation[] nodes,String guid) {

		Navigation[] nodeCopies = new Navigation[nodes.length];
		Map<String,String> filter = new HashMap<String,String>();
		filter.put("com.ibm.rcp.application", guid);

		// Copy basic properties
		for (int i = 0; i < nodes.length; i++){
			nodeCopies[i] = ((AbstractNavigationImpl)nodes[i]).copy(true, false, filter);
		}

		// Copy the wires of the pages
		for (int i = 0; i < nodes.length; i++){
			if (nodes[i] instanceof com.ibm.rcp.topology.Page) {
				((AbstractNavigationImpl)nodes[i]).copyWires(filter);
			}
		}		
		return nodeCopies;
	}

	/**
	 * Looks up the application by GUID string and rewrites it to the file path of its own URL
	 * without registering it; returns null when the application service is unavailable.
	 */
	public File save(String url_portlet) throws IOException,
	ParserConfigurationException, TransformerException,
	MalformedURLException {
		CompositeApplicationService service = Activator.getCAService();
		if(service == null){
			return null;
		}
		com.ibm.wps.app.cai.CompositeApplication ca = service
		.getApplication(new GUID(url_portlet));
		return _save(ca, false);
	}

	/**
	 * Does the same as save but also registers and loads the written file.
	 */
	public File saveAndLoad(String url_portlet) throws IOException,
	ParserConfigurationException, TransformerException,
	MalformedURLException {
		CompositeApplicationService service = Activator.getCAService();
		if(service == null){
			return null;
		}
		com.ibm.wps.app.cai.CompositeApplication ca = service
		.getApplication(new GUID(url_portlet));
		return _save(ca, true);
	}

	private File _save(com.ibm.wps.app.cai.CompositeApplication ca, boolean register)
	throws IOException, ParserConfigurationException,
	TransformerException, MalformedURLException {
		// URL.getFile gives the path part, so file:/tmp/app.xml becomes /tmp/app.xml.
		URL filePath = ca.getUrl();
		Navigation[] navigations = new Navigation[1];
		// The whole application tree is passed as a single node, its root navigation.
		navigations[0] = handler
		.getApplicationNavigationTree(ca.getId().toString());
		String guid = ca.getId().toString();
		String title = ca.getTitle(Locale.getDefault());
		// When the application has no title in the default locale, the root navigation's name is
		// used instead.
		if(title == null){
			title = navigations[0].getName();
		}

		return _createCA(title, navigations, filePath.getFile(), guid, false, register, true);
	}

	/**
	 * Builds a new application from the selected nodes with a generated GUID. It works on copies
	 * (copy=true), registers the result, and passes rootPage=false so the root page is not
	 * replaced.
	 */
	public File createCA(String title, Navigation[] nodes, String filePath) throws IOException, TransformerException,
	ParserConfigurationException {
		logger.entering(CLASSNAME, "createCA");
		File file = _createCA(title, nodes, filePath, null, true, true, false);
		logger.exiting(CLASSNAME, "createCA");
		return file;
	}


	/**
	 * Shared builder: a null guid means one is generated; copy makes it work on copies of the
	 * nodes; register makes it register and load the written file; rootPage selects the
	 * createRootPage branch.
	 */
	@SuppressWarnings("unchecked")
	private File _createCA(String title, Navigation[] nodes, String filePath, String guid, boolean copy, boolean register,
			boolean rootPage) throws IOException,
			TransformerException, ParserConfigurationException  {
		boolean appTitleSet = false;

		// Create new Composite Application
		ICompositeApplication cApp = caFactory.createCompositeApplicaiton(title);
		if (guid == null) {
			// The new GUID is the Base64 text of a fresh VMID, with '=' padding replaced by '_',
			// so a text ending in "ab==" ends in "ab__".
			guid = new String(Base64.encodeBase64(new VMID().toString().getBytes()));
			guid = guid.replace('=', '_');
		}
		cApp.setGuid(guid);

		// Navigate the navigation tree bottom-up to find the root.
		Navigation root = nodes[0];
		// Follows parent ids up from the first node, so nodes must not be empty; the top node is
		// cast to Label below.
		while (root.getParent() != null) {
			root = handler.getNavigation((root).getParent());
		}

		// Create the root node
		createRootPage((Label)root,cApp,rootPage);	

		// If the root was selected we skip the "root pages" and directly copy
		// the children of the root.
		if (nodes.length == 1 && nodes[0].getType().equals("TYPE_LABEL")) {
			nodes = nodes[0].getNavigation();
		}

		// If copy is enabled, work on copies of the navigation tree elements
		if (copy) {
			// From here on, nodes holds the copies bound to the new GUID, and every step below
			// works on them.
			nodes = getCopy(nodes, guid);
		}

		// Create children
		Label rLabel = (Label)handler.getApplicationNavigationTree(guid) ;

		// rLabel is the navigation root registered for the GUID, and each processed node is
		// attached to it. appTitleSet only gates the description lookup, which runs once, from the
		// first node's application, at the first node where the service is available.
		for (int i = 0; i < nodes.length; i++) {
			if (!appTitleSet) {
				
				CompositeApplicationService service = Activator.getCAService();
				if(service != null){
					// Get the description of the application using the API
					String caGuid = nodes[i].getApplication();
		
					com.ibm.wps.app.cai.CompositeApplication ca = service
							.getApplication(new GUID(caGuid));
					
					// Descriptions are keyed per locale in the same language_country form as page
					// titles; if the locale list cannot be read, only the default-locale
					// description is set.
					ListModel localesCA = ca.getLocales();
					try{
						Iterator<Locale> iterator = localesCA.iterator();
						while (iterator.hasNext()){
							Locale locale1 = iterator.next();	
							String description = ca.getDescription(locale1);
							String localeString = locale1.getLanguage();
							if (locale1.getCountry() != null && locale1.getCountry().length() > 0) {
								localeString = localeString + "_" + locale1.getCountry(); 
							}
							cApp.setDescription( localeString, description);
						}
		
					}catch (ModelException e){
						// Fall back to the description in the default locale
						cApp.setDescription(ca.getDescription(Locale.getDefault()));
					}
					
					appTitleSet = true;
				}
			}
			
			IPage page = null;
			// TYPE_LABEL nodes become labels and every other type is cast to Page, whereas
			// addPageRecursive makes pages only for TYPE_PERSPECTIVE.
			if (nodes[i].getType().equals("TYPE_LABEL")) {
				page = createLabel((Label) nodes[i]);
			} else {
				page = createPage((Page) nodes[i],copy);
			}
			cApp.addPage(page);
			// The subtree is added before the node is stamped with the application GUID and
			// attached under rLabel.
			addPageRecursive(page, nodes[i], cApp, copy);
			((AbstractNavigationImpl)nodes[i]).setPreference("com.ibm.rcp.application", cApp.getGuid());
			// Add the node into the application tree
			rLabel.add(nodes[i]);
		}

		File file = new File(filePath);
		Serializer s = new Serializer();

		try {
			// If either exception is thrown, it is passed on to the caller as an IOException.
			s.compAppToFile(cApp, file);
		} catch (DOMException e) {
			throw (IOException) new IOException(e.getMessage()).initCause(e);
		} catch (UnsupportedImplementationException e) {
			throw (IOException) new IOException(e.getMessage()).initCause(e);
		}

		// Register the application
		if (register) {
			try {
				registerApplication(file, cApp);

				UtilsPlugin.getCaiAdapterService().loadApplicationNoBusinessComponents(
						file.toURI().toURL(),true,new NullProgressMonitor());
			} catch (Exception e) {
				e.printStackTrace();
				throw (IOException) new IOException(e.getMessage()).initCause(e);
			}
		}
		return file;
	}

	/**
	 * Reads the whole written file as UTF-8 text and hands it, with the GUID and the file URL, to
	 * the Deserializer. Any failure is wrapped in a RuntimeException, which _createCA turns into
	 * an IOException.
	 */
	private void registerApplication(File file, ICompositeApplication cApp){
		String guid,url;
		StringBuffer sb;
		BufferedInputStream in;
		try {
			// Get URL used to deploy the application
			guid = cApp.getGuid();
			url = file.toURI().toURL().toExternalForm();

			// Read the xml file and store it in a String			
			sb = new StringBuffer();
			byte[] b = new byte[1024];
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in = new BufferedInputStream(new FileInputStream(file));
			int read;
			// Reads in chunks of up to 1024 bytes until read returns -1 at end of file.
			while ((read = in.read(b, 0, 1024)) != -1) {
				bytes.write(b, 0, read);
			}
			sb.append(new String(bytes.toByteArray(), "UTF-8"));

			Map<String, Object> properties = new HashMap<String, Object>();
			properties.put("com.ibm.portal.app.applicationGUID", guid);
			properties.put("com.ibm.portal.app.applicationURL", new URL(url));
			// The stream is closed only after the whole file has been read and the properties
			// built.
			in.close();

			// Use the Deserializer to register the application instance
			Deserializer tdp = new Deserializer();
			tdp._deserializeApplicationInstance(sb.toString(),properties,false);	
		} catch (Exception e) {
			throw new RuntimeException(e);
		}		
	}

	/**
	 * For each window in each top-level container, checks the page's components one by one. When
	 * the window id contains a component's original id (its com.ibm.rcp.id minus its copy suffix),
	 * the window is replaced by one whose id names the component's current id. Nested containers
	 * are then handled by replaceWindowIdsRecursive.
	 */
	@SuppressWarnings("unchecked")
	private void replaceWindowIds(Layout layout, Page page) {
		List<Layout.Container> containers = (List<Layout.Container>) layout.getContainers();

		for (Layout.Container container : containers) {
			ILayout.IWindow[] windows = container.getWindows();
			for (int i = 0; i < windows.length; i++){
				String windowId = windows[i].getId();
				for (int y = 0; y < page.getComponents().length; y++){
					ComponentData component = handler.getComponentData(page.getComponents()[y]); 
					if (component != null){
						String[] compIds = component.getPreference("com.ibm.rcp.id");
						String compId = compIds[0];
						String originalId = compId;
						String[] copySuffix = component.getPreference("com.ibm.rcp.copy.suffix");
						if (copySuffix.length > 0){
							// The original id is the part before the suffix: id "c1_s" with suffix
							// "_s" gives "c1".
							originalId = compId.substring(0,compId.indexOf(copySuffix[0]));
						}
						if (windowId.contains(originalId)){
							// Create suffix of copy
							int start = windowId.indexOf("__TH_COPY");
							String newSuffix = "";
							if (start != -1){
								// The copied segment is "__TH_COPY" plus the 17 characters after
								// it, 26 characters in all, so the window id must be at least that
								// long from the match onward.
								newSuffix = windowId.substring(start, start + "__TH_COPY".length() + 17);
							}
							compId = originalId + newSuffix;
							// Without a "__TH_COPY" segment, the original id itself is replaced:
							// window "win_c1" with component id "c1_s" and suffix "_s" becomes
							// "win_c1_s".
							String newWindowId = windowId.replace(compId, compIds[0]);
							container.removeWindow(windows[i]);
							container.addWindow(layout.new Window(newWindowId));
						}
					}
				}		
			}
			replaceWindowIdsRecursive(container, page);
		}
	}

	@SuppressWarnings("unchecked")
	private void replaceWindowIdsRecursive(Layout.Container container, Page page) {
		List<Layout.Container> containers = (List<Layout.Container>) container.getContents();
		for (Layout.Container layoutContainer : containers) {
			ILayout.IWindow[] windows = layoutContainer.getWindows();
			for (int i = 0; i < windows.length; i++){
				String windowId = windows[i].getId();
				for (int y = 0; y < page.getComponents().length; y++){
					ComponentData component = handler.getComponentData(page.getComponents()[y]); 
					if (component != null){
						String[] compIds = component.getPreference("com.ibm.rcp.id");
						String compId = compIds[0];
						String originalId = compId;
						String[] copySuffix = component.getPreference("com.ibm.rcp.copy.suffix");
						if (copySuffix.length > 0){
							originalId = compId.substring(0,compId.indexOf(copySuffix[0]));
						}
						if (windowId.contains(originalId)){
							// Create suffix of copy
							int start = windowId.indexOf("__TH_COPY");
							String newSuffix = "";
							if (start != -1){
								newSuffix = windowId.substring(start, start + "__TH_COPY".length() + 17);
							}
							compId = originalId + newSuffix;
							String newWindowId = windowId.replace(compId, compIds[0]);
							layoutContainer.removeWindow(windows[i]);
							layoutContainer.addWindow(new Layout(null).new Window(newWindowId));
						}
					}
				}
			}
			replaceWindowIdsRecursive(layoutContainer, page);
		}
	}

	/**
	 * Adds the node's children depth first: TYPE_PERSPECTIVE children become pages and all others
	 * become labels, each stamped with the application GUID after it is added.
	 */
	private void addPageRecursive(IPage page, Navigation node, ICompositeApplication cApp, boolean copy) {

		List<Navigation> children = Arrays.asList(node.getNavigation());
		Iterator<Navigation> iterator = children.iterator();

		while (iterator.hasNext()) {
			IPage pageRec = null; 
			Navigation nodeRec = iterator.next();
			if (nodeRec.getType().equals("TYPE_PERSPECTIVE")) {
				pageRec = createPage((Page) nodeRec,copy);
			} else {
				pageRec = createLabel((Label) nodeRec);
			}
			page.addChildPage(pageRec);
			((AbstractNavigationImpl)nodeRec).setPreference("com.ibm.rcp.application", cApp.getGuid());
			addPageRecursive(pageRec, nodeRec, cApp, copy);

		}
	}

	/**
	 * Returns null when the application has no topology model or no layout element for the ref.
	 * The element is fetched under the original ref. For copies, the ref is then renamed by the
	 * same "__TH_COPY" rule as component definitions and stored on the node as its
	 * layoutElementRef, and the layout takes the renamed ref as its id.
	 */
	private Layout createLayoutElement(String app_guid, String ref, Page node) {
		TopologyModel model = ((TopologyHandlerImpl) handler).getTopologyModel(app_guid);
		if (model == null)
			return null;
		IConfigurationElement element = model.getLayoutElement(ref);
		
		if (element == null){
			return null;
		}
			
		String[] copySuffix = node.getPreference("com.ibm.rcp.copy.suffix");
		if (copySuffix.length > 0){
			if (ref.contains("__TH_COPY")){
				ref = ref.substring(0, ref.indexOf("__TH_COPY")) + copySuffix[0];
			} else{
				ref = ref + copySuffix[0];
			}
			Map<String,String> map = new HashMap<String,String>();
			map.put("layoutElementRef", ref);
			handler.modifyNavigation(map, node.getId());
		}

		Layout layout = new Layout(ref);
		addLayoutChildren(layout, element);
		return layout;
	}

	/**
	 * Only "container" children are read at this level, each becoming a column container unless
	 * its orientation attribute is "row"; windows are read only inside containers.
	 */
	private void addLayoutChildren(Layout layout, IConfigurationElement element) {
		IConfigurationElement[] elements = element.getChildren();

		for (int i = 0; i < elements.length; i++) {
			if (elements[i].getName().equals("container")) {
				Layout.Container container = layout.new Container("SimpleContainer", "column");
				String orientation = elements[i].getAttribute("orientation");
				if (orientation.equals("row")) {
					container = layout.new Container("SimpleContainer", "row");
				}
				layout.addContainer(container);
				addContainerChildren(layout, container, elements[i]);
			}
		}
	}

	/**
	 * Recurses through nested "container" elements and turns each "window" element into a window
	 * carrying its id attribute; other element names are ignored.
	 */
	private void addContainerChildren(Layout layout, Layout.Container container, IConfigurationElement element) {
		IConfigurationElement[] elements = element.getChildren();

		for (int i = 0; i < elements.length; i++) {
			if (elements[i].getName().equals("container")) {
				Layout.Container container1 = layout.new Container("SimpleContainer", "column");
				String orientation = elements[i].getAttribute("orientation");
				if (orientation.equals("row")) {
					container1 = layout.new Container("SimpleContainer", "row");
				}
				container.addChild(container1);
				addContainerChildren(layout, container1, elements[i]);
			} else if (elements[i].getName().equals("window")) {
				ILayout.IWindow window = layout.new Window(elements[i].getAttribute("id"));
				container.addWindow(window);
			}
		}
	}
}
