package com.ibm.rcp.topologyhandler.internal.store;

import com.ibm.rcp.internal.util.PersistableMap;
import com.ibm.rcp.topologyhandler.internal.Activator;
import com.ibm.rcp.topologyhandler.internal.Messages;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * The cache store for application model topology files.
 * 
 * @noinstantiate
 * @nooverride
 * @noextend
 */
public final class Cache {
	
	private static final int BUFFER_SIZE = 2048;
	private static final String APPLICATION_HOME = File.separator + "Applications"; //$NON-NLS-1$
	private static final String MODEL_EXTENSION_POINT = "appModel"; //$NON-NLS-1$
	private static final String XML_VERSION = "_v1"; //$NON-NLS-1$
	private static final String UNIQUE_MODEL_EXTENSION_POINT = "com.ibm.rcp.topologyhandler.appModel"; //$NON-NLS-1$
	
	private static final String CLASSNAME = Cache.class.getName();
	private static final Logger logger = Logger.getLogger("com.ibm.rcp.topologyhandler.store"); //$NON-NLS-1$

	public static final String PLUGINXML_PREFIX = "<plugin><extension point=\"" + UNIQUE_MODEL_EXTENSION_POINT + "\" id=\"__GUID__\">"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static final String PLUGINXML_SUFFIX = "</extension></plugin>"; //$NON-NLS-1$
	
	/**
	 * Built at class load, so Activator.getDefault() must already be set when Cache is first used.
	 */
	public static final Cache INSTANCE = new Cache();
	
	private PersistableMap fileById;
	private IPath location;
	
	private Cache() {
		String stateLocation = Platform.getStateLocation(Activator.getDefault().getBundle()).toOSString() + APPLICATION_HOME;
		
		location = new Path(stateLocation);
		
		IPreferencesService prefs = Platform.getPreferencesService();
		PersistableMap old = new PersistableMap("com.ibm.rcp.topologyhandler", "filebyid.map", "Application files by id"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		// When hashing is on, directory and file names are ids from createId and fileById maps
		// application id to that id; when off, fileById stays null and the application id itself
		// is the directory and file name.
		if (prefs.getBoolean(
				"com.ibm.rcp.topologyhandler", "hashCacheFilenames", //$NON-NLS-1$ //$NON-NLS-2$
				false, null)) 
		{
			if (old.isEmpty()) {
				try {
					// migrate old files
					File[] files = getTopologyFiles();
					
					for (int i=0; i<files.length; i++) {
						File oldFile = files[i];
						File oldDirectory = oldFile.getParentFile();
						String oldId = oldDirectory.getName();
						String newId = createId(oldId,old);
						String oldFileName = oldFile.getName();
						String newFileName = oldFileName.replace(oldId, newId);
						
						// The file is renamed before its directory because oldFile's path still
						// runs through the old directory name; renaming the directory first would
						// leave that path stale.
						oldFile.renameTo(new File(oldDirectory,newFileName));
						oldDirectory.renameTo(new File(oldDirectory.getParentFile(),newId));
						old.put(oldId, newId);
					}
				} catch (Throwable t) {					
					logger.logp(Level.SEVERE, CLASSNAME, "Cache( )", "Unable to migrate topology cache", t); //$NON-NLS-1$ //$NON-NLS-2$
					
					old.clear();
					
					// fileById has not been assigned yet, so clear() removes every versioned file
					// and directory without touching the map.
					clear();
				} finally {
					old.store();
				}
			}
			
			fileById = old;
		} else if (!old.isEmpty()) {
			// fileById must hold the old map during this loop so that getTopologyFiles and
			// getApplicationId can turn hashed names back into application ids; files with no map
			// entry are skipped.
			fileById = old;
			
			// migrate old files
			try {
				File[] files = getTopologyFiles();
				
				for (int i=0; i<files.length; i++) {
					File oldFile = files[i];
					File oldDirectory = oldFile.getParentFile();
					String applicationId = getApplicationId(files[i]);
					String oldId = oldDirectory.getName();
					String oldFileName = oldFile.getName();
					String newFileName = oldFileName.replace(oldId, applicationId);
					
					oldFile.renameTo(new File(oldDirectory,newFileName));
					oldDirectory.renameTo(new File(oldDirectory.getParentFile(),applicationId));
					
					fileById.remove(applicationId);
				}
			} catch (Throwable t) {					
				logger.logp(Level.SEVERE, CLASSNAME, "Cache( )", "Unable to migrate topology cache", t); //$NON-NLS-1$ //$NON-NLS-2$
			} finally {
				// After this the cache runs unhashed: every later lookup uses the application id
				// directly.
				fileById = null;
			}
			
			old.destroy();
		} else {
			old.destroy();
		}
	}
	
	private String createId(
		String applicationId,
		PersistableMap existing) 
	{
		int mid = applicationId.length() / 2;
		// Masking with 0xffffffffL reads the hash as unsigned, so base 36 never shows a minus
		// sign; a hash of -1 becomes 4294967295, written "1z141z3".
		long start = applicationId.substring(0,mid).hashCode() & 0xffffffffL;
		long end   = applicationId.substring(mid).hashCode() & 0xffffffffL;
		StringBuilder builder;
		
		String id;
		Random r = new Random();
		
		do {
			builder = new StringBuilder();
			builder.append(Long.toString(start,36));
			builder.append(Long.toString(end,36));
			
			// Only the first half changes on a clash, so a retry keeps the same suffix and differs
			// only in its prefix.
			start += r.nextLong();
			
			id = builder.toString();
		} while (existing.contains(id)) ;
		
		return id;
	}
	
	/**
	 * Store an application model topology file into the cache.  If an
	 * existing file with the same name is found, it will be overwritten.
	 * 
	 * @param	resource	a reader with the topology file content.
	 * @param	name		the unique id of the application model.
	 * @param	date		the date/timestamp for the file.
	 * 
	 * @throws	IOException	if an I/O error occurs
	 */
	public void store(StringReader resource, String name, long date) throws IOException {
		logger.entering(CLASSNAME, "store( )"); //$NON-NLS-1$
		
		BufferedWriter oStream = null;
		String fileId = null;
		File stored = null;
		
		fileId = fileById == null ? name : (String)fileById.get(name);
		
		if (fileId == null) {
			// Only reached when fileById is non-null, since a null map makes fileId equal name.
			fileId = createId(name,fileById);
		}
		
		try {
			location.toFile().mkdirs();
			
			String storageDirectoryPath = location.toOSString() + File.separator + fileId;
			File storageDirectory = new File(storageDirectoryPath);

			storageDirectory.mkdir();
			
			String storageFile = storageDirectoryPath + "" + File.separator + fileId + XML_VERSION + ".xml";  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			stored = new File(storageFile);
			String oldStorageFile = storageDirectoryPath + "" + File.separator + fileId  + ".xml";  //$NON-NLS-1$//$NON-NLS-2$
			
			// deleting the old, unversioned file
			removeOldFile(oldStorageFile);

			stored.createNewFile();
			
			oStream = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(stored),"UTF-8")); //$NON-NLS-1$
			
			BufferedReader iStream = new BufferedReader(resource);
			
			int size = 0;
			int offset = 0;

			char[] buffer = new char[BUFFER_SIZE];
			
			// name is inserted literally in place of __GUID__.
			oStream.write(PLUGINXML_PREFIX.replace("__GUID__", name)); //$NON-NLS-1$
			
			// offset is always 0, so each read fills the buffer from its start.
			while ((size = iStream.read(buffer, offset, BUFFER_SIZE)) != -1) {
				// saved formatted text
				oStream.write(buffer, offset, size);
			}

			oStream.write(PLUGINXML_SUFFIX);
			oStream.flush();
			oStream.close();
			
			if (date > 0) {
				stored.setLastModified(date);
			} else {			
				stored.setLastModified(System.currentTimeMillis());
			}
			
			if (fileById != null) {
				// The mapping is recorded only after the file was fully written and closed.
				fileById.put(name,fileId);
				fileById.store();
			}
		} catch (IOException e) {
			String message = Messages.bind(Messages.key_errorStoringFile, stored.getName());
			logger.logp(Level.SEVERE, CLASSNAME, "store( )", message, e); //$NON-NLS-1$
		}finally{
			if (oStream != null) {				
				try {
					oStream.flush();
					oStream.close();
				} catch (IOException e) {
					// that's just being nice
				}
			}
			
			logger.exiting(CLASSNAME, "store( )"); //$NON-NLS-1$
		}
	}
	
	private void removeOldFile(String oldStorageFile) {
		try {
			File oldFile = new File(oldStorageFile);
			oldFile.delete();
		} catch (Throwable t) {
			// just do nothing if file does not exist
		}
	}

	/**
	 * Attempts to delete a topology file with the given <code>applicationId</code>.
	 * 
	 * <p>This method will also attempt to remove any locally cached preferences 
	 * relative to the application represented by the file.
	 * 
	 * @param	applicationId	the unique id of the application model to delete
	 * 
	 * @see		#getApplicationId
	 */
	public void delete(String applicationId) {
		logger.entering(CLASSNAME, "delete( )"); //$NON-NLS-1$
		
		try {
			File file = getTopology(applicationId);

			if (file != null && file.exists()) {
				boolean deleted = file.delete();
				
				if (deleted) {
					if (logger.isLoggable(Level.INFO)) {
						String message = Messages.bind(Messages.key_successfullyDeletedFile, file.getName());
						logger.info(message);
					}
				} else {
					String message = Messages.bind(Messages.key_failedDeletingFile, file.getName());
					logger.warning(message);
				}
				
				if (fileById != null) {
					fileById.remove(applicationId);
					fileById.store();
				}
				
				// try removing directory, provided this file was the last one in the directory
				if (file.getParent() != null) {
					// File.delete fails on a non-empty directory, so the directory goes only when
					// this file was its last entry.
					new File(file.getParent()).delete();
				}
				
			} else {
				// no cached file, so the preferences are left untouched
				return;
			}
			
		} catch (FileNotFoundException e) {
			//that's just being nice
		} finally {
			logger.exiting(CLASSNAME, "delete( )"); //$NON-NLS-1$
		}
		
		Preferences preferences = Activator.getPreferences();
		preferences.remove(applicationId);
		try {
			preferences.flush();
		} catch (BackingStoreException e) {
			// that's just being nice
		}
	}

	/**
	 * Delete all application model topology files from the cache.
	 * 
	 * <p>Note that only the versioned topology files and their directories will be
	 * removed.  The <i>images</i> subdirectory of the cache will not be touched.
	 */
	public void clear() {
		try {
			File[] files = getTopologyFiles();
			
			for (int i=0; i<files.length; i++) {
				File parent = files[i].getParentFile();
				
				files[i].delete();
				parent.delete();
				
				if (fileById != null) {
					// getApplicationId reads only the file name, so it still works after the file
					// is deleted.
					fileById.remove(getApplicationId(files[i]));
				}
			}
		} finally {
			if (fileById != null) {
				fileById.store();
			}
		}
	}

	/**
	 * Returns the file handle for the topology file denoted by the
	 * given <code>applicationId</code>
	 * 
	 * @param	applicationId	the unique id of the application model to retrieve
	 * 
	 * @throws	FileNotFoundException	if the file cannot be found.
	 * 
	 * @see		#getApplicationId
	 */
	public File getTopology(String applicationId) throws FileNotFoundException {
		String fileId = fileById == null ? applicationId : (String)fileById.get(applicationId);
		String failure;
		File topologyFile = null;
		
		if (fileId != null) {
			topologyFile = new File(location.toOSString() + File.separator + fileId + File.separator + fileId  + XML_VERSION + ".xml"); //$NON-NLS-1$
			
			if (!topologyFile.exists()) {
				// Converts an unversioned fileId.xml into fileId_v1.xml; throws
				// FileNotFoundException when neither file exists.
				topologyFile = upgradeFileToV1(applicationId, fileId);
				
				if (topologyFile.exists()) {
					return topologyFile;
				}
				
				failure = Messages.bind(Messages.key_unableToFindTopologyFile, topologyFile.getName());
			} else {
				return topologyFile;
			}
		} else {
			failure = Messages.bind(Messages.key_unableToFindTopologyFile, applicationId);
		}
		
		throw new FileNotFoundException(failure);
	}
	
	private File upgradeFileToV1(String applicationId, String fileId) throws FileNotFoundException {
		logger.entering(CLASSNAME, "upgradeFileToV1"); //$NON-NLS-1$
		
		File oldTopologyFile = new File(location.toOSString() + File.separator + fileId + File.separator + fileId + ".xml"); //$NON-NLS-1$
		File topologyFile = new File(location.toOSString() + File.separator + fileId + File.separator + fileId + XML_VERSION + ".xml"); //$NON-NLS-1$
		
		// The input is opened before the output, so a missing old file throws before an empty
		// versioned file can be created.
		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(oldTopologyFile), 1024);

		StringBuffer fileAsXmlString = new StringBuffer();
		// Builds the same wrapper as PLUGINXML_PREFIX, with applicationId in place of __GUID__.
		StringBuffer buff = new StringBuffer("<plugin><extension point=\"" + UNIQUE_MODEL_EXTENSION_POINT + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		buff.append(" id=\"" + applicationId + "\">"); //$NON-NLS-1$ //$NON-NLS-2$
		byte[] cbuf = new byte[BUFFER_SIZE];
		int nread = 0;
		int offset = 0;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			while ((nread = bis.read(cbuf, offset, BUFFER_SIZE)) != -1) {
				bytes.write(cbuf, offset, nread);
			}
			fileAsXmlString.append(bytes.toString("UTF-8")); //$NON-NLS-1$
		} catch (IOException ex) {
			logger.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
			return topologyFile;
		} finally {
			try {
					bis.close();
			} catch (Throwable t) {
				//that's just being nice
			}
		}
		
		// get rid of initial tag <?xml version="1.0" encoding="UTF-8"?>
		fileAsXmlString.delete(0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>".length()); //$NON-NLS-1$
		
		buff.append(fileAsXmlString);
		buff.append("</extension></plugin>"); //$NON-NLS-1$
		BufferedOutputStream bos = new BufferedOutputStream( new FileOutputStream(topologyFile),1024);
		
		BufferedInputStream bi = null; 
		try {
			byte[] cbuf1 = new byte[BUFFER_SIZE];
			nread = 0;
			offset = 0;
			bi = new BufferedInputStream(new ByteArrayInputStream(buff.toString().getBytes("UTF-8"))); //$NON-NLS-1$
			while ((nread = bi.read(cbuf1, offset, BUFFER_SIZE)) != -1) {
				bos.write(cbuf1, 0, nread);
			}
		} catch (IOException ex) {
			logger.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
		} finally {
			try {
				bos.flush();
				bos.close();
				if (bi != null) {
					bi.close();
				}
				
			} catch (IOException ex1) {
				//that's just being nice
			}
		}
		
		logger.exiting(CLASSNAME, "upgradeFileToV1"); //$NON-NLS-1$
		return topologyFile;
	}
	
	public File[] getTopologyFiles() {
		List<File> files = new ArrayList<File>();
		
		File[] fileDirectories = location.toFile().listFiles();
		
		if (fileDirectories != null) {
			for (int i=0; i<fileDirectories.length; i++) {
				if (!fileDirectories[i].getName().equals("images")) {  //$NON-NLS-1$
					// listFiles returns null for plain files, so loose files at the top level are
					// skipped.
					File[] containedFiles = fileDirectories[i].listFiles();
					if (containedFiles == null) {
						continue;
					}
					
					for (int j=0; j<containedFiles.length; j++) {
						// Matches "_v1.xml" anywhere in the absolute path, not only at the end of
						// the name.
						if (containedFiles[j].getAbsolutePath().indexOf(XML_VERSION + ".xml") != -1 //$NON-NLS-1$
							&& containedFiles[j].isFile()
							&& (fileById == null || getApplicationId(containedFiles[j]).length() != 0))
						{
							files.add(containedFiles[j]);
						}
					}
				}
			}
		}
		
		return files.toArray(new File[0]);
	}
	
	/**
	 * Returns the location string of the file cache.
	 * 
	 * @return	the location of the file cache.
	 */
	public String getLocation() {
		return location.toOSString();
	}
	
	public String getApplicationId(File file) {
		// Cuts off the last '.' and the three characters before it: "abc_v1.xml" gives 6 - 3 = 3,
		// so "abc". Those three characters are not checked to be "_v1".
		int index = file.getName().lastIndexOf(".") - XML_VERSION.length(); //$NON-NLS-1$
		
		// A name without a '.' or shorter than the suffix yields "".
		if (index < 0) {
			return "";
		}
		
		String fileId = file.getName().substring(0, index);
		
		if (fileById == null) {
			return fileId;
		}
		
		// Reverse lookup: a linear scan of the map for the entry whose value is fileId.
		Iterator iterator = fileById.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			if (fileId.equals(entry.getValue())) {
				return (String) entry.getKey();
			}
		}
		
		return "";
	}
}
