package com.ibm.xsp.webapp;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.servlet.local.LocalServletContext;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import javax.faces.FacesException;

/**
 * Local ServletContext that turns four-segment resource paths into URLs.
 */
public class DesignerLocalServletContext extends LocalServletContext {

    public DesignerLocalServletContext(File rootDir, Hashtable jars) throws FacesException, IllegalAccessException {
        super(rootDir,jars);
    }

    @Override
    protected URL getLocalResource(String path) throws MalformedURLException {
        // A path of four segments is read as protocol/host/file parts
        String[] s = StringUtil.splitString(path, '/');
        // Any other segment count, or a null split, goes to the superclass lookup.
        if(s!=null && s.length==4) {
            // For "http/h/a/b" the URL has protocol http, host h, port 0 and file "a/b", with no
            // leading slash. An unknown protocol throws MalformedURLException.
            return new URL(s[0],s[1],0,s[2]+"/"+s[3]);
        }
        return super.getLocalResource(path);
    }
}
