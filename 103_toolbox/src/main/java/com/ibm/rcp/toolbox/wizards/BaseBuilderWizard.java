/*
 * Collects a widget's title, description, thumbnail URL, preferences and keyed data in its own
 * fields until createWidget asks the registered provider to build the widget; after that, most
 * setters and getters pass through to that widget. Finishing, whether through performFinish from a
 * dialog or through runSilently with no user input, first walks every page from the current or
 * starting page, then calls performFinish on each deferred-finish page in order, then
 * commitInternal. commitInternal adds the widget to the palette store and stamps a random id onto
 * its management data, fragment instance data and dynamic extensions. It also schedules a
 * background job that processes the widget's data and may drop its configuration. Entries stored
 * under the fragment or action key prefixes are moved out of the generic data map whenever that
 * map is read or written.
 */
package com.ibm.rcp.toolbox.wizards;

import com.ibm.rcp.annotation.regex.RegexDescriptor;
import com.ibm.rcp.annotation.regex.RegexRegistry;
import com.ibm.rcp.dynamic.extensions.DynamicExtension;
import com.ibm.rcp.dynamic.extensions.DynamicExtensionRegistry;
import com.ibm.rcp.toolbox.ViewWidget;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.WidgetProvider;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.ToolboxLogger;
import com.ibm.rcp.toolbox.internal.action.FragmentInstanceData;
import com.ibm.rcp.toolbox.internal.management.FragmentManagement;
import com.ibm.rcp.toolbox.internal.management.ManagedWidgetData;
import com.ibm.rcp.toolbox.internal.stores.FragmentDataStore;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.rcp.toolbox.internal.stores.ProviderRegistry;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;
import com.ibm.rcp.toolbox.internal.util.LauncherHelper;
import com.ibm.rcp.toolbox.internal.util.PalleteUtils;
import com.ibm.rcp.toolbox.internal.wizard.WizardDialogWithBuilderCount;
import com.ibm.rcp.toolbox.internal.wizard.WizardDialogWithRunSilentSupport;
import com.ibm.rcp.toolbox.wizards.pages.WidgetCreatorPage;
import com.ibm.rcp.toolbox.wizards.pages.WizardPageWithDeferredFinish;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Level;

import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.progress.UIJob;

public class BaseBuilderWizard extends Wizard {

	private ISelection selection;

	private IWorkbenchPart part;

	private String url;

	/**
	 * Used by the preference accessors only while no widget exists; once one is created, the
	 * widget's own preferences are read and written instead.
	 */
	private WidgetPreference[] prefs = new WidgetPreference[0];

	/**
	 * Generic keyed data handed to the provider on creation; String keys starting with FID_DATA or
	 * ACTION_DATA never stay here, because saveActionData moves them out on every access.
	 */
	private Map itemData = new HashMap();

	private String providerId;

	private String toolTitle = ""; //$NON-NLS-1$

	private String toolDescription;

	private String toolImageUrl;

	private Widget item;

	/**
	 * Keyed by extension id, so a second extension with the same id replaces the first;
	 * commitInternal stamps each one with the commit id and registers it.
	 */
	private Map dynamicExts = new HashMap();

	/**
	 * Fragment instance data keyed by its own id, filled only by saveActionData from FID_DATA
	 * entries in itemData.
	 */
	private Map fids = new HashMap();

	/**
	 * Boxed flags set by pages; commitInternal reads the two startup contribution keys from here.
	 */
	private Map pageSettings = new HashMap();

	/**
	 * When true, a page that fails during callPerformFinishOnAllPages is not brought to the front.
	 */
	private boolean isRunSilent;

	/**
	 * Set once any WidgetCreatorPage has been finished; commitInternal then refuses to save
	 * without a widget.
	 */
	private boolean containedFragmentCreators;

	/**
	 * Set by a dialog that has already run performFinish on this wizard.
	 */
	private boolean finishDone;

	public static final String CONTRIBUTE_SIDEPANEL_ON_STARTUP = "setContributeOnStartup";

	public static final String CONTRIBUTE_TAB_ON_STARTUP = "setContributeTabOnStartup";

	private static final String FID_DATA = "FID_"; //$NON-NLS-1$

	private static final String ACTION_DATA = "ACTION_"; //$NON-NLS-1$ 

	public void init(IWorkbenchPart part, ISelection s) {
		this.selection = s;
		this.part = part;
	}

	public WidgetPreference[] getPreferences() {
		if (getWidget() == null)
			return this.prefs;
		return getWidget().getPreferences();
	}

	public void setPreferences(WidgetPreference[] widgetPreferences) {
		if (getWidget() != null)
			getWidget().setPreferences(widgetPreferences);
		else
			this.prefs = widgetPreferences;
	}

	/**
	 * The && chain short-circuits: a page with an error skips all page finishes, and a failing
	 * page finish skips commitInternal. The dialog is closed on every normal return.
	 */
	public final boolean runSilently(Shell parentShell) {
		isRunSilent = true;
		final WizardDialogWithRunSilentSupport d = new WizardDialogWithRunSilentSupport(
				parentShell, this);
		d.setIsRunSilent(true);
		d.create();
		// better have all pages completed
		boolean ok = runSilentFromHere(d, getStartingPage());
		ok = ok && callPerformFinishOnAllPages() && commitInternal();
		d.close();
		return ok;

	}

	/**
	 * Moves along getNextPage from the given page, showing each page in the dialog. It stops with
	 * false at the first deferred-finish page that already reports an error message, before that
	 * page is shown. It leaves isRunSilent set to true for the caller to restore.
	 */
	private boolean runSilentFromHere(WizardDialog d, IWizardPage page) {
		isRunSilent = true;
		if (d instanceof WizardDialogWithRunSilentSupport)
			((WizardDialogWithRunSilentSupport) d).setIsRunSilent(true);
		do {

			if (page instanceof WizardPageWithDeferredFinish)
				if (page.getErrorMessage() != null)
					return false;

			d.showPage(page);
			page = page.getNextPage();

		} while (page != null);

		return true;
	}

	public void setFinishDone(boolean finishDone) {
		this.finishDone = finishDone;
	}

	/**
	 * True when this wizard or its dialog reports that finish has already been done.
	 */
	protected boolean isFinishDone() {
		final IWizardContainer container = getContainer();
		// && binds tighter than ||, so the dialog flag is consulted only when the container is a
		// WizardDialogWithBuilderCount.
		return finishDone || container instanceof WizardDialogWithBuilderCount
				&& ((WizardDialogWithBuilderCount) container).getFinishDone();
	}

	/**
	 * When this wizard or its dialog reports that finish has already been done, this returns true
	 * without running the pages or commitInternal again.
	 */
	public boolean performFinish() {
		boolean bFinishDone = false;
		final IWizardContainer container = getContainer();
		if (container instanceof WizardDialogWithBuilderCount) {
			WizardDialogWithBuilderCount dialog = (WizardDialogWithBuilderCount) container;
			bFinishDone = dialog.getFinishDone();
		}
		// The dialog flag and this wizard's own flag are OR-ed, so either one alone makes finish a
		// no-op that still reports success.
		bFinishDone |= finishDone;
		if (bFinishDone) {
			return true;
		}

		boolean ok = true;
		// The container must be a WizardDialog here, otherwise the cast throws.
		final WizardDialog d = (WizardDialog) getContainer();

		// Completes all pages, in case user hits finish w/o unused fields
		final boolean wasRunSilent = isRunSilent;
		ok = ok && runSilentFromHere(d, d.getCurrentPage());
		isRunSilent = wasRunSilent;
		ok = ok && callPerformFinishOnAllPages() && commitInternal();

		return ok;

	}

	/**
	 * Each deferred-finish page has its performing-finish flag set just before its own
	 * performFinish, and the previous page's flag is cleared when the next page is reached. Pages
	 * of other types are skipped and break that chain.
	 */
	private boolean callPerformFinishOnAllPages() {
		boolean ok = true;
		IWizardPage page = getStartingPage();
		WizardPageWithDeferredFinish previous = null;
		do {

			if (previous != null)
				previous.setPerformingFinish(false);
			if (page instanceof WizardPageWithDeferredFinish) {
				WizardPageWithDeferredFinish tmp = ((WizardPageWithDeferredFinish) page);
				tmp.setPerformingFinish(true);
				if (page instanceof WidgetCreatorPage)
					this.containedFragmentCreators = true;
				boolean pageOK;
				Exception oneOfThem = null;
				// An exception counts as a failed page and is later shown with its stack trace in
				// an error dialog.
				try {
					pageOK = tmp.performFinish();
				} catch (Exception e) {
					pageOK = false;
					oneOfThem = e;
					e.printStackTrace();
				}
				ok = ok && pageOK;
				// exit on the first page that fails
				if (!pageOK) {
					// Only an interactive run shows the failing page; a silent run just returns
					// false.
					if (!isRunSilent)
						getContainer().showPage(page);

					if (oneOfThem != null)
						this.showDebugError(
								oneOfThem,
								Toolbox
										.getResourceString("builder.finish.err"), ""); //$NON-NLS-1$//$NON-NLS-2$
					return false;
				}
				previous = (WizardPageWithDeferredFinish) page;
			} else
				previous = null;
			page = page.getNextPage();
		} while (page != null);
		return ok;
	}

	protected boolean commit() {
		return true;
	}

	/**
	 * The subclass commit hook runs first; if it returns false nothing is saved and false is
	 * returned.
	 */
	private boolean commitInternal() {

		boolean ok = false;

		ok = commit();

		if (ok) {

			// fragment creators require widget for any sort of save
			if (this.getWidget() == null && containedFragmentCreators) {
				ToolboxLogger.get().log(Level.SEVERE, "err.builder.save");
				return true;
			}

			// One id per commit, shared by the management data, fragment data and dynamic
			// extensions below. For example, nextInt -42 gives "42"; Math.abs(Integer.MIN_VALUE)
			// stays negative, giving "-2147483648".
			final String uuid = Integer.toString(Math
					.abs(new Random().nextInt()));

			PalleteStore tmpStore = null;

			// Only the palette, management data, startup contributions and background job depend
			// on a widget; the fragment and extension loops below run either way.
			if (item != null) {

				tmpStore = PalleteStore.getInstance();
				IAdapterManager iAdapterManager = Platform.getAdapterManager();
				ManagedWidgetData mwd = null;
				if (iAdapterManager != null) {
					Object result = iAdapterManager.getAdapter(item,
							ManagedWidgetData.class);
					if (result != null && result instanceof ManagedWidgetData)
						mwd = (ManagedWidgetData) result;

					if (mwd != null) {
						mwd.setWidgetId(uuid);
					}
				}

				if (item instanceof ViewWidget) {
					// The side panel takes precedence, so at most one of the two startup
					// contributions is applied.
					if (this.getPageSettingAsBool(CONTRIBUTE_SIDEPANEL_ON_STARTUP))
						FragmentUtils.setContributeToSideShelfOnStartup(
								((ViewWidget) item), true, true, true);
					else if (this
							.getPageSettingAsBool(CONTRIBUTE_TAB_ON_STARTUP))
						LauncherHelper.addLauncherItem(
								((ViewWidget) item), false);
				}
				
				// Paired with the "importConfigComplete" event, which is fired either by the job
				// or, for a -1 result, by the UI job after its dialog is opened.
				FragmentManagement.getWidgetManagementUtil().fireEvent("importConfigBegin", null); //$NON-NLS-1$
				tmpStore.addPalleteItem(item);

				// processData runs off the UI thread and reads the widget when the job runs. A
				// result of -1 shows an error dialog via a UI job and removes the widget's
				// configuration; 1 removes it silently; any other value keeps it.
				Job j = new Job("test") {

					protected IStatus run(IProgressMonitor monitor) {

						int ok = getWidget().processData();
						// bad thing happened, undo the add
						if (ok == -1) {
							UIJob uiJob = new UIJob(
									Toolbox
											.getResourceString("silent.wizard.err.dialog.title")) { //$NON-NLS-1$

								public IStatus runInUIThread(
										IProgressMonitor monitor) {
									String bundleForConstructedKeyValue = IDialogConstants.OK_LABEL;
									String[] buttons = { bundleForConstructedKeyValue };
									MessageDialog dialog = new MessageDialog(
											Display.getDefault()
													.getActiveShell(),
											Toolbox
													.getResourceString("silent.wizard.err.dialog.title"), null, Toolbox.getResourceString("silent.wizard.err.dialog.msg"), MessageDialog.ERROR, buttons, 0); //$NON-NLS-1$ //$NON-NLS-2$
									dialog.open();
									FragmentManagement.getWidgetManagementUtil().fireEvent("importConfigComplete", null); //$NON-NLS-1$
									return Status.OK_STATUS;
								}
							};    

							uiJob.schedule();

							FragmentManagement
									.removeConfigurationsByWidgetId(new String[] { getWidget()
											.getWidgetConfigurationId() });
							// important to just continue to run
						} else if (ok == 1) {
							FragmentManagement
									.removeConfigurationsByWidgetId(new String[] { getWidget()
											.getWidgetConfigurationId() });
						}
						
						// marks the config import as complete; for -1 the UI job does this
						if (ok != -1)
							FragmentManagement.getWidgetManagementUtil().fireEvent("importConfigComplete", null); //$NON-NLS-1$
						return Status.OK_STATUS;
					}
				};
				j.schedule();
			}

			// Called for its side effect: it flushes prefixed entries from itemData into fids and
			// dynamicExts before the loops read them.
			getWidgetData();

			Iterator i = fids.keySet().iterator();
			FragmentDataStore stor = FragmentDataStore.getInstance();
			DynamicExtensionRegistry instance = DynamicExtensionRegistry
					.getInstance();
			while (i.hasNext()) {
				String id = (String) i.next();
				FragmentInstanceData fid = (FragmentInstanceData) fids.get(id);
				// The content-type extension is tagged with the commit id, while the regex-type
				// extensions below are tagged with the widget's configuration id instead.
				fid.setWidgetId(uuid);
				stor.addInstanceData(fid);
				DynamicExtension dynamicExtension = instance
						.getDynamicExtension(
								fid.getContentType(),
								"com.ibm.rcp.content.contentTypes", "com.ibm.rcp.toolbox.config");
				if (dynamicExtension != null) {
					dynamicExtension.addWidgetId(uuid);
					instance
							.putDynamicExtensionInTrackingMaps(dynamicExtension);
				}
				RegexRegistry registry = RegexRegistry.getInstance();
				RegexDescriptor[] descs = registry.getDescriptors(fid
						.getContentType());

				for (int j = 0; j < descs.length; j++) {
					DynamicExtension ext = instance.getDynamicExtension(
							descs[j].getId(),
							"com.ibm.rcp.annotation.regex.regexTypes", //$NON-NLS-1$
							"com.ibm.rcp.toolbox.config"); //$NON-NLS-1$
					if (ext != null) {
						ext.addWidgetId(this.getWidget()
								.getWidgetConfigurationId());
						instance.putDynamicExtensionInTrackingMaps(ext);
					}
				}
			}

			// Extensions added through addDynamicExtension or ACTION_DATA entries are stamped with
			// the same commit id before registration.
			i = dynamicExts.keySet().iterator();

			while (i.hasNext()) {
				String id = (String) i.next();
				DynamicExtension de = (DynamicExtension) dynamicExts.get(id);
				de.addWidgetId(uuid);
				DynamicExtensionRegistry.getInstance().addDynamicExtension(de,
						true);
			}
		}

		return ok;

	}

	/**
	 * The full stack trace becomes the status message, and the exception is also attached, so the
	 * error dialog's details show both.
	 */
	private void showDebugError(Exception e, String dialogTitle, String message) {
		String pluginId = "com.ibm.rcp.toolbox"; //$NON-NLS-1$ 
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		e.printStackTrace(new PrintStream(baos));
		String debugMessage = baos.toString();
		Status status = new Status(Status.ERROR, pluginId, -1, debugMessage, e);
		ErrorDialog ed = new ErrorDialog(PalleteUtils.getShell(), dialogTitle,
				message, status, Status.ERROR);
		ed.open();

	}

	public ISelection getCurrentSelection() {
		return this.selection;
	}

	public IWorkbenchPart getCurentSelectedPart() {
		return this.part;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Returns the live map, so changes made by the caller are seen by later accessors and by
	 * createWidget.
	 */
	public Map getWidgetData() {
		saveActionData();
		return this.itemData;
	}

	public Object getWidgetData(Object key) {
		saveActionData();
		return this.itemData.get(key);
	}

	public void setWidgetData(Object key, Object value) {
		saveActionData();
		this.itemData.put(key, value);
	}

	/**
	 * Keys are collected first and removed after the loop, because removing through the map while
	 * iterating its key set would throw ConcurrentModificationException. FID_DATA values must be
	 * FragmentInstanceData and ACTION_DATA values DynamicExtension, or the cast throws. Example:
	 * key "FID_x" holding data whose getID is "a" ends up as fids["a"], and "FID_x" is removed.
	 */
	private void saveActionData() {
		if (this.itemData != null) {
			Iterator i = this.itemData.keySet().iterator();
			List remove = new ArrayList();
			while (i.hasNext()) {
				Object id = i.next();
				if (id instanceof String) {
					String idd = (String) id;
					if (idd.startsWith(FID_DATA)) {
						FragmentInstanceData fid = (FragmentInstanceData) itemData
								.get(idd);
						fids.put(fid.getID(), fid);
						remove.add(idd);
					} else if (idd.startsWith(ACTION_DATA)) {
						DynamicExtension de = (DynamicExtension) itemData
								.get(idd);
						dynamicExts.put(de.getExtensionId(), de);
						remove.add(idd);
					}
				}
			}
			i = remove.iterator();
			while (i.hasNext())
				this.itemData.remove(i.next());
		}
	}

	public void setWidgetTitle(String title) {
		// Null is stored as an empty string, so getWidgetTitle never returns null before a widget
		// exists.
		if (title == null) {
			title = ""; //$NON-NLS-1$
		}

		if (getWidget() != null)
			getWidget().setTitle(title);
		else
			this.toolTitle = title;
	}

	public void setWidgetDescription(String description) {
		if (description == null) {
			description = ""; //$NON-NLS-1$
		}

		if (item != null)
			getWidget().setDescription(description);
		else
			this.toolDescription = description;
	}

	public void setWidgetThumbnailUrl(String iconUrl) {
		if (iconUrl == null) {
			iconUrl = ""; //$NON-NLS-1$
		}
		if (item != null)
			getWidget().setThumbnailUrl(iconUrl);
		else
			this.toolImageUrl = iconUrl;
	}

	public void setWidgetProviderId(String id) {
		this.providerId = id;
	}

	public Widget getWidget() {
		return item;
	}

	public String getWidgetProviderId() {
		return this.providerId;
	}

	public String getWidgetTitle() {
		if (item == null)
			return toolTitle;
		else
			return getWidget().getTitle();
	}

	public String getWidgetDescription() {
		if (item == null)
			return this.toolDescription;
		else
			return getWidget().getDescription();
	}

	public String getWidgetThumbnailUrl() {
		if (item == null)
			return this.toolImageUrl;
		else
			return getWidget().getThumbnailUrl();
	}

	public void addDynamicExtension(java.lang.String extensionId,
			java.lang.String extentionPointId, java.lang.String pluginId,
			java.lang.String key) {
		DynamicExtension de = new DynamicExtension(extensionId,
				extentionPointId, pluginId, key);
		dynamicExts.put(de.getExtensionId(), de);
	}

	/**
	 * Builds the widget from the stored title, description, thumbnail URL, preferences and data;
	 * getWidgetData also flushes prefixed entries first. Any exception is logged, the widget's
	 * cached file is removed by its id, and item is reset so the getters fall back to the stored
	 * fields.
	 */
	public final Widget createWidget() {
		try {
			final ProviderRegistry store = ProviderRegistry.getInstance();

			if (this.getWidgetProviderId() == null) {
				System.err.println("BaseBuilderWizard ProviderID is not set!"); //$NON-NLS-1$
				return null;
			}

			final WidgetProvider content = store.getProvider(this
					.getWidgetProviderId());

			if (content == null) {
				ToolboxLogger.get().log(Level.SEVERE,
						"err.builder.missing.provider",
						new String[] { providerId });
				return null;
			}

			if (this.getWidgetTitle() == null) {
				/**
				 * there must be a title
				 */

				ToolboxLogger.get().log(Level.SEVERE,
						"err.builder.missing.tool.title");
				return null;
			} else {
				// The getters read from the widget once item is set, so a later call rebuilds from
				// that widget's own values.
				item = content.createWidget(this.getWidgetTitle(), this
						.getWidgetDescription(), this.getWidgetThumbnailUrl(),
						this.getPreferences(), this.getWidgetData());
				if (item == null) {
					ToolboxLogger.get().log(Level.SEVERE,
							"err.builder.unable.to.createItem");
					return null;
				}
			}
			item.setUrl(this.getUrl());

		} catch (Exception e) {
			ToolboxLogger.get().log(Level.SEVERE,
					"err.builder.unable.to.createItem", e);

			// Remove any cache
			if (getWidget() != null)
				Toolbox.getDefault().getFileCache().removeByID(getWidget().getID());
			item = null;
			return null;
		}

		return item;
	}

	public void setPageSetting(String id, boolean value) {
		// Keys that were never set, or that hold a non-Boolean value, read back as false in
		// getPageSettingAsBool.
		pageSettings.put(id, new Boolean(value));
	}

	public boolean getPageSettingAsBool(String id) {
		Object o = pageSettings.get(id);
		if (o == null)
			return false;
		if (o instanceof Boolean) {
			return ((Boolean) o).booleanValue();
		}

		return false;

	}

	/**
	 * Run an operation in a separate thread using the container of this builder
	 * wizard. See <code>IWizardContainer.run()</code> for a description of the
	 * argument.
	 * 
	 * @param fork
	 * @param cancelable
	 * @param runnable
	 * 
	 * @see org.eclipse.jface.operation.IRunnableContext#run(boolean, boolean,
	 *      org.eclipse.jface.operation.IRunnableWithProgress)
	 */
	public void run(boolean fork, boolean cancelable, IRunnableWithProgress runnable) {
		// Both checked exceptions are only printed, so the caller cannot tell whether the runnable
		// failed or was interrupted.
		try {
			getContainer().run(fork, cancelable, runnable);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public boolean isRunningSilently() {
		return this.isRunSilent;
	}

	@Override
	public void setContainer(IWizardContainer wizardContainer) {
		// Each call with this dialog type increments its nested count, including when the same
		// dialog is set again.
		if (wizardContainer instanceof WizardDialogWithBuilderCount) {
			((WizardDialogWithBuilderCount) wizardContainer)
					.incrementNestedCount();
		}

		super.setContainer(wizardContainer);
	}

	@Override
	public String getWindowTitle() {
		// gives a subwizard the chance to have its own title, which is the
		// title of its current page

		IWizardContainer container = getContainer();
		// Falls back to the wizard's own title when there is no container or no current page.
		if (container != null) {
			IWizardPage currentPage = container.getCurrentPage();
			if (currentPage != null) {
				return currentPage.getTitle();
			}
		}

		return super.getWindowTitle();

	}

}
