package com.ibm.rcp.jface.launcher;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.Parameterization;
import org.eclipse.core.runtime.Platform;

/**
 * An <code>NativeProgramLauncherContributionItem</code> launches a native
 * program outside the managed desktop.
 * 
 * <code>NativeProgramLauncherContributionItem</code> is used 
 * to create a Command Item in the a Menu Item.  
 * Following are the attributes name and values supported by Command Item:
 *<ul>
 *<li> attribute name : "programCommand" attribute value : program to launch</li>
 *<li> attribute name : "workingDirectory" attribute value : working directory</li>
 *<li> attribute name : "environmentMode" attribute value : either "UpdatePath" or "ReplacePath".</li>
 *<li> attribute name : "platform" attribute value : the platform on which the item is visible</li>
 *<li> attribute name : "track" attribute value : the track flag</li>
 * </ul>
 * 
 * Example DOM Stucture to create a Command Item inside a Submenu Item is shown below:
 * <pre>
 * 
 * &lt;launcherItem id="com.ibm.rcp.jfaceex.Launcher.multi.item1"
 * 					type="MENUITEM" item="com.ibm.rcp.jfaceex.Launcher.multi.FotoPhon"
 * 					name="Fotophon" description="An application launcher with inline values."
 * 					page="launcher_multi_menuitem1.html" width="200" height="200"&gt;  
 * 		&lt;icon url="icons/imagem_gray.gif /&gt;
 * 		&lt;tabLabel hoverText="launcher item2 test" text="New Line Item of menu item" /&gt;
 * 		&lt;menuItem id="menuitem1"/&gt;
 * 		&lt;submenuItem id="submenuitem1"/&gt;
 * 		&lt;command label="View images" type="COMMAND" 
 * 				variant="NativeProgram" programCommand="MS Paint" 
 * 				hoverText="loaded from config file" 
 * 				accelerator="SHIFT+1" 
 * 				workingDirectory="C:/launcher/bin" 
 * 				environmentMode="UpdatePath"&gt;
 * 			&lt;param name="environmentVar1" value="myVariable1=myVariable1Value"/&gt;
 * 			&lt;param name="environmentVar2" value="myVariable2=myVariable2Value"/&gt;
 * 			&lt;icon url="icons/Paint_gray.gif /&gt;
 * 		&lt;/command&gt;
 * &lt;/launcherItem&gt;
 *	
 *  </pre>
 *  
 * @see Param
 */

public class NativeProgramLauncherContributionItem extends LauncherContributionItem {

    /**
     * Native program command id
     */
	static final String NATIVE_PROGRAM_ITEM_COMMAND_ID = "com.ibm.rcp.jfaceex.launcher.nativeprogramcommand";//$NON-NLS-1$

	/**
	 * Read once at class load; isVisible compares against it ignoring case.
	 */
	private static final String currentPlatform = Platform.getOS();
	
	// Defines the attributes
	private String programCommand;
	private String workingDirectory;
	private ArrayList environmentVars;
	private String environmentMode;
	private String platform;
	private String track;
	
	/**
	 * The value of the attribute name <b>programCommand</b>
	 * is the executable or script file that will be executed when the command item
	 * is selected.
	 */
	static final String NATIVE_PROGRAM_ITEM_ATTRIBUTE_COMMAND = "programCommand";//$NON-NLS-1$
	
	/**
	 * The value of the attribute name <b>workingDirectory</b>
	 * is the working directory that will be used when the program executes.
	 */	
	static final String NATIVE_PROGRAM_ITEM_ATTRIBUTE_WORKING_DIR = "workingDirectory";//$NON-NLS-1$
	
	/**
	 * The attribute name for the environment variables.
	 * There can be many environment variables that exist.
	 */
	static final String NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_VAR = "environmentVars";//$NON-NLS-1$

	/**
	 * The value of the attribute name <b>environmentMode</b> is the mode that
	 * will be used when the program executes. This can be either
	 * <ul>
	 * <li> UpdatePath
	 * <li> ReplacePath
	 * </ul>
	 */
	static final String NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_MODE = "environmentMode";//$NON-NLS-1$

	/**
	 * The value of the attribute name <b>platform</b> is the platform on which
	 * the item is visible. The default platform is the current operating
	 * system platform {@link Platform#getOS()}.
	 */
	static final String NATIVE_PROGRAM_ITEM_ATTRIBUTE_PLATFORM = "platform";//$NON-NLS-1$

	/**
	 * The value of the attribute name <b>track</b> is the track flag.
	 */
	static final String NATIVE_PROGRAM_ITEM_ATTRIBUTE_TRACK = "track";//$NON-NLS-1$

	// These are the string names of the parameters.
	private String[] params = 
	{	
			NATIVE_PROGRAM_ITEM_ATTRIBUTE_COMMAND,
			NATIVE_PROGRAM_ITEM_ATTRIBUTE_WORKING_DIR,
			NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_VAR,
			NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_MODE,
			NATIVE_PROGRAM_ITEM_ATTRIBUTE_TRACK
	};
	/**
	 * Maps each parameter id to the localized description used as the parameter name. platform has
	 * no entry and is absent from params, so getParameters never emits it.
	 */
	private static HashMap paramNames = new HashMap();

	static
	{
		paramNames.put(NATIVE_PROGRAM_ITEM_ATTRIBUTE_COMMAND, Messages.getString("com.ibm.rcp.jfaceex.launcher.programCommandAttributeDescription"));		//$NON-NLS-1$
		paramNames.put(NATIVE_PROGRAM_ITEM_ATTRIBUTE_WORKING_DIR, Messages.getString("com.ibm.rcp.jfaceex.launcher.workingDirectoryAttributeDescription"));			//$NON-NLS-1$
		paramNames.put(NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_VAR, Messages.getString("com.ibm.rcp.jfaceex.launcher.environmentVarsAttributeDescription"));		//$NON-NLS-1$
		paramNames.put(NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_MODE, Messages.getString("com.ibm.rcp.jfaceex.launcher.environmentModeAttributeDescription"));	//$NON-NLS-1$
		paramNames.put(NATIVE_PROGRAM_ITEM_ATTRIBUTE_TRACK, Messages.getString("com.ibm.rcp.jfaceex.launcher.trackAttributeDescription"));							//$NON-NLS-1$
    }

    /*
     * The <code>String</code> name of this class for logging purpose.
     */
    private static final String CLAZZ_NAME = NativeProgramLauncherContributionItem.class
            .getName();
    
    private static final String PKG = NativeProgramLauncherContributionItem.class.getPackage().getName();
    
	private static Logger logger = Logger.getLogger(PKG);
	
	/**
	 * Initial platform of every new item, so an item is visible by default on the current OS.
	 */
	private static String defaultPlatform = Platform.getOS();
	
	/**
	 * Shared by all instances and registered with LauncherManager only once, by the first
	 * constructor that finds a manager. While no manager exists, each later constructor tries
	 * again.
	 */
	private static IHandler nativeLauncherItemHandler = null;
	
	/**
	 * Constructor for a <code>NativeProgramLauncherContributionItem</code>.
	 */
	public NativeProgramLauncherContributionItem() {
		
		logger.logp(Level.WARNING, CLAZZ_NAME, "<constructor>", MessageFormat //$NON-NLS-1$
				.format(Messages.getString("com.ibm.rcp.jfaceex.launcher.Deprecated"), //$NON-NLS-1$
						CLAZZ_NAME));
		
		if (nativeLauncherItemHandler == null) {
			LauncherManager launcherManager = LauncherManager.getInstance();
			if (launcherManager != null) {
				nativeLauncherItemHandler = new NativeProgramLauncherItemHandler();
				launcherManager
						.setCommandHandler(
								this.getClass().getName(),
								Messages
										.getString("com.ibm.rcp.jfaceex.launcher.nativeProgramCommandLabel"),//$NON-NLS-1$
								Messages
										.getString("com.ibm.rcp.jfaceex.launcher.nativeProgramCommandDescription"),//$NON-NLS-1$
								nativeLauncherItemHandler);
			}
		}
		// Assigned in the constructor, so setPlatform or nativeToJava can still replace it.
		platform = defaultPlatform;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.jface.launcher.LauncherItem#getParameters()
	 */
	public Parameterization[] getParameters() {
		// Returns null, not an empty array, when no attribute has a value.
		Parameterization[] parameters = null;

		ArrayList list = new ArrayList();

		for (int i = 0; i < params.length; i++) {
			// getValue always returns null for environmentVars, so environment variables never
			// become parameters.
			String value = getValue(params[i]);
			if (value != null) {
				LauncherItemParameter parameter = new LauncherItemParameter(params[i],
						(String) paramNames.get(params[i]));
				Parameterization parameterization = new Parameterization(
						parameter, value);
				list.add(parameterization);
			}
		}

		if (list.size() > 0) {
			// toArray sizes its result to the list; the one-element array only fixes the element
			// type.
			parameters = (Parameterization[]) list
					.toArray(new Parameterization[1]);
		}

		return parameters;
	}

	// Get the value of a parameter.
	private String getValue(String param) {
		String value = null;
		// Attribute names are matched ignoring case.
		if (param.compareToIgnoreCase(NATIVE_PROGRAM_ITEM_ATTRIBUTE_COMMAND) == 0) {
			value = getProgramCommand();
		} else if (param
				.compareToIgnoreCase(NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_MODE) == 0) {
			value = getEnvironmentMode();
		} else if (param
				.compareToIgnoreCase(NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_VAR) == 0) {
			// environment variables have no single parameter value
		} else if (param
				.compareToIgnoreCase(NATIVE_PROGRAM_ITEM_ATTRIBUTE_WORKING_DIR) == 0) {
			value = getWorkingDirectory();
		} else if (param
				.compareToIgnoreCase(NATIVE_PROGRAM_ITEM_ATTRIBUTE_PLATFORM) == 0) {
			value = getPlatform();
		} else if (param
				.compareToIgnoreCase(NATIVE_PROGRAM_ITEM_ATTRIBUTE_TRACK) == 0) {
			value = getTrack();
		}
		return value;
	}

	/**
	 * Sets the program command.
	 * 
	 * @param programCommand
	 *            the program command.
	 * @see NativeProgramLauncherContributionItem#NATIVE_PROGRAM_ITEM_ATTRIBUTE_COMMAND
	 */
	public void setProgramCommand(String programCommand) {
		this.programCommand = programCommand;
	}

	/**
	 * Returns the program command.
	 * 
	 * @return the program command.
	 * @see NativeProgramLauncherContributionItem#NATIVE_PROGRAM_ITEM_ATTRIBUTE_COMMAND
	 */
	public String getProgramCommand() {
		return programCommand;
	}
	
	/**
	 * Sets the working directory.
	 * 
	 * @param workingDirectory
	 *            the working directory.
	 * @see NativeProgramLauncherContributionItem#NATIVE_PROGRAM_ITEM_ATTRIBUTE_WORKING_DIR 
	 */
	public void setWorkingDirectory(String workingDirectory) {
		this.workingDirectory = workingDirectory;
	}

	/**
	 * Returns the working directory.
	 * 
	 * @return the working directory.
	 * @see NativeProgramLauncherContributionItem#NATIVE_PROGRAM_ITEM_ATTRIBUTE_WORKING_DIR
	 */
	public String getWorkingDirectory() {
		return workingDirectory;
	}

	/**
	 * Sets the environment mode.
	 * 
	 * @param environmentMode
	 *            Either
	 *            <ul>
	 *            <li> UpdatePath
	 *            <li> ReplacePath
	 *            </ul>
	 * @see NativeProgramLauncherContributionItem#environmentMode 
	 */
	public void setEnvironmentMode(String environmentMode) {
		this.environmentMode = environmentMode;
	}

	/**
	 * Returns the environment mode.
	 * 
	 * @return environment mode value
	 * @see NativeProgramLauncherContributionItem#getEnvironmentMode 
	 */
	public String getEnvironmentMode() {
		return environmentMode;
	}
	
	/**
	 * Sets the platform.
	 * 
	 * @param platform
	 *            the platform on which the item is visible
	 *  @see NativeProgramLauncherContributionItem#NATIVE_PROGRAM_ITEM_ATTRIBUTE_PLATFORM
	 */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/**
	 * Returns the platform.
	 * 
	 * @return platform value
	 *  @see NativeProgramLauncherContributionItem#NATIVE_PROGRAM_ITEM_ATTRIBUTE_PLATFORM
	 */
	public String getPlatform() {
		return platform;
	}
	
	/**
	 * Get the track flag value
	 * @return String
	 * @see NativeProgramLauncherContributionItem#NATIVE_PROGRAM_ITEM_ATTRIBUTE_TRACK
	 */
	public String getTrack() {
		return track;
	}
	
	/**
	 * Set the track flag value.
	 * @param track
	 * @see NativeProgramLauncherContributionItem#NATIVE_PROGRAM_ITEM_ATTRIBUTE_TRACK
	 */
	public void setTrack(String track) {
		this.track = track;
	}
	
	public boolean isVisible() {
		boolean visible = false;
		// A null platform hides the item. The match ignores case, so "WIN32" matches "win32".
		if (platform != null && platform.equalsIgnoreCase(currentPlatform)) {
			visible = true;
		}
		return visible;
	}
	
	/**
	 * Adds an environment variable to this native program launcher item.
	 * 
	 * @param environmentVariable
	 *            an <code>EnvironmentVar</code>
	 */
	public void addEnvironmentVariable(EnvironmentVar environmentVariable) {
		addAttribute(environmentVariable);
	}
	
	/**
	 * Keeps only EnvironmentVar instances and drops any other Param with a FINER log message. The
	 * list is created on the first add.
	 */
	public void addAttribute(Param param) {
		logger.entering(CLAZZ_NAME, "addAttribute"); //$NON-NLS-1$
		if (param instanceof EnvironmentVar) {
			if (environmentVars == null) {
				environmentVars = new ArrayList();
			}
			environmentVars.add(param);
		} else {
			if (logger.isLoggable(Level.FINER)) {
				StringBuilder s = new StringBuilder("Skipping a param that is not an instanceof "); //$NON-NLS-1$
				s.append(EnvironmentVar.class.getName());
				logger.finer(s.toString());
			}
		}
		logger.exiting(CLAZZ_NAME, "addAttribute"); //$NON-NLS-1$
	}
	
	/**
	 * Returns the field itself, or null if nothing was added.
	 */
	ArrayList getEnvironmentVars()
	{
		return environmentVars;
	}
	
	/**
	 * Called to marshal the data in this reference out into a byte array
	 * @param dataOut
	 */
	public void javaToNative(DataOutputStream dataOut) throws IOException{

		// The superclass fields come first. nativeToJava reads in the same order, so both methods
		// must keep programCommand, workingDirectory, environmentMode, platform, track, then the
		// environment variables.
		super.javaToNative(dataOut);
		if (dataOut == null) return;


		// programCommand
		String sVal = getProgramCommand();
		if(sVal != null)
		{
			// Each string is written as a 4-byte length followed by its bytes in the default
			// charset; "abc" writes 00 00 00 03 and then 3 bytes. Null is written as length 0, so
			// null and "" read back the same.
			byte[] valInBytes = sVal.getBytes();
			dataOut.writeInt(valInBytes.length);
			dataOut.write(valInBytes);
		}
		else
		{
			dataOut.writeInt(0);
		}
		
		// workingDirectory
		sVal = getWorkingDirectory();
		if(sVal != null)
		{
			byte[] valInBytes = sVal.getBytes();
			dataOut.writeInt(valInBytes.length);
			dataOut.write(valInBytes);
		}
		else
		{
			dataOut.writeInt(0);
		}
		
		// environmentMode
		sVal = getEnvironmentMode();
		if(sVal != null)
		{
			byte[] valInBytes = sVal.getBytes();
			dataOut.writeInt(valInBytes.length);
			dataOut.write(valInBytes);
		}
		else
		{
			dataOut.writeInt(0);
		}

		// platform
		sVal = getPlatform();
		if(sVal != null)
		{
			byte[] valInBytes = sVal.getBytes();
			dataOut.writeInt(valInBytes.length);
			dataOut.write(valInBytes);
		}
		else
		{
			dataOut.writeInt(0);
		}
		
		// track
		sVal = getTrack();
		if(sVal != null)
		{
			byte[] valInBytes = sVal.getBytes();
			dataOut.writeInt(valInBytes.length);
			dataOut.write(valInBytes);
		}
		else
		{
			dataOut.writeInt(0);
		}
		//Environment Variables
		ArrayList environmentVars = getEnvironmentVars();
		if (environmentVars != null ) {
			// A count, then one name/value pair per variable, each string in the same
			// length-prefixed form.
			dataOut.writeInt(environmentVars.size()); //count of Environment Vars
			for (int j = 0; j < environmentVars.size(); j++) {
				Param  param = (Param)environmentVars.get(j);
				String name = param.getName();
				if (name != null) {
					byte[] valInBytes = name.getBytes();
					dataOut.writeInt(valInBytes.length);
					dataOut.write(valInBytes);
				} else {
					dataOut.writeInt(0);
				}				
				String value = param.getValue();
				if (value != null) {
					byte[] valInBytes = value.getBytes();
					dataOut.writeInt(valInBytes.length);
					dataOut.write(valInBytes);
				} else {
					dataOut.writeInt(0);
				}
			}
		} else {
			// A null list writes a count of 0, the same as an empty list.
			dataOut.writeInt(0); // size
		}
	}

	
	/**
	 * Called to read the data of this item from
	 * binary data in a byte array
	 * @param dataIn
	 */
	public void nativeToJava(DataInputStream dataIn) throws IOException{

		super.nativeToJava(dataIn);
		if (dataIn == null) return;
		
		int len = 0;
		String sVal = null;
		
		// programCommand
		len = dataIn.readInt();
		// A length of 0 or less leaves the field unchanged, so an empty value never clears it and
		// platform keeps the default OS.
		if (len > 0) {
			byte[] valInBytes = new byte[len];
			dataIn.readFully(valInBytes);
			sVal = new String(valInBytes);
			this.setProgramCommand(sVal);
		}		
		
		// workingDirectory
		len = dataIn.readInt();
		if (len > 0) {
			byte[] valInBytes = new byte[len];
			dataIn.readFully(valInBytes);
			sVal = new String(valInBytes);
			this.setWorkingDirectory(sVal);
		}		
		
		
		// environmentMode
		len = dataIn.readInt();
		if (len > 0) {
			byte[] valInBytes = new byte[len];
			dataIn.readFully(valInBytes);
			sVal = new String(valInBytes);
			this.setEnvironmentMode(sVal);
		}	
		
		// platform
		len = dataIn.readInt();
		if (len > 0) {
			byte[] valInBytes = new byte[len];
			dataIn.readFully(valInBytes);
			sVal = new String(valInBytes);
			this.setPlatform(sVal);
		}
		
		// track
		len = dataIn.readInt();
		if (len > 0) {
			byte[] valInBytes = new byte[len];
			dataIn.readFully(valInBytes);
			sVal = new String(valInBytes);
			this.setTrack(sVal);
		}
		
		//Environment Variables
		int count = dataIn.readInt();   //count of env var
		for (int j = 0; j < count; j++) {
			Param param = new EnvironmentVar();
			len = dataIn.readInt();
			if (len > 0) {
				byte[] valInBytes = new byte[len];
				dataIn.readFully(valInBytes);
				sVal = new String(valInBytes);
				param.setName(sVal);
			}		
			len = dataIn.readInt();
			if (len > 0) {
				byte[] valInBytes = new byte[len];
				dataIn.readFully(valInBytes);
				sVal = new String(valInBytes);
				param.setValue(sVal);
			}		
			addAttribute(param);
		}
	}
	
	/**
	 * Native program items never offer opening in a new window; OpenInNewWindowLauncherAction
	 * checks this.
	 */
	public boolean getAllowLaunchInNewWindow() {
		return false;
	}
}
