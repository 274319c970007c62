/*
 * Walks the model's navigation tree depth-first and turns each element into a navigation
 * extension. For each element it builds one attribute map: inherited points of variability, then
 * the element's own values, then titles, descriptions, wires, activities, components and a
 * resolved page icon. It also records the element's id-to-application mapping and decodes any
 * dynamic wires it carries. buildNavigationTree writes all the extensions first, then
 * populateChildren reads them back through NavigationFactory to link each child to its parent, so
 * that order is required.
 */
package com.ibm.rcp.topologyhandler.internal.navigation;

import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topologyhandler.internal.Activator;
import com.ibm.rcp.topologyhandler.internal.TopologyHandlerImpl;
import com.ibm.rcp.topologyhandler.internal.Util;
import com.ibm.rcp.topologyhandler.internal.contribution.ContributionFactory;
import com.ibm.rcp.topologyhandler.internal.model.TopologyModel;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.codec.binary.Base64;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.themes.ITheme;
import org.eclipse.ui.themes.IThemeManager;

/**
 * Class used to build the navigation tree when starting the topology handler
 */
public class NavigationTreeBuilder
{
	private final static Logger logger = Logger.getLogger("com.ibm.rcp.topologyhandler");
	private static final String CLASS_NAME = NavigationTreeBuilder.class.getName();
	
	/**
	 * The model supplies the navigation tree, the component tree and element lookups; appId is
	 * written into every element this builder creates and is used to filter them in
	 * populateChildren.
	 */
	private TopologyModel model;
	private String appId;
	
	/**
	 * Filled on the first getCurrentTheme call and never reset, so every builder shares the theme
	 * seen at that moment.
	 */
	private static ITheme currentTheme = null;

	
	public NavigationTreeBuilder(TopologyModel model, String appId)
	{
		this.model = model;
		this.appId = appId;
	}

	/**
	 * For each registered navigation extension whose application equals appId, fetches its
	 * Navigation (NavigationFactory creates it from the registry on first request) and, when the
	 * parent id is non-empty, adds it under that parent; roots carry an empty parent and are left
	 * unlinked.
	 */
	public void populateChildren() 
	{
		IExtensionRegistry registry = RegistryFactory.getRegistry();
		if (registry != null)
		{
			IConfigurationElement[] navElements = registry.getConfigurationElementsFor("com.ibm.rcp.topologyhandler.navigation");
			for (int i = 0; i < navElements.length; i++)
			{
				if (navElements[i].getAttribute("com.ibm.rcp.application").equals(appId))
				{
					String parentId = navElements[i].getAttribute("com.ibm.rcp.parent");
					Navigation child = NavigationFactory.INSTANCE.getNavigation
						(navElements[i].getAttribute("com.ibm.rcp.id"));
					
					if (parentId != null && parentId.length() > 0) 
					{
						AbstractNavigationImpl parent = (AbstractNavigationImpl) NavigationFactory.INSTANCE.getNavigation(parentId);
						parent.add(child, false);
					}
				}
			}
		}
	}
	
	/**
	 * The root is processed with a null parent, so it gets an empty parent attribute;
	 * populateChildren must follow because it links the extensions the recursion registers.
	 */
	public void buildNavigationTree() 
	{
		IConfigurationElement startElement = model.getNavigationTree();
		
		buildNavigationTreeRecursive(new IConfigurationElement[]{ startElement }, null);
		populateChildren();
	}
	
	/**
	 * Starts from the root's points of variability and merges those of each ancestor found on the
	 * way down, so a nearer ancestor overwrites an outer one for the same key; the caller then
	 * lays the element's own values on top.
	 */
	private Map getInheritedAttributes(IConfigurationElement navElement)
	{
		IConfigurationElement rootElement = model.getNavigationTree();
		Map attrs = new HashMap();
		attrs.putAll(Util.getPointsOfVariability(rootElement));
		
		getInheritedAttributesRecursive(Arrays.asList(rootElement.getChildren()), navElement, attrs);
		
		return attrs;
	}
	
	/**
	 * Stops at the first child for which model.getElementById collects anything; if the first
	 * collected element carries the sought id the search ends without merging, otherwise this
	 * child's values are merged and the search continues among its children.
	 */
	private void getInheritedAttributesRecursive(List children, IConfigurationElement sourceNav, Map attrs)
	{
		List list = new ArrayList();

		for (Iterator iter = children.iterator(); iter.hasNext() && list.size() == 0;)
		{
			IConfigurationElement element = (IConfigurationElement) iter.next();
			// Get the unique object identifier from the element.
			String id = Util.getObjectId(sourceNav);

			// A source without an object id skips every child, so it inherits only the root's
			// values.
			if (id == null)
				continue;

			model.getElementById(element, id, list);

			if (list.size() > 0)
			{
				String firstchild = Util.getObjectId((IConfigurationElement) list.get(0));

				if (firstchild.equals(id)) // If this is true then this is our match and it may be leaf
											// with nested label or not.
				{
					break;
				}
				else
				{
					attrs.putAll(Util.getPointsOfVariability(element));
					IConfigurationElement[] array = element.getChildren();
					getInheritedAttributesRecursive(Arrays.asList(array), sourceNav, attrs);
					break;
				}
			}
		}
	}
	
	/**
	 * Writes each language entry under prefix.lang, e.g. a title map {en=Home} with prefix
	 * com.ibm.rcp.title becomes com.ibm.rcp.title.en=Home.
	 */
	private void storeLocalePreference(Map map, Map source, String prefix)
	{
		for(Iterator titleIter = map.entrySet().iterator(); titleIter.hasNext();)
		{
			Map.Entry entry = (Map.Entry) titleIter.next();
			String lang = (String) entry.getKey();
			Object text = entry.getValue();
			source.put(prefix + "." + lang, text);
		}
	}		

	/**
	 * Parents are registered before their children because the recursion comes after
	 * createExtension; an exception stops the remaining siblings at this level but is caught per
	 * level, so the caller's loop carries on.
	 */
	private void buildNavigationTreeRecursive(IConfigurationElement[] children, IConfigurationElement parent)
	{
		logger.entering(CLASS_NAME, "buildNavigationTreeRecursive");
		
		try
		{
			for(int childIndx = 0; childIndx < children.length; childIndx++)
			{
				IConfigurationElement child = children[childIndx];
				Map attributes = getInheritedAttributes(child);
				attributes.putAll(Util.getPointsOfVariability(child));
				
				// Resolve com.ibm.portal.ThemePageIcon to a local file path
				String themeIcon = (String)attributes.get("com.ibm.portal.ThemePageIcon");  //$NON-NLS-1$
				// Becomes a local file path, or null when the theme lacks the key or conversion
				// fails; null falls back to the downloaded icon below.
				if (themeIcon != null) 
					themeIcon = getThemeIconUrl(themeIcon);
				String iconUrl = (String)attributes.get("com.ibm.portal.PageIcon");
				attributes.put("com.ibm.portal.PageIcon", iconUrl);
								
				// Start fetching the page icon early; a theme icon takes precedence over it.
				ImageDownloadJob job = new ImageDownloadJob(iconUrl, appId);
				// The download runs while the rest of the map is assembled and is joined before
				// the icon is chosen; it is scheduled even when a theme icon exists.
				job.schedule();
				
				// Update the attributes in the map so they can be added to the configuration element.
				Map title = getTitle(child);
				storeLocalePreference(title, attributes, "com.ibm.rcp.title");
				
				Map description = getDescription(child);
				storeLocalePreference(description, attributes, "com.ibm.rcp.description");
				
				String wires = getWires(child);
				String activ = getActiv(child);
				String comps = getComps(child);
				String id = Util.getObjectId(child);

				TopologyHandlerImpl handler = (TopologyHandlerImpl) Activator.getHandler();
				// Keyed by object id; NavigationFactory.removeNavigation deletes this entry again.
				handler.addIdToAppIdMap(id, appId);
				
				String persp = (String) attributes.get("com.ibm.rcp.staticPerspective");
				// A static perspective supplies the extension id with dots replaced, e.g. a.b.c
				// becomes a_b_c; note the id map and cache removal still use the object id.
				if (persp == null || persp.trim().length() == 0) 
					attributes.put("com.ibm.rcp.id", Util.getObjectId(child));
				else
					attributes.put("com.ibm.rcp.id", persp.replace('.', '_'));

				attributes.put("layoutElementRef", child.getAttribute("layoutElementRef"));
				attributes.put("com.ibm.rcp.element.id", child.getAttribute("id"));
				attributes.put("com.ibm.rcp.type", getType(child));
				attributes.put("com.ibm.rcp.parent", (parent == null) ? "" : Util.getObjectId(parent));
				attributes.put("com.ibm.rcp.application", appId);
				attributes.put("com.ibm.rcp.wires", wires);
				attributes.put("com.ibm.rcp.activities", activ);
				attributes.put("com.ibm.rcp.components", comps); 
				
				// Dynamic wires arrive split across com.ibm.rcp.dynamicWires.0 up to length-1; a
				// non-numeric length throws and ends this level through the outer catch.
				String dynWiresLengthStr = (String)attributes.get("com.ibm.rcp.dynamicWires.length");
				int dynWiresLength = 0;
				if (dynWiresLengthStr != null)
				{
					dynWiresLength = Integer.parseInt(dynWiresLengthStr);
				}
				
				if (dynWiresLength != 0)
				{					
					StringBuffer sbXML = new StringBuffer();
					
					for (int index = 0; index < dynWiresLength; index++)
					{
						String str = (String)attributes.get("com.ibm.rcp.dynamicWires." + index);
						// StringTokenizer treats "::" as a set of delimiter characters, so every
						// colon is dropped and the pieces are concatenated, e.g. "QUJD::REVG"
						// yields "QUJDREVG"; all parts together are Base64-decoded as UTF-8 text
						// and registered as an extension.
						StringTokenizer st = new StringTokenizer(str, "::");
						while(st.hasMoreTokens())
						{
							sbXML.append(st.nextToken());
						}
					}
					byte[] ba = Base64.decodeBase64(sbXML.toString().getBytes());
					
					String sWXML = new String (ba, "UTF-8"); 
					
					ContributionFactory.INSTANCE.createExtensionFromBuffer(new StringBuffer(sWXML.trim()), Activator.getDefault().getBundle().getSymbolicName(), null);
				}
				
				
				// Remove any navigation to recreate a new one with the correct settings.
				NavigationFactory.INSTANCE.removeNavigationWithoutEvent(id);
				// Test to see if the icon is down and use it.
				
					try
					{
						// After an interrupt the job may not have finished, so getImage can still
						// be null.
						job.join();
					}catch(InterruptedException e)
					{
						logger.logp(Level.WARNING, CLASS_NAME, "buildNavigationTree", e.getLocalizedMessage());
					}
					File file = job.getImage();
					// Precedence: theme icon path, then a non-empty downloaded file, otherwise the
					// key is removed so no icon attribute is written.
					if (themeIcon != null) {
						attributes.put("com.ibm.portal.PageIcon", themeIcon); //$NON-NLS-1$
					} else if(file != null && file.exists() && file.length() > 0)
					{
						attributes.put("com.ibm.portal.PageIcon", file.getAbsolutePath());
					}else
					{
						attributes.remove("com.ibm.portal.PageIcon");
					}
				ContributionFactory.INSTANCE.createExtension(attributes, "com.ibm.rcp.topologyhandler", "navigation",(String) attributes.get("com.ibm.rcp.id"), "element", Activator.getDefault().getBundle().getSymbolicName(), true);
								
				buildNavigationTreeRecursive(child.getChildren("navigation-element"), child);
			}
		}catch(Exception e)
		{
			logger.logp(Level.SEVERE, CLASS_NAME, "buildNavigationTree", e.getLocalizedMessage());
		}finally
		{
			logger.exiting(CLASS_NAME, "buildNavigationTreeRecursive( )");
		}
	}

	
	/**
	 * Always includes the composite application activity: missing or empty gives just that id,
	 * otherwise it is appended unless already present as a substring, e.g. "x" becomes
	 * "x::com.ibm.rcp.composite.application.activity".
	 */
	private String getActiv(IConfigurationElement current)
	{
		String result = "";
		Map attrs = Util.getPointsOfVariability(current);
		result = (String)attrs.get("com.ibm.rcp.activities");
		
		if(result == null)
		{
			result = "";
		}
		
		if(result.length() == 0)
		{
			result = "com.ibm.rcp.composite.application.activity";
		}else if(!result.contains("com.ibm.rcp.composite.application.activity"))
		{
			result = result + "::" + "com.ibm.rcp.composite.application.activity";
		}
		
		return result;
	}
	
	/**
	 * Joins with "::" the object ids of wires that Util.getWire resolves from each
	 * navigation-content componentDefinitionRef; unresolved refs are skipped and no matches give
	 * "".
	 */
	private String getWires(IConfigurationElement current)
	{
		String wires = "";
		List comps = new ArrayList();
		IConfigurationElement[] array = current.getChildren("navigation-content");
		
		for(int i = 0; i < array.length; i++)
		{
			String componentRef = array[i].getAttribute("componentDefinitionRef");
			IConfigurationElement source = Util.getWire(componentRef, model.getComponentTree());
	
			if(source != null)
			{
				comps.add(source);
			}
		}
		
		for(Iterator iter = comps.iterator(); iter.hasNext();)
		{
			IConfigurationElement element = (IConfigurationElement) iter.next();
			String id = Util.getObjectId(element);
			
			wires += id;
			
			if(iter.hasNext())
			{
				wires += "::";
			}
		}
		
		return wires;
	}
	
	/**
	 * Like getWires but only for contents with a windowRef, resolved through Util.getComponent;
	 * unresolved ones are logged and skipped, and no matches give "".
	 */
	private String getComps(IConfigurationElement current)
	{
		logger.entering(CLASS_NAME,"getComponents()");
		try
		{
			List comps = new ArrayList();
			String views = "";

			List list = Arrays.asList(current.getChildren("navigation-content"));

			for(Iterator iter = list.iterator(); iter.hasNext();)
			{
				IConfigurationElement item = (IConfigurationElement) iter.next();

				String windowRef = item.getAttribute("windowRef");

				if(windowRef == null)
				{
					continue;
				}

				String componentRef = item.getAttribute("componentDefinitionRef");
				IConfigurationElement source = Util.getComponent(componentRef, model.getComponentTree());

				if(source != null)
				{
					comps.add(Util.getObjectId(source));
				}
				else
				{
					// Ignore this element of xml and keep going, we can return a valid action.
					logger.log(Level.WARNING, "An unrecognized element found in the xml will be ignored. The application processing continues.");
				}
			}

			for(int i = 0; i < comps.size(); i++)
			{
				String id = (String) comps.get(i);
				views += id;
				if(i < comps.size() - 1)
				{
					views += "::";
				}
			}

			return views;
		}finally
		{
			logger.exiting(CLASS_NAME,"getComponents()");
		}
	}

	/**
	 * Maps lang to text from the title's nls-string children; a repeated lang keeps the last text,
	 * and no title gives an empty map.
	 */
	private Map getTitle(IConfigurationElement element)
	{
		IConfigurationElement child;
		Map map = new HashMap();
		IConfigurationElement nlsTitle = Util.getTitle(element);

		if(nlsTitle != null)
		{
			IConfigurationElement[] children = nlsTitle.getChildren("nls-string");
	
			for(int i = 0; i < children.length; i++)
			{
				child = children[i];
				map.put(child.getAttribute("lang"), child.getValue());
			}
		}
		else
			return map;

		return map;
	}

	/**
	 * Unlike getTitle, reads every child of the description regardless of its element name.
	 */
	private Map getDescription(IConfigurationElement element)
	{
		Map map = new HashMap();
		IConfigurationElement child;
		IConfigurationElement nlsDescription = Util.getDescription(element);

		if(nlsDescription != null)
		{
			IConfigurationElement[] children = nlsDescription.getChildren();
	
			for(int i = 0; i < children.length; i++)
			{
				child = children[i];
				map.put(child.getAttribute("lang"), child.getValue());
			}
		}
		else
			return map;

		return map;
	}

	/**
	 * A static perspective always means a perspective; otherwise only a missing layoutElementRef
	 * makes a label. NavigationFactory treats the perspective type as a page when it builds the
	 * navigation.
	 */
	private String getType(IConfigurationElement element)
	{
		Map map = Util.getPointsOfVariability(element);
		Object rendered = map.get("com.ibm.rcp.staticPerspective");

		if(rendered != null)
			return "TYPE_PERSPECTIVE";
		else
		{
			if(element.getAttribute("layoutElementRef") == null)
				return "TYPE_LABEL";
		}
		return "TYPE_PERSPECTIVE";
	}
	
	/**
	 * Background job that asks the handler for the icon resource under the application id; image
	 * is set in the job thread and read only after join.
	 */
	private class ImageDownloadJob extends Job
	{
		private File image;
		private String path;
		private String guid;
		public ImageDownloadJob(String path, String guid)
		{
			super("Image_Download");
			this.path = path;
			this.guid = guid;
		}
		
		protected IStatus run(IProgressMonitor monitor)
		{
			image = Activator.getHandler().getResource(path, guid, "");
			return Status.OK_STATUS;
		}
		
		public File getImage()
		{
			return image;
		}
	}
	
	/**
	 * Looks the id up in the current theme's strings and converts the URL to a local file URL,
	 * returning its absolute path or null.
	 */
	private static String getThemeIconUrl(String id) {
		String resourcePath = null;
		String iconUrl = getCurrentTheme().getString(id);
		if (iconUrl != null) {
			try {
				URL url = FileLocator.toFileURL(new URL(iconUrl));
				resourcePath = new File(url.getFile()).getAbsolutePath();
			} catch (Exception e) {
				logger.logp(Level.WARNING, CLASS_NAME, "getThemeIconUrl", e.getLocalizedMessage());
			}
		}
		return resourcePath;
	}

	private static ITheme getCurrentTheme() {
		if (currentTheme == null) {
			IThemeManager themeManager = PlatformUI.getWorkbench().getThemeManager();
			currentTheme = themeManager.getCurrentTheme();
		}
		return currentTheme;
	}

}
