package com.ibm.xsp.page.file;

import com.ibm.commons.util.AbstractIOException;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.vfs.VFS;
import com.ibm.commons.vfs.VFSException;
import com.ibm.commons.vfs.VFSFile;
import com.ibm.commons.vfs.VFSFilter;
import com.ibm.commons.vfs.VFSFolder;
import com.ibm.xsp.designer.ResourceHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Xsp Page File System based on the Commons VFS.
 */
public class VirtualPageFileSystem implements PageFileSystem {
    
    /**
     * Matches file names ending in ".xsp-config". getConfigFilePaths searches with it recursively
     * from the root.
     */
    private static final VFSFilter.IFilter CONFIG_FILTER = new VFSFilter.NamePatternFilter("*.xsp-config");
    
    private VFS _fileSystem;
    private String _id; // Lazily computed identifier

    public VirtualPageFileSystem(VFS fileSystem) {
        _fileSystem = fileSystem;
        if(_fileSystem==null) {
            // <message>The VFS cannot be null</message>
            throw new IllegalArgumentException(ResourceHandler.getLoggingString("warn.VirtualPageFileSystem.TheVFScannotbenull")); //$NON-NLS-1$
        }
    }

    /**
     * @return the fileSystem.
     */
    public VFS getFileSystem() {
        return _fileSystem;
    }

    /**
     * Computed on first call and kept. Order of preference: the base directory's absolute path,
     * then the root peer's non-empty toString, then the VFS toString, then this object's toString.
     */
    public String getIdentifier() {
        if( _id==null) {
            File f = _fileSystem.getSystemBaseDirectory();
            if(f!=null) {
                // Extract a file identifier
                _id = f.getAbsolutePath();
            } else {
                // Identifier from the peer
                Object o = _fileSystem.getRoot().getPeer();
                if(o!=null) {
                    String peerId = o.toString();
                    if(!StringUtil.isEmpty(peerId)) {
                        _id = peerId;
                    }
                }
                // If not, use the file system toString
                if(_id==null) {
                    // Reached when there is no peer or its text is empty.
                    _id = _fileSystem.toString();
                }
                // If not, use the object toString
                if(_id==null) {
                    // Only matters if the VFS toString returns null.
                    _id = this.toString();
                }
            }
        }
        return _id;
    }

    public PageFile getFile(String path) throws IOException {
        VFSFile file = _fileSystem.getFile(path);
        // The requested path is kept alongside the file so that error messages name the page as it
        // was asked for.
        return new VirtualPageFile(path,file);
    }
    
    public String[] getConfigFilePaths() throws IOException {
        // Find all the configuration files in the application
        VFSFolder root = _fileSystem.getRoot();
        
        // #{id:hardcoded:.xsp-config}
        List<VFSFile> files;
        try {
            files = root.findFiles(CONFIG_FILTER,true);
        } catch(VFSException ex) {
            // Could not find the files with the extension 
            // <p><b>Cause:</b></p><p>The VFS could not find the files with the extension <b>{0}</b></p>
            Object[] args = {".xsp-config"};
            String msg = StringUtil.format(ResourceHandler.getString("VirtualPageFileSystem.Couldnotfindthefileswiththeextens"),args); //$NON-NLS-1$
            // The VFS exception is kept as the cause, and the message names the searched
            // extension.
            throw new VirtualPageFileSystemException(ex,msg);
        }
        // Paths keep the order in which findFiles returned the files. An empty result gives an
        // empty array.
        String[] paths = new String[files.size()];
        int n = 0;
        for( VFSFile f:files ) {
            paths[n++] = f.getPath();
        }
        return paths;
    }

    /*
     * PageFile wrapper
     */
    private static class VirtualPageFile implements PageFile {

        private VFSFile _file;
        private String _pageName;
        
        /**
         * Each accessor rethrows a VFSException as VirtualPageFileSystemException with a message
         * naming _pageName.
         */
        public VirtualPageFile(String pageName,VFSFile file) {
            _file = file;
            _pageName = pageName; // For error messages
        }

        public boolean exists() throws IOException {
            try {
                return _file.exists();
            } catch(VFSException ex) {
                // Could not check for the existance of the file 
                // <p><b>Cause:</b></p><p>Could not check for the existance of the file <b>{0}</b></p>
                Object[] args = {_pageName};
                String msg = StringUtil.format(ResourceHandler.getString("VirtualPageFileSystem.Couldnotcheckfortheexistanceofthe"),args); //$NON-NLS-1$
                throw new VirtualPageFileSystemException(ex,msg);
            }
        }

        public long getLastModified() throws IOException {
            try {
                return _file.getLastModificationDate();
            } catch(VFSException ex) {
                // Could not check the last modification date of file 
                // <p><b>Cause:</b></p><p>Could not check the last modification date of file <b>{0}</b></p>
                Object[] args = {_pageName};
                String msg = StringUtil.format(ResourceHandler.getString("VirtualPageFileSystem.Couldnotcheckthelastmodificationd"),args); //$NON-NLS-1$
                throw new VirtualPageFileSystemException(ex,msg);
            }
        }

        public InputStream getInputStream() throws IOException {
            try {
                return _file.getInputStream();
            } catch(VFSException ex) {
                // Could get the input stream for the file 
                // <p><b>Cause:</b></p><p>Could get the input stream for the file <b>{0}</b></p>
                Object[] args = {_pageName};
                String msg = StringUtil.format(ResourceHandler.getString("VirtualPageFileSystem.Couldgettheinputstreamforthefilew"),args); //$NON-NLS-1$
                throw new VirtualPageFileSystemException(ex,msg);
            }
        }
    }
    
    /**
     * Carries a localized message together with the underlying VFS exception as its cause.
     */
    public static class VirtualPageFileSystemException extends AbstractIOException {
        private static final long serialVersionUID = 1L;
        public VirtualPageFileSystemException(Throwable t, String message) {
            super(t, message);
        }
        public VirtualPageFileSystemException(Throwable t) {
            super(t);
        }
    }
}
