package com.ibm.rcp.internal.esupport.client.wizard;

import com.ibm.esupport.client.product.SSC4TNF.utils.LoggingLevelUtils;
import com.ibm.rcp.internal.esupport.client.Messages;
import com.ibm.rcp.internal.esupport.client.utils.ISARunner;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * 3rd step in the wizard displays information about collection progress and once complete,
 * displays the file location and allows user to visit the output directory
 */
public class CollectResultsPage extends BaseWizardPage implements IProgressMonitor {

	// a logger
	private static final String PKG = CollectResultsPage.class.getPackage().getName();
	private static final String CLASS = CollectResultsPage.class.getName();
	private static Logger _logger = Logger.getLogger(PKG);

	protected ISARunner isaRunner;

	private Text statusLabel;

	private static final String ELLIPSIS = "...";
	private Text ellipsisLabel;
	protected ProgressBar progressBar;
	protected Label fileNameLabel;
	protected Link fileLink;
	protected Label fileInstructionsLabel;

	protected File outputFile;
	private volatile boolean canceled;
	private int currentSelection;
	private int increment;

	/**
	 * These running messages stay as the page title until done() replaces them with the result
	 * messages.
	 */
	public CollectResultsPage(String pageName) {
		super(pageName, Messages.OneClickDialog_runningMessage1, Messages.OneClickDialog_runningMessage2);
	}

	/**
	 * Start the collection on a separate thread
	 */
	public void startCollection() {

		// create the collector
		isaRunner = new ISARunner();

		// The anonymous Thread below needs this page as its monitor; inside it, this would refer
		// to the Thread. The runner runs off the UI thread and calls back through the
		// IProgressMonitor methods from there, which is why every widget update in this class goes
		// through Display.asyncExec.
		final CollectResultsPage page = this;
		// The tracing reset happens here on the calling thread, before the collector thread
		// starts.
		if (model().isTracingEnabled()) {
			// reset tracing back to the last persisted tracing list
			LoggingLevelUtils.resetPersistedTracing();
		}

		// start the collection on a separate thread
		new Thread() {
			public void run() {
				isaRunner.run(page);
			}
		}.start();

		// Set right after the thread starts, so canFinish returns false and updateButtons disables
		// Finish while the collector runs.
		model().setCollectionState(CollectModel.RUNNING_COLLECTOR_STATE);
		getWizard().getContainer().updateButtons();
	}

	protected void addListeners() {
		fileLink.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				displayOutputDirectory();
			}
		});
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.WizardPage#canFlipToNextPage()
	 */
	public boolean canFlipToNextPage() {
		// this method may actually be called by Wizard container after
		// user pressed [Finish].
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.WizardPage#getPreviousPage()
	 */
	public IWizardPage getPreviousPage() {
		// no wizard pages go back from here
		return null;
	}

	@Override
	protected void createDialogArea(Composite parent) {

		int span = 1;

		parent.setLayout(new GridLayout(span, false));

		// composite to hold status and ellipsis
		Composite statusArea = new Composite(parent, SWT.LEFT);
		GridData statusAreaData = new GridData(GridData.FILL_HORIZONTAL);
		statusAreaData.horizontalSpan = span;
		statusArea.setLayoutData(statusAreaData);
		statusArea.setLayout(new GridLayout(2, false));

		// add a read-only text field to show current status
		statusLabel = new Text(statusArea, SWT.LEFT | SWT.READ_ONLY);
		GridData statusLabelData = new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1);
		statusLabel.setLayoutData(statusLabelData);

		// set the default message
		statusLabel.setText(Messages.OneClickDialog_confirmStatus);

		// add a ellipsis label
		GridData ellipsisLabelData = new GridData(SWT.END, SWT.TOP, false, true, 1, 1);
		ellipsisLabel = new Text(statusArea, SWT.END);
		ellipsisLabel.setLayoutData(ellipsisLabelData);
		ellipsisLabel.setText(ELLIPSIS);
		// Hidden until setTaskName finds that the status text does not fit.
		ellipsisLabel.setVisible(false);

		// create the progress bar
		progressBar = new ProgressBar(parent, SWT.LEFT);
		GridData progressBarData = new GridData(GridData.FILL_HORIZONTAL);
		progressBarData.horizontalSpan = span;
		progressBar.setLayoutData(progressBarData);

		addSpacer(parent);

		// show file name message hidden to start with
		fileNameLabel = new Label(parent, SWT.WRAP | SWT.SHADOW_OUT);
		fileNameLabel.setText(Messages.CollectResultsPage_fileMessage);
		fileNameLabel.setVisible(false);

		// link to open the file
		fileLink = new Link(parent, SWT.LEFT);
		GridData fileLinkData = new GridData(GridData.FILL_HORIZONTAL);
		fileLinkData.horizontalSpan = span;
		fileLink.setLayoutData(fileLinkData);

		// file instruction to start with
		fileInstructionsLabel = new Label(parent, SWT.WRAP | SWT.SHADOW_OUT);
		fileInstructionsLabel.setText(Messages.CollectResultsPage_fileInstructions);
		fileInstructionsLabel.setVisible(false);
	}

	/**
	 * Display the output file
	 */
	protected void displayOutputFile() {

		// determine the file
		String collectionFile = isaRunner.getCollectionFile();
		// A missing collection file is kept as null, which the UI code below reports as an error.
		// It also makes the directory link log a warning instead of opening anything.
		if (collectionFile != null) {
			outputFile = new File(collectionFile);
		} else {
			outputFile = null;
		}
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// Fills the bar completely, because the integer increments from worked() can stop
				// short of the maximum.
				progressBar.setSelection(progressBar.getMaximum());

				if (outputFile != null) {
					fileLink.setText("<a>" + outputFile.getName() + "</a>");
					fileLink.setToolTipText(Messages.OneClickDialog_fileToolTip);
				} else {
					// if do not have a file path show an error to the user
					_logger.logp(Level.WARNING, CLASS, "displayOutputFile",
							Messages.OneClickDialog_outputFileError);

					// set the message in the 'file' area
					fileLink.setText(Messages.OneClickDialog_nullFileUserMessage);
					fileLink.setToolTipText(Messages.OneClickDialog_nullFileUserMessage);

					// Title and description are replaced again further down in both branches, so
					// only the error message marks the failure case.
					setTitle("");
					setDescription("");
					setErrorMessage(Messages.OneClickDialog_nullFileUserMessage);
				}

				fileNameLabel.setVisible(true);
				fileLink.setVisible(true);
				fileInstructionsLabel.setVisible(true);

				setTitle(Messages.OneClickDialog_resultMessage1);
				setDescription(Messages.OneClickDialog_resultMessage2);

				// enable the buttons
				getWizard().getContainer().updateButtons();

			}
		});

	}

	/**
	 * Displays the output directory if possible
	 */
	private void displayOutputDirectory() {

		final String methodName = "displayOutputDirectory";

		if (outputFile != null) {

			try {
				// Opens the directory containing the file, not the file itself, in the external
				// browser.
				URL url = outputFile.getParentFile().toURI().toURL();
				PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(url);
			} catch (MalformedURLException e1) {
				_logger.logp(Level.WARNING, CLASS, methodName, Messages.OneClickDialog_fileUrlError, e1);
			} catch (PartInitException e) {
				_logger.logp(Level.WARNING, CLASS, methodName, Messages.OneClickDialog_openDirectoryError, e);
			}
		} else {
			_logger.logp(Level.WARNING, CLASS, methodName, Messages.OneClickDialog_outputFileError);
		}

	}

	@Override
	public void beginTask(String name, int totalWork) {
		currentSelection = 0;
		setTaskName(name);
		// Integer division, and totalWork must be non-zero. For example, totalWork 3 gives 33 per
		// unit, so all three units reach 99. Any totalWork above 100 gives an increment of 0.
		increment = 100 / totalWork;
	}

	@Override
	public void done() {
		// The state is set before the UI update is queued. The later updateButtons then sees the
		// result state and relabels Cancel as Close.
		model().setCollectionState(CollectModel.DISPLAY_RESULT_STATE);
		displayOutputFile();
	}

	/**
	 * Fractional and sub-task progress are ignored; only worked() moves the bar.
	 */
	@Override
	public void internalWorked(double work) {
	}

	@Override
	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * Set by CollectWizard.performCancel and by the dialog's shell close listener, and only while
	 * the collector is running.
	 */
	public void setCanceled(boolean value) {
		this.canceled = value;
	}

	@Override
	public void setTaskName(final String name) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {

				statusLabel.setText(name);
				statusLabel.setToolTipText(name);

				// Check if we truncated the name and set ellipsis visible if need be
				int preferredWidth = statusLabel.computeSize(-1, -1).x;
				int currentWidth = statusLabel.getSize().x;

				ellipsisLabel.setVisible(preferredWidth > currentWidth);
			}
		});
	}

	@Override
	public void subTask(String name) {
	}

	@Override
	public void worked(int work) {
		// This is updated on the collector thread. The queued runnable reads the field when it
		// runs, so it shows the latest total, not necessarily the value at this call.
		currentSelection += (work * increment);
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				progressBar.setSelection(currentSelection);
			}
		});
	}

}
