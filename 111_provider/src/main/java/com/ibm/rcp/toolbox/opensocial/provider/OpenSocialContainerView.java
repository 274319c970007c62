package com.ibm.rcp.toolbox.opensocial.provider;

import com.ibm.rcp.opensocial.container.CommonContainerViewPart;
import com.ibm.rcp.opensocial.container.opensocial.OpenSocialUtils;
import com.ibm.rcp.opensocial.container.renderparams.GadgetRenderParams;
import com.ibm.rcp.toolbox.WidgetActionType;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.cae.IParameterizedViewPart;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;
import com.ibm.rcp.toolbox.internal.util.ShelfHelper;
import com.ibm.rcp.toolbox.opensocial.provider.internal.OpenSocialModule;
import com.ibm.rcp.toolbox.util.ViewWidgetHelper;
import com.ibm.rcp.ui.launcher.SwitcherService;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.progress.UIJob;

/**
 * This class is an OpenSocial view which belongs to the whiteboard.
 * 
 */
public class OpenSocialContainerView extends CommonContainerViewPart
		implements IParameterizedViewPart  {
	/** view name */
	public static final String ID = "com.ibm.rcp.toolbox.opensocial.provider.OpenSocialContainerView"; //$NON-NLS-1$

	/**
	 * The gadget is sized to fill the entire view.
	 */
	private static final String HEIGHT_VALUE = "100%";
	private static final String WIDTH_VALUE = "100%";

	public static final String ACTION_VIEW = "actionView";

	/** gadget url */
	private String url = "";

	/** gadget Preferences */
	protected WidgetPreference[] widgetPrefs = new WidgetPreference[0];
	
	/** gadget title */
	private String title;
	private String providerId;

	private static ImageRegistry imageReg;
	private String viewImageUrl;
	private String itemId;
	
	/** view image size */
	private int IMAGE_SIZE = 16;

	/** title and fetched images made by this view; parts such as the sidebar may still show an
	 *  earlier title image, so they are all disposed with the view */
	private List<Image> images = new ArrayList<Image>();

	/** logger */
	private Logger logger = Activator.getLogger();	
	
	/** gadget View */
	protected String view;

	protected OpenSocialModule module;
	
	protected String defaultView = "canvas";
	
	protected WidgetActionType defaultWidgetActionType;

	public OpenSocialContainerView() {
		super();
	}
	
	/**
	 * Called when initializing the view
	 * @param site the view site
	 * @param memento the IMemento object
	 */	
	@Override
	protected boolean initiate(final IViewSite site,
			final IMemento memento) {

		if(!super.initiate(site, memento)) return false;
			
		// Without a memento there is no gadget url to restore, so initialisation fails.
		if (memento == null)
			return false;

		if (!this.setState(memento)) {
			return false;
		}

		return true;
	}

	/**
	 * @return a view
	 */
	public String getView() {
	
		String configuredView;
		
		// Precedence: an actionView value from the memento, then the module's view for
		// defaultWidgetActionType, then defaultView. A sidebar view with neither would get
		// "profile".
		if ((this.view != null) && (this.view.length() > 0))
			return this.view;
		
		configuredView = this.getConfiguredView(defaultWidgetActionType);
		
		if (configuredView != null)
			return configuredView;
		
		return defaultView;
	}

	/**
	 * @return render parameters
	 */
	protected GadgetRenderParams getRenderParams() {
		Map prefs = OpenSocialUtils.getUserPreferences(widgetPrefs);

		try {
			GadgetRenderParams renderParams = new GadgetRenderParams();
			renderParams.setView(this.getView());
			renderParams.setPrefs(prefs);
			renderParams.setHeight(HEIGHT_VALUE);
			renderParams.setWidth(WIDTH_VALUE);

			return renderParams;
		} catch (JSONException e) {
			if (logger.isLoggable(Level.WARNING)) {	
				logger.log(Level.WARNING, e
						.getLocalizedMessage(), e);
			}
			// On a JSON failure, empty render params are returned (no view, prefs or size) so
			// rendering can still go ahead.
			return new GadgetRenderParams();
		}
	}

	/**
	 * @return a gadget url
	 */
	private String getGadgetUrl() {
		return url;
	}

	/**
	 * @see com.ibm.rcp.toolbox.internal.cae.IParameterizedViewPart#getParameters()
	 */
	public WidgetPreference[] getParameters() {
		return widgetPrefs;
	}

	/**
	 * @see com.ibm.rcp.toolbox.internal.cae.IParameterizedViewPart#setParameter(String,
	 *      String)
	 */
	public boolean setParameter(final String aid, final String aValue) {
		// A null or empty id is rejected, and nothing is re-rendered when setPreference returns
		// false.
		if(aid==null||aid.equals("")){
			return false;
		}

		if(!FragmentUtils.setPreference(widgetPrefs, aid, aValue)) {
			return false;
		}
		
		// Refresh the cached render params so the next render uses the new preference value.
		if(this.navigateGadgetParams != null) {
			this.navigateGadgetParams.setRenderParams(getRenderParams());

		}
		
		//Method to update the browser
		((UIJob) new UIJob("updateBrowserUIJob") {

			// Rendering runs inside a UIJob, so setParameter may be called from a non-UI thread.
			public IStatus runInUIThread(IProgressMonitor monitor) {
				renderInContainer();
				return Status.OK_STATUS;
			}

		}).schedule();	
		
		return true;
	}

	
	/**
	 * @param memento
	 *            a memento
	 */
	public boolean setState(final IMemento memento) {
		// This local shadows the field; the field is assigned only after the value passes
		// validation.
		String url = memento.getString("url");

		// A blank url aborts the restore and leaves the other fields unset.
		if (url == null || url.trim().equals("")) { //$NON-NLS-1$
			return false;
		}
		this.url = url;
		
		
		
		WidgetPreference[] prefs;

		//store window and perspective for use later
		final IWorkbenchWindow aWindow = this.getViewSite().getWorkbenchWindow();
		// Captured now for the image job, which completes later on another thread.
		final IPerspectiveDescriptor aPerspective = this.getViewSite().getPage().getPerspective();
		
		prefs = FragmentUtils.memementoToPrefs(memento);
	
		this.title = memento.getString("title");
		this.providerId = memento.getString("providerId");

		this.viewImageUrl = memento.getString("viewImageUrl");
		this.itemId = memento.getString("itemID");
		
		// The item may be absent from the palette, leaving module null; later uses of module check
		// for this.
		this.module = (OpenSocialModule) PalleteStore.getInstance().getPalleteItem(this.itemId);
		
		if (title != null && !title.equals("")) //$NON-NLS-1$
		{
			this.setPartName(title);
		}
			
		
		String pending_Action = "";
		String pending_Selection = "";

		// get view from gadget preferences if set
		WidgetPreference[] widgetPrefs = null;
		List list = new ArrayList();

		int size = prefs.length;
		// The reserved entries PENDING_ACTION, PENDING_SELECTION and actionView are consumed here
		// and not passed to the gadget. For example, [actionView=home, color=red] gives view
		// "home" and widgetPrefs [color=red].
		for (int i = 0; i < size; i++) {
			WidgetPreference pref = prefs[i];
			
			if (pref.getName().equals("PENDING_ACTION")){
				pending_Action = pref.getValue(); 
			}
			else if ( pref.getName().equals("PENDING_SELECTION")){
				pending_Selection = pref.getValue();
			}
			else if (pref.getName().equals(ACTION_VIEW)) {
				this.view = pref.getValue();
			} else {
				list.add(prefs[i]);
			}
		}

		widgetPrefs = (WidgetPreference[]) list
				.toArray(new WidgetPreference[list.size()]);

		// A pending action is queued only if it is non-empty; its selection may still be "".
		if (pending_Action != null && pending_Action.length() > 0)
			this.getContainer().addPendingAction(pending_Action, pending_Selection);
		
		if (widgetPrefs != null) {
			this.widgetPrefs = widgetPrefs;
		}
		
		// Save these locally so that rendering may be reused
		this.navigateGadgetParams = new NavigateGadgetParams(url,
				getRenderParams(), new JSONObject(), null);
		
		
		/*
		 * The viewImageUrl parameter defines an image associated with this module;
		 * it is scaled to IMAGE_SIZE x IMAGE_SIZE for the title image.
		 */

		//set a default view image, this image would retrieved for tabs
		boolean isInShelf = ShelfHelper.isShelfPage(OpenSocialContainerView.this);
		// The default icon is set synchronously so the view always has an image, even if the fetch
		// fails.
		setViewImage(getDefaultGadgetImage( ), isInShelf, aWindow, aPerspective );

		//override the default image with the viewImage if provided
		if (viewImageUrl != null && viewImageUrl.length() > 0 ){
			((Job) new Job("setViewImageJob") {
				protected IStatus run(IProgressMonitor monitor) {
					
					// The fetch runs in a background Job to keep network access off the UI thread;
					// applying the image is marshalled back through a UIJob.
					final Image webImage = getGadgetImage(memento);
					if (webImage != null)
					{			
						//UI Job to set the image (marshalled to UI Thread)
						((UIJob) new UIJob("updatePageImage") {
				
							public IStatus runInUIThread(IProgressMonitor monitor) {
								images.add(webImage);
								setViewImage(webImage, isInShelf, aWindow, aPerspective);
								return Status.OK_STATUS;
							}
				
						}).schedule();	
					}
					//if image null do nothing
					
					return Status.OK_STATUS;
				}
			}).schedule();
		}
		
		return true;
	}

	/**
	 * Save the state of the part. 
	 * 
	 * @param memento
	 *            the memento
	 */
	public void saveState(final IMemento memento) {
		super.saveState(memento);
		
		if ( this.module != null ){
			memento.putString( "itemID", this.module.getID() );
		}
		//store the launcher parameters in the memento for future launches
		ViewWidgetHelper.getInstance().saveState(memento, getGadgetUrl(), title,
				getParameters(), this.providerId, this.viewImageUrl, this.itemId );
	}

	/**
	 * @param name
	 *            a name
	 * @param value
	 *            a value
	 */
	protected void setPref(String name, String value) {
		
		// A null or empty name is ignored here, before setParameter is reached.
		if(name==null||name.equals("")) return;
		setParameter(name, value);
	}

	/*
	 * Default gadget view image
	 */
	private Image getDefaultGadgetImage( ) {

		// The registry is static and shared by all views; the icon is loaded once and owned by the
		// registry.
		if (imageReg == null)
		{
			imageReg = new ImageRegistry();
			
			ImageDescriptor desc = AbstractUIPlugin.imageDescriptorFromPlugin(Activator.PLUGIN_ID, "icons/OpenSocialWidget_Icon_16.png");
			imageReg.put("titleIcon",desc);
		}
		return imageReg.get("titleIcon");
	}	
	
	/*
	 * Retrieve image from the associated URL
	 */
	private Image getGadgetImage( IMemento memento ) {

		String tmp_viewImageUrl = memento.getString("viewImageUrl");
		String tmp_viewImageId = memento.getString("id");
		
		// These calls also overwrite the viewImageUrl and itemId fields, itemId taking the
		// memento's "id" key.
		viewImageUrl  = tmp_viewImageUrl;
		itemId = tmp_viewImageId;
		
		
		try {
			// Any failure, such as a malformed url, a failed fetch or a bad image, yields null,
			// and the default icon stays.
			URL startUrl = new URL( tmp_viewImageUrl );	
			URL fileURL = Toolbox.getDefault().getFileCache()
					.fetchAndCache(startUrl, tmp_viewImageId );
		
			if( fileURL == null ){
				return null;
			}
	
			ImageDescriptor imgDesc = ImageDescriptor.createFromURL(fileURL);
			
			if (imgDesc == null){
				return null;
			}
			else{
				return imgDesc.createImage();
			}
		}
		catch ( Exception t ){
			//if image fails to retrieve return null
		}
		return null;
	}
		
	private void setViewImage(Image webImage, boolean isSidebarView,
		IWorkbenchWindow aWindow, IPerspectiveDescriptor aPerspective) {
			
		// The perspective icon is changed only for views outside the shelf whose window and
		// perspective are known.
		if (webImage != null && !isSidebarView && aWindow != null && aPerspective != null)
		{				
			//Update the perspective icon
			SwitcherService switcherService = Activator.getDefault().getSwitcherService();
				
			switcherService.setIcon(aWindow, aPerspective, webImage);
		}
			
		if (webImage != null) {
			Image scaledTitleImage = new Image(webImage.getDevice(), webImage.getImageData().scaledTo(IMAGE_SIZE, IMAGE_SIZE));
			this.setTitleImage(scaledTitleImage);
			images.add(scaledTitleImage);
		}
	}

	public void dispose() {
		super.dispose();
		for (Image image : images) {
			image.dispose();
		}
	}
	
	/**
	 * Return configured view according to the module's target view map. 
	 * If no view has been configured, null is returned.
	 * @param widgetActionType the type of the action to perform
	 * @return  the configured view.
	 */	
	protected String getConfiguredView(WidgetActionType widgetActionType) {
		
		String view = null;
		
		// A null action type yields null, so getView falls back to defaultView.
		if (widgetActionType == null )
			return view;
		
		if (this.module != null )	{		
			
			Map viewMap = this.module.getTargetViewMap();
			if (viewMap != null)
				view = (String) viewMap.get(widgetActionType);
		}	
		
		return view;
	}	
}
