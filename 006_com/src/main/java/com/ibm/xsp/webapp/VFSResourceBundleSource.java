/*
 * Implements ResourceBundleSource from a VFS handle that is not kept; getBundle returns null for
 * every name.
 */
package com.ibm.xsp.webapp;

import com.ibm.commons.vfs.VFS;
import com.ibm.xsp.registry.config.ResourceBundleSource;

import java.util.ResourceBundle;

public class VFSResourceBundleSource implements ResourceBundleSource {

    public VFSResourceBundleSource(VFS vfs) {
    }

    @Override
    public ResourceBundle getBundle(String name) {
        return null;
    }
}
