package com.ibm.rcp.propertybroker.swt.internal.listeners;

import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.Parameter;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;
import com.ibm.rcp.propertybroker.swt.ActionDelegate;
import com.ibm.rcp.propertybroker.swt.SWTHelper;
import com.ibm.rcp.propertybroker.swt.internal.SwtPlugin;
import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topologyhandler.internal.Util;
import com.ibm.rcp.topologyhandler.internal.contribution.ContributionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import org.apache.commons.codec.binary.Base64;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PlatformUI;

/**
 * Helper class that provides the dictionary of available actions to use when
 * creating context menus
 */
public class ContextMenuHelper
{
	public static ContextMenuHelper INSTANCE = new ContextMenuHelper();

	// Namespace under which the text selection extensions are contributed.
	private static final String NAMESPACE = "com.ibm.rcp.propertybroker.swt"; //$NON-NLS-1$
	// Namespace under which the content type extensions are contributed.
	private static final String TOOLBOX_NAMESPACE = "com.ibm.rcp.toolbox.ca.adapter"; //$NON-NLS-1$
	
	/**
	 * This is static, so the record of contributed buffers is shared by every instance and kept
	 * until unregisterActiveActions clears it.
	 */
	private static List dynamicExtensionsList = new ArrayList();
	Map registeredByOwner = new HashMap();
	private static final Logger logger = Logger.getLogger(NAMESPACE);

	/**
	 * Only views whose secondary id resolves to component data are processed. The owner id is the
	 * full view id built by SWTHelper.
	 */
	public void removeContextMenuActions(IViewPart view) {
		if (view != null)
		{
			if(view.getViewSite() != null){
				//Is this a portlet ?
				ComponentData data = SwtPlugin.getDefault()
				.getTopologyService().getComponentData(view.getViewSite().getSecondaryId());
				if (data == null) return;
				
				String ownerId = SWTHelper.getFullViewID(view);
				removeContextMenuActions(ownerId);
			}
		}
	}

	/**
	 * A PropertyBrokerException is treated as no actions, so nothing is unregistered.
	 */
	public void removeContextMenuActions(String ownerId) {

		PropertyBroker broker = PropertyBrokerFactory.getBroker();
		try {
			Action[] actions = broker.getActions(ownerId);
			unregisterContextMenu(actions, ownerId);
		} catch (PropertyBrokerException e) {
			// Do nothing. There are no actions.
		}
	}

	/**
	 * 
	 * @param componentIds
	 */
	public void removeContextMenuActions(String[] componentIds) {

		TopologyHandler handler = SwtPlugin.getDefault().getTopologyService();
		for (int i=0; i < componentIds.length; i++ )
		{
			ComponentData data = handler.getComponentData(componentIds[i]);
			if (data == null) continue;
			
			// Owner ids have the form viewId:componentId.
			String ownerId = data.getViewId() + ":" + componentIds[i]; //$NON-NLS-1$
			removeContextMenuActions(ownerId);
		}
	}

	/**
	 * Collects actions with no content type that take at least one string parameter and have a
	 * non-empty title. These feed the ITextSelection menu.
	 */
	private List getTextSelectionActions(Action[] actions) {
		List textSelectionActions = new ArrayList();

		for (int i = 0; i < actions.length; i++) {
			Action a = actions[i];
			String[] contentTypes = a.getContentType();
			if (contentTypes == null || contentTypes.length == 0) {
				if (takesString(a) && a.getTitle().length() != 0)
				{
					textSelectionActions.add(a);
				}
			}
		}

		return textSelectionActions;
	}

	/**
	 * Collects every action that declares at least one content type. This set never overlaps the
	 * text selection set.
	 */
	private List getContentTypeActions(Action[] actions) {
		List contentTypeActions = new ArrayList();

		for (int i = 0; i < actions.length; i++) {
			Action a = actions[i];
			String[] contentTypes = a.getContentType();
			if (contentTypes != null && contentTypes.length != 0) {
					contentTypeActions.add(a);
			}
		}

		return contentTypeActions;
	}

	/**
	 * Removes both extensions created by registerContextMenu. The ":text_selection" and
	 * ":livetext" suffixes must match the ones used there.
	 */
	public void unregisterContextMenu(Action[] actions, String ownerId)
	{
		if (ownerId == null || actions.length == 0)
			return;

		// Monitor to make sure we don't run through simultaneous registers and
		// unregisters
		synchronized (registeredByOwner) {
			// Make sure we're not unregistering more than once
			Object test = registeredByOwner.get(ownerId);
			// Nothing is registered for this owner, or it was already removed, so a repeated call
			// does nothing.
			if (test == null)
				return;
			
			registeredByOwner.remove(ownerId);
		}

		// Both removals are attempted even if only one extension was created. Any failure is
		// swallowed.
		try {
			// Remove text selection actions
			ContributionFactory.INSTANCE.removeExtension(NAMESPACE, ownerId + ":text_selection"); //$NON-NLS-1$

			// Remove content type actions
			ContributionFactory.INSTANCE.removeExtension(TOOLBOX_NAMESPACE, ownerId + ":livetext"); //$NON-NLS-1$
		} catch (Throwable t) {
			// Ignore failures while removing the extensions
		}
	}
	
	/**
	 * Returns the part from the first colon on, with the colon included: "view:comp" gives
	 * ":comp". Without a colon the whole id is returned.
	 */
	private String getSecondaryId(String ownerId){
		String secondaryId = ownerId;
		int i = ownerId.indexOf(":"); //$NON-NLS-1$
		if(i>=0){
			secondaryId = ownerId.substring(i);
		}
		return secondaryId;
	}

	/**
	 * Escapes text for use inside an XML attribute value.
	 */
	private static String escapeXml(String value) {
		if (value == null)
			return null;
		// The ampersand is replaced first so the entities added by the later replacements are not
		// escaped a second time. A null value is returned as null.
		return value.replace("&", "&amp;").replace("\"", "&quot;") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				.replace("<", "&lt;").replace(">", "&gt;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * Create a new context menu section for this view. The section will include
	 * a new menu with appropriate actions from the ca.
	 * 
	 * @param actions
	 * @param ownerId
	 */
	public void registerContextMenu(Action[] actions, String ownerId, 
									ComponentData componentData) {
		// A null owner or an empty action array registers nothing and leaves the owner unmarked.
		if (ownerId == null || actions.length == 0)
			return;

		// Monitor to make sure we don't run through simultaneous registers and
		// unregisters
		synchronized (registeredByOwner) {
			if (registeredByOwner.get(ownerId) != null) {
				// we're already registered. return.
				return;
			}
			// The value is only a marker; the presence of the key blocks repeat registration until
			// unregisterContextMenu removes it. The key is set before any extension is built.
			registeredByOwner.put(ownerId, "t"); //$NON-NLS-1$
		}

		// We don't store familyTitle in PM. So retrieve it from the
		// component.

		String[] familyTitle = componentData.getPreference("com.ibm.rcp.title"); //$NON-NLS-1$

		// The text selection menu is built only when the first value of this preference parses as
		// true, ignoring case. An empty array or a null value leaves it off.
		String[] autosetActionsFlag = componentData.getPreference("com.ibm.rcp.propertybroker.autosetactions"); //$NON-NLS-1$
		Boolean autosetActions = false;
		String autosetFlagValue = null;
		if (autosetActionsFlag.length > 0) {
			autosetFlagValue = autosetActionsFlag[0];
			if (autosetFlagValue != null)
				autosetActions = new Boolean(autosetFlagValue);
		}
		StringBuffer actionsXml = new StringBuffer();

		// If autoset actions then register with IDE
		if (autosetActions.booleanValue()) {

			// Register separate actions for selected text
			// For each action register an object contribution on
			// ITextSelection
			actionsXml.append("<plugin>\n"); //$NON-NLS-1$
			actionsXml.append("<extension id=\""); //$NON-NLS-1$
			actionsXml.append(ownerId + ":text_selection\" "); //$NON-NLS-1$
			actionsXml.append("point=\"org.eclipse.ui.popupMenus\">\n"); //$NON-NLS-1$

			List textSelectionActions = getTextSelectionActions(actions);

			if (textSelectionActions.size() > 0) {
				actionsXml.append("\t<objectContribution id=\""); //$NON-NLS-1$
				actionsXml.append(ownerId + ":textSel\""); //$NON-NLS-1$
				actionsXml.append(" objectClass=\""); //$NON-NLS-1$
				actionsXml
						.append("org.eclipse.jface.text.ITextSelection\">\n"); //$NON-NLS-1$
				// Add the menu
				actionsXml.append("<menu id=\""); //$NON-NLS-1$
				actionsXml.append(ownerId);
				actionsXml.append("\" path=\"additions\" label=\""); //$NON-NLS-1$
				// familyTitle[0] is read whenever text selection actions exist, so the title
				// preference must then hold at least one value.
				actionsXml.append(escapeXml(familyTitle[0]));
				actionsXml.append("\">\n"); //$NON-NLS-1$

				// Add the group within this menu
				actionsXml.append("<separator name=\"group1\"/>\n"); //$NON-NLS-1$
				actionsXml.append("</menu>"); //$NON-NLS-1$

				for (Iterator iter = textSelectionActions.iterator(); iter
						.hasNext();) {

					Action action = (Action) iter.next();

					String actionTitle = action.getTitle();
					// Actions whose title contains the text "null" anywhere are left out of the
					// menu.
					if (!actionTitle.contains("null")) { //$NON-NLS-1$
						String actionId = ownerId + ":" + action.getName(); //$NON-NLS-1$
						// The ids are Base64 of ownerId:name, so colons and other characters in
						// owner and action names never appear raw in the id attributes.
						actionId = new String(Base64.encodeBase64(actionId
								.getBytes()));
						String actionDefinitionId = ownerId + ":" + action.getName() + ":textselection"; //$NON-NLS-1$ //$NON-NLS-2$
						actionDefinitionId = new String(Base64
								.encodeBase64(actionDefinitionId.getBytes()));
						actionsXml.append("\t\t<action class=\""); //$NON-NLS-1$
						actionsXml.append(ActionDelegate.class.getName());
						actionsXml.append("\" definitionId=\""); //$NON-NLS-1$
						actionsXml.append(actionDefinitionId);
						actionsXml.append("\" enablesfor=\"*\" id=\""); //$NON-NLS-1$
						actionsXml.append(actionId);
						actionsXml.append("\" label=\""); //$NON-NLS-1$
						actionsXml.append(escapeXml(action.getTitle()));
						actionsXml.append("\" menubarPath=\""); //$NON-NLS-1$
						// Each action is placed in the group1 separator of the menu whose id is
						// ownerId.
						String path = ownerId + "/group1"; //$NON-NLS-1$
						actionsXml.append(path);
						actionsXml.append("\"/>\n"); //$NON-NLS-1$
					}
				}
				actionsXml.append("</objectContribution>\n"); //$NON-NLS-1$
			}
			// The extension is contributed only when at least one text selection action was found.
			// Otherwise the buffer is dropped.
			actionsXml.append("</extension>\n</plugin>\n"); //$NON-NLS-1$

			// If there were actions then create extension
			if (textSelectionActions.size() > 0)
				ContributionFactory.INSTANCE.createExtensionFromBuffer(
						actionsXml, NAMESPACE, null);
		} // end autoset actions

		// Now register those with contentType
		// For livetext registration is as follows
		// <extension id="com.ibm.rcp.toolbox.ca.adapter.livetext"
		// point="org.eclipse.ui.popupMenus">
		// <objectContribution
		// id="com.ibm.rcp.toolbox.ca.adapter.doccontent.adapter"
		// objectClass="com.ibm.rcp.content.IDocumentContent">
		// <visibility>
		// <and>
		// <objectState name="content.type" value="text"/>
		// <objectState name="HTML" value=""/>
		// </and>
		// </visibility>
		// <action
		// class="com.ibm.rcp.toolbox.ca.adapter.actions.DocumentContentActionDelegate"
		// definitionId="test"
		// enablesFor="*"
		// id="test"
		// label="test"
		// />
		// </objectContribution>
		// </extension>
		StringBuffer livetextXml = new StringBuffer();

		List contentTypes = getContentTypeActions(actions);

		livetextXml.append("<plugin>\n"); //$NON-NLS-1$
		livetextXml.append("<extension id=\""); //$NON-NLS-1$
		livetextXml.append(ownerId + ":livetext\" "); //$NON-NLS-1$
		livetextXml.append("point=\"org.eclipse.ui.popupMenus\">\n"); //$NON-NLS-1$

		if (contentTypes.size() > 0) {
			livetextXml.append("\t<objectContribution id=\""); //$NON-NLS-1$
			livetextXml.append(ownerId + ":idoc"); //$NON-NLS-1$
			livetextXml.append("\""); //$NON-NLS-1$
			livetextXml.append(" objectClass=\""); //$NON-NLS-1$
			livetextXml.append("com.ibm.rcp.content.IDocumentContent\">\n"); //$NON-NLS-1$

			for (Iterator iter = contentTypes.iterator(); iter.hasNext();) {

				Action action = (Action) iter.next();
				String[] actionTypes = action.getContentType();
				for (int i = 0; i < actionTypes.length; i++) {
					try {
						StringTokenizer st = new StringTokenizer(
								actionTypes[i], "/"); //$NON-NLS-1$
						// A content type such as "text/html" yields type "text" and subtype
						// "html", and segments after a second slash are ignored. A value without a
						// slash throws on the second token and only that type is skipped.
						String contentType = st.nextToken();
						String contentSubtype = st.nextToken();

						if (contentType != null && contentSubtype != null) {
							// The id includes the content type, so an action listed for several
							// types gets a distinct id for each type.
							String actionId = ownerId + ":" + action.getName() + ":" + contentType + "/" + contentSubtype; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
							actionId = new String(Base64.encodeBase64(actionId
									.getBytes()));
							// To be visible, content.type must equal the type, and an object state
							// named after the subtype must have an empty value, as in the template
							// above.
							livetextXml.append("\t\t<visibility>\n\t\t\t<and>\n"); //$NON-NLS-1$
							livetextXml
									.append("\t\t\t\t<objectState name=\"content.type\" value=\""); //$NON-NLS-1$
							livetextXml.append(contentType);
							livetextXml.append("\"/>\n"); //$NON-NLS-1$
							livetextXml
									.append("\t\t\t\t<objectState name=\""); //$NON-NLS-1$
							livetextXml.append(contentSubtype);
							livetextXml.append("\" value=\"\"/>\n"); //$NON-NLS-1$
							livetextXml.append("\t\t\t</and>\n\t\t</visibility>\n"); //$NON-NLS-1$
							livetextXml.append("\t\t<action class=\""); //$NON-NLS-1$
							livetextXml
									.append("com.ibm.rcp.toolbox.ca.adapter.actions.DocumentContentActionDelegate"); //$NON-NLS-1$
							livetextXml.append("\" definitionId=\""); //$NON-NLS-1$
							livetextXml.append(actionId);
							livetextXml.append("\" enablesfor=\"*\" id=\""); //$NON-NLS-1$
							livetextXml.append(actionId);
							livetextXml.append("\" label=\""); //$NON-NLS-1$
							livetextXml.append(escapeXml(action.getTitle()));
							livetextXml.append("\"/>\n"); //$NON-NLS-1$
						}
					} catch (NoSuchElementException ne) {
						// Do nothing.
					}
				}
			}
			livetextXml.append("</objectContribution>\n"); //$NON-NLS-1$

		}
		livetextXml.append("</extension>\n</plugin>\n"); //$NON-NLS-1$

		// If there were no livetext actions then do nothing.
		if (contentTypes.size() == 0)
			return;

		// If there were actions then create extension
		String xmlBuf = livetextXml.toString();
		// The buffer is recorded so unregisterActiveActions can remove it later by its first
		// quoted value, which here is ownerId:livetext.
		dynamicExtensionsList.add(xmlBuf);
		ContributionFactory.INSTANCE.createExtensionFromBuffer(livetextXml,
				TOOLBOX_NAMESPACE, null);
	}

	/**
	 * 
	 * @param view
	 */
	public void createContextMenuActions(IViewPart view) {
		if (view == null)
			return;

		ComponentData data = SwtPlugin.getDefault().getTopologyService()
				.getComponentData(view.getViewSite().getSecondaryId());
		if (data == null) return;
		
		String ownerId = SWTHelper.getFullViewID(view);

		createContextMenuActions(ownerId, data, view);
	}

	/**
	 * Create registrations for this view. Includes gathering up all dynamic
	 * portions of actions
	 * 
	 * @param view
	 */
	public void createContextMenuActions(String ownerId, 
			                             ComponentData componentData, 
			                             IViewPart view) {
		// Registers the owner's actions, then rebuilds any extensions stored Base64-encoded under
		// keys starting with "com.ibm.rcp.dynamic.plugin.xml.". Unlike the guarded registration,
		// the dynamic part is rebuilt on every call.
		PropertyBroker broker = PropertyBrokerFactory.getBroker();
		try {
			Action[] actions = broker.getActions(ownerId);
			
			//if there are actions for this ownerId, register them.
			//the registerContextMenu method has a mechanism to handle
			//when one is already registered.
			registerContextMenu(actions, ownerId, componentData);

			// If there are any dynamic portions re-create them
			String[] keys = componentData.getPreferenceKeys();

			boolean hasDynamic = false;

			for (int i = 0; i < keys.length; i++) {
				if (keys[i]
						.startsWith("com.ibm.rcp.dynamic.plugin.xml.")) { //$NON-NLS-1$
					hasDynamic = true;
					break;
				}
			}

			if (hasDynamic) {
				StringBuffer actionsXml = new StringBuffer();
				
				// Non-null only when both the context root and the portlet name preferences are
				// set. It then replaces ownerId inside each dynamic action id.
				String ctxtRoot = getPortletId(componentData);
				
				actionsXml.append("<plugin>\n"); //$NON-NLS-1$

				for (int i = 0; i < keys.length; i++) {
					if (keys[i].startsWith("com.ibm.rcp.dynamic.plugin.xml.")) //$NON-NLS-1$
					{
						String[] dynamicProps = componentData.getPreference(keys[i]);
						for (int j=0; j < dynamicProps.length; j++)
						{
							String decodedExt = new String(
									Base64.decodeBase64(dynamicProps[j].getBytes()));
							
							//Replace the replica if it exists in this view or perspective
							StringBuffer newDecodedExt = new StringBuffer(decodedExt);
							// For a null view, the replica comes from the active page's
							// perspective.
							String replica = getReplica(view);
							String tmp = replaceReplica(newDecodedExt.toString(), replica);
							// A null result means no rewrite applies, so the decoded extension is
							// used as it is.
							if(tmp!=null) newDecodedExt = new StringBuffer(tmp);
							if(ctxtRoot!=null)
							{
								String idValue = newDecodedExt.toString();
								// The first double-quoted value is taken as a Base64 id. It is
								// decoded, ownerId inside it is replaced with the portlet id, and
								// it is re-encoded. Every occurrence of the old id in the text is
								// then swapped for the new one.
								String tmpString = idValue.substring(idValue.indexOf('"') + 1);
								String id = tmpString.substring(0, tmpString.indexOf('"'));
								String decodedId = new String(Base64.decodeBase64(id.getBytes()));
								StringBuffer newId = new StringBuffer(decodedId.replaceAll(ownerId, ctxtRoot));
								id = new String(Base64.encodeBase64(newId.toString().getBytes()));
								idValue = idValue.replace(tmpString.substring(0, tmpString.indexOf('"')), id);
								newDecodedExt = new StringBuffer(idValue);
							}
							actionsXml.append(newDecodedExt);
						}
					}
				}
				actionsXml.append("</plugin>\n"); //$NON-NLS-1$

				// Call contribution factory to add this
				String xmlBuf = actionsXml.toString();
				// The buffer is recorded so unregisterActiveActions can remove it later. The id
				// used there is the first quoted value after "<plugin>", which is the first
				// attribute of the first decoded extension.
				dynamicExtensionsList.add(xmlBuf);
				ContributionFactory.INSTANCE.createExtensionFromBuffer(actionsXml, TOOLBOX_NAMESPACE, null);
			}
		} catch (PropertyBrokerException e) {
			// Do nothing. There are no actions.
		}
	}
	
	private String getReplica(IViewPart view) {
		String replica = null;
		Page page;
		if (view == null) {
			IWorkbenchPage workbenchPage = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage();
			page = (Page) SwtPlugin.getDefault().getTopologyService()
					.getNavigation(workbenchPage.getPerspective().getId());
		} else {
			IWorkbenchPartSite site = view.getSite();
			IWorkbenchPage workbenchPage = site.getPage();
			page = (Page) SwtPlugin.getDefault().getTopologyService()
					.getNavigation(workbenchPage.getPerspective().getId());
		}
		if(page == null) return null;
		// The replica is the application id up to its first underscore, e.g. "abc_app" gives
		// "abc".
		String app = page.getApplication();
		if(app.indexOf("_") < 0) return null; //$NON-NLS-1$
		replica = app.substring(0, app.indexOf("_")); //$NON-NLS-1$
		
		//Minumum size of replica id will be 3 char
		//Main should be returned null.
		if(replica.length()<3) return null;
		
		return replica;
	}
	
	private String replaceReplica(String newDecodedExt, String replica) {
		if(replica==null) return null;
		
		// Takes the quoted value of the first "id" after the first "action" in the text, decodes
		// it from Base64, and keeps the component id after its first colon.
		String id = newDecodedExt.toString().substring(newDecodedExt.toString().indexOf("action"));
		id = id.substring(id.indexOf("id"));
		id = id.substring(id.indexOf('"')+1);
		id = id.substring(0, id.indexOf('"'));
		
		String decodedId = new String(Base64.decodeBase64(id.getBytes())); // $NON-NLS
		String compId = decodedId.substring(decodedId.indexOf(":")+1); //$NON-NLS-1$
		
		// For other compId, for which replica can't be determined
		// just load it as is. Same case when view is on main.
		if(!compId.contains("_")){ //$NON-NLS-1$
			return null;
		}
		
		// The replica prefix is the part before the first underscore. For example, decoded
		// "view:xyz_comp" with replica "abc" becomes "view:abc_comp", and the re-encoded id
		// replaces every copy of the old one.
		String tmpReplica = compId.substring(0, compId.indexOf("_")); //$NON-NLS-1$
		
		//Nothing to replace when the replica already matches.
		if(tmpReplica.equals(replica) || tmpReplica==replica){ //$NON-NLS-1$
			return null;
		}
		
		decodedId = decodedId.replaceAll(tmpReplica, replica);
		
		String newId = new String(Base64.encodeBase64(decodedId.getBytes()));
		String newValue = newDecodedExt.toString().replace(id, newId);

		return newValue;
	}
	
	/**
	 * @param componentData
	 * @return portletid
	 */
	private String getPortletId(ComponentData componentData) {
		// Builds contextRoot/portletName and appends /objectId when that preference is set, e.g.
		// "root/portlet/obj". Returns null unless both the context root and the portlet name have
		// a value.
		String contentId = null;
		String[] ctxtRoot = componentData.getPreference("com.ibm.rcp.portletcontainer.contextRoot"); //$NON-NLS-1$
		String[] portletName = componentData.getPreference("com.ibm.rcp.aaf.portletname"); //$NON-NLS-1$
		String[] compId = componentData.getPreference("com.ibm.rcp.objectId"); //$NON-NLS-1$
		if(ctxtRoot.length>0 && portletName.length>0){
			contentId = ctxtRoot[0] + "/" + portletName[0];
			if(compId.length>0){
				contentId = contentId+"/"+compId[0];
			}
		}
		return contentId;
	}

	/**
	 * 
	 * @param componentIds
	 */
	public void createContextMenuActions(String[] componentIds) {

		TopologyHandler handler = SwtPlugin.getDefault().getTopologyService();
		for (int i=0; i < componentIds.length; i++ )
		{
			ComponentData data = handler.getComponentData(componentIds[i]);
			if (data == null) continue;
			
			String ownerId = data.getViewId() + ":" + componentIds[i]; //$NON-NLS-1$
			createContextMenuActions(ownerId, data, null);
		}
		
	}

	/**
	 * Returns true as soon as one parameter's property type is exactly "string", matched
	 * case-sensitively. An action with no parameters gives false.
	 */
	private boolean takesString(Action a) {
		boolean isString = false;
		Parameter[] params = a.getParameters();
		for (int i = 0; i < params.length; i++) {
			Parameter p = params[i];
			isString = (p.getProperty().getType().compareTo("string") == 0); //$NON-NLS-1$
			if (isString) {
				break;
			}
		}
		return isString;
	}

	/**
	 * registers context menu plugin xml for the views and shelf views specified
	 * in the navigation 
	 * 
	 * @param page
	 */
	public void registerActiveActions(IWorkbenchPage workbenchPage) {
		// getView(false) does not restore views, so unrestored references yield null, and
		// createContextMenuActions skips them.
		IViewReference[] viewRefs = workbenchPage.getViewReferences();
		for (int i=0; i < viewRefs.length; i++)
		{
			IViewPart view = viewRefs[i].getView(false);
			createContextMenuActions(view);
		}
		
		//Get the components of the perspective's navigation page.
		if(workbenchPage.getPerspective() == null) return;
		
		Page page = (Page) SwtPlugin
		.getDefault().getTopologyService().getNavigation(workbenchPage.getPerspective().getId());
		if(page==null) return;
		
		String[] componentIds = page.getComponents();
		
		// register the shelf view components
		String[] shelfViewComps = Util.getShelfComponents(page.getApplication(), true, true);
		// Shelf components go through the path that also rebuilds dynamic extensions. Registering
		// them again below does nothing for owners already marked in registeredByOwner.
		createContextMenuActions(shelfViewComps);
		
		// Navigation and shelf components are joined so one pass registers the actions of both.
		String[] allComps = new String[componentIds.length+shelfViewComps.length];
		System.arraycopy(componentIds, 0, allComps, 0, componentIds.length);
		System.arraycopy(shelfViewComps, 0, allComps, componentIds.length, shelfViewComps.length);
		registerActiveActions(allComps);
	}

	/**
	 * unregisters context menu plugin xml for the views and shelf views specified
	 * in the navigation 
	 * 
	 * @param page
	 */
	public void unregisterActiveActions(IWorkbenchPage workbenchPage) {
		
		//Remove the active context menu actions
		IViewReference[] viewRefs = workbenchPage.getViewReferences();
		for (int i=0; i < viewRefs.length; i++)
		{
			IViewPart view = viewRefs[i].getView(false);
			removeContextMenuActions(view);
		}
		//Get the components of the perspective's navigation page.
		if(workbenchPage.getPerspective() == null) return;
		
		Page page = (Page) SwtPlugin.getDefault()
		.getTopologyService().getNavigation(workbenchPage.getPerspective().getId());
		if(page==null) return;
		
		String[] componentIds = page.getComponents();

		// unregisters the shelf view components
		String[] shelfViewComps = Util.getShelfComponents(page.getApplication(), false, true);
		removeContextMenuActions(shelfViewComps);
		
		String[] allComps = new String[componentIds.length+shelfViewComps.length];
		System.arraycopy(componentIds, 0, allComps, 0, componentIds.length);
		System.arraycopy(shelfViewComps, 0, allComps, componentIds.length, shelfViewComps.length);
		unregisterActiveActions(allComps);
	}

	/**
	 * registers context menu plugin xml for the views specified in the
	 * componentIds
	 * 
	 * @param components
	 */
	public void registerActiveActions(final String[] components) {
		// Do registrations on the UI thread
		Display.getDefault().syncExec( new Runnable()
		{
			// syncExec blocks the caller until this registration has finished on the UI thread.
			public void run() {
				
				PropertyBroker broker = PropertyBrokerFactory.getBroker();
				
				TopologyHandler handler = SwtPlugin.getDefault().getTopologyService();
				for (int i=0; i < components.length; i++ )
				{
					ComponentData data = handler.getComponentData(components[i]);
					if (data == null) continue;
					
					// The owner id here is viewId:data.getId(), not the requested component id.
					String ownerId = data.getViewId() + ":" + data.getId(); //$NON-NLS-1$
					try
					{
						Action[] actions = broker.getActions(ownerId);
						registerContextMenu(actions, ownerId, data);
					}
					catch (PropertyBrokerException pbe)
					{
						//Nothing
					}
				}		
			}
		});
		
	}

	/**
	 * unregisters all dynamically created context menu plugin xml
	 * 
	 * @param components
	 */
	public void unregisterActiveActions(final String[] components) {
		// Remove the extensions on the UI thread
		Display.getDefault().syncExec( new Runnable()
		{
			public void run() {
				
				// Every recorded dynamic extension is removed under the toolbox namespace and the
				// list is then emptied. A later call removes nothing until new extensions are
				// recorded.
				for(Iterator iter = dynamicExtensionsList.iterator(); iter.hasNext();){
					String xmlBuf = (String) iter.next();
					// The extension id is the text between the first pair of double quotes in the
					// stored buffer.
					String tmpString = xmlBuf.substring(xmlBuf.indexOf('"') + 1);
					String extId = tmpString.substring(0, tmpString.indexOf('"'));
					
					ContributionFactory.INSTANCE.removeExtension(TOOLBOX_NAMESPACE, extId);
				}
				dynamicExtensionsList.clear();
			}
		});
		
	}
}
