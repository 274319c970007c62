package com.ibm.rcp.csiviews.viewpart;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.OutlineEntryType;
import com.ibm.rcp.contentSpots.IContextSpotContrib;
import com.ibm.rcp.contentSpots.RCPContentSpot;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.actions.DeleteOutlineAction;
import com.ibm.rcp.csiviews.providers.CSINavSelectionProvider;
import com.ibm.rcp.csiviews.providers.CSINavigatorModel;
import com.ibm.rcp.csiviews.providers.LinkControl;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.csiviews.util.NavigatorNode;
import com.ibm.rcp.csiviews.viewers.CSINavigatorViewer;
import com.ibm.rcp.jface.viewers.TableViewer;
import com.ibm.rcp.swt.swidgets.table.STableItem;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.progress.UIJob;

public class CSINavViewPart extends AbstractViewPartWithPreview implements IApplicationType, IPropertyChangeListener, IPropertyChangeProvider, IPartListener, IRegistryChangeListener,
		IDocumentStoreListener, IHandler, ITransactionStatusListener, IActionProvider {

	private static final Logger _logger = Logger.getLogger(CSINavViewPart.class.getName(), "com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$

	private String lookaheadstring = ""; //$NON-NLS-1$
	boolean lookahead_job_started = false;
	boolean lookahead_started = false;
	private CSINavigatorModel _navModel;

	private ISelectionProvider _selectionProvider;
	private boolean _isDisposed = false;

	public boolean _firstUISelectionFired;
	private RCPContentSpot _spot;

	/**
	 * Keyboard accesiblity
	 *
	 */
	KeyListener kl = null;
	private boolean _F6PressedTwice;

	private CSINavigatorViewer _csiNavViewer = null;

	public boolean setUpKeyMode() {

		// The navigator viewer is stored under the database URL plus "_1". The "_2" entry is used
		// only when "_1" is missing or is not a Viewer. The same lookup is repeated wherever the
		// viewer is needed.
		Object viewer = (getViewerManager().get(getDBUrl() + "_1")); //$NON-NLS-1$
		if (viewer == null || ((viewer != null) && !(viewer instanceof Viewer))) {
			viewer = (getViewerManager().get(getDBUrl() + "_2")); //$NON-NLS-1$
		}
		final Object viewerObj = viewer;
		if (viewerObj != null && viewerObj instanceof Viewer) {
			if (kl == null && ((Viewer) viewerObj).getControl() != null) {
				kl = new KeyListener() {
					public void keyPressed(final KeyEvent aEvent) {

						if(CSIViewsPlugin.isEnableAdditionalKeyStrokes()){
							if(handleAdditionalKeyStrokes(aEvent.stateMask,aEvent.keyCode))
								return;
						}

						if (aEvent.keyCode == 32 && !lookahead_started) {
							if (CSINavViewPart.this.isdebug()) {
								CSINavViewPart.this.debugln("SPACE PRESSED while in Navigator !! "); //$NON-NLS-1$
							}

							Object tableViewerObj = CSINavViewPart.this.getViewerManager().get(CSINavViewPart.this.getDBUrl() + "_1"); //$NON-NLS-1$
							if (tableViewerObj == null || ((tableViewerObj != null) && !(tableViewerObj instanceof Viewer))) {
								tableViewerObj = CSINavViewPart.this.getViewerManager().get(CSINavViewPart.this.getDBUrl() + "_2"); //$NON-NLS-1$
							}

							if (tableViewerObj != null && tableViewerObj instanceof TableViewer) {

								STableItem focused_table_item = ((TableViewer) tableViewerObj).getTable().getFocusItem();

								Object preview_control_cell = focused_table_item.getCell(0).getData();

								if (preview_control_cell instanceof LinkControl) {
									Event clickEvent = new Event();
									clickEvent.keyCode = 32;
									((LinkControl) preview_control_cell).notifyListeners(SWT.KeyDown, clickEvent);
									// done. we showed the preview_help if there was one.
								}

								// then we perform a regular SPACE key expand/collapse

								if (!((TableViewer) tableViewerObj).getTable().isExpanded(focused_table_item)) {
									NavigatorNode pushed_me = (NavigatorNode) ((TableViewer) tableViewerObj).getTable().getFocusItem().getData();
									((TableViewer) tableViewerObj).expandItem(pushed_me, true);

								} else {
									// collapse it
									NavigatorNode pushed_me = (NavigatorNode) ((TableViewer) tableViewerObj).getTable().getFocusItem().getData();
									((TableViewer) tableViewerObj).expandItem(pushed_me, false);

								}
							}
						}

						// Plain Enter leaves keying mode even during a lookahead. Keypad Enter
						// does so only when no lookahead is running.
						if (aEvent.keyCode == SWT.CR || ((aEvent.keyCode == SWT.KEYPAD_CR) && !lookahead_started)) {
							forceListViewRefresh();
						}

						if (!CSIViewsPlugin.isDeleteKeyDisabledForNavigator() && (aEvent.keyCode == SWT.DEL) && !lookahead_started) {
							Object viewer = null;
							Object tableViewerObj = CSINavViewPart.this.getViewerManager().get(CSINavViewPart.this.getDBUrl() + "_1"); //$NON-NLS-1$
							if (tableViewerObj == null || ((tableViewerObj != null) && !(tableViewerObj instanceof Viewer))) {
								tableViewerObj = CSINavViewPart.this.getViewerManager().get(CSINavViewPart.this.getDBUrl() + "_2"); //$NON-NLS-1$
							}

							if (tableViewerObj != null && tableViewerObj instanceof TableViewer) {

								NavigatorNode pushed_me = (NavigatorNode) ((TableViewer) tableViewerObj).getTable().getFocusItem().getData();
								// Entries for which isME is true are never deleted from the
								// keyboard.
								if (!CSINavViewPart.this.isME((OutlineEntry) pushed_me.getItem())) {
									final DeleteOutlineAction a = new DeleteOutlineAction(CSINavViewPart.this, pushed_me);
									a.run();
								}
							}

						}

						// Codes 33 to 125 start a lookahead. Once it has started, every key's
						// character is appended, including space, so the space, keypad Enter and
						// delete branches above are skipped until the job resets the flag.
						if ((aEvent.keyCode > 32 && aEvent.keyCode < 126) || CSINavViewPart.this.lookahead_started) {
							final char the_char = aEvent.character;

							CSINavViewPart.this.lookahead_started = true;

							if (CSINavViewPart.this.lookaheadstring.equals("")) { //$NON-NLS-1$
								CSINavViewPart.this.lookaheadstring = the_char + ""; //$NON-NLS-1$
							} else {
								CSINavViewPart.this.lookaheadstring = CSINavViewPart.this.lookaheadstring + the_char;
							}

							CSINavViewPart.this.getViewSite().getActionBars().getStatusLineManager().setMessage("Starts with '" + CSINavViewPart.this.lookaheadstring + "'"); //$NON-NLS-1$ //$NON-NLS-2$

							final UIJob job = new UIJob("lookahead") { //$NON-NLS-1$
								public IStatus runInUIThread(final IProgressMonitor aMonitor) {
									int start_erly = 0;
									STableItem now_focused_item;

									final STableItem[] items = CSINavViewPart.this._csiNavViewer.getTableViewer().getTable().getItems();

									Object viewer = CSINavViewPart.this.getViewerManager().get(CSINavViewPart.this.getDBUrl() + "_1"); //$NON-NLS-1$
									if (viewer == null || ((viewer != null) && !(viewer instanceof Viewer))) {
										viewer = CSINavViewPart.this.getViewerManager().get(CSINavViewPart.this.getDBUrl() + "_2"); //$NON-NLS-1$
									}

									now_focused_item = ((TableViewer) viewer).getTable().getFocusItem();

									// If the focused row is not among the items, start_erly stays
									// 0 and the search begins at row 1.
									for (int c = 0; c < items.length; c++) {
										if (now_focused_item.equals(items[c])) {
											start_erly = c;
											break;
										}
									}

									// The search starts just after the focused row and wraps
									// around, so the focused row is tested last. With 5 rows and
									// focus on row 3 the order is 4, 0, 1, 2, 3.
									int c1 = start_erly;
									for (int c = 0; c < items.length; c++) {
										c1 = (c1 + 1) % items.length;
										String test_text = items[c1].getText(0).toString().toLowerCase();
										// Both sides are lowercased, so the prefix match ignores
										// case.
										CSINavViewPart.this.lookaheadstring = CSINavViewPart.this.lookaheadstring.toLowerCase();
										if (test_text.startsWith(CSINavViewPart.this.lookaheadstring)) {
											// A match on the row that already has focus can only
											// be reached on the final pass, after every other row
											// failed. Then focus is only cleared and the loop ends
											// without a move.
											if (((TableViewer) viewer).getTable().getFocusItem() != items[c1]) {
												((TableViewer) viewer).getTable().setFocusItem(items[c1]);
												NavigatorNode item_data = ((NavigatorNode) items[c1].getData());
												// The parent is expanded so the matched row is not
												// left inside a collapsed branch.
												NavigatorNode item_node_parent = (NavigatorNode) item_data.getParent(item_data);
												((TableViewer) viewer).expandItem(item_node_parent, true);
												((TableViewer) viewer).getTable().showItem(items[c1]);
												CSINavViewPart.this._csiNavViewer.getTableViewer().getTable().redraw();
												break;
											} else {
												// reset focus
												((TableViewer) viewer).getTable().getFocusItem().setFocused(false);
											}
										} else {
											// The failure message is set only when the last row
											// tested does not match, so it appears once per
											// search.
											if (c == items.length - 1) {
												CSINavViewPart.this.getViewSite().getActionBars().getStatusLineManager().setMessage("Could not locate '" + CSINavViewPart.this.lookaheadstring + "'"); //$NON-NLS-1$ //$NON-NLS-2$
											}
										}
									}

									// All lookahead state is cleared after each run, so the next
									// printable key begins a new prefix instead of extending the
									// old one.
									CSINavViewPart.this.lookaheadstring = ""; //$NON-NLS-1$
									CSINavViewPart.this.lookahead_job_started = false;
									CSINavViewPart.this.lookahead_started = false;
									return Status.OK_STATUS;
								}
							};

							// A new job object is built for every keystroke, but only the first
							// one is scheduled. Keys typed within the next second only extend
							// lookaheadstring, which the job reads when it runs.
							if (!CSINavViewPart.this.lookahead_job_started) {
								job.schedule(1000);
								CSINavViewPart.this.lookahead_job_started = true;
							}
						}
					}

					public void keyReleased(final KeyEvent aEvent) {
						final NavigatorNode node;
						Object viewer = (getViewerManager().get(getDBUrl() + "_1")); //$NON-NLS-1$
						if (viewer == null || ((viewer != null) && !(viewer instanceof Viewer))) {
							viewer = (getViewerManager().get(getDBUrl() + "_2")); //$NON-NLS-1$
						}
						if (viewer != null && viewer instanceof TableViewer) {
							node = (NavigatorNode) ((TableViewer) viewer).getTable().getFocusItem().getData();
						} else {
							node = null;
						}
						// A '+' from the keypad, or the right arrow, expands only the focused
						// node. Any other '+' expands the whole tree from the model root.
						if ((aEvent.character == '+' || (aEvent.keyCode == SWT.ARROW_RIGHT)) && node != null) {
							if (aEvent.keyCode == SWT.KEYPAD_ADD || aEvent.keyCode == SWT.ARROW_RIGHT) {
								((TableViewer) viewer).expandItem(node, true);
							} else {
								expandall(viewer, (NavigatorNode) _navModel.getRoot());
							}
						} else if ((aEvent.character == '-' || (aEvent.keyCode == SWT.ARROW_LEFT)) && node != null) {
							((TableViewer) viewer).expandItem(node, false);
						} else if (aEvent.character == '_' && node != null) {
							// '_' collapses the whole tree, while '*' toggles the subtree under
							// the focused node depending on its current state.
							collapseall(viewer, (NavigatorNode) _navModel.getRoot());
						} else if (aEvent.character == '*' && node != null) {
							if (((TableViewer) viewer).getTable().isExpanded(((TableViewer) viewer).getTable().getFocusItem())) {
								collapseall(viewer, node);
							} else {
								expandall(viewer, node);
							}
						}
					}

					// Recursion descends only into children that have children of their own, so
					// leaf rows are never expanded. The root is walked even when hasChildren
					// reports false.
					private void expandall(final Object viewerObj, final NavigatorNode aNode) {
						((TableViewer) viewerObj).expandItem(aNode, true);

						if (aNode.hasChildren() || aNode.isRoot()) {
							final Object[] children = aNode.getChildren(aNode);
							for (Object element : children) {
								if (element instanceof NavigatorNode) {
									if (((NavigatorNode) element).hasChildren()) {
										expandall(viewerObj, (NavigatorNode) element);
									}
								}
							}
						}
					}

					private void collapseall(final Object viewerObj, final NavigatorNode aNode) {
						((TableViewer) viewerObj).expandItem(aNode, false);

						if (aNode.hasChildren() || aNode.isRoot()) {
							final Object[] children = aNode.getChildren(aNode);
							for (Object element : children) {
								if (element instanceof NavigatorNode) {
									if (((NavigatorNode) element).hasChildren()) {
										collapseall(viewerObj, (NavigatorNode) element);
									}
								}
							}
						}
					}
				};
				((Viewer) viewerObj).getControl().addKeyListener(kl);
				return true;
			} else {
				// Removing before adding keeps the listener registered exactly once, since SWT
				// would otherwise call a second copy for each key. The method returns false only
				// when neither viewer key yields a Viewer with a control.
				if (kl != null && ((Viewer) viewerObj).getControl() != null) {
					((Viewer) viewerObj).getControl().removeKeyListener(kl);
					((Viewer) viewerObj).getControl().addKeyListener(kl);
					return true;
				}
			}
		}

		return false;
	}

	public void enterKeyAccessMode() {
		final IWorkbenchPartSite siteMgr = getViewSite();
		IWorkbenchPage pg = siteMgr.getPage();
		if (pg.isPartVisible(siteMgr.getPart())) {
			// Selection broadcasting stays off for the whole keying mode so moving focus does not
			// fire selections. It is switched back on if the listener could not be attached.
			_F6PressedTwice = true;
			((CSINavSelectionProvider) _selectionProvider).setEnabled(false); // turn off brodcast messages while in keying mode
			if (!setUpKeyMode()) {
				_F6PressedTwice = false;
				((CSINavSelectionProvider) _selectionProvider).setEnabled(true);
				if (isdebug()) {
					debugln("Failed to setup keyboard mode for navigator. try again."); //$NON-NLS-1$
				}
			}

			Object viewer = (getViewerManager().get(getDBUrl() + "_1")); //$NON-NLS-1$
			if (viewer == null || ((viewer != null) && !(viewer instanceof Viewer))) {
				viewer = (getViewerManager().get(getDBUrl() + "_2")); //$NON-NLS-1$
			}

			if (viewer != null && viewer instanceof Viewer) {
				((Viewer) viewer).getControl().setFocus();
				((Viewer) viewer).setSelection(((Viewer) viewer).getSelection());
			}
		}
	}

	/**
	 * Leaving keying mode re-enables broadcasting first, then turns the focused row into a real
	 * selection. Entries of type NONE, ARCHIVE, FORMULA and ACTION are not selected, but the
	 * focused row's expansion is still toggled.
	 */
	UIJob exitKeyMode = new UIJob("Exit Navigator Keying Mode") { //$NON-NLS-1$
		public IStatus runInUIThread(final IProgressMonitor aMonitor) {
			_F6PressedTwice = false;
			// turn selection broadcasting back on
			((CSINavSelectionProvider) _selectionProvider).setEnabled(true);

			Object viewer = (getViewerManager().get(getDBUrl() + "_1")); //$NON-NLS-1$
			if (viewer == null || ((viewer != null) && !(viewer instanceof Viewer))) {
				viewer = (getViewerManager().get(getDBUrl() + "_2")); //$NON-NLS-1$
			}
			Object viewerObj = viewer;

			if ((viewerObj instanceof Viewer)) {

				if (viewerObj instanceof TableViewer) {

					if (!((TableViewer) viewerObj).getTable().getFocusItem().isDisposed() && ((TableViewer) viewerObj).getTable().getFocusItem().getData() != null) {

						STableItem focused_table_item = ((TableViewer) viewerObj).getTable().getFocusItem();

						Object preview_control_cell = focused_table_item.getCell(0).getData();

						NavigatorNode node = ((NavigatorNode) focused_table_item.getData());
						if (node.getItem() != null && (node.getItem() instanceof OutlineEntry)) {
							OutlineEntry oe = (OutlineEntry) node.getItem();

							if (preview_control_cell instanceof LinkControl) {
								Event preview_help_clickEvent = new Event();
								// Enter (13) is forwarded to the link cell here, whereas the space
								// handler forwards 32.
								preview_help_clickEvent.keyCode = 13;
								((LinkControl) preview_control_cell).notifyListeners(SWT.KeyDown, preview_help_clickEvent);
								// done. we showed the preview_help if there was one.
							}

							if (oe != null) {
								if (!oe.getType().equals(OutlineEntryType.NONE) && !oe.getType().equals(OutlineEntryType.ARCHIVE) && !oe.getType().equals(OutlineEntryType.FORMULA) && !oe.getType().equals(OutlineEntryType.ACTION)) {
									StructuredSelection a_real_selection = new StructuredSelection(node);
									((Viewer) viewerObj).setSelection(a_real_selection); //  go ahead and select that item on exiting keying mode.
								}

								STableItem focused_item = ((TableViewer) viewerObj).getTable().getFocusItem();

								// then toggle expansion of the focused item

								if (!((TableViewer) viewerObj).getTable().isExpanded(focused_item)) {
									NavigatorNode pushed_me = (NavigatorNode) ((TableViewer) viewerObj).getTable().getFocusItem().getData();
									((TableViewer) viewerObj).expandItem(pushed_me, true);

								} else {
									// collapse it
									NavigatorNode pushed_me = (NavigatorNode) ((TableViewer) viewerObj).getTable().getFocusItem().getData();
									((TableViewer) viewerObj).expandItem(pushed_me, false);
								}
							}
						}
					}
				} else {

					ISelection sel = ((Viewer) viewerObj).getSelection();
					if (sel instanceof StructuredSelection && sel != null) {
						NavigatorNode item = (NavigatorNode) ((StructuredSelection) sel).getFirstElement();
						OutlineEntry oe = (OutlineEntry) item.getItem();
						if (oe != null && !oe.getType().equals(OutlineEntryType.NONE) && !oe.getType().equals(OutlineEntryType.ARCHIVE) && !oe.getType().equals(OutlineEntryType.FORMULA)
								&& !oe.getType().equals(OutlineEntryType.ACTION)) {
							((Viewer) viewerObj).setSelection(sel);
						}

						// an entry of type NONE is only expanded
						if (viewerObj instanceof TableViewer && oe != null) {

							if (oe.getType().equals(OutlineEntryType.NONE)) {
								((TableViewer) viewerObj).expandItem(item, true);
							}
						}

					}
				}
				// The part is activated last so it keeps focus after the selection has been
				// applied.
				getViewSite().getPage().activate(getViewSite().getPart());
			}
			return Status.OK_STATUS;
		}
	};

	public void exitKeyAccessMode() {
		((CSINavSelectionProvider) _selectionProvider).setEnabled(true);
	}

	/**
	 * Schedules the job that leaves keying mode and applies the focused navigator entry.
	 */

	public void forceListViewRefresh() {
		// As a system job it is kept out of the progress views. The one shared instance is
		// rescheduled on every Enter.
		exitKeyMode.setSystem(true);
		exitKeyMode.schedule();
	}

	private void refreshNav() {
		Object ds = CSIDelegateUtil.getDocumentStoreKey(getDBUrl());
		// Nothing is refreshed while no document store key exists for the URL.
		if (ds != null) {
			UIJob refreshjob = new UIJob(CSIViewsPlugin.getResourceString("Nav refreshjob")) { //$NON-NLS-1$

				public IStatus runInUIThread(final IProgressMonitor aMonitor) {
					// The job may run after the part has been disposed, so it stops here before
					// touching widgets.
					if (_isDisposed) {
						return Status.CANCEL_STATUS;
					}

					setDisplayNameTitle();
					retrieveLocationName(null);
					// reset the flag until a selection is made in the table.
					_firstUISelectionFired = false;
					// The model is pointed at the current store and its outline is cleared before
					// setInput, so the viewer is filled from the refreshed outline.
					_navModel.setIDocStoreKey((IRuntimeDocumentStore) CSIDelegateUtil.getDocumentStoreKey(getDBUrl()));
					_navModel.setCsiRuntimeOutline(null);
					_navModel.refreshOutline(null);
					/*
					 * Reset the flag to indicate that this is the first time that the usage is occuring.
					 */
					_csiNavViewer.setFirstUse(true);
					_csiNavViewer.getViewer().setSelection(null);
					addInstanceToOwner();

					_csiNavViewer.setInput(getDefCSIModel());
					hookContextMenu(_csiNavViewer);
					fillActionBars(getViewSite().getActionBars());
					registerMenu();
					updateSpot();
					return Status.OK_STATUS;
				}
			};
			getSiteService().schedule(refreshjob, 0, true);
		}

	}

	/*
	 * Build and attach a content spot that is between the static actionbars area and the navigator view.
	 */
	private void createNavContentSpot(Composite parent) {
		_spot = new RCPContentSpot("com.ibm.rcp.csiviews.viewpart.csinavviewpart.navtitlebar"); //$NON-NLS-1$

		// We want to make visible only when something has been drawn on it. So we add this privacy class to accomplish it.
		class SpotComposite extends Composite {
			public SpotComposite(final Composite aParent, final int aStyle) {
				super(aParent, aStyle);
			}

			@Override
			public Point computeSize(final int wHint, final int hHint, final boolean changed) {
				Control[] children = getChildren();
				boolean toShow = false;
				for (int i = 0; i < children.length; i++) {
					Object layoutdata = this.getLayoutData();
					if (layoutdata instanceof GridData) {
						if (((GridData) layoutdata).heightHint != 0) {
							toShow = true;
							break;
						}
					}

				}

				// The spot shows only if it has at least one child and its own GridData heightHint
				// is non-zero. Otherwise it is hidden and measured with a height hint of 0.
				setVisible(toShow);
				return super.computeSize(wHint, toShow ? hHint : 0, changed);
			}

		} // SpotComposite
		Composite spot = new SpotComposite(parent, SWT.NULL);

		spot.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout layout = new GridLayout(1, false);
		// All margins and spacing are zero so the spot adds no space around its contributions.
		layout.verticalSpacing = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.marginBottom = 0;
		layout.marginTop = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.verticalSpacing = 0;
		spot.setLayout(layout);
		// Each contribution builds its controls inside the spot. With none, the spot has no
		// children and stays hidden.
		List contribs = _spot.getContributions();
		if (contribs.size() > 0) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "contribs.size=" + contribs.size()); //$NON-NLS-1$
			}

			Iterator i = contribs.iterator();
			while (i.hasNext()) {
				IContextSpotContrib contrib = (IContextSpotContrib) i.next();
				contrib.createControl(spot);
			}

		}

	}

}
