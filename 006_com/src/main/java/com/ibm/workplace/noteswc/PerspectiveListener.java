/*
 * Reacts to workbench perspective events for the Notes plugin and keeps shared static tables in
 * NoteswcPlugin up to date. Opening a perspective closes it if its id is obsolete. Otherwise it
 * records the id, and if the id has a lazy-load URL it launches that URL. Composite application,
 * fixed bookmark and non-notes URLs go through Program.launch; other notes: URLs are opened
 * natively in a background job, which closes the placeholder if that fails. Activation hides
 * text-editing action sets and, on Mac, sends one scratchpad request. Closing frees the cached
 * image and removes per-perspective entries.
 */
package com.ibm.workplace.noteswc;

import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIAdapterListener;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIEvent;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIService;
import com.ibm.rcp.ui.launcher.IPlaceholderProvider;
import com.ibm.rcp.ui.launcher.SwitcherService;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.locations.IPostWindowOpenListner;
import com.ibm.workplace.noteswc.locations.PostWindowOpenUtility;
import com.ibm.workplace.noteswc.util.CaiUrl;
import com.ibm.workplace.noteswc.util.GroupingInfoUtil;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.program.Program;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PerspectiveAdapter;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

class PerspectiveListener extends PerspectiveAdapter {
	public void perspectiveActivated(final IWorkbenchPage page,
			IPerspectiveDescriptor perspective) {
		// Activation drops the id from _restoredPerspectives, as perspectiveClosed also does.
		removePerspective(perspective);

		String perspectiveId = perspective.getId();

		// Only the Domino designer perspective keeps these text-editing action sets; every other
		// perspective hides them.
		if (!"com.ibm.designer.domino.perspective".equals(perspectiveId)) {
			page.hideActionSet("org.eclipse.ui.edit.text.actionSet.annotationNavigation");
			page.hideActionSet("org.eclipse.ui.edit.text.actionSet.navigation");
			page.hideActionSet("org.eclipse.ui.edit.text.actionSet.convertLineDelimitersTo");
			page.hideActionSet("org.eclipse.ui.externaltools.ExternalToolsSet");
			page.hideActionSet("org.eclipse.search.searchActionSet");
			page.hideActionSet("org.eclipse.wst.jsdt.ui.JavaActionSet2");
			page.hideActionSet("org.eclipse.ui.actionSet.openFiles");
		}

		// On Mac, post a scratchpad request the first time a perspective is activated
		if (NoteswcPlugin._isMacPlatform && !NoteswcPlugin.isHomePageOpened) {
			// The flag is set before the message is posted, so only the first activation on Mac
			// posts a scratchpad request.
			NoteswcPlugin.isHomePageOpened = true;
			//post a scratchpad message
			String message = "<request><scratchpad hwnd='"+perspectiveId+"'/></request>";
			NotesDispatcherService.getInstance().postMessage(message);
			
			//invoke listeners
			PostWindowOpenUtility pu = PostWindowOpenUtility.getInstance();
			// Iterates over a copy, so listeners added or removed during the callbacks do not
			// disturb the loop. SafeRunner makes sure one failing listener does not stop the rest.
			List<IPostWindowOpenListner>listners = new ArrayList<IPostWindowOpenListner>(pu.getPostWindowOpenListners());
			
			for(int i=0; i<listners.size(); i++) {
				final IPostWindowOpenListner listner = listners.get(i);
				SafeRunner.run(new SafeRunnable() {
					public void run() {
						listner.postScratchPadRequest();
					}
				});
			}
        }	
	}

	public void perspectiveChanged(IWorkbenchPage page,
			IPerspectiveDescriptor perspective, String changeId) {
		//Do nothing
	}

	public void perspectiveOpened(final IWorkbenchPage page,
			final IPerspectiveDescriptor perspective) {

		//return early if obsolete perspective
		if (NoteswcPlugin._obsoletePerspIds != null
				&& NoteswcPlugin._obsoletePerspIds.contains(perspective
						.getId())) {
			if (NoteswcPlugin.s_logger.isLoggable(Level.FINE)) {
				NoteswcPlugin.s_logger.log(Level.FINE, "Closing the obsolete perspectiveId: "
						+ perspective.getId() + " and title: "
						+ perspective.getLabel());
			}
			// Closes the perspective and its page, saving parts, then returns before the id is
			// recorded as restored.
			page.closePerspective(perspective, true, true);
			return;
		}

		// Every perspective that is not obsolete is recorded, whether or not it has a lazy-load
		// URL.
		NoteswcPlugin._restoredPerspectives.add(perspective.getId());
		final String url = (String) NoteswcPlugin._lazyLoadUrlTable
				.get(perspective.getId());

		if (url != null) {
			// Replication and workspace bookmarks, and any URL without the "notes:" scheme, are
			// launched through the operating system. All other notes: URLs fall through to the
			// native job below.
			if (url.equalsIgnoreCase(NotesViewContext.REPLICATION_URL)
					|| url.equalsIgnoreCase(NotesViewContext.WORKSPACE_URL)
					|| !url.startsWith("notes:")) {
				CompositeApplicationUIService caService = null;
				CompositeApplicationUIAdapterListener caListener = null;
				// For cai: URLs the listener is registered before Program.launch, so events raised
				// while the launch runs can reach it.
				if (url.startsWith("cai:")) {
					final CompositeApplicationUIService casService = NoteswcPlugin
							.getDefault().getCaUiService();
					if (casService != null) {
						caListener = new CompositeApplicationUIAdapterListener() {
							public void event(CompositeApplicationUIEvent caevent) {
								// When the page id appears in the URL, the placeholder perspective
								// is recycled with the upper-cased page id. The lazy entry is then
								// dropped, the listener unregisters itself and the mapping is
								// saved. The page id is removed from _caPerspIds for every
								// PageOpenRequested event, matched or not.
								if ("PageOpenRequested".equals(caevent.getType())) {
									if (url.indexOf(caevent.getPageId()) != -1) {
										SwitcherService sService = NoteswcPlugin.getDefault().getSwitcherService();
										if(sService instanceof IPlaceholderProvider) {
											IPlaceholderProvider provider = (IPlaceholderProvider)sService;
											boolean success = provider.recyclePlaceHolder(perspective.getId(), caevent.getPageId().toUpperCase());
											NoteswcPlugin.removeLazyPerspectiveEntry(url);
											casService.removeListener(this);
											
											NoteswcPluginUtil.savePerspectiveData(caevent.getPageId(), url);
											if (NotesWcLogger.get().isLoggable(Level.FINE)) {
												NotesWcLogger.get().log(Level.FINE, "Recycled placeholder perspective: " + perspective.getId() + " with opened perspective: " + caevent.getPageId() + " with a boolean return value: " + success);
											}
										}
									}
									NoteswcPlugin._caPerspIds.remove(caevent.getPageId());
								}
								else if ("ApplicationFailedToOpen".equals(caevent.getType()) || "ApplicationLoadFailed".equals(caevent.getType())) {
                                    // When a load fails for this URL, only the pending id is
                                    // dropped and the listener removed; the lazy-load entry is
                                    // kept.
                                    if (url.indexOf(caevent.getPageId()) != -1) {                                    	
                                        NoteswcPlugin._caPerspIds.remove(caevent.getPageId());
                                        casService.removeListener(this);
                                    }								
								}								
							}
						};
						casService.addListener(caListener);
						caService = casService;
						// The page id is tracked as pending until an event or a failed launch
						// removes it. If CaiUrl finds no id, nothing is tracked.
						String id = CaiUrl.getPageId(url);
						if (id != null) {
							NoteswcPlugin._caPerspIds.add(id);
						}
					}
				}
				boolean resVal = Program.launch(url);
				// caListener is non-null only for a cai: URL with a UI service, so a failed launch
				// undoes the registration and the pending id only in that case.
				if (!resVal && caListener != null) {
					caService.removeListener(caListener);
					String pendingId = CaiUrl.getPageId(url);
					if (pendingId != null) {
						NoteswcPlugin._caPerspIds.remove(pendingId);
					}
				}
				if (NoteswcPlugin.s_logger.isLoggable(Level.FINE)) {
					NoteswcPlugin.s_logger.log(
							Level.FINE,
							"launching of url: "
									+ url
									+ " using SWT's Program.launch() returned: "
									+ resVal);
				}
				// Returning here keeps this URL away from the native job path.
				return;
			}

			org.eclipse.core.runtime.jobs.Job job = new org.eclipse.core.runtime.jobs.Job(
					NotesWcLogger
							.getResourceString("str.notes.plugin.lazyload.openperspective")) {
				protected IStatus run(IProgressMonitor monitor) {
					long[] statusHandle = new long[1];

					// Runs outside the UI thread; any nonzero return code counts as a failure to
					// open the bookmark.
					int rc = NotesNativeCalls.createControl(
							0L, url, 0, statusHandle,
							NoteswcPlugin.class);

					if (rc != 0) {
						if (NoteswcPlugin.s_logger.isLoggable(Level.FINE)) {
							NoteswcPlugin.s_logger.log(Level.FINE,
									"We got an error in opening startup bookmark: "
											+ perspective.getLabel()
											+ " having url: " + url
											+ ". Error code: " + rc);
						}
						// We got an error in opening the bookmark. Close the lazy perspective
						UIJob closePerspectiveJob = new UIJob(
								NotesWcLogger
										.getResourceString("str.notes.plugin.lazyload.closeperspective")) {
							public IStatus runInUIThread(
									IProgressMonitor uiJobmonitor) {
								if (page != null) {
									page.closePerspective(perspective, true,
											true);

									if (NoteswcPlugin.s_logger
											.isLoggable(Level.FINE)) {
										NoteswcPlugin.s_logger.log(
												Level.FINE,
												"Closing lazyLoadPerspective for bookmark: "
														+ perspective
																.getLabel()
														+ " having url: " // $NON-NLS-1$
														+ url);
									}
									if (uiJobmonitor != null) {
										uiJobmonitor.done();
									}
								}
								return Status.OK_STATUS;
							}
						};
						closePerspectiveJob.setSystem(true);
						closePerspectiveJob.schedule();
					}
					// The job reports OK even on failure; the failure is handled only by logging
					// and closing the placeholder.
					return Status.OK_STATUS;
				}
			};
			job.setSystem(true);
			job.schedule();
		}
	}

	public void perspectiveClosed(final IWorkbenchPage page,
			final IPerspectiveDescriptor perspective) {
		final String perspectiveId = perspective.getId();
		// The cached image is removed from the table and disposed, since SWT images hold native
		// resources until disposed.
		Image perspectiveImage = (Image) NoteswcPlugin._lazyLoadImageTable
				.remove(perspectiveId);
		if (perspectiveImage != null) {
			perspectiveImage.dispose();
		}

		String firstOpenedPerspectiveId = NoteswcPluginUtil
				.getFirstNotesPerspectiveOpened();
		// Clears the first-opened marker only when it names this perspective.
		if (firstOpenedPerspectiveId != null
				&& firstOpenedPerspectiveId.equals(perspective.getId())) {
			NoteswcPluginUtil.setFirstNotesPerspectiveOpened(null);
		}
		// remove related CA info when open perspective's associated page is closed
		GroupingInfoUtil.getInstance().removeCAInfo(perspectiveId);

		// While the workbench is closing, _prevSessionTabs and _restoredPerspectives keep their
		// entries.
		if (!PlatformUI.getWorkbench().isClosing()) {
			// Cleanup of previous session tabs
			NoteswcPlugin._prevSessionTabs.remove(perspective.getId());
			// When the last perspective closes, all previous-session tabs are cleared and the
			// text-editing action sets are hidden.
			if (page.getOpenPerspectives().length == 0) {
				NoteswcPlugin._prevSessionTabs.clear();
				//Hide ActionSets on last perspective closed
				page.hideActionSet("org.eclipse.ui.edit.text.actionSet.annotationNavigation");
				page.hideActionSet("org.eclipse.ui.edit.text.actionSet.navigation");
				page.hideActionSet("org.eclipse.ui.edit.text.actionSet.convertLineDelimitersTo");
				page.hideActionSet("org.eclipse.ui.externaltools.ExternalToolsSet");
				page.hideActionSet("org.eclipse.search.searchActionSet");
				page.hideActionSet("org.eclipse.wst.jsdt.ui.JavaActionSet2");
			}
			removePerspective(perspective);
		}
	}

	private void removePerspective(IPerspectiveDescriptor perspective) {
		NoteswcPlugin._restoredPerspectives.remove(perspective.getId());
	}
}
