package com.ibm.rcp.csiviews.viewpart;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.CollectionPosition;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.providers.CSIPagedContentProvider;
import com.ibm.rcp.csiviews.providers.ExternalDocumentSummary;
import com.ibm.rcp.csiviews.util.CIUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.jface.viewers.CollectionContentProvider;
import com.ibm.rcp.jface.viewers.IPagedContentProvider;
import com.ibm.rcp.livename.service.ICommunityListener;
import com.ibm.rcp.swt.events.FocusChangedEvent;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Widget;

public class CSIViewPart extends AbstractViewPartWithPreview implements
		IApplicationType, IPropertyChangeProvider, IPropertyChangeListener,
		IRegistryChangeListener, IDocumentStoreListener, IHandler,
		ITransactionStatusListener, ICommunityListener, IActionProvider {

	/**
	 * Messages such as "err.csiviewpart..." are keys into this resource bundle.
	 */
	private static final Logger _logger = Logger.getLogger(
			CLASS_NAME, "com.ibm.rcp.csiviews.csiviews");

	private AsyncStructuredViewer _activeViewer;

	private CSIViewPartController _controller;

	public static final ISchedulingRule SELECTION_JOB_RULE = CSIViewPartController
			.getSeletionJobRule();

	private boolean _shouldSetFocus = true;

	/**
	 * A one-element array so the anonymous Job can read the shared counter that focusChanged
	 * increments.
	 */
	final int[] focusCount = new int[1];

	public void focusChanged(FocusChangedEvent event) {
		AsyncStructuredViewer activeViewer = this.getActiveViewer();

		// The last focus event is kept only while the part is active, and is cleared otherwise.
		if (!_controller.isPartActive()) {
			setLastFocusChangedEvent(null);
		} else {
			setLastFocusChangedEvent(event);
		}

		if (activeViewer != null && _controller.isGutterEnabled()) {
			Object lastDocSummary = null;

			// count the focus change
			focusCount[0]++;

			final Widget focusWidget = event.getFocusWidget();
			if (focusWidget != null && !focusWidget.isDisposed()
					&& focusWidget.getData() != null) {
				if (activeViewer != null) {
					activeViewer.focusChanged(event);
				}

				// Snapshot of the counter for this change; the job compares it with the live
				// value, so only the job from the most recent focus change acts and older queued
				// jobs do nothing.
				final int i = focusCount[0];
				if (focusWidget != null && !focusWidget.isDisposed()
						&& focusWidget.getData() != null) {
					// This return comes after the viewer was told about the focus change but
					// before any runtime focus or selection work.
					if (focusWidget.getData() instanceof ExternalDocumentSummary) {
						// do nothing for external document summary here
						return;
					}
					final DocumentSummary documentSummary = (DocumentSummary) focusWidget
							.getData();

					/*
					 * Handle ci document selection
					 */
					if (isCICategory(documentSummary)) {

						if (_logger.isLoggable(Level.FINE)) {
							_logger
									.log(
											Level.FINE,
											"Focus CI category, unfocus all the "
													+ "previously focused documents");
						}

						String categorySeq = getCIUtil().convertKeyToSeq(
								CIUtil.getCIId(documentSummary));
						if (categorySeq != null) {
							// categorySeq must be a decimal integer string, or Integer.valueOf
							// throws NumberFormatException.
							setSelectionOnCategoryJob(Integer
									.valueOf(categorySeq));
						}
					}
					// Read now so the job uses the folder that was current when focus changed.
					final IRuntimeFolder rtFolder = this.getRuntimeFolder();
					// Deferred selection listeners are notified only when no document is selected.
					if (getCSICollectionModel().getSelectedDocumentCount() == 0) {
						this.notifyDeferredSelectionListeners();
					}

					/*
					 * a visible but inactive part in the side shelf does not
					 * move the focus
					 */
					if (_controller.isPartVisible()
							&& !_controller.isPartActive() && isSideShelf()) {
						// Deferred listeners have already been notified before this early return.
						return;

					} else {

						Boolean isUserInteractionEvent = null;
						if (focusWidget
								.getData("com.ibm.rcp.csiview.focus.data") != null) {
							if (focusWidget
									.getData("com.ibm.rcp.csiview.focus.data") instanceof Boolean) {
								isUserInteractionEvent = (Boolean) focusWidget
										.getData("com.ibm.rcp.csiview.focus.data");
							}
						}

						boolean shouldChangeSelection;
						// The widget's user-interaction flag is used only when the sub view is
						// expanded; otherwise _shouldSetFocus decides.
						if (isUserInteractionEvent != null
								&& getCSICollectionModel()
										.getSubViewModel().isExpanded()) {
							shouldChangeSelection = isUserInteractionEvent
									.booleanValue();
						} else {
							shouldChangeSelection = _shouldSetFocus;
						}
						Job job = new Job("Setting focus to CSI") {
							int id;
							{
								id = i;
							}

							@Override
							protected IStatus run(IProgressMonitor monitor) {
								// only the latest focus change is applied
								if (id == focusCount[0]) {
									try {
										if (shouldChangeSelection
												&& !getCSICollectionModel()
														.isResettingMultipleSelection()) {
											getRuntimeDelegate()
													.setFocus(
															rtFolder,
															documentSummary
																	.getDocumentKey(),
															true);
											getCSICollectionModel()
													.setLastAnchorPosition(
															documentSummary
																	.getPosition());

										} else {
											getRuntimeDelegate()
													.setFocus(
															rtFolder,
															documentSummary
																	.getDocumentKey(),
															false);
											// After a focus-only move, restore the default so the
											// next focus change selects again.
											_shouldSetFocus = true;

										}

										// The resetting flag covers a single focus change and is
										// cleared by the first job that runs.
										if (getCSICollectionModel()
												.isResettingMultipleSelection()) {
											getCSICollectionModel()
													.setResettingMultipleSelection(
															false);
										}
											if (_logger
													.isLoggable(Level.FINEST)) {
												_logger
														.finest("Setting focus to document summary with unid:"
																+ documentSummary
																		.getDocumentKey()
																		.getUniqueId());
											}

									} catch (ServiceException e) {
										// Error 2881 is only logged as a warning and skips the
										// error handler; the job is cancelled in both cases.
										if (e.getErrorCode() == 2881) {
											if (_logger
													.isLoggable(Level.WARNING)) {
												_logger
														.log(
																Level.WARNING,
																"err.csiviewpartcontroller.setfocus.exception");
											}
										} else {
											CSIViewErrorhandler
													.handleException(e);
											_logger.log(Level.SEVERE,
													"err.csiviewpartcontroller.setfocus.exception", e);
										}
										return Status.CANCEL_STATUS;
									}
								}
								return Status.OK_STATUS;
							}

						};
						// A system job does not appear in the progress UI.
						job.setSystem(true);
						// The shared static rule makes selection jobs run one at a time, so focus
						// calls on the runtime never overlap.
						job.setRule(SELECTION_JOB_RULE);
						job.schedule();
					}
				}
			}

		}
	}

	/**
	 * Checks whether the display start date of the given document summary
	 * differs from the selected date of the collection model.
	 *
	 * @param documentSummary the object to check
	 * @return true if both dates are known and differ
	 */
	private boolean isDifferentFocusDate(Object documentSummary) {

		if (documentSummary != null && documentSummary instanceof DocumentSummary) {

			if (_logger.isLoggable(Level.FINEST)) {
				_logger
						.finest("CSIViewPart.isDifferentFocusDate: displayStartDate:"
								+ ((DocumentSummary) documentSummary)
										.getDisplayStartDate()
								+ " CSICollectionModel.getSelectedDate="
								+ getCSICollectionModel().getSelectedDate());
			}

			if (getCSICollectionModel().getSelectedDate() != null
					&& getCSICollectionModel().getSelectedDate() instanceof Date) {

				if (((DocumentSummary) documentSummary).getDisplayStartDate() != null) {
					Date docSummaryStartDate = ((DocumentSummary) documentSummary)
							.getDisplayStartDate();

					Date focusDate = (Date) getCSICollectionModel().getSelectedDate();
					Calendar docSummaryStartCalendar = Calendar.getInstance();
					docSummaryStartCalendar.setTime(docSummaryStartDate);
					Calendar focusDateCalendar = Calendar.getInstance();
					focusDateCalendar.setTime(focusDate);
					// Calendar.equals compares the exact millisecond instant, not the day. A start
					// one second after the selected date counts as different.
					if (!docSummaryStartCalendar.equals(focusDateCalendar)) {
						return true;
					}

				}
			}

			return false;
		}

		return false;
	}

	/**
	 * perform select the document
	 *
	 * @param event the selection event
	 */
	private void performSelection(final SelectionEvent event) {
		// The select time is stamped before the type check, so ignored events also update it.
		GregorianCalendar calendar = new GregorianCalendar();
		getCSICollectionModel().setSelectDocumentTime(calendar);

		// Null data passes this check, so data can be null below.
		if (event.data != null && !(event.data instanceof DocumentSummary)) {
			return;
		}
		final DocumentSummary data = (DocumentSummary) event.data;

		try {
			if (_controller.isPartActive()) {
				if (_controller.isExternalCategory(data) && !isCICategory(data)) {
					/*
					 * For external category, only the calendar date is set.
					 * This does not follow typical gutter behavior, such as
					 * setting focus.
					 */
					Date startDate = data.getDisplayStartDate();

					if (startDate != null) {
						getRuntimeDelegate().setCalendarDate(getRuntimeFolder(), startDate, 2);

						if (_logger.isLoggable(Level.FINE)) {
							_logger
									.log(
											Level.FINE,
											"External category document - calling select_date_header for "
											+ data.getDocumentKey()
											+ " date:"
											+ startDate
											+ ", return without further processing");
						}
					}
					return; // processing done.
				} else { // internal category or document
					selectDocument(data, event);
				}
			}
		} catch (ServiceException e) {
			/*
			 * if the document can not be located, update the linestore buffer
			 * first and retry
			 */
			if (isCouldNotLocateDocument(e) && _activeViewer != null) {
				IContentProvider contentProvider = _activeViewer.getContentProvider();

				if (contentProvider != null
						&& contentProvider instanceof CollectionContentProvider) {

					CollectionContentProvider collectionContentProvider = (CollectionContentProvider) contentProvider;
					if (collectionContentProvider != null
							&& collectionContentProvider.getPagedContentProvider() instanceof IPagedContentProvider) {

						CSIPagedContentProvider provider = (CSIPagedContentProvider) collectionContentProvider
								.getPagedContentProvider();

						try {
							_logger
									.log(Level.FINE,
											"can not locate document, will call API "
											+ "to update linestore buffer");
							// Under CI primary sort, refill from the CI-adjusted position. Either
							// branch loads 50 summaries around the document, then retries the
							// selection once.
							if (isCIPrimarySort() && this.getCIUtil() != null) {
								// With no data, the refill starts from a default
								// CollectionPosition.
								CollectionPosition currentSelectedPosition = data == null ? new CollectionPosition()
																							: getCIUtil()
																							.getCIAdjustedNthDoc(
																									data,
																									false,
																									true,
																									20);

								provider.getDocumentSummaries(currentSelectedPosition,
										50);

								selectDocument(data, event);
							} else {
								CollectionPosition currentSelectedPosition = data == null ? new CollectionPosition()
																							: data.getPosition();

								provider.getDocumentSummaries(currentSelectedPosition,
										50);

								selectDocument(data, event);

							}
							// A successful retry returns here, so the original exception is never
							// reported.
							return;

						} catch (ServiceException serviceException) {
							// handle the exception
							CSIViewErrorhandler.handleException(serviceException);

							if (_logger.isLoggable(Level.SEVERE)) {
								_logger.log(Level.SEVERE,
										"err.csiviewpart.docselect.service.exception", e);
							}
							return;
						}
					}
				}
			}
			// handle the exception
			CSIViewErrorhandler.handleException(e);

			if (_logger.isLoggable(Level.SEVERE)) {
				_logger.log(Level.SEVERE, "err.csiviewpart.docselect.service.exception",
						e);
			}
		}
	}
}
