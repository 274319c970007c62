package com.ibm.rcp.toolbox.ca.adapter;

import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.ca.adapter.internal.CAAdapterLogger;
import com.ibm.rcp.toolbox.internal.cae.IParameterizedViewPart;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.eclipse.core.commands.IHandler;
import org.eclipse.ui.IViewSite;

/**
 * Builds a WSDL that describes a view's parameters and published values, writes it to the plugin's
 * wsdl folder, and registers it with the property broker.
 */
public class WSDLHelper {
	
	/**
	 * Returns false when no WSDL file was written, either because there were no parameters or
	 * because the write failed.
	 */
	public static boolean registerWSDL(IParameterizedViewPart viewPart, IViewSite viewSite) {
		
    	WidgetPreference[] prefs = viewPart.getParameters();
    	
		// Secondary id first, so the file name matches the owner id that registerProperties and
		// CAViewAdapter.dispose use.
		String componentId = viewSite.getSecondaryId();
		if (componentId == null) {
			componentId = viewSite.getId();
		}
		
    	String wsdlName = WSDLHelper.createWSDLFile(componentId, prefs, new HashMap());
    	
    	if (wsdlName == null) {
    		return false;
    	}
    	WSDLHelper.registerProperties(wsdlName, new GenericHandler(viewPart), viewSite);
    	
    	return true;
	}

	/**
	 * 
	 * @param wsdlName
	 * @param handler
	 * @param viewSite
	 */
	public static void registerProperties(String wsdlName,
			IHandler handler, IViewSite viewSite) {
		if (wsdlName == null || handler == null || viewSite == null) {
			return;
		}
		// The component id is always the primary view id. The owner id is the secondary id, or the
		// view id when there is none.
		PBUtil.loadWSDL(wsdlName, handler, viewSite.getId(), (viewSite
				.getSecondaryId() == null) ? viewSite.getId() : viewSite
				.getSecondaryId());
	}

	public static String createWSDLFile(String id, Widget widget) {
		return createWSDLFile(id, widget.getPreferences(), new HashMap());
	}

	/**
	 * Returns null when both preferences and publishList are null or empty, or when the file
	 * cannot be written. Either one alone is enough.
	 */
	public static String createWSDLFile(String id,
			WidgetPreference[] preferences, Map publishList) {

		if (preferences == null || preferences.length == 0) {
			if (publishList == null || publishList.size() == 0) {
				return null;
			}
		}

		String wsdl = createWSDL(preferences, publishList);

		// Need to create the name based on the instance id of the widget
		String fileName = Activator.getDefault().getWsdlDir().append(
				id + ".wsdl").toOSString(); //$NON-NLS-1$
		if (CAAdapterLogger.get().isLoggable(Level.FINEST)) {
			CAAdapterLogger.get().finest("Create WSDL file: " + fileName); //$NON-NLS-1$
		}
		File file = new File(fileName);
		OutputStreamWriter out = null;
		try {
			// Any earlier file for the same id is replaced. Because of deleteOnExit, the files
			// last only until the JVM ends. For example, id "abc" gives <state>/wsdl/abc.wsdl.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			file.deleteOnExit();

			// The file has no XML declaration, so it is written as UTF-8.
			out = new OutputStreamWriter(new BufferedOutputStream(
					new FileOutputStream(file)), "UTF-8"); //$NON-NLS-1$

			// Write the wsdl to disk
			out.write(wsdl);
			out.close();
		} catch (IOException e) {
			if (CAAdapterLogger.get().isLoggable(Level.FINEST)) {
				CAAdapterLogger.get().finest(
						"Create WSDL file failed: " + fileName); //$NON-NLS-1$
			}
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// already closed or cannot be closed
				}
			}
		}

		return fileName;
	}

	private static String escapeXml(String s) {
		if (s == null) {
			return null;
		}
		return s.replaceAll("&", "&amp;").replaceAll("<", "&lt;") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				.replaceAll(">", "&gt;").replaceAll("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * Creates the wsdl for the given preferences and published values.
	 * 
	 * @param preferences
	 *            The preferences to expose as input operations.
	 * @param publishList
	 *            The values to publish as output operations.
	 * 
	 * @return The wsdl.
	 */
	public static String createWSDL(WidgetPreference[] preferences,
			Map publishList) {

		Object[] publishObjects = null;

		if (publishList != null) {
			// One array is used for all three published loops, so messages, portType and binding
			// list the entries in the same order.
			publishObjects = publishList.entrySet().toArray();
		}

		String wsdl = ""; //$NON-NLS-1$
		wsdl += "<definitions name=\"Poperty Broker WSDL\"\r\n"; //$NON-NLS-1$
		wsdl += "    targetNamespace=\"http://www.ibm.com/wps/c2a/testwsdl\"\r\n"; //$NON-NLS-1$
		wsdl += "    xmlns=\"http://schemas.xmlsoap.org/wsdl/\"\r\n"; //$NON-NLS-1$
		wsdl += "    xmlns:portlet=\"http://www.ibm.com/wps/c2a\"\r\n"; //$NON-NLS-1$
		wsdl += "    xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\"\r\n"; //$NON-NLS-1$
		wsdl += "    xmlns:tns=\"http://www.ibm.com/wps/c2a/testwsdl\"\r\n"; //$NON-NLS-1$
		wsdl += "    xmlns:cus=\"com.ibm.compositeapps.samples\"\r\n"; //$NON-NLS-1$
		wsdl += "    xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\r\n"; //$NON-NLS-1$
		wsdl += "    xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\r\n"; //$NON-NLS-1$
		wsdl += "\r\n"; //$NON-NLS-1$

		// If a list of widgets has been passed in add the messages
		for (int i = 0; preferences != null && i < preferences.length; i++) {
			WidgetPreference pref = preferences[i];
			wsdl += "    <message name=\"" + escapeXml(pref.getName()) + "\">\r\n"; //$NON-NLS-1$ //$NON-NLS-2$
			wsdl += "        <part name=\"" + escapeXml(pref.getName()) + "\" type=\"xsd:string\"/>\r\n"; //$NON-NLS-1$ //$NON-NLS-2$
			wsdl += "    </message>\r\n"; //$NON-NLS-1$
			wsdl += "\r\n"; //$NON-NLS-1$
		}

		// Add the messages for any published values
		for (int i = 0; publishObjects != null && i < publishObjects.length; i++) {
			Map.Entry entry = (Map.Entry) publishObjects[i];
			wsdl += "    <message name=\"" + entry.getKey() + "\">\r\n"; //$NON-NLS-1$ //$NON-NLS-2$
			wsdl += "        <part name=\"" + entry.getKey() + "\" type=\"xsd:string\"/>\r\n"; //$NON-NLS-1$ //$NON-NLS-2$
			wsdl += "    </message>\r\n"; //$NON-NLS-1$
			wsdl += "\r\n"; //$NON-NLS-1$
		}

		// If a list of widgets has been passed in add name values
		wsdl += "    <portType name=\"Operations\">\r\n"; //$NON-NLS-1$
		for (int i = 0; preferences != null && i < preferences.length; i++) {
			WidgetPreference pref = preferences[i];
			wsdl += "        <operation name=\"" + escapeXml(pref.getName()) + "\">\r\n"; //$NON-NLS-1$ //$NON-NLS-2$
			wsdl += "            <input message=\"tns:" + escapeXml(pref.getName()) + "\"/>\r\n"; //$NON-NLS-1$ //$NON-NLS-2$
			wsdl += "        </operation>\r\n"; //$NON-NLS-1$
		}

		// Add any published values
		for (int i = 0; publishObjects != null && i < publishObjects.length; i++) {
			Map.Entry entry = (Map.Entry) publishObjects[i];
			// For example, key "city" gives operation "publish_city" with output message
			// "tns:city".
			wsdl += "        <operation name=\"publish_" + entry.getKey() + "\">\r\n"; //$NON-NLS-1$ //$NON-NLS-2$
			wsdl += "            <output message=\"tns:" + entry.getKey() + "\"/>\r\n"; //$NON-NLS-1$ //$NON-NLS-2$
			wsdl += "        </operation>\r\n"; //$NON-NLS-1$
		}

		wsdl += "    </portType>\r\n"; //$NON-NLS-1$
		wsdl += "\r\n"; //$NON-NLS-1$

		// If a list of widgets has been passed in add name values
		wsdl += "    <binding name=\"Binding\" type=\"tns:Operations\">\r\n"; //$NON-NLS-1$
		wsdl += "        <portlet:binding/>\r\n"; //$NON-NLS-1$
		for (int i = 0; preferences != null && i < preferences.length; i++) {
			WidgetPreference pref = preferences[i];
			wsdl += "        <operation name=\"" + escapeXml(pref.getName()) + "\">\r\n"; //$NON-NLS-1$ //$NON-NLS-2$
			// The caption replaces spaces with underscores and the description keeps the display
			// name as it is; for example, "Zip Code" gives caption "Zip_Code".
			wsdl += "            <portlet:action name=\"" + escapeXml(pref.getName()) //$NON-NLS-1$
					+"\""
					+" caption=\"" 
					+ escapeXml(pref.getDisplayName()).replaceAll(" ", "_")
					+ "\""
					+" description=\"" 
					+ escapeXml(pref.getDisplayName())
					+ "\"/>\r\n"; //$NON-NLS-1$
			wsdl += "            <input>\r\n"; //$NON-NLS-1$
			wsdl += "                <portlet:param name=\"" + escapeXml(pref.getName()) //$NON-NLS-1$
					+ "\" partname=\"" + escapeXml(pref.getName()) + "\" caption=\"" //$NON-NLS-1$ //$NON-NLS-2$
					+ escapeXml(pref.getDisplayName()).replaceAll(" ", "_") + "\" description=\"" //$NON-NLS-1$ //$NON-NLS-2$
					+ escapeXml(pref.getDisplayName()) + "\"/>\r\n"; //$NON-NLS-1$
			wsdl += "            </input>\r\n"; //$NON-NLS-1$
			wsdl += "        </operation>\r\n"; //$NON-NLS-1$
		}

		// Add any published values
		for (int i = 0; publishObjects != null && i < publishObjects.length; i++) {
			Map.Entry entry = (Map.Entry) publishObjects[i];
			wsdl += "        <operation name=\"publish_" + entry.getKey() + "\">\r\n"; //$NON-NLS-1$ //$NON-NLS-2$
			wsdl += "            <portlet:action activeOnStartup=\"true\""
					+"  name=\"publish_" + entry.getKey() + "\""
					+" selectOnMultipleMatch=\"true\""
					+" type=\"standard\"" 
					+"/>\r\n";
			wsdl += "            <output>\r\n"; //$NON-NLS-1$
			// The caption and description both come from the map value, while the name and part
			// name come from the key.
			wsdl += "                <portlet:param boundTo=\"request-attribute\"" //$NON-NLS-1$
					+" name=\"" + entry.getKey() + "\"" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+" partname=\"" + entry.getKey() + "\"" //$NON-NLS-1$ //$NON-NLS-2$
					+" caption=\"" 
					+ entry.getValue() 
					+ "\" description=\"" 
					+ entry.getValue() 
					+ "\"/>\r\n"; //$NON-NLS-1$ //$NON-NLS-2$
			wsdl += "            </output>\r\n"; //$NON-NLS-1$
			wsdl += "        </operation>\r\n"; //$NON-NLS-1$
		}

		wsdl += "    </binding>\r\n"; //$NON-NLS-1$
		wsdl += "\r\n"; //$NON-NLS-1$
		wsdl += "</definitions>\r\n"; //$NON-NLS-1$

		return wsdl;
	}
}
