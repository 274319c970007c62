/*
 * Shows one status-bar image whose visibility follows the latest status record of control type 1.
 * The constructor resolves the icon through the plugin's shared image registry, caching a scaled
 * copy under a single key so later instances reuse it. fill builds the composite and label and
 * sets their initial state from the stored record. setStatus may run before or after fill: it
 * always stores the record, and toggles the label only when the label exists and is not disposed.
 */
package com.ibm.workplace.noteswc.statusbar;

import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.ui.internal.themes.ThemeUtils;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

class CommStatusBarItem extends ContributionItem {
	
	private CLabel m_label = null;
	private Composite m_parent = null;

	/**
	 * Taken from the plugin image registry, which owns it, so this item never disposes it.
	 */
	private Image m_image=null;
	
	// status data
	private NotesStatusData m_status = new NotesStatusData(1, 0, null, 0);
	
	private final static String NETWORK_IMAGE_FILE_NAME = "status_comm_network.png";
	private final static String NETWORK_IMAGE_FILE_NAME_ONEUI = "status_comm_network_oneui.png";	
	private final static String V11_ICONS = "v11/"; // path prefix for v11 theme icons
	private static final String TOOLTIP = NotesWcLogger.getResourceString("str.notes.statusbar.communication");
	
	/**
	 * Statusbar Communication item constructor
	 */
	public CommStatusBarItem() {
		// The id string identifies this item to the contribution manager that holds it.
		super("Communication_Status");
		loadImages();
	}
	
	/**
	 *  Load all image for statusbar Communication item
	 */
	private void loadImages(){
		ImageRegistry iregistry = NoteswcPlugin.getDefault().getImageRegistry();
		ImageDescriptor id = null;
		
		// The entry is keyed by the plain file name whichever variant is loaded, so the first
		// theme check decides the icon for every later instance while the registry lives.
		if ((iregistry.get(NETWORK_IMAGE_FILE_NAME) == null)){
			// Under high contrast the OneUI icon is skipped even when the theme asks for it,
			// falling through to the v11 or default icon.
			boolean isOneUI = NoteswcPlugin.getCurrentTheme().getBoolean("com.ibm.notes.OneUIStatusbarIcons") && !Display.getDefault().getHighContrast();
			if (isOneUI) 
			{
				id = NoteswcPlugin.getDefault().getImageDescriptor(NETWORK_IMAGE_FILE_NAME_ONEUI);
				iregistry.put(NETWORK_IMAGE_FILE_NAME, SActionContributionItem.scale(id, 
						SActionContributionItem.iconSize, SActionContributionItem.iconSize));
			}
			else if (ThemeUtils.isV11Theme()) 
			{
			    id = NoteswcPlugin.getDefault().getImageDescriptor(V11_ICONS + NETWORK_IMAGE_FILE_NAME);
			    iregistry.put(NETWORK_IMAGE_FILE_NAME, SActionContributionItem.scale(
			            id, SActionContributionItem.iconSize, SActionContributionItem.iconSize));
			} 
			else 
			{
				id = NoteswcPlugin.getDefault().getImageDescriptor(NETWORK_IMAGE_FILE_NAME);
				iregistry.put(NETWORK_IMAGE_FILE_NAME, SActionContributionItem.scale(id, 
						SActionContributionItem.iconSize, SActionContributionItem.iconSize));
			}
		}
		
		m_image = iregistry.get(NETWORK_IMAGE_FILE_NAME);
	}
	
	public void fill(Composite parent) {
		m_parent = new Composite(parent, 8388608);
        FillLayout layout = new FillLayout(SWT.HORIZONTAL);
        m_parent.setLayout(layout);

		m_label = new CLabel(m_parent, 8388608);
		// add image
		m_label.setImage(getImage());
		// The label is shown only while the stored status value is nonzero.
		m_label.setVisible(m_status.getValue() != 0);
        m_parent.layout(true);

		m_parent.setToolTipText(TOOLTIP);
	}

	public void setStatus(NotesStatusData nsd) {
		// Records for any other control type are dropped, leaving the current status and
		// visibility unchanged.
		if (nsd.getControlType() != 1)
			return;
		
		m_status = nsd;
		// Before fill runs, only m_status changes; fill reads it later to set the label's first
		// visibility.
		if (m_label != null && !m_label.isDisposed())
		{
		// show the image if the value is not 0
			if (m_status.getValue() != 0)
				m_label.setVisible(true);
			else
				m_label.setVisible(false);
		}
	}
	
	public NotesStatusData getStatus() {
		return m_status;
	}
	
	private Image getImage() {
		return m_image;
	}
}
