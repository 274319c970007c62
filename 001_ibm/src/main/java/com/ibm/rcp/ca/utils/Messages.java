/*
 * Holds the user-visible strings of this package as public static fields that NLS fills from the
 * messages bundle when the class is first initialized. Callers read the fields directly, as in
 * Messages.NewCompositeAppTitle, and there are no instances.
 */
package com.ibm.rcp.ca.utils;

import org.eclipse.osgi.util.NLS;

/**
 * Provides access for NLSed messages.
 */
public class Messages extends NLS {

    /** The bundle name to use. */
    private static final String BUNDLE_NAME = "com.ibm.rcp.ca.utils.messages"; //$NON-NLS-1$

    /**
     * NLS.initializeMessages matches each public static String field here to the bundle key of the
     * same name, so renaming a field needs the same change to its key in the properties file.
     */
    public static String CompositeApplications;
    public static String OpenCommandCreationProblem;
    public static String ExceptionShowingApplication;
    public static String BundleNotAvailable;
    public static String CompositeAppUITrackerNotAvailable;
    public static String CompositeAppUIServiceNotAvailable;
    
	public static String NewCompositeAppTitle;
	
	public static String CreateNewResource;
	
	public static String PathText;
	
	public static String BrowseText;
	
	public static String FileNameText;
	
	public static String FileOpenText;
	
	public static String OpenCompositeAppTitle;
	
	public static String EnterURLText;
	
	public static String InstructionText;
	
	public static String NewApplicationInvalidPathError;
	
    public static String NewApplicationSecurityError;
    
    public static String NewAppDirectoryChooser;
    
	public static String NewAppDirectoryTitle;
	
	public static String NewCompositeAppExists;
	
	public static String NoFileNameSpecifiedError;
	
	public static String CompAppExceptionShowingApp;
	
    public static String MFUExceptionShowingApp;
    
    public static String ExceptionShowingCompApplication;
    
    public static String IOECreateFile;
    
    public static String URICreateFile;
    
    public static String MFUCreateFile;
    
    public static String CreateFileException;
    
    public static String ExecuteFailure;
    
    public static String ExecuteCommandError;

    public static String AdvancedComponentProperties_Browse;
    public static String AdvancedComponentProperties_Colour;
    public static String AdvancedComponentProperties_Add;
    public static String AdvancedComponentProperties_Remove;
    public static String AdvancedComponentProperties_AddDialogTitle;
    public static String AdvancedComponentProperties_AddDialogMessage;
    public static String True;
    public static String False;

    /** Defines the class of messages to use. */
    static Class messagesClass;

    static {
		// messagesClass has no initializer, so it is null on first run and the class is looked up
		// by name; a failed lookup becomes NoClassDefFoundError, which makes class initialization
		// fail instead of leaving the fields unset.
		Class messagesClassInner = messagesClass;
		if (messagesClassInner == null)
		{
			try {
				messagesClassInner = Class.forName("com.ibm.rcp.ca.utils.Messages"); //$NON-NLS-1$
				messagesClass = messagesClassInner;
			} catch (ClassNotFoundException cnfe) {
				throw new NoClassDefFoundError(cnfe.getMessage());
			}
		}
		// Running this in the static block means every field is assigned before any caller can
		// read one.
		NLS.initializeMessages(BUNDLE_NAME, messagesClassInner);
    }

    /**
     * Constructs an object of the messages class.
     */
    private Messages() {
    }
}
