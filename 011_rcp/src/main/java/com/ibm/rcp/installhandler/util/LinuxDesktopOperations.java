package com.ibm.rcp.installhandler.util;

import com.ibm.rcp.installhandler.InstallHandlerMessages;
import com.ibm.rcp.provisioning.internal.utils.AccessUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * Creates and removes start menu entries on Linux
 *
 */
public class LinuxDesktopOperations {

	/* Instance fields */
	/** Name of product */
    private String m_name;
    /** Type of product */
    private String m_type;
    /** Executable name */
    private String m_exec;
    /** Arguments to launch product */
    private String m_args;
    /** Icon associated with product */
    private String m_icon;
    /** Feature scope attribute */
    private String m_scope;
    /** True if feature is shared */
    private boolean m_shared;
    /* Root level entries for linux desktop file. */
    private String m_categories;

	/* Static Fields */
	/** Name of the class for Logging */
	private static final String CLASS_NAME = LinuxDesktopOperations.class.getName();
	/** Name of the package for logging */
	private static final String PKG_NAME = LinuxDesktopOperations.class.getPackage().getName();

    /** standard logger */
	private static Logger LOGGER = Logger.getLogger(PKG_NAME);
    /** "Update" command for desktop entries */
    public static final String UPDATE_CMD = "/bin/sh -c update-desktop-database";

	/**
	 * Constructor
	 * @param name Name of product
	 * @param type Product type
	 * @param exec Executable
	 * @param args Arguments to launch
	 * @param icon Icon to associate with product
	 * @param shared  true if the start menu entry is shared.
	 */
	public LinuxDesktopOperations(String name, String type, String exec, String args, String icon, boolean shared)
	{
		// Scope and categories stay null here. A null scope counts as not current-user, so shared
		// entries in multi-user mode target /usr/share/applications.
		this.setName(name);
		this.setType(type);
		this.setExec(exec);
		this.setArgs(args);
		this.setIcon(icon);
		this.setShared(shared);
	}

    /**
     * Constructor
     * @param name Name of product
     * @param type Product type
     * @param exec Executable
     * @param args Arguments to launch
     * @param icon Icon to associate with product
     * @param shared  true if the start menu entry is shared.
     * @param scope  the feature's AA scope.
     * @param linuxMenuCategories  the linux menu categories.
     */
    public LinuxDesktopOperations(String name, String type, String exec, String args, String icon, boolean shared,
    		String scope, String linuxMenuCategories)
    {
    	this(name, type, exec, args, icon, shared);
		this.setCategories(linuxMenuCategories);
		this.setScope(scope);
    }    
    
    /**
     * Create a shortcut to this user's start menu
     */
    public void createMenuEntry() {
    	// The location and the write test below use the same shared/scope rule. In multi-user mode
    	// a non-admin therefore writes only under the home folder and never to
    	// /usr/share/applications.
    	String menuLocation = getMenuLocation();

    	final String EXTENSION = ".desktop"; //$NON-NLS-1$
    	StringBuffer buffer = new StringBuffer();
    	buffer.append(menuLocation);
        if (!menuLocation.endsWith(File.separator))
        {
        	buffer.append(File.separator);
        }
        // Create the menu folder in advance if it doesn't exist
        File folder = new File(buffer.toString());
        // A failed mkdirs is not reported here; the following write then fails and is logged.
        if (!folder.exists())
        {
        	folder.mkdirs();
        }

        buffer.append(File.separator);
        // The file name drops spaces from the product name, so "My App" is written as
        // MyApp.desktop. Removal builds the same name.
        buffer.append(InstallHandlerUtils.removeSpaces(m_name));
        buffer.append(EXTENSION);

    	LOGGER.logp(Level.FINEST,CLASS_NAME, "createMenuEntry", buffer.toString());
    	LOGGER.logp(Level.FINEST,CLASS_NAME, "createMenuEntry", getShortcut());

    	// Only write start menu entries to /usr if not running in multi-user mode
    	// or if running in admin context.
        // Also, if the feature is to be installed in current user
        // context, make sure not to create it in admin context.
        if (!(AccessUtils.isMultiUserMode()) ||
        		(InstallHandlerUtils.isAdmin()) ||
        			((!menuLocation.startsWith("/usr/share/applications")) &&
        			((!m_shared) || ("SCOPE_CURRENT_USER".equals(m_scope)))))
        		{
        	writeFile(buffer.toString(), getShortcut());
        	desktopRefresh();
        }
    }

    private String getMenuLocation()
    {
    	String menuLocation;
    	if (AccessUtils.isMultiUserMode() && (m_shared) & (!"SCOPE_CURRENT_USER".equals(m_scope)))
    		menuLocation = "/usr/share/applications";
    	else {
    		String home = System.getProperty("user.home");
    		// For a home of /home/u this gives /home/u/.local/share/applications.
    		menuLocation = new File(home, ".local/share/applications").getPath();
    	}

    	return menuLocation;
    }

    /**
     * Attempts to write to a file.  If the file exists and is writable,
     * the file will first be deleted.  This method opens the file, creating it
     * if it doesn't exist, writes to it and closes the resource.
     * @param fileName Name of the file
     * @param data Data to insert into the file
     */
    private void writeFile(String fileName, String data)
    {
    	FileOutputStream fileStream = null;
    	try
    	{
    		File file = new File(fileName);
        	// A read-only existing file is not deleted. Opening the stream still truncates any
        	// file it can open.
        	if (file.exists() && file.canWrite())
            {
                file.delete();
            }
            LOGGER.logp(Level.FINE, CLASS_NAME, "writeFile", file.getAbsolutePath());

            fileStream = new FileOutputStream(file);
            // Bytes use the platform default charset.
            fileStream.write(data.getBytes());
    	}
    	catch (IOException e)
    	{
    		String formattedMessage = NLS.bind(InstallHandlerMessages.LinuxDesktopOperations_FileWriteFailure, fileName);
			LOGGER.logp(Level.SEVERE, CLASS_NAME, "writeFile", formattedMessage, e);
    	}
    	finally
    	{
    		if (fileStream != null)
    		{
    			try
    			{
    				// Close failures are ignored because the data has already been handed to the
    				// stream.
    				fileStream.close();
    			}
    			catch (IOException ex)
    			{

    			}
    		}
    	}
    }

    /**
     * @param name Product name
     */
    public void setName(String name) {
        this.m_name = name;
    }

    /**
     * @param type Product type
     */
    public void setType(String type) {
        this.m_type = type;
    }

    /**
     * @param exec Executable
     */
    public void setExec(String exec) {
        this.m_exec = exec;
    }

    /**
     * @param args Arguments
     */
    public void setArgs(String args) {
        this.m_args = args;
    }

    /**
     * @param icon Icon to associate with product
     */
    public void setIcon(String icon) {
        this.m_icon = icon;
    }

    /**
     * @param shared shared flag.
     */
    public void setShared(boolean shared) {
        this.m_shared = shared;
    }
        
    /**
     * @param scope feature scope
     */
    public void setScope(String scope) {
        this.m_scope = scope;
    }
    
    /**
     * @param categories linux categories
     */
    public void setCategories(String categories) {
        this.m_categories = categories;
    }

    /**
     * Returns a path with quotes around it if it needs it.
     * It only adds quotes if it finds a space in the string, and no
     * backslash.
     * @param path Path to test
     * @return Updated string with path
     */
    private String getQuotedPath(String path)
    {
    	String outputPath = path;

    	// The space must be past index 0, so a leading space alone adds no quotes. Any backslash
    	// suppresses quoting. "/opt/my app/run" becomes "\"/opt/my app/run\"".
    	if ((path.indexOf(' ') > 0) && (path.indexOf('\\') < 0))
        {
            StringBuffer localBuffer = new StringBuffer();
            localBuffer.append("\""); //$NON-NLS-1$
            localBuffer.append(path);
            localBuffer.append("\""); //$NON-NLS-1$
            outputPath = localBuffer.toString();
        }
    	return outputPath;
    }

    /**
     * Get the shortcut file in a string
     * @return String containing the formatted shortcut
     */
    private String getShortcut()
    {
        final String LINE_BREAK = "\n"; //$NON-NLS-1$
        StringBuffer buffer = new StringBuffer();
        buffer.append("[Desktop Entry]" + LINE_BREAK); //$NON-NLS-1$
        buffer.append("Encoding=UTF-8" + LINE_BREAK); //$NON-NLS-1$

        buffer.append("Name="); //$NON-NLS-1$
        buffer.append(m_name);
        buffer.append(LINE_BREAK);

        buffer.append("Type="); //$NON-NLS-1$
        buffer.append(m_type);
        buffer.append(LINE_BREAK);

        buffer.append("Exec="); //$NON-NLS-1$
        buffer.append(getQuotedPath(m_exec));
        // Only add space if argument list exists
        boolean terminalFlag = false;
        // An argument string that is null or "" leaves Exec as the bare program, with no trailing
        // space.
        if ((m_args != null) && (!m_args.equals("")))
        {
        	buffer.append(" "); //$NON-NLS-1$
        	buffer.append(m_args);
        	// Set terminal flag to true if -console was specified
        	if (m_args.indexOf("-console") != -1)
        	{
        		terminalFlag = true;
        	}
        }
        buffer.append(LINE_BREAK);

        buffer.append("Icon="); //$NON-NLS-1$
        buffer.append(m_icon);
        buffer.append(LINE_BREAK);

        buffer.append("Terminal="); //$NON-NLS-1$
        buffer.append(new Boolean(terminalFlag).toString());
        
        buffer.append(LINE_BREAK); //$NON-NLS-1$
        buffer.append("Categories="); //$NON-NLS-1$
		// Without categories the entry falls back to "Application;Office;". No line break follows
		// the last line.
		if (m_categories != null && !m_categories.equals(""))  //$NON-NLS-1$
			buffer.append(m_categories);
		else
			buffer.append("Application;Office;"); //$NON-NLS-1$
        return buffer.toString();
    }

    private boolean isEmpty(String item)
    {
    	boolean returnValue = false;
    	if ((item == null) || (item.equals("")))
    	{
    		returnValue = true;
    	}
    	return returnValue;
    }

    /**
     * Removes this product's start menu entry, unless the given sites are empty
     * @param sites List of shared sites on a system
     */
    public void removeMenuEntry(String sites)
    {
    	// The sites value is only checked for emptiness; its content does not choose the file.
    	if (isEmpty(sites))
    		return;

    	String menuLocation = getMenuLocation();

    	final String EXTENSION = ".desktop"; //$NON-NLS-1$
    	StringBuffer buffer = new StringBuffer();
    	buffer.append(menuLocation);
        if (!menuLocation.endsWith(File.separator))
        {
        	buffer.append(File.separator);
        }

        buffer.append(InstallHandlerUtils.removeSpaces(m_name));
        buffer.append(EXTENSION);

        File file = new File(buffer.toString());
    	LOGGER.logp(Level.FINEST,CLASS_NAME, "removeMenuEntry", buffer.toString());

    	// The refresh runs only when an entry existed, and the result of delete is not checked.
    	if (file.exists())
    	{
    		file.delete();

    		desktopRefresh();
    	}
    }

    /**
     * Executes the "update-desktop-database" command to refresh
     * the start menu entries
     */
    private void desktopRefresh()
    {
    	try
    	{
    		// The command string is split on whitespace into /bin/sh, -c and
    		// update-desktop-database. The process inherits this environment and working directory
    		// and is not waited for.
    		Runtime.getRuntime().exec(UPDATE_CMD,null,null);
        }
        catch (IOException e)
        {
        	LOGGER.logp(Level.WARNING, CLASS_NAME, "desktopRefresh", InstallHandlerMessages.LinuxDesktopOperations_RefreshFailure, e);
        }

    }
}
