/*
 * Shows the result of verifying an update feature in a JFace dialog and, for some outcomes, lets
 * the user pick whether to install it. createDialogArea reads the verification code from the
 * result and fills a two-column group with blocks chosen for that code: feature details, signer
 * name and date, a certificate button, a collapsible certificate table and install radio buttons.
 * createContents puts the whole standard dialog inside a scrolled composite, and resizeDialog
 * re-measures it whenever the table is shown or hidden. okPressed turns the radio selection into
 * an integer that callers read through getVerificationAction after the dialog closes.
 */
package com.ibm.rcp.security.internal.update.ui;

import com.ibm.rcp.security.internal.ui.X509CertificateViewer.X509CertificateViewDialog;

import java.security.cert.Certificate;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.util.Date;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.update.core.IVerificationResult2;

/**
 * Most widget fields are created only by the add* helpers that the current verification code
 * calls, so any of them except basics may stay null for the life of the dialog.
 */
public class VerificationDialog extends Dialog {
    /**
     * Widths are counted in average characters and turned into pixels by
     * convertWidthInCharsToPixels; label plus info column is 30 + 70 = 100, matching the
     * 100-character width of the rows that span both columns.
     */
    private static final int LABEL_WIDTH = 30;

    private static final int INFO_WIDTH = 70;

    /**
     * Pixel gap placed above the first label/value row only, separating it from the message row.
     */
    private static final int VERTICAL_INDENT = 20;

    /**
     * Set by okPressed to 2, 4 or 0 from the radio selection; keeps its default 0 if okPressed
     * never runs.
     */
    private int verificationAction;

    /**
     * Supplies every value the dialog shows; set once in the constructor and read by each builder
     * method.
     */
    private IVerificationResult2 result;

    /**
     * Two-column grid that every block is added to, in the order the createDialogArea branch calls
     * the helpers.
     */
    private Group basics;
    /**
     * Together with tableComp and tableCompData this exists only after addTableDescGroup has run,
     * so toggleAction is only valid for branches that call it.
     */
    private ExpendControlButton tableCtrlButton;
    private Group tableComp;
    /**
     * Created only by addChoiceBlock; installAndAdd also needs includeAddTrust to be true, which
     * is why okPressed null-checks each button.
     */
    private Button doNotInstall;
    private Button doInstall;
    private Button installAndAdd;
    private GridData tableCompData;

    /**
     * Inner composite held by the scrolled composite; resizeDialog resizes this one, not the local
     * variable of the same name in createDialogArea.
     */
    private Composite composite;

    /**
     * Must run on the UI thread with a workbench window active, because that window's shell
     * becomes the dialog's parent.
     */
    public VerificationDialog(IVerificationResult2 verificationResult) {
        super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
        result = verificationResult;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        // NLS.bind puts the feature label into placeholder {0} and the product name into {1}.
        newShell.setText(NLS.bind(Messages.VerificationDialog_Title, new String[] { result.getFeature().getLabel(),
                Platform.getProduct().getName() }));
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Only an OK button is created, as the default button, and the bar is centred under the
        // content.
        GridData data = new GridData();
        data.horizontalAlignment = SWT.CENTER;
        parent.setLayoutData(data);
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        // The local variable hides the field; this is the standard dialog area with its grid
        // layout.
        Composite composite = (Composite) super.createDialogArea(parent);

        basics = new Group(composite, SWT.SHADOW_ETCHED_IN);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        basics.setLayout(layout);
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        basics.setLayoutData(data);

        // The verification code picks which blocks appear; a code matched by no branch leaves
        // basics empty and the dialog shows only the OK button.
        if (result.getVerificationCode() == 9) {
            addPluginDetails(Messages.VerificationDialog_CertExpired);
            addSignedByBlock();
            addTableDescGroup();
            // The third radio appears only when bit 0x100 is set and bit 0x200 is clear: codes
            // 0x104 give 0x100 = 256, true; codes 0x304 give 0x300 = 768, false.
            addChoiceBlock((result.getVerificationCodes() & 0x300) == 256);
        } else if (result.getVerificationCode() == 10) {
            addPluginDetails(Messages.VerificationDialog_TSACertExpired);
            addSignedByBlock();
            addTableDescGroup();
            addChoiceBlock(false);
        } else if (result.getVerificationCode() == 8) {
            addPluginDetails(Messages.VerificationDialog_UnrecognizedFile);
        } else if (result.getVerificationCode() == 6) {
            // With no exception the message gets an empty argument; otherwise it gets the
            // exception's class name and localized message joined by a colon.
            String exceptionString = "";
            if (result.getVerificationException() != null) {
                exceptionString = result.getVerificationException().getClass().getName() + ": "
                        + result.getVerificationException().getLocalizedMessage();
            }
            addPluginDetails(NLS.bind(Messages.VerificationDialog_UnknownError, exceptionString));
        } else if (result.getVerificationCode() == 2) {
            addPluginDetails(Messages.VerificationDialog_InvalidSignature);
            addSignedByBlock();
            // This branch shows the signer and a certificate button but no choice block, so
            // okPressed always yields 0 here.
            addViewCertButton();
        } else if (result.getVerificationCode() == 1) {
            addPluginDetails(Messages.VerificationDialog_UnknownOrigin);
            // No signer block here, and the choice block offers only the first two radios.
            addChoiceBlock(false);
        } else if (result.getVerificationCode() == 5) {
            addPluginDetails(Messages.VerificationDialog_NotTrusted);
            addSignedByBlock();
            addTableDescGroup();
            addChoiceBlock(true);
        }

        return composite;
    }

    protected void okPressed() {
        // Radios in one composite are mutually exclusive, so at most one test passes; branches
        // without a choice block fall through to 0, and so does an untouched default because
        // doNotInstall starts selected.
        if (doInstall != null && doInstall.getSelection()) {
            verificationAction = 2;
        } else if (installAndAdd != null && installAndAdd.getSelection()) {
            verificationAction = 4;
        } else {
            verificationAction = 0;
        }
        // The selection is read before calling super, since super.okPressed closes the dialog and
        // reading a disposed button would throw.
        super.okPressed();
    }

    protected Control createContents(Composite parent) {
        // Wraps the standard dialog contents, dialog area and button bar together, so a tall
        // certificate table can scroll instead of overflowing the screen.
        final ScrolledComposite scrolledComposite = new ScrolledComposite(parent,
                SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);

        this.composite = new Composite(scrolledComposite, SWT.NONE);

        scrolledComposite.setContent(composite);
        scrolledComposite.setLayout(new GridLayout());
        scrolledComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
        composite.setLayout(new GridLayout());

        // The parent builds the dialog area and button bar inside the inner composite instead of
        // directly in the shell.
        super.createContents(composite);

        // A ScrolledComposite does not size its content itself, so the content must be given its
        // preferred size or it would stay at zero size.
        composite.setSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

        return scrolledComposite;
    }

    /**
     * Re-measures the inner composite and packs the shell to its new preferred size. During the
     * first toggle, called from createDialogArea, the composite field is already set but
     * dialogArea is still null, so only the content is sized and the shell is left alone.
     */
    private void resizeDialog() {
        if (composite != null) {
            composite.setSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        }
        if (dialogArea != null) {
            dialogArea.getShell().pack();
            dialogArea.getShell().redraw();
        }
    }

    /**
     * Adds the message row spanning both columns, then three label/value rows: feature label,
     * versioned identifier and the content reference identifier. Only the first pair gets the
     * vertical indent.
     */
    private void addPluginDetails(String message) {
        Label label = new Label(basics, SWT.WRAP);
        label.setText(message);
        GridData data = new GridData();
        // 100 characters equals LABEL_WIDTH plus INFO_WIDTH, so the wrapped message lines up with
        // the two columns beneath.
        data.widthHint = convertWidthInCharsToPixels(100);
        data.horizontalSpan = 2;
        label.setLayoutData(data);

        label = new Label(basics, SWT.WRAP);
        label.setText(Messages.VerificationDialog_PlugInName);
        data = new GridData();
        data.widthHint = convertWidthInCharsToPixels(LABEL_WIDTH);
        data.verticalIndent = VERTICAL_INDENT;
        label.setLayoutData(data);
        label = new Label(basics, SWT.WRAP);
        label.setText(result.getFeature().getLabel());
        data = new GridData();
        data.widthHint = convertWidthInCharsToPixels(INFO_WIDTH);
        data.verticalIndent = VERTICAL_INDENT;
        label.setLayoutData(data);
        label = new Label(basics, SWT.WRAP);
        label.setText(Messages.VerificationDialog_PlugInId);
        data = new GridData();
        data.widthHint = convertWidthInCharsToPixels(LABEL_WIDTH);
        label.setLayoutData(data);
        label = new Label(basics, SWT.WRAP);
        label.setText(result.getFeature().getVersionedIdentifier().toString());
        data = new GridData();
        data.widthHint = convertWidthInCharsToPixels(INFO_WIDTH);
        label.setLayoutData(data);
        label = new Label(basics, SWT.WRAP);
        label.setText(Messages.VerificationDialog_FileId);
        data = new GridData();
        data.widthHint = convertWidthInCharsToPixels(LABEL_WIDTH);
        label.setLayoutData(data);
        label = new Label(basics, SWT.WRAP);
        label.setText(result.getContentReference().getIdentifier());
        data = new GridData();
        data.widthHint = convertWidthInCharsToPixels(INFO_WIDTH);
        label.setLayoutData(data);
    }

    /**
     * Adds the signed-by and date rows only when signer certificates exist; with none it adds
     * nothing, and the grid stays aligned because rows always come as label/value pairs.
     */
    private void addSignedByBlock() {
        Certificate[] certificates = result.getSignerCertificates();
        if (certificates != null && certificates.length > 0) {
            Label label = new Label(basics, SWT.WRAP);
            label.setText(Messages.VerificationDialog_SignedBy);
            GridData data = new GridData();
            data.widthHint = convertWidthInCharsToPixels(LABEL_WIDTH);
            label.setLayoutData(data);
            // Only the first certificate is used, and it is cast to X509Certificate.
            X509Certificate signingCert = (X509Certificate) certificates[0];
            String name = signingCert.getSubjectDN().getName();
            // value of the first RDN in the subject DN
            int end = name.indexOf(',');
            // With no comma the whole string is used: "CN=Solo" gives end 7 and substring(3, 7) =
            // "Solo"; "CN=Example Signer, O=Org" gives "Example Signer".
            if (end < 0) {
                end = name.length();
            }
            String signedBy = name.substring(name.indexOf('=') + 1, end);
            label = new Label(basics, SWT.WRAP);
            label.setText(signedBy);
            data = new GridData();
            data.widthHint = convertWidthInCharsToPixels(INFO_WIDTH);
            label.setLayoutData(data);

            label = new Label(basics, SWT.WRAP);
            label.setText(Messages.VerificationDialog_DateSigned);
            data = new GridData();
            data.widthHint = convertWidthInCharsToPixels(LABEL_WIDTH);
            label.setLayoutData(data);
            label = new Label(basics, SWT.WRAP);
            Date signingDate = result.getSigningTime();
            // A missing date or a time at or before the epoch, such as 0, shows the unknown text
            // instead of a date.
            if (signingDate == null || signingDate.getTime() <= 0) {
                label.setText(Messages.VerificationDialog_Unknown);
            } else {
                // Uses the default locale's date and time style.
                DateFormat format = DateFormat.getDateTimeInstance();
                label.setText(format.format(signingDate));
            }
            data = new GridData();
            data.widthHint = convertWidthInCharsToPixels(INFO_WIDTH);
            label.setLayoutData(data);
        }
    }

    /**
     * Adds a button spanning both columns that opens the first signer certificate in a viewer;
     * nothing is added when there are no signer certificates.
     */
    private void addViewCertButton() {
        final Certificate[] certs = result.getSignerCertificates();
        if (certs != null && certs.length > 0) {
            Button viewCert = new Button(basics, SWT.PUSH);
            GridData data = new GridData();
            data.horizontalSpan = 2;
            viewCert.setLayoutData(data);
            viewCert.setText(Messages.VerificationDialog_ViewCert);
            viewCert.addSelectionListener(new SelectionListener() {
                // Default selection is routed to widgetSelected so both kinds of activation open
                // the viewer.
                public void widgetDefaultSelected(SelectionEvent e) {
                    widgetSelected(e);
                }

                public void widgetSelected(SelectionEvent e) {
                    X509CertificateViewDialog certificateDialog = new X509CertificateViewDialog(((Button) e.getSource())
                            .getShell(), (X509Certificate) certs[0], 0);
                    certificateDialog.open();
                }
            });
        }
    }

    /**
     * Builds the radio group in a vertical row layout spanning both columns. doNotInstall starts
     * selected, so pressing OK without a choice gives action 0.
     */
    private void addChoiceBlock(boolean includeAddTrust) {
        Composite composite = new Composite(basics, SWT.NONE);
        GridData data = new GridData();
        data.widthHint = convertWidthInCharsToPixels(100);
        data.horizontalSpan = 2;
        composite.setLayoutData(data);
        composite.setLayout(new RowLayout(SWT.VERTICAL));

        Label chooseOneLabel = new Label(composite, SWT.WRAP);
        chooseOneLabel.setText(Messages.VerificationDialog_Choose);

        doNotInstall = new Button(composite, SWT.RADIO);
        doNotInstall.setText(Messages.VerificationDialog_DoNotInstall);
        doNotInstall.setSelection(true);

        doInstall = new Button(composite, SWT.RADIO);
        doInstall.setText(Messages.VerificationDialog_Install);

        if (includeAddTrust) {
            installAndAdd = new Button(composite, SWT.RADIO);
            installAndAdd.setText(Messages.VerificationDialog_InstallAndTrust);
        }
    }

    /**
     * Adds a one-line spacer, the expander button and a three-column group for the certificate
     * table, then builds the table and applies the expander's collapsed state.
     */
    private void addTableDescGroup() {
        Label spacer = new Label(basics, SWT.NONE);
        GridData data = new GridData();
        data.horizontalSpan = 2;
        data.heightHint = convertHeightInCharsToPixels(1);
        spacer.setLayoutData(data);

        tableCtrlButton = new ExpendControlButton(basics, SWT.NONE, this);
        data = new GridData();
        data.horizontalSpan = 2;
        data.widthHint = convertWidthInCharsToPixels(100);
        tableCtrlButton.setLayoutData(data);
        tableCtrlButton.setLabel(Messages.VerificationDialog_CertDetails);
        tableCtrlButton.setExpended(false);

        tableComp = new Group(basics, SWT.SHADOW_ETCHED_IN);
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        tableComp.setLayout(layout);
        tableCompData = new GridData();
        tableCompData.widthHint = convertWidthInCharsToPixels(100);
        tableCompData.horizontalSpan = 2;
        tableComp.setLayoutData(tableCompData);

        createTableComp();
        // Applies the collapsed state set just above, so the table starts hidden and takes no
        // height.
        toggleDetailInfo();
    }

    /**
     * Flips the expander's state and then shows or hides the table to match it.
     */
    public void toggleAction() {
        tableCtrlButton.changeExpendState();
        toggleDetailInfo();
    }

    /**
     * Collapsing disables and hides the table and sets its height hint to 0, because a hidden
     * control in a GridLayout still keeps its space; expanding restores SWT.DEFAULT so the layout
     * computes the natural height again.
     */
    private void toggleDetailInfo() {
        if (tableCtrlButton.isExpended()) {
            Control children[] = tableComp.getChildren();
            for (int i = 0; i < children.length; i++) {
                if (!children[i].isDisposed()) {
                    children[i].setEnabled(true);
                }
            }
            tableComp.setVisible(true);
            tableCompData.heightHint = SWT.DEFAULT;
        } else {
            Control children[] = tableComp.getChildren();
            for (int i = 0; i < children.length; i++) {
                if (!children[i].isDisposed()) {
                    children[i].setEnabled(false);
                }
            }
            tableComp.setVisible(false);
            tableCompData.heightHint = 0;
        }
        // After the dialog is re-measured, basics is packed so it lays out again with the new
        // height hint.
        resizeDialog();
        tableComp.getParent().pack();
    }

    /**
     * Disposes any existing children first so the table can be rebuilt; disposing the old
     * certLabel also frees the old fonts through its dispose listener.
     */
    private void createTableComp() {
        Control[] children = tableComp.getChildren();
        for (int i = 0; i < children.length; i++) {
            if (!children[i].isDisposed()) {
                children[i].dispose();
            }
        }

        // Bold and bold-italic fonts at height 9 are OS resources created on this display and must
        // be disposed explicitly.
        FontData boldFontData = new FontData();
        boldFontData.setStyle(SWT.BOLD);
        boldFontData.setHeight(9);
        final Font boldFont = new Font(tableComp.getDisplay(), boldFontData);
        FontData italicFontData = new FontData();
        italicFontData.setStyle(SWT.BOLD | SWT.ITALIC);
        italicFontData.setHeight(9);
        final Font italicFont = new Font(tableComp.getDisplay(), italicFontData);

        // Header row of the three-column grid: certificate column 55 characters, expired column
        // 22, trusted column 12.
        GridData column1Data = new GridData();
        column1Data.widthHint = convertWidthInCharsToPixels(55);
        column1Data.horizontalSpan = 1;
        Label certLabel = new Label(tableComp, SWT.NONE);
        certLabel.setText(Messages.VerificationDialog_Certificates);
        certLabel.setFont(boldFont);
        certLabel.setLayoutData(column1Data);
        // The fonts belong to this table, so they go when it is rebuilt or the dialog closes.
        certLabel.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                boldFont.dispose();
                italicFont.dispose();
            }
        });

        GridData column2Data = new GridData();
        column2Data.horizontalSpan = 1;
        column2Data.horizontalAlignment = SWT.LEFT;
        column2Data.widthHint = convertWidthInCharsToPixels(22);
        Link expiredLink = new Link(tableComp, SWT.WRAP);
        expiredLink.setText(Messages.VerificationDialog_Expired);
        expiredLink.setFont(boldFont);
        expiredLink.setLayoutData(column2Data);
        expiredLink.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                MessageDialog.openInformation(Display.getCurrent().getActiveShell(),
                        Messages.MessageDialog_ExpiredTitle, Messages.MessageDialog_ExpiredContent);
            }
        });

        GridData column3Data = new GridData();
        column3Data.horizontalSpan = 1;
        column3Data.horizontalAlignment = SWT.LEFT;
        column3Data.widthHint = convertWidthInCharsToPixels(12);
        Link trustedLink = new Link(tableComp, SWT.WRAP);
        trustedLink.setText(Messages.VerificationDialog_Trusted);
        trustedLink.setFont(boldFont);
        trustedLink.setLayoutData(column3Data);
        trustedLink.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                MessageDialog.openInformation(Display.getCurrent().getActiveShell(),
                        Messages.MessageDialog_TrustTitle, Messages.MessageDialog_TrustContent);
            }
        });

        // Separator spanning all three columns, grabbing extra width so it stretches with the
        // group.
        GridData lineData = new GridData();
        lineData.grabExcessHorizontalSpace = true;
        lineData.horizontalSpan = 3;
        lineData.widthHint = convertWidthInCharsToPixels(100);
        Label line = new Label(tableComp, SWT.SEPARATOR | SWT.HORIZONTAL);
        line.setLayoutData(lineData);

        // Signer row: an italic link that opens the signer certificate, then its expired value and
        // its signed value.
        GridData codeSigningData = new GridData();
        codeSigningData.horizontalSpan = 1;
        codeSigningData.widthHint = convertWidthInCharsToPixels(50);
        Link codeSigningLink = new Link(tableComp, SWT.NONE);
        codeSigningLink.setText(Messages.VerificationDialog_CodeSigning);
        codeSigningLink.setFont(italicFont);
        codeSigningLink.setLayoutData(codeSigningData);
        // Uses index 0, the same certificate the signed-by block names.
        final X509Certificate codeCert = (X509Certificate) result.getSignerCertificates()[0];
        codeSigningLink.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }

            public void widgetSelected(SelectionEvent e) {
                X509CertificateViewDialog certificateDialog = new X509CertificateViewDialog(((Link) e.getSource())
                        .getShell(), codeCert, 0);
                certificateDialog.open();
            }
        });

        GridData codeSigningValidData = new GridData();
        codeSigningValidData.horizontalAlignment = SWT.LEFT;
        codeSigningValidData.horizontalSpan = 1;
        Label codeValid = new Label(tableComp, SWT.NONE);
        codeValid.setLayoutData(codeSigningValidData);
        // checkValidity checks against the current time: a certificate inside its validity window
        // shows No, and one that is expired or not yet valid shows Yes.
        try {
            codeCert.checkValidity();
            codeValid.setText(Messages.VerificationDialog_No);
        } catch (CertificateExpiredException e1) {
            codeValid.setText(Messages.VerificationDialog_Yes);
        } catch (CertificateNotYetValidException e1) {
            codeValid.setText(Messages.VerificationDialog_Yes);
        }

        GridData codeSigningSignedData = new GridData();
        codeSigningSignedData.horizontalAlignment = SWT.LEFT;
        codeSigningSignedData.horizontalSpan = 1;
        Label codeSigning = new Label(tableComp, SWT.NONE);
        codeSigning.setLayoutData(codeSigningSignedData);
        // Tests bit 2: codes 3 give 3 & 2 = 2, Yes; codes 1 give 0, No.
        if ((result.getVerificationCodes() & 2) == 2) {
            codeSigning.setText(Messages.VerificationDialog_Yes);
        } else {
            codeSigning.setText(Messages.VerificationDialog_No);
        }

        // The description takes the first column of a new row and the empty label below spans the
        // other two, so the next separator starts on a fresh row.
        GridData codeSigningDescData = new GridData();
        codeSigningDescData.horizontalSpan = 1;
        codeSigningDescData.widthHint = convertWidthInCharsToPixels(50);
        Link codeSigningDescLink = new Link(tableComp, SWT.WRAP);
        codeSigningDescLink.setText(Messages.VerificationDialog_CodeSigningDescription);
        codeSigningDescLink.setLayoutData(codeSigningDescData);
        codeSigningDescLink.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                MessageDialog.openInformation(Display.getCurrent().getActiveShell(),
                        Messages.MessageDialog_CodeSignTitle, Messages.MessageDialog_CodeSignContent);
            }
        });

        GridData emptyRowData = new GridData();
        emptyRowData.horizontalSpan = 2;
        Label emptyRow = new Label(tableComp, SWT.NONE);
        emptyRow.setLayoutData(emptyRowData);

        // The timestamp section appears only when timestamp certificates exist and repeats the
        // signer row layout with the first of them.
        if (result.getTSACertificates() != null && result.getTSACertificates().length > 0) {
            GridData tsaLineData = new GridData();
            tsaLineData.grabExcessHorizontalSpace = true;
            tsaLineData.horizontalSpan = 3;
            tsaLineData.widthHint = convertWidthInCharsToPixels(100);
            Control line2 = new Label(tableComp, SWT.SEPARATOR | SWT.HORIZONTAL);
            line2.setLayoutData(tsaLineData);

            GridData timeData = new GridData();
            timeData.horizontalSpan = 1;
            timeData.widthHint = convertWidthInCharsToPixels(50);
            Link timeLink = new Link(tableComp, SWT.NONE);
            timeLink.setText(Messages.VerificationDialog_TimeStamp);
            timeLink.setFont(italicFont);
            timeLink.setLayoutData(timeData);
            final X509Certificate timeCert = (X509Certificate) result.getTSACertificates()[0];
            timeLink.addSelectionListener(new SelectionListener() {
                public void widgetDefaultSelected(SelectionEvent e) {
                    widgetSelected(e);
                }

                public void widgetSelected(SelectionEvent e) {
                    X509CertificateViewDialog certificateDialog = new X509CertificateViewDialog(((Link) e.getSource())
                            .getShell(), timeCert, 0);
                    certificateDialog.open();
                }
            });

            GridData timeValidData = new GridData();
            timeValidData.horizontalAlignment = SWT.LEFT;
            timeValidData.horizontalSpan = 1;
            Label timeValid = new Label(tableComp, SWT.NONE);
            timeValid.setLayoutData(timeValidData);
            // Same validity test as the signer row: inside the window shows No, expired or not yet
            // valid shows Yes.
            try {
                timeCert.checkValidity();
                timeValid.setText(Messages.VerificationDialog_No);
            } catch (CertificateExpiredException e1) {
                timeValid.setText(Messages.VerificationDialog_Yes);
            } catch (CertificateNotYetValidException e1) {
                timeValid.setText(Messages.VerificationDialog_Yes);
            }

            GridData timeSignedData = new GridData();
            timeSignedData.horizontalAlignment = SWT.LEFT;
            timeSignedData.horizontalSpan = 1;
            Label timeSigned = new Label(tableComp, SWT.NONE);
            timeSigned.setLayoutData(timeSignedData);
            // Codes 0x300 give 0x300 & 0x200 = 512, Yes; codes 0x100 give 0, No.
            if ((result.getVerificationCodes() & 0x200) == 512) {
                timeSigned.setText(Messages.VerificationDialog_Yes);
            } else {
                timeSigned.setText(Messages.VerificationDialog_No);
            }

            GridData timeDescData = new GridData();
            timeDescData.horizontalSpan = 1;
            timeDescData.widthHint = convertWidthInCharsToPixels(50);
            Link timeDescLink = new Link(tableComp, SWT.WRAP);
            timeDescLink.setText(Messages.VerificationDialog_TimeStampDescription);
            timeDescLink.setLayoutData(timeDescData);
            timeDescLink.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    MessageDialog.openInformation(Display.getCurrent().getActiveShell(),
                            Messages.MessageDialog_TimeStampTitle, Messages.MessageDialog_TimeStampContent);
                }
            });

            // Fills the last two columns so the description's row is complete.
            GridData lastEmptyRowData = new GridData();
            lastEmptyRowData.horizontalSpan = 2;
            Label lastEmptyRow = new Label(tableComp, SWT.NONE);
            lastEmptyRow.setLayoutData(lastEmptyRowData);
        }
    }

    /**
     * Read after open returns; 2 or 4 only when OK was pressed with doInstall or installAndAdd
     * selected, otherwise 0.
     */
    public int getVerificationAction() {
        return verificationAction;
    }
}
