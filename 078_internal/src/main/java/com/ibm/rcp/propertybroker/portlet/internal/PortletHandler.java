/*
 * Forwards property broker change events to a portlet in the local web container by sending an
 * HTTP action request. The handler entry points and getNewEvent feed into the static
 * forwardEventToPortlet. That method reads the portlet address from the wire's target entity id
 * and picks the matching input parameter of the action. It then posts the property value, written
 * with Java serialization, to a URL built from those parts. Any failure is logged rather than
 * thrown, so callers never see a delivery error.
 */
package com.ibm.rcp.propertybroker.portlet.internal;

import com.ibm.rcp.internal.util.WebContainerManager;
import com.ibm.rcp.propertybroker.event.PropertyChangeEvent;
import com.ibm.rcp.propertybroker.portlet.internal.event.PropertyChangeEventImpl;
import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.Parameter;
import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.service.ActionHandler;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;
import com.ibm.rcp.propertybroker.wire.Wire;

import java.io.BufferedOutputStream;
import java.io.NotSerializableException;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.portlet.PortletSessionUtil;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.osgi.util.NLS;

public class PortletHandler implements ActionHandler {
	private static final String PORTLET = "PORTLET"; //$NON-NLS-1$
	private static final String CLASSNAME = PortletHandler.class.getName(); // Tracing
	private static final Logger logger = Logger
			.getLogger("com.ibm.rcp.propertybroker.portlet");

	public static final String CONTEXT_ROOT_ATTR_NAME = "contextroot";
	public static final String PORTLET_NAME_ATTR_NAME = "portletname";
	public static final String PORTLET_WINDOW_ID_ATTR_NAME = "portletwindowid";

	public static final String PORTLET_TARGET_ENTITY_ID_ATTR_NAME = "targetEntityID";
	public static final String PORTLET_SOURCE_ENTITY_ID_ATTR_NAME = "sourceEntityID";
	public static final String PORTLET_TARGET_PARAMETER_ATTR_NAME = "targetParameter";
	public static final String PORTLET_PROPERTY_VALUE = "propertyValue";
	public static final String PORTLET_PROPERTY_BOUND_TO = "propertyBoundTo";
	public static final String PORTLET_ACTION_NAME = "actionname";
	public static final String PORTLET_ACTION_PARAMETER_NAME = "actionparametername";

	public Class getDerivedActionRunnable() {
		return PortletSessionUtil.class;
	}

	public void handleEvent(PropertyChangeEvent event) {
		handleEvent(event, null);
	}

	/**
	 * Delegates straight to forwardEventToPortlet; the one-argument overload reaches here with
	 * null.
	 */
	public void handleEvent(PropertyChangeEvent event,
			IConfigurationElement[] validComponents) {

		forwardEventToPortlet(event);
	}

	public PropertyChangeEvent getNewEvent(PropertyValue property,
			Action action) {
		// wraps the property value in a property change event
		return new PropertyChangeEventImpl(property, action);
	}

	/**
	 * The event must carry a wire, an action with a parameter array, a property value and a
	 * non-null target entity id; a null in any of these throws NullPointerException before the try
	 * block, so it reaches the caller.
	 */
	public static void forwardEventToPortlet(PropertyChangeEvent event) {

		PropertyBroker broker = PropertyBrokerFactory.getBroker();
		Wire wiring = event.getWireDefinition();

		Action action = event.getActionDefinition();
		String actionParameterName = action.getActionNameParameter();
		String actionName = action.getName();
		Parameter[] parameters = action.getParameters();

		// get portlet parameters from wire
		String sEntityID = wiring.getTargetEntityId();
		// Despite the prefixes, oEntityID is the wire's source entity and oPropertyID its target
		// parameter; both go into the query string below.
		String oEntityID = wiring.getSourceEntityId();
		String oPropertyID = wiring.getTargetParam();

		PropertyValue property = event.getPropertyValue();

		// get property value
		Object value = property.getValue();
		String changedPropertyValue = property.getProperty().getName();

		// get boundto attribute from parameter
		Parameter output = null;
		// Selects an input-direction parameter whose property name equals the target parameter,
		// ignoring case; there is no break, so the last match wins, and a null target parameter
		// matches nothing.
		for (int index1 = 0; index1 < parameters.length; index1++) {
			// 41 is the direction code of the parameters matched against the wire's target parameter
			if (parameters[index1].getProperty().getDirection() == Property.IN) {
				String name = parameters[index1].getProperty().getName();

				if (oPropertyID != null && oPropertyID.equalsIgnoreCase(name)) {
					output = parameters[index1];
				}
			}
		}
		// Logs only when broker tracing is on overall and for this property name, and a matching
		// parameter was found.
		if (broker.isTracing() && output != null
				&& broker.isTracing(changedPropertyValue)) {
			logger.warning("Portlet handler received property change for "
					+ changedPropertyValue);
		}

		// With no matching parameter boundTo stays empty, so propertyboundto is still sent with no
		// value; a null from getBoundTo drops it from the URL instead.
		String boundTo = "";
		if (output != null) {
			boundTo = output.getBoundTo();
		}

		// get portlet id
		String contextRoot = null;
		String portletName = null;
		String portletWindowId = "default";

		// parse target entity id
		StringTokenizer st = new StringTokenizer(sEntityID, "/");
		// Consecutive slashes are skipped as empty tokens. For example "/myapp/MyPortlet/win1"
		// gives context root "/myapp", name "MyPortlet" and window "win1". "myapp/MyPortlet" keeps
		// window "default", and any tokens after the third are ignored.
		if (st.hasMoreTokens()) {
			contextRoot = "/" + st.nextToken();
		}
		if (st.hasMoreTokens()) {
			portletName = st.nextToken();
		}
		if (st.hasMoreTokens()) {
			portletWindowId = st.nextToken();
		}

		// Both a context root and a portlet name are required; otherwise the NoCtxRoot warning is
		// logged with the property name and nothing is sent.
		if (contextRoot != null && portletName != null) {
			try {
				// URL construction.
				StringBuilder urlBuffer = new StringBuilder(1000);
				urlBuffer.append("http://localhost:"); //$NON-NLS-1$
				urlBuffer.append(WebContainerManager.getHttpPort(false));
				urlBuffer.append(contextRoot).append('/');
				urlBuffer.append(URLEncoder.encode(portletName, "UTF-8"))
						.append('/').append(
								URLEncoder.encode(portletWindowId, "UTF-8"));
				urlBuffer.append("/ver=1.0/action/mode=view");
				urlBuffer.append("?eclipseportletcommunication=true");
				if (oEntityID != null)
					urlBuffer.append("&sourceentityid=").append(
							URLEncoder.encode(oEntityID, "UTF-8"));
				if (oPropertyID != null)
					urlBuffer.append("&targetparameter=").append(
							URLEncoder.encode(oPropertyID, "UTF-8"));
				if (boundTo != null)
					urlBuffer.append("&propertyboundto=").append(
							URLEncoder.encode(boundTo, "UTF-8"));

				// add the action name
				if (actionParameterName != null && actionName != null)
					urlBuffer.append('&').append(
							URLEncoder.encode(actionParameterName, "UTF-8"))
							.append('=').append(
									URLEncoder.encode(actionName, "UTF-8"));
				// The level check avoids converting the builder to a string when finest logging is
				// off.
				if (logger.isLoggable(Level.FINEST)) {
					logger.logp(Level.FINEST, CLASSNAME, "forwardEventToPortlet", //$NON-NLS-1$
							"Sending URL: " + urlBuffer); //$NON-NLS-1$
				}
				URL url = new URL(urlBuffer.toString());
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();
				// Output must be enabled before getOutputStream is called, or writing the body
				// fails.
				urlConnection.setDoOutput(true);
				urlConnection.setRequestMethod("POST"); //$NON-NLS-1$
				urlConnection.setUseCaches(false);
				// Content type where data are binary
				urlConnection.setRequestProperty("Content-Type",
						"application/octet-stream"); //$NON-NLS-1$ //$NON-NLS-2$

				// The value must be Serializable; otherwise writeObject throws
				// NotSerializableException, which is handled below.
				ObjectOutputStream out = new ObjectOutputStream(
						new BufferedOutputStream(urlConnection
								.getOutputStream()));

				// Send the value to the server
				out.writeObject(value);
				out.flush();
				// Closing before the response is read completes the request body.
				out.close();

				// connect to the server
				urlConnection.getInputStream().close();

				// Reaching here means getInputStream returned, which sends the request and reads
				// the status; an HTTP error status throws IOException into the Throwable handler
				// instead.
				if (broker.isTracing() && output != null
						&& broker.isTracing(changedPropertyValue)) {
					StringBuilder error = new StringBuilder();
					error.append("Property change (");
					error.append(changedPropertyValue);
					error.append(") sent to portlet.");
					logger.logp(Level.WARNING, CLASSNAME,
							"forwardEventToPortlet", error.toString());
				}
			} catch (NotSerializableException nse) {
				// This handler must come before the Throwable one because NotSerializableException
				// is an IOException. It logs only under the same tracing condition as above, so
				// without tracing the value is dropped silently.
				if (broker.isTracing() && output != null
						&& broker.isTracing(changedPropertyValue)) {
					StringBuilder error = new StringBuilder();
					error.append("Changed Property : ");
					error.append(changedPropertyValue); //$NON-NLS-1$
					error.append(" not sent because it is not serializable"); //$NON-NLS-1$
					logger.logp(Level.WARNING, CLASSNAME,
							"forwardEventToPortlet", error.toString());
				}
			} catch (Throwable t) {
				// Covers connection, encoding and HTTP errors; logged at SEVERE and not rethrown.
				logger.logp(Level.SEVERE, CLASSNAME, "forwardEventToPortlet",
						Messages.ConnectException, t);
			}
		} else {
			logger
					.logp(Level.WARNING, CLASSNAME, "forwardEventToPortlet",
							NLS.bind(Messages.NoCtxRoot, changedPropertyValue));
		}
	}

	/**
	 * Identifies this handler's type as "PORTLET".
	 */
	public String getType() {
		return PORTLET;
	}

}
