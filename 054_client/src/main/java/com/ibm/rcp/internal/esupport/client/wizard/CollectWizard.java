package com.ibm.rcp.internal.esupport.client.wizard;

import com.ibm.esupport.client.product.SSC4TNF.utils.LoggingLevelUtils;
import com.ibm.rcp.internal.esupport.client.utils.ISARunner;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.wizard.Wizard;

/**
 * 
 * The wizard that controls the gathering data
 */
public class CollectWizard extends Wizard {

	// a logger
	private static final String PKG = CollectWizard.class.getPackage().getName();
	private static final String CLASS = CollectWizard.class.getName();
	private static Logger _logger = Logger.getLogger(PKG);

	// pages
	public OneClickPage oneClickPage;
	public CollectResultsPage collectResultsPage;
	public TracingSelectionPage tracingSelectionPage;
	public ReproduceQuestionPage reproduceQuestionPage;
	public ResumeInformationPage resumeInformationPage;
	public ResumeQuestionPage resumeQuestionPage;

	// page names
	public static final String ONE_CLICK_PAGE = "One Click Page";
	public static final String COLLECT_RESULTS_PAGE = "Collect Results Page";
	public static final String TRACING_SELECTION_PAGE = "Tracing Selection Page";
	public static final String REPRODUCE_QUESTION_PAGE = "Reproduce Question Page";
	public static final String RESUME_INFORMATION_PAGE = "Resume Information Page";
	public static final String RESUME_QUESTION_PAGE = "Resume Question Page";

	// the model object for the wizard
	protected CollectModel model;

	public int widthHint = -1; // width pages should be displayed at

	public CollectWizard(CollectModel model) {
		this.model = model;
	}

	// runner that actually runs the collector
	protected ISARunner isaRunner = null;

	@Override
	public boolean performFinish() {

		final String methodName = "performFinish";

		_logger.entering(CLASS, methodName);

		// Pages not listed below, such as results and tracing selection, return false, so Finish
		// never closes the wizard from them.
		boolean result = false;

		// the name of the current page and what action should be taken
		String pageName = getContainer().getCurrentPage().getName();

		// Returning false keeps the dialog open, so the collection runs on the results page
		// instead of the wizard closing.
		if (ONE_CLICK_PAGE.equals(pageName)) {
			startCollection();
			result =  false;
		}else if (REPRODUCE_QUESTION_PAGE.equals(pageName)) {
			// When the problem was not reproduced, Finish does nothing and the dialog stays open.
			if (model.isReproduced()) {
				startCollection();
			}
			result = false;
		} else if (RESUME_QUESTION_PAGE.equals(pageName)) {
			// finished
			result =  true;
		} else if (RESUME_INFORMATION_PAGE.equals(pageName)) {
			// On this page Finish is labelled Pause. The chosen trace list is persisted before the
			// wizard closes.
			LoggingLevelUtils.persistTracing(model.getTraceList());
			result =  true;
		}

		_logger.exiting(CLASS, methodName);
		
		return result;
	}

	protected void startCollection() {
		// In any other container Finish starts nothing.
		if (getContainer() instanceof CollectWizardDialog) {
			((CollectWizardDialog) getContainer()).showPage(collectResultsPage);
			collectResultsPage.startCollection();
		}
	}

	/*
	 * Only the resume and results pages are added while tracing is persisted
	 */
	public void addPages() {

		// In persist mode only the resume question and results pages exist. The other page fields
		// stay null, so code using them must only run when not persisting. collectResultsPage is
		// created in both branches.
		if (LoggingLevelUtils.isInPersist()) {
			resumeQuestionPage = new ResumeQuestionPage(RESUME_QUESTION_PAGE);
			addPage(resumeQuestionPage);
			collectResultsPage = new CollectResultsPage(COLLECT_RESULTS_PAGE);
			addPage(collectResultsPage);
		} else {
			oneClickPage = new OneClickPage(ONE_CLICK_PAGE);
			addPage(oneClickPage);
			collectResultsPage = new CollectResultsPage(COLLECT_RESULTS_PAGE);
			addPage(collectResultsPage);
			tracingSelectionPage = new TracingSelectionPage(TRACING_SELECTION_PAGE);
			addPage(tracingSelectionPage);
			reproduceQuestionPage = new ReproduceQuestionPage(REPRODUCE_QUESTION_PAGE);
			addPage(reproduceQuestionPage);
			resumeQuestionPage = new ResumeQuestionPage(RESUME_QUESTION_PAGE);
			addPage(resumeQuestionPage);
			resumeInformationPage = new ResumeInformationPage(RESUME_INFORMATION_PAGE);
			addPage(resumeInformationPage);
		}
	}

	/*
	 * This wizard allows for finishing on every page unless the collector is running
	 */
	@Override
	public boolean canFinish() {
		// True for the confirm and result states and for any other value except running.
		if (CollectModel.RUNNING_COLLECTOR_STATE != model.getCollectionState()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean performCancel() {

		_logger.entering(CLASS, "performCancel");

		try {
			// Flags the collector to stop only if it is actually running.
			if (model.getCollectionState() == CollectModel.RUNNING_COLLECTOR_STATE) {
				collectResultsPage.setCanceled(true);
			}

			// Need to make sure we reset tracing to last known persisted state
			String pageName = getContainer().getCurrentPage().getName();
			// Going back from the reproduce or resume information pages drops the tracing enabled
			// in this session. On the resume question page, tracing goes back to the persisted
			// list.
			if (REPRODUCE_QUESTION_PAGE.equals(pageName)
					|| RESUME_INFORMATION_PAGE.equals(pageName)) {
				LoggingLevelUtils.resetTracing();
			} else if (RESUME_QUESTION_PAGE.equals(pageName)) {
				LoggingLevelUtils.resetPersistedTracing();
			}

		} catch (Throwable t) {
			// even if we fail cancelling for some reason, still want to return true
			// so the UI behaves as expected.
			_logger.logp(Level.FINEST, CLASS, "performCancel",
					"May not have completed full cancel of collection", t);
		}

		_logger.exiting(CLASS, "performCancel");
		// Always true, even after a failure above, so the dialog closes when the user cancels.
		return true;
	}

}
