package com.ibm.rcp.jface.launcher;

import com.ibm.rcp.services.ui.os.OSUIService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.Parameterization;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Image;

/**
 * The class NativeProgramLauncherContributionItem launches a native program in
 * a new process.
 * 
 * This class supports the care factory for creation. Arguements would include
 * <ul>
 * <li> programCommand - enter the name of the native program and command
 * parameters to execute, for example: "c:\winnt\system32\calc.exe" Note:
 * embedded spaces in the native program name must be enclosed between double
 * quotes. </li>
 * 
 * <li> workingDirectory - Enter the working directory for the program to
 * execute with. For example: "c:\temp" (default is passed into the
 * CreateProcess() native call as null). </li>
 * 
 * <li> environmentVars - List of environment variables required by the native
 * program.</li>
 * 
 * <li> platform - the platform on which the item is visible (default = the
 * current OS)</li>
 * 
 * <li>environmentMode - Enter the mode of manipulating environment variables for
 * this program item. Valid values: OVERWRITE CREATE (default = OVERWRITE SWT
 * event loop must be exercised and this takes OVERWRITE and APPEND)
 * 
 * <li> track - only allows the user to start one process at a time. The tracked
 * program resource is referenced by the programCommand argument.
 * true -- You can only run one instance of programCommand.
 * false -- You can start multiple instances (default). </li>
 * </ul>
 * 
 */

public class NativeProgramLauncherContributionItem extends LauncherContributionItem
{
  /**
   * HANDLER & PARAMETER Constants THE TASK ITEM PARAMETERS.
   */
  final static String NATIVE_PROGRAM_ITEM_COMMAND_ID = "com.ibm.rcp.jfaceex.launcher.nativeprogramcommand";  	//$NON-NLS-1$

  /**
   * CURRENT PLATFORM - the OS of the runtime platform
   */
  private static final String      currentPlatform         = Platform.getOS();

  /**
   * OS Service to be used with this Contribution item
   */
  public OSUIService osService;
  /**
   * PARAMETER: program command parameter
   */
  private String                   programCommand;

  /**
   * PARAMTERE: working directory parameter
   */
  private String                   workingDirectory;

  /**
   * PARAMETER: List of environment variables
   */
  private ArrayList                environmentVars;

 /**
   * PARAMETER: Mode in which to do the environment managment
   */
  private String                   environmentMode;

  /**
   * PARAMTER: what platform this program is associated with
   */
  private String                   platform;

  /**
   * PARAMTER: prevent the program from running more than once at a time
   */
  private String                   track;

 /**
   * TaskItemDefinition parameter definition constants.
   */
  
  final static String NATIVE_PROGRAM_ITEM_ATTRIBUTE_COMMAND =
    "programCommand";    	//$NON-NLS-1$

  /**
   * These attribute names are also the parameter ids that NativeProgramLauncherItemHandler reads
   * from the ExecutionEvent, so both sides must use the same strings.
   */
  final static String NATIVE_PROGRAM_ITEM_ATTRIBUTE_WORKING_DIR =
    "workingDirectory";    	//$NON-NLS-1$

  final static String NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_VAR =
    "environmentVars";    	//$NON-NLS-1$

  final static String NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_MODE =
    "environmentMode";    	//$NON-NLS-1$

  final static String NATIVE_PROGRAM_ITEM_ATTRIBUTE_PLATFORM =
    "platform";    			//$NON-NLS-1$

  final static String NATIVE_PROGRAM_ITEM_ATTRIBUTE_TRACK =
    "track";    			//$NON-NLS-1$

  /**
   * SUPPORTED attributes/parameters
   */
  private String[] params = 
  { 
    NATIVE_PROGRAM_ITEM_ATTRIBUTE_COMMAND, 
	NATIVE_PROGRAM_ITEM_ATTRIBUTE_WORKING_DIR,
    NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_VAR,
    NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_MODE, 
    NATIVE_PROGRAM_ITEM_ATTRIBUTE_TRACK 
  };

  /**
   * PARAMETERS: descriptions
   */
  private static HashMap paramNames;

  /**
   * static initializer blocks for paramNames
   */
  static
  {
    // These descriptions become the LauncherItemParameter descriptions in getParameters. A name
    // with no entry here gets a null description.
    paramNames = new HashMap();
	paramNames.put(NATIVE_PROGRAM_ITEM_ATTRIBUTE_COMMAND ,"Launcher Native Program item programCommand attribute.");  	//$NON-NLS-1$
	paramNames.put(NATIVE_PROGRAM_ITEM_ATTRIBUTE_WORKING_DIR ,"Launcher Native Program item workingDirectory attribute.");  	//$NON-NLS-1$
	paramNames.put(NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_VAR ,"Launcher Native Program item environmentVars attribute."); 			//$NON-NLS-1$
    paramNames.put(NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_MODE ,"Launcher Native Program item environmenMode attribute.");	//$NON-NLS-1$
    paramNames.put(NATIVE_PROGRAM_ITEM_ATTRIBUTE_TRACK, "Launcher Native Program item track attribute");  	//$NON-NLS-1$
  }

  // Logger 
  private final static String CLAZZ_NAME = NativeProgramLauncherContributionItem.class.getName();
  private final static String PKG = NativeProgramLauncherContributionItem.class.getPackage()
			.getName();
  private static Logger logger = Logger.getLogger(PKG);

  
  /**
   * Constructor
   */
  public NativeProgramLauncherContributionItem()
  {
    super();

    /*
     * Register the handler for the item definition
     */
    if (nativeLauncherItemHandler == null)
    {
      LauncherManager collabManager = LauncherManager.getInstance();
      if (collabManager != null)
      {
		  /*
		   * Create handler for this item type and cache it.
		   */
		  nativeLauncherItemHandler = new NativeProgramLauncherItemHandler();
	
		  /*
		   * Register the handler with service
		   */
	
		  collabManager.setCommandHandler(getClass().getName(), 
            "NativeProgramCommand", 	//$NON-NLS-1$
            "Command for launching native programs.", 	//$NON-NLS-1$
            nativeLauncherItemHandler);
      }
    }
    // The listener registers itself with the OS service in its constructor, so the reference is
    // not stored. Every item constructed registers another listener.
    new NativeProgramLauncherWindowListener();
    // All static fields are initialized before any instance is built, so defaultPlatform is
    // already set even though it is declared further down. Items are visible on the current OS
    // until setPlatform changes this.
    platform = defaultPlatform;
  }

  /**
   * Implement parameters for Menu item.
   */
  public Parameterization[] getParameters()
  {
    Parameterization[] params = null;
    ArrayList paramsList = new ArrayList();
    /*
     * Add all parameters.
     */
    for (int i = 0; i < this.params.length; i++)
    {
      // Only attributes with a non-null value become parameters. Environment variables always
      // yield null here because the handler reads them from the triggering item instead.
      String attValue = getValue(this.params[i]);
      if (attValue != null)
      {
    	LauncherItemParameter param = new LauncherItemParameter(this.params[i], (String) paramNames.get(this.params[i]));
        Parameterization par = new Parameterization(param, attValue);
        paramsList.add(par);
      }
    }

    // When no attribute is set the result is null rather than an empty array. With one parameter
    // the one-element array is filled in place; with more, toArray allocates a correctly sized
    // array.
    if (paramsList.size() > 0)
    {
      params = (Parameterization[]) paramsList.toArray(new Parameterization[1]);
    }
    return params;
  }

  /**
   * Retrieve the attribute value given an attribute name.
   */
  private String getValue(String attName)
  {
    String attVal = null;

    /*
     * Handle program command.
     */
    if (attName.compareToIgnoreCase(NATIVE_PROGRAM_ITEM_ATTRIBUTE_COMMAND) == 0)
    {
      attVal = getProgramCommand();
    } 
    else if (attName.compareToIgnoreCase(
    		NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_MODE) == 0)
    {
      attVal = getEnvironmentMode();
    } 
    else if (attName.compareToIgnoreCase(
    		NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_VAR) == 0)
    {
      // Environment variables are not passed as a parameter value.
    } 
    else if (attName.compareToIgnoreCase(
    		NATIVE_PROGRAM_ITEM_ATTRIBUTE_WORKING_DIR) == 0)
    {
      attVal = getWorkingDirectory();
    }
     else if (attName.compareToIgnoreCase(NATIVE_PROGRAM_ITEM_ATTRIBUTE_PLATFORM) == 0)
    {
      attVal = getPlatform();
    }
    else if (attName.compareToIgnoreCase(NATIVE_PROGRAM_ITEM_ATTRIBUTE_TRACK) == 0)
    {
      attVal = getTrack();
    }

    return attVal;
  }

  /**
   * Sets the program command.
   * 
   * @param progCommand program command
   */
  public void setProgramCommand(String progCommand)
  {
    this.programCommand = progCommand;
  }

  /**
   * Returns top level program command.
   * 
   * @return String program command
   */
  public String getProgramCommand()
  {
    return this.programCommand;
  }

  /**
   * Sets the working directory.
   * 
   * @param workingdDir working directory
   */
  public void setWorkingDirectory(String workingdDir)
  {
    this.workingDirectory = workingdDir;
  }

  /**
   * Returns top level working directory.
   * 
   * @return String working directory
   */
  public String getWorkingDirectory()
  {
    return this.workingDirectory;
  }

  /**
   * Set the environment mode
   * 
   * @param mode
   */
  public void setEnvironmentMode(String mode)
  {
    this.environmentMode = mode;
  }

  /**
   * Get the environment mode
   * 
   * @return String
   */
  public String getEnvironmentMode()
  {
    return this.environmentMode;
  }

  /**
   * Set the platform
   * 
   * @param platform
   */
  public void setPlatform(String platform)
  {
    this.platform = platform;
  }

  /**
   * Return the platform
   * 
   * @return String
   */
  public String getPlatform()
  {
    return this.platform;
  }

  /**
   * Get the track value
   * 
   * @return String value
   */
  public String getTrack()
  {
    return this.track;
  }

  /**
   * Set the track value.
   * 
   * @param track
   */
  public void setTrack(String track)
  {
    this.track = track;
  }

  /**
   * Check to see if the item's platform equals the current platform.
   */
  public boolean isVisible()
  {
    // An item with a null platform is never visible. The comparison with Platform.getOS() ignores
    // case, so "WIN32" matches "win32".
    if (platform != null && 
    	platform.equalsIgnoreCase(currentPlatform))
      return true;

    return false;
  }

  /**
   * Add environment variable to this element
   */
  public void addEnvironmentVariable(EnvironmentVar envVar)
  {
    addAttribute(envVar);
  }
  /**
   * Add an attribute element to this element.
   */
  public void addAttribute(Param attribute)
  {
    if (logger.isLoggable(Level.FINER))
      logger.entering(CLAZZ_NAME, "addAttribute");

    // Only EnvironmentVar instances are kept; anything else is dropped with a FINER log message.
    // The list is created on first use, so getEnvironmentVars returns null until a variable has
    // been added.
    if (attribute instanceof EnvironmentVar)
    {
      if (environmentVars == null)
        environmentVars = new ArrayList();

      environmentVars.add(attribute);
    } else
    {
      if (logger.isLoggable(Level.FINER))
        logger.finer("Skipping a param that is not an instanceof "
            + EnvironmentVar.class.getName());
    }
    if (logger.isLoggable(Level.FINER))
      logger.exiting(CLAZZ_NAME, "addAttribute");
  }

  /**
   * Return an ArrayList of environment variables if defined
   * 
   * @return ArrayList
   */
  ArrayList getEnvironmentVars()
  {
    return environmentVars;
  }
  
	/**
	 * Return an image that represents the program
	 */
	@Override
	public Image getImage(int layout) 
	{
		// An image from the superclass takes precedence. Otherwise the executable's icon comes
		// from the OS service, and the image stays null if no service is registered.
		Image image = super.getImage(layout);
		
		if (image == null)
		{
			// obtain the OS service.
			osService = OSServiceHelper.getOSService();
			
			// get the associated icon
			if (osService != null)
			{
				image = osService.getExecutableIconImage(getProgramCommand());
			}
		}
		return image;
    }
	
	/**
	 * Allow a new window to be launched for the case for a programmatic menu item
	 * @return boolean
	 */
	public boolean getAllowLaunchInNewWindow()
	{
		return false;
	}

	/**
	 * Used for static initalization of the platform.
	 */
	private static String defaultPlatform = Platform.getOS();
	
	////////////////////////////////////////////////////////////////
	// ITEM Handlers
	////////////////////////////////////////////////////////////////
	/**
	 * ITEM HANDLERS - services that perform the work for each of the items
	 * registered.
	 */
	
	/**
	 * Item handlers.
	 */
	private static IHandler nativeLauncherItemHandler = null;
}
