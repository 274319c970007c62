/*
 * Routes dropped widget sources to FragmentManagement.importConfigurations and asks a pluggable
 * IDragAndDropInstallUtils for policy and catalog lookups. That helper is created by reflection
 * from a class name set through setWidgetDNDUtil, so the setter must run before installWidgets.
 * The instance is then cached in static state. installWidgets picks one path for the whole batch
 * from the first entry's prefix: catalog-aware handling for nrpc or http, plain import for file
 * URLs, or conversion of bare local paths to file URIs. Catalog URLs are normalized by
 * convertHttpUrls before their descriptors are fetched.
 */
package com.ibm.rcp.toolbox.internal.management;

import com.ibm.rcp.toolbox.admin.ToolDescriptor;
import com.ibm.rcp.toolbox.internal.ToolboxLogger;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

/**Utility class to process drag and drop WND install.<P>
 * This class provide logic to help view to process drag and drop local file/non-local file/Url based WND files.
 */
public class DragAndDropInstall {

	/** Drag and drop util class name */
	private static String widgetDNDUtilClassName = null;
	/** Drag and drop util class instance*/
	private static IDragAndDropInstallUtils widgetDNDUtil = null;
	/**Class name */
	private static final String CLASS_NAME = DragAndDropInstall.class.getName();

	/**Set the drag and drop install utils class name
	 * @param dndCls
	 */
	public static void setWidgetDNDUtil(String dndCls){
		// Only stores the name; once getWidgetUpdateUtil has cached a helper, that instance is
		// kept and a later name has no effect.
		widgetDNDUtilClassName = dndCls;
	}

	/**Get DragAndDropInstallUtils, if no setting class name, return null 
	 * @return DragAndDropInstallUtils instance or null
	 */
	public static IDragAndDropInstallUtils getWidgetUpdateUtil(){

				if(widgetDNDUtilClassName == null)
					return null;
				// Created lazily through the no-argument constructor; if loading or construction
				// fails, the stack trace is printed, null is returned and the next call tries
				// again.
				if(widgetDNDUtil == null) {
					try
					{
						widgetDNDUtil = (IDragAndDropInstallUtils) Class.forName(widgetDNDUtilClassName).newInstance();
					} catch (ClassNotFoundException e)
					{
						e.printStackTrace();
					} catch (IllegalAccessException e)
					{
						e.printStackTrace();
					} catch (InstantiationException e)
					{
						e.printStackTrace();
					}
				}

		return widgetDNDUtil;
	}

	/**Install widgets by drag and drop 
	 * @param fileUrls dropped URLs (http, nrpc, file) or local file paths
	 * @param userLevels the files passed along with the URLs
	 * 
	 */
	public static void installWidgets(String[] fileUrls, File[] userLevels){
		String methodName = "installWidgets";
		// Both policy flags are read once, up front, and govern every branch below.
		boolean fromOther = getWidgetUpdateUtil().canInstallFromOther();
		boolean fromCata = getWidgetUpdateUtil().canInstallFromCatalog();

		if(fileUrls.length > 0) {
			// Only the first entry's prefix is tested, case-insensitively, and the result decides
			// the path for every entry.
			if(fileUrls[0].toLowerCase().startsWith("nrpc") || fileUrls[0].toLowerCase().startsWith("http")){
				if(getWidgetUpdateUtil().isWidgetCatalogConfigured())
				{
					List wdndIgnore = new ArrayList();
					ToolDescriptor[] tdes = new ToolDescriptor[fileUrls.length];
					String type = "user.import";
					for(int i = 0 ; i< fileUrls.length ;i++)
					{
						// A single catalog URL switches type for the whole batch; entries not from
						// the catalog, or any entry when fromCata is false, leave a null slot in
						// tdes.
						if(getWidgetUpdateUtil().isWidgetFromWidgetCatalog(fileUrls[i])==true)
						{
							fileUrls[i]=convertHttpUrls(fileUrls[i]);
							type = "user.catalog";
							if(fromCata){
								ToolDescriptor td = null;
								td =  getWidgetUpdateUtil().getWidgetToolDescriptor(fileUrls[i]);
								if(td!=null)
								{
									// A descriptor titled dnd.ignore marks its entry for dropping;
									// the index is recorded so the URL and the descriptor are
									// removed together below, keeping both arrays aligned.
									if(td.title.equals("dnd.ignore"))
									{
										Integer snum = new Integer(i);
										wdndIgnore.add(snum);
									}
									else
									{	
										tdes[i]=td;
										tdes[i].uri = getWidgetUpdateUtil().convertUri(tdes[i].uri);
									}
								}
								else
								{
									// When the catalog returns no descriptor, one is built from
									// the URL itself, stamped with the current time in
									// milliseconds; a malformed URI leaves uri unset but still
									// adds the descriptor.
									td = new ToolDescriptor();
									td.modified = Long.toString((new Date()).getTime());
									td.title = fileUrls[i];
									try
									{
										URI tmpUri = new URI(fileUrls[i]);
										td.uri = getWidgetUpdateUtil().convertUri(tmpUri);
									} catch (URISyntaxException e)
									{
										e.printStackTrace();
									}
									tdes[i]=td;
								}
							}
						}

					}

					if(wdndIgnore.size()>0)
					{
						List swnd= new LinkedList();
						List stde= new LinkedList();
						for(int i =0;i<fileUrls.length;i++)
						{
							swnd.add(fileUrls[i]);
						}
						for(int i =0;i<tdes.length;i++)
						{
							stde.add(tdes[i]);
						}
						// remove from the highest index down so earlier removals don't shift later ones
						for(int i =wdndIgnore.size()-1;i>=0;i--)
						{
							int tmp = ((Integer)wdndIgnore.get(i)).intValue();
							swnd.remove(tmp);
							stde.remove(tmp);
						}

						String[] tfileUrls = (String[])swnd.toArray(new String[swnd.size()]);
						ToolDescriptor[] ttdes = (ToolDescriptor[])stde.toArray(new ToolDescriptor[stde.size()]);
						fileUrls = tfileUrls;
						tdes = ttdes;
					}

					// Catalog imports pass the descriptors and the catalog identifier; when this
					// path is chosen but fromCata is false, nothing is imported and nothing is
					// logged.
					if(type.equals("user.catalog"))
					{	if(fromCata){
						System.setProperty("showWidgetsUpdateProgress", "true"); //$NON-NLS-1$ //$NON-NLS-2$
						FragmentManagement.importConfigurations(tdes, userLevels, getWidgetUpdateUtil().getCatalogId(), "user.catalog" ,true);
						}
					}
					else
					{	if(fromOther){
						System.setProperty("showWidgetsUpdateProgress", "true"); //$NON-NLS-1$ //$NON-NLS-2$
						FragmentManagement.importConfigurations(fileUrls, userLevels, null, "user.import"); //$NON-NLS-1$
						}	
						else
							ToolboxLogger.get().logp(Level.WARNING, CLASS_NAME, methodName, "warn.cannot.installFromOther.not.allowed"); //$NON-NLS-1$

					}
				}
				else
				{
					if(fromOther){
					System.setProperty("showWidgetsUpdateProgress", "true"); //$NON-NLS-1$ //$NON-NLS-2$
					FragmentManagement.importConfigurations(fileUrls, userLevels, null, "user.import"); //$NON-NLS-1$
				}	else
					ToolboxLogger.get().logp(Level.WARNING, CLASS_NAME, methodName, "warn.cannot.installFromOther.not.allowed"); //$NON-NLS-1$

				}

			} else if(fileUrls[0].toLowerCase().startsWith("file")){ //$NON-NLS-1$
				if(fromOther){
				System.setProperty("showWidgetsUpdateProgress", "true"); //$NON-NLS-1$ //$NON-NLS-2$
				FragmentManagement.importConfigurations(fileUrls, userLevels, null, "user.import"); //$NON-NLS-1$
				}
				else
					ToolboxLogger.get().logp(Level.WARNING, CLASS_NAME, methodName, "warn.cannot.installFromOther.not.allowed"); //$NON-NLS-1$

			} else {
			// Entries with no recognised prefix are treated as local paths; each becomes a File
			// plus its file URI, and these replace userLevels in the import call.
			File[] locals = new File[fileUrls.length];
			String[] strs = new String[fileUrls.length];
			for(int i = 0 ; i< fileUrls.length; i++) {
				File t = new File(fileUrls[i]);
				locals[i] = t;
				strs[i] = t.toURI().toString();
			}
			if(fromOther){
			// Drag local files
			System.setProperty("showWidgetsUpdateProgress", "true");
			FragmentManagement.importConfigurations(strs, locals, null, "user.import");
			}
			else
				ToolboxLogger.get().logp(Level.WARNING, CLASS_NAME, methodName, "warn.cannot.installFromOther.not.allowed");

			}
		}
		// Cleared on every normal return, including for an empty array or a refused import.
		System.setProperty("showWidgetsUpdateProgress", "false");
	}

	
		/**
		 * Rewrites catalog HTTP URLs into the getWidgetXML?openAgent form without repid. Example:
		 * …openAgent&repid=R&unid=U becomes …openAgent&unid=U. Example:
		 * …getWidgetXML.xsp?openDocument&&unid=U&repid=R becomes …openAgent&UNID=U&repid=R after
		 * the replacements, is cut at &repid, and gets &extension.xml appended. Any other URL, or
		 * an openAgent URL without &repid, comes back unchanged.
		 */
		private static String convertHttpUrls(String url){
			String str = null ;
			if(url.toUpperCase().startsWith("HTTP")&&url.contains("getWidgetXML?openAgent")){
				int index = url.indexOf("&repid");
				if(index != -1){
					int index2 = url.indexOf("&", index+1);
					if( index2 != -1)
						str = url.substring(0, index)+url.substring(index2, url.length());
					else
						str = url.substring(0, index);
				}
			}
			else if(url.toUpperCase().startsWith("HTTP")&&url.contains("getWidgetXML.xsp?openDocument")){
				url=url.replace("getWidgetXML.xsp?openDocument", "getWidgetXML?openAgent");
				url=url.replace("unid", "UNID");
				url = url.replace("&&", "&");
				int index = url.indexOf("&repid");
				if(index != -1)
					str = url.substring(0, index);
				else
					str = url;
				str = str + "&extension.xml";
			}
			if(str == null)
				return url; 
			else
				return str;
		}
}
