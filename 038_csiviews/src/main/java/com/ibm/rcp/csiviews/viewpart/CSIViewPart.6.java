package com.ibm.rcp.csiviews.viewpart;
import com.ibm.csi.keys.IDocumentKey;
import com.ibm.csi.runtime.types.RuntimeFolderState;
import com.ibm.csi.types.FolderStyle;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.util.Alpha;
import com.ibm.rcp.csiviews.util.AppUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.csiviews.util.TabNavigator;
import com.ibm.rcp.csiviews.viewers.CSICalendarViewer;
import com.ibm.rcp.csiviews.viewers.CSITableViewer;
import com.ibm.rcp.livename.service.ICommunityListener;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.progress.UIJob;

/**
 * View part that keeps per-folder viewer state (layout, selection, position, navigator and policy
 * flags) in a map and writes it to the workbench memento and to local files.
 */
public class CSIViewPart extends AbstractViewPartWithPreview implements IApplicationType, IPropertyChangeProvider, IPropertyChangeListener,
		IRegistryChangeListener, IDocumentStoreListener, IHandler, ITransactionStatusListener, ICommunityListener, IActionProvider
{
	private String _id = null;

	private IMemento _memento = null;

	/**
	 * Resolved once at class load, so the plugin must already be started. The policy flags below
	 * are likewise fixed for the life of the class.
	 */
	private static final String PLUGIN_STATE_LOCATION = CSIViewsPlugin.getDefault().getStateLocation().toFile().getPath();

	private static final boolean IS_SNIPPETS_POLICY_ENABLED = CSIViewsPlugin.isSnippetsPolicyEnabled();

	private static final boolean IS_GROUPBYDATE_POLICY_ENABLED = CSIViewsPlugin.isGroupByDatePolicyEnabled();
	private static final String CLASS_NAME = CSIViewPart.class.getName();

	private static final Logger _logger = Logger.getLogger(CLASS_NAME, "com.ibm.rcp.csiviews.csiviews");

	/**
	 * Maps the key from getMapKey to a FolderStateObj; keys are cast to String when written out.
	 */
	protected HashMap _folderStateMap;

	private CSIViewPartController _controller;

	private TabNavigator _tabNavigator;

	private FolderStyle _fStyle = null;

	private String _pageStartingPos = null;

	private Boolean _showFilterBar = null;

	/**
	 * Static, so the find dialog state and the two preview mementos are shared by every instance
	 * of this view.
	 */
	private static Boolean _expandFindDialog = null;

	private static XMLMemento _previewMemento = null;
	private static XMLMemento _previewCollapsedMemento = null;

	/**
	 * Save the state of the part
	 */
	public void saveState(IMemento csiViewsMemento)
	{
		if (_logger.isLoggable(Level.FINE))
		{
			_logger.log(Level.FINE, "saveState for type " + getDBUrl());
		}

		IMemento memento;
		// An existing child for this id is reused, so repeated saves write into the same node
		// instead of adding a sibling.
		if (csiViewsMemento.getChild("CSIVIEWPART" + _id) != null)
		{
			memento = csiViewsMemento.getChild("CSIVIEWPART" + _id);
		}
		else
		{
			memento = csiViewsMemento.createChild("CSIVIEWPART" + _id);
		}

		super.saveState(memento);

		// When unset, the filter bar is saved as shown (true) and the find dialog as collapsed
		// (false).
		memento.putString("HINT_PARTIAL_LIST", (_showFilterBar == null ? Boolean.valueOf(true) : _showFilterBar).toString());
		memento.putString("FIND_DIALOG_EXPAND", (_expandFindDialog == null ? Boolean.valueOf(false) : _expandFindDialog).toString());

		String mergeEntries = Boolean.valueOf(getCSICollectionModel().isMergeEntries()).toString();
		memento.putString("MERGE_ENTRIES", mergeEntries);

		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "Saving MERGE_ENTRIES memento, set value to " + mergeEntries + ", isSideShelf=" + isSideShelf());
		}

		if (getFolderKey() != null)
		{
			// store active folder key in view memmento
			memento.putString("ACTIVE_FOLDER_KEY", getFolderKey().getUniqueId());
		}

		if (CSIViewsPlugin.isTaskManagementEnabled() && (Object) getActiveViewer() instanceof CSICalendarViewer)
		{
			((CSICalendarViewer) (Object) getActiveViewer()).saveState(memento);
		}

		if (getActiveViewer() instanceof CSITableViewer)
		{
			((CSITableViewer) getActiveViewer()).saveState(memento);
		}

		// The current folder's state is merged into the map only after its change-folder job has
		// completed. The key combines folder id, outline layout and style, so one folder keeps
		// separate entries per layout and style. _fStyle falls back to LIST first because its
		// toString() is needed for the key.
		if (getFolderKey() != null && getCSICollectionModel() != null && isChangeFolderJobCompleted(getFolderKey()))
		{
			_logger.log(Level.FINE, "in saveState");
			if (_fStyle == null)
			{
				setFolderStyle(FolderStyle.LIST);
			}
			saveFolderState(getMapKey(getFolderKey().getUniqueId(), getOutlineLayout(), _fStyle.toString()), getCSICollectionModel()
					.getFolderState());
		}

		// With an empty map, saving stops here: no FOLDER children, no external attributes and no
		// local memento files are written.
		if (_folderStateMap != null && !_folderStateMap.isEmpty())
		{
			Iterator iter = _folderStateMap.keySet().iterator();
			if (iter != null)
			{
				while (iter.hasNext())
				{
					String key = (String) iter.next();

					IMemento folderStateMemento = memento.createChild("FOLDER");
					folderStateMemento.putString("FOLDER_KEY", key);

					FolderStateObj fso = (FolderStateObj) _folderStateMap.get(key);
					saveTypeState(folderStateMemento, fso);
					saveOrientationState(folderStateMemento, fso);
					saveSelectionState(folderStateMemento, fso);

					savePreviewCollapsedState(folderStateMemento, fso);

					saveTabNavigatorSelectedLanguage(folderStateMemento, fso);

					saveTabNavigatorSelectedState(folderStateMemento, fso);

					saveCIExpandList(folderStateMemento, fso);

					saveCIAction(folderStateMemento, fso);

					saveCIPrimarySort(folderStateMemento, fso);

					saveIsSnippets(folderStateMemento, fso);

					// Policy flags are written only for mail URLs, and only one of the two
					// group-by-date flags, chosen by the policy fixed at class load. This mirrors
					// saveFolderState.
					if (isMailUrl(getDBUrl()))
					{
						if (IS_GROUPBYDATE_POLICY_ENABLED)
						{
							saveIsGroupByDatePolicyProcessed(folderStateMemento, fso);
						}
						else
						{
							saveIsGroupByDateDisablePolicyProcessed(folderStateMemento, fso);
						}

						if (IS_SNIPPETS_POLICY_ENABLED)
						{
							saveIsSnippetsPolicyProcessed(folderStateMemento, fso);
						}
					}

					saveCollectionPosition(folderStateMemento, fso);

				}
			}

			IMemento externalMemento = null;
			if (memento.getChild("EXTERNAL" + _id) != null)
			{
				externalMemento = memento.getChild("EXTERNAL" + _id);
			}
			else
			{
				externalMemento = memento.createChild("EXTERNAL" + _id);
			}

			// copy the external attributes kept in the previous memento
			IMemento tempmemento = null;
			// Attributes of the EXTERNAL child in the previously held memento are copied over, so
			// values this class never produces survive each save.
			if (_memento != null && _memento.getChild("CSIVIEWPART" + _id) != null)
			{
				tempmemento = _memento.getChild("CSIVIEWPART" + _id);
				if (tempmemento.getChild("EXTERNAL" + _id) != null)
				{
					tempmemento = tempmemento.getChild("EXTERNAL" + _id);
					String[] keynames = tempmemento.getAttributeKeys();
					if (keynames != null && keynames.length > 0)
					{
						for (int i = 0; i < keynames.length; i++)
						{
							String val = tempmemento.getString(keynames[i]);
							externalMemento.putString(keynames[i], val);
						}
					}
				}
			}

			// store local memento
			if (csiViewsMemento instanceof XMLMemento)
			{
				// The local file is written only when the memento passed in is an XMLMemento.
				saveLocalMemento((XMLMemento) csiViewsMemento);
			}

			// A child named after _id marks this view as already processed, so the shared file is
			// written only the first time for each id.
			if (CSIViewsPlugin.isPreviewCollapsedInitially() && _previewCollapsedMemento != null)
			{
				if (_previewCollapsedMemento.getChild(_id) == null)
				{
					_previewCollapsedMemento.createChild(_id);
					saveLocalMemento(_previewCollapsedMemento, "PreviewCollapsedInitiallyIniProcessed");
				}
			}

			if (CSIViewsPlugin.isPreviewPaneOrientationOnSide() && _previewMemento != null)
			{
				if (_previewMemento.getChild(_id) == null)
				{
					_previewMemento.createChild(_id);
					saveLocalMemento(_previewMemento, "PreviewOnSideIniProcessed");
				}
			}
		}
	}

	private void saveLocalMemento(XMLMemento memento)
	{
		try
		{
			// Only the part of _id after the last ':' names the file, e.g. "a:b:mail" gives
			// "mail_memento.xml"; with no ':' lastIndexOf returns -1 and the whole id is used. _id
			// must not be null here.
			File mementoFile = new File(PLUGIN_STATE_LOCATION, _id.substring(_id.lastIndexOf(':') + 1) + "_memento.xml");
			
			FileOutputStream fos = new FileOutputStream(mementoFile);
			OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
			
			memento.save(osw);
			osw.close();
		}
		catch (IllegalStateException e)
		{
			// Failures never leave this method: IllegalStateException is logged at WARNING, I/O
			// errors only at FINE, and saveState carries on.
			_logger.log(Level.WARNING, "err.csiviewpart.memento.exception", e);
		}
		catch (IOException e)
		{
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "err.csiviewpart.memento.exception", e);
			}
		}
	}
	
	private void saveLocalMemento(XMLMemento memento, String stateFileName)
	{
		try
		{
			File mementoFile = new File(PLUGIN_STATE_LOCATION, stateFileName + "_memento.xml");
			FileOutputStream fos = new FileOutputStream(mementoFile);
			OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
			
			memento.save(osw);
			osw.close();
		}
		catch (IllegalStateException e)
		{
			_logger.log(Level.WARNING, "err.csiviewpart.memento.exception", e);
		}
		catch (IOException e)
		{
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "err.csiviewpart.memento.exception", e);
			}
		}
	}

	/**
	 * Returns null when the file is missing (logged only at FINEST) or cannot be read; callers
	 * must handle null.
	 */
	protected XMLMemento loadLocalMemento()
	{
		XMLMemento ret = null;
		try
		{
			File mementoFile = new File(PLUGIN_STATE_LOCATION,  _id.substring(_id.lastIndexOf(':') + 1) + "_memento.xml");
			FileInputStream fis = new FileInputStream(mementoFile);
			InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
			
			ret = XMLMemento.createReadRoot(isr);
			isr.close();
		}
		catch (WorkbenchException e)
		{
			_logger.log(Level.WARNING, "err.csiviewpart.memento.exception", e);
		}
		catch (FileNotFoundException e)
		{
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "err.csiviewpart.memento.exception", e);
			}
		}
		catch (IllegalStateException e)
		{
			_logger.log(Level.WARNING, "err.csiviewpart.memento.exception", e);
		}
		catch (IOException e)
		{
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "err.csiviewpart.memento.exception", e);
			}
		}

		return ret;
	}
	
	/**
	 * Unlike the no-argument version, a missing file is created with an empty CSIVIEWPART root and
	 * that root is returned. The result is null only when reading fails.
	 */
	protected XMLMemento loadLocalMemento(String stateFileName)
	{
		XMLMemento ret = null;
		try
		{
			File mementoFile = new File(PLUGIN_STATE_LOCATION, stateFileName + "_memento.xml");
			if (!mementoFile.exists())
			{
				ret = XMLMemento.createWriteRoot("CSIVIEWPART");
				saveLocalMemento(ret, stateFileName);
			}
			else
			{
				FileInputStream fis = new FileInputStream(mementoFile);
				InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
				ret = XMLMemento.createReadRoot(isr);
				isr.close();
			}
		}
		catch (WorkbenchException e)
		{
			_logger.log(Level.WARNING, "err.csiviewpart.memento.exception", e);
		}
		catch (FileNotFoundException e)
		{
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "err.csiviewpart.memento.exception", e);
			}
		}
		catch (IllegalStateException e)
		{
			_logger.log(Level.WARNING, "err.csiviewpart.memento.exception", e);
		}
		catch (IOException e)
		{
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "err.csiviewpart.memento.exception", e);
			}
		}

		return ret;
	}
	
	/**
	 * Does nothing when the key or the map is null. Otherwise it builds a new FolderStateObj that
	 * replaces any entry under the same key.
	 */
	public void saveFolderState(String selectedFolderKey, RuntimeFolderState folderState)
	{
		if (selectedFolderKey != null && _folderStateMap != null)
		{
			FolderStateObj fso = new FolderStateObj();

			// save orientation type
			fso.setOrientation(getLayout());

			// save preview pane collapsed state, taken from the controller
			fso.setPreviewCollapsed(_controller.previewWasCollapsed());

			// save current selection
			fso.setSelections(getSelections());

			// save current collection position
			if (_pageStartingPos != null)
			{
				fso.setCollectionPosition(_pageStartingPos);
				_pageStartingPos = null;
			}
			else
			{
				fso.setCollectionPosition(getPageStartingPosition(folderState));
			}
			if (_logger.isLoggable(Level.FINE))
			{
				_logger.log(Level.FINE, " ***  save fso.CollectionPosition=" + fso.getCollectionPosition() + " for key:"+ selectedFolderKey);
			}

			// save Shown Language List
			fso.setTabNavigatorLanguage(_tabNavigator.getShownLanguagesIDList());

			// save selected letter
			fso.setTabNavigatorSelected(_tabNavigator.getSelectedAlpha());

			// save viewer type
			fso.setTypeID(getTypeID());

			if (isMailUrl(getDBUrl()))
			{
				if (IS_GROUPBYDATE_POLICY_ENABLED)
				{
					fso.setIsGroupByDatePolicyProcessed(getCSICollectionModel().isGroupByDatePolicyProcessed());
				}
				else
				{
					fso.setIsGroupByDateDisablePolicyProcessed(getCSICollectionModel().isGroupByDateDisablePolicyProcessed());
				}

				if (IS_SNIPPETS_POLICY_ENABLED)
				{
					fso.setIsSnippetsPolicyProcessed(getCSICollectionModel().isSnippetsPolicyProcessed());
				}
			}

			fso.setCIExpandList(getCSICollectionModel().getCIExpandList());

			fso.setIsCIPrimarySort(getCSICollectionModel().isCIPrimarySort());

			fso.setIsCIAction(getCSICollectionModel().isCIAction());

			// a folder already in the map always takes the current snippets flag; a new one only when it is set
			if(_folderStateMap.get(selectedFolderKey) != null){
				fso.setIsSnippets(getCSICollectionModel().isSnippets());
				_folderStateMap.remove(selectedFolderKey);
			}else if(getCSICollectionModel().isSnippets()){
				fso.setIsSnippets(getCSICollectionModel().isSnippets());
			}

			_folderStateMap.put(selectedFolderKey, fso);

			if (_logger.isLoggable(Level.FINE))
			{
				_logger.log(Level.FINE, "saveFolderState for key:" + selectedFolderKey);
			}
			printFolderStateObj(Level.FINEST, "Saving FolderStateObj from current to _folderStateMap, key=" + selectedFolderKey, fso);
		}
	}

	private void saveSelectionState(IMemento folderStateMemento, FolderStateObj fso)
	{
		if (folderStateMemento != null && fso != null)
		{
			IDocumentKey[] docKeys = fso.getSelections();
			if (docKeys == null || docKeys.length == 0)
			{
				return;
			}

			// A SELECTION child is created only when something is selected, with one DOCUMENT_KEY
			// child per selected document.
			IMemento selectMemento = folderStateMemento.createChild("SELECTION");
			for (int i = 0; i < docKeys.length; i++)
			{
				selectMemento.createChild("DOCUMENT_KEY", docKeys[i].getUniqueId());
			}
		}
	}

	private void saveCollectionPosition(IMemento folderStateMemento, FolderStateObj fso)
	{
		if (folderStateMemento != null && fso != null)
		{
			String key = fso.getCollectionPosition();
			folderStateMemento.putString("COLLECTION_POSITION", key);
		}
	}

	private void saveCIExpandList(IMemento folderStateMemento, FolderStateObj fso)
	{
		if (folderStateMemento != null && fso != null)
		{
			List<String> expandList = fso.getCIExpandList();
			// Non-empty entries are joined with '-', e.g. ["d1", "", "d2"] gives "d1-d2". When
			// nothing remains, the attribute is not written at all.
			StringBuffer strBuffer = new StringBuffer("");
			if(expandList != null && !expandList.isEmpty())
			{
				int countday = 0;
				for (String day : expandList)
				{
					if(day != null && !day.equals(""))
					{
						if (countday != 0)
						{
							strBuffer.append("-");
						}
						strBuffer.append(day);
						countday++;
					}
				}
			}
			
			if (strBuffer.toString().length() > 0)
			{
				folderStateMemento.putString("EXPAND_CI_CAT_LIST", strBuffer.toString());
			}
		}
	}

	private void saveCIPrimarySort(IMemento folderStateMemento, FolderStateObj fso)
	{
		if (folderStateMemento != null && fso != null)
		{
			folderStateMemento.putString("CI_PRIMARYSORT", (fso.isCIPrimarySort()) ? "true" : "false");
		}
	}
	
	private void saveCIAction(IMemento folderStateMemento, FolderStateObj fso)
	{
		if (folderStateMemento != null && fso != null)
		{
			folderStateMemento.putString("CI_ACTION", (fso.isCIAction()) ? "true" : "false");
		}
	}

	private void saveIsSnippets(IMemento folderStateMemento, FolderStateObj fso)
	{
		if (folderStateMemento != null && fso != null)
		{
			folderStateMemento.putString("IS_SNIPPETS", (fso.isSnippets()) ? "true" : "false");
		}
	}
	
	private void saveIsGroupByDatePolicyProcessed(IMemento folderStateMemento, FolderStateObj fso)
	{
		if (folderStateMemento != null && fso != null)
		{
			folderStateMemento.putString("IS_GROUPBYDATE_POLICY_PROCESSED", (fso.isGroupByDatePolicyProcessed()) ? "true" : "false");
		}
	}
	
	private void saveIsGroupByDateDisablePolicyProcessed(IMemento folderStateMemento, FolderStateObj fso)
	{
		if (folderStateMemento != null && fso != null)
		{
			folderStateMemento.putString("IS_GROUPBYDATE_DISABLE_POLICY_PROCESSED", (fso.isGroupByDateDisablePolicyProcessed()) ? "true" : "false");
		}
	}

	private void saveIsSnippetsPolicyProcessed(IMemento folderStateMemento, FolderStateObj fso)
	{
		if (folderStateMemento != null && fso != null)
		{
			folderStateMemento.putString("IS_SNIPPETS_POLICY_PROCESSED", Boolean.toString(IS_SNIPPETS_POLICY_ENABLED));
		}
	}

	/**
	 * The top item's data object wins; the caret position from the folder state is the fallback.
	 * Returns null when neither exists.
	 */
	private String getPageStartingPosition(RuntimeFolderState folderState)
	{
		Object page = null;

		page = getTopItemDataObj();

		if (page == null)
		{
			page = AppUtil.getCaretPosition(folderState);
		}

		return page == null ? null : page.toString();
	}

	private void saveTypeState(IMemento folderStateMemento, FolderStateObj fso)
	{
		if (folderStateMemento != null && fso != null)
		{
			folderStateMemento.putString("VIEWER_TYPE", fso.getTypeID());
		}
	}

	private void saveOrientationState(IMemento folderStateMemento, FolderStateObj fso)
	{
		if (folderStateMemento != null && fso != null)
		{
			folderStateMemento.putInteger("VIEWER_ORIENTATION", fso.getOrientation());
		}
	}

	private void savePreviewCollapsedState(IMemento folderStateMemento, FolderStateObj fso)
	{
		if (folderStateMemento != null && fso != null)
		{
			folderStateMemento.putString("PREVIEW_COLLAPSE", (fso.getPreviewCollapsed()) ? "true" : "false");
		}
	}

	private void saveTabNavigatorSelectedState(IMemento folderStateMemento, FolderStateObj fso)
	{
		if (folderStateMemento != null && fso != null)
		{
			// Nothing is written when no letter is selected. With a letter, the name is always
			// written, and the language id is written as null when the letter has no language.
			Alpha alpha = fso.getTabNavigatorSelected();
			if (alpha != null)
			{
				folderStateMemento.putString("TAB_NAVIGATOR_SELECTION_ALPHA_NAME", alpha.getName());
				if (alpha.getLanguage() != null)
				{
					folderStateMemento.putString("TAB_NAVIGATOR_SELECTION_ALPHA_LANGUAGE_ID", alpha.getLanguage().getID());
				}
				else
				{
					folderStateMemento.putString("TAB_NAVIGATOR_SELECTION_ALPHA_LANGUAGE_ID", null);
				}
			}
		}
	}

	private void saveTabNavigatorSelectedLanguage(IMemento folderStateMemento, FolderStateObj fso)
	{
		if (folderStateMemento != null && fso != null)
		{
			// Each non-null id is followed by a comma, trailing one included, e.g. ["en", "ja"]
			// gives "en,ja,". A null or empty list writes "".
			String result = "";
			List languageList = fso.getTabNavigatorLanguage();
			if (languageList != null)
			{
				Iterator iterator = languageList.iterator();
				while (iterator.hasNext())
				{
					String id = (String) iterator.next();
					if (id != null)
					{
						result += id + ",";
					}
				}
			}

			folderStateMemento.putString("TAB_NAVIGATOR_LANGUAGE", result);
		}
	}

	private void checkConnection()
	{
		// The check runs as a background system job. Showing the no-service view is handed to a
		// UIJob, because views must be shown on the UI thread.
		Job checkConnectionJob = new Job(CSIViewsPlugin.getResourceString("str.csiviewpart.checkConnection.job")) {
			protected IStatus run(IProgressMonitor monitor)
			{
				try
				{
					// show NoServiceView if user is not connected
					if (getDocumentStoreKey() == null)
					{
						showNoServiceViewJob();
					}
					return Status.OK_STATUS;
				}
				catch (Exception e)
				{
					// Errors are logged and passed to the error handler; the job then ends with
					// CANCEL_STATUS instead of throwing.
					_logger.logp(Level.SEVERE, CLASS_NAME, "checkConnectionJob.run", e.getMessage() == null ? null : e.getMessage(), e);
					CSIViewErrorhandler.handleException(e);
				}

				return Status.CANCEL_STATUS;
			}
		};

		checkConnectionJob.setSystem(true);
		checkConnectionJob.schedule();
	}

	private void showNoServiceViewJob()
	{
		UIJob job = new UIJob(CSIViewsPlugin.getResourceString("str.csiviewpart.showNoServiceJob.job"))
		{
			public IStatus runInUIThread(IProgressMonitor monitor)
			{
				try
				{
					showNoServiceView();
					return Status.OK_STATUS;

				}
				catch (Exception e)
				{
					_logger.logp(Level.SEVERE, CLASS_NAME, "showNoServiceViewJob.runInUIThread", e.getMessage() == null ? null : e.getMessage(), e);
					CSIViewErrorhandler.handleException(e);
				}

				return Status.CANCEL_STATUS;
			}
		};

		job.schedule();
	}
}
