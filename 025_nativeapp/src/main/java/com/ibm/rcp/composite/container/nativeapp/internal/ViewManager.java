package com.ibm.rcp.composite.container.nativeapp.internal;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * ViewManager is responsible for the dispatching of all Native Application 
 * requests when an application opens the Native Application Container view
 * in its runtime mode.
 */
public class ViewManager {

    private static final String PKG = ViewManager.class.getPackage().getName();
    private static final String CLASS = ViewManager.class.getName();
    private static Logger _logger = Logger.getLogger(PKG);

    /**
     * Shared view manager instance.
     */
    private static ViewManager manager;
    
    /**
     * HashMap that tracks the native window composites per view,
     * keyed by view id and secondary id.
     */
    private HashMap registry = new HashMap();;

    /**
     * Constructor.
     */
    public ViewManager() {
    }

    /**
     * Get the global Native View manager.
     * @return manager
     */
    public static ViewManager getManager() {
        // Created lazily on the first call, so every view shares one registry and parked
        // composites can be found again.
        if (manager == null) {
            manager = new ViewManager();
        }
        return manager;
    }
    
    /**
     * Manages the composite and displays errors (in the main composite)
     * @param view the view hosting the native application
     * @param composite the parent composite of the view
     * @return the composite shown in the view
     */
    public Composite getComposite(final ViewPart view, Composite composite) {
        // Get the application name and window title first, then retrieve the composite
        Composite nativeComposite = null;
        final IViewSite viewSite = view.getViewSite();
        // A composite belongs to a view id plus secondary id. A null secondary id becomes the text
        // "null", so for example "myView:null".
        final String key = viewSite.getId() + ":" + viewSite.getSecondaryId();
        nativeComposite = (Composite) this.registry.get(key);

        boolean editMode = isEditing(view);
        String errorTitle = null;
        String errorMessage = Messages.ViewManager_0;
        String appName = view.getPartProperty("com.ibm.rcp.composite.container.nativeapp.name"); //$NON-NLS-1$
        String windowTitle = view.getPartProperty("com.ibm.rcp.composite.container.nativeapp.title"); //$NON-NLS-1$
        // No composite is registered under this key, so a new one is built unless a title is
        // missing, the view is in edit mode, or the platform is not Linux.
        if (nativeComposite == null) {
            // Launch the native application
            if (windowTitle == null || windowTitle.equals("")) { //$NON-NLS-1$
                this.returnComposite(view);
                return displayBlankView(view, composite, Messages.ViewManager_6, Messages.ViewManager_7, false);
            }
            else if (editMode || !isLinuxPlatform()) {
                return displayBlankView(view, composite, NLS.bind(Messages.ViewManager_1, appName), NLS.bind(Messages.ViewManager_2, appName), true);
            }
            nativeComposite = launchApp(view, composite);
            this.registry.put(key, nativeComposite);
        }  
        else {              
            // In edit mode or off Linux, the registered composite stays parked on the workbench
            // shell. Its data is still null, so a pending three-second timer will dispose it.
            if (editMode || !isLinuxPlatform()) {
                return displayBlankView(view, composite, NLS.bind(Messages.ViewManager_1, appName), NLS.bind(Messages.ViewManager_2, appName), true);
            }
            
            // Re-attach parent widget and refresh layout
            nativeComposite.setParent(composite);
            nativeComposite.setVisible(true);
            composite.layout();
        }

        // Mark the view as the current owner of the composite
        nativeComposite.setData(view);        
        // When the view's parent goes away, the native composite is parked rather than disposed. A
        // view that returns under the same key within three seconds reuses the running
        // application.
        composite.addDisposeListener(new DisposeListener() { 
            public void widgetDisposed(DisposeEvent arg0) {
                ViewManager.this.returnComposite(view);
            }
            
        });
        
        return nativeComposite;
    }
    
    /**
     * Detaches the view's composite and disposes it if no view reclaims it within three seconds.
     * @param view
     */
    private void returnComposite(IViewPart view) {
        IViewSite viewSite = view.getViewSite();
        final String id = viewSite.getId() + ":" + viewSite.getSecondaryId();
        final Composite composite = (Composite) this.registry.get(id);
        if(composite != null) {
            composite.setVisible(false);
            // Zero size and a zero GridData keep the parked composite from taking space in the
            // shell it is moved to.
            composite.setSize(0, 0);
            composite.setData(null);
            // Moving it to the workbench shell keeps it alive after the view's own parent is
            // disposed.
            composite.setParent(getWindow().getShell());
            composite.setLayoutData(new GridData(0, 0));
            // The timer runs on the UI thread after 3000 ms. It disposes the composite and drops
            // the registry entry only if no view has claimed it in the meantime.
            composite.getDisplay().timerExec(3000, new Runnable() {
                public void run() {
                    if(composite.getData() == null) {
                    composite.dispose();
                    if (ViewManager.this.registry.get(id) == composite) {
                        ViewManager.this.registry.remove(id);
                    }
                    _logger.logp(Level.INFO, CLASS, "returnComposite", Messages.ViewManager_8); //$NON-NLS-1$
                    }
                    }
            });
        }
    }
    
    /**
     * Prefers the window whose shell carries the personality id and falls back to the active
     * workbench window.
     */
    private static IWorkbenchWindow getWindow() {
        IWorkbenchWindow window = null;
        String personalityId = null;
        IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
        for (int i = 0; i < windows.length; i++) {
            IWorkbenchWindow workbenchWindow = windows[i];
            personalityId = "com.ibm.rcp.platform.personality";
            if (personalityId.equals(workbenchWindow.getShell().getData("com.ibm.rcp.platform.PersonalityId"))) {
                window = workbenchWindow;
                break;
            }
        }
        // Didn't find one, just use whatever window is active
        if (window == null)
            window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        return window;
    }
    
    /**
     * Shows an information panel with a title and a message in the view and,
     * in edit mode on Linux, a button that launches the native application.
     * @param view the view hosting the panel
     * @param parentOrig the parent composite of the view
     * @param errorTitle title text
     * @param errorMessage message text
     * @param editMode whether the launch button may be offered
     */
    private Composite displayBlankView(final ViewPart view, final Composite parentOrig, String errorTitle, String errorMessage, boolean editMode) {
        // The view's own parent is laid out directly. The launch button later replaces this
        // GridLayout with a FillLayout.
        final Composite composite = parentOrig;
        final IViewSite site = view.getViewSite();
        
        // Layout of composite (title and button)
        GridLayout gl = new GridLayout();
        gl.numColumns = 1;
        gl.marginBottom = 8;
        gl.marginTop = 8;
        gl.marginLeft = 8;
        gl.marginRight = 8;
        gl.horizontalSpacing = 8;
        gl.verticalSpacing = 8;
        composite.setLayout(gl);        
        
        // Layout of the text view
        GridLayout glText = new GridLayout();
        glText.numColumns = 2;
        glText.horizontalSpacing = 8;
        glText.verticalSpacing = 4;
        glText.marginBottom = 8;
        glText.marginTop = 8;
        glText.marginLeft = 8;
        glText.marginRight = 8;
        final Composite compHide = new Composite(composite, SWT.NONE);
        
        compHide.setBackground(compHide.getParent().getBackground());
        compHide.setLayout(glText);
        GridData gdText = new GridData(580);  
        compHide.setLayoutData(gdText);

        // Insert the appropriate image        
        Label labelImage = new Label(compHide, SWT.NONE);
        labelImage.setBackground(labelImage.getParent().getBackground());       
          
        // System information icon
        Image image = composite.getDisplay().getSystemImage(SWT.ICON_INFORMATION);

        if (image != null) {
            image.setBackground(labelImage.getBackground());
            labelImage.setImage(image);
            labelImage.setAlignment(SWT.RIGHT);
            GridData gd = new GridData(644);
            labelImage.setLayoutData(gd);
        }    

        // Insert the appropriate title (font size)
        final Text textTitle = new Text(compHide, SWT.CENTER | SWT.WRAP | SWT.READ_ONLY);
        textTitle.setBackground(textTitle.getParent().getBackground());

        GridData gdTitle = new GridData(548);
        textTitle.setLayoutData(gdTitle);
        
        // A 12 point height is used for both the title and the message.
        final FontData smallFontData = textTitle.getFont().getFontData()[0]; 
        smallFontData.setHeight(12); 

        textTitle.setText(errorTitle);
        
        // This font is shared by the title and the message.
        final Font errTitleFont = new Font(site.getShell().getDisplay(), smallFontData);
        textTitle.setFont(errTitleFont);
        compHide.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent arg0) {
                errTitleFont.dispose();
            }
        });

        // Insert the appropriate message (font size)
        final Text textMessage = new Text(compHide, SWT.CENTER | SWT.WRAP | SWT.READ_ONLY);
        textMessage.setBackground(textMessage.getParent().getBackground());
        
        GridData gdMessage = new GridData(834);
        gdMessage.horizontalSpan = 2;
        gdMessage.verticalIndent = 10;
        textMessage.setLayoutData(gdMessage);    

        textMessage.setText(errorMessage);
        textMessage.setFont(errTitleFont);
        
        //center the button       
        if (isLinuxPlatform() && editMode && isEditing(view)){
            GridData gdButton = new GridData(834);
            final Button button = new Button(compHide, SWT.CENTER | SWT.PUSH);       
            gdButton.horizontalAlignment = SWT.CENTER;
            gdButton.horizontalSpan = 2;
            gdButton.verticalIndent = 20;
            button.setLayoutData(gdButton);
            button.setBackground(button.getParent().getBackground());
            button.setText(Messages.ViewManager_9);     
            button.addSelectionListener(new SelectionListener(){
                public void widgetDefaultSelected(SelectionEvent arg0) {
                }
                public void widgetSelected(SelectionEvent arg0) {
                    // The panel is removed first so that the native composite is the only child
                    // filling the view.
                    compHide.setVisible(false);
                    compHide.setSize(0, 0);
                    compHide.setData(null);
                    compHide.dispose();                    
                    Composite newComposite = launchApp(view, parentOrig);  

                    String key = site.getId() + ":" + site.getSecondaryId();
                    // Registering the composite lets later calls to getComposite reuse it instead
                    // of launching again.
                    ViewManager.this.registry.put(key, newComposite);
                    newComposite.setParent(parentOrig);
                    newComposite.setVisible(true);
 
                    FillLayout flLayout = new FillLayout();
                    parentOrig.setLayout(flLayout);
                    parentOrig.layout();

                    // Mark the view as the current owner of the composite
                    newComposite.setData(view);

                    // Same park-on-dispose handling as in getComposite.
                    parentOrig.addDisposeListener(new DisposeListener() { 
                        public void widgetDisposed(DisposeEvent arg0) {
                            ViewManager.this.returnComposite(view);
                        }
                    });

                }
            });
        }           
        return compHide;
    }
    
    /**
     * Only the exact string "true" means edit mode. A missing property counts as not editing.
     */
    private boolean isEditing(ViewPart view){
        boolean editMode = false;
        String property = view.getPartProperty("com.ibm.rcp.editingApplication");
        if(property != null) {
            editMode = property.equals("true");
        }           
        return editMode;
    }
        
    
    /**
     * Creates the composite for the native application, launches the application
     * if requested and embeds its window asynchronously.
     * @param view the view hosting the native application
     * @param composite the parent composite
     * @return the composite holding the native window
     */
    private Composite launchApp(ViewPart view, Composite composite) {
        NativeWindowComposite nwcf = null;
        Composite nativeComposite = null;
        String errorTitle = null;
        String errorMessage = Messages.ViewManager_0;
        // The timeout is 10 when the property is empty. Any other text that is not an integer
        // throws NumberFormatException.
        int timeout = 10;
        int relaunchEnabled = 1;
        String appName = view.getPartProperty("com.ibm.rcp.composite.container.nativeapp.name"); //$NON-NLS-1$
        String appPath = view.getPartProperty("com.ibm.rcp.composite.container.nativeapp.path"); //$NON-NLS-1$
        String launchedFlag = view.getPartProperty("com.ibm.rcp.composite.container.nativeapp.launched"); //$NON-NLS-1$
        // Only "true" starts the application process here. Otherwise only embedding is attempted.
        boolean launched = "true".equals(launchedFlag); //$NON-NLS-1$
        String windowTitle = view.getPartProperty("com.ibm.rcp.composite.container.nativeapp.title");   //$NON-NLS-1$
        String timeoutStr = view.getPartProperty("com.ibm.rcp.composite.container.nativeapp.timeout"); //$NON-NLS-1$
        timeout = timeoutStr.equals("")? 10 : Integer.parseInt(timeoutStr);             //$NON-NLS-1$
              
        // SWT.EMBEDDED is needed for the composite to host a foreign window.
        nativeComposite = new Composite(composite, SWT.EMBEDDED);
        nativeComposite.setLayout(new FillLayout());
        nwcf = new NativeWindowComposite(nativeComposite, appPath, windowTitle, timeout);                
        if(launched) {                 
            if(!nwcf.launchNativeApp()) {            
                ErrorHandler.showError(Messages.ViewManager_3, NLS.bind(Messages.ViewManager_4, appName));
                // If the launch fails, the empty composite is still returned, and the caller
                // registers it. No embedding is tried.
                return nativeComposite;                
            }            
        }
       
        // Embed native application in view        
        final NativeWindowComposite nwcf2 = nwcf ;
        // Embedding runs later on the UI thread. A failure only shows an error, and the composite
        // remains in place.
        composite.getDisplay().asyncExec(new Runnable() {
            public void run() {                
                if(!nwcf2.embedNativeApp()) {
                    ErrorHandler.showError(Messages.ViewManager_3, Messages.ViewManager_5);
                }
            }            
        });
        return nativeComposite;
    }
    /**
     * Verify that we are running on a Linux platform
     * 
     * @return true if we are running on a Linux platform
     */
    public static boolean isLinuxPlatform() {
        // Check both the Eclipse platform OS and Java's os.name
        if (Platform.getOS().equalsIgnoreCase("linux")||System.getProperty("os.name").equalsIgnoreCase("linux")) { //$NON-NLS-1$ //$NON-NLS-2$
            return true;
        }
        return false;
    }
}
