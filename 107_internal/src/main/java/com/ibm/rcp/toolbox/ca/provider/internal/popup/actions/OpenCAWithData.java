/*
 * Opens a composite application page and, when wires are given, pushes preference values into the
 * actions of that page's components. The map, set by setMap or adapted from the selection, must
 * hold "data.input" (Properties with "url") and "data.preferences" (with "PageId" and
 * action-string keys), and may hold "data.wires". Running the action creates OpenCAWithDataJob,
 * whose constructor asks the composite application UI service to show the page and, if wires
 * exist, first registers itself as a listener. On the matching PageOpenRequested event the job
 * schedules itself. It then sends each value through a property-to-action wire wrapped in a proxy
 * that always reports enabled.
 */
package com.ibm.rcp.toolbox.ca.provider.internal.popup.actions;

import com.ibm.rcp.ca.utils.UtilsPlugin;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIAdapterListener;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIEvent;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIService;
import com.ibm.rcp.propertybroker.internal.PropertyBrokerImpl;
import com.ibm.rcp.propertybroker.property.Direction;
import com.ibm.rcp.propertybroker.property.PropertyController;
import com.ibm.rcp.propertybroker.property.PropertyFactory;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;
import com.ibm.rcp.propertybroker.wire.Wire;
import com.ibm.rcp.propertybroker.wire.WireController;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IActionDelegate2;

/**
 * Action definition from the pop-up menu.
 */
public class OpenCAWithData implements IActionDelegate2 {

    /**
     * Whichever of setMap or selectionChanged ran last decides the data used by the next run.
     */
    private Map map = null;

    public void dispose() {
    }

    public void init(IAction arg0) {
    }

    /**
     * The constructor does all the work; the instance is not kept here and stays reachable only as
     * a service listener.
     */
    public void runWithEvent(IAction arg0, Event arg1) {
        // The job opens the CA itself and schedules itself once the page opens.
        new OpenCAWithDataJob(map);
    }

    /**
     * Runs the action.
     */
    public void run(IAction arg0) {
        // No event is passed, and runWithEvent does not use it.
        runWithEvent(arg0, null);
    }

    /**
     * Set the data map that will be used when the action is run.
     *
     * @param map
     */
    public void setMap(Map map) {
        this.map = map;
    }

    public void selectionChanged(IAction action, ISelection selection) {
        // A selection that does not adapt leaves the previous map in place; an adapter result of
        // null clears it.
        if (selection instanceof IAdaptable) {
            map = ((IAdaptable) selection).getAdapter(Map.class);
        }
    }

    /**
     * Opens the CA and, once the requested page opens, fires the configured wires.
     */
    private class OpenCAWithDataJob extends Job implements CompositeApplicationUIAdapterListener {

        private final Map wires;

        /**
         * Create an OpenCAWithDataJob.
         *
         * @param map
         *            Map that contains the input, preferences and wires for the CA.
         */
        public OpenCAWithDataJob(Map map) {
            super("CA-LiveText-Adapter-Job");
            Properties input = (Properties) map.get("data.input");
            this.preferences = (Properties) map.get("data.preferences");
            this.wires = (Map) map.get("data.wires");
            this.requestURL = input.getProperty("url");
            // Selects the page to show; CAPalleteItem stores this id as a hidden preference.
            final String pageId = (String) preferences.get("PageId");
            CompositeApplicationUIService service = null;
            try {
                URL url = new URL(requestURL);
                // The listener is registered before showApplication so an event raised while the
                // page opens is seen. Without wires no listener is added, so the job only opens
                // the application and never runs.
                if (wires != null) {
                    service = UtilsPlugin.getCaiUIService();
                    service.addListener(this);
                }
                //CAI API
                UtilsPlugin.getCaiUIService().showApplication(url, pageId, new NullProgressMonitor());
            } catch (Exception e) {
                e.printStackTrace();
                // After a bad URL or a failed show, the listener is removed so a later event for
                // the same URL cannot schedule the job.
                if (service != null) {
                    service.removeListener(this);
                }
            }
        }

        /**
         * Start running the new job once the CA is opened.
         */
        public void event(CompositeApplicationUIEvent event) {
            // The match is an exact string comparison of the event URL's external form against the
            // requested URL. The listener removes itself before scheduling, so only the first
            // matching event starts the job.
            if (event.getUrl().toExternalForm().equals(requestURL) && event.getType().equals("PageOpenRequested")) {
                UtilsPlugin.getCaiUIService().removeListener(this);
                this.schedule();
            }
        }

        private final String requestURL;
        private final Properties preferences;

        /**
         * Triggers the wires when the view is loaded.
         */
        protected IStatus run(IProgressMonitor monitor) {
            final PropertyBroker broker = PropertyBrokerFactory.getBroker();
            // Each wire key is an action string and its value is the target property; entries
            // whose target is null or empty are skipped.
            for (Iterator it = wires.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                String key = (String) entry.getKey();
                String targetProperty = (String) entry.getValue();
                if(targetProperty != null && targetProperty.length() > 0){
                    // For example, "ent&&doIt&&p1&&p2" splits into entity "ent", action "doIt" and
                    // parameters "p1" and "p2"; the key needs at least the entity and action
                    // parts.
                    String[] values = key.split("&&");
                    // The value to send is the preference stored under the same action string; if
                    // it is missing or empty, no wire is fired for that entry.
                    String value = preferences.getProperty(key);
                    if(value != null && value.length() > 0){
                        try {
                            // A fresh outbound string property is built to match the string-typed
                            // IN parameters that isActionCompatible accepts.
                            PropertyController property = PropertyFactory.createProperty();
                            property.setDescription("LiveText");
                            property.setName("LiveText");
                            property.setDirection(Direction.OUT);
                            property.setNamespace("http://www.w3.org/2001/XMLSchema");
                            property.setType("string");
                            PropertyValue[] values2 = new PropertyValue[1];
                            values2[0] = PropertyFactory.createPropertyValue(property, value);
                            // The wire links the "LiveText" source property to the action named by
                            // the second key part; each remaining part is passed to
                            // setTargetParameters, one call per part.
                            WireController wc = broker.getWireFactory().createPropertyToActionWire("LiveText Wire", BigInteger.valueOf(1), "LiveText", values[1]);
                            for (int i = 2; i < values.length; i++) {
                                wc.setTargetParameters(values[i]);
                            }
                            wc.setTargetEntityId(values[0]);
                            wc.setSourceEntityId("com.ibm.rcp.toolbox.ca.provider");
                            // The proxy forwards every call except isEnabled to wc, so the broker
                            // treats this wire as enabled when it delivers the changed property.
                            WireController newProxyInstance = (WireController) Proxy.newProxyInstance(wc.getClass().getClassLoader(), wc.getClass().getInterfaces(), new WireProxy(wc));
                            ((PropertyBrokerImpl)broker).changedProperties(values2, newProxyInstance);
                        } catch (PropertyBrokerException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // OK is returned even when some wires failed, since broker errors are only printed.
            return Status.OK_STATUS;
        }

    }

    /**
     * Invocation handler used to override the {@link Wire#isEnabled()} method.
     *
     */
    @SuppressWarnings("synthetic-access")
    private class WireProxy implements InvocationHandler {

        private Wire wire;

        WireProxy(Wire wire) {
            this.wire = wire;
        }

        /**
         * Forces the isEnabled method to return true.
         */
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // The method is matched by name alone, so any method called isEnabled returns true.
            if (method.getName().equals("isEnabled")) {
                return Boolean.valueOf(true);
            }
            try {
                return method.invoke(wire, args);
            } catch (InvocationTargetException e) {
                // The target's exception is unwrapped, so callers see the original exception
                // rather than InvocationTargetException.
                throw e.getTargetException();
            }
        }

    }
}
