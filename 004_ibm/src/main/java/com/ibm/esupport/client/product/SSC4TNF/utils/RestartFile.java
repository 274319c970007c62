package com.ibm.esupport.client.product.SSC4TNF.utils;

import com.ibm.rcp.internal.esupport.client.utils.Messages;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;
import org.eclipse.osgi.util.NLS;

/**
 * The RestartFile class provides common access to the "in progress" file.
 */
public class RestartFile
{
	//----- Admin and logging fields. -----
	
	/** Java class name. */
    private static final String CLASS = RestartFile.class.getName();
	
	/** Java package name. */
	private static final String PKG = RestartFile.class.getPackage().getName();
	
	/** The common java logger. */
	private static Logger _logger = Logger.getLogger( PKG );
	
    /** Name of the collection in progress file. */
    private static String COLLECTION_FILE = ".isaInProgress.txt";
    
    /** The instance logs folder. */
    private static String LOGS = "logs";
    
	/** The name of the OSGi instance area system property. */
	private static String OSGI_INSTANCE_AREA = "osgi.instance.area";
	
	/** The status of the collection in progress file. */
	private boolean _exists = false;
	
	/** The File used to register collection in flight. */
    private static File inProgressFile;
	
    /**
     * Each construction overwrites the static inProgressFile shared by all instances. _exists is a
     * per-instance snapshot taken here.
     */
    public RestartFile()
    {
    	_logger.entering( CLASS, "execute" );
    	String path = null;
        try
		{
			// The instance area is parsed as a URL. A malformed value ends construction with a
			// BuildException.
			URL url = new URL(System.getProperty(OSGI_INSTANCE_AREA));
			// getFile keeps the URL path. For example, "file:/home/u/ws/" gives "/home/u/ws/", and
			// File collapses the doubled separator in "/home/u/ws//logs/.isaInProgress.txt".
			path = url.getFile();
			
			if ( path != null )
			{
			    inProgressFile = new File(path + File.separator + LOGS + File.separator + COLLECTION_FILE);
			    
			    _logger.logp(Level.FINE, CLASS, "execute", "Default Config File = " + inProgressFile);
			    
			    if (inProgressFile.exists()) 
			    {
			    	// This is captured only at construction; create and remove do not update it.
			    	_exists = true;
				}
			}
		}
		catch (MalformedURLException e)
		{
			BuildException be = new BuildException("Unable to locate the user's workspace.", e);
			_logger.throwing( CLASS, "execute",  be);// fatal error.
			throw be;
		}
		_logger.exiting( CLASS, "execute" );
    }
    
    /**
     * Create the restart file.
     * 
     * @return the success of the operation.
     */
    public boolean create()
    {
    	_logger.entering( CLASS, "create" );

        boolean status = false;
        try
        {	
        	// Returns false when the file already exists, so true means this call made it. An
        	// IOException, such as a missing logs folder, is logged and also gives false.
        	status = inProgressFile.createNewFile(); 
        } 
        catch (IOException e)
        {
        	// Trouble writing to the logs area.
        	String message = NLS.bind( Messages.CWPSA2007E, inProgressFile.getAbsolutePath()) ;
        	_logger.logp(Level.SEVERE, CLASS, "create", message, e);
        }
        _logger.exiting( CLASS, "create", status );
        
        return status;
    }
    
    /**
     * Remove the restart file.
     * 
     * @return the success of the operation.
     */
    
    public boolean remove()
    {
    	_logger.entering( CLASS, "remove" );
    	// Returns false when there was no file to delete.
    	boolean status = inProgressFile.delete();
    	_logger.exiting( CLASS, "remove", status);
    	return status;
    }
         
    /**
     * Get the status of the file, created or not.
     * 
     * @return the status of the restart file
     */
    
    public boolean exists()
    {
    	return _exists;
    }
    
    /**
     * Get the File that represents the restart file
     * 
     * @return the single file for the instance
     */
    
    public File getFile()
    {
    	// This is the static file, set by the most recently constructed instance.
    	return inProgressFile;
    }

    
}
