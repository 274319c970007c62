/*
 * Stores persisted content as plain files under a root directory laid out as
 * root/session/folder/name. Each path segment first passes through getValidName, which maps
 * characters such as '/' and '\\' to '_'. The constructor creates the root, or empties it if it
 * already exists. Lookups pass create=false, so a missing session or folder gives null, false or
 * an empty array rather than an error. Removing content also removes a folder left empty and then
 * its session directory if that is empty too. Nothing expires on its own; callers trigger expiry
 * through deleteExpiredContent.
 */
package com.ibm.xsp.persistence;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.core.ResourceHandler;

import java.io.File;
import java.io.IOException;

/**
 * File Based content persistence service.
 * 
 * This service stores the persisted content in local files. 
 */
public class FilePersistenceService implements PersistenceService {

	/**
	 * Each immediate child of this directory is a session directory, and each of its children is a
	 * folder.
	 */
	private File _root;
	
	/**
	 * Shared empty results for lookups on sessions or folders that do not exist.
	 */
	static final String[] NOSTRINGS = StringUtil.EMPTY_STRING_ARRAY;
	static final PersistedContent[] NOCONTENT = new PersistedContent[0];
		
	public FilePersistenceService(String root) throws IOException {
		this(new File(root));
	}
	
	/**
	 * When the root already exists, deleteFiles removes everything inside it but keeps the root
	 * directory itself.
	 */
	public FilePersistenceService(File root) throws IOException {
		_root = root;
		if(!_root.exists()) {
			_root.mkdirs();
		} else {
			// The root already exists, so delete any old files that 
			// may be lying around.
			deleteFiles(_root);
		}
	}
	
	// ========== API methods ===========================
	
	@Override
	public PersistedContent createPersistedContent(String sessionName, String folderName, String name) throws IOException {
		// Only builds the content object; no directory or file is touched here.
		return new FilePersistedContent(this, sessionName,folderName,name);
	}
	@Override
	public PersistedContent getPersistedContent(String sessionName,String folderName, String name) throws IOException {
		File folder = getSessionFolder(sessionName, folderName,false);
		if(folder==null) {
			return null;
		}
		File f = new File(folder, getValidName(name));
		if(f.exists()) {
			// The object receives the caller's name, while the existence check above used its
			// mapped form.
			return new FilePersistedContent(this, sessionName,folderName,name);
		}
		return null;
	}
	@Override
	public boolean hasPersistedContent(String sessionName,String folderName, String name) throws IOException {
		File folder = getSessionFolder(sessionName,folderName,false);
		if(folder==null) {
			return false;
		}
		File f = new File(folder, getValidName(name));
		return f.exists();
	}
	@Override
	public boolean removePersistedContent(String sessionName,String folderName, String name) throws IOException {
		// Stays true when there is nothing to delete; it becomes false only when deleting an
		// existing file fails.
		boolean ok = true;
		File folder = getSessionFolder(sessionName, folderName,false);
		if(folder==null) {
			return ok;
		}
		File f = new File(folder, getValidName(name));
		if(f.exists()) {
			ok = f.delete();
		}
		
		// Cleanup the session folder if there are no more files
		String[] files = folder.list();
		// Example: removing the last file of s/f deletes f, and then deletes s if f was its only
		// folder.
		if(files.length == 0) {
			// Delete the session if it does not have any more folders...
			File root = folder.getParentFile();
			folder.delete();
			// Try to delete the session
			if(root.list().length == 0) {
				root.delete();
			}
		}
		return ok;
	}

	@Override
	public String[] getFolders(String sessionName) throws IOException {
		File folder = getSessionDir(sessionName, false);
		if(folder==null) {
			return NOSTRINGS;
		}
		return folder.list();
	}
	@Override
	public PersistedContent[] getPersistedContents(String sessionName,String folderName) throws IOException {
		File folder = getSessionFolder(sessionName,folderName,false);
		if(folder==null) {
			return NOCONTENT;
		}
		String[] files = folder.list();
		// list returns null when the folder cannot be read, which is treated as no content.
		if(files==null) {
			return NOCONTENT;
		}
		FilePersistedContent[] result = new FilePersistedContent[files.length];
		for(int i=0; i<files.length; i++){
			result[i] = new FilePersistedContent(this,sessionName,folderName,files[i]);
		}
		return result;
	}

	@Override
	public boolean hasSession(String sessionName) throws IOException {
		// A plain file with the session's name is not a session: getDirectory throws an
		// IOException for it.
		File folder = getSessionDir(sessionName, false);
		if(folder==null) {
			return false;
		}
		return true;
	}
	
	@Override
	public void deleteSession(String sessionName) throws IOException {
		File folder = getSessionDir(sessionName, false);
		if(folder==null) {
			throw new IOException(StringUtil.format(ResourceHandler.getString("FilePersistenceService.Unabletolocatesessiondirectory0"), sessionName)); //$NON-NLS-1$
		}
		// deleteDirectory does not report failures, so the existence check afterwards is the only
		// way an error surfaces.
		deleteDirectory(folder);
		if(folder.exists()) {
			throw new IOException(StringUtil.format(ResourceHandler.getString("FilePersistenceService.Unabletodeletedirectory0"), folder.getAbsolutePath())); //$NON-NLS-1$
		}
	}

	@Override
	public void deleteFolder(String sessionName,String folderName) throws IOException {
		File folder = getSessionFolder(sessionName, folderName,false);
		if(folder==null) {
			throw new IOException(StringUtil.format(ResourceHandler.getString("FilePersistenceService.Unabletolocatesessionfolder0"), sessionName)); //$NON-NLS-1$
		}
		deleteDirectory(folder);
		if(folder.exists()) {
			throw new IOException(StringUtil.format(ResourceHandler.getString("FilePersistenceService.Unabletodeletedirectory0"), folder.getAbsolutePath())); //$NON-NLS-1$
		}
	}

	@Override
	public void deleteAllSessions() throws IOException {
		String[] files = _root.list();
		if(files!=null) {
			for(int i=0; i<files.length; i++){
				// The loop stops at the first session that throws, leaving later sessions in
				// place.
				deleteSession(files[i]);
			}
		}
	}

	@Override
	public void deleteExpiredContent(long duration) {
		// Example: a duration of 3600000 at time now removes files last modified at or before one
		// hour ago; directories remain even once emptied.
		long t = System.currentTimeMillis() - duration;
		deleteExpiredFiles(_root,t);
	}
	
	@Override
	public boolean isAutoExpire() {
		// Returning false means callers must call deleteExpiredContent themselves.
		return false;
	}
	
	
	// ==============================================
	
	File getSessionDir(String sessionName,boolean create) throws IOException {
		return getDirectory(_root,sessionName,create);
	}
	
	File getSessionFolder(String sessionName,String folderName,boolean create) throws IOException  {
		File sessionDir = getSessionDir(sessionName,create);
		if(sessionDir==null) {
			return null;
		}
		return getDirectory(sessionDir,folderName,create);
	}
	
	File getDirectory(File parent,String name,boolean create) throws IOException {
		File dir = new File(parent,getValidName(name));
		if(!dir.exists()) {
			if(create) {
				if (! dir.mkdirs()) {
					// If mkdirs fails but the directory exists afterwards, for example because it
					// was created concurrently, this still counts as success.
					if (! dir.exists()) {
					    String msg = StringUtil.format(ResourceHandler.getString("FilePersistenceService.Unabletocreatepersistedcontentdir"), name); //$NON-NLS-1$
					    throw new IOException(msg);
					}
				}
			} else {
				return null;
			}
		}
		// An existing plain file at the directory path is rejected instead of returned.
		if(!dir.isDirectory()) {
			String msg = StringUtil.format(ResourceHandler.getString("FilePersistenceService.Invalidpersistedcontentdirectory0"), dir.getCanonicalPath()); //$NON-NLS-1$
			throw new IOException(msg);
		}
		return dir;		
	}

	File getFile(File parent,String name,boolean create) throws IOException {
		File f = new File(parent,getValidName(name));
		if(!f.exists()) {
			if(create) {
				// createNewFile returns false when the file already exists, so a file that appears
				// between the exists check and this call raises an IOException.
				if (! f.createNewFile()) {
					String msg = StringUtil.format(ResourceHandler.getString("FilePersistenceService.Unabletocreatepersistedcontentfil"), name); //$NON-NLS-1$
					throw new IOException(msg);
				}
			} else {
				return null;
			}
		}
		if(f.isDirectory()) {
			String msg = StringUtil.format(ResourceHandler.getString("FilePersistenceService.Invalidpersistedcontentfile0"), f.getCanonicalPath()); //$NON-NLS-1$
			throw new IOException(msg);
		}
		return f;		
	}
	
	/**
	 * Maps each listed character to '_', so "a/b#c" becomes "a_b_c". Null and empty names come
	 * back unchanged, and distinct names such as "a/b" and "a\\b" end up as the same file.
	 */
	String getValidName(String name) {
		if(name != null) {
			StringBuilder b = new StringBuilder();
			int l = name.length();
			if (l==0) {
				return name;
			}
			for (int i = 0; i < l; i++) {				
				char c = name.charAt(i);
				switch (c) {
					case '<' :
					case '>' :
					case '[' :
					case ']' :
					case '/' :
					case '\\' :
		 			case '^' :
					case '`' :				
					case '|' : 
					case '{' :
					case '}' :
					case '~' :
					case '#' :
					case '%' :
					case '\"' : {
						c = '_';
						break;
					}
					default: {
						break;
					}
				}
				b.append(c);
			}
			name = b.toString();
		}
		return name;
	}
	void deleteDirectory(File dir) {
		String[] names = dir.list();
		// An unreadable or missing directory is treated as empty, so deleting the directory itself
		// is still attempted.
		if(names==null) {
			names = new String[0];
		}
		// Deletion is depth-first: subdirectories are emptied before their own entry is removed,
		// because a directory must be empty to delete.
		for(int i=0; i<names.length; i++){
			String name = names[i];
			File f = new File(dir,name);
			if(f.isDirectory()){
				deleteDirectory(f);
			} else {
				if (! deleteFile(f)) {
					String msg = StringUtil.format(ResourceHandler.getString("FilePersistenceService.Unabletodeletefile0"), f.getAbsolutePath());
				}
			}
		}
		if (! deleteFile(dir)) {
			String msg = StringUtil.format(ResourceHandler.getString("FilePersistenceService.Unabletodeletedirectory0"), dir.getAbsolutePath());
		}
	}
	
	boolean deleteFile(File f) {
		// retry the delete once when the first attempt fails
		if (! f.delete()) {
			return f.delete();
		}
		return true;
	}
	
	void deleteExpiredFiles(File dir,long time) {
		String[] names = dir.list();
		if(names==null) {
			return;
		}
		for(int i=0; i<names.length; i++){
			String name = names[i];
			File f = new File(dir,name);
			if(f.isDirectory()){
				// Only files older than the cutoff are deleted; every directory is kept, even once
				// empty.
				deleteExpiredFiles(f,time);
			} else {
				if(f.lastModified()<=time) {
					deleteFile(f);
				}
			}
		}
	}

	void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		if(files==null) {
			return;
		}
		for(int i=0; i<files.length; i++){
			File f = files[i];
			if(f.isDirectory()){
				// Recursing first empties the subdirectory; deleteDirectory then removes it, so
				// only the directory passed in survives.
				deleteFiles(f);
				deleteDirectory(f);
			} else {
				deleteFile(f);
			}
		}
	}
}
