package com.ibm.rcp.toolbox.web.provider;

import com.ibm.rcp.internal.util.WebContainerManager;
import com.ibm.rcp.toolbox.ViewWidget;
import com.ibm.rcp.toolbox.WidgetActionType;
import com.ibm.rcp.toolbox.WidgetProvider;
import com.ibm.rcp.toolbox.internal.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.ui.IMemento;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A Widget representing a Web Service.
 */
public class WebService extends ViewWidget {

	/**
	 * Form widgets are stored with type "form" rather than the HTTP method; any other value leaves
	 * the widget treated as a result page.
	 */
	public static final String HTTP_FORM_METHOD_GET = "get";
	public static final String HTTP_FORM_METHOD_POST = "post";
	public static final String WEB_SERVICE_TYPE_FORM = "form";
	public static final String WEB_SERVICE_TYPE_RESULT = "result";
	public static final String WEB_SERVICE = "webservice";
	public static final String FORM_NUMBER = "formNumber";
	public static final String AUTH_FORM = "authForm";
	
	public static final String PERSPECTIVE_ID = "com.ibm.rcp.toolbox.web.provider.WebWidgetPerspective";
	
	/**
	 * XML element name used to specify whether to launch an external System web browser
	 */
	public static final String BROWSER_LAUNCH = "browser";

	/**
	 * Attribute name for the BROWSER_LAUNCH element.
	 * Boolen attribute that specifies whether a System web browser should be launched
	 * or an (embedded) RCP Web Tooling Platform web browser.
	 */
	public static final String BROWSER_EXTERNAL = "launchExternal";

	/**
	 * Attribute name for the BROWSER_LAUNCH element.
	 * The name (String) of the browser engine to be used to launch this
	 * web page. Ignored if BROWSER_EXTERNAL is present.
	 */
	public static final String BROWSER_ENGINE = "engine";

	/**
	 * Value for the attribute BROWSER_ENGINE.
	 */
	public static final String BROWSER_IE = "ie";

	/**
	 * Value for the attribute BROWSER_ENGINE.
	 */
	public static final String BROWSER_XUL = "xulrunner";
	
	/**
	 * Makes the WebServices palette open this widget in an external browser
	 */
	public static final WidgetActionType OPEN_IN_EXTERNAL_BROWSER = new WidgetActionType(
			350, Messages.getString("WebService.externalBrowser"), WebServicesPalleteProvider.ID);
	
	private String type;
	/**
	 * The form the number of the form on the webpage, for example if the webpage
	 * has 3 forms and the value of the variable is 2, then the 2nd form will be 
	 * submitted.
	 */
	private String formNumber;
	private String action;
	/**
	 * If a page needs a authentication, then this holds
	 * the information about the basic authentication (login/
	 * password) form, etc. 
	 */
	private Properties authenticationProperties;
	
	/**
	 * The launch-external flag is constant, so saveData always writes it as true; loadData only
	 * checks whether that attribute is present.
	 */
	private static final boolean launchExternal = true;

	/**
	 * Browser engine name; only taken when no launch-external flag was given.
	 */
	private String engine =null;
	
	public WebService(String title, WidgetProvider provider) {
		this.provider = provider;
		super.setTitle(title);
	}

	/**
	 * See {@link #modifyURL(String)}.
	 */
	public void setUrl(String url)
	{
		// The stored URL has this machine's own web container port replaced by 0 (see modifyURL).
		// The thumbnail is derived only once, while none is set yet, from the server of the URL as
		// passed in.
		super.setUrl(modifyURL(url));

		//update thumbnail url
		String serverURL = UrlUtils.getServerURL(url);
		if ( getThumbnailUrl()==null )
			setThumbnailUrl(serverURL == null ? null : modifyURL(serverURL) + "/favicon.ico" );
	}

	/**
	 * The third and fourth arguments are swapped on the way to super; loadWidget passes source
	 * before description, so super receives description, then source.
	 */
	public WebService(String s, String s1, String s2, String s3, WidgetProvider provider) {
		super(s, s1, s3, s2, provider);
	}

	/**
	 * Takes an input url and figures out the server. To specify the server actual
	 * server Id is used. When showing the URL, the server id is replaced with 0.
	 * @param url The URL which can contain the reference to the server id.
	 * @return the modified URL where the port is replaced with 0.
	 */
	private static String modifyURL(String url)
	{
		int portIndex = url != null ? url.indexOf("localhost:") : -1;
		if ( portIndex>=0 )
		{
			int indexAfterPort = url.indexOf('/', portIndex);
			if ( indexAfterPort==-1 ) 
				indexAfterPort = url.length();

			try
			{
				// Adding 10 skips the ten characters of "localhost:", so the substring is only the
				// port digits up to the next '/' or the end.
				int currentPort = Integer.parseInt(url.substring(portIndex + 10, indexAfterPort));

				int port = -1;
				// The "https" prefix decides which of the two container ports the URL is compared
				// with.
				if ( url.startsWith("https") )
					port = WebContainerManager.getHttpsPort(false);
				else 
					port = WebContainerManager.getHttpPort(false);
				
				//yes its our server and so we need to maybe replace
				if ( currentPort ==  port )
				{
					StringBuffer sb = new StringBuffer(url.length());
					sb.append(url.substring(0, portIndex + 10));
					sb.append('0');
					sb.append(url.substring(indexAfterPort));
					return sb.toString();
				}
			}
			catch(NumberFormatException nfe)
			{
				// A non-numeric port, or an empty one as in "localhost:/", leaves the URL
				// unchanged.
				return url;
			}
		}
		return url;
	}

	/**
	 * Sets the properties for this {@link WebService}.
	 * 
	 * @see Widget#setItemData(Map)
	 */
	public void setItemData(Map data) {

		/* Getting the method type */
		Object methodType = data.get("formMethodType");

		// The GET/POST match is case-insensitive. Any other string changes neither type nor the
		// form fields, while a missing or non-string value marks a result page.
		if (methodType != null && methodType instanceof String) {
			String type = (String) methodType;

			if (type.equalsIgnoreCase(HTTP_FORM_METHOD_GET)
					|| type.equalsIgnoreCase(HTTP_FORM_METHOD_POST)) {
				/*
				 * This is a user specified web page so we need to use the
				 * properties like Form Method Type, Form Number and Form Action Value
				 * to retrieve the web page.
				 */
				this.type=WEB_SERVICE_TYPE_FORM;
				formNumber = (String) data.get(FORM_NUMBER);
				action  =  (String) data.get("formAction");
				
				// The form URL bypasses modifyURL and is stored exactly as given.
				super.setUrl((String)data.get("url"));
			}
		} else {
			/* This web page not a form */
			type = WEB_SERVICE_TYPE_RESULT;
		}
		Object b = data.get("launchExternal");
		// The engine is read only when no Boolean launch-external flag is given. It is lowercased
		// so getViewId's exact comparisons match.
		if (b == null || ! (b instanceof Boolean)) {
			//only do this if launch external is not given
			Object engine = data.get("engine");
			if (engine != null && engine instanceof String) {
				this.engine = ((String) engine).toLowerCase();
			}
		}
		// Each call replaces the authentication settings. Null values are skipped because
		// Properties rejects null values.
		authenticationProperties = new Properties();
		Object s = data.get("accountName"); 
		if (s != null) {
			authenticationProperties.put("accountName", s);
		}
		s = data.get("authForm"); 
		if (s != null) {
			authenticationProperties.put("authForm", s);
		}
		s = data.get("authRequired"); 
		if (s != null) {
			authenticationProperties.put("authRequired", s);
		}
		s = data.get("authUrl"); 
		if (s != null) {
			authenticationProperties.put("authUrl", s);
		}
		s = data.get("authFormNumber"); 
		if (s != null) {
			authenticationProperties.put("authFormNumber", s);
		}
		s = data.get("userNameField"); 
		if (s != null) {
			authenticationProperties.put("userNameField", s);
		}
		s = data.get("passwordField"); 
		if (s != null) {
			authenticationProperties.put("passwordField", s);
		}
	}

	/**
	 * Save the WebWidget information into a memento
	 */
	public void saveData(IMemento memento) {
		/* Adding the element of HTTP methodType */
		if (type != null && type.equalsIgnoreCase(WEB_SERVICE_TYPE_FORM)) {
			// This writes the stored type "form", not "get" or "post"; loadData reads it back into
			// type unchanged.
			memento.createChild("formMethodType").putTextData(type);
			
			IMemento memento1 = memento.createChild("url");
			memento1.putTextData(super.getUrl());
			
			/*Adding the element for the form number*/
			memento1 = memento.createChild(FORM_NUMBER);
			memento1.putTextData(formNumber);
			
			/* Adding the element of HTTP Action */
			if (action != null) {
				memento1 = memento.createChild("formAction");
				memento1.putTextData(action);
			}
		}
		// These values are read back by loadData as attributes of the authForm element.
		if (authenticationProperties != null) {
			IMemento memento1 = memento.createChild(AUTH_FORM);
			memento1.putString("accountName", authenticationProperties.getProperty("accountName"));
			memento1.putString("authFormNumber", authenticationProperties.getProperty("authFormNumber"));
			memento1.putString("authUrl", authenticationProperties.getProperty("authUrl"));
			memento1.putString("passwordField", authenticationProperties.getProperty("passwordField"));
			memento1.putString("userNameField", authenticationProperties.getProperty("userNameField"));
			memento1.putString("authRequired", authenticationProperties.getProperty("authRequired"));
		}
		//always store the launch-external flag; the engine goes into its own element
		IMemento memento2 = memento.createChild(BROWSER_LAUNCH);
		memento2.putBoolean(BROWSER_EXTERNAL, launchExternal);
		if(engine != null){
			// The engine goes into a second browser element. The first one always carries
			// launchExternal, and loadData reads an engine only from an element without that
			// attribute.
			memento2 = memento.createChild(BROWSER_LAUNCH);
			memento2.putString(BROWSER_ENGINE, engine);
		}
	}

	/**
	 * Element names match case-insensitively and unknown children are ignored. The method always
	 * returns true.
	 */
	public boolean loadData(Element e) {
		NodeList nodeList = e.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			if(nodeList.item(i).getNodeName().equalsIgnoreCase("formMethodType")){ 
				type = nodeList.item(i).getTextContent();				
			}else if(nodeList.item(i).getNodeName().equalsIgnoreCase("url")){
				super.setUrl(nodeList.item(i).getTextContent());
			}else if(nodeList.item(i).getNodeName().equalsIgnoreCase(FORM_NUMBER)){
				formNumber = nodeList.item(i).getTextContent();
			}else if(nodeList.item(i).getNodeName().equalsIgnoreCase("formAction")){
				action = nodeList.item(i).getTextContent();
			}else if(nodeList.item(i).getNodeName().equalsIgnoreCase(AUTH_FORM)){
				NamedNodeMap map = nodeList.item(i).getAttributes();
				if (map != null) {
					authenticationProperties = new Properties();
					String[] names = {"accountName", "authFormNumber", "authUrl", "passwordField", "userNameField", "authRequired"};
					for (int j = 0; j < names.length; j++) {
						Node n = map.getNamedItem(names[j]);
						// An attribute missing from authForm is stored as an empty string, so all
						// six keys are always present afterwards.
						String val = "";
						if (n != null) {
							val = n.getTextContent();
						}
						authenticationProperties.setProperty(names[j], val);
						authenticationProperties.setProperty(names[j], val);
					}
				}
			}else if(nodeList.item(i).getNodeName().equalsIgnoreCase(BROWSER_LAUNCH)){
				NamedNodeMap map = nodeList.item(i).getAttributes();
				if (map != null) {
					Node n = map.getNamedItem(BROWSER_EXTERNAL);
					if (n == null) {
						n = map.getNamedItem(BROWSER_ENGINE);
						if (n != null) {
							// Unlike setItemData, this does not lowercase the engine, so getViewId
							// matches only exact "ie" or "xulrunner".
							engine = n.getTextContent();
						}
					}
				}
			}
		}
		return true;
	}	

	@Override
	public List getActionTypes() {
		ArrayList list = new ArrayList(1);
		list.add(OPEN_IN_EXTERNAL_BROWSER);
		return list;
	}
	
	@Override
	public WidgetActionType getDefaultActionType() {
		return OPEN_IN_EXTERNAL_BROWSER;
	}
	
	public String getSidebarViewClass() {
		return getViewId();
	}
	
	public String getViewId() {
		String id = null;
		// The result is null unless the engine is exactly "ie" or "xulrunner".
		if (engine != null) {
			if (engine.equals(BROWSER_IE)) {
				id = "com.ibm.rcp.toolbox.web.provider.IEWebPageView";
			}
			else if (engine.equals(BROWSER_XUL)) {
				id = XulRunnerWebPageView.ID;
			}
		}
		return id;
	}
	
	public String getSidebarViewImagePath() {
		return "icons/tb_16_webbrowsericon_n.png";
	}
	
	public String getPerspectiveId() {
		return PERSPECTIVE_ID;
	}
	
}
