/*
 * Shows a modal prompt for a server certificate whose issuer is not trusted, and records how long
 * the user chooses to trust it. The constructor stores the certificate and texts. JFace then calls
 * createDialogArea, which wraps the body in a scrolled composite and calls createControls to build
 * the message labels, a two-column certificate summary, a view button and three radio choices. The
 * radio handler and okPressed map the choice to _trustDuration (1 stop, 2 forever, 3 session), and
 * closing from the window frame forces 1. Callers read the result through getTrustDuration after
 * open returns.
 */
package com.ibm.rcp.security.ui.ssl;

import com.ibm.rcp.security.internal.ui.X509CertificateViewer.X500PrincipalHelper;
import com.ibm.rcp.security.internal.ui.X509CertificateViewer.X509CertificateViewDialog;

import java.security.cert.X509Certificate;
import java.text.DateFormat;

import javax.security.auth.x500.X500Principal;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog displayed when the server certificate returned to the client is issued
 * by a CA that is not in the trusted list.
 * <p>
 * The dialog provides the user with the following information: <br>
 * <br>
 * 1. A description of the SSL condition <br>
 * 2. The subject, issuer and validity period of the certificate. <br>
 * 3. A list of preference options for trust behavior for this certificate: Stop, Trust for session,
 * or Trust forever.<br>
 */
public class UnTrustedSSLHostDialog extends Dialog {

  /** Dialog title */

  private String _Title;

  /** Dialog main message */

  private String _MessageText;
  /**
   * Second message line, set only when the constructor falls back to the default text;
   * createControls builds its label only when it is non-null.
   */
  private String _Message2Text;
  private Label mainMessage;
  private Label secondaryMessage;
  /** List of currently trusted CAs */

  private Combo _TrustList;
  /** Preferred Trust duration.
   *     1 = stop,  2=Trust Forever, 3=Trust session
   */
  private int  _trustDuration = 3;

  /** Trust choice radio buttons and the view certificate button */

	private Button _trustForever;
	private Button _trustSession;
  private Button _stopNow;
  private Button _viewCert;

	/**
	 * Certificate being shown; createControls reads its subject, issuer and dates without a null
	 * check, so the dialog must be given a non-null certificate before it is opened.
	 */
	private X509Certificate _certificate;

  /** Handler for the radio buttons */
  SelectionAdapter buttonSelectionAdapt = new SelectionAdapter() {
    // One adapter is shared by all three radio buttons, so a single method decides which choice
    // was made.
    public void widgetSelected(SelectionEvent event) {
            radioButtonSelected(event);
    }
  };


  /**
   * SSL Host validation dialog constructor
   */
  public UnTrustedSSLHostDialog(Shell shell, String title, String message, X509Certificate cert) {
    super(shell);
	_certificate = cert;
    // A null title falls back to the default title, so _Title is non-null once the constructor
    // returns.
    if (title != null) _Title = title;
      else _Title = Messages.UnTrustedSSLHostDialog_title;

    // A caller-supplied message replaces both default texts: _Message2Text then stays null and no
    // secondary label is built.
    if (message != null) _MessageText = message;
    else {
    	_MessageText = Messages.str_host_verifier_description;
    	_Message2Text = Messages.UnTrustedSSLHostDialog_NewCrossCertifyMainMessage;
    }

  }
	/**
	 * Creates and returnd the contents of an upper part of this dialog
	 * (part over the buttons).
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		// The body scrolls in both directions so the radio choices stay reachable on small
		// screens; its minimum size is set only after the controls exist.
		ScrolledComposite scrolled= new ScrolledComposite(parent, SWT.H_SCROLL|SWT.V_SCROLL);
		scrolled.setLayout(new FillLayout());
		GridData data= new GridData(GridData.FILL_BOTH);
		scrolled.setLayoutData(data);

		Composite body= new Composite(scrolled, SWT.NONE);
		scrolled.setContent(body);

		String appTitle=null;
		
		// Platform.getProduct returns null when no product is running, hence the check before
		// reading the appName property.
		IProduct prod=Platform.getProduct();
		
		if (prod !=null) {
			appTitle=prod.getProperty("appName");
		}
		
		if (this._Title==null && getShell().getText() == "") {
			if (appTitle != null)
		       this._Title=appTitle + "  " + Messages.str_host_verifier_dialog_title;
			else this._Title=  Messages.str_host_verifier_dialog_title;		
		}


        // The shell already exists while JFace builds the dialog contents, so the title can be
        // applied here.
        getShell().setText(this._Title);


		data= new GridData(SWT.FILL, SWT.FILL);
		GridLayout layout= new GridLayout();
		body.setLayout(layout);
		body.setLayoutData(data);

		// Children must be added before computeSize, so the measured natural size covers all of
		// them; using it as the scroll minimum makes the content scroll instead of shrinking below
		// that size.
		createControls(parent, body);
		Point minSiteSize= body.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		scrolled.setExpandHorizontal(true);
		scrolled.setExpandVertical(true);
		scrolled.setMinWidth(minSiteSize.x);
		scrolled.setMinHeight(minSiteSize.y);

		return parent;

	}

	
  protected void createControls(Composite parent, Composite composite) {

        // A long date with a full time, used for both ends of the validity range.
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.FULL);

        /* Create the message area*/
        if (_MessageText != null) {
          mainMessage = new Label(composite, SWT.WRAP);
          mainMessage.setText(_MessageText);
          GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
          // 300 horizontal dialog units are converted to pixels from the dialog font, so the wrap
          // width of the message grows with the font size.
          gd.widthHint = convertHorizontalDLUsToPixels(300);
          mainMessage.setLayoutData(gd);
		  mainMessage.setFont(parent.getFont());
        }

        if (_Message2Text != null) {
            secondaryMessage = new Label(composite, SWT.WRAP);
            secondaryMessage.setText(_Message2Text);
            GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
            gd.widthHint = convertHorizontalDLUsToPixels(300);
            secondaryMessage.setLayoutData(gd);
            secondaryMessage.setFont(parent.getFont());
          }

        /* Create a composite for the certificate Info */
        Composite certComposite = new Composite(composite, SWT.LEFT);
        certComposite.setLayoutData(new GridData());
		certComposite.setFont(parent.getFont());

        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.marginWidth = 5;
        layout.marginHeight = 10;

        certComposite.setLayout(layout);

        String subjectToName=null;
        String subjectOrgUnit=null;
        String subjectOrg=null;
        String issuerByName=null;
        String issuerOrgUnit=null;
        String issuerOrg=null;

        // The display name falls back from common name to organizational unit to organization. For
        // example, a subject with no CN or OU but an O shows the O value; if all three are null,
        // the label later shows the full distinguished name from getName.
        X500Principal subj=_certificate.getSubjectX500Principal();
        X500PrincipalHelper subjh= new X500PrincipalHelper(subj);
        subjectToName=subjh.getCommonName();
        if ( subjectToName == null) {
          subjectToName=subjh.getOrganizationalUnit();
          if (subjectToName == null)
            subjectToName=subjh.getOrganization();
        }
        // The issuer name follows the same fallback order as the subject name.
        X500Principal issuer=_certificate.getIssuerX500Principal();
        X500PrincipalHelper issure= new X500PrincipalHelper(issuer);
        issuerByName=issure.getCommonName();
        if (issuerByName == null ) {
          issuerByName=issure.getOrganizationalUnit();
          if (issuerByName == null)
            issuerByName=issure.getOrganization();
        }

        /* Cert info */
        GridData gd;

        /** CERT group */
        String certDateRange =  df.format(_certificate.getNotBefore())
                             + " " + Messages.CertsViewDialog_VALID_UNTIL + " " +
                               df.format(_certificate.getNotAfter());

        // The group has two columns, so each caption label sits to the left of its value.
        Group certGrp = new Group(certComposite, SWT.LEFT);
        certGrp.setText(Messages.UnTrustedSSLHostDialog_group_title);
        GridLayout certGrpLayout = new GridLayout();
        certGrpLayout.numColumns = 2;
        certGrp.setLayout(certGrpLayout);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
        certGrp.setLayoutData(gd);


        /**CERT ISSUED TO: and ISSUED BY members */
        Label lbl = new Label(certGrp, SWT.LEFT);
        lbl.setText(Messages.CertsTrust_CERT_ISSUED_TO);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
        lbl.setLayoutData(gd);
        final Label issuedTo = new Label(certGrp, SWT.LEFT);
        issuedTo.setText(subjectToName != null ? subjectToName : subj.getName());
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
        issuedTo.setLayoutData(gd);

        Label lbl2 = new Label(certGrp, SWT.LEFT);
        lbl2.setText(Messages.CertsTrust_CERT_ISSUED_BY);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
        lbl2.setLayoutData(gd);

        final Label issuedBy = new Label(certGrp, SWT.LEFT);
        issuedBy.setText(issuerByName != null ? issuerByName : issuer.getName());
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
        issuedBy.setLayoutData(gd);

        /** Validity period */
        final Label validity = new Label(certGrp, SWT.LEFT);
        validity.setText(Messages.CertsTrust_CERT_VALIDITY);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
        validity.setLayoutData(gd);

        final Label validityData = new Label(certGrp, SWT.LEFT);
        validityData.setText(certDateRange);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
        validityData.setLayoutData(gd);

        /** View button */
        _viewCert = new Button(certGrp, SWT.PUSH);
        _viewCert.setText(Messages.str_host_verifier_label_view_button);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
        // Spanning both columns gives the button a row of its own below the validity line.
        gd.horizontalSpan = 2;
        _viewCert.setLayoutData(gd);



    // Opens a nested certificate viewer parented to this dialog's shell; the user can inspect the
    // certificate and return here before choosing.
    _viewCert.addSelectionListener(new SelectionAdapter() {
        public void widgetSelected (SelectionEvent evt) {
        if (_certificate != null) {
        X509CertificateViewDialog dlgc = new X509CertificateViewDialog(getShell(),
				                       _certificate, 2);
                                       dlgc.open();
        }
        }
    });



        Composite optionsComposite = new Composite(composite, SWT.LEFT);
        GridLayout optlayout = new GridLayout();
        optlayout.numColumns = 1;
        optionsComposite.setLayout(optlayout);
        optionsComposite.setLayoutData(new GridData());
		optionsComposite.setFont(parent.getFont());

        // Radio buttons that share optionsComposite form one exclusive group; each is followed by
        // a wrapping hint label 300 dialog units wide.
        _stopNow = new Button(optionsComposite, SWT.RADIO);
        _stopNow.setText(Messages.UnTrustedSSLHostDialog_choice_stop);
        _stopNow.addSelectionListener(this.buttonSelectionAdapt);

        Label stopLabel = new Label(optionsComposite, SWT.LEFT | SWT.WRAP);
		stopLabel.setText(Messages.UnTrustedSSLHostDialog_choice_stop_hint);
		GridData stopLabelData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
	    stopLabelData.widthHint = convertHorizontalDLUsToPixels(300);
	    stopLabel.setLayoutData(stopLabelData);

        // Session trust is preselected at the end of createControls. A programmatic setSelection
        // fires no selection event, so the field's initial value of 3 is what keeps _trustDuration
        // in step with this default.
        _trustSession = new Button(optionsComposite, SWT.RADIO);
        _trustSession.setText(Messages.UnTrustedSSLHostDialog_choice_trustsession);
        _trustSession.addSelectionListener(this.buttonSelectionAdapt);

        Label trustLabel = new Label(optionsComposite, SWT.LEFT | SWT.WRAP);
		trustLabel.setText(Messages.UnTrustedSSLHostDialog_choice_trustsession_hint);
		GridData trustLabelData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
	    trustLabelData.widthHint = convertHorizontalDLUsToPixels(300);
	    trustLabel.setLayoutData(trustLabelData);

        _trustForever = new Button(optionsComposite, SWT.RADIO);
        _trustForever.setText(Messages.UnTrustedSSLHostDialog_choice_trustalways);
        _trustForever.addSelectionListener(this.buttonSelectionAdapt);

        Label foreverLabel = new Label(optionsComposite, SWT.LEFT | SWT.WRAP);
		foreverLabel.setText(Messages.UnTrustedSSLHostDialog_choice_trustalways_hint);
		GridData foreverLabelData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
	    foreverLabelData.widthHint = convertHorizontalDLUsToPixels(300);
	    foreverLabel.setLayoutData(foreverLabelData);



        /* Set deafult trust setting */
        _trustSession.setSelection(true);
	}

	/**
	 * Returns 1 for stop, 2 for trust forever and 3 for trust session. It is 3 if the user never
	 * changes the choice, and 1 after the window is closed from its frame.
	 */
	public int getTrustDuration() {
		 return _trustDuration;
	}

    /**
     * Override button management for dialog
     */

    protected void createButtonsForButtonBar(Composite parent) {
        // Only an OK button exists, so stop versus trust comes from the radio buttons, not from OK
        // versus Cancel.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    }

    /**
     * Override button behavior for close
     */

    protected void buttonPressed(int buttonId) {
      // The return code is the pressed button ID and the dialog closes at once, so the OK button
      // does not go through okPressed; _trustDuration then depends on the radio handler having
      // kept it current.
      setReturnCode(buttonId);
      close();
    }

	/**
     * @return the selected trusted CA, or null if none is selected
     */
    public String getTrustedSelection() {
    	// Returns null when there is no list. A selection index of -1 (nothing selected) or 0 also
    	// gives null; only an index above 0 returns that item's text.
    	String trustedCA = null;

    	if (_TrustList == null)
    	  return trustedCA;
    	int index = _TrustList.getSelectionIndex();
    	if (index > 0)
    	  trustedCA = _TrustList.getItem(index);

        return trustedCA;
    }

    /* Handler for Radio buttons */
	void radioButtonSelected (SelectionEvent event) {
		// Events whose doit flag has been cleared leave the stored duration unchanged.
		if (event.doit ) {
			Button buttonWidget =(Button) event.widget;
			// SWT sends a selection event to the radio losing selection as well as to the one
			// gaining it. Checking getSelection ignores the deselected one, so the new choice wins
			// whatever order the events arrive in.
			if(buttonWidget.getSelection()) {
    	       if (buttonWidget == _trustForever) _trustDuration=2;
    	       if (buttonWidget == _trustSession) _trustDuration=3;
    	       if (buttonWidget == _stopNow) _trustDuration=1;
			}
		}

	}

	protected void okPressed() {
        // Reads the radio states directly, as a final sync before the default OK handling sets the
        // return code and closes.
        if (this._trustForever.getSelection()) _trustDuration=2;
        if (this._trustSession.getSelection()) _trustDuration=3;
        if (this._stopNow.getSelection()) _trustDuration=1;
    	super.okPressed();

	}

	protected void handleShellCloseEvent() {
        // Closing through the window frame counts as stop, whatever radio is selected; the JFace
        // superclass then sets the cancel return code and closes the dialog.
        _trustDuration=1;
        super.handleShellCloseEvent();
	}
}
