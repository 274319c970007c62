package com.ibm.rcp.annotation.ui.preferences;

import com.ibm.rcp.annotation.internal.AnnotationProxy;
import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.content.IContentEnablementListener;
import com.ibm.rcp.content.IContentType;
import com.ibm.rcp.content.actions.ContentActionsRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IEclipsePreferences.IPreferenceChangeListener;
import org.eclipse.core.runtime.preferences.IEclipsePreferences.PreferenceChangeEvent;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

/**
 * 
 * Provides access to the current annotation preferences. Consumers should call
 * <code>getOnByDefault()</code> to determine whether recognized tokens should be underlined and
 * <code>setOnByDefault()</code> to set this value. <code>getUnderlineColor</code> can be used to
 * determine the color used to display annotations.
 * 
 */
public class AnnotationPreferences
{
	/**
	 * Definitions, ID's and keys of the annotation-admin.
	 * */
	// preference form ID
	public static final String PAGE_ID = "com.ibm.rcp.annotation.ui.prefs"; //$NON-NLS-1$

	// annotation keys
	public static final String ANNOTATIONS_PREFERENCE_DEFAULT = "ANNOTATIONS_DEFAULT"; //$NON-NLS-1$
	public static final String ANNOTATIONS_PREFERENCE_COLOR = "ANNOTATIONS_COLOR"; //$NON-NLS-1$
	public static final String ANNOTATIONS_PREFERENCE_TIMEOUT = "ANNOTATIONS_TIMEOUT"; //$NON-NLS-1$

	// admin preference store
	public static final String ADMIN_PREFERENCE_STORE = "com.ibm.rcp.toolbox.admin";
	public static final String ENABLE_RECOGNIZERS_KEY = "toolboxenableRecognizers";
	public static final String ENABLE_DEFAULT_RECOGNIZERS_KEY = "toolboxEnableDefaultRecognizers";
	public static final String RECOGNIZE_ALL_CONTENT = "recognizeAllContent"; //$NON-NLS-1$

	//singleton
	private static AnnotationPreferences instance;
	//eclipse preference store
	private static IEclipsePreferences preferences = null;
	//other annotation preference listeners
	private List annotationListeners = new ArrayList(1);
	//the content change listener 
	private IContentEnablementListener contentListener = null;
	//eclipse preference change listener
	private IPreferenceChangeListener preferenceListener = null;
	//content actionable types listener
	private Runnable actionableListener = null;
	//is annotation enabled 
	private boolean enabled = false;
	private boolean listenersAdded = false;
	//the policy preference store change listener
	private IPreferenceChangeListener policyListener = null;

	/**
	 * Returns the shared instance.
	 */
	public static AnnotationPreferences getInstance()
	{
		if (instance == null)
			instance = new AnnotationPreferences();
		return instance;
	}

	/**
	 * @return the instance scope preference node of the annotation plug-in
	 */
	private static IEclipsePreferences getPreferences()
	{
		if (preferences == null)
		{
			preferences = new InstanceScope().getNode("com.ibm.rcp.annotation");
		}
		return preferences;
	}

	/**
	 * Sets a flag on (true) or off (false)
	 * 
	 * @param key
	 * @param value
	 */
	private static void setBoolean(String key, boolean value)
	{
		IEclipsePreferences pref = getPreferences();
		pref.putBoolean(key, value);
		try
		{
			// Flushing writes the change through to the backing store at once. If the flush fails,
			// the value still holds in the in-memory node for this session.
			pref.flush();
		} 
		catch (BackingStoreException e)
		{
		}
	}

	/**
	 * Indicates if annotations are enabled.
	 * 
	 * @return <code>true</code> if annotations are enabled, <code>false</code> otherwise. 
	 */
	public synchronized boolean areAnnotationsEnabled()
	{
		// After the first call, the cached flag is kept current by the listeners registered below
		// rather than being recomputed here. The flag is set before analyzeEnablement runs, so
		// those listeners are registered only once.
		if (listenersAdded)
		{
			return enabled;
		}else
		{
			listenersAdded = true;
			enabled = analyzeEnablement();
			return enabled;
		}
	}

	private boolean analyzeEnablement()
	{
		// The policy is read into a local first so that analyzePolicy and analyzeTypes both always
		// run and both register their listeners, even when the policy turns recognition off.
		boolean policy = analyzePolicy();
		if (analyzeTypes() && policy)
		{
			return true;
		}else
		{
			return false;
		}
	}
	
	/**
	 * Recomputes enablement on each content, actionable or preference event. Listeners are
	 * notified only when the result actually flips. It shares the instance lock with
	 * areAnnotationsEnabled.
	 */
	private synchronized boolean checkEnablementChanged()
	{
		boolean ret = false;
		boolean currEnablement = analyzeEnablement();
		if (currEnablement != enabled)
		{
			ret = true;
			enabled = currEnablement;
			notifyAnnotationListeners();
		}
		return ret;
	}

	/**
	 * Are there content types that can be recognized.
	 * 
	 * @return <code>true</code> if there are content types, <code>false</code> otherwise.
	 */
	private boolean analyzeTypes()
	{
		IContentType[] contentTypes = AnnotationProxy.getContentTypes();
		boolean ret = true;
		//there are no content types that recognize any text
		if (contentTypes != null && contentTypes.length == 0)
		{
			ret = false;
		}
		//add a listener, if we don't have one already
		if (contentListener == null)
		{
			contentListener = new IContentEnablementListener()
			{
				public void enablementChanged(IContentType[] added, IContentType[] removed)
				{
					checkEnablementChanged();
				}
			};
			ContentTypeRegistry.getDefault().addEnablementListener(contentListener);
		}
		
		if (preferenceListener == null)
		{
			preferenceListener = new IPreferenceChangeListener() {
				public void preferenceChange(PreferenceChangeEvent event)
				{
					// The key is matched case-insensitively against the same text as
					// RECOGNIZE_ALL_CONTENT. Other keys in this node do not trigger a recheck.
					if (event.getKey().equalsIgnoreCase("recognizeAllContent")){
						checkEnablementChanged();
					}
				}};
			getPreferences().addPreferenceChangeListener(preferenceListener);
		}
		
		if (actionableListener == null){
			actionableListener = new Runnable()
			{
				public void run()
				{
					checkEnablementChanged();
				}
			};
			ContentActionsRegistry.getDefault().addActionableContentListener(actionableListener);
		}
		return ret;
	}

	/**
	 * Returns true if recognizers should be enabled based on policy, false otherwise.
	 * 
	 * @return true if recognizers should be enabled based on policy, false otherwise
	 */
	private boolean analyzePolicy()
	{
		// If the admin key is unset in every scope, recognition is allowed (default true).
		boolean ret = Platform.getPreferencesService().getBoolean( 
				ADMIN_PREFERENCE_STORE, 
				ENABLE_RECOGNIZERS_KEY, 
				true, 
				null);

		if(policyListener == null)
		{
			// The listener sits on the instance scope node of the admin store, so only changes
			// made in that node trigger a recheck.
			IEclipsePreferences pref1 = new InstanceScope().getNode(ADMIN_PREFERENCE_STORE);
			policyListener = new IPreferenceChangeListener()
			{
				public void preferenceChange(PreferenceChangeEvent event)
				{
					if (event.getKey().equalsIgnoreCase(ENABLE_RECOGNIZERS_KEY))
					{
						checkEnablementChanged();
					}
				}
			};
			pref1.addPreferenceChangeListener(policyListener);
		}
		return ret;
	}
	
	/**
	 * The preinstalled recognizer list, used for validity checking.
	 */
	private static final String[] PREINSTALLED = {
			"com.ibm.iopes.annotation" };

	/**
	 * Checks if a preinstalled recognizer is allowed by the user.
	 * If not a preinstalled recognizer it will return true.
	 * 
	 * @param name
	 * @return true if a reconizer is valid for the current configuration
	 * */
	 public boolean isPreinstalledAnnotatorEnabled(String name) {
		// A null name is rejected. Any name not in PREINSTALLED is accepted unconditionally.
		boolean isDefaultRecognizer = false;
		if (name == null) {
			return false;
		}
		for (int i = 0; i < PREINSTALLED.length; i++) {
			if (name.equalsIgnoreCase(PREINSTALLED[i])) {
				isDefaultRecognizer = true;
				break;
			}
		}

		if (!isDefaultRecognizer) {
			// Not a preinstalled annotator. Just return true.
			return true;
		}

		// Preinstalled recognizers stay enabled unless the admin store explicitly sets this key to
		// false.
		return Platform.getPreferencesService().getBoolean(
				AnnotationPreferences.ADMIN_PREFERENCE_STORE,
				AnnotationPreferences.ENABLE_DEFAULT_RECOGNIZERS_KEY, true,
				null);
	}

	/**
	 * Gets a flag indicating if recognized items should be underlined.
	 * 
	 * @return <code>true</code> if recognized items should be underlined, <code>false</code>
	 *         otherwise.
	 */
	public boolean getOnByDefault()
	{
		// Reads through the preferences service, so the value is looked up across scopes. The
		// default is true.
		return Platform.getPreferencesService().getBoolean("com.ibm.rcp.annotation", ANNOTATIONS_PREFERENCE_DEFAULT, true, null);
	}

	/**
	 * Sets a flag indicating if recognized items should be underlined by default.
	 * 
	 * @param onByDefault <code>true</code> if recognized items should be underlined,
	 * <code>false</code> otherwise.
	 */
	public void setOnByDefault(boolean onByDefault)
	{
		setBoolean(ANNOTATIONS_PREFERENCE_DEFAULT, onByDefault);
	}

	/**
	 * Gets the color to use when underlining items.
	 * 
	 * @return the color to use when underlining items.
	 */
	public int getUnderlineColorNum()
	{
		// Only 0 to 3 are valid. Anything else, such as -1 or 7 written by the unchecked setter,
		// is reported as 1.
		int colorNum = Platform.getPreferencesService().getInt("com.ibm.rcp.annotation", ANNOTATIONS_PREFERENCE_COLOR, 1, null);
		if (colorNum < 0 || colorNum > 3)
			colorNum = 1;
		return colorNum;
	}

	/**
	 * Sets the color to use when underlining items.
	 * 
	 * @param colorNum the color to use when underlining items.
	 */
	public void setUnderlineColorNum(int colorNum)
	{
		IEclipsePreferences pref = getPreferences();
		pref.putInt(ANNOTATIONS_PREFERENCE_COLOR, colorNum);
		try
		{
			pref.flush();
		} 
		catch (BackingStoreException e)
		{
		}
	}

	/**
	 * Gets the content types that are actionable and enabled.
	 * 
	 * @return the content types that are actionable and enabled.
	 */
	public IContentType[] getActionableContentTypes()
	{
		return getActionableContentTypes(true);
	}

	/**
	 * Gets the content types that are actionable and optionally enabled.
	 * 
	 * @param checkEnabled
	 *            <code>true</code> only retrieve enabled <code>false</code> too.
	 * 
	 * @return the content types that are actionable and optionally enabled.
	 */
	protected IContentType[] getActionableContentTypes(boolean checkEnabled)
	{
		IContentType[] allActionableTypes = ContentActionsRegistry.getDefault().getActionableContentTypes();
		if (!checkEnabled)
			return allActionableTypes;

		// Keeps the registry's order and drops only the types that are currently disabled.
		List actionableEnabledTypes = new ArrayList(allActionableTypes.length);
		for(int i = 0; i < allActionableTypes.length; i++)
		{
			if(allActionableTypes[i].isEnabled())
			{
				actionableEnabledTypes.add(allActionableTypes[i]);
			}
		}
		return(IContentType[])actionableEnabledTypes.toArray(new IContentType[actionableEnabledTypes.size()]);
	}

	/**
	 *  Sets a listener for changes to annotation settings.
	 *
	 * @param listener listener for changes.
	 */
	public void addAnnotationListener(Runnable listener)
	{
		synchronized(annotationListeners)
		{
			annotationListeners.add(listener);
		}
	}

	/**
	 * Notifies listeners that annotation settings have changed.
	 */
	public void notifyAnnotationListeners()
	{
		// Notification runs later in a system job, so listeners execute on a worker thread,
		// outside the instance lock held by checkEnablementChanged. While they run, the list lock
		// is held, so addAnnotationListener blocks until they finish.
		Job notifierJob = new Job("")
		{ //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor)
			{
				synchronized(annotationListeners)
				{
					Iterator it = annotationListeners.iterator();
					while (it.hasNext())
						((Runnable) it.next()).run();
				}
				return Status.OK_STATUS;
			}
		};
		notifierJob.setSystem(true);
		notifierJob.schedule();
	}

	/**
	 * Sets a listener for changes to annotation settings that are persisted.
	 * 
	 * @param listener listener for changes.
	 */
	public void addPropertyListener(Runnable listener)
	{
		// Each call adds a new wrapper and there is no removal, so registering the same runnable
		// twice makes it run twice per change.
		getPreferences().addPreferenceChangeListener(new MyPropertyListener(listener));
	}

	private class MyPropertyListener implements IPreferenceChangeListener
	{
		private Runnable runnable;

		public MyPropertyListener(Runnable r)
		{
			this.runnable = r;
		}

		public void preferenceChange(PreferenceChangeEvent event)
		{
			// Only the on-by-default and color keys fire the runnable. Timeout and recognize-all
			// changes do not.
			if (ANNOTATIONS_PREFERENCE_DEFAULT.equalsIgnoreCase(event.getKey()))
				runnable.run();
			else
				if (ANNOTATIONS_PREFERENCE_COLOR.equalsIgnoreCase(event.getKey()))
					runnable.run();
		}

	}
	
	public boolean getRecognizeAllContent()
	{
		// Reads the instance node directly, so unlike getOnByDefault, values in other scopes are
		// not consulted. The default is false.
		return getPreferences().getBoolean(RECOGNIZE_ALL_CONTENT, false);
	}
	
	/**
	 * Enable or disable whether the managed annotation service will be applied against 
	 * compatible content, whether or not preinstalled recognizers are registered.
	 * 
	 * @param selected true to apply recognition to all compatible content, false to only apply against those
	 * types with recognizers.
	 */
	public void setRecognizeAllContent( boolean selected ){
		setBoolean(RECOGNIZE_ALL_CONTENT, selected);
	}
	
	public int getAnnotationTimeout(){
		// Returns 5000 when the key is unset. The stored value is not range-checked.
		return getPreferences().getInt(ANNOTATIONS_PREFERENCE_TIMEOUT, 5000);
	}
}
