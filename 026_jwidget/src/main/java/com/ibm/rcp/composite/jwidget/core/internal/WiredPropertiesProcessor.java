package com.ibm.rcp.composite.jwidget.core.internal;

import com.ibm.rcp.propertybroker.internal.PropertyBrokerImpl;
import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.ActionController;
import com.ibm.rcp.propertybroker.property.Direction;
import com.ibm.rcp.propertybroker.property.Parameter;
import com.ibm.rcp.propertybroker.property.ParameterController;
import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.property.PropertyController;
import com.ibm.rcp.propertybroker.property.PropertyFactory;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerAlreadyDefinedException;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;
import com.ibm.rcp.propertybroker.swt.internal.Messages;
import com.ibm.rcp.propertybroker.swt.internal.SwtPlugin;
import com.ibm.rcp.propertybroker.swt.internal.listeners.PropertySetAction;
import com.ibm.rcp.topology.ComponentData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * Contains methods for registering properties explicitly as wireable properties using preferences.
 */
public class WiredPropertiesProcessor
{
	private PropertySetAction setPropertyAction = new PropertySetAction();
	private static final String $WIRED_PROPERTIES = "com.ibm.rcp.WiredProperties"; //$NON-NLS-1$

	private static final String $DYN_ACTION_SET = "$pbda-s"; //$NON-NLS-1$ 

	/**
	 * Lazily created by getInstance, which is synchronized so concurrent first calls share one
	 * instance.
	 */
	static WiredPropertiesProcessor _instance = null;
	/** The logger */
	private static final Logger logger = Logger.getLogger("com.ibm.rcp.propertybroker.swt"); //$NON-NLS-1$
	/** The class name */
	private static final String CLASS_NAME = WiredPropertiesProcessor.class.getName();

	public synchronized static WiredPropertiesProcessor getInstance()
	{
		if (_instance == null)
		{
			_instance = new WiredPropertiesProcessor();
		}
		return _instance;
	}

	public void addWiredProperties(String rcpid, HashMap<String, jWidgetProperty> allProperties)
	{
		ComponentData data = SwtPlugin.getDefault().getTopologyService().getComponentData(rcpid);
		if (data != null)
		{
			addWiredProperties(data, allProperties);
		}
	}

	/*
	 * Add wire properties explicitly by adding the info to the 
	 * com.ibm.rcp.WiredProperties preference.
	 * Contains a list of id, dispname, direction and contenttype information in the format below.
	 * <preference name="name" value="value"/>
	 * <preference name="com.ibm.rcp.WiredProperties" value="{id=prop1,dispname=Value 1,contenttype=text/plain,contenttype=text/html,dir=o}{id=prop2,dispname=Value 2,contenttype=text/plain,dir=i}"/>
	 * <property name="com.ibm.rcp.WiredProperties" value="{id=prop1,dispname=Value 1,contenttype=text/plain,contenttype=text/html,dir=o}{id=prop2,dispname=Value 2,contenttype=text/plain,dir=i}"/>	
	 */
	public void addWiredProperties(ComponentData data, HashMap<String, jWidgetProperty> allProperties)
	{
		String[] props = data.getPreference($WIRED_PROPERTIES);
		if (props != null && props.length != 0)
		{
			PropertyBroker broker = PropertyBrokerFactory.getBroker();

			List acts = new ArrayList();
			List props2 = new ArrayList();
			for (int i = 0; i < props.length; i++)
			{
				String id = null;
				String dispname = null;
				String dir = null;
				List contentTypes = new ArrayList();

				// Only the text between brackets is examined. Each token counts by its leading key
				// alone, and its value runs to the end of the token.
				String expr = "[(\\[\\{)(\\}\\{)(\\}\\])]|,(?=(id|dispname|contenttype|dir)=)"; // Matches any of ( ) [ ] { }, or a comma before a key
				if (logger.isLoggable(Level.FINE))
				{
					logger.fine("Parsing Wired Property - " + props[i]); //$NON-NLS-1$
				}
				String[] profiles = props[i].split(expr);
				for (int j = 0; j < profiles.length; j++)
				{
					if (profiles[j].length() != 0)
					{
						// A key that appears again overwrites the earlier value, while content
						// types accumulate across tokens.
						if (profiles[j].startsWith("id="))
							id = profiles[j].substring(3, profiles[j].length());
						if (profiles[j].startsWith("dispname="))
							dispname = profiles[j].substring(9, profiles[j].length());
						if (profiles[j].startsWith("contenttype="))
						{
							// "contenttype=" is cut off once, then the rest is split on commas. For
							// example, "contenttype=text/plain,text/html" gives text/plain and
							// text/html.
							String[] cts = profiles[j].substring("contenttype=".length()).split(",");
							for (int k = 0; k < cts.length; k++)
								contentTypes.add(cts[k]);
						}
						if (profiles[j].startsWith("dir="))
							dir = profiles[j].substring(4, profiles[j].length());
					}
				}

				// The display name falls back to the id. An entry without an id is skipped.
				if (dispname == null)
				{
					dispname = id;
				}
				if (id != null)
				{
					// An id with no entry in allProperties gets the default description.
					Action act = addSetPropertyAction(data, id, dispname, dir, (String[])contentTypes
							.toArray(new String[0]), allProperties.get(id) != null ? allProperties.get(id).getDescription() : null, props2);
					if (act != null)
					{
						acts.add(act);
					}
				}

			}

			// This must match the owner id built in addSetPropertyAction, for example "myView" or
			// "myView:2", so registration and later removal address the same owner.
			String ownerId = data.getViewId() + (data.getId().length() > 0 ? ":" + data.getId() : ""); //$NON-NLS-1$ //$NON-NLS-2$				
			// A failure registering properties is only logged, and the actions are still
			// registered.
			if (props2.size() > 0)
			{
				try
				{
					broker.registerProperties(ownerId, (Property[])props2.toArray(new Property[0]));
				}
				catch (PropertyBrokerException e)
				{
					logger
							.logp(
									Level.SEVERE,
									CLASS_NAME,
									"addWiredProperties", Messages.AbstractWindowListener_11, e); //$NON-NLS-1$

				}
			}
			if (acts.size() > 0)
			{

				try
				{
					broker.registerActions(ownerId, (Action[])acts.toArray(new Action[0]));
				}
				catch (PropertyBrokerAlreadyDefinedException e)
				{
					// Actions that are already defined are ignored without logging.
					;
				}
				catch (PropertyBrokerException e)
				{
					logger
							.logp(
									Level.SEVERE,
									CLASS_NAME,
									"addWiredProperties", Messages.AbstractWindowListener_12, e); //$NON-NLS-1$
				}
			}

		}
	}

	/**
	 * Removes, using the property broker, the dynamically added wired property actions for the given view/id pair
	 * @param rcpid - The rcpid (view id + optional secondary id) of the page whose actions should be removed
	 */
	public void removeWiredPropertyActions(String rcpid)
	{

		PropertyBroker broker = PropertyBrokerFactory.getBroker();
		// rcpid is used as the owner id unchanged, so it must have the "viewId:secondaryId" form
		// that addWiredProperties builds.
		String ownerId = rcpid;
		try
		{
			Action[] acts = broker.getActions(ownerId);
			for (int j = 0; j < acts.length; j++)
			{
				// Only actions carrying the dynamic prefix and properties carrying its data key,
				// both set in addSetPropertyAction, are removed. Broker errors end the removal
				// silently.
				if (acts[j].getName().startsWith($DYN_ACTION_SET))
					broker.unregisterAction(ownerId, acts[j].getName());
			}
			Property[] props = broker.getProperties(ownerId);
			for (int j = 0; j < props.length; j++)
			{
				if (props[j].getData().containsKey($DYN_ACTION_SET))
					((PropertyBrokerImpl)broker).unregisterProperty(ownerId, props[j]);
			}
		}
		catch (PropertyBrokerException e)
		{
		}
	}

	/**
	 * Removes, using the property broker, the dynamically added wired property actions for the given view/id pair
	 * @param rcpid - The rcpid (view id + optional secondary id) of the page whose actions should be removed
	 * @param property - The property to delete
	 */
	public void removeWiredPropertyAction(String rcpid, String property)
	{

		PropertyBroker broker = PropertyBrokerFactory.getBroker();
		String ownerId = rcpid;
		try
		{
			Action[] acts = broker.getActions(ownerId);
			for (int j = 0; j < acts.length; j++)
			{
				// Actions are matched by the exact name built from the prefix and the property.
				// Properties are matched by exact name.
				if (acts[j].getName().startsWith($DYN_ACTION_SET) && acts[j].getName().equals($DYN_ACTION_SET + property))
					broker.unregisterAction(ownerId, acts[j].getName());
			}
			Property[] props = broker.getProperties(ownerId);
			for (int j = 0; j < props.length; j++)
			{
				if (props[j].getData().containsKey($DYN_ACTION_SET) && props[j].getName().equals(property))
					((PropertyBrokerImpl)broker).unregisterProperty(ownerId, props[j]);
			}
		}
		catch (PropertyBrokerException e)
		{
		}
	}

	/*
	 * Adds a set action for the given property, with input and/or output parameters depending on dir.
	 * Returns null if the action already exists (it is reactivated if inactive).
	 * @param data - the component the action belongs to
	 * @param key - the property name/id that the action will set.
	 * @param dispName
	 * @param dir - "i" for input only, "o" for output only, anything else for both
	 * @param contentTypes
	 * @param desc - description to use instead of the default one, may be null
	 * @param props - list the created properties are added to
	 */
	public Action addSetPropertyAction(ComponentData data, String key, String dispName, String dir,
			String[] contentTypes, String desc, List props)
	{
		String ownerId = data.getViewId() + (data.getId().length() > 0 ? ":" + data.getId() : ""); //$NON-NLS-1$ //$NON-NLS-2$
		// For example, key "prop1" gives "$pbda-sprop1". The remove methods find actions by this
		// prefix.
		String actionName = $DYN_ACTION_SET + key;
		PropertyBroker broker = PropertyBrokerFactory.getBroker();
		if (broker == null || dispName == null)
			return null;
		String ownerId2 = ownerId;
		try
		{
			// If the action already exists, nothing is created and props is not extended. An
			// inactive one is reactivated instead. Lookup errors fall through to creating a new
			// action.
			if (broker.isActionActive(ownerId2, actionName))
				return null;
			Action act = broker.getAction(ownerId2, actionName);
			if (act != null)
			{
				broker.activateAction(ownerId2, actionName);
				return null;
			}
		}
		catch (PropertyBrokerException e)
		{
		}

		ActionController act = PropertyFactory.createAction();
		act.setInitiallyActive(true);
		act.setInvokeIfMultipleActionsActive(false);
		act.setName(actionName);
		act.setOwnerId(ownerId);
		String tmpDesc = Messages.bind(Messages.AbstractWindowListener_1, dispName);
		act.setDescription(desc == null ? tmpDesc : desc);
		String tmp = Messages.bind(Messages.AbstractWindowListener_0, dispName);
		act.setTitle(tmp);

		PropertyController in = PropertyFactory.createProperty();
		// tmpDesc now holds this text, and it is reused for the output property's description as
		// well.
		tmpDesc = Messages.bind(Messages.AbstractWindowListener_20, dispName);
		in.setDescription(desc == null ? tmpDesc : desc);
		in.setTitle(dispName);
		in.setTitleKey(dispName);
		in.setName(key);
		in.appendContentType(contentTypes);
		in.setDirection(Direction.IN);
		in.setNamespace("http://www.w3.org/2001/XMLSchema"); //$NON-NLS-1$
		in.setType("string"); //$NON-NLS-1$
		// This marker is what the remove methods look for when unregistering properties.
		in.addData($DYN_ACTION_SET, "true"); //$NON-NLS-1$

		PropertyController out = PropertyFactory.createProperty();
		out.setDescription(desc == null ? tmpDesc : desc);
		out.setName(key);
		out.setTitle(dispName);
		out.setTitleKey(dispName);
		out.appendContentType(contentTypes);
		out.setDirection(Direction.OUT);
		out.setNamespace("http://www.w3.org/2001/XMLSchema"); //$NON-NLS-1$
		out.setType("string"); //$NON-NLS-1$
		out.addData($DYN_ACTION_SET, "true"); //$NON-NLS-1$

		// Both parameters are always created, but only those chosen by dir are attached to the
		// action.
		ParameterController p1 = PropertyFactory.createParameter(in, act);
		ParameterController p2 = PropertyFactory.createParameter(out, act);
		if (logger.isLoggable(Level.FINE))
		{
			logger.fine("Adding Set action (" + act.getName() + " with input/output set to " + dir); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		// "i" keeps only the input and "o" only the output. Null, empty or any other value keeps
		// both, adding out to props before in.
		if (dir != null && dir.length() != 0 && dir.equals("i"))
		{
			act.setParameters(new Parameter[] { p1 });
			props.add(in);
		}
		else if (dir != null && dir.length() != 0 && dir.equals("o"))
		{
			act.setParameters(new Parameter[] { p2 });
			props.add(out);
		}
		else
		{
			act.setParameters(new Parameter[] { p1, p2 });
			props.add(out);
			props.add(in);
		}
		act.setRunnable(setPropertyAction);
		act.setWsdlURL(SwtPlugin.getBundleContext().getBundle().getEntry("wsdls/wbselproxy.wsdl"));

		return act;
	}
}
