package com.ibm.rcp.portal.app.create;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class Util {

	private Util() {
	}

	/**
	 * Utility method: check if trimmed text value is not empty
	 */
	public static boolean isTextNonEmpty(Text aText) {
		String attachment = aText.getText();

		// Text made only of whitespace counts as empty.
		if (attachment == null || attachment.trim().length() <= 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * displays an error message
	 * @param message
	 * @param title
	 */
	public static void displayErrorMessage(final String title, final String message){		
		Display d = Display.getCurrent();
		if(d == null)
			d = Display.getDefault();
		// asyncExec lets any thread call this. The method returns at once, and the dialog opens
		// later on the UI thread with no parent shell.
		d.asyncExec(new Runnable(){

			@Override
			public void run() {
				MessageDialog.openError(null, title, message);				
			}			
		});
		
	}

	/**
	 * Utility method to create a line to split sections
	 * 
	 * @param composite
	 * @param horizontalSpan
	 */
	public static void createLine(Composite composite, int horizontalSpan) {
		// horizontal separator style bits
		Label bar = new Label(composite, 259);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = horizontalSpan;
		bar.setLayoutData(data);
	}

	/**
	 * gets the path of the workspace
	 * @return
	 */
	public static String getWorkspacePath(){
		//gets the path of the Workspace
		
		   Location loc = Platform.getInstanceLocation();
		   URL url = loc.getURL();

		   
		   // The instance location path ends with a separator, e.g. "/C:/ws/". On Windows,
		   // dropping the first character gives "C:/ws/compApps". Elsewhere, "/home/u/ws/" becomes
		   // "home/u/ws/compApps", and the slash is restored below.
		   String compWorkspacePath = url.getPath();
		   //adds compApps to path
		   compWorkspacePath =   compWorkspacePath.substring(1) + "compApps";
		
		   //non-Windows file systems need the leading slash back
		   if(!(System.getProperty("os.name").startsWith("Win"))) {	   
			   compWorkspacePath = "/"+compWorkspacePath;
		   }
		   
		   //create the path
		   File workspacePath = new File(compWorkspacePath);
		   // mkdir creates only the last directory and returns false if it already exists; the
		   // result is ignored.
		   workspacePath.mkdir();
			
		   
		   return compWorkspacePath;
		
	}
	
	
	/**
	 * Parses the parameters of the URL
	 * @param Url The Url whose params to parse
	 * @return The parameters of the url in a key-value format
	 */
	public static Map<String,String> parseQueryParameters(String Url){
		Map<String,String> params = new HashMap<String,String>();
		String[] paramsSplit;
		String paramPair[];
		
		// With '&', the site is the text between the first ':' and the first '&'. For
		// "x:s1&a=1&b=2" that gives site=s1, then a=1 and b=2. The first segment "x:s1" is also
		// split on '='; a segment without one adds no pair.
		if(Url.indexOf('&') > -1){
			//break off siteID
			int beginIndex = Url.indexOf(":")+1;
			int endIndex = Url.indexOf("&");
			String siteId = Url.substring(beginIndex,endIndex);
			params.put("site", siteId);
			paramsSplit = Url.split("&");
			for(int i=0; i<paramsSplit.length; i++ ){
				paramPair = paramsSplit[i].split("=");
				if (paramPair.length > 1) {
					params.put(paramPair[0], paramPair[1]);
				}
			}
		}
		else{		//breaks off siteID
			// Without '&', the text after the first ':' is the site. A URL with no ':' throws
			// ArrayIndexOutOfBoundsException.
			paramPair = Url.split(":");
			params.put("site", paramPair[1]);
		
		}
		return params;		
	}

	/**
	 * Gets the guid of a Comp App xml file
	 * @param compAppFile the Comp App xml file
	 * @return the guid of the file
	 * @throws ParserConfigurationException
	 * @throws IOException
	 * @throws SAXException
	 */
	public static String getCompAppGuidFromFile(File compAppFile) throws ParserConfigurationException, IOException, SAXException{
	
		String result = null;

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities or DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(compAppFile);

		doc.getDocumentElement().normalize();

		NodeList nList = doc.getElementsByTagName("application-info");

		for (int i = 0; i < nList.getLength(); i++) {
			Node nNode = nList.item(i);

			Element eElement = (Element) nNode;
			// A missing attribute comes back as an empty string, not null, so the first
			// application-info element always decides the result. Null is returned only when no
			// such element exists.
			String guid = eElement.getAttribute("guid");
			if (guid != null) {
				result = guid;
				break;
			}

		}
		return result;
	}

	/**
	 * ****** gets the value of title in a Composite Application xml file! ********************************************************
	 * 
	 * This is used to find the title value within the xml of the file. The child elements
	 * of base:title hold the titles, each marked with an xml:lang attribute.
	 * 
	 * @param caFile
	 * @param language
	 * @return the title of the Composite Application xml file
	 * @throws ParserConfigurationException
	 * @throws IOException
	 * @throws SAXException
	 */
	public static String getCompAppTitleFromFile(File caFile, String language) throws ParserConfigurationException, IOException, SAXException{
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities or DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(caFile);

		doc.getDocumentElement().normalize();

		// The factory is not namespace aware, so this matches the literal qualified name
		// "base:title", prefix included.
		NodeList nList = doc.getElementsByTagName("base:title");

		// go through the titles of the app and find the one for the language
		// passed. Only check one level deep
		for (int i = 0; i < nList.getLength(); i++) {
			Node nNode = nList.item(i);
			NodeList nChildList = nNode.getChildNodes();
			for (int j = 0; j < nChildList.getLength(); j++) {
				if (nChildList.item(j) instanceof Element) {									
					Element eChildElement = (Element) nChildList.item(j);
					// Only direct child elements are checked, and the first one whose xml:lang
					// equals the language wins. Null is returned if none match.
					if (eChildElement.getAttribute("xml:lang").equals(language)) {
						return eChildElement.getTextContent();
					}
				}
			}
		}

		return null;
	}	

}
