/*
 * Wizard page that collects a widget's title, optional thumbnail image URL and description,
 * pre-filling title and description from a feature archive's feature.xml when the wizard data
 * holds exactly one provisioning request. onShowPage reads the request array from the builder
 * wizard's widget data; for a single request, fetchFeature opens the archive's feature.xml on a
 * worker runnable, parses its label and description, resolves %-keys through feature properties
 * files, and then hands the results to a UIJob that fills the text fields. With several requests,
 * a generic title and a description listing the request ids are used instead. validateFields
 * decides page completion, and onNext copies the three fields to the builder wizard.
 */
package com.ibm.rcp.toolbox.prov.provider.wizard;

import com.ibm.rcp.provisioning.ProvisioningRequest;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.stores.FileCache;
import com.ibm.rcp.toolbox.prov.provider.Activator;
import com.ibm.rcp.toolbox.wizards.pages.WizardPageWithDeferredFinish;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.progress.UIJob;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Page to derive widget meta-data from the feature.xml and user inputs
 */
public class ProvItemDetailsPage extends WizardPageWithDeferredFinish {
	private Text txtTitle;
	private Text txtImageUrl;
	private Text txtDescription;

	/**
	 * Written by the worker runnable while it parses, and read later by the UI job; null means no
	 * value was found, and the matching text field is then left as it is.
	 */
	private String title;
	private String description;

	/**
	 * Set by onNext so that coming back from the next page skips re-fetching, which keeps the
	 * user's edits; onShowPage clears it on that return.
	 */
	private boolean wentAhead = false;
	/**
	 * Cache key ("temp:" plus the feature URL), assigned only for URLs starting with "jar:"; while
	 * it is non-null, the runnable removes the cached copy on every exit path.
	 */
	String localTemp;
	FileCache fileCache;

	/**
	 * Simple constructor instantiating the page.
	 */
	protected ProvItemDetailsPage() {
		// The page name passed to super.
		super("ProvItemDetailsPage");
		setTitle(Activator.getResourceString("prov.wizard.page.title"));
		setDescription(Activator.getResourceString("prov.wizard.widget.settings.page.desc"));
	}

	/**
	 * {@inheritDoc}
	 */
	public void createControl(Composite parent) {
		// At the beginning, no stuff are valid
		setPageComplete(false);
		// Both scroll bars let the form stay usable when the wizard dialog is smaller than the
		// page's preferred size.
		ScrolledComposite scrolledComposite = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);

		scrolledComposite.setShowFocusedControl(true);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		scrolledComposite.setLayoutData(gridData);
		scrolledComposite.setLayout(new GridLayout());

		Composite mainPage = new Composite(scrolledComposite, SWT.NULL);
		mainPage.setLayout(new GridLayout());

		//
		// Widget title label
		//
		Label lblTitle = new Label(mainPage, SWT.NONE);
		lblTitle.setText(Activator.getResourceString("prov.wizard.widget.settings.page.widget.title.label"));
		GridData lblGridData = new GridData(GridData.FILL_HORIZONTAL);
		lblTitle.setLayoutData(lblGridData);
		//
		// Widget title Text
		//
		txtTitle = new Text(mainPage, SWT.BORDER | SWT.SINGLE | SWT.WRAP);
		GridData titleData = new GridData(GridData.FILL_HORIZONTAL);
		txtTitle.setLayoutData(titleData);
		// Focusing the field hides any stale error, and leaving it re-validates, so page
		// completion follows each edit.
		txtTitle.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
				clearErrorMessage();
			}

			public void focusLost(FocusEvent e) {
				validateFields();
			}

		});

		//
		// Image URL label
		//
		Label lblImageUrl = new Label(mainPage, SWT.NONE);
		lblImageUrl.setText(Activator.getResourceString("prov.wizard.widget.settings.page.widget.image.url.label"));
		GridData lblImageUrldata = new GridData(GridData.FILL_HORIZONTAL);
		lblImageUrl.setLayoutData(lblImageUrldata);
		//
		// Image URL Text
		//
		txtImageUrl = new Text(mainPage, SWT.BORDER | SWT.SINGLE | SWT.WRAP);
		GridData imageData = new GridData(GridData.FILL_HORIZONTAL);
		txtImageUrl.setLayoutData(imageData);
		// Same clear-on-focus, validate-on-blur pairing as the title field.
		txtImageUrl.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
				clearErrorMessage();
			}

			public void focusLost(FocusEvent e) {
				validateFields();
			}

		});

		//
		// Description label
		//
		Label lblDescription = new Label(mainPage, SWT.NONE);
		lblDescription.setText(Activator.getResourceString("prov.wizard.widget.settings.page.widget.desc.label"));
		GridData lblDescGridData = new GridData(GridData.FILL_HORIZONTAL);
		lblDescription.setLayoutData(lblDescGridData);
		//
		// Description
		//
		txtDescription = new Text(mainPage, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
		// FILL_BOTH lets the multi-line description take the space left over after the single-line
		// fields.
		GridData descData = new GridData(GridData.FILL_BOTH);
		txtDescription.setLayoutData(descData);

		/* set the mainPage as the content for ScrolledComposite */
		scrolledComposite.setContent(mainPage);
		/* set the min height and width for ScrolledComposite */
		scrolledComposite.setMinSize(mainPage.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		// The minimum size, computed from mainPage's preferred size, makes scroll bars appear only
		// below that size; the expand flags stretch the content when the area is larger.
		scrolledComposite.setExpandVertical(true);
		scrolledComposite.setExpandHorizontal(true);
		setControl(scrolledComposite);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onShowPage() {
		// Drops an error left from an earlier visit before anything is fetched or validated again.
		setErrorMessage(null);
		if (wentAhead) {
			wentAhead = false;
			return;
		}
		// Expects an earlier page to have stored a ProvisioningRequest array under
		// PROVISIONING_REQUESTS.
		ProvisioningRequest[] provisioningRequests = (ProvisioningRequest[]) getBuilderWizard().getWidgetData().get(
				ProvItemWizard.PROVISIONING_REQUESTS);

		if (provisioningRequests.length == 1) {
			fetchFeature(provisioningRequests[0].getUrl());
		} else {
			// Each id is prefixed by a newline and a tab, so ids a and b give "\n\ta\n\tb", which
			// becomes the single format argument of the default description.
			StringBuffer names = new StringBuffer();
			for (int i = 0; i < provisioningRequests.length; i++) {
				names.append("\n\t");//$NON-NLS-1$
				names.append(provisioningRequests[i].getId());
			}
			String[] msgformargs = new String[1];
			msgformargs[0] = names.toString();
			txtTitle.setText(Activator.getResourceString("prov.wizard.widget.settings.page.default.widget.title"));//$NON-NLS-N$
			txtDescription.setText(Activator.getResourceString("prov.wizard.default.features.description", msgformargs)); //$NON-NLS-N$
			validateFields();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean onNext() {
		// Only a passing validation copies the fields to the builder wizard and allows moving on.
		boolean ok = validateFields();
		if (ok) {
			getBuilderWizard().setWidgetTitle(txtTitle.getText());
			getBuilderWizard().setWidgetDescription(txtDescription.getText());
			getBuilderWizard().setWidgetThumbnailUrl(txtImageUrl.getText());
			// Went forward, set the flag to true
			wentAhead = true;
			return true;
		}
		return false;
	}

	private void fetchFeature(final String feature) {
		IRunnableWithProgress runnable;
		URL featureURL;
		try {
			// A "jar:" URL is first fetched into the local file cache and read from the cached
			// copy; any other URL U is read as jar:U!/feature.xml.
			if (feature.startsWith("jar:")) {
				fileCache = Toolbox.getDefault().getFileCache();
				localTemp = "temp:" + feature;
				URL localTempFeatureURL = fileCache.fetchAndCache(feature, localTemp);
				featureURL = new URL("jar:" + localTempFeatureURL.toString() + "!/feature.xml");
			} else {
				featureURL = new URL("jar:" + feature + "!/feature.xml");
			}

		} catch (MalformedURLException e) {
			// With no usable URL the page shows an error and stays incomplete, since no fetch is
			// started.
			setErrorMessage(Activator.getResourceString("prov.wizard.malformed.url.error.message"));
			return;
		}

		runnable = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				// Runs off the UI thread, so every widget access is routed through a UIJob.
				InputStream in = null;
				String[] msgformargs = new String[1];
				msgformargs[0] = featureURL.toString();
				try {
					monitor.beginTask(Activator.getResourceString("prov.wizard.download.progess.message", msgformargs),
							0);
					in = featureURL.openStream();
					monitor.worked(50);
				} catch (IOException e) {
					// On a failed open, the cached archive copy is removed and the fields are left
					// unchanged.
					setErrorMessageOnUI(Activator.getResourceString("prov.wizard.err.download.message", msgformargs));
					if (localTemp != null) {
						fileCache.removeFromLocalCache(feature, localTemp);
					}
					monitor.done();
					return;
				}

				// get the Widget Settings information
				monitor.beginTask(
						Activator.getResourceString("prov.wizard.widget.settings.page.parsing.message"),
						0);
				// parseFeatureXML reports its own error and closes the stream; here only the cache
				// entry is removed.
				if (!parseFeatureXML(in)) {
					if (localTemp != null) {
						fileCache.removeFromLocalCache(feature, localTemp);
					}
					monitor.done();
					return;
				}

				monitor.worked(50);

				// Text widgets may only be touched on the UI thread, so parsed values are applied
				// from this job after the worker finishes.
				UIJob job = new UIJob(
						Activator.getResourceString("prov.wizard.widget.settings.page.update.settings.job")) {
					@Override
					public IStatus runInUIThread(IProgressMonitor monitor) {

						if (title != null) {
							txtTitle.setText(title);
						}
						if (description != null) {
							txtDescription.setText(description);
						}
						validateFields();
						return Status.OK_STATUS;
					}
				};

				// The cache entry can go before the job runs, because the job reads only the title
				// and description fields.
				if (localTemp != null) {
					fileCache.removeFromLocalCache(feature, localTemp);
				}
				monitor.done();
				getBuilderWizard().setNeedsProgressMonitor(true);
				job.schedule();
			}

			/**
			 * parses the downloaded feature.xml to get the widget title and description
			 * @param in the feature.xml content
			 * @return true if the feature.xml could be parsed
			 */
			private boolean parseFeatureXML(InputStream in) {
				try {
					DocumentBuilder builder = null;
					Document document = null;
					Node root = null;
					Node labelNode = null;
					Node descriptionNode = null;
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					// do not resolve external entities or DTDs of the downloaded file
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					builder = factory.newDocumentBuilder();
					document = builder.parse(in);
					if (document != null) {

						// Takes the first feature element's label attribute and the first
						// description element; a missing element or attribute throws, and the
						// catch turns that into the parse error message.
						root = document.getElementsByTagName("feature").item(0);
						descriptionNode = document.getElementsByTagName("description").item(0);
						labelNode = root.getAttributes().getNamedItem("label");
						title = labelNode.getNodeValue();
						if (descriptionNode != null) {
							description = descriptionNode.getTextContent();
						}
						// A title starting with % or a description containing % marks a key to
						// look up in a feature properties file.
						if (title.startsWith("%") || (description != null && description.contains("%"))) {
							parseFeatureProperties();
						}
					} else {
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					setErrorMessageOnUI(Activator.getResourceString("prov.wizard.widget.settings.page.parse.feature.err.msg"));
					return false;
				} finally {
					// The stream opened by run is closed here on success and on failure.
					if (in != null) {
						try {
							in.close();
						} catch (IOException ioex) {
							// ignore
						}
					}
				}
				return true;
			}

			private void parseFeatureProperties() {
				Locale locale = Locale.getDefault();
				// For a default locale such as fr_CA, the lookup tries feature_fr_CA.properties,
				// then feature_fr.properties, then feature.properties.
				String currentLoc = "_" + locale.getLanguage() + "_" + locale.getCountry();
				URL currentPropsUrl = null;
				/**
				 * try using $locale.properties then $language.properties then the default feature.properties file.  
				 * Once feature labels set quit looping.
				 */
				for (int x = 1; x < 4;) {

					try {

						// The cached archive is fetched again under the same localTemp key, so
						// properties are read from the same copy as feature.xml.
						if (feature.startsWith("jar:")) {
							URL localURL = fileCache.fetchAndCache(feature, localTemp);
							currentPropsUrl = new URL("jar:" + localURL + "!/feature" + currentLoc + ".properties");
						} else {
							currentPropsUrl = new URL("jar:" + feature + "!/feature" + currentLoc + ".properties");
						}
					} catch (MalformedURLException e2) {
						// no usable URL, stop looking
						break;
					}
					InputStream propIn = null;

					try {
						propIn = currentPropsUrl.openStream();
						Properties props = new Properties();
						props.load(propIn);

						// A title of "%name" is replaced by the value for key "name"; a missing
						// key sets it to null, which the UI job skips.
						if (title.startsWith("%")) {
							title = props.getProperty(title.substring(1, title.length()));
						}
						if (description != null && description.contains("%")) {
							// The key runs from after the first % up to the next space or the end,
							// so "%desc more text" looks up "desc", and its value replaces the
							// whole description.
							int percentIndex = description.indexOf("%");
							if (percentIndex != -1) {
								String percentString = description.substring(percentIndex, description.length());
								String percentKey;
								int index = percentString.indexOf(" ");
								if (index != -1) {
									percentKey = percentString.substring(1, index);
								} else {
									percentKey = percentString.substring(1, percentString.length());
								}
								description = props.getProperty(percentKey);
							}

						}
						//If we were able to read it then quit looking for properties file.
						x = 4;
					} catch (IOException e) {
						// A missing file on the first or second try falls back to the shorter
						// locale suffix; a missing feature.properties or any other read error ends
						// the search and leaves the %-values as they were.
						if (e instanceof FileNotFoundException) {
							if (x == 1) {
								currentLoc = "_" + locale.getLanguage();
								x++;
								continue;
							} else if (x == 2) {
								currentLoc = "";
								x++;
								continue;
							}
						}
						// If we can't find the feature.properties or can't read a file then stop looking.
						break;
					} finally {
						if (propIn != null) {
							try {
								propIn.close();
							} catch (IOException ioex) {
								// ignore
							}
						}
					}
				}

			}

			/**
			 * Shows the given error message on the page from the UI thread.
			 * @param message the error message
			 */
			private void setErrorMessageOnUI(final String message) {
				// Lets the worker thread report errors without touching the page from outside the
				// UI thread.
				UIJob job = new UIJob(Activator.getResourceString("prov.wizard.page.set.error.msg.job")) {
					@Override
					public IStatus runInUIThread(IProgressMonitor monitor) {
						setErrorMessage(message);
						return Status.OK_STATUS;
					}
				};
				job.schedule();
			}
		};

		/**
		 * We do the processing in an operation to prevent UI locking.
		 */
		getBuilderWizard().setNeedsProgressMonitor(true);
		// The worker runnable is executed through the builder wizard with a progress monitor, with
		// the two flags set to true and false.
		getBuilderWizard().run(true, false, runnable);

	}

	/**
	 * Validate the field and display the error message if applicable
	 */
	private boolean validateFields() {
		try {
			// The image URL is optional: a blank field passes, and otherwise it must parse as a
			// java.net.URL.
			if (txtImageUrl.getText().trim().length() != 0) {
				new URL(txtImageUrl.getText());
			}
		} catch (MalformedURLException e2) {
			setErrorMessage(Activator.getResourceString("prov.wizard.malformed.url.error.message"));
			setPageComplete(false);
			return false;
		}

		// A blank or whitespace-only title blocks completion.
		if (txtTitle.getText().trim().length() == 0 || txtTitle.getText().trim().length() == 0) {
			setErrorMessage(Activator.getResourceString("prov.wizard.widget.settings.page.missing.title"));
			setPageComplete(false);
			return false;
		}
		setPageComplete(true);
		return true;
	}

	private void clearErrorMessage() {
		setErrorMessage(null);
	}

}
