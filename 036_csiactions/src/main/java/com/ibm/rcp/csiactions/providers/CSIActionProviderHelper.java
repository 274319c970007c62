/*
 * Fills a context menu for a live name in two stages: it first adds the shared live-name context
 * items, then the workbench's object contributions for the active part. When no object is given,
 * it uses the object from IMService.getTestApplicable(). That object, or its adapter, is wrapped
 * as the selection of one static selection provider that every call reuses.
 */
package com.ibm.rcp.csiactions.providers;

import com.ibm.rcp.csiactions.CsiactionsPlugin;
import com.ibm.rcp.livename.service.IMService;
import com.ibm.rcp.realtime.livenames.LiveNameContextMenuContent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ObjectActionContributorManager;

public class CSIActionProviderHelper {
	private static String CLAZZ_NAME = CSIActionProviderHelper.class.getName();
	private static Logger LOGGER = Logger.getLogger(CLAZZ_NAME,
			CsiactionsPlugin.getResourceBundleName());

	/**
	 * Holds only the latest selection and ignores listeners, so the object contribution call sees
	 * exactly the selection set just before it.
	 */
	private static ISelectionProvider _selProvider = new ISelectionProvider() {

		private ISelection _sel;

		public void addSelectionChangedListener(
				ISelectionChangedListener listener) {
		}

		public ISelection getSelection() {
			return _sel;
		}

		public void removeSelectionChangedListener(
				ISelectionChangedListener listener) {
		}

		public void setSelection(ISelection selection) {
			_sel = selection;
		}
	};

	public static void getLiveNameActions(MenuManager fMenu, Object object) {
		// A non-null object that does not adapt to a String leaves the menu untouched.
		if (object != null) {
			String name = (String) Platform.getAdapterManager().getAdapter(
					object, "java.lang.String");
			if (name == null) {
				return;
			}
		}
		Object realObj = object;
		// A null object falls back to the test-applicable object, and if that is also null nothing
		// is added.
		if (object == null) {
			realObj = IMService.getTestApplicable();
			if (realObj == null) {
				return;
			}
		}
		ArrayList allRow =
				LiveNameContextMenuContent.getLiveNameContextMenuContent()
						.getContext();
		for (int i = 0, length = allRow.size(); i < length; i++) {
			fMenu.add((IContributionItem) allRow.get(i));
		}

		// now add action provider contributed actions
		IWorkbenchWindow window =
				PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		// Get the active page from the IWorkbechWindow
		IWorkbenchPage iPage = window.getActivePage();

		// Get the active part from the page
		IWorkbenchPart iPart = iPage.getActivePart();
		// The adapter type name comes from the resource bundle, and when no adapter exists the
		// object itself is selected.
		Object selectableObj =
				Platform.getAdapterManager().getAdapter(realObj,
						CsiactionsPlugin.getResourceString("str.livename.adapter.classpath")); //$NON-NLS-1$
		if (selectableObj == null) {
			selectableObj = realObj;
		}
		// This must precede contributeObjectActions, which reads the selection from this provider
		// to choose the contributions.
		_selProvider.setSelection(new StructuredSelection(selectableObj));
		try {
			HashSet setList = new HashSet();
			ObjectActionContributorManager.getManager()
					.contributeObjectActions(iPart, fMenu, _selProvider,
							setList);
		} catch (NullPointerException ex) {
			LOGGER.logp(Level.FINE, CLAZZ_NAME, "getLiveNameActions", //$NON-NLS-1$
					"NullPointerException", ex); //$NON-NLS-1$
		}

	}

}
