package com.ibm.rcp.ca.utils;

import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIService;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * This class encapsulates common helper functions used by CA commands.
 */
public class CompositeApplicationHelper {
    /** This Class name. */
    private final static String CLASSNAME;
    /** The helper Class logger. */
    private final static Logger logger;
    /** Defines the class of dialog to use. */
    static Class dialogClass;

    static {
        // The dialog class is looked up by name and cached in dialogClass. If that class is
        // absent, class initialization fails with NoClassDefFoundError. CLASSNAME therefore holds
        // the dialog's class name, and log records below report it as their source class.
        Class inClass = dialogClass;
        if (inClass == null) {
            try {
                inClass = Class.forName("com.ibm.rcp.ca.utils.dialogs.NewCompositeAppDialog");
                dialogClass = inClass;
            } catch (ClassNotFoundException ex) {
                throw new NoClassDefFoundError(ex.getMessage());
            }
        }
        CLASSNAME = inClass.getName();
        logger = Logger.getLogger("com.ibm.rcp.ca.utils");
    }
    
    /**
     * This Boolean will indicate that the user has chosen "Yes" to the "Delete existing file" dialog.
	 */
    public static boolean deleteFile = false;
	
    /**
     * Create a new CompositeApplication file in the provided directory.  The default
     * skeleton composite application file will be copied.
     * 
     * @param directoryPath - The directory in which the File is created.
     * @param fileName - The name of the File to be added to the provided directory path.
     * @return The CompositeApplication file that was created.
     * @return null if an error occurred during file creation.
     */
    public static File createCompositeApplicationFile(String directoryPath, String fileName) {

        File createdFile = null;
        File originalFile = null;
        // Requires at least one open shell on the default display. With none, indexing the empty
        // array throws ArrayIndexOutOfBoundsException.
        Shell shell = Display.getDefault().getShells()[0]; 
        
        // The check is case-sensitive: "report" becomes "report.ca", but "report.CA" becomes
        // "report.CA.ca".
        if(!fileName.endsWith(".ca")){
            fileName = fileName+".ca"; //$NON-NLS-1$
        }
        
        
        //the new pageID:
        String newPageID = null;
        // The page ID is everything before the first dot, so "my.app.ca" yields "my" and ".ca"
        // yields an empty ID. idx is never -1 here because the name now ends in ".ca", so
        // newPageID is always set.
        int idx = fileName.indexOf(".");  //$NON-NLS-1$
        if(idx != -1){
            newPageID = fileName.substring(0, idx);
        }
        
        
        
        // The skeleton is resolved from this bundle's install location. originalFile stays null if
        // any step fails, and creation below still goes ahead.
        URL baseURL = UtilsPlugin.getDefault().getBundle().getEntry(
            "/"); //$NON-NLS-1$
        try {
            String filename = "template/skeleton.ca"; //$NON-NLS-1$
            URL fileURL = new URL(baseURL, filename);
            fileURL = FileLocator.resolve(fileURL);
            // Spaces are encoded because the URI constructor rejects them. File(URI) accepts only
            // an absolute, hierarchical file: URI, so the template must resolve to a file on disk
            // rather than to an entry inside a jar.
            String uri = fileURL.toString().replaceAll(" ", "%20"); //$NON-NLS-1$ //$NON-NLS-2$
            URI fileURI = new URI(uri);
            originalFile = new File(fileURI);
        } catch (MalformedURLException e) {
            logger.logp(Level.WARNING, CLASSNAME, "createFile", //$NON-NLS-1$
                Messages.MFUCreateFile, e);
        } catch (URISyntaxException e) {
            logger.logp(Level.WARNING, CLASSNAME, "createFile", //$NON-NLS-1$
                Messages.URICreateFile, e);
        } catch (IOException e) {
            logger.logp(Level.WARNING, CLASSNAME, "createFile",  //$NON-NLS-1$
                Messages.IOECreateFile, e);
        }
        

	    //*******************************************************************
        //Do the legwork of creating a new skeleton file with the provided file name:
	    //*******************************************************************
        boolean success = false;
        File parentFile = new File(directoryPath);
        success = parentFile.isDirectory();

        // mkdir creates only the last path element. If the parent directory is missing, the path
        // is reported as invalid.
        if (!success)
            success = parentFile.mkdir();

        if (!success) {
            // Display a message indicating that he selected an invalid
            // directory
            MessageBox aMB = new MessageBox(shell, 39);
            aMB.setText(Messages.NewCompositeAppTitle);
            aMB.setMessage(Messages.NewApplicationInvalidPathError);
            aMB.open();
            return null;
        }

        createdFile = new File(directoryPath,fileName);
        // An existing file is either deleted and recreated, or returned untouched when the user
        // declines. deleteFile records the choice for deleteExisting() and is overwritten on every
        // call, so callers read it right after this method returns.
        if (createdFile.exists()) {
        	if (MessageDialog.openQuestion(shell, Messages.NewCompositeAppTitle,Messages.NewCompositeAppExists)){
                createdFile.delete();
                deleteFile = true;
            }
        	else{
            	deleteFile = false;
                return createdFile;
            }
        }
        else{
        	deleteFile = false;
        }
        
        try {
            // The file is created empty first, and the copy then fills it with the template
            // content.
            createdFile.createNewFile();
            copyFileAndUpdateGUID(originalFile, createdFile, newPageID);
        } catch (IOException e) {
            logger.logp(Level.WARNING, CLASSNAME, "createFile", //$NON-NLS-1$
                Messages.IOECreateFile, e);
        } catch(SecurityException e){
            logger.logp(Level.WARNING, CLASSNAME, "createFile", //$NON-NLS-1$
                    Messages.CreateFileException, e);
                // Display a message indicating the security error
                MessageBox aMB = new MessageBox(shell, 39);
                aMB.setText(Messages.NewCompositeAppTitle);
                aMB.setMessage(Messages.NewApplicationSecurityError);
                aMB.open();
                return null;
        } catch (Exception e) {
            logger.logp(Level.WARNING, CLASSNAME, "createFile", //$NON-NLS-1$
                Messages.CreateFileException, e);
            return null;
        }

        return createdFile;
    }
    
    /**
     * Indicates that the user has chosen to delete the existing CompositeApplication
     * file.
	 * 
	 * @return boolean indicating whether to delete the existing CompositeApplication file.
	 */
	public static boolean deleteExisting(){
		// Reflects only the most recent call to createCompositeApplicationFile.
		return CompositeApplicationHelper.deleteFile;
	}
	
    /**
     * Run the default CompositeApplication Editor to open the application file
     *
     * @param applicationFile the applicationFile to open in the editor
     */
    public static void openApplication(File applicationFile, boolean deleteExisting)
    {
        URL url = null;
        try {
            String fileToOpen = applicationFile.getAbsolutePath();
            // Builds a file: URL from the absolute path without encoding, so spaces stay literal.
            url = new URL("file","",fileToOpen);   //$NON-NLS-1$ //$NON-NLS-2$
        }
        catch(MalformedURLException e){
            
        }
        
        try{
        	CompositeApplicationUIService caiUIService = UtilsPlugin.getCaiUIService();
            // Any application registered at this URL is removed before it is shown.
            if(deleteExisting){
            	UtilsPlugin.deleteApplication(url);
            }
            
            caiUIService.showApplication(url, null, null);
        }
        catch(CompositeApplicationException e){
            logger.logp(Level.WARNING, CLASSNAME, "openApplication", //$NON-NLS-1$
                    Messages.CompAppExceptionShowingApp, e);
        }
        catch(Exception e){
            logger.logp(Level.WARNING, CLASSNAME, "openApplication", //$NON-NLS-1$
                    Messages.ExceptionShowingCompApplication, e);
        }
    }
    
    /**
     * Copies the provided source file to the provided destination file and updates the GUID's in the File content. 
     * 
     * @param sourceFile
     * @param destination
     * @param pageID
     */
    protected static void copyFileAndUpdateGUID(File sourceFile, File destination, String pageID) throws Exception
	{
		String applicationGUID = "";
		
		// Template IDs found in the skeleton get the current time appended as a 13-digit
		// millisecond count, so each new file carries distinct IDs.
		String appTemplateExtID = "11_5JMPDRH1000980269G784H2GO4"; //$NON-NLS-1$
		String pageTemplateExtID = "6_T6N1H4420G3SC02AVFRVVJ00H1"; //$NON-NLS-1$
		String pageTemplateArtID = "6_5JMPDRH1000980269G784H2GO2"; //$NON-NLS-1$
		String pageTemplateTypeID = "6_5JMPDRH1000980269G784H2GO1"; //$NON-NLS-1$
		
		// Every output line, including the last, ends with the platform separator, whatever
		// separator the template used.
		String nextLine = System.getProperty("line.separator"); //$NON-NLS-1$	
		
		String skeletonAppName = "Blank Application";
		String skeletonPageName = "Blank Page";
		
		File inFile;
		
		StringBuffer replacement = new StringBuffer();
		String newGUID = pageID;		
		String timeStamp = (new Long(new java.util.Date().getTime())).toString();
		
		inFile = sourceFile;
		// The template is read with the platform default charset and written below as UTF-8.
		BufferedReader br = new BufferedReader (new FileReader(inFile));
		String line = "";
		try {
		while((line = br.readLine()) !=  null)
		{
			// Only the first token found in this order is replaced on a line, so a line holding
			// two different tokens keeps the second unchanged. replaceAll treats its first
			// argument as a regex, which matches literally for these strings since they hold no
			// metacharacters.
			int idx = line.indexOf(appTemplateExtID); 
			if(idx != -1) {
				line = line.replaceAll(appTemplateExtID, appTemplateExtID+timeStamp);
			} else {
				idx = line.indexOf(pageTemplateExtID); 
				if(idx != -1) {
					line = line.replaceAll(pageTemplateExtID, pageTemplateExtID+timeStamp);
				} else {
					idx = line.indexOf(pageTemplateTypeID); 
					if(idx != -1) {
						line = line.replaceAll(pageTemplateTypeID, pageTemplateTypeID+timeStamp);
					} else {
						idx = line.indexOf(pageTemplateArtID);
						if(idx != -1) {
							line = line.replaceAll(pageTemplateArtID, pageTemplateArtID+timeStamp);
						} else {
							idx = line.indexOf(skeletonAppName);
							if(idx != -1) {
								// pageID is inserted literally, so any '$' or '\' in it is kept
								// as written.
								line = line.replace(skeletonAppName, newGUID);
							} else {
								idx = line.indexOf(skeletonPageName);
								if(idx != -1) {
									line = line.replace(skeletonPageName, newGUID);
								}
							}								
						}
					}
				}
			}
			
			replacement.append(line);	
			replacement.append(nextLine);
		}		
		} finally {
			br.close();
		}
		
		// Nothing reaches the file until close, which flushes the buffer and closes fos.
		FileOutputStream fos = new FileOutputStream(destination);
		Writer outFile = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"));  //$NON-NLS-1$
		try {
			outFile.write(replacement.toString());
		} finally {
			outFile.close();
		}
		
	}
}
