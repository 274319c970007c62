/*
 * Shows a JFace dialog that asks whether to go on with a connection whose certificate name differs
 * from the host name, with the two names side by side. The constructors store the names and an
 * optional certificate. When the dialog opens, JFace calls createDialogArea, which builds three
 * stacked areas (explanation, name grid, question with checkbox), and createButtonsForButtonBar,
 * which adds Yes, No and a view button. Yes and No set m_continue and close the dialog, while the
 * view button opens a certificate viewer and leaves this dialog open. Callers read shouldContinue
 * and shouldPersist after open returns.
 */
package com.ibm.rcp.security.ui.ssl;

import com.ibm.rcp.security.internal.ui.X509CertificateViewer.X509CertificateViewDialog;

import java.security.cert.X509Certificate;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks whether to continue with a connection whose certificate has been issued for another hostname.
 */

public class HostnameMismatchDialog extends Dialog
{
    /**
     * The message strings are static, so they are looked up once when the class loads and every
     * instance shares them.
     */
    private static String s_dialogTitle = Messages.getString("str.host.verifier.dialog.title"); //$NON-NLS-1$

    /** The description of the certificate problem */
    private static String s_dialogText = Messages.getString("str.host.verifier.description"); //$NON-NLS-1$

    /** The details of the certificate problem */
    private static String s_detailsText = Messages.getString("str.host.verifier.details"); //$NON-NLS-1$

    /** The label for the certificate display name */
    private static String s_certLabelText = Messages.getString("str.host.verifier.label.certname"); //$NON-NLS-1$

    /** The label for the host name display */
    private static String s_hostLabelText = Messages.getString("str.host.verifier.label.hostname"); //$NON-NLS-1$

    /** The question asking the user for a decision */
    private static String s_questionLabelText = Messages.getString("str.host.verifier.question"); //$NON-NLS-1$

    /** The label for the check box that makes the decision persistent */
    private static String s_persistLabelText = Messages.getString("str.host.verifier.label.persist.button"); //$NON-NLS-1$

    /** The label for the button that shows the host certificate */
    private static String s_viewLabelText = Messages.getString("str.host.verifier.label.view.button"); //$NON-NLS-1$

    private static Image s_detailsImage = null;

    /**
     * Kept as a field so that the selection listener can compare the event source against it.
     */
    private Button m_persistButton = null;

    private Button m_viewButton = null;

    /**
     * Both names go straight to Text.setText, so neither may be null, because SWT's Text.setText
     * rejects null.
     */
    private String m_certName = null;
    private String m_hostName = null;

    /**
     * Starts false, and only the Yes button sets it true, so closing the window any other way
     * still counts as a refusal.
     */
    private boolean m_continue = false;

    /**
     * Changed only by the checkbox listener, so it holds the checkbox state at close whichever
     * answer was chosen.
     */
    private boolean m_persist = false;

    /**
     * Stays null with the three-argument constructor, and createButtonsForButtonBar then disables
     * the view button.
     */
    private X509Certificate m_hostCert = null;

    /**
     * Set as widthHint on the three wrapping labels, so long text wraps at a fixed width instead
     * of stretching the dialog onto one line.
     */
    private static final int WIDTH_HINT_DLUS = 380;

    /**
     * Spacing is given in dialog units and converted to pixels through
     * convertHorizontalDLUsToPixels, so it scales with the dialog font.
     */
    private static final int INFO_MARGIN_WIDTH_DLUS = 10;
    private static final int INFO_MARGIN_HEIGHT_DLUS = 10;
    private static final int INFO_VERTICAL_SPACING_DLUS = 10;
    private static final int INFO_HORIZONTAL_SPACING_DLUS = 0;

    /**
     * The wider side margin indents the name grid relative to the explanation text above it.
     */
    private static final int NAMES_MARGIN_WIDTH_DLUS = 15;
    private static final int NAMES_MARGIN_HEIGHT_DLUS = 5;
    private static final int NAMES_VERTICAL_SPACING_DLUS = 5;
    private static final int NAMES_HORIZONTAL_SPACING_DLUS = 5;

    private static final int QUESTION_MARGIN_WIDTH_DLUS = 10;
    private static final int QUESTION_MARGIN_HEIGHT_DLUS = 5;
    private static final int QUESTION_VERTICAL_SPACING_DLUS = 15;
    private static final int QUESTION_HORIZONTAL_SPACING_DLUS = 0;

    /**
     * Without a certificate the dialog can still be shown, but the view button is disabled.
     */
    public HostnameMismatchDialog(Shell shell, String certName, String hostName)
    {
        super(shell);
        m_certName = certName;
        m_hostName = hostName;
    }
    
    public HostnameMismatchDialog(Shell shell, String certName, String hostName, X509Certificate host_cert)
    {
        super(shell);
        m_certName = certName;
        m_hostName = hostName;
        m_hostCert = host_cert;
    }

    /**
     * Builds the controls directly into the parent given by JFace and returns that same parent as
     * the dialog area.
     */
    protected Control createDialogArea(Composite parent)
    {
        getShell().setText(s_dialogTitle);
        createControls(parent);
        parent.getLayout();
        return parent;
    }

    /**
     * Each area gets GridData, so parent must use a GridLayout, and the order in which the areas
     * are created is the order they appear from top to bottom.
     */
    protected void createControls(Composite parent)
    {
        //
        // Problem description area
        //
        Composite messageComposite = new Composite(parent, SWT.LEFT);
        GridLayout messageLayout = new GridLayout();
        messageLayout.numColumns = 1;
        messageLayout.marginWidth = convertHorizontalDLUsToPixels(INFO_MARGIN_WIDTH_DLUS);
        messageLayout.marginHeight = convertHorizontalDLUsToPixels(INFO_MARGIN_HEIGHT_DLUS);
        messageLayout.verticalSpacing = convertHorizontalDLUsToPixels(INFO_VERTICAL_SPACING_DLUS);
        messageLayout.horizontalSpacing = convertHorizontalDLUsToPixels(INFO_HORIZONTAL_SPACING_DLUS);
        messageComposite.setLayout(messageLayout);
        messageComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
        messageComposite.setFont(parent.getFont());

        Label dialogTextLabel = new Label(messageComposite, SWT.WRAP);
        // GRAB_HORIZONTAL and GRAB_VERTICAL let the label take spare space when the dialog is
        // resized.
        GridData messageLabelData = new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
        messageLabelData.widthHint = WIDTH_HINT_DLUS;
        dialogTextLabel.setLayoutData(messageLabelData);
        dialogTextLabel.setFont(parent.getFont());
        dialogTextLabel.setText(s_dialogText);

        Label detailsLabel = new Label(messageComposite, SWT.WRAP);
        GridData detailsLabelData = new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
        detailsLabelData.widthHint = WIDTH_HINT_DLUS;
        detailsLabel.setLayoutData(detailsLabelData);
        detailsLabel.setFont(parent.getFont());
        detailsLabel.setText(s_detailsText);

        //
        // Host and certificate name area
        //
        Composite namesComposite = new Composite(parent, SWT.LEFT);
        GridLayout namesLayout = new GridLayout();
        // Two columns pair a right-aligned caption with a field that fills the rest of the row,
        // giving a host row and then a certificate row.
        namesLayout.numColumns = 2;
        namesLayout.marginWidth = convertHorizontalDLUsToPixels(NAMES_MARGIN_WIDTH_DLUS);
        namesLayout.marginHeight = convertHorizontalDLUsToPixels(NAMES_MARGIN_HEIGHT_DLUS);
        namesLayout.verticalSpacing = convertHorizontalDLUsToPixels(NAMES_VERTICAL_SPACING_DLUS);
        namesLayout.horizontalSpacing = convertHorizontalDLUsToPixels(NAMES_HORIZONTAL_SPACING_DLUS);
        namesComposite.setLayout(namesLayout);
        namesComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
        namesComposite.setFont(parent.getFont());

        Label hostLabel = new Label(namesComposite, SWT.SINGLE);
        hostLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER));
        hostLabel.setFont(parent.getFont());
        hostLabel.setText(s_hostLabelText);

        // READ_ONLY lets the user select and copy the name but not edit it.
        Text hostText = new Text(namesComposite, SWT.READ_ONLY | SWT.SINGLE | SWT.BORDER);
        hostText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING));
        hostText.setText(m_hostName);

        Label certLabel = new Label(namesComposite, SWT.SINGLE);
        certLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER));
        certLabel.setFont(parent.getFont());
        certLabel.setText(s_certLabelText);

        Text certText = new Text(namesComposite, SWT.READ_ONLY | SWT.SINGLE | SWT.BORDER);
        certText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING));
        certText.setText(m_certName);

        //
        // Question area
        //
        Composite questionComposite = new Composite(parent, SWT.LEFT);
        GridLayout questionLayout = new GridLayout();
        questionLayout.numColumns = 1;
        questionLayout.marginWidth = convertHorizontalDLUsToPixels(QUESTION_MARGIN_WIDTH_DLUS);
        questionLayout.marginHeight = convertHorizontalDLUsToPixels(QUESTION_MARGIN_HEIGHT_DLUS);
        questionLayout.verticalSpacing = convertHorizontalDLUsToPixels(QUESTION_VERTICAL_SPACING_DLUS);
        questionLayout.horizontalSpacing = convertHorizontalDLUsToPixels(QUESTION_HORIZONTAL_SPACING_DLUS);
        questionComposite.setLayout(questionLayout);
        questionComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
        questionComposite.setFont(parent.getFont());

        Label questionLabel = new Label(questionComposite, SWT.WRAP);
        GridData questionLabelData = new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
        questionLabelData.widthHint = WIDTH_HINT_DLUS;
        questionLabel.setLayoutData(questionLabelData);
        questionLabel.setFont(parent.getFont());
        questionLabel.setText(s_questionLabelText);

        // The checkbox starts unchecked, which matches the initial false value of m_persist.
        m_persistButton = new Button(questionComposite, SWT.CHECK);
        m_persistButton.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                // Reads the state from the event source, so m_persist follows each check and
                // uncheck as it happens.
                if (m_persistButton == event.getSource())
                {
                    m_persist = ((Button) event.getSource()).getSelection();
                }
            }
        });
        // VERTICAL_ALIGN_END keeps the checkbox at the bottom of the question area when extra
        // height is granted.
        GridData persistData = new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_END);
        m_persistButton.setLayoutData(persistData);
        m_persistButton.setFont(parent.getFont());
        m_persistButton.setText(s_persistLabelText);
    }

    protected void createButtonsForButtonBar(Composite parent)
    {
        // The last argument marks the default button, so only No is the default and pressing Enter
        // declines.
        createButton(parent, IDialogConstants.YES_ID, IDialogConstants.YES_LABEL, false);
        createButton(parent, IDialogConstants.NO_ID, IDialogConstants.NO_LABEL, true);
        // DETAILS_ID is reused as the id of the button that shows the certificate, labelled with
        // s_viewLabelText.
        createButton(parent, IDialogConstants.DETAILS_ID, s_viewLabelText, false);
        
        // If we cannot show the certificate itself, then we should not allow the user to view it
        if (m_hostCert == null)
        {
            // getButton finds the button created just above by its id.
            this.getButton(IDialogConstants.DETAILS_ID).setEnabled(false);
        }
    }

    /**
     * Replaces the JFace default handling, so Yes and No set their own ids as the return code and
     * open returns YES_ID or NO_ID instead of OK or CANCEL.
     */
    protected void buttonPressed(int buttonId)
    {
        switch (buttonId)
        {
            case IDialogConstants.YES_ID:
                m_continue = true;
                setReturnCode(buttonId);
                close();
                break;
            case IDialogConstants.NO_ID:
                m_continue = false;
                setReturnCode(buttonId);
                close();
                break;
                
            case IDialogConstants.DETAILS_ID:
                // The viewer is opened with this dialog's shell as parent, and the return code is
                // left unchanged, so the user can inspect the certificate and then still answer.
                X509CertificateViewDialog host_cert_dialog = new X509CertificateViewDialog(getShell(), m_hostCert, 2);
                host_cert_dialog.open();
                break;                
        }
    }

    /**
     * Meaningful after the dialog has closed: it is true only if Yes was pressed.
     */
    public boolean shouldContinue()
    {
        return m_continue;
    }

    /**
     * Reports the checkbox state even when No was pressed, so the caller must combine it with
     * shouldContinue.
     */
    public boolean shouldPersist()
    {
        return m_persist;
    }
}
