package com.ibm.rcp.toolbox.internal.util;

import com.ibm.rcp.toolbox.admin.CatalogManager;
import com.ibm.rcp.toolbox.admin.ICatalogProvider;
import com.ibm.rcp.toolbox.internal.action.PublishToCatalogAction;
import com.ibm.rcp.toolbox.internal.action.RemoveFragmentPlusAction;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;

import java.util.ArrayList;

/**
 * A container for a number of actions (delete, edit, etc) that can be called from any part of the API.
 * 
 */
public class WidgetActions {

	/**
	 * Publishes the widget's pallete items to the catalog if the provider allows it.
	 * 
	 * @param widgetId
	 * @return true if the publish action was run
	 */
	public static boolean publishWidgetToCatalog(String widgetId) {

		// Stays false when no provider is registered.
		boolean canPublish = false;

		//verify if the provider can handle publishing
		ICatalogProvider provider = CatalogManager.getProvider();

		if (provider != null) {
			// Publishing needs a configured provider that also allows publishing. Otherwise
			// nothing runs and false is returned.
			canPublish = provider.isConfigured() && provider.allowsPublish();
		}

		if (canPublish) {
			PublishToCatalogAction publishAction = new PublishToCatalogAction();
			ArrayList fragments = new ArrayList();
			// The items are copied into a new list that is handed to the action.
			fragments.addAll(PalleteStore.getInstance().getItemsByWidgetId(widgetId));

			publishAction.setFragmentList(fragments);
			publishAction.setType(PublishToCatalogAction.TOOL_TYPE);

			// Runs with no triggering event.
			publishAction.run(null);
		}

		return canPublish;

	}

	/**
	 * 
	 * @param widgetId
	 */
	public static void deleteWidgetFromPallete(String widgetId) {

		// Removes every pallete item registered under the widget id.
		RemoveFragmentPlusAction degPlusRemoveAction = new RemoveFragmentPlusAction();
		degPlusRemoveAction.setFragmentList(PalleteStore.getInstance().getItemsByWidgetId(widgetId));
		degPlusRemoveAction.run(null);
	}

	/**
	 * 
	 * @param widgetIdList
	 */
	public static void deleteWidgetsFromPallete(String[] widgetIdList) {

		RemoveFragmentPlusAction degPlusRemoveAction = new RemoveFragmentPlusAction();
		// The items for all ids are removed in a single action run.
		degPlusRemoveAction.setFragmentList(PalleteStore.getInstance().getItemsByWidgetId(widgetIdList));
		degPlusRemoveAction.run(null);
	}
}
