/*
 * Shows feed subscriptions restored from a memento whose subscription URLs may contain
 * user-preference placeholders. During init, setState reads the memento returned by
 * ViewWidgetHelper.preInit: it keeps the raw URLs in parameterizedUrls, writes
 * preference-substituted URLs back into the memento and validates them, and only a valid state is
 * passed to the inherited init. saveState puts the raw URLs back so the placeholders survive.
 * setParameter changes a preference, substitutes again and re-initializes. Icons start as a
 * bundled feed image and are replaced by a favicon fetched on a background job, and every image
 * this view creates is disposed with it.
 */
package com.ibm.rcp.toolbox.feeds;

import com.ibm.rcp.feedreader.eclipse.ui.views.ViewMessages;
import com.ibm.rcp.feedreader.extended.ui.ExtendableFeedsViewPart;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.cae.IParameterizedViewPart;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;
import com.ibm.rcp.toolbox.internal.util.ShelfHelper;
import com.ibm.rcp.toolbox.internal.util.UrlUtils;
import com.ibm.rcp.toolbox.util.ViewWidgetHelper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.progress.UIJob;

public class ToolboxFeedsView extends ExtendableFeedsViewPart implements
        IParameterizedViewPart {
    
    /**
     * The view id of the feeds view
     */
    public final static String ID = "com.ibm.rcp.toolbox.feeds.ToolboxFeedsView"; //$NON-NLS-1$

    /**
     * Title images are scaled to this width and height, so a favicon of any size becomes 16 by 16.
     */
    private int IMAGE_SIZE = 16;    
    /**
     * Set, together with itemId, only by getFeedImage on the background job from the memento's
     * viewImageUrl and id entries, then passed to saveState. Until a fetch has started both are
     * null.
     */
    private String viewImageUrl;
    private String itemId;
    protected IMemento memento;
    private String url;
    private String title;
    /**
     * Raw subscription URLs before preference substitution, one per subscription child and in the
     * same order.
     */
    protected String[] parameterizedUrls;
    protected WidgetPreference[] userPreferences;
    private String providerID;
    // the title and fetched images made by this view; parts such as the sidebar may still show
    // an earlier title image, so they are all disposed with the view
    private List<Image> images = new ArrayList<Image>();

    /**
     * Shared by every instance and created on first use. The default image it holds belongs to the
     * registry, so it is never put in images.
     */
    private static ImageRegistry imageReg;
    
    /* (non-Javadoc)
     * @see com.ibm.rcp.feedreader.extended.ui.ExtendableFeedsViewPart#contributeToActionBars()
     */
    protected void contributeToActionBars() {
        Action refreshAction = new Action(){
            public void run() {
                refresh();
            }
        };
        refreshAction.setText(ViewMessages.action_refresh_feeds);
        refreshAction.setToolTipText(ViewMessages.action_refresh_feeds);
        refreshAction.setImageDescriptor(getUIResources().getDescriptor("KEY_ICON_TOOLBAR_REFRESH")); //$NON-NLS-1$
       
		IToolBarManager toolbarManager = getActionBarToolBarManager();
        toolbarManager.add(refreshAction);
        toolbarManager.update(true);
    }

    private void refresh(){
        // The current memento is handed to the inherited init job, so the reload reads the latest
        // substituted URLs, including ones changed by setParameter.
        _doInitJob.setMemento(memento);
        _doInitJob.schedule();
    }
    
    public void init(IViewSite site, IMemento memento) throws PartInitException {
        // preInit may return a different memento; everything below, including the field, uses its
        // result.
        this.memento = ViewWidgetHelper.getInstance().preInit(this, site,
                memento);
        boolean isSetState = this.setState(this.memento);
        if (isSetState)
            super.init(site, this.memento);
        else {
            // When setState rejects the state, the inherited init starts without it, so no stored
            // subscriptions are loaded.
            super.init(site, null);
        }
        // Get the URL for the viewpart icon and retrieve and
        // set it if not null.
        if (this.memento != null){
            final String viewImageUrl = this.memento.getString("viewImageUrl"); //$NON-NLS-1$
            // Side-shelf views get a title image but no switcher icon.
            final boolean isSideShelf = ShelfHelper.isShelfPage(ToolboxFeedsView.this);
            final IWorkbenchWindow window = ToolboxFeedsView.this.getViewSite().getWorkbenchWindow();
            IPerspectiveDescriptor desc = null;
            IWorkbenchPage page = this.getViewSite().getPage();
            if (page != null){
                desc = page.getPerspective();
            }
            final IPerspectiveDescriptor perspective = desc;
            
            // The default icon is applied synchronously so the view has one while the favicon is
            // fetched.
            setViewImage(getDefaultFeedImage(), isSideShelf, window, perspective);
			if (viewImageUrl != null && viewImageUrl.length() > 0) {
				/* set the favicon image in a background thread, to avoid blocking the UI.
				 * This image retrieval can take a long time */
				Job setViewImageJob = new Job("setViewImageJob"){ //$NON-NLS-1$
					protected IStatus run(IProgressMonitor arg0) {
						// Fetching may go to the network, so it runs on the job thread. Only the
						// UIJob below touches the part, since SWT images and widgets need the UI
						// thread.
						final Image webImage = getFeedImage(ToolboxFeedsView.this.memento);
						if (webImage != null) {
							UIJob j = new UIJob("updatePageImage") { //$NON-NLS-1$
								public IStatus runInUIThread(IProgressMonitor arg0) {
									// The fetched full-size image is tracked too, because
									// setViewImage tracks only its scaled copy.
									images.add(webImage);
									setViewImage(webImage, isSideShelf, window, perspective);
									return Status.OK_STATUS;
								}
							};
							j.schedule();
						}
						return Status.OK_STATUS;
					}
				};
				setViewImageJob.schedule();
			}
        }
        
        ViewWidgetHelper.getInstance().postInit(this, site, false);

    }
    
    private void setViewImage(Image image, boolean isSideShelf, IWorkbenchWindow window, IPerspectiveDescriptor perspective){
        if (image != null && !isSideShelf && window != null && perspective != null){
            Activator.getDefault().getSwitcherService().setIcon(window, perspective, image);
        }
        if (image != null){
			// Makes a new scaled copy, for example 32 by 32 becomes 16 by 16; the passed image is
			// neither changed nor disposed here.
			Image scaledImage = new Image(image.getDevice(), image.getImageData().scaledTo(IMAGE_SIZE, IMAGE_SIZE));
        	setTitleImage(scaledImage);
        	images.add(scaledImage);
        }
    }
    /**
     * Returns true only when the state has exactly one data child with at least one subscription
     * and every substituted URL is valid. providerID, url, title and userPreferences are read even
     * when the result is false, while memento is replaced only once subscriptions are found.
     */
    public boolean setState(IMemento state) {
        if (state == null)
            return false;
        
        providerID = state.getString("providerId"); //$NON-NLS-1$
        url = state.getString("url"); //$NON-NLS-1$
        title = state.getString("title"); //$NON-NLS-1$

        userPreferences = FragmentUtils.memementoToPrefs(state);

        IMemento[] kids = getSubsMementos(state);
        if (kids == null) {
            return false;
        }

        parameterizedUrls = new String[kids.length];
        for (int i = 0; i < kids.length; i++) {
            parameterizedUrls[i] = kids[i].getString(Constants.MEMENTO_KEY_SUBSCRIPTION_URL);
        }
        memento = state;
        // Must run after memento and parameterizedUrls are both set, since it reads
        // parameterizedUrls and writes into memento's subscriptions.
        substituteMementoUrlsFromPrefs();
     
        return checkSubsMementoUrls();
    }

    private IMemento[] getSubsMementos(IMemento state) {
        IMemento[] datas = state.getChildren("data"); //$NON-NLS-1$
        // Zero or several data children both count as no subscriptions.
        if (datas.length != 1) {
            return null;
        }

        IMemento[] kids = datas[0].getChildren(Constants.MEMENTO_KEY_SUBSCRIPTION);
        if ((kids == null) || (kids.length == 0))
            return null;

        return kids;
    }

    private boolean checkSubsMementoUrls() {
        // Checks the substituted URLs now in the memento, not the raw ones. The indexes line up
        // because parameterizedUrls was sized from these same children.
        IMemento[] state = getSubsMementos(memento);
        for (int i = 0; i < parameterizedUrls.length; i++) {
            String urlToValidate = state[i].getString(Constants.MEMENTO_KEY_SUBSCRIPTION_URL);
            if (!UrlUtils.isValidUrl(urlToValidate))
                return false;
        }
        return true;
    }

    public void saveState(IMemento state) {
        super.saveState(state);
        // The state written here holds one "data" child with a subscription for each
        // parameterized URL, in the same order; a view whose setState returned false started
        // with no state, and its state holds no subscriptions.
        ViewWidgetHelper.getInstance().saveState(state, url, title,
                userPreferences, providerID, viewImageUrl, itemId);

        // save non-substituted subscriptions, so user can change url parameters
        IMemento[] kids = getSubsMementos(state);
        // Saved subscription i is matched to parameterizedUrls[i]; when kids is null the state is
        // left as written.
        for (int i = 0; kids != null && i < parameterizedUrls.length; i++) {
            kids[i].putString(Constants.MEMENTO_KEY_SUBSCRIPTION_URL, parameterizedUrls[i]);
        }
    }

    /**
     * Fill each subscription memento with its parameterized url after
     * substituting the user's preferences
     */

    protected void substituteMementoUrlsFromPrefs() {
        if (memento == null)
            return;
        // These entries and parameterizedUrls come from the same memento children, so index i
        // refers to the same subscription in both.
        IMemento[] state = getSubsMementos(memento);

        if (state == null)
            return;

        for (int i = 0; i < state.length; i++) {
        	// The raw URL is never modified, so substitution can be repeated after any preference
        	// change.
        	String unparsedUrl = FragmentUtils.substituePreferences(parameterizedUrls[i], userPreferences);
        	state[i].putString(Constants.MEMENTO_KEY_SUBSCRIPTION_URL, unparsedUrl);
        }
    }

    // IParameterizedViewPart interface

    /*
     * Return an array of the preferences substitutable in the viewpart
     * 
     * @return WidgetPreference[]
     */
    public WidgetPreference[] getParameters() {
        return userPreferences;
    }

    /*
     * Set the value of the preference defined by Arg prefName to prefValue
     * 
     * @return boolean: true if the view could be initialized again
     */
    public boolean setParameter(String prefName, String prefValue) {
        // The preference is changed inside the userPreferences array. Then the URLs are rebuilt
        // and the inherited init is rerun on the same memento, and a PartInitException is reported
        // as false.
        FragmentUtils.setPreference(userPreferences, prefName, prefValue);
        substituteMementoUrlsFromPrefs();
        try {
            super.init(this.getViewSite(), memento);
        } catch (PartInitException e) {
            return false;
        }
        return true;
    }


    public void dispose() {
        ViewWidgetHelper.getInstance().dispose(this);
        super.dispose();
        // Images are disposed after the inherited dispose. The list holds scaled title copies and
        // fetched favicons, never the registry's default image.
        for (Image image : images) {
            image.dispose();
        }
    }
    
    private Image getDefaultFeedImage(){
        if (imageReg == null) {
            imageReg = new ImageRegistry();
            ImageDescriptor descriptor = AbstractUIPlugin.imageDescriptorFromPlugin(Activator.PLUGIN_ID, "icons/feedicon.gif"); //$NON-NLS-1$
            imageReg.put("titleIcon", descriptor); //$NON-NLS-1$
        }
        // Returns the registry's shared image, which callers must not dispose.
        Image defaultFeedImage = imageReg.get("titleIcon"); //$NON-NLS-1$
        return defaultFeedImage;
    }

    private Image getFeedImage(IMemento memento) {
        Image image = null;
        final String viewImageUrl = memento.getString("viewImageUrl");//$NON-NLS-1$
        final String itemId = memento.getString("id"); //$NON-NLS-1$
        
        // Called on the background job; storing these entries in fields lets saveState write them
        // back.
        this.viewImageUrl = viewImageUrl;
        this.itemId = itemId;

        // Any exception, such as a malformed URL or a failed fetch, yields null and the default
        // icon stays.
        try {
            URL url = new URL(viewImageUrl);
            // The image is fetched through the toolbox file cache with the item id, and a null
            // local URL means no image.
            URL fileURL = Toolbox.getDefault().getFileCache().fetchAndCache(
                    url, itemId);
            if (fileURL == null) {
                return null;
            }
            ImageDescriptor id = ImageDescriptor.createFromURL(fileURL);
            if (id == null) {
                return null;
            }
            image = id.createImage();
        } catch (Exception e) {
            return null;
        }
        return image;
    }
}
