package com.ibm.rcp.ui.launcher;

/**
 * An environment variable that can be put in a {@link LauncherContributionItem}.
 * 
 * <p><b>Examples:</b></p>
 * <pre>
 * This example creates an "BROWSER = C:\Program Files\Internet Explorer\iexplore.exe" variable and
 * sets its mode to {@link EnvironmentVar#MODE_OVERWRITE}
 * 
 *   // Create an environment variable for starting browser. 
 *   EnvironmentVar var = new EnvironmentVar();
 *
 *   // Set the new name to BROWSER
 *   var.setName("BROWSER");
 *   
 *   // Set the value of the environemnt variable.
 *   var.setValue("C:\Program Files\Internet Explorer\iexplore.exe");
 * 
 *   // Set the mode of the new environment variable.
 *   var.setMode(EnvironmentVar.MODE_OVERWRITE);
 * 
 *   // Retrieve the array of environment variables.
 *   EnvironmentVar[] vars = launcherItem.getEnvironmentVariables();
 *   
 *   // Create a replacement array with one additional variable.
 *   EnvironmentVar[] replacement;
 *   if (vars != null) {
 *       replacement = new EnvironmentVar[vars.length+1]; // make array 1 size larger.
 *       System.arraycopy(vars, 0, replacement, 0, vars.length); // copy the old array.
 *   } else {
 *       replacement = new EnvironmentVar[1]; // if no previous array, make current a size of 1.
 *   }
 *   
 *   replacement[(replacement.length-1)] = var; // set the new environment variable at the end of the array.
 *   launcherItem.setEnvironmentVariables(replacement);  // replace the environment variables.
 * </pre>
 * 
 * @see com.ibm.rcp.ui.launcher.LauncherContributionItem#setEnvironmentVariables(com.ibm.rcp.ui.launcher.EnvironmentVar[])
 */
public class EnvironmentVar extends Param {

    /**
     * The APPEND mode. Use this as the value for the mode field of the environment 
     * variable if you wish to append the value of this variable to the previously
     * defined value of the same environment variable (if defined).
     */
    public static final String MODE_APPEND = "APPEND";

    /**
     * The PREPEND mode. Use this as the value for the mode field of the environment 
     * variable if you wish to prepend the value of this variable to the previously
     * defined value of the same environment variable (if defined).
     */
    public static final String MODE_PREPEND = "PREPEND";

    /**
     * The OVERWRITE mode. Use this as the value for the mode field of the environment 
     * variable if you wish to overwrite any previously defined values of the same environment
     * variable name.
     */
    public static final String MODE_OVERWRITE = "OVERWRITE";

    /**
     * The REPLACE mode.  Use this as the value for the mode field of the environment 
     * variable if you wish to replace all existing environment variables with this
     * single environment variable.
     */
    public static final String MODE_REPLACE = "REPLACE";

    /** The mode of this environment variable. */
    private String mode;
    
    /**
     * The default constructor for an <code>EnvironmentVar</code> object.
     */
    public EnvironmentVar() {
    }

    /**
     * Creates an EnvironmentVar object with the specified name and value pair.
     * @param name  The name of this parameter.
     * @param value The value of this parameter.
     */    
    public EnvironmentVar(String name, String value) {
        // Name and value are kept by Param. The mode stays null until setMode is called.
        super(name, value);
    }

    /**
     * Sets the environment variable mode, which determines how any existing 
     * environment variable with the same name affects this value. The mode 
     * values are {@link #MODE_APPEND}, {@link #MODE_PREPEND}, {@link #MODE_OVERWRITE},
     * and {@link #MODE_REPLACE}. If the mode is set to {@link #MODE_APPEND}, then the value of 
     * this environment variable will be appended to any existing environment
     * variable value that has the same name. If the mode is set to 
     * {@link #MODE_PREPEND}, then the value of this environment variable will be 
     * prepended to any existing environment variable value that has the same name. 
     * If the mode is set to {@link #MODE_OVERWRITE}, then the value of this
     * environment variable will overwrite any existing environment variable value
     * that has the same name. If the mode is set to {@link #MODE_REPLACE}, then
     * the only environment variable that will exist will be this one. All other 
     * environment variables will be removed.
     * @param mode A String that is set from one of:<br>
     * {@link #MODE_APPEND} = "APPEND"<br>
     * {@link #MODE_PREPEND} = "PREPEND"<br>
     * {@link #MODE_OVERWRITE} = "OVERWRITE"<br>
     * {@link #MODE_REPLACE} = "REPLACE" 
     */
    public void setMode(String mode) {
        // Not validated. Any string, including null or different casing, is stored exactly as
        // given.
        this.mode = mode;
    }

    /**
     * Returns the environment variable mode.
     * @return The environment variable mode.
     */
    public String getMode() {
        // Null if the mode was never set.
        return mode;
    }

    /**
     * Returns a string representation of this object.
     * 
     * @return A String that contains a representation of this object.
     */
    @Override
    public String toString() {
        // Appends the mode to Param's text. For example, with mode APPEND the result ends in "
        // Mode = APPEND". An unset mode prints as "null".
        return super.toString() + " Mode = " + (this.mode == null ? "null" : this.mode);
    }
    
}
