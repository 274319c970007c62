package com.ibm.rcp.toolbox.internal.wizard;

import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.jface.wizard.WizardSelectionPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The class <code>BaseGettingStartedPage</code> contains common functions and variables
 * used by Getting Started pages in the application.
 * 
 */
public class BaseGettingStartedPage extends WizardSelectionPage2 {
	
	/**
	 * Empty while the search option is selected; holds the text field content once the URL option
	 * is used.
	 */
	public static String url = ""; //$NON-NLS-1$
	
	/** Label describing the main instructions on this page */
	protected String instructions;
	private String instructionsAfter;
	
	/** Label describing the first option on the page */
	private String searchText;

	/** Label describing the second option on the page */
	private String urlText;
	
	private String urlDesc;
	
	
	
	/**
	 * Resolved once when the class loads and shared by all instances.
	 */
	protected static String clickButtonMsg = Toolbox.getResourceString("BaseGettingStartedPage.clickButtonMsg");  //$NON-NLS-1$
	protected static String followStepsInWizardMsg = Toolbox.getResourceString("BaseGettingStartedPage.followStepsInWizardMsg");  //$NON-NLS-1$
	
	/** New line character*/
	private static String newline = "\n";  //$NON-NLS-1$
	
	/** Location of image to show next to the finish instructions */
	protected static String toolboxImageLoc = "/icons/tb_toolboxit2_n.png"; //$NON-NLS-1$
	protected Image toolboxImage;
	
	/**
	 * Indent of the URL text field and its description, placing them under the radio button
	 * labels.
	 */
	int textFieldIndent;
	
	/**
	 * True when the user can flip to the next page
	 */
	protected boolean canFlipToNext;

	protected Button urlButton;
	
	protected Text urlTextField;
	
	private Composite parent;

	/**
	 * <code>BaseGettingStartedPage</code> constructor
	 * @param pageName String used as page's name in the wizard
	 * @param instructions String used as label for the Text containing main instructions
	 * @param searchText String used as label indicating the first option
	 * @param urlText String used as label indicating the second option
	 */
	public BaseGettingStartedPage(String pageName, String instructions, String searchText, String urlText) {
		super(pageName);
		this.instructions = instructions;
		this.searchText = searchText;
		this.urlText = urlText;
		InputStream is = BaseGettingStartedPage.class.getResourceAsStream(toolboxImageLoc);
		// Display.getCurrent() is only non-null on the UI thread, so pages must be constructed
		// there.
		try {
			toolboxImage = new Image(Display.getCurrent(), is);
		} finally {
			closeQuietly(is);
		}
	}
	
	/**
	 * <code>BaseGettingStartedPage</code> constructor
	 * @param pageName String used as page's name in the wizard
	 * @param instructions String used as label for the Text containing main instructions
	 * @param instructionsAfter message shown after the two buttons on the page
	 * @param searchText String used as label indicating the first option
	 * @param urlText String used as label indicating the second option
	 */
	public BaseGettingStartedPage(String pageName, String instructions, String instructionsAfter, String searchText, String urlText) {
		super(pageName);
		this.instructions = instructions;
		this.instructionsAfter = instructionsAfter;
		this.searchText = searchText;
		this.urlText = urlText;
		InputStream is = BaseGettingStartedPage.class.getResourceAsStream(toolboxImageLoc);
		try {
			toolboxImage = new Image(Display.getCurrent(), is);
		} finally {
			closeQuietly(is);
		}
	}
	
	/**
	 * The description to display next to the Url radio button
	 * 
	 * @param urlDesc
	 */
	protected void setUrlDescription(String urlDesc) {
		this.urlDesc = urlDesc;
	}

	/**
	 * Creates main control
	 */
	public void createControl(Composite cp) {
		this.parent = cp;
		final ScrolledComposite scomp = new ScrolledComposite(cp, SWT.H_SCROLL | SWT.V_SCROLL | SWT.WRAP);
		GridData gds = new GridData(GridData.FILL_BOTH);
		gds.grabExcessHorizontalSpace = true;
		gds.grabExcessVerticalSpace = true;
		scomp.setLayoutData(gds);
		scomp.setLayout(new GridLayout());
		
		final Composite composite = new Composite(scomp, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginTop = 10;
		layout.marginLeft = 10;
		composite.setLayout(layout);
		
		// label which provides instructions
		GridData gd2 = new GridData();
		gd2.horizontalSpan = 2;
		// Without a width hint a wrapping label is sized to one line and never wraps.
		gd2.widthHint = 600;		
		Label label = new Label(composite, SWT.WRAP);
		label.setLayoutData(gd2);
		label.setText(instructions);

		GridData gdButton1 = new GridData();
		gdButton1.horizontalIndent = 30;
		gdButton1.horizontalSpan = 2;

		textFieldIndent = 50;

		GridData gdUrlText = new GridData();
		gdUrlText.horizontalSpan=2;
		gdUrlText.horizontalAlignment = SWT.FILL;
		gdUrlText.horizontalIndent = textFieldIndent;
		
		GridData gdUrlDesc = new GridData();
		gdUrlDesc.horizontalSpan=2;
		gdUrlDesc.horizontalAlignment = SWT.FILL;
		gdUrlDesc.horizontalIndent = textFieldIndent;

		// The radio buttons and URL field only exist when both option labels are given; otherwise
		// urlButton and urlTextField stay null.
		if(urlText != null && searchText != null) {
	        final Button searchButton = new Button(composite, SWT.RADIO);
	        searchButton.setLayoutData(gdButton1);
	        // Search is the default choice, matching the final setPageComplete(true); it empties the
	        // URL that an earlier page or widget wizard left in the static field.
	        searchButton.setSelection(true);
	        url = ""; //$NON-NLS-1$
	        searchButton.setText(searchText);
	        
	        GridData gdButton2 = new GridData();
			gdButton2.horizontalIndent = 30;
			gdButton2.horizontalSpan = 2;
	        urlButton = new Button(composite, SWT.RADIO);
	        urlButton.setLayoutData(gdButton2);
	        urlButton.setSelection(false);
	        urlButton.setText(urlText);
	        
	        // Add a description for the Url radio button, if required
	        if (urlDesc != null && !urlDesc.equals("")) {
	        	Label label1 = new Label(composite, SWT.NONE);
	            label1.setText(urlDesc);
	            label1.setLayoutData(gdUrlDesc);
	        }
	        
	        urlTextField = new Text(composite, SWT.SINGLE | SWT.BORDER);
	        urlTextField.setLayoutData(gdUrlText);
	        urlTextField.setText("http://"); //$NON-NLS-1$
	        urlTextField.setEnabled(false);
	        
	        searchButton.addSelectionListener(new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent e) {
				}
				public void widgetSelected(SelectionEvent e) {
					url = ""; //$NON-NLS-1$
					urlTextField.setEnabled(false);
					BaseGettingStartedPage.this.setSelectedNode(null);
					canFlipToNext = false;
					// Choosing search allows Finish but not Next, and clears any URL node.
					setPageComplete(true);
				}
	        });
	        urlButton.addSelectionListener(new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent e) {
				}
				public void widgetSelected(SelectionEvent e) {
					onUrlSelected(urlTextField);
					urlTextField.setEnabled(true);
				}
	        });
	        urlTextField.addModifyListener(new ModifyListener(){
				public void modifyText(ModifyEvent e) {
					onUrlModified();
				}
	        });
	        urlTextField.addFocusListener(new FocusAdapter(){
				public void focusGained(FocusEvent e) {
					onUrlSelected(urlTextField);
				}
	        });
		}
		Text sep1 = new Text(composite, SWT.READ_ONLY);
		// make the text widget used as separator invisible
		sep1.setBackground(composite.getBackground());
		GridData gdSep1 = new GridData();
		gdSep1.horizontalSpan = 2;
		sep1.setLayoutData(gdSep1);
		
		if (instructionsAfter!=null) {
			Label labelAfter = new Label(composite, SWT.NONE);
			GridData gdAfter = new GridData();
			gdAfter.horizontalSpan = 2;
			labelAfter.setLayoutData(gdAfter);
			labelAfter.setText(instructionsAfter);
		}

		// instructions to click on the finish button
		Label label2 = new Label(composite, SWT.WRAP);
		label2.setLayoutData(new GridData());
		label2.setText(newline + clickButtonMsg + newline);
		
		
		// Toolbox image
		new Label(composite, SWT.NONE).setImage(toolboxImage);
		
		// instructions for the following wizard
		Label label3 = new Label(composite, SWT.WRAP);
		GridData gd = new GridData();
		gd.horizontalSpan = 2;
		label3.setLayoutData(gd);
		label3.setText(followStepsInWizardMsg);
		
		scomp.setContent(composite);
		scomp.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		scomp.setExpandVertical(true);
		scomp.setExpandHorizontal(true);
		
		// The minimum size is recomputed on resize so the scrollbars follow the content.
		cp.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				Point p = composite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				scomp.setMinSize(p);				
			}
		});
		
		setControl(scomp);
		setPageComplete(true);
	}


	/**
	 * Get the wizard node corresponding to browse button
	 * This implementation just returns null.
	 */
	protected IWizardNode getBrowseWizardNode() {
		return null;
	}
	/**
	 * Get the wizard node corresponding to the Url entered into the URL text field
	 * This implementation just returns null.
	 * 
	 * @param url
	 */
	protected IWizardNode getUrlWizardNode(String url) {
		return null;
	}

	/**
	 * Get the Url entered into the text field
	 */
	public String getUrl() {
		return url;
	}

	public boolean canFlipToNextPage() {
		return canFlipToNext;
	}

	public void dispose() {
		super.dispose();
		if (toolboxImage != null && !toolboxImage.isDisposed()) {
			toolboxImage.dispose();
		}
	}

	private static void closeQuietly(InputStream is) {
		if (is == null) {
			return;
		}
		try {
			is.close();
		} catch (IOException e) {
			// nothing to do
		}
	}

	/**
	 * Called when the text of the URL field changes.
	 */
	protected void onUrlModified() {
		url = urlTextField.getText();
		IWizardNode selNode = getSelectedNode();
		if (selNode !=null && selNode instanceof LazyWizardNode){
			((LazyWizardNode)selNode).setUrl(url);
		}
		if(url.compareToIgnoreCase("http://") != 0){  //$NON-NLS-1$
		   canFlipToNext = true;
		} else {
		   canFlipToNext = false;
		}
		// While the URL option is in use the page is never complete, so Finish stays
		// disabled and Next is the way on.
		setPageComplete(false);
	}
	
	protected void onUrlSelected(final Text urlTextField){
		setSelectedNode(new LazyWizardNode() {
			public BaseBuilderWizard getWizardLazily() {
			    String url = urlTextField.getText();
				// The wizard is built from the field text at the time it is requested; subclasses
				// offering the URL option must override getUrlWizardNode to return a node, since
				// the base one returns null.
				return (BaseBuilderWizard)(getUrlWizardNode(url).getWizard());
			}
		});
		if(urlTextField.getText().compareToIgnoreCase("http://") != 0){  //$NON-NLS-1$
			canFlipToNext = true;
		} else {
			canFlipToNext = false;
		}
		setPageComplete(false);
	}
	
	
}
