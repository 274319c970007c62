/*
 * Lets the user enter an update site location, downloads and parses its site.xml in a background
 * runnable, and lists the declared features in a checkbox table. Typing non-blank text enables the
 * browse button, and pressing Enter or the button calls updateFeatureList. That method turns the
 * text into a site.xml URL, runs the download through the wizard with a progress monitor, and
 * schedules UI jobs that fill the table or show an error. Checking any feature marks the page
 * complete, and onNext hands the site location and the checked features to the wizard. The last
 * location entered is kept in a static field so it reappears whenever the page is shown.
 */
package com.ibm.rcp.toolbox.prov.provider.wizard;

import com.ibm.rcp.provisioning.ProvisioningRequest;
import com.ibm.rcp.toolbox.prov.provider.Activator;
import com.ibm.rcp.toolbox.prov.provider.ProvController;
import com.ibm.rcp.toolbox.prov.provider.ProvLogger;
import com.ibm.rcp.toolbox.wizards.pages.WizardPageWithDeferredFinish;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.progress.UIJob;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The first wizard page {@link BrowseUpdateSitePage} allows the users to
 * specify the URL of an update site, parse the update site looking for
 * installable features,and allow the user to choose which of those features
 * they want the install to contain.
 * 
 */
public class BrowseUpdateSitePage extends WizardPageWithDeferredFinish {

	/**
	 * Saved by createControl so onShowPage can measure it for the column widths, so createControl
	 * must run before the page is shown.
	 */
	private Composite parent;

	private Text updateSiteUrlText;
	private Button browse;
	private TableColumn column1;
	private TableColumn column2;
	private CheckboxTableViewer featureViewer;
	
	/**
	 * Site root computed by updateFeatureList, without any site.xml suffix. onNext passes it to
	 * the wizard, and it stays null until a fetch has been attempted.
	 */
	private String updateSite;
	/**
	 * Static, so every instance of this page shares it. It is written on each fetch and put back
	 * into the text field by onShowPage.
	 */
	private static String lastUpdateSiteURL = ""; //$NON-NLS-1$
	
	/**
	 * Both separator forms are recognised, so a location typed with backslashes is trimmed the
	 * same way.
	 */
	private static final String SITE_XML_SUFFIX = "/site.xml"; //$NON-NLS-1$
	private static final String SITE_XML_SUFFIX2 = "\\site.xml"; //$NON-NLS-1$
	
	protected BrowseUpdateSitePage() {
		super("BrowseUpdateSitePage"); //$NON-NLS-1$
		setTitle(Activator.getResourceString("prov.wizard.page.title")); //$NON-NLS-1$
		setDescription(Activator.getResourceString("prov.wizard.browse.page.description")); //$NON-NLS-1$
	}

	protected void onShowPage() {
		/*
		 * Set the preferred width for the table columns to be
		 * half of the parent's width, minus a little padding
		 * for column separators
		 */
		Point parentSize = parent.computeSize(-1, -1);
		// Each column gets half the parent's preferred width less 15 pixels; a parent 600 pixels
		// wide gives two columns of 285.
		column1.setWidth((parentSize.x / 2) - 15);
		column2.setWidth((parentSize.x / 2) - 15);
		// Restores the previously fetched location. A blank value leaves browse disabled, so a
		// fetch needs some text first.
		updateSiteUrlText.setText(lastUpdateSiteURL);
		if (updateSiteUrlText.getText().trim().length() == 0) {
			browse.setEnabled(false);
		}
		
		// Recomputes completeness from whatever features are still checked when the user returns
		// to this page.
		validateFields();
	}

	/**
	 * Always returns true so the wizard moves on. It publishes the site root and the checked
	 * features under the key "provisioningRequests" in the wizard's shared widget data for the
	 * next page.
	 */
	protected boolean onNext() {

		/*
		 * Remember the info for the next page
		 */
		getBuilderWizard().setUrl(updateSite);

		/* Get the checked items from the list of features */
		Object[] temp = featureViewer.getCheckedElements();
		// getCheckedElements returns Object[]. The cast holds because the viewer's only input is
		// the ProvisioningRequest array from parseSiteXML.
		ProvisioningRequest[] items = new ProvisioningRequest[temp.length];
		for (int i = 0; i < temp.length; i++) {
			items[i] = (ProvisioningRequest) temp[i];
		}
		
		/* And save them for the next wizard page */
		getBuilderWizard().getWidgetData().put("provisioningRequests", items); //$NON-NLS-1$

		return true;
	}

	/**
	 * Two-column grid: the URL text and browse button share one row, while both labels and the
	 * feature table span both columns.
	 */
	public void createControl(Composite parent) {

		this.parent = parent;
		/*
		 * This is the root composite for all our controls. It is needed
		 * so we can set a minimum size on the scrolled composite.
		 */
		final ScrolledComposite sc = new ScrolledComposite(parent,
				SWT.H_SCROLL | SWT.V_SCROLL);
		sc.setShowFocusedControl(true);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		sc.setLayoutData(gridData);
		sc.setLayout(new GridLayout());

		
		/*
		 * Container for the rest of the controls.
		 */
		Composite composite = new Composite(sc, SWT.NONE);
		GridLayout grid = new GridLayout();
		grid.numColumns = 2;
		composite.setLayout(grid);

		/* Url entry section */
		Label label = new Label(composite, SWT.NONE);
		label.setText(Activator
				.getResourceString("prov.wizard.browse.page.url.label")); //$NON-NLS-1$
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		label.setLayoutData(gridData);

		updateSiteUrlText = new Text(composite, SWT.BORDER | SWT.SINGLE | SWT.WRAP);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = SWT.FILL;
		updateSiteUrlText.setLayoutData(gridData);
		// Blank text disables browse. Any non-blank text clears a previous error message and
		// enables it.
		updateSiteUrlText.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				if (updateSiteUrlText.getText().trim().length() == 0) {
					browse.setEnabled(false);
				} else {
					setErrorMessage(null);
					browse.setEnabled(true);
				}
			}
			
		});
		updateSiteUrlText.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
				// Enter in the URL field starts the same fetch as the button.
				if (e.character == SWT.CR) {
					updateFeatureList();
				}
			}
			
		});
		
		browse = new Button(composite, SWT.NONE);
		browse.setText(Activator
				.getResourceString("prov.wizard.browse.page.url.browse.button")); //$NON-NLS-1$
		gridData = new GridData();
		browse.setLayoutData(gridData);
		browse.addSelectionListener(new SelectionListener() {

		public void widgetDefaultSelected(SelectionEvent e) {
		}

		public void widgetSelected(SelectionEvent e) {
				updateFeatureList();
			}
		});

		/*
		 * Feature selection area
		 */
		Label label2 = new Label(composite, SWT.WRAP);
		label2.setText(Activator
				.getResourceString("prov.wizard.browse.page.feature.section.label")); //$NON-NLS-1$
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		label2.setLayoutData(gridData);

		featureViewer = CheckboxTableViewer.newCheckList(composite, SWT.MULTI
				| SWT.FULL_SELECTION | SWT.BORDER);
		featureViewer.getTable().setHeaderVisible(true);
		featureViewer.getTable().setLinesVisible(true);

		column1 = new TableColumn(featureViewer.getTable(), SWT.NONE);
		column1.setText(Activator.getResourceString("prov.wizard.browse.page.feature.section.column1")); //$NON-NLS-1$
		column2 = new TableColumn(featureViewer.getTable(), SWT.NONE);
		column2.setText(Activator.getResourceString("prov.wizard.browse.page.feature.section.column2")); //$NON-NLS-1$
		
		featureViewer.setLabelProvider(new ITableLabelProvider() {

			public Image getColumnImage(Object element, int columnIndex) {
				return null;
			}

			// Column 0 shows the feature id and column 1 its version. Any other column or element
			// type yields an empty string.
			public String getColumnText(Object element, int columnIndex) {
				if (element instanceof ProvisioningRequest) {
					ProvisioningRequest item = (ProvisioningRequest) element;
					if (columnIndex == 0) {
						return item.getId();
					} else if (columnIndex == 1) {
						return item.getVersion();
					}
				}
				return ""; //$NON-NLS-1$
			}

			public void addListener(ILabelProviderListener listener) {
			}

			public void dispose() {
			}

			public boolean isLabelProperty(Object element, String property) {
				return false;
			}

			public void removeListener(ILabelProviderListener listener) {
			}
		});
		// ArrayContentProvider lets setInput take the ProvisioningRequest array directly.
		featureViewer.setContentProvider(new ArrayContentProvider());

		featureViewer.getControl().setLayoutData(new GridData());
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;
		featureViewer.getTable().setLayoutData(gridData);

		// keep the scrolled composite following the selected row when moving with the arrow and page keys
		featureViewer.getTable().addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {
			}

			// For arrow and page keys, when the table has rows, this scrolls the outer composite
			// so the selected row's top lines up with its origin. Row 0 is used when nothing is
			// selected.
			public void keyReleased(KeyEvent e) {
				int startY = -1;
				int i = featureViewer.getTable().getSelectionIndex();
				if (i == -1) {
					i = 0;
				}
				Point basePoint = featureViewer.getTable().getLocation();

				// kind of guess what the x,y is using the current selection
				boolean trigger = false;
				switch (e.keyCode) {
				case SWT.ARROW_UP:
				case SWT.PAGE_UP:
				case SWT.ARROW_DOWN:
				case SWT.PAGE_DOWN:
					trigger = true;
					break;
				}
				if (trigger && featureViewer.getTable().getItemCount() > 0) {
					int x = featureViewer.getTable().getItem(i).getBounds().x;
					int y = featureViewer.getTable().getItem(i).getBounds().y;
					startY = y;
					System.out.println("y=" + y); //$NON-NLS-1$

					Point origin = sc.getOrigin();
					// Example: a table located at y=40 and a row whose bounds start at y=60 set
					// the origin's y to 100. The origin is only moved when it differs.
					if (origin.y != basePoint.y + startY) {
						sc.setOrigin(origin.x, basePoint.y + startY);
					}
				}
			}
		});
		
		// Every check change re-runs validateFields, so Next is enabled only while at least one
		// feature is checked.
		featureViewer.addCheckStateListener(new ICheckStateListener() {

			public void checkStateChanged(CheckStateChangedEvent event) {
				validateFields();
			}
		});
		
		/*
		 * Assign the composite with all the controls to the scrolled
		 * composite and configure the scrolled frame accordingly.
		 */
		sc.setContent(composite);
		Point size = composite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// Reserves 100 extra pixels of height. Scrollbars appear once the page is smaller than
		// this minimum.
		sc.setMinSize(size.x, size.y + 100);
		sc.setExpandVertical(true);
		sc.setExpandHorizontal(true);

		/*
		 * Pass the root scrolled composite, which contains _all_ the other controls,
		 * as the 'control' for this wizard page.
		 */
		setControl(sc);
	}
	
	
	
	
	/**
	 * Remembers the raw text, clears the table, normalises the text into updateSite and a site.xml
	 * URL, then runs the download worker. A malformed URL stops before any download.
	 */
	private void updateFeatureList() {
		lastUpdateSiteURL = updateSiteUrlText.getText().trim();
		featureViewer.getTable().removeAll();

		updateSite = updateSiteUrlText.getText().trim();
		if (!updateSite.endsWith(".zip!/") && !updateSite.endsWith(".zip!\\") //$NON-NLS-1$ //$NON-NLS-2$
				&& (updateSite.endsWith("/") || updateSite.endsWith("\\"))) { //$NON-NLS-1$ //$NON-NLS-2$
			updateSite = updateSite.substring(0, updateSite.length() - 1);
		}
		if (updateSite.endsWith(SITE_XML_SUFFIX)) {
			updateSite = updateSite.substring(0, updateSite.length()
					- SITE_XML_SUFFIX.length());
		} else if (updateSite.endsWith(SITE_XML_SUFFIX2)) {
			updateSite = updateSite.substring(0, updateSite.length()
					- SITE_XML_SUFFIX2.length());
		}
		if (updateSite.indexOf("http://") == 0 && updateSite.endsWith(".zip")) { //$NON-NLS-1$ //$NON-NLS-2$
			updateSite = "jar:" + updateSite + "!/"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		String siteXML = updateSite;
		// An archive root ending in "/" takes "site.xml" directly, and a ".nsf" location takes
		// "/site.xml".
		if (siteXML.endsWith("/")) { //$NON-NLS-1$
			siteXML = siteXML + "site.xml"; //$NON-NLS-1$
		} else if (siteXML.endsWith(".nsf")) { //$NON-NLS-1$
			siteXML = siteXML + "/site.xml"; //$NON-NLS-1$
		}
		
		if (!siteXML.endsWith(SITE_XML_SUFFIX) && !siteXML.endsWith(SITE_XML_SUFFIX2)) {
			siteXML = siteXML + SITE_XML_SUFFIX;
		}

		final URL updateSiteURL;
		try {
			// On a malformed URL the page shows an error and leaves the table empty.
			updateSiteURL = new URL(siteXML);
		} catch (MalformedURLException e) {
			setErrorMessage(Activator.getResourceString("prov.wizard.malformed.url.error.message")); //$NON-NLS-1$
			return;
		}

		// Runs off the UI thread because the wizard is run with fork set to true. Every widget
		// change is therefore posted through a UIJob.
		IRunnableWithProgress worker = new IRunnableWithProgress() {

			public void run(IProgressMonitor monitor)
					throws InvocationTargetException, InterruptedException {

				InputStream is = null;
				final String url = updateSiteURL.toString();
				final String[] messageInserts = {url};
				try {
					// Progress is reported in two labelled phases: opening the stream, then
					// parsing.
					monitor.beginTask(Activator.getResourceString("prov.wizard.download.progess.message", messageInserts), 0); //$NON-NLS-1$
					is = updateSiteURL.openStream();
					monitor.worked(50);
					monitor.beginTask(Activator.getResourceString("prov.wizard.browse.page.parsing.message"), 0); //$NON-NLS-1$
					final ProvisioningRequest[] features = parseSiteXML(updateSiteURL, is);
					monitor.worked(50);

					// Null means the parse failed or the server returned an HTML page. An empty
					// array still takes the populate path and leaves the table empty.
					if (features != null) {
						UIJob populateFeatures = new UIJob(Activator.getResourceString("prov.wizard.browse.page.populate.features.job")) { //$NON-NLS-1$

							public IStatus runInUIThread(IProgressMonitor monitor) {
								// Runs on the UI thread and replaces the input. New rows start
								// unchecked, so validateFields marks the page incomplete.
								featureViewer.getTable().removeAll();
								featureViewer.setInput(features);
								validateFields();
								return Status.OK_STATUS;
							}
							
						};
						monitor.done();
						getBuilderWizard().setNeedsProgressMonitor(true);
						populateFeatures.schedule();
					} else {
						/* There may have been a parsing problem. Log some debugging information */
						if (ProvController.DEBUG) {
							// The parser may have consumed the stream, so it is closed and
							// reopened to log the raw response. Bytes are decoded with the
							// platform default charset, and the finally block closes the reopened
							// stream.
							try {
								is.close();
								is = updateSiteURL.openStream();
								StringBuffer buffer = new StringBuffer();
								byte[] buf = new byte[4096];
								int n;
								while ((n = is.read(buf)) != -1) {
									buffer.append(new String(buf, 0, n));
								}
								ProvLogger.get().log(Level.SEVERE, buffer.toString());
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						
						setErrorMessageOnUI(Activator.getResourceString("prov.wizard.err.download.message", messageInserts)); //$NON-NLS-1$
						monitor.done();
					}
				} catch (IOException e2) {
					// A failure to open or read the stream shows the same download error as a
					// parse failure.
					setErrorMessageOnUI(Activator.getResourceString("prov.wizard.err.download.message", messageInserts)); //$NON-NLS-1$
					monitor.done();
				} finally {
					// Closes whichever stream is current, including one reopened for debug
					// logging.
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							/* ignore */
						}
					}
				}
			}

			// Error text must be set on the UI thread, so it is posted as a UIJob instead of
			// calling setErrorMessage from the worker.
			private void setErrorMessageOnUI(final String message) {
				UIJob jobUI = new UIJob(Activator.getResourceString("prov.wizard.page.set.error.msg.job")) { //$NON-NLS-1$

					public IStatus runInUIThread(IProgressMonitor monitor) {
						setErrorMessage(message);
						return Status.OK_STATUS;
					}
				};
				jobUI.schedule();
			}
		};

		getBuilderWizard().setNeedsProgressMonitor(true);
		
		// Runs the worker in a forked thread that cannot be cancelled. Progress monitoring is
		// enabled first so the dialog can show the monitor.
		getBuilderWizard().run(true, false, worker);
	}

	/**
	 * Returns one ProvisioningRequest per feature element, null for an HTML root or any exception,
	 * and an empty array if parse yields no document. A feature missing id, version or url makes
	 * the lookup throw, so the whole site returns null.
	 */
	private ProvisioningRequest[] parseSiteXML(URL url, InputStream is) {
		List<ProvisioningRequest> result = new LinkedList<ProvisioningRequest>();
		try {
			Document document = null;
			Element rootElement = null;
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory
					.newInstance();
			/* Do not resolve external entities from the downloaded document */
			builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			builderFactory.setExpandEntityReferences(false);
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			NodeList featureList = null;

			document = builder.parse(is);
			if (document != null) {
				/* Get the root element of the site definition */
				rootElement = document.getDocumentElement();

				// is this xml or an HTML error page?
				if (rootElement.getNodeName().equalsIgnoreCase("html")) {
					// it's an HTML error page
					NodeList list = rootElement
							.getElementsByTagName("body");
					for (int i = 0; i < list.getLength(); i++) {
						Node n = list.item(i);
						ProvLogger.get().log(Level.SEVERE,
								n.getTextContent());
					}
					return null;
				}

				// Matches feature elements at any depth below the root, in document order.
				featureList = rootElement.getElementsByTagName("feature"); //$NON-NLS-1$

				for (int i = 0; i < featureList.getLength(); i++) {
					Node node = featureList.item(i);
					String id = node.getAttributes().getNamedItem("id").getNodeValue(); //$NON-NLS-1$
					String version = node.getAttributes().getNamedItem("version").getNodeValue(); //$NON-NLS-1$
					String url2 = node.getAttributes().getNamedItem("url").getNodeValue(); //$NON-NLS-1$
					URL featureURL = new URL(url, url2);
					ProvisioningRequest feature = new ProvisioningRequest();
					feature.setId(id);
					feature.setVersion(version);
					feature.setMatch("perfect");
					
					feature.setUrl(featureURL.toString());
					result.add(feature);
				}
				return result.toArray(new ProvisioningRequest[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return new ProvisioningRequest[0];
	}

	/**
	 * The page is complete exactly when at least one feature is checked.
	 */
	private void validateFields() {
		if (featureViewer.getCheckedElements().length > 0 ) {
			setPageComplete(true);
		} else {
			setPageComplete(false);
		}
	}
}
