/*
 * Shows a signature/encryption icon in a status bar, and posts a request for the sign/encrypt
 * dialog when the icon is clicked. The constructor loads four icons into the plugin-wide image
 * registry, once and from one of three theme-dependent sets, and starts with the grayed icon.
 * setStatus stores only updates of control type 512. getImage then picks the icon from two
 * signals: a nonzero value means encrypted, and a non-empty message means signed. fill creates the
 * toolbar item and attaches DropDownSelectionListener; updates that arrive before fill are kept in
 * the status and shown once the widget exists.
 */
package com.ibm.workplace.noteswc.statusbar;

import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;
import com.ibm.rcp.ui.internal.themes.ThemeUtils;
import com.ibm.workplace.notes.ipc.common.requests.ExecuteCommandRequest;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

class SigEncryptStatusBarItem extends ContributionItem
{
    /* Variables */
    private Composite m_parent = null;
    private SToolBar m_toolbar = null;
    /**
     * Stays null until fill runs, and setImage checks for that.
     */
    private SToolItem m_item =  null;
    private DropDownSelectionListener m_SelectionListener = null;
    /**
     * Placeholder built with 512, the control type setStatus requires, so getStatus and getImage
     * have a status before the first update.
     */
    private NotesStatusData m_status = new NotesStatusData(512, 0, null, 0L);
    
    /* Constants */
    /* Image File names */
    private static final String ENCRYPT_IMAGE_FILE_NAME = "status_se_encrypted.png"; //$NON-NLS-1$
    /**
     * The plain file names double as registry keys; the _ONEUI names are only read as resources.
     */
    private static final String ENCRYPT_IMAGE_FILE_NAME_ONEUI = "status_se_encrypted_oneui.png";
    private Image ENCRYPT_IMAGE = null;
    private static final String SIGNED_IMAGE_FILE_NAME = "status_se_signed.png"; //$NON-NLS-1$
    private static final String SIGNED_IMAGE_FILE_NAME_ONEUI = "status_se_signed_oneui.png";
    private Image SIGNED_IMAGE = null;
    private static final String BOTH_IMAGE_FILE_NAME = "status_se_both.png"; //$NON-NLS-1$
    private static final String BOTH_IMAGE_FILE_NAME_ONEUI = "status_se_both_oneui.png";
    private Image BOTH_IMAGE = null;
    private static final String GRAYED_IMAGE_FILE_NAME = "status_se_grayedout.png"; //$NON-NLS-1$
    private static final String GRAYED_IMAGE_FILE_NAME_ONEUI = "status_se_grayedout_oneui.png";
    private Image GRAYED_IMAGE = null;
    /**
     * Subfolder prefix for the V11 icon set, for example "v11/status_se_signed.png".
     */
    private static final String V11_ICONS = "v11/";

    /* Variables */
    private Image m_image =  null;
    /**
     * Looked up once when the class is initialized and shared by every instance.
     */
    private final static String TOOLTIP = NotesWcLogger.getResourceString("str.notes.statusbar.signatureorencryption"); //$NON-NLS-1$
    
    /**
	 * An item which shows the signature/encryption status. Selecting it requests the
	 * sign/encrypt dialog.
     * 
     * @see org.eclipse.jface.action.ContributionItem#ContributionItem(java.lang.String)
	 */
    public SigEncryptStatusBarItem()
    {
        // "Sig_Encrypt_Status" becomes this contribution item's id.
        super ("Sig_Encrypt_Status"); //$NON-NLS-1$
        loadImages();
        
        // Starts with the grayed icon, the one getImage gives when neither signal is set.
        m_image =  GRAYED_IMAGE;
    }

    private void loadImages()
    {
        ImageRegistry reg = NoteswcPlugin.getDefault().getImageRegistry();	
        // Only the BOTH key is checked, because this method puts all four keys together. The icon
        // set is therefore chosen once per registry, and later theme or contrast changes do not
        // reload it.
        if (reg.get(BOTH_IMAGE_FILE_NAME) == null) {
        	
            // See if we should use one UI theme icons.
            boolean useOneUICoreIcons = NoteswcPlugin.getCurrentTheme().getBoolean("com.ibm.notes.OneUIStatusbarIcons"); //$NON-NLS-1$
			// and not High Contrast
            useOneUICoreIcons = useOneUICoreIcons && !Display.getDefault().getHighContrast();
			// OneUI icons need the theme flag and a display that is not in high-contrast mode;
			// otherwise the V11 or plain files are used.
			if (useOneUICoreIcons)  {
				// Each icon is scaled to iconSize by iconSize and stored under its plain key.
				reg.put(BOTH_IMAGE_FILE_NAME, SActionContributionItem.scale(
						NoteswcPlugin.getDefault().getImageDescriptor(BOTH_IMAGE_FILE_NAME_ONEUI),
						SActionContributionItem.iconSize,
						SActionContributionItem.iconSize));
				reg.put(ENCRYPT_IMAGE_FILE_NAME, SActionContributionItem.scale(
						NoteswcPlugin.getDefault().getImageDescriptor(ENCRYPT_IMAGE_FILE_NAME_ONEUI),
						SActionContributionItem.iconSize,
						SActionContributionItem.iconSize));
				reg.put(SIGNED_IMAGE_FILE_NAME, SActionContributionItem.scale(
						NoteswcPlugin.getDefault().getImageDescriptor(SIGNED_IMAGE_FILE_NAME_ONEUI),
						SActionContributionItem.iconSize,
						SActionContributionItem.iconSize));
				reg.put(GRAYED_IMAGE_FILE_NAME, SActionContributionItem.scale(
						NoteswcPlugin.getDefault().getImageDescriptor(GRAYED_IMAGE_FILE_NAME_ONEUI),
						SActionContributionItem.iconSize,
						SActionContributionItem.iconSize));
			} else {
				// The V11 set uses the same file names under the v11/ prefix.
				if (ThemeUtils.isV11Theme())
				{
					reg.put(BOTH_IMAGE_FILE_NAME, SActionContributionItem.scale(NoteswcPlugin.getDefault().getImageDescriptor(V11_ICONS + BOTH_IMAGE_FILE_NAME),
																				SActionContributionItem.iconSize,
																				SActionContributionItem.iconSize));
					reg.put(ENCRYPT_IMAGE_FILE_NAME, SActionContributionItem.scale(NoteswcPlugin.getDefault().getImageDescriptor(V11_ICONS + ENCRYPT_IMAGE_FILE_NAME),
																				   SActionContributionItem.iconSize,
																				   SActionContributionItem.iconSize));
					reg.put(SIGNED_IMAGE_FILE_NAME, SActionContributionItem.scale(NoteswcPlugin.getDefault().getImageDescriptor(V11_ICONS + SIGNED_IMAGE_FILE_NAME),
																				  SActionContributionItem.iconSize,
																				  SActionContributionItem.iconSize));
					reg.put(GRAYED_IMAGE_FILE_NAME, SActionContributionItem.scale(NoteswcPlugin.getDefault().getImageDescriptor(V11_ICONS + GRAYED_IMAGE_FILE_NAME),
																				  SActionContributionItem.iconSize,
																				  SActionContributionItem.iconSize));
				}
				else
				{
					reg.put(BOTH_IMAGE_FILE_NAME, SActionContributionItem.scale(NoteswcPlugin.getDefault().getImageDescriptor(BOTH_IMAGE_FILE_NAME),
																				SActionContributionItem.iconSize,
																				SActionContributionItem.iconSize));
					reg.put(ENCRYPT_IMAGE_FILE_NAME, SActionContributionItem.scale(NoteswcPlugin.getDefault().getImageDescriptor(ENCRYPT_IMAGE_FILE_NAME),
																				   SActionContributionItem.iconSize,
																				   SActionContributionItem.iconSize));
					reg.put(SIGNED_IMAGE_FILE_NAME, SActionContributionItem.scale(NoteswcPlugin.getDefault().getImageDescriptor(SIGNED_IMAGE_FILE_NAME),
																				  SActionContributionItem.iconSize,
																				  SActionContributionItem.iconSize));
					reg.put(GRAYED_IMAGE_FILE_NAME, SActionContributionItem.scale(NoteswcPlugin.getDefault().getImageDescriptor(GRAYED_IMAGE_FILE_NAME),
																				  SActionContributionItem.iconSize,
																				  SActionContributionItem.iconSize));
				}
			}
        }

        // Runs whether or not the registry was just filled, so every instance reads the same
        // images.
        BOTH_IMAGE = reg.get(BOTH_IMAGE_FILE_NAME);
        ENCRYPT_IMAGE = reg.get(ENCRYPT_IMAGE_FILE_NAME);
        SIGNED_IMAGE = reg.get(SIGNED_IMAGE_FILE_NAME);
        GRAYED_IMAGE = reg.get(GRAYED_IMAGE_FILE_NAME);
    }

    /**
	 * Create a Notes status bar item in this group.
	 * 
	 * @see org.eclipse.jface.action.ContributionItem#fill(org.eclipse.swt.widgets.Composite)
	 */
    public void fill (Composite parent)
    {
        /* Create a composite parent */
        m_parent = new Composite(parent, SWT.FLAT);
        // A horizontal FillLayout lets the toolbar fill the wrapper composite.
        FillLayout fillLayout = new FillLayout(SWT.HORIZONTAL);
        m_parent.setLayout(fillLayout);
        m_parent.layout(true);
        
        m_toolbar = new SToolBar (m_parent, SWT.NONE);
        m_toolbar.setData("class", "statusline"); //$NON-NLS-1$
        // Once m_item exists, setImage stops skipping icon updates.
        m_item = new SToolItem(m_toolbar, SWT.PUSH);

        // Shows the icon for any status that arrived before fill, or the grayed icon if none did.
        setImage(getImage());
        m_item.setToolTipText(TOOLTIP);
        
        /* Change visibility of the toolbar parent */
        m_toolbar.setVisible(NotesStatusBarManager.s_showNotesStatusBarItems);
        
        // Set cursor style on the status bar toolbar
        if (ThemeUtils.isV11Theme())
        	m_toolbar.setCursor(PlatformUI.getWorkbench().getDisplay().getSystemCursor(SWT.CURSOR_HAND));

		/* Hook a drop down selection listener to the toolbar item */
		m_SelectionListener = new DropDownSelectionListener(m_parent);
		// Clicks go to DropDownSelectionListener, which posts the dialog request.
		m_item.addSelectionListener(m_SelectionListener);
    }
    
    /**
     * Returns current status value.
     * @return NotesStatusData Current status
     */
    public NotesStatusData getStatus()
    {
        // Never null: it starts as the placeholder, and setStatus only stores an argument it has
        // already dereferenced.
        return m_status;
    }

    /**
     * Set the status value and adjust the
     * status bar accordingly.
     * @param status given status
     */
    public void setStatus(NotesStatusData status)
    {
    	/* Ignore if the type passed is not of signed or encrypted type */
    	if (status.getControlType() != 512)
    		return;
    
    	// Any other control type returns earlier, leaving both the status and the icon unchanged.
    	m_status = status;
    	setImage(getImage());
    }
    
    /**
     * Set the new image.
     */
    private void setImage(Image image)
    {
    	// Skipped before fill and after the widget is disposed, so updates at those times do not
    	// touch it.
    	if (m_item != null && !m_item.isDisposed())
    	{
    		// The same icon serves the normal, disabled and hover states.
    		m_item.setImage(image);
    		m_item.setDisabledImage(image);
    		m_item.setHotImage(image);
    	}
    }
    
    /**
	 * Determine the correct image to use for sign/encrypt
	 * @return Image new Image to be set.
	 */
	private Image getImage()
	{
		// Any nonzero value, including a negative one, counts as encrypted; a non-null, non-empty
		// message counts as signed. For example: value 1 with "x" gives BOTH_IMAGE, 1 with null
		// gives ENCRYPT_IMAGE, 0 with "x" gives SIGNED_IMAGE, and 0 with "" gives GRAYED_IMAGE.
		boolean encrypt = m_status.getValue() != 0;
		String tip = m_status.getMessage();
		
		// A null message and an empty one are treated alike.
		if (encrypt && tip != null && tip.length() != 0)
			m_image = BOTH_IMAGE;
		else if (encrypt)
			m_image = ENCRYPT_IMAGE;
		else if (tip != null && tip.length() != 0)
		    m_image = SIGNED_IMAGE;
		else 
		    m_image = GRAYED_IMAGE;
		
		return m_image;
	}

	/**
	* Selection listener that requests the sign/encrypt dialog.
	*/
	private static class DropDownSelectionListener extends SelectionAdapter
	{
		public DropDownSelectionListener(Composite parent)
		{
		}
	
		/**
		* Posts a request to show the sign/encrypt dialog.
		* 
		* @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
		*/
		@Override
		public void widgetSelected(SelectionEvent event)
		{
			// Unlike the security item, this request uses command number 0 and asks for the dialog
			// through the show_signencr_dlg parameter; the current status is not included.
			ExecuteCommandRequest request = new ExecuteCommandRequest(0);
			request.addParameter("show_signencr_dlg", "true");
			// Sent to the dispatcher service as its XML string form.
			String requestString = request.toXmlString();
			// Dispatch
			NotesDispatcherService.getInstance().postMessage(requestString);
	
		}
	}

}
