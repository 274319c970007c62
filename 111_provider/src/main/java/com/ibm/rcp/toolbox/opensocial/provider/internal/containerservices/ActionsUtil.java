/*
 * Turns gadget action declarations into plug-in extension XML and registers that XML on a builder
 * wizard. parseActions reads the module's actions-feature parameters and prefixes each action id
 * with the widget id. It skips actions that have neither a path nor a data type and passes the
 * rest to createActionExtension. That method builds one extension per action: a popupMenus
 * objectContribution when a data type is set, otherwise an actionSets actionSet. Each wraps a
 * single action handled by ContainerActionHandler, and user-supplied attribute values go through
 * escapeAttr.
 */
package com.ibm.rcp.toolbox.opensocial.provider.internal.containerservices;

import com.google.common.collect.Multimap;
import com.ibm.rcp.toolbox.opensocial.provider.internal.OpenSocialModule;
import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActionsUtil {
	/**
	 * Appended to the prefixed action id to form the objectContribution id; the actionSet id
	 * appends it after ".actionset".
	 */
	private final static String ACTION_CONTRIB_DT_ID_SUFFIX = ".obj";
	private final static String ACTION_CONTRIB_PATH_ID_SUFFIX = ".actionset";
	// this is the syntax of action paths when targeting container views
	private final static String ACTION_PATH_TOOLBAR = "toolbar";
	private final static String ACTION_PATH_MENUBAR = "menu";

	private final static String ACTION_CLASS = "com.ibm.rcp.opensocial.container.ContainerActionHandler";
	/**
	 * Every attribute is written as name="value" followed by a space.
	 */
	private final static String XML_ATTR_VALUE_PREFIX = "=\"";
	private final static String XML_ATTR_VALUE_SUFFIX = "\" ";
	
	/**
	 * For "container/toolbar/main/run", group 1 is "toolbar" and group 2 is "main/run". The flag
	 * makes matching case-insensitive, but group 1 is later compared case-sensitively. So
	 * "Container/Toolbar/x" matches yet adds neither toolbarPath nor menubarPath.
	 */
	private final static Pattern containerPathPattern = Pattern.compile("^container/([^/]+)/(.*)", Pattern.CASE_INSENSITIVE);

	
	
	/**
	 * Parse the actions and add them to the wizard as dynamic extensions
	 * @param widget
	 * @param wizard
	 */
	public static void parseActions(OpenSocialModule widget, BaseBuilderWizard wizard) {
		Multimap prefs = widget.getActionsFeatureParams();

		// A module without actions-feature parameters contributes no extensions.
		if (prefs==null) {
			// No prefs
			return;
		}
		ActionsFeature actionsFeature = new ActionsFeature(prefs);
		List<ContainerServicesAction> actions = actionsFeature.getActions();

		for (ContainerServicesAction action : actions) {
			String id = action.getId();	

			// For example, widget id "w1" and action id "open" give "w1.open", which keeps action
			// ids from different widgets apart.
			id = widget.getID() + "." + id;
			// An action with neither target has no extension point to contribute to.
			if (action.getPath()==null && action.getDataType()==null) {
				// Nothing to do
				continue;
			}
			createActionExtension(wizard, action, id);

		}

	}
	
	public static void createActionExtension(BaseBuilderWizard wizard, ContainerServicesAction action, String id) {
		String attrName;

		String linkLabel = action.getLabel();

		String dataType = action.getDataType();
		// When both a data type and a path are set, the data-type branch wins everywhere below,
		// and the path is not written.
		boolean isDTContrib = dataType != null;
		String path = action.getPath();
		boolean isPathContrib =  path != null;
		String tooltip = action.getTooltip();
		String view = action.getView();
		String viewTarget = action.getViewTarget();
		
		// With id "w1.open", the extension id becomes "w1.open.menu", and the wizard registers it
		// under that key.
		String extID = id + ".menu";
		
		// <extension id="com.ibm.gadgets.container.actionSet" point="org.eclipse.ui.actionSets"

		if (isDTContrib || isPathContrib) {		
			String point = "";
			if (isDTContrib) {
				point = "org.eclipse.ui.popupMenus";
			} else if (isPathContrib) {
				point = "org.eclipse.ui.actionSets";
			}
			StringBuilder b = new StringBuilder();
			b.append("<extension ");
			{
				attrName = "id";
				b.append(attrName).append(XML_ATTR_VALUE_PREFIX).append(escapeAttr(extID)).append(XML_ATTR_VALUE_SUFFIX);
				attrName = "point";
				b.append(attrName).append(XML_ATTR_VALUE_PREFIX).append(point).append(XML_ATTR_VALUE_SUFFIX);
			}
			b.append(">");
			if (isDTContrib) {
				// < objectContribution
				// id="com.ibm.gadgets.container.contrib1"
				// objectClass="text/html" adaptable="false">
				b.append("<objectContribution ");
				{
					attrName = "id";
					String value = id + ACTION_CONTRIB_DT_ID_SUFFIX;
					b.append(attrName).append(XML_ATTR_VALUE_PREFIX).append(escapeAttr(value)).append(XML_ATTR_VALUE_SUFFIX);
					attrName = "objectClass";
					value = dataType;
					b.append(attrName).append(XML_ATTR_VALUE_PREFIX).append(escapeAttr(value)).append(XML_ATTR_VALUE_SUFFIX);
					attrName = "adaptable";
					value = "true";
					b.append(attrName).append(XML_ATTR_VALUE_PREFIX).append(value).append(XML_ATTR_VALUE_SUFFIX);
				}
				b.append(">");
			} else if (isPathContrib) {
				// <actionSet
				// id="com.ibm.gadgets.container.contrib1.actionset"
				// label="actionSetLabel" visible="true">
				b.append("<actionSet ");
				{
					attrName = "id";
					// With id "w1.open", this gives "w1.open.actionset.obj".
					String value = id + ACTION_CONTRIB_PATH_ID_SUFFIX + ACTION_CONTRIB_DT_ID_SUFFIX;
					b.append(attrName).append(XML_ATTR_VALUE_PREFIX).append(escapeAttr(value)).append(XML_ATTR_VALUE_SUFFIX);
					attrName = "label";
					// The prefixed id and the label are joined with no separator: "w1.open" plus
					// "Open" gives "w1.open.Open"... more precisely "w1.openOpen".
					value = id + linkLabel;
					b.append(attrName).append(XML_ATTR_VALUE_PREFIX).append(escapeAttr(value)).append(XML_ATTR_VALUE_SUFFIX);
					attrName = "visible";
					value = "true";
					b.append(attrName).append(XML_ATTR_VALUE_PREFIX).append(value).append(XML_ATTR_VALUE_SUFFIX);
				}
				b.append(">");
			}
			{ // sub-block for <action>
				// <action
				// path="path/beneath/menubar/or/toolbar"
				// view="view id to open"
				// viewTarget=".ImageImportTemplatesView"
				// id="id"
				// class="class name"
				// label="action label">
				b.append("<action ");
				{
					attrName = "id";
					String value = id;
					b.append(attrName).append(XML_ATTR_VALUE_PREFIX).append(escapeAttr(value)).append(XML_ATTR_VALUE_SUFFIX);
					attrName = "class";
					value = ACTION_CLASS;
					// Fixed constants such as the handler class and "true" are appended without
					// escaping; only values that come from the action are escaped.
					b.append(attrName).append(XML_ATTR_VALUE_PREFIX).append(value).append(XML_ATTR_VALUE_SUFFIX);
					attrName = "label";
					value = linkLabel;
					b.append(attrName).append(XML_ATTR_VALUE_PREFIX).append(escapeAttr(value)).append(XML_ATTR_VALUE_SUFFIX);

					// Each optional attribute is written only when it is non-null and non-empty.
					if (tooltip != null && tooltip.length() > 0) {
						attrName = "tooltip";
						value = tooltip;
						b.append(attrName).append(XML_ATTR_VALUE_PREFIX).append(escapeAttr(value)).append(XML_ATTR_VALUE_SUFFIX);
					}
					if (view != null && view.length() > 0) {
						attrName = "view";
						value = view;
						b.append(attrName).append(XML_ATTR_VALUE_PREFIX).append(escapeAttr(value)).append(XML_ATTR_VALUE_SUFFIX);						
					}
					if (viewTarget != null && viewTarget.length() > 0) {
						attrName = "viewTarget";
						value = viewTarget;
						b.append(attrName).append(XML_ATTR_VALUE_PREFIX).append(escapeAttr(value)).append(XML_ATTR_VALUE_SUFFIX);						
					}

					if (isDTContrib) {
						// Popup contributions are enabled for any number of selected objects.
						attrName = "enablesfor";
						value = "*";
						b.append(attrName).append(XML_ATTR_VALUE_PREFIX).append(value).append(XML_ATTR_VALUE_SUFFIX);

					} else if (isPathContrib) {
						attrName = "path";
						value = path;
						// The raw path is always written. A matching container path adds
						// toolbarPath or menubarPath after it.
						b.append(attrName).append(XML_ATTR_VALUE_PREFIX).append(escapeAttr(value)).append(XML_ATTR_VALUE_SUFFIX);
						
						// Use path attribute for any rendering targeting a menubar path
						// Check if this refers to a toolbar or menubar path child -- if so use the appropriate attribute
						Matcher pathMatcher = containerPathPattern.matcher(path);
						// matches() requires the whole path to fit the pattern, so a path such as
						// "other/toolbar/x" adds nothing extra.
						if (pathMatcher.matches()) {
							String attrSegment = pathMatcher.group(1);
							if (ACTION_PATH_TOOLBAR.equals(attrSegment)) {
								attrName = "toolbarPath";
								value = pathMatcher.group(2);
								b.append(attrName).append(XML_ATTR_VALUE_PREFIX).append(escapeAttr(value)).append(XML_ATTR_VALUE_SUFFIX);	
							} else if (ACTION_PATH_MENUBAR.equals(attrSegment)) {
								attrName = "menubarPath";
								value = pathMatcher.group(2);
								b.append(attrName).append(XML_ATTR_VALUE_PREFIX).append(escapeAttr(value)).append(XML_ATTR_VALUE_SUFFIX);	
							}
							// otherwise, don't specify any attribute...
						}
					}
				}
				b.append("/>");
			}
			if (isDTContrib) {
				b.append("</objectContribution>");
			} else if (isPathContrib) {
				b.append("</actionSet>");
			}
			b.append("</extension>");

			// The extension point passed here equals the point attribute written into the XML.
			wizard.addDynamicExtension("com.ibm.rcp.opensocial.container", extID, b.toString(), point);
		}
	}

	// Escapes characters that would break out of a double-quoted XML attribute value
	private static String escapeAttr(String value) {
		// A null value is returned as is, and StringBuilder.append writes it as the text null.
		if (value == null) {
			return null;
		}
		// The ampersand is replaced first so the entities added afterwards are not escaped a
		// second time. For example, a"b<c becomes a&quot;b&lt;c.
		return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

}
