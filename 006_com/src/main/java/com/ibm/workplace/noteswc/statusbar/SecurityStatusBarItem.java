/*
 * Shows one of seven icons for a database access level (0 to 6) in a status bar, and posts a
 * command when the icon is clicked. The constructor fills the plugin-wide image registry the first
 * time any instance runs, picking one of three icon sets by theme, then starts with the default
 * icon. fill builds the toolbar item. setStatus stores only updates of control type 64, then
 * reapplies the icon that getImage picks from the status value. If an update arrives before fill,
 * it is only stored, and fill shows its icon when it creates the widget.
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

/**
 * Notes status bar ACL item containing the security status of the database.
 *
 */
class SecurityStatusBarItem extends ContributionItem
{
    /**
     * getImage compares these level values against NotesStatusData.getValue(). 0, and any value
     * outside 1 to 6, falls back to the default icon.
     */
    public static final int ACL_LEVEL_NOACCESS = 0;//No Access
    public static final int ACL_LEVEL_DEPOSITOR = 1;//Depositor
    public static final int ACL_LEVEL_READER = 2; //Reader
    public static final int ACL_LEVEL_AUTHOR = 3; //Author
    public static final int ACL_LEVEL_EDITOR = 4; //Editor
    public static final int ACL_LEVEL_DESIGNER = 5; //Designer
    public static final int ACL_LEVEL_MANAGER = 6; //Manager
    public static final int ACL_LEVEL_HIGHEST = ACL_LEVEL_MANAGER;
    /**
     * Seven, because the levels run from 0 (ACL_LEVEL_NOACCESS) to 6 (ACL_LEVEL_HIGHEST).
     */
    public static final int ACL_LEVEL_COUNT = 7; //Number of ACL security levels to image

    /* Image File names */
    private static final String MANAGER_IMAGE_FILE_NAME = "status_acl_manager.png"; //$NON-NLS-1$
    /**
     * Each level has a plain file name, which is both a resource name and the registry key, and a
     * _ONEUI file name that is only ever read as a resource. Registry lookups therefore never
     * depend on which icon set was loaded.
     */
    private static final String MANAGER_IMAGE_FILE_NAME_ONEUI = "status_acl_manager_oneui.png";
    /**
     * loadImages copies these image fields from the plugin registry; they are null only before it
     * runs.
     */
    private Image MANAGER_IMAGE = null;
    private static final String DESIGNER_IMAGE_FILE_NAME = "status_acl_designer.png"; //$NON-NLS-1$
    private static final String DESIGNER_IMAGE_FILE_NAME_ONEUI = "status_acl_designer_oneui.png";
    private Image DESIGNER_IMAGE = null;
    private static final String EDITOR_IMAGE_FILE_NAME = "status_acl_editor.png"; //$NON-NLS-1$
    private static final String EDITOR_IMAGE_FILE_NAME_ONEUI = "status_acl_editor_oneui.png";
    private Image EDITOR_IMAGE = null;
    private static final String AUTHOR_IMAGE_FILE_NAME = "status_acl_author.png"; //$NON-NLS-1$
    private static final String AUTHOR_IMAGE_FILE_NAME_ONEUI = "status_acl_author_oneui.png";
    private Image AUTHOR_IMAGE = null;
    private static final String READER_IMAGE_FILE_NAME = "status_acl_reader.png"; //$NON-NLS-1$
    private static final String READER_IMAGE_FILE_NAME_ONEUI = "status_acl_reader_oneui.png";
    private Image READER_IMAGE = null;
    private static final String DEPOSITOR_IMAGE_FILE_NAME = "status_acl_depositor.png"; //$NON-NLS-1$
    private static final String DEPOSITOR_IMAGE_FILE_NAME_ONEUI = "status_acl_depositor_oneui.png";
    private Image DEPOSITOR_IMAGE = null;
    private static final String DEFAULT_IMAGE_FILE_NAME = "status_acl_default.png"; //$NON-NLS-1$
    private static final String DEFAULT_IMAGE_FILE_NAME_ONEUI = "status_acl_default_oneui.png";
    private Image DEFAULT_IMAGE = null;
    /**
     * Subfolder prefix for the icon set used under the V11 theme, for example
     * "v11/status_acl_reader.png".
     */
    private static final String V11_ICONS = "v11/";

    /**
     * Holds the icon last chosen by getImage, which overwrites it on every call.
     */
    private Image m_image =  null;
    /**
     * Placeholder built with 64, the control type setStatus requires, so getStatus and getImage
     * have a status to read before the first update arrives.
     */
    private NotesStatusData m_status = new NotesStatusData(64, 0, null, 0L);
    private Composite m_parent = null;
    private SToolBar m_toolbar = null;
    /**
     * The widgets are created in fill; m_item stays null until then, and setImage checks for that.
     */
    private SToolItem m_item = null;
    /**
     * Looked up once when the class is initialized and shared by every instance.
     */
    private final static String TOOLTIP = NotesWcLogger.getResourceString("str.notes.statusbar.security"); //$NON-NLS-1$

    /**
     * Constructor
     */
    public SecurityStatusBarItem() {
        // "Security_Status" becomes this contribution item's id.
        super("Security_Status");
        
        // Images must be loaded before the default is picked, otherwise m_image would stay null.
        loadImages();
        m_image = DEFAULT_IMAGE;
    }

    /**
     * Registers all seven scaled icons under their plain file-name keys if they are not there yet,
     * then copies them into this instance's fields.
     */
    private void loadImages()
    {
       ImageRegistry reg = NoteswcPlugin.getDefault().getImageRegistry();
       // Only the manager key is checked, because this method puts all seven keys together. As a
       // result the icon set is chosen once per registry, and a later theme or contrast change
       // does not reload it.
       if (reg.get(MANAGER_IMAGE_FILE_NAME) == null)
       {
            // See if we should use one UI theme icons.
            boolean useOneUICoreIcons = NoteswcPlugin.getCurrentTheme().getBoolean("com.ibm.notes.OneUIStatusbarIcons"); //$NON-NLS-1$
			// and not High Contrast
            useOneUICoreIcons = useOneUICoreIcons && !Display.getDefault().getHighContrast();
			// OneUI icons need both the theme flag and a display that is not in high-contrast
			// mode; otherwise the V11 subfolder or the plain files are used.
			if (useOneUICoreIcons)  {
				// Each icon is scaled to a square with SActionContributionItem.iconSize on both
				// sides before it is stored under its plain key.
				reg.put(MANAGER_IMAGE_FILE_NAME, SActionContributionItem.scale(
						NoteswcPlugin.getDefault().getImageDescriptor(MANAGER_IMAGE_FILE_NAME_ONEUI),
						SActionContributionItem.iconSize,
						SActionContributionItem.iconSize));
				reg.put(DESIGNER_IMAGE_FILE_NAME, SActionContributionItem.scale(
						NoteswcPlugin.getDefault().getImageDescriptor(DESIGNER_IMAGE_FILE_NAME_ONEUI),
						SActionContributionItem.iconSize,
						SActionContributionItem.iconSize));
				reg.put(EDITOR_IMAGE_FILE_NAME, SActionContributionItem.scale(
						NoteswcPlugin.getDefault().getImageDescriptor(EDITOR_IMAGE_FILE_NAME_ONEUI),
						SActionContributionItem.iconSize,
						SActionContributionItem.iconSize));
				reg.put(AUTHOR_IMAGE_FILE_NAME, SActionContributionItem.scale(
						NoteswcPlugin.getDefault().getImageDescriptor(AUTHOR_IMAGE_FILE_NAME_ONEUI),
						SActionContributionItem.iconSize,
						SActionContributionItem.iconSize));
				reg.put(READER_IMAGE_FILE_NAME, SActionContributionItem.scale(
						NoteswcPlugin.getDefault().getImageDescriptor(READER_IMAGE_FILE_NAME_ONEUI),
						SActionContributionItem.iconSize,
						SActionContributionItem.iconSize));
				reg.put(DEPOSITOR_IMAGE_FILE_NAME, SActionContributionItem.scale(
						NoteswcPlugin.getDefault().getImageDescriptor(DEPOSITOR_IMAGE_FILE_NAME_ONEUI),
						SActionContributionItem.iconSize,
						SActionContributionItem.iconSize));
				reg.put(DEFAULT_IMAGE_FILE_NAME, SActionContributionItem.scale(
						NoteswcPlugin.getDefault().getImageDescriptor(DEFAULT_IMAGE_FILE_NAME_ONEUI),
						SActionContributionItem.iconSize,
						SActionContributionItem.iconSize));
			} else {
				// The V11 set uses the same file names under the v11/ prefix.
				if (ThemeUtils.isV11Theme())
				{
					reg.put(MANAGER_IMAGE_FILE_NAME, SActionContributionItem.scale(NoteswcPlugin.getDefault().getImageDescriptor(V11_ICONS + MANAGER_IMAGE_FILE_NAME),
																				   SActionContributionItem.iconSize,
																				   SActionContributionItem.iconSize));
					reg.put(DESIGNER_IMAGE_FILE_NAME, SActionContributionItem.scale(NoteswcPlugin.getDefault().getImageDescriptor(V11_ICONS + DESIGNER_IMAGE_FILE_NAME),
																					SActionContributionItem.iconSize,
																					SActionContributionItem.iconSize));
					reg.put(EDITOR_IMAGE_FILE_NAME, SActionContributionItem.scale(NoteswcPlugin.getDefault().getImageDescriptor(V11_ICONS + EDITOR_IMAGE_FILE_NAME),
																				  SActionContributionItem.iconSize,
																				  SActionContributionItem.iconSize));
					reg.put(AUTHOR_IMAGE_FILE_NAME, SActionContributionItem.scale(NoteswcPlugin.getDefault().getImageDescriptor(V11_ICONS + AUTHOR_IMAGE_FILE_NAME),
																				  SActionContributionItem.iconSize,
																				  SActionContributionItem.iconSize));
					reg.put(READER_IMAGE_FILE_NAME, SActionContributionItem.scale(NoteswcPlugin.getDefault().getImageDescriptor(V11_ICONS + READER_IMAGE_FILE_NAME),
																				  SActionContributionItem.iconSize,
																				  SActionContributionItem.iconSize));
					reg.put(DEPOSITOR_IMAGE_FILE_NAME, SActionContributionItem.scale(NoteswcPlugin.getDefault().getImageDescriptor(V11_ICONS + DEPOSITOR_IMAGE_FILE_NAME), SActionContributionItem.iconSize, SActionContributionItem.iconSize));
					reg.put(DEFAULT_IMAGE_FILE_NAME, SActionContributionItem.scale(NoteswcPlugin.getDefault().getImageDescriptor(V11_ICONS + DEFAULT_IMAGE_FILE_NAME), SActionContributionItem.iconSize, SActionContributionItem.iconSize));
				}
				else
				{
					reg.put(MANAGER_IMAGE_FILE_NAME, SActionContributionItem.scale(NoteswcPlugin.getDefault().getImageDescriptor(MANAGER_IMAGE_FILE_NAME),
																				   SActionContributionItem.iconSize,
																				   SActionContributionItem.iconSize));
					reg.put(DESIGNER_IMAGE_FILE_NAME, SActionContributionItem.scale(NoteswcPlugin.getDefault().getImageDescriptor(DESIGNER_IMAGE_FILE_NAME),
																					SActionContributionItem.iconSize,
																					SActionContributionItem.iconSize));
					reg.put(EDITOR_IMAGE_FILE_NAME, SActionContributionItem.scale(NoteswcPlugin.getDefault().getImageDescriptor(EDITOR_IMAGE_FILE_NAME),
																				  SActionContributionItem.iconSize,
																				  SActionContributionItem.iconSize));
					reg.put(AUTHOR_IMAGE_FILE_NAME, SActionContributionItem.scale(NoteswcPlugin.getDefault().getImageDescriptor(AUTHOR_IMAGE_FILE_NAME),
																				  SActionContributionItem.iconSize,
																				  SActionContributionItem.iconSize));
					reg.put(READER_IMAGE_FILE_NAME, SActionContributionItem.scale(NoteswcPlugin.getDefault().getImageDescriptor(READER_IMAGE_FILE_NAME),
																				  SActionContributionItem.iconSize,
																				  SActionContributionItem.iconSize));
					reg.put(DEPOSITOR_IMAGE_FILE_NAME, SActionContributionItem.scale(NoteswcPlugin.getDefault().getImageDescriptor(DEPOSITOR_IMAGE_FILE_NAME), SActionContributionItem.iconSize, SActionContributionItem.iconSize));
					reg.put(DEFAULT_IMAGE_FILE_NAME, SActionContributionItem.scale(NoteswcPlugin.getDefault().getImageDescriptor(DEFAULT_IMAGE_FILE_NAME), SActionContributionItem.iconSize, SActionContributionItem.iconSize));
				}
			}
       }

       // Runs whether or not the registry was just filled, so every instance reads the same
       // images.
       MANAGER_IMAGE = reg.get(MANAGER_IMAGE_FILE_NAME);
       DESIGNER_IMAGE = reg.get(DESIGNER_IMAGE_FILE_NAME);
       EDITOR_IMAGE = reg.get(EDITOR_IMAGE_FILE_NAME);
       AUTHOR_IMAGE = reg.get(AUTHOR_IMAGE_FILE_NAME);
       READER_IMAGE = reg.get(READER_IMAGE_FILE_NAME);
       DEPOSITOR_IMAGE = reg.get(DEPOSITOR_IMAGE_FILE_NAME);
       DEFAULT_IMAGE = reg.get(DEFAULT_IMAGE_FILE_NAME);
    }

    /**
     * Create a Notes status bar item in this group.
     * 
     * @see org.eclipse.jface.action.ContributionItem#fill(org.eclipse.swt.widgets.Composite)
     */
    public void fill(Composite parent)
    {
        // A flat wrapper composite with a horizontal FillLayout lets the toolbar take the whole
        // slot the status bar gives this item.
        m_parent = new Composite(parent, SWT.FLAT);
        FillLayout fillLayout = new FillLayout(SWT.HORIZONTAL);
        m_parent.setLayout(fillLayout);
        m_parent.layout(true);
        
        m_toolbar = new SToolBar(m_parent, SWT.NONE);
        m_toolbar.setData("class", "statusline"); //$NON-NLS-1$
        // Once m_item exists, setImage stops skipping icon updates.
        m_item = new SToolItem(m_toolbar, SWT.PUSH);

        // Shows the icon for any status that arrived before fill, or the default icon if none did.
        setImage(getImage());
        m_item.setToolTipText(TOOLTIP);
        
        // Change visibility of the toolbar parent.
        m_toolbar.setVisible( NotesStatusBarManager.s_showNotesStatusBarItems );
        
        // Change the cursor style on the status toolbar
        if (ThemeUtils.isV11Theme())
        	m_toolbar.setCursor(PlatformUI.getWorkbench().getDisplay().getSystemCursor(SWT.CURSOR_HAND));
        
        /* ACL status bar item has an action associated with it */
        m_item.addSelectionListener(new SelectionAdapter()
        {
            // A click posts an ExecuteCommandRequest with a fixed command number, serialized to
            // XML, to the dispatcher service; the current status is not sent with it.
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                super.widgetSelected(e);
                // Build request
                ExecuteCommandRequest request = new ExecuteCommandRequest(1074135055);
                String requestString = request.toXmlString();
                // Dispatch
                NotesDispatcherService.getInstance().postMessage(requestString);
            }
        });
    }

    /**
     * Set the status value and the new image.
     * @param status
     */
    public void setStatus(NotesStatusData status)
    {
    	/* Ignore if the type passed is not of security value */
    	if (status.getControlType() != 64)
    		return;
    	
    	// Any other control type returns before this point, leaving both the stored status and the
    	// icon unchanged. Before fill, the icon update does nothing, and fill applies the stored
    	// status later.
    	m_status = status;
    	setImage(getImage());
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
     * Set the new image on the item.
     * @param image Image to be set
     */
    private void setImage(Image image)
    {
    	// Skipped before fill creates the item and after the widget is disposed, so updates at
    	// those times do not touch the widget.
    	if (m_item != null && !m_item.isDisposed())
    	{
    		// The same icon is used for the normal, disabled and hover states, so the item looks
    		// the same in each.
    		m_item.setImage(image);
    		m_item.setDisabledImage(image);
    		m_item.setHotImage(image);
    	}
    }
    
    /**
	 * Determine the correct image to use for security
	 * @return Image new Image to be set.
	 */
	private Image getImage()
	{
		// Maps the status value to an icon and also records it in m_image. For example, value 4
		// gives EDITOR_IMAGE, while 0, 7 or -1 all give DEFAULT_IMAGE.
		int value = m_status.getValue();
		
		switch (value)
		{
			case ACL_LEVEL_DEPOSITOR:
				m_image = DEPOSITOR_IMAGE;
			break;
			
			case ACL_LEVEL_READER:
			    m_image = READER_IMAGE;
			break;
			
			case ACL_LEVEL_AUTHOR:
				m_image = AUTHOR_IMAGE;
			break;
			
			case ACL_LEVEL_EDITOR:
				m_image = EDITOR_IMAGE;
			break;
			
			case ACL_LEVEL_DESIGNER:
				m_image = DESIGNER_IMAGE;
			break;
			
			case ACL_LEVEL_MANAGER:
				m_image = MANAGER_IMAGE;
			break;
			
			// No access shares the default icon with every unrecognised value.
			case ACL_LEVEL_NOACCESS:
			default:
				m_image = DEFAULT_IMAGE;
		}
		
		return m_image;
	}
}
