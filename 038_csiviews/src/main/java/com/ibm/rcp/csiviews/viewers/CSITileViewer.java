/*
 * Connects a tile viewer to the CSI collection model and runtime, turning design columns into tile
 * columns and keeping selection, focus, live-name status and drag support in step with that model.
 * When the input changes, inputChanged builds the column list from the label provider's design
 * elements before the base viewer refreshes. When an asynchronous fetch completes,
 * asyncFetchCompleted rebuilds the selection from the documents the model flags as selected, its
 * caret document and the cached gutter preference, and sends single selections to the CSI runtime
 * on background jobs. Live-name status changes redraw the affected tile cards on the UI thread,
 * and disposing the parent detaches the label-provider and preference listeners.
 */
package com.ibm.rcp.csiviews.viewers;

import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.DocumentStoreProperties;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.OnFolderOpen;
import com.ibm.csi.types.ServiceException;
import com.ibm.csi.types.TileLayout;
import com.ibm.csi.types.WhenNarrowOrTiled;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.dnd.AbstractCSIDragSourceAdapter;
import com.ibm.rcp.csiviews.dnd.CSITileViewerDragSourceAdapter;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.providers.CSILabelProvider;
import com.ibm.rcp.csiviews.providers.CSILblFetchedEvent;
import com.ibm.rcp.csiviews.providers.CSIPagedContentProvider;
import com.ibm.rcp.csiviews.providers.ICSICollectionModel;
import com.ibm.rcp.csiviews.providers.IDesignLabelProvider;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.DesignColumnElements;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.viewpart.CSINavViewPart;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;
import com.ibm.rcp.jface.viewers.CollectionContentProvider;
import com.ibm.rcp.jface.viewers.CollectionObject;
import com.ibm.rcp.jface.viewers.ICollectionInput;
import com.ibm.rcp.jface.viewers.IPagedContentProvider;
import com.ibm.rcp.livename.adapter.LiveNameProxy;
import com.ibm.rcp.livename.service.ILiveNameListener;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.ui.viewers.providers.IImageDataProvider;
import com.ibm.rcp.ui.viewers.tile.TileCard;
import com.ibm.rcp.ui.viewers.tile.TileColumnInfo;
import com.ibm.rcp.ui.viewers.tile.TileViewer;
import com.ibm.rcp.ui.viewers.tile.TileWidget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * <p>
 * Tile viewer control that has model tied to the CSI API. Not intended for
 * public use.
 * <p>
 *
 *
 */

public class CSITileViewer extends TileViewer implements ILiveNameListener {

	/**
	 * The id of the tile viewer.
	 */
	public static final String ID = "com.ibm.rcp.ui.views.CSITileViewer"; //$NON-NLS-1$

	/**
	 * Logger bound to the plug-in's resource bundle; most tracing below is at FINE or FINEST, so
	 * it costs little when those levels are off.
	 */
	private final static Logger _logger = Logger.getLogger(
			CSITileViewer.class.getName(),
	"com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$

	/**
	 * The listener added by setLabelProvider; the parent's dispose listener removes it from
	 * whichever label provider is current at disposal.
	 */
	ILabelProviderListener _labelProviderListener;

	/**
	 * _parent must be set before init(), because init() registers its dispose listener on it. The
	 * live-name proxy field is inherited, so if it is already set by then, its listeners are
	 * cleared before a new proxy, with this viewer as its listener, replaces it.
	 */
	public CSITileViewer(final Composite parent, final int style) {
		super(parent, style);
		_parent = parent;
		init();

		if (_liveNameProxy != null) {
			_liveNameProxy.clearLiveNameListeners();
		}
		_liveNameProxy = new LiveNameProxy(this);
		_tileImageProvider = getTileImageProvider();
	}

	/**
	 * The dispose listener removes the label-provider listener and, if one was created, the gutter
	 * preference listener, then nulls the latter so isGutterEnabled would read the node again.
	 */
	private void init() {
		_parent.addDisposeListener(new DisposeListener() {

			public void widgetDisposed(final DisposeEvent e) {

				if (getLabelProvider() != null) {
					getLabelProvider().removeListener(_labelProviderListener);
				}
				if (_preferenceChangeListener != null) {
					final ManagedSettingsScope scope = new ManagedSettingsScope();
					final IEclipsePreferences preferencesNode = scope
					.getNode("com.ibm.notes.desktopsets"); //$NON-NLS-1$
					preferencesNode
					.removePreferenceChangeListener(_preferenceChangeListener);
					_preferenceChangeListener = null;
				}
			}

		});
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.eclipse.jface.viewers.StructuredViewer#inputChanged(java.lang.Object,
	 * java.lang.Object)
	 */
	@Override
	protected void inputChanged(final Object input, final Object oldInput) {
		// Rebuilds one TileColumnInfo per design column before delegating, so the base viewer lays
		// out the new input with matching columns.
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "enter inputChanged input = {0}", input //$NON-NLS-1$
					.toString());
		}

		List<TileColumnInfo> cols = new ArrayList<TileColumnInfo>();
		// The label provider is cast to both IDesignLabelProvider and CSILabelProvider, so it must
		// implement both; any other provider fails here with a ClassCastException.
		final IDesignLabelProvider cslp = ((IDesignLabelProvider) getLabelProvider());
		List<DesignColumnElements> dcl = cslp.getDesignElements()
		.getDesignColumnList();

		final int ncount = 0;
		// Index of the design column that carries live-name data; only the column at this index
		// gets resolveOnline set to true.
		final int lncol = cslp.getDesignElements().getLiveNameInfoColumnIndex();

		final CSILabelProvider clp = (CSILabelProvider) getLabelProvider();

		// Indexes of the three columns the tile code looks up by alias; the loop below compares
		// each design column's position against them.
		final int photoURLColumnIndex = clp.getColumnIndex("PhotoURL"); //$NON-NLS-1$
		final int contactNameColumnIndex = clp.getColumnIndex("ContactName"); //$NON-NLS-1$
		final int privateIconColumnIndex = clp.getColumnIndex("PrivateIcon"); //$NON-NLS-1$

		final Iterator<DesignColumnElements> i = dcl.iterator();
		// event_col is the zero-based position of the current design column. For example, with
		// design columns [Name, Subject, PhotoURL] and a PhotoURL index of 2, the third
		// TileColumnInfo gets the alias "PhotoURL".
		int event_col = ncount;
		while (i.hasNext()) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINEST, "Column index = {0}", new Integer( //$NON-NLS-1$
						event_col));
			}
			final DesignColumnElements dce = i.next();
			final TileColumnInfo tci = new TileColumnInfo();

			final String displayText = dce.getDisplayName();
			_logger.log(Level.FINEST, "Column displayText = ", //$NON-NLS-1$
					displayText);
			tci.setDisplayText(displayText);

			if (_logger.isLoggable(Level.FINE)) {
				_logger
				.log(Level.FINEST, "Column isHidden = {0}",//$NON-NLS-1$
						(dce.isHidden() ? "true" : "false")); //$NON-NLS-1$ //$NON-NLS-2$
			}

			if (event_col == lncol) {
				tci.setResolveOnline(true);
			} else {
				tci.setResolveOnline(false);
			}

			if (dce.isShowAsColor()) {
				tci.setIsColor(true);
			}
			// Maps the column's narrow/tiled setting: KEEP_ON_TOP puts it on top, WRAP keeps it in
			// the wrapped body, and any other value hides the column on the tile.
			final TileLayout tl = dce.getTileLayout();
			if (tl.getWhenNarrowOrTiled().equals(
					WhenNarrowOrTiled.KEEP_ON_TOP)) {
				tci.setTop(true);
				_logger.log(Level.FINEST, "Column setTop"); //$NON-NLS-1$
			} else if (tl.getWhenNarrowOrTiled().equals(
					WhenNarrowOrTiled.WRAP)) {
				tci.setTop(false);
				_logger.log(Level.FINEST, "Column setTop is false"); //$NON-NLS-1$
			} else {
				tci.setHidden(true);
				_logger.log(Level.FINEST, "Column is hidden"); //$NON-NLS-1$
			}

			// The layout's line number becomes the column's position within the tile.
			tci.setPosition(tl.getLineNumber());
			if (event_col == photoURLColumnIndex) {
				tci.setAlias("PhotoURL"); //$NON-NLS-1$
			} else if (event_col == contactNameColumnIndex) {
				tci.setAlias("ContactName"); //$NON-NLS-1$
			} else if (event_col == privateIconColumnIndex) {
				tci.setAlias("PrivateIcon"); //$NON-NLS-1$
			}
			cols.add(tci);
			event_col++;
		}
		// Columns are set first so the superclass input change already uses them.
		super.setColumnNames(cols);
		super.inputChanged(input, oldInput);

		// Gives the collection model the same proxy this viewer listens on, so both work with one
		// set of live-name records.
		if (getCSICollectionModel() != null) {
			getCSICollectionModel().setLiveNameProxy(_liveNameProxy);
		}

		if (_liveNameProxy != null) {
			/*
			 * remove unused liveName records from previous input
			 */
			_liveNameProxy.releaseUserData();
		}

		// Drag support is added only on the first input change; later inputs reuse the same drag
		// source.
		if (!dragSupportAdded) {
			dragSupportAdded = true;
			createDragSupport();
		}

		_logger.log(Level.FINEST, "exit inputChanged"); //$NON-NLS-1$
	}

	/**
	 * Order matters: the selection is restored before focus and scrolling, live names are
	 * registered only after the elements exist, and the first-open flag is cleared after the
	 * scroll check. This cast assumes the input is an ICSICollectionModel.
	 */
	protected void asyncFetchCompleted(final Object[] viewerElements) {
		_logger.log(Level.FINEST, "start asyncFetchCompleted"); //$NON-NLS-1$
		setSelections(viewerElements);

		final IWorkbenchPart part = PlatformUI.getWorkbench()
		.getActiveWorkbenchWindow().getActivePage().getActivePart();

		// The tile control takes keyboard focus only when the active workbench part is a
		// CSINavViewPart.
		if (part instanceof CSINavViewPart) {
			getControl().setFocus();
		} else if (part instanceof CSIViewPart) {
		}

		_logger.log(Level.FINEST, "exit asyncFetchCompleted"); //$NON-NLS-1$

		_liveNameProxy.registerLiveNames();

		final ICSICollectionModel cm = (ICSICollectionModel) getInput();

		// Scrolls to the last element only on a folder's first open and only when it is configured
		// to go to the bottom; an empty fetch never scrolls.
		if ((viewerElements.length >= 1)
				&& (cm.getOnFolderOpen() == OnFolderOpen.GO_TO_BOTTOM)
				&& cm.isFolderFirstOpen()) {
			reveal(viewerElements[viewerElements.length - 1]);
		}
		// Cleared on every completed fetch, so later fetches of the same folder do not scroll to
		// the bottom again.
		cm.setIsFolderFirstOpen(false);

		IPreferenceStore ips = PlatformUI.getPreferenceStore();
		// Fires a property change whose name includes this viewer's database URL, so only
		// listeners for that database react, with null as the old value and 0 as the new one.
		ips.firePropertyChangeEvent("Fetch Images Main" + //$NON-NLS-1$
				getType().getDBUrl(),null,0);
	}

	/**
	 * Sets the focus to the caret document and clears the caret state of the
	 * collection model.
	 */
	private void setFocusToCaret2(final List listOfDocsToSet) {
		// Focuses the caret document only if it is among the flagged documents or the gutter is
		// enabled; the caret and its override flag are then always cleared, so a caret affects one
		// fetch only.
		final DocumentSummary dsov = getCSICollectionModel()
		.getCaretDocumentSummary();

		if (listOfDocsToSet.contains(dsov) || isGutterEnabled()) {
			setFocusItem(dsov);
		}
		getCSICollectionModel().setCaretDocumentSummary(null);
		getCSICollectionModel().setCaretOverridden(false);
	}

	/**
	 * Sets the focus item of the tile widget to the item of the element.
	 *
	 * @param element
	 * @return boolean true if it is been set, otherwise false
	 */
	protected boolean setFocusItem(final Object element) {

		// Returns false when doFindItem finds no widget item for the element, leaving the tile
		// control's focus unchanged.
		boolean rc = false;
		Widget focusItem = null;
		final TileWidget tileControl = (TileWidget) getControl();

		if ((focusItem = doFindItem(element)) != null) {
			tileControl.setFocusItem(focusItem);
			rc = true;
		}
		return rc;
	}

	/**
	 * @return Whether or not the Selection duplicate gutter setting is enabled
	 */
	public boolean isGutterEnabled() {

		// The code below keeps track of changes to preference
		// value so it does not keep going to the node.
		if (_preferenceChangeListener == null) {

			// retrieve the preference value
			boolean gutterPreferenceValue = false;
			// On the first call, reads "ViewsCheckMarkSel" from the desktop settings node, with
			// "0" as the default; only the value 1 enables the gutter. A non-numeric value makes
			// Integer.valueOf throw NumberFormatException.
			final ManagedSettingsScope scope = new ManagedSettingsScope();

			final IEclipsePreferences preferencesNode = scope
			.getNode("com.ibm.notes.desktopsets"); //$NON-NLS-1$
			// When the node is missing, no listener is created, so each later call queries the
			// scope again and the cached value stays as it was.
			if (preferencesNode != null) {
				final String gutterSelVal = preferencesNode.get(
						"ViewsCheckMarkSel", "0"); //$NON-NLS-1$ //$NON-NLS-2$
				final int gutterSelNumVal = Integer.valueOf(gutterSelVal)
				.intValue();
				if (gutterSelNumVal == 1) {
					_gutterEnabled = true;
				} else {
					_gutterEnabled = false;
				}

				// setup listener to only have to set value of node once
				_preferenceChangeListener = new IEclipsePreferences.IPreferenceChangeListener() {

					public void preferenceChange(
							final IEclipsePreferences.PreferenceChangeEvent event) {
						// Acts only on this key and only on a real change: a null new value counts
						// as a change when the old value was non-null; otherwise the values are
						// compared with equals.
						if ("ViewsCheckMarkSel".equals(event.getKey()) && //$NON-NLS-1$
								(event.getNewValue() == null ? event.getOldValue() != null
										: !event.getNewValue().equals(event.getOldValue()))) {
							// read the current value from the preference node
							final ManagedSettingsScope scope = new ManagedSettingsScope();
							// Reads the value again from the node rather than from the event; a
							// removed key falls back to "0" and disables the gutter.
							final IEclipsePreferences preferencesNode = scope
							.getNode("com.ibm.notes.desktopsets"); //$NON-NLS-1$
							final String gutterSelVal = preferencesNode.get(
									"ViewsCheckMarkSel", "0"); //$NON-NLS-1$ //$NON-NLS-2$
							final int gutterSelNumVal = Integer.valueOf(
									gutterSelVal).intValue();
							if (gutterSelNumVal == 1) {
								_gutterEnabled = true;
							} else {
								_gutterEnabled = false;
							}
						}
					}
				};
				// Once the listener exists, isGutterEnabled returns the cached _gutterEnabled
				// without touching the node.
				preferencesNode
				.addPreferenceChangeListener(_preferenceChangeListener);
			}
		}
		return _gutterEnabled;
	}

	/**
	 * A non-null listener means _gutterEnabled mirrors the preference; the dispose listener resets
	 * it to null.
	 */
	private IEclipsePreferences.IPreferenceChangeListener _preferenceChangeListener = null;
	private boolean _gutterEnabled = false;

	/**
	 * Sets the selection state for this viewer from the inputmodel.
	 *
	 * @param viewerElements
	 */
	private void setSelections(final Object[] viewerElements) {

		// Rebuilds the selection after a fetch. Nothing happens unless the input is an
		// ICollectionInput; the documents the model flags as selected are gathered first.
		final Object inputObject = getInput();

		if (!(inputObject instanceof ICollectionInput)) {
			return;
		}

		final List<Object> listOfDocsToSet = new ArrayList<Object>();
		for (int i = 0; i < viewerElements.length; i++) {
			final Object element = viewerElements[i];
			if ((element instanceof DocumentSummary)
					&& ((DocumentSummary) element).isSelected()) {
				listOfDocsToSet.add(element);
			}
		}

		final StructuredSelection oldSel;
		// If the flagged list differs from the current selection: when the current selection is
		// empty, select the flagged documents, or the caret or default document when none are
		// flagged; otherwise add the current selection to the flagged ones and push them to the
		// widget only, without revealing them or calling CSI.
		if ((getSelection() != null)
				&& (getSelection() instanceof StructuredSelection)) {
			oldSel = (StructuredSelection) getSelection();
			if (!listOfDocsToSet.equals(oldSel.toList())) {
				if (oldSel.isEmpty()) {
					if (listOfDocsToSet.isEmpty()) {
						if ((isGutterEnabled() == true)
								&& (getCSICollectionModel()
										.getCaretDocumentSummary() != null)) {
							final StructuredSelection newsel = new StructuredSelection(
									(getCSICollectionModel()
											.getCaretDocumentSummary()));
							setSelection(newsel, true);
							this.setFocusItem(getCSICollectionModel()
									.getCaretDocumentSummary());
						} else {
							this.setDefaultSelection(viewerElements);
						}
					} else {
						final StructuredSelection newsel = new StructuredSelection(
								listOfDocsToSet);
						setSelection(newsel, true);
						// Example: flagged [A], nothing selected and the gutter off selects A and
						// schedules a CSI selectDocument(A) job; with two flagged documents or the
						// gutter on, CSI is not called.
						if ((listOfDocsToSet.size() == 1)
								&& (!isGutterEnabled())) {
							selectDocuments(listOfDocsToSet);
						}
					}
				} else {
					listOfDocsToSet.addAll(oldSel.toList());
					setSelectionToWidget(new StructuredSelection(
							listOfDocsToSet), false);
				}
			} else {
				// When the flagged list equals the current selection, work is needed only if both
				// are empty: select the caret document, both in CSI and in the viewer, if the
				// gutter is on, otherwise fall back to the default selection.
				if (oldSel.isEmpty()) {
					if ((isGutterEnabled() == true)
							&& (getCSICollectionModel()
									.getCaretDocumentSummary() != null)) {
						selectDocument(getCSICollectionModel()
								.getCaretDocumentSummary(), false);
						final StructuredSelection newsel = new StructuredSelection(
								(getCSICollectionModel()
										.getCaretDocumentSummary()));
						setSelection(newsel, true);
						this.setFocusItem(getCSICollectionModel()
								.getCaretDocumentSummary());
					} else {
						this.setDefaultSelection(viewerElements);
					}
				}
			}
		} else if (getSelection() == null) {
			final StructuredSelection newsel = new StructuredSelection(
					listOfDocsToSet);
			setSelection(newsel, true);
			if ((listOfDocsToSet.size() == 1) && (!isGutterEnabled())) {
				selectDocuments(listOfDocsToSet);
			}
		}
		// Runs on every path past the input check, so the caret is always consumed here.
		setFocusToCaret2(listOfDocsToSet);
	}

	private void selectDocuments(final List documentList) {
		// Only a one-element list passes, so the loop runs once, with isExtended false, and calls
		// a plain selectDocument.
		if ((documentList == null) || (documentList.size() != 1)) {
			return;
		}
		for (int i = 0; i < documentList.size(); i++) {
			final DocumentSummary ds = (DocumentSummary) documentList.get(i);
			selectDocument(ds, (i != 0));
		}
	}

	private void selectDocument(final DocumentSummary documentSummary,
			final boolean isExtended) {
		// CSI calls run off the UI thread in a system job; a ServiceException goes to the error
		// handler and the job still reports OK.
		final Job selectDocumentJob = new Job("CSITileViewerSelectDocumentJob") { //$NON-NLS-1$

			@Override
			protected IStatus run(final IProgressMonitor monitor) {
				try {
					selectDocument1(documentSummary, isExtended);
				} catch (final ServiceException e) {
					CSIViewErrorhandler.handleException(e);
				}
				return Status.OK_STATUS;
			}

		};
		selectDocumentJob.setSystem(true);
		// Uses the model's selection scheduling rule, so this job never runs at the same time as
		// another job holding that rule.
		selectDocumentJob.setRule(getCSICollectionModel()
				.getSelectionSchedulingRule());
		selectDocumentJob.schedule();
		selectDocumentJob.setPriority(Job.INTERACTIVE);
	}

	private void selectDocument1(final DocumentSummary documentSummary,
			final boolean isExtended) throws ServiceException {
		try {
			final IRuntimeFolder folder = getRuntimeFolder();

			// Does nothing if the folder is missing or already closed, so late jobs after a folder
			// closes make no CSI call.
			if ((folder == null) || folder.isClosed()) {
				return;
			}

			// An extended call adds the document to CSI's selection, passing false as the third
			// argument; otherwise the document replaces the selection. A null summary is only
			// logged.
			if (isExtended) {
				if (_logger.isLoggable(Level.FINE)) {
					_logger
					.fine("calling CSI to extendDocumentSelection for position: " //$NON-NLS-1$
							+ ((documentSummary != null) ? documentSummary
									.getPosition().toString()
									: "null doc sum")); //$NON-NLS-1$
				}
				if (documentSummary != null) {
					getRuntimeDelegate().extendDocumentSelection(
							getRuntimeFolder(),
							documentSummary.getDocumentKey(), false);
				}
			} else {
				if (_logger.isLoggable(Level.FINE)) {
					_logger
					.fine("calling CSI to selectDocument for position: " //$NON-NLS-1$
							+ ((documentSummary != null) ? documentSummary
									.getPosition().toString()
									: "null doc sum")); //$NON-NLS-1$
				}
				if (documentSummary != null) {
					getRuntimeDelegate().selectDocument(getRuntimeFolder(),
							documentSummary.getDocumentKey());
				}
			}
		} catch (final ServiceException e) {
			throw e;
		}
	}

	/**
	 * @return the doc store runtime delegate that is tied to the type
	 */
	public IRuntimeDelegate getRuntimeDelegate() {
		// Null when no application type is available, which happens whenever the label provider is
		// not a CSILabelProvider.
		if (getType() != null) {
			return CSIDelegateUtil.getRuntimeDelegate(getType().getDBUrl());
		} else {
			return null;
		}
	}

	/**
	 * Returns the application type (mail, calendar, etc) for this part.
	 *
	 * @return the application type (mail, calendar, etc) for this part.
	 */
	public IApplicationType getType() {
		if (getLabelProvider() instanceof CSILabelProvider) {
			return ((CSILabelProvider) getLabelProvider()).getApplicationType();
		}
		return null;
	}

	/**
	 * @return The runtime folder
	 */
	public IRuntimeFolder getRuntimeFolder() {
		// Checks each step for null: it returns null when there is no content provider, the paged
		// provider is not a CSI one, or no model is attached.
		final CollectionContentProvider collectionContentProvider = (CollectionContentProvider) getContentProvider();
		final IPagedContentProvider pagedContentProvider = (collectionContentProvider == null) ? null
				: collectionContentProvider.getPagedContentProvider();
				if (pagedContentProvider instanceof CSIPagedContentProvider) {
					final CSIPagedContentProvider cspcp = (CSIPagedContentProvider) pagedContentProvider;
					final ICSICollectionModel cm = (cspcp == null) ? null : cspcp
							.getCSICollectionModel();
					return (cm == null) ? null : cm
							.getRuntimeFolder();
				} else {
					return null;
				}
	}

	/**
	 * With a null or empty array, nothing is selected. In a categorized folder, the first
	 * DocumentSummary that is not a category is selected, for example docA in [cat1, cat2, docA],
	 * without changing focus or calling CSI. Otherwise, the first element, if it is a
	 * DocumentSummary, is selected, focused and passed to the one-argument selectDocument.
	 */
	private void setDefaultSelection(final Object[] viewerElements) {
		if (viewerElements != null) {
			final int n = viewerElements.length;

			if (n != 0) {
				/*
				 * For a categorized folder, select the first document that
				 * is not a category.
				 */
				if (((ICSICollectionModel) getInput()).isCategorizedFolder()) {
					for (int i = 0; i < viewerElements.length; i++) {
						if (viewerElements[i] instanceof DocumentSummary) {
							final DocumentSummary ds = (DocumentSummary) viewerElements[i];
							if (!ds.isCategory()) {
								final StructuredSelection sel = new StructuredSelection(
										(DocumentSummary) viewerElements[i]);
								setSelection(sel, true);
								return;
							}
						}
					}
				} else if (viewerElements[0] instanceof DocumentSummary) {
					final StructuredSelection sel = new StructuredSelection(
							(DocumentSummary) viewerElements[0]);
					setSelection(sel, true);
					setFocusItem(viewerElements[0]);
					selectDocument(viewerElements[0]);
				}
			}
		}
	}

	/**
	 * Unlike getRuntimeFolder, this assumes the content provider is a non-null
	 * CollectionContentProvider; the result is null when its paged provider is not a CSI one.
	 */
	private ICSICollectionModel getCSICollectionModel() {
		ICSICollectionModel cm = null;
		final IPagedContentProvider pcp = ((CollectionContentProvider) getContentProvider())
		.getPagedContentProvider();
		if (pcp instanceof CSIPagedContentProvider) {
			final CSIPagedContentProvider cspcp = (CSIPagedContentProvider) pcp;
			cm = cspcp.getCSICollectionModel();
		}
		return cm;
	}

	/*
	 * Updates the virtual range from the given values before updating the
	 * items.
	 */
	@Override
	protected void updateAllItems(final Object[] values,
			final boolean fillUpContent) {

		// The maximum is the element count, the last position's offset plus one. The minimum is
		// the offset of the first value when values is a non-empty CollectionObject array, else
		// -1. For example, a last offset of 99 and a first value at offset 40 give the range 40 to
		// 100.
		_logger.log(Level.FINEST, "enter updateAllItems"); //$NON-NLS-1$
		int _maximum;
		int _minimum = -1;
		final CollectionContentProvider ccp = (CollectionContentProvider) getContentProvider();
		_maximum = ccp.getLastPosition().getOffset() + 1;

		if (values instanceof CollectionObject[]) {
			final CollectionObject[] vcos = (CollectionObject[]) values;
			if (vcos.length > 0) {
				_minimum = vcos[0].getCollectionPosition().getOffset();
			}
		}
		_logger.log(Level.FINEST, "total count = ", new Integer(_maximum)); //$NON-NLS-1$
		// The virtual range must be updated before the items so the superclass maps the values
		// into the right slots.
		super.updateVirtualRange(_minimum, _maximum);
		super.updateAllItems(values, fillUpContent);
		_logger.log(Level.FINEST, "exit updateAllItems"); //$NON-NLS-1$

	}

	/*
	 * LiveName code
	 */

	/**
	 * 
	 * @see com.ibm.rcp.livename.service.ILiveNameListener#statusChanged(java.lang.String,
	 *      com.ibm.rcp.realtime.livenames.LiveName)
	 */
	public void statusChanged(final String lookupKey, final LiveName name) {
		// A null key is ignored. The image, text and status code are read on the calling thread,
		// then a UIJob applies them to every non-disposed tile card registered under that key and
		// redraws each card whose widget still exists.
		if (lookupKey != null) {
			final String keyClone = lookupKey;
			final Image statusImage = name.getStatusImage();
			final String statusText = name.getStatusText();
			final int status = name.getStatus();

			final UIJob job_updatingLiveName = new UIJob(CSIViewsPlugin
					.getResourceString("str.csitileviewer."
							+ "updatinglivename")) { //$NON-NLS-1$ //$NON-NLS-2$
						public IStatus runInUIThread(
								final IProgressMonitor monitor) {
							final Set oneKeyUServSet = _liveNameProxy
							.getUserData(keyClone);

							// No cards are registered for this key, for example after
							// releaseUserData dropped records from an earlier input.
							if (oneKeyUServSet == null) {
								return Status.OK_STATUS;
							}
							for (Iterator userIter = oneKeyUServSet.iterator(); userIter
							.hasNext();) {
								final TileCard currentTileCard = (TileCard) userIter
								.next();
								if ((currentTileCard != null)
										&& (!currentTileCard.isDisposed())) {
									currentTileCard.setLiveNameImage(statusImage);
									currentTileCard.setLiveNameStatus(status);
									currentTileCard.setLiveNameText(statusText);
									if (!currentTileCard.getTileWidget()
											.isDisposed()) {
										currentTileCard.getTileWidget()
										.redraw(currentTileCard);
									}
								}
							}
							return Status.OK_STATUS;
						}
			};
			job_updatingLiveName.schedule();
		}
	}

	/**
	 * Resolve failures are ignored.
	 * 
	 * @see com.ibm.rcp.livename.service.ILiveNameListener#resolveFailed(java.lang.String,
	 *      java.lang.String)
	 */
	public void resolveFailed(final String arg0, final String arg1) {
	}

	/**
	 * @param label
	 *        provider
	 */
	@Override
	public void setLabelProvider(final IBaseLabelProvider labelProvider) {

		// Each call builds a new listener and stores it in _labelProviderListener. When a
		// CSILblFetchedEvent arrives for a DocumentSummary, that element's tile is updated with
		// the fetched label.
		super.setLabelProvider(labelProvider);

		// Add listener to label provider to update the tile when its label is fetched
		_labelProviderListener = new ILabelProviderListener() {

			public void labelProviderChanged(
					final LabelProviderChangedEvent event) {
				if (event instanceof CSILblFetchedEvent) {
					final CSILblFetchedEvent csiEvent = (CSILblFetchedEvent) event;
					if (csiEvent.getElement() instanceof DocumentSummary) {
						update(csiEvent.getElement(), null);
					}
				}
			}
		};

		labelProvider.addListener(_labelProviderListener);
	}

	private Composite _parent;

	private IImageDataProvider getTileImageProvider() {
		return new IImageDataProvider() {

			// Returns null for a null URL or when the label provider is not a CSILabelProvider. An
			// image equal to either transparent placeholder in the plug-in registry also returns
			// null, so the tile shows no image rather than an empty one.
			public Image getImage(Object element, String URL) {
				if (URL == null) {
					return null;
				}
				final IBaseLabelProvider lbl = getLabelProvider();
				if ((lbl != null) && (lbl instanceof CSILabelProvider)) {
					final CSILabelProvider clbl = (CSILabelProvider) lbl;
					final Image image = clbl.getImageFromUrl(element, URL);

					if (image != null) {
						// Transparent placeholder images are treated as no image.
						if (image
								.equals(CSIViewsPlugin
										.getDefault()
										.getImageRegistry()
										.get(
												"com.ibm.rcp.csiviews.Transperant_OnePixel")) //$NON-NLS-1$
										|| image
										.equals(CSIViewsPlugin
												.getDefault()
												.getImageRegistry()
												.get(
														"com.ibm.rcp.csiviews.Transperant_Highcontrast"))) { //$NON-NLS-1$
							return null;
						} else {
							return image;
						}
					} else {
						return null;
					}
				}
				return null;
			}

		};
	}

	/**
	 * Retrieves the document store key based on the application type, or null
	 * if one is not available.
	 *
	 * @return the resyncable object key for the document store, or null if one
	 *         is not available.
	 */
	public IDocumentStoreKey getDocumentStoreKey(final IApplicationType type) {
		// Returns null for a null type; otherwise the key comes from the type's database URL.
		if (type != null) {
			return CSIDelegateUtil.getDocumentStoreKey(type.getDBUrl());
		}
		return null;
	}

	/**
	 * Set in inputChanged before createDragSupport runs, so drag support is requested only once.
	 */
	private boolean dragSupportAdded = false;

	/**
	 * Resolves the current user name if needed and then adds drag support to
	 * the viewer in the UI thread.
	 */
	private void createDragSupport() {
		// The background job fills in the model's current user name from the document store's
		// owner name when it is missing. Only then does it schedule the UI job, so the drag source
		// adapter is built with the resolved name, and addDragSupport runs on the UI thread as SWT
		// requires.
		final Job addDnDSuppportJob = new Job("Add DragSupport Job") { //$NON-NLS-1$

			@Override
			protected IStatus run(final IProgressMonitor monitor) {
				if (getCSICollectionModel().getCurrentUserName() == null) {
					// The key returned for the type is cast to IRuntimeDocumentStore and passed
					// along when reading the store properties; if the properties are null, the
					// user name stays unset.
					final IRuntimeDocumentStore documentStore = (IRuntimeDocumentStore) getDocumentStoreKey(getType());
					final DocumentStoreProperties props = CSIDelegateUtil
					.getDocumentStoreProperties(getType().getDBUrl(),
							documentStore);
					if (props != null) {
						getCSICollectionModel().setCurrentUserName(
								props.getOwnerName());
					}
				}

				final UIJob addDragAndDropSupport = new UIJob(
				"Add DragSupport UIJob") { //$NON-NLS-1$

					@Override
					public IStatus runInUIThread(final IProgressMonitor monitor) {
						final AbstractCSIDragSourceAdapter dragSource = new CSITileViewerDragSourceAdapter(
								CSITileViewer.this, getCSICollectionModel(),
								getLabelProvider(),
								getCSICollectionModel().getCurrentUserName());
						addDragSupport(dragSource.getOperations(), dragSource
								.getTypes(), dragSource);

						return Status.OK_STATUS;
					}

				};
				addDragAndDropSupport.setSystem(true);
				addDragAndDropSupport.schedule();

				return Status.OK_STATUS;
			}

		};
		addDnDSuppportJob.setSystem(true);
		addDnDSuppportJob.schedule();
	}

}
