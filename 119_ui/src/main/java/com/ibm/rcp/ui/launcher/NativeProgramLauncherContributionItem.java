/*
 * Models a launcher item that runs a native program, carrying its command, working directory,
 * environment mode, environment variables, platform and track. The first instance created while a
 * LauncherManager exists registers a single NativeProgramLauncherItemHandler shared by all items.
 * Each instance starts with the running OS as its platform, and isVisible compares against that
 * value. getParameters turns the attributes that are set into command parameterizations.
 * javaToNative and nativeToJava write and read the same length-prefixed field sequence after the
 * superclass's part, so the two methods must keep one order.
 */
package com.ibm.rcp.ui.launcher;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.Parameterization;
import org.eclipse.core.runtime.Platform;

/**
 * Launcher item that launches native programs.
 * It carries the program command, working directory, environment mode,
 * environment variables, platform and track attributes. The item is only
 * visible on the platform it was defined for.
 */
public class NativeProgramLauncherContributionItem extends LauncherContributionItem {
	
	// Native Program Launcher Handler ID
	static final String NATIVE_PROGRAM_ITEM_COMMAND_ID = "com.ibm.rcp.jfaceex.launcher.nativeprogramcommand"; //$NON-NLS-1$

	/**
	 * OS string of the running platform, read once at class load; isVisible compares the item's
	 * platform with it.
	 */
	private final static String currentPlatform = Platform.getOS();

	// Attributes
	private String programCommand;
	/**
	 * These values stay null until set. Null values are left out of getParameters and written as a
	 * zero length.
	 */
	private String workingDirectory;
	/**
	 * Holds only EnvironmentVar objects and is created on the first addAttribute call, so it is
	 * null for an item without variables.
	 */
	private ArrayList environmentVars;
	private String environmentMode;
	private String platform;
	private String track;
	
	//Atribute names
	static final String NATIVE_PROGRAM_ITEM_ATTRIBUTE_COMMAND = "programCommand"; //$NON-NLS-1$
	static final String NATIVE_PROGRAM_ITEM_ATTRIBUTE_WORKING_DIR = "workingDirectory"; //$NON-NLS-1$
	static final String NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_VAR = "environmentVars"; //$NON-NLS-1$
	static final String NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_MODE = "environmentMode"; //$NON-NLS-1$
	static final String NATIVE_PROGRAM_ITEM_ATTRIBUTE_PLATFORM = "platform"; //$NON-NLS-1$
    static final String NATIVE_PROGRAM_ITEM_ATTRIBUTE_TRACK = "track"; //$NON-NLS-1$
	
	/**
	 * Attributes offered as command parameters, in this order. Platform is absent, so
	 * getParameters never reports it, and the environmentVars entry gets no value from getValue.
	 */
	private String[] params = 
		new String[]{
				NATIVE_PROGRAM_ITEM_ATTRIBUTE_COMMAND,
				NATIVE_PROGRAM_ITEM_ATTRIBUTE_WORKING_DIR,
				NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_VAR,
				NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_MODE,
                NATIVE_PROGRAM_ITEM_ATTRIBUTE_TRACK};

	/**
	 * Maps parameter ids to their descriptions.
	 */
	private static HashMap paramNames = new HashMap(); 
		static {
			// Supplies the description paired with each attribute id in getParameters.
			paramNames.put(NATIVE_PROGRAM_ITEM_ATTRIBUTE_COMMAND, Messages.programCommandAttributeDescription);
			paramNames.put(NATIVE_PROGRAM_ITEM_ATTRIBUTE_WORKING_DIR, Messages.workingDirectoryAttributeDescription);
			paramNames.put(NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_VAR, Messages.environmentVarsAttributeDescription);
			paramNames.put(NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_MODE, Messages.environmentModeAttributeDescription);
            paramNames.put(NATIVE_PROGRAM_ITEM_ATTRIBUTE_TRACK, Messages.trackAttributeDescription);
		}
	
	//Defines class name string used for logging entering/exiting a method/
	private static final String CLAZZ_NAME = NativeProgramLauncherContributionItem.class.getName();
	
    /**
     * The name of the package.
     */
    private static final String PKG = NativeProgramLauncherContributionItem.class.getPackage().getName();

    //Logger used for logging
	private static Logger logger = Logger.getLogger(PKG);
	
	/**
	 * Default for every new instance, so an item is visible until setPlatform or nativeToJava
	 * gives it another OS.
	 */
	static private String defaultPlatform = Platform.getOS();
	
	/**
	 * Shared by all instances; once it is set, later constructors skip registration.
	 */
	static private IHandler nativeLauncherItemHandler = null;
	
	
	//Instance methods
	public NativeProgramLauncherContributionItem(){
		
		super();
		// If no LauncherManager exists yet, the handler stays null and the next constructed item
		// tries again.
		if (nativeLauncherItemHandler == null) {
			
			LauncherManager launcherManager = LauncherManager.getInstance();
     	
			if (launcherManager != null) {
				nativeLauncherItemHandler = new NativeProgramLauncherItemHandler();
				// getClass() gives the runtime class, so a subclass constructed first would
				// register under its own name.
				launcherManager.setCommandHandler(getClass().getName(),
						Messages.nativeProgramCommandLabel, Messages.nativeProgramCommandDescription,
						nativeLauncherItemHandler);
			}
		}
		//Set the default value.
		platform = defaultPlatform;
	}
	
	/**
	 * Collects one Parameterization for each listed attribute whose value is non-null. With
	 * command "ls" and working directory "/tmp" set and the rest null, it returns two entries in
	 * params order. With nothing set, it returns null rather than an empty array.
	 */
	public Parameterization[] getParameters(){
		
		Parameterization[] result = null;
		
		ArrayList parameterizationList = new ArrayList();
		
		for(int i = 0; i < params.length; i++){

			String value = getValue(params[i]);
			
			if(value != null){
				LauncherItemParameter parameters = new LauncherItemParameter(params[i], (String)paramNames.get(params[i]));
				parameterizationList.add(new Parameterization(parameters, value));
			}
		}
		
		if(parameterizationList.size() > 0){
			// The one-element array is only a type hint; toArray allocates a larger array when the
			// list holds more entries.
			result = (Parameterization[])parameterizationList.toArray(new Parameterization[1]);
		}
		
		return result;
	}

	/** 
	 * Returns the value of the given attribute, or null if there is none.
	 * 
	 * @param param
	 * @return
	 */
	private String getValue(String param){
		
		String value = null;
		
		// Matching ignores case and tests names in a fixed order; a name that matches none of them
		// returns null.
		if(param.compareToIgnoreCase(NATIVE_PROGRAM_ITEM_ATTRIBUTE_COMMAND) == 0){
			value = getProgramCommand();
		}
		else if(param.compareToIgnoreCase(NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_MODE) == 0){
			value = getEnvironmentMode();
		}
		else if(param.compareToIgnoreCase(NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_VAR) == 0){
		}
		else if(param.compareToIgnoreCase(NATIVE_PROGRAM_ITEM_ATTRIBUTE_WORKING_DIR) == 0){
			value = getWorkingDirectory();
		}
		else if(param.compareToIgnoreCase(NATIVE_PROGRAM_ITEM_ATTRIBUTE_PLATFORM) == 0){
			value = getPlatform();
		}
        else if(param.compareToIgnoreCase(NATIVE_PROGRAM_ITEM_ATTRIBUTE_TRACK) == 0){
            value = getTrack();
        }
		
		return value;
	}
	
	public void setProgramCommand(String command) {
		 programCommand = command;
	}
	
	/**
	 * Gets the program command.
	 * 
	 * @return The program command.
	 */
	public String getProgramCommand(){
		return programCommand;
	}

	public void setWorkingDirectory(String workingDir) {
		 workingDirectory = workingDir;
	}
	
	/**
	 * Gets the working directory.
	 * 
	 * @return The working directory.
	 */
	public String getWorkingDirectory(){
		return workingDirectory;
	}
	
	public void setEnvironmentMode(String envMode) {
		environmentMode = envMode;
	}
	
	/**
	 * Gets the environment mode.
	 * 
	 * @return The environment mode.
	 */
	public String getEnvironmentMode(){
		return environmentMode;
	}
	
	/**
	 * Accepts null, which makes isVisible return false.
	 */
	public void setPlatform(String value){
		
		platform = value;
	}
	
	public String getPlatform(){
		return platform;
	}
    
    public String getTrack(){
        return track;
    }

    public void setTrack(String value){
        track = value;
    }
    
	/** 
	 * The item is visible only on the platform it was defined for.
	 * 
	 * @return
	 */
	public boolean isVisible(){
		
		// A null platform hides the item. Otherwise case is ignored, so "WIN32" matches an OS
		// string of "win32".
		if(platform != null){
			
			if(platform.equalsIgnoreCase(currentPlatform)){
				return true;
			}
			else{
				return false;
			}
		}
		else{
			return false;
		}
	}
	
	/**
	 * Add an EnvironmentVar to the arrayList.
	 * 
	 * @param attributes The environment variable to add.
	 */
	public void addEnvironmentVariable(EnvironmentVar attributes) {
		addAttribute(attributes);
	}
    
    /**
     * Only EnvironmentVar params are kept; others are skipped.
     * 
     * @param param
     */
    @Override
	public void addAttribute(Param param) {
		
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLAZZ_NAME, "addAttribute"); //$NON-NLS-1$
		}
	
		// Any other Param type is dropped and logged only at FINER.
		if (param instanceof EnvironmentVar) {
			if (environmentVars == null) {
				environmentVars = new ArrayList();
			}
			environmentVars.add(param);
		} else {
			if (logger.isLoggable(Level.FINER)) {
				logger.finer("Skipping a param that is not an instanceof " +EnvironmentVar.class.getName());
			}
		}
        
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(CLAZZ_NAME, "addAttribute");
        }
    }

        
    /**
     * Returns the live list, or null when no variable was added; callers see later additions.
     */
    ArrayList getEnvironmentVars() {
        return environmentVars;
    }
    
    /**
     * Transfer launcher attributes to native code
     * 
     * @param outputStream
     * @throws IOException
     */
    public void javaToNative (DataOutputStream outputStream) throws IOException {
    	// The superclass writes its fields first, and it is called even when the stream is null.
    	super.javaToNative(outputStream);
        if (outputStream == null){
        	return;
        }
        
        // write programCommand String
        String programCommand = getProgramCommand();
        if (programCommand != null) {
        	// Each string is written as an int byte count followed by its bytes in the platform
        	// default charset, so "ls" becomes 2 and then two bytes. Null and empty strings both
        	// become a count of 0.
        	byte[] buf = programCommand.getBytes();
        	outputStream.writeInt(buf.length);
        	outputStream.write(buf);
        } else {
        	outputStream.writeInt(0);
        }
 
        // write workingDirectory String
        String workingDirectory = getWorkingDirectory();
        if (workingDirectory != null) {
        	byte[] buf = workingDirectory.getBytes();
        	outputStream.writeInt(buf.length);
        	outputStream.write(buf);
        } else {
        	outputStream.writeInt(0);
        }
 
        // write environmentMode String
        String environmentMode = getEnvironmentMode();
        if (environmentMode != null) {
        	byte[] buf = environmentMode.getBytes();
        	outputStream.writeInt(buf.length);
        	outputStream.write(buf);
        } else {
        	outputStream.writeInt(0);
        }
 
        // write platform String
        String platform = getPlatform();
        if (platform != null) {
        	byte[] buf = platform.getBytes();
        	outputStream.writeInt(buf.length);
        	outputStream.write(buf);
        } else {
        	outputStream.writeInt(0);
        }

        // write track String
        String track = getTrack();
        if (track != null) {
            byte[] buf = track.getBytes();
            outputStream.writeInt(buf.length);
            outputStream.write(buf);
        } else {
            outputStream.writeInt(0);
        }

        // write environmentVars String and value list
        ArrayList envVars = getEnvironmentVars();
        if (envVars != null) {
        	// The variable count comes first, then a name and a value per variable, each
        	// length-prefixed like the strings above. A null list is written as a count of 0.
        	outputStream.writeInt(envVars.size());
        	Iterator iterator = envVars.iterator();
        	while (iterator.hasNext()) {
        		Param param = (Param)iterator.next();
        		
        		// write name
        		String name = param.getName();
        		if (name != null) {
        			byte[] buf = name.getBytes();
                	outputStream.writeInt(buf.length);
                	outputStream.write(buf);
        		} else {
                	outputStream.writeInt(0);
        		}
        		
        		// write value
        		String value = param.getValue();
        		if (value != null) {
        			byte[] buf = value.getBytes();
                	outputStream.writeInt(buf.length);
                	outputStream.write(buf);
        		} else {
                	outputStream.writeInt(0);
        		}
        	}
        } else {
        	outputStream.writeInt(0);
        }
    }
    
    /**
     * Read launcher attributes from native code
     * 
     * @param inputStream
     * @throws IOException
     */
    public void nativeToJava (DataInputStream inputStream) throws IOException {
    	// Reads in exactly the order javaToNative writes; the superclass consumes its part of the
    	// stream first.
    	super.nativeToJava(inputStream);
        if (inputStream == null){
        	return;  	
        }  
 
        // read programCommand String
        int length = inputStream.readInt();
        // A zero or negative length leaves the current field value unchanged rather than clearing
        // it.
        if (length > 0) {
	        byte[] buf = new byte[length];
	        inputStream.readFully(buf);
	        setProgramCommand(new String(buf));
        }
 
        // read workingDirectory String
        length = inputStream.readInt();
        if (length > 0) {
	        byte[] buf = new byte[length];
	        inputStream.readFully(buf);
	        setWorkingDirectory(new String(buf));
        }
 
        // read environmentMode String
        length = inputStream.readInt();
        if (length > 0) {
	        byte[] buf = new byte[length];
	        inputStream.readFully(buf);
	        setEnvironmentMode(new String(buf));
        }
 
        // read platform String
        length = inputStream.readInt();
        if (length > 0) {
	        byte[] buf = new byte[length];
	        inputStream.readFully(buf);
	        setPlatform(new String(buf));
        }

        // read track String
        length = inputStream.readInt();
        if (length > 0) {
            byte[] buf = new byte[length];
            inputStream.readFully(buf);
            setTrack(new String(buf));
        }
 
        // read environmentVars String and value list
        length = inputStream.readInt();
        Param param;
        // Each decoded variable is appended through addAttribute, so reading into an item that
        // already has variables adds to them. A count of zero or less reads none.
        for (int i = 0; i < length; ++i) {
        	param = new EnvironmentVar();
        	
    		// read name
    		int nameLength = inputStream.readInt();
    		// A missing name or value leaves that property of the new EnvironmentVar unset.
    		if (nameLength > 0) {
    			byte[] buf = new byte[nameLength];
    			inputStream.readFully(buf);
    			param.setName(new String(buf));
    		}
    		
    		// read value
    		int valueLength = inputStream.readInt();
    		if (valueLength > 0){			
    			byte[] buf = new byte[valueLength];
    			inputStream.readFully(buf);
    			param.setValue(new String(buf));
    		}
    		addAttribute(param);
        }
    }

	/**
	 * Returning false makes OpenInNewWindowLauncherAction report itself disabled for these items.
	 */
	public boolean getAllowLaunchInNewWindow() {
			return false;
	}


}
