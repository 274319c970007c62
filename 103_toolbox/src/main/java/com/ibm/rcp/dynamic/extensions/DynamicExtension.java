package com.ibm.rcp.dynamic.extensions;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IMemento;

/**
 * One extension contributed to the platform extension registry at run time: the plugin that
 * contributes it, its id, its extension point and its XML (an &lt;extension&gt; element). The
 * registry also records the manager URL of the catalog or file that installed it and the ids of
 * the widgets that use it.
 */
public class DynamicExtension {

	static final String DYNAMIC_EXTENSION = "dynamicExtension"; //$NON-NLS-1$
	private static final String ID = "id"; //$NON-NLS-1$
	private static final String PLUGIN_ID = "pluginId"; //$NON-NLS-1$
	private static final String POINT = "point"; //$NON-NLS-1$
	private static final String MANAGER_URL = "managerUrl"; //$NON-NLS-1$
	private static final String WIDGET = "widget"; //$NON-NLS-1$

	private String pluginId;
	private String extensionId;
	private String xml;
	private String extPointId;
	private String managerUrl;
	private List widgetIds = new ArrayList();
	private boolean persist = true;

	public DynamicExtension(String pluginId, String extensionId, String xml, String extPointId) {
		this.pluginId = pluginId;
		this.extensionId = extensionId;
		this.xml = xml;
		this.extPointId = extPointId;
	}

	/**
	 * Reads an element written by save.
	 */
	DynamicExtension(IMemento memento) {
		this(memento.getString(PLUGIN_ID), memento.getString(ID), memento.getTextData(), memento.getString(POINT));
		managerUrl = memento.getString(MANAGER_URL);
		IMemento[] widgets = memento.getChildren(WIDGET);
		for (int i = 0; i < widgets.length; i++) {
			addWidgetId(widgets[i].getString(ID));
		}
	}

	/**
	 * Writes this extension as a dynamicExtension child of parent. The manager URL and widget ids
	 * are written only when withTracking is true, so exported copies carry neither.
	 */
	IMemento save(IMemento parent, boolean withTracking) {
		IMemento child = parent.createChild(DYNAMIC_EXTENSION);
		child.putString(ID, extensionId);
		child.putString(PLUGIN_ID, pluginId);
		child.putString(POINT, extPointId);
		if (withTracking) {
			if (managerUrl != null) {
				child.putString(MANAGER_URL, managerUrl);
			}
			for (int i = 0; i < widgetIds.size(); i++) {
				child.createChild(WIDGET).putString(ID, (String) widgetIds.get(i));
			}
		}
		child.putTextData(xml);
		return child;
	}

	public String getPluginId() {
		return pluginId;
	}

	public String getExtensionId() {
		return extensionId;
	}

	public String getXml() {
		return xml;
	}

	public String getExtPointId() {
		return extPointId;
	}

	public String getManagerUrl() {
		return managerUrl;
	}

	void setManagerUrl(String managerUrl) {
		this.managerUrl = managerUrl;
	}

	boolean getPersist() {
		return persist;
	}

	void setPersist(boolean persist) {
		this.persist = persist;
	}

	/**
	 * The ids of the widgets using this extension; the list is the extension's own.
	 */
	public List getWidgetIds() {
		return widgetIds;
	}

	public void addWidgetId(String widgetId) {
		if (widgetId != null && !widgetIds.contains(widgetId)) {
			widgetIds.add(widgetId);
		}
	}

	public void removeWidgetId(String widgetId) {
		widgetIds.remove(widgetId);
	}
}
