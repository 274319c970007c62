package com.ibm.rcp.feedreader.eclipse.ui.views;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.eclipse.ui.plugin.FeedReaderUIPlugin;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IUIResources;

import java.io.File;
import java.util.logging.Level;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Owns the fonts, colors and registry images it creates and frees them in dispose(); every getter
 * hands out shared instances that callers must not dispose.
 */
public class UIResources implements IUIResources
{
    // Resource (eg. "fonts") storage.
    private ImageRegistry _imageRegistry = new ImageRegistry();
    private Color _welcomePageColor             = null;
    private Color _catColor                     = null;
    private Color _readColor                    = null;
    private Color _unreadColor                  = null;
    private Font  _unreadFont                   = null;
    private Font  _readFont                     = null;
    private Font  _catFont                      = null;
    private Font  _loadingTextFont              = null;
    private Font  _welcomePageHeader1Font       = null;
    private Font  _welcomePageParagraph1Font    = null;

    // Parent control. Used to obtain the parent font style and display attributes.
    private Control _parentControl = null;

    // Icon keys for the ImageRegistry (HashMap) "index".
    public static final String KEY_ICON_FEED                   = "KEY_ICON_FEED";                   //$NON-NLS-1$
    public static final String KEY_ICON_TITLEBAR_FEED          = "KEY_ICON_TITLEBAR_FEED";          //$NON-NLS-1$
    public static final String KEY_ICON_TOOLBAR_ADD_FEED       = "KEY_ICON_TOOLBAR_ADD_FEED";       //$NON-NLS-1$
    public static final String KEY_ICON_TOOLBAR_REFRESH        = "KEY_ICON_TOOLBAR_REFRESH";        //$NON-NLS-1$
    public static final String KEY_ICON_TOOLBAR_SETTINGS       = "KEY_ICON_TOOLBAR_SETTINGS";       //$NON-NLS-1$
    public static final String KEY_ICON_FEEDS_TABLE_ENTRY      = "KEY_ICON_FEEDS_TABLE_ENTRY";      //$NON-NLS-1$
    public static final String KEY_ICON_PRESET_FEEDS           = "KEY_ICON_PRESET_FEEDS";           //$NON-NLS-1$
    public static final String KEY_ICON_CLOSE_PREVIEW          = "KEY_ICON_CLOSE_PREVIEW";          //$NON-NLS-1$
    public static final String KEY_ICON_PROGRESS_INDICATOR     = "KEY_ICON_PROGRESS_INDICATOR"; //$NON-NLS-1$
    
    // Icon file names.
    private static final String FILENAME_ICON_PRESET_FEEDS     = "toolbar_preset_feeds.gif";        //$NON-NLS-1$
    private static final String FILENAME_ICON_FEED             = "feedicon.gif";                    //$NON-NLS-1$
    private static final String FILENAME_ICON_TITLEBAR_FEED    = "titlebar_feedicon.gif";           //$NON-NLS-1$
    private static final String FILENAME_ICON_TOOLBAR_ADD_FEED = "toolbar_addfeed.gif";             //$NON-NLS-1$
    private static final String FILENAME_ICON_TOOLBAR_REFRESH  = "toolbar_refresh.gif";             //$NON-NLS-1$
    private static final String FILENAME_ICON_TOOLBAR_SETTINGS = "toolbar_settings.gif";            //$NON-NLS-1$
    private static final String FILENAME_ICON_FEEDS_TABLE_ENTRY = "entryicon.gif";                  //$NON-NLS-1$
    private static final String FILENAME_ICON_CLOSE_PREVIEW    = "close_preview.png";               //$NON-NLS-1$
    
    // Icon directory name.
    private static final String ICONS_DIR = "icons/";                                               //$NON-NLS-1$

    // The model adapter
    private IModelAdapter _ma = null;
    
    // Static logger values
    private static final String CLASS_NAME = UIResources.class.getName();
    private static LoggingHelper _loggingHelper = null;
    private LoggingHelper getLogger()
    {
        // The helper is created lazily on first use and then shared by all instances through the
        // static field.
        if (_loggingHelper == null)
        {
            _loggingHelper = new LoggingHelper(UIResources.class.getPackage().getName());
        }
        return _loggingHelper;
    }

    /**
     * Call to release resources allocated
     */
    public void dispose()
    {
        // _welcomePageColor is not disposed here because it is a system color owned by the
        // Display. Disposing the registry also frees every image put into it, including the
        // per-subscription favicons and their copies.
        try
        {
            getLogger().logTraceEnter(CLASS_NAME, "dispose");                      //$NON-NLS-1$
            
            _readFont.dispose();
            _unreadFont.dispose();
            _catFont.dispose(); 
            _loadingTextFont.dispose();
            _welcomePageHeader1Font.dispose();
            _welcomePageParagraph1Font.dispose();
            
            _catColor.dispose();
            _readColor.dispose();
            _unreadColor.dispose();
            
            _imageRegistry.dispose();
            
        }
        catch (Exception e)
        {
            getLogger().printStackTrace(CLASS_NAME, "dispose", e);                 //$NON-NLS-1$
        }
        finally
        {
            getLogger().logTraceExit(CLASS_NAME, "dispose");                       //$NON-NLS-1$
        }

    }
    
    /**
     * Load and create resources.
     * 
     * @param control SWT parent control.
     * @param ma The model adapter.
     */
    public UIResources (Control control, IModelAdapter ma)
    {
        // Both fields must be set before the calls below, which read _parentControl and, later on,
        // _ma.
        _parentControl = control;
        _ma = ma; 

        initResources (); 
        // Icons are registered after the fonts and colors, so a failure in initResources does not
        // stop the icons from being registered.
        loadIcons();
    }

    /**
     * Initialize resources. Called once in the Ctor to setup the basic tree fonts and colors.
     */
    private void initResources ()
    {
        // Must run on the UI thread: it uses Display.getCurrent(), which returns null on any other
        // thread. Because the fields are assigned in the finally block, an exception keeps the
        // fonts and colors created before it, and the later ones stay null, so their getters
        // return null.
        Font font = null;
        FontData[] fontDatas = null;
        Display display = null;
        
        // Font objects.
        Font catFont            = null;
        Font readFont           = null;
        Font unreadFont         = null;
        Font loadingTextFont    = null;
        Font welcomePageHeader1Font    = null;
        Font welcomePageParagraph1Font    = null;
                    
        // Color objects.
        Color readColor =    null;
        Color unreadColor =  null;
        Color catColor =     null;
        
        try
        {
            getLogger().logTraceEnter(CLASS_NAME, "initResources");                //$NON-NLS-1$

            // A single FontData is changed step by step, and each font is built from its state at
            // that moment, so every setStyle or setHeight carries into all later fonts. Reordering
            // the steps changes the results. For a parent font of height 9: read is 9 normal,
            // unread 9 bold, category 10 bold, loading 12 bold, header 12 bold, paragraph 10
            // normal.
            font = _parentControl.getFont();
            fontDatas = font.getFontData();
            display = _parentControl.getDisplay();

            //Create the Fonts.
            // Default style read font.
            fontDatas [0].setStyle(SWT.NORMAL);
            readFont = new Font(display, fontDatas [0]);
            
            // Default style unread font.
            fontDatas [0].setStyle(SWT.BOLD);
            unreadFont = new Font(display, fontDatas [0]);
            
            // Default style blue "folder" font and size.
            fontDatas [0].setHeight(fontDatas [0].getHeight() + 1); // increase font height by 1
            catFont = new Font(display, fontDatas [0]);

            // Default style "loading/refreshing" font size.
            fontDatas [0].setHeight(12);
            loadingTextFont = new Font(display, fontDatas [0]);
            
            // "Welcome" page header1 font
            fontDatas [0].setHeight(12);
            welcomePageHeader1Font = new Font(display, fontDatas [0]);

            // "Welcome" page paragraph1 font
            fontDatas [0].setStyle(SWT.NORMAL);
            fontDatas [0].setHeight(10);
            welcomePageParagraph1Font = new Font(display, fontDatas [0]);
            
            // Set XML category state ("folder") Font to blue.
            catColor =    new Color(display, 57,87,122);

            // Gray for read entries. The category color above is RGB 57, 87, 122.
            readColor =   new Color(display, 100,100,100);
            // Black for unread entries. The leading zeros make these octal literals in Java; 000
            // is still 0, but a digit 8 or 9 after a leading zero would not compile.
            unreadColor = new Color(display, 000,000,000);

            // This is the same system color that the color getters return in high contrast mode.
            _welcomePageColor = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
        }
        catch (Exception e)
        {
            getLogger().printStackTrace(CLASS_NAME, "initResources", e);            //$NON-NLS-1$
        }
        finally
        {
            // Save off local copy of font.
            _readFont = readFont;
            _unreadFont = unreadFont;
            _catFont = catFont;
            _loadingTextFont = loadingTextFont;
            _welcomePageHeader1Font = welcomePageHeader1Font;
            _welcomePageParagraph1Font = welcomePageParagraph1Font;

            _catColor = catColor;
            _readColor = readColor;
            _unreadColor = unreadColor;
            
            getLogger().logTraceExit(CLASS_NAME, "initResources");                 //$NON-NLS-1$
        }
    }
    
    /* (non-Javadoc)
     * @see com.ibm.rcp.feedreader.modeladapter.interfaces.IUIResources#getCategoryColor()
     */
    public Color getCategoryColor()
    {
    	/* In high contrast mode use the widget foreground system color.
    	 */
    	if(this._parentControl.getDisplay().getHighContrast())
    	{
    		// In high contrast mode the system color replaces the fixed RGB color so that the
    		// platform's contrast scheme is followed. Callers get a Display-owned color either way
    		// and must not dispose it.
    		return Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
    	}
        return _catColor;
    }

    /* (non-Javadoc)
     * @see com.ibm.rcp.feedreader.modeladapter.interfaces.IUIResources#getUnreadColor()
     */
    public Color getUnreadColor()
    {
    	/* In high contrast mode use the widget foreground system color.
    	 */
    	if(this._parentControl.getDisplay().getHighContrast())
    	{
    		return Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
    	}
        return _unreadColor;
    }

    /* (non-Javadoc)
     * @see com.ibm.rcp.feedreader.modeladapter.interfaces.IUIResources#getReadColor()
     */
    public Color getReadColor()
    {
    	/* In high contrast mode use the widget foreground system color.
    	 */
    	if(this._parentControl.getDisplay().getHighContrast())
    	{
    		return Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
    	}
        return _readColor;
    }

    /* (non-Javadoc)
     * @see com.ibm.rcp.feedreader.modeladapter.interfaces.IUIResources#getCategoryFont()
     */
    public Font getCategoryFont()
    {
        // This and the following font getters can return null if initResources failed before that
        // font was created.
        return _catFont;
    }

    /* (non-Javadoc)
     * @see com.ibm.rcp.feedreader.modeladapter.interfaces.IUIResources#getUnreadFont()
     */
    public Font getUnreadFont()
    {
        return _unreadFont;
    }

    /* (non-Javadoc)
     * @see com.ibm.rcp.feedreader.modeladapter.interfaces.IUIResources#getReadFont()
     */
    public Font getReadFont()
    {
        return _readFont;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.rcp.feedreader.modeladapter.interfaces.IUIResources#getLoadingPageFont()
     */
    public Font getLoadingPageFont()
    {
        return _loadingTextFont;
    }

    /* (non-Javadoc)
     * @see com.ibm.rcp.feedreader.modeladapter.interfaces.IUIResources#getWelcomePageHeader1Font()
     */
    public Font getWelcomePageHeader1Font()
    {
        return _welcomePageHeader1Font;
    }

    /* (non-Javadoc)
     * @see com.ibm.rcp.feedreader.modeladapter.interfaces.IUIResources#getWelcomePageParagraph1Font()
     */
    public Font getWelcomePageParagraph1Font()
    {
        return _welcomePageParagraph1Font;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.rcp.feedreader.modeladapter.interfaces.IUIResources#getWelcomePageColor()
     */
    public Color getWelcomePageColor()
    {
        return _welcomePageColor;
    }
    
    /**
     * Load globally applicable icons. Do not load feed icons loaded from internal RSS documents.
     */
    private void loadIcons()
    {
        // Only descriptors are registered here; ImageRegistry creates each image the first time
        // get() is called for its key. An exception stops the remaining registrations, and
        // getImage then returns null for those keys. KEY_ICON_PROGRESS_INDICATOR is never
        // registered here.
        ImageDescriptor id = null;
        
        try
        {
            getLogger().logTraceEnter(CLASS_NAME, "loadIcons");                     //$NON-NLS-1$
            
            /* Load the icons used for Tree items. */

            // KEY_ICON_FEED
            id = FeedReaderUIPlugin.getImageDescriptor(getImagePath(FILENAME_ICON_FEED));
            _imageRegistry.put(KEY_ICON_FEED, id);

            // KEY_ICON_TOOLBAR_ADD_FEED
            id = FeedReaderUIPlugin.getImageDescriptor(getImagePath(FILENAME_ICON_TOOLBAR_ADD_FEED));
            _imageRegistry.put(KEY_ICON_TOOLBAR_ADD_FEED, id);

            // KEY_ICON_TOOLBAR_REFRESH
            id = FeedReaderUIPlugin.getImageDescriptor(getImagePath(FILENAME_ICON_TOOLBAR_REFRESH));
            _imageRegistry.put(KEY_ICON_TOOLBAR_REFRESH, id);

            // KEY_ICON_TOOLBAR_SETTINGS
            id = FeedReaderUIPlugin.getImageDescriptor(getImagePath(FILENAME_ICON_TOOLBAR_SETTINGS));
            _imageRegistry.put(KEY_ICON_TOOLBAR_SETTINGS, id);

            // KEY_ICON_TITLEBAR_FEED
            id = FeedReaderUIPlugin.getImageDescriptor(getImagePath(FILENAME_ICON_TITLEBAR_FEED));
            _imageRegistry.put(KEY_ICON_TITLEBAR_FEED, id);

            // KEY_ICON_FEEDS_TABLE_ENTRY
            id = FeedReaderUIPlugin.getImageDescriptor(getImagePath(FILENAME_ICON_FEEDS_TABLE_ENTRY));
            _imageRegistry.put(KEY_ICON_FEEDS_TABLE_ENTRY, id);

            // KEY_ICON_PRESET_FEEDS
            id = FeedReaderUIPlugin.getImageDescriptor(getImagePath(FILENAME_ICON_PRESET_FEEDS));
            _imageRegistry.put(KEY_ICON_PRESET_FEEDS, id);

            // KEY_ICON_CLOSE_PREVIEW
            id = FeedReaderUIPlugin.getImageDescriptor(getImagePath(FILENAME_ICON_CLOSE_PREVIEW));
            _imageRegistry.put(KEY_ICON_CLOSE_PREVIEW, id);
        }
        catch (Exception e)
        {
            getLogger().printStackTrace(CLASS_NAME, "loadIcons", e);               //$NON-NLS-1$
        }
        finally
        {
            getLogger().logTraceExit(CLASS_NAME, "loadIcons");                     //$NON-NLS-1$
        }

    }

    /**
     * Returns the path to the image (icon) given the image's file name.
     * 
     * @param fileName Icon file name.
     * @return The path to the icon file.
     */
    private String getImagePath (String fileName)
    {
        String path = null;
        
        try
        {
            // The path is relative to the plug-in, e.g. "feedicon.gif" becomes
            // "icons/feedicon.gif".
            path = new StringBuilder(ICONS_DIR).append(fileName).toString();
        }
        catch (Exception e)
        {
            getLogger().printStackTrace(CLASS_NAME, "getImagePath", e);                 //$NON-NLS-1$
        }

        return path;
    }

    /**
     * Method to expose the already-loaded images to the UI.
     * 
     * @param key The image registry key
     * @return The image previously registered (loaded) with the internal 
     * image registry. <code>null</code> if one is not found.
     */
    public Image getImage(String key)
    {
        return _imageRegistry.get(key);
    }
    
    /**
     * Method to expose the ImageDescriptors.
     * 
     * @param key The image registry key
     * @return The ImageDescriptor previously registered (loaded) with the
     * internal image registry. <code>null</code> if one is not found.
     */
    public ImageDescriptor getDescriptor (String key)
    {
        return _imageRegistry.getDescriptor(key);
    }

    /**
     * Method to remove the custom feed favorite icon registered in the
     * ImageRegistry under the given key. If no icon is registered with this
     * key, this routine does nothing.
     * 
     * @param sub The feed subscription key associated with the icon.
     */
    public void removeFeedSubscriptionFavoriteIcon(IFeedSubscriptionKey sub)
    {
        // If sub key already has a registered favorite icon, remove it.
        try
        {
            // Obtain the key string.
            String keyStr = sub.toString();
            
            // Favicons are stored under sub.toString(), the same key that
            // getFeedSubscriptionFavoriteIcon uses. ImageRegistry.remove also disposes the image
            // it held. A null sub ends up in the catch block and is logged.
            if (_imageRegistry.get(keyStr) != null)
            {
                _imageRegistry.remove(keyStr);
            }
        }
        catch (Exception e)
        {
            getLogger().printStackTrace(CLASS_NAME, "removeFeedSubscriptionFavoriteIcon", e);   //$NON-NLS-1$
        }        
    }
    
    /**
     * Method to expose the custom feed favorite icon. Associates the Favicon
     * with the key already present in the ImageRegistry. If a favicon is not
     * associated with this key, then the ModelAdapter will be queried to 
     * check for a favicon in the specific feed key subscription.
     * 
     * @param sub The feed subscription key to associate with the icon.
     */
    public Image getFeedSubscriptionFavoriteIcon (IFeedSubscriptionKey sub)
    {
        // Returns the cached image for sub.toString() if one exists. Otherwise it builds one,
        // caches it and returns it, so the model adapter is asked at most once per key until
        // removeFeedSubscriptionFavoriteIcon clears it. Must run on the UI thread, because
        // Display.getCurrent() is used. Returns null if an exception is caught.
        File f = null;
        Image image = null;
        Image scaledImage = null;
        ImageData imageData = null;

        Image tableEntryImage = null;
        Image newImage = null;

        try
        {
            // If sub key already has a registered favorite icon, return it.
            if ((image = _imageRegistry.get(sub.toString())) == null)
            {
                // If not, try to get an icon from the ModelAdapter. If the
                // adapter does NOT have a favicon on disk (cached, of course),
                // then this call will return NULL.
                f = _ma.getFeedFavoriteIcon(sub);

                // If there is a favicon file yet to be loaded, attempt to load it 
                // into a 16x16 image that can be returned.
                try
                {
                    // A missing or zero-length file is skipped, and the fallback icon below is
                    // used instead.
                    if (f != null && f.exists() && f.length() > 0)
                    {
                        // Create image from File.
                        image = new Image(Display.getCurrent(), f.getPath());
                        // Favicons come in arbitrary sizes, so each one is scaled to 16x16 to
                        // match the other tree icons. For example, a 32x32 or 48x48 file becomes a
                        // 16x16 image.
                        imageData = image.getImageData().scaledTo(16, 16);
                        scaledImage = new Image(Display.getCurrent(), imageData);
                        // Only the scaled copy is kept. The full-size original would otherwise
                        // leak, because nothing else holds a reference to it.
                        image.dispose();
                        image = null;
                    }
                }
                catch (SWTException e)
                {
                    // Log but ignore any exception. The favicon will not be loaded.
                    if (getLogger().isLoggable(Level.FINEST))
                    {
                        // An unreadable or unsupported image file is expected here, so its stack
                        // trace is logged only at FINEST and the fallback icon is used.
                        getLogger().printStackTrace(CLASS_NAME, "getFeedSubscriptionFavoriteIcon", e);  //$NON-NLS-1$
                    }
                }

                // If image thumbnail was created, use it (add it to the ImageRegistry and return it). If it
                // was not created, use a copy of the feed icon.
                if (scaledImage != null)
                {
                    // Register for later retrieval and return it.
                    _imageRegistry.put(sub.toString(), scaledImage);
                    image = scaledImage;
                }
                else
                {
                    tableEntryImage = _imageRegistry.get(UIResources.KEY_ICON_FEEDS_TABLE_ENTRY);
                    // A separate copy is cached for each subscription, because the registry
                    // disposes whatever is removed under that key. Storing the shared table-entry
                    // image itself would let removeFeedSubscriptionFavoriteIcon dispose an icon
                    // that other entries still use. A null tableEntryImage ends in the outer catch
                    // block, and the method returns null.
                    newImage =  new Image(Display.getCurrent(), tableEntryImage.getImageData());
                    _imageRegistry.put(sub.toString(), newImage);
                    image = newImage;
                }
            }
        }
        catch (Exception e)
        {
            getLogger().printStackTrace(CLASS_NAME, "getFeedSubscriptionFavoriteIcon", e);                                  //$NON-NLS-1$
        }
        
        return image;
    }
}
