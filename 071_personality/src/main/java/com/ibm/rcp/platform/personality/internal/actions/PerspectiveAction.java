package com.ibm.rcp.platform.personality.internal.actions;

import com.ibm.rcp.core.internal.logger.PerfLogger;
import com.ibm.rcp.platform.personality.internal.PlatformPersonalityPlugin;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.ui.internal.PerspectiveHelper;
import com.ibm.rcp.ui.launcher.SwitcherService;

import java.util.Arrays;
import java.util.Iterator;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * This class represents an Action that is used to enable tabs in a page
 * @see com.ibm.rcp.platform.personality.internal.PlatformPersonalityPlugin
 * 
*/
public class PerspectiveAction extends Action {

	private static final String UI_NAMESPACE = "org.eclipse.ui";
	private static final String PERSPECTIVES_EXT_POINT = "perspectives";

	protected IPerspectiveDescriptor desc;
	private IWorkbenchPage page;
	
	protected String groupName, groupId;
	protected boolean groupAction;
	private CAIRegistryChangeListener listener;
	private Image iconImage;

	/**
	 * Added by getImageDescriptor when no usable icon is found; retries the icon when perspective
	 * contributions change.
	 */
	private class CAIRegistryChangeListener implements IRegistryChangeListener {
		CAIRegistryChangeListener() {
			super();
		}

		private boolean checkForConfigurationElement( IRegistryChangeEvent event) {
			IExtensionDelta[] deltas = event.getExtensionDeltas();
			for (int i = 0; i< deltas.length; i++) {
				if (deltas[i].getExtensionPoint().getSimpleIdentifier().equalsIgnoreCase(
						PERSPECTIVES_EXT_POINT)) {
					Iterator iterator = Arrays.asList( deltas[i].getExtension().getConfigurationElements()).iterator();
					while(iterator.hasNext()){
						String tmp = ((IConfigurationElement)iterator.next()).getAttribute("id");
						// Substring match, so a contributed id that merely contains this
						// descriptor's id also counts, e.g. "a.b" matches "a.b.view".
						if(null != tmp && -1 != tmp.indexOf(desc.getId())){
							return true;
						}
					}
				}
			}
			return false;
		}

		public void registryChanged( IRegistryChangeEvent event) {
			if( !checkForConfigurationElement( event ) ){
				return;
			}
			// Used for its side effect of pushing the icon to the switcher; the result is dropped.
			getOriginalImageDescriptor( true );
		}
	}

	/**
	 * Creates a new PerspectiveAction with a given descriptor and workbenchpage
	 * 
	 * @param desc
	 *            The descriptor for the perspective
	 * @param page
	 *            The Workbench Page
	 */
	public PerspectiveAction(IPerspectiveDescriptor desc, IWorkbenchPage page, String groupName, String groupId ) 
																			throws IllegalArgumentException {
		// Only both null is rejected: a null descriptor marks a group action, a null page is
		// looked up in run.
		if(((desc == null) && (page == null))){
			throw new IllegalArgumentException();
		}
		this.desc = desc;
		this.page = page;
		this.groupName = groupName;
		this.groupId = groupId;
		groupAction = false;
		
		listener = new CAIRegistryChangeListener();
	}

	/**
	 * Switches the page to this perspective, or activates a view of it
	 * if it is already the current perspective
	 */
	public void run() {
		if (page == null) {
			page = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getActivePage();
			if (page == null) {
				return;
			}
		}
		// Descriptors are compared by identity. With no descriptor nothing is switched and the
		// performance log end is skipped.
		if(page.getPerspective() != desc){
			if(desc == null){
				return;
			}
			page.setPerspective(desc);

			} else {
			// If no view of this perspective is active, show its first view.
			IWorkbenchPartReference activePartReference = page.getActivePartReference();
			IViewReference active = null;
			if (activePartReference instanceof IViewReference) {
				 active = (IViewReference) activePartReference;
			}
			IViewReference[] reference = page.getViewReferences();
			// Already on one of this page's views: return without logging.
			if (active != null) {
				for (int i=0; i<reference.length; i++) {
					if (active == reference[i]) {
						return;
					}
				}
			}
			if (reference.length > 0) {
				IViewReference pick = reference[0];
				
				try
                {
					page.showView(pick.getId(), pick.getSecondaryId(), IWorkbenchPage.VIEW_ACTIVATE);
				} catch (PartInitException e)
                {
					e.printStackTrace();
                }
				
			}
		}
		// Reached only after a switch or showView attempt; early returns above skip it.
		PerfLogger.perfEnd("PerspectiveAction::run Switch to tab:"+(desc!=null?desc.getLabel():""));

	}

	/**
	 * Returns the text for this perspective
	 * 
	 * @return The text of this perspective
	 */
	public String getText() {
		// Without a descriptor the group name wins even over explicitly set text; otherwise
		// explicit text wins over the descriptor label.
		String text = super.getText();
		if ((this.desc != null) && (text == null)) {
			return this.desc.getLabel();
			}else if(this.desc == null){
				return groupName;
		}
		return text;
	}

	/**
	 * Returns the image descriptor for this perspective
	 * 
	 * @return The image descriptor for this perspective
	 */
	public ImageDescriptor getImageDescriptor() {
		ImageDescriptor imageDescriptor = null;
		
		// Order: explicit image, descriptor image, navigation page's predefined perspective image;
		// if none works, a listener retries when the perspectives registry changes.
		imageDescriptor = super.getImageDescriptor();
		if (imageDescriptor != null)
			return imageDescriptor;

		if( desc == null ){
			return null;
		}
		imageDescriptor = desc.getImageDescriptor();
		if(!isValidImageDescriptor(imageDescriptor)){
			imageDescriptor = getOriginalImageDescriptor( false );
			if(null == imageDescriptor){
				RegistryFactory.getRegistry().addRegistryChangeListener( listener, UI_NAMESPACE );
			}
		}
		return imageDescriptor;
	}

	/**
	 * Get the id
	 * 
	 * @return The perspectives id
	 */
	public String getId() {
		// Group actions report the group id even when they hold a descriptor.
		if ((desc != null) && (!isGroupAction())) {
			return this.desc.getId();
			}else{
				return groupId;
				}
		}
	
	public void dispose(){
		PerspectiveHelper.getInstance().remove( desc );
		RegistryFactory.getRegistry().removeRegistryChangeListener(listener);
	}

	/**
	 * Gets the perpsective
	 * 
	 * @return The perspective
	 */
	public IPerspectiveDescriptor getPerspective() {
		return desc;
	}

	/**
	 * Gets the perspective descriptor Id
	 * 
	 * @return The desriptors Id
	 */	
	public String getPerspectiveId() {
		return desc.getId();
	}

	/**
	 * Sets the perspective
	 * 
	 * @param desc
	 *            The perspectiven desriptor
	 */
	public void setPerspective(IPerspectiveDescriptor desc) {
		this.desc = desc;
	}

	public String getGroupId(){
		return groupId;
	}

	public String getGroupName(){
		return groupName;
	}

	public void setGroupId( String groupId ){
		this.groupId = groupId;
	}

	public void setGroupName( String groupName ){
		this.groupName = groupName;
	}

	/**
	 * Get the original images of the tab perspective
	 * @return The image used in title bar of tab perspective
	 */
	public ImageDescriptor getOriginalImageDescriptor( boolean createIcon ){
		// The tab image is taken from the predefined perspective of the navigation page
		ImageDescriptor imageDescriptor = null;
		// Any missing link returns null, which makes getImageDescriptor register the registry
		// listener.
		TopologyHandler ts = PlatformPersonalityPlugin.getTopologyHandlerService();
		
		if( ts == null ){
			return imageDescriptor;
		}
		Page navigation = (Page) ts.getNavigation( desc.getId() );
		if( navigation == null ){
			return imageDescriptor;
		}

		IPerspectiveDescriptor defaultDesc = PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(
				navigation.getPreDefinedPerspective());
		if( defaultDesc == null ){
			return imageDescriptor;
		}
		
		imageDescriptor = defaultDesc.getImageDescriptor();
		
		// Create the image and hand it to the switcher as the tab icon
		if (createIcon && isValidImageDescriptor(imageDescriptor) ) {
			// Created on the display thread only when it can be passed to the switcher; the
			// image it replaces is disposed.
			final ImageDescriptor iconDescriptor = imageDescriptor;
			Display.getDefault().asyncExec( new Runnable() {
				public void run() {
					SwitcherService switcherservice = PlatformPersonalityPlugin.getSwitcherService();
					IWorkbenchWindow window = (page != null) ? page.getWorkbenchWindow()
							: PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					if( switcherservice != null && window != null) {
						Image image = iconDescriptor.createImage();
						switcherservice.setIcon(window, desc, image );
						if (iconImage != null && iconImage != image) {
							iconImage.dispose();
						}
						iconImage = image;
					}
				}
			});
		}
		return imageDescriptor;
	}
	
	/**
	 * Gets the Workbench Page
	 */
	public IWorkbenchPage getPage(){
		return page;
	}
	
	public boolean isGroupAction(){
		return groupAction;
	}
	
	public void setGroupAction( boolean groupAction ){
		this.groupAction = groupAction;
	}
	
	private boolean isValidImageDescriptor(ImageDescriptor imageDescriptor) {
		// Rejects null, the shared missing-image placeholder and the generic perspective icon,
		// recognised by the descriptor's string form ending in "default_persp.png)".
		return (imageDescriptor != null && imageDescriptor != ImageDescriptor.getMissingImageDescriptor() && !imageDescriptor.toString().endsWith("default_persp.png)")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
