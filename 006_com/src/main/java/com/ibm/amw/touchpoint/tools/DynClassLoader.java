package com.ibm.amw.touchpoint.tools;

import java.io.File;
import java.io.FileFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Class loader whose class path can be extended with directories and
 * jar or zip files at run time.
 */
public class DynClassLoader extends URLClassLoader {

  private static final String COPYRIGHT =
      "Licensed Materials - Property of IBM\n" +
      "Product ID = 5724-C04\n" +
      "(C) Copyright IBM Corp. 2003. All Rights Reserved.\n" +
      "US Government Users Restricted Rights - Use, duplication or\n" +
      "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";

  /**
   * Empty constructor.
   *
   * @throws java.lang.SecurityException If access is denied by the security manager.
   * @see    java.net.URLClassLoader
   */
  public DynClassLoader() throws SecurityException {
    // Starts with an empty search path; entries are added through addClassPath.
    super(new URL[0]);
  }

  /**
   * Constructor with a class path.
   *
   * @param  path The extra class path.
   *
   * @throws java.lang.SecurityException If access is denied by the security manager.
   * @throws java.net.MalformedURLException If the directory path or jar file path is invalid and uncorrectable
   * @see    java.net.URLClassLoader
   * @see    #addClassPath(String)
   */
  public DynClassLoader(String path) throws SecurityException, MalformedURLException {
    this();
    addClassPath(path);
  }

  /**
   * Constructor with a parent.
   *
   * @param  parent The parent ClassLoader.
   *
   * @throws java.lang.SecurityException If access is denied by the security manager.
   * @see    java.net.URLClassLoader
   */
  public DynClassLoader(ClassLoader parent) throws SecurityException {
    super(new URL[0],parent);
  }

  /**
   * Constructor with a class path and a parent.
   *
   * @param  path The extra class path.
   * @param  parent The parent ClassLoader.
   *
   * @throws java.lang.SecurityException If access is denied by the security manager.
   * @throws java.net.MalformedURLException If it not able to create an URL from the passed rul
   * @see    java.net.URLClassLoader
   * @see    #addClassPath(String)
   */

  public DynClassLoader(String path, ClassLoader parent)
      throws SecurityException, MalformedURLException {
    this(parent);
    addClassPath(path);
  }

  /**
   * Add a new path to the class path for this class loader.
   * It accepts the path only if it is a directory in the file system, or a
   * jar or zip file in the file system.
   *
   * @param path The path to be added.
   *             If this path does not exist or exists and it is not a directory or
   *             a zip or jar file than this method ignores it
   *
   * @throws java.lang.IllegalArgumentException If the path is null
   * @throws java.net.MalformedURLException If it not able to create an URL from the passed rul
   */
  public void addClassPath(String path) throws IllegalArgumentException, MalformedURLException {
    // A path that does not exist is ignored silently, and so is a file that is not a jar or zip.
    if (path == null) {
      throw new IllegalArgumentException("path can't be null");
    }

    File file = new File(path);
    if (!file.exists()) {
      return;
    }

    if (file.isDirectory()) {
        addDirectory(file);
    } else {
        addFile(file);
     }
  }

  /**
   * On a miss, directories already on the path are rescanned for new jar files and the lookup is
   * retried once. Errors from the rescan are dropped, and any other failure is wrapped in
   * ClassNotFoundException.
   */
  protected Class findClass(String name) throws ClassNotFoundException {

    Class c = null;

    try {
      c = super.findClass(name);

    } catch (ClassNotFoundException cnfe) {

      boolean tryAgain = false;

      try {
        tryAgain = checkForNewJarFiles();
      } catch (Throwable t) {
        // Eat this exception.
      }

      if (!tryAgain) {
          throw new ClassNotFoundException(name,cnfe);
      } else {
          // A miss here propagates as is, since the catch clauses below do not cover this block.
          c = super.findClass(name);
      }

    } catch (Throwable t) {
      throw new ClassNotFoundException(name,t);
    }

    return c;
  }

  /**
   * Returns all resources and jar files of the class loader class path.
   **/
  public String getClasspath() {

    // Every entry is followed by the path separator, the last one too, e.g.
    // "/opt/lib/a.jar:/opt/classes:" on Unix. Entries whose file no longer exists are shown as
    // URLs.
    StringBuffer b = new StringBuffer("");

    URL[] urls = super.getURLs();

    for (int i  =  0;i < urls.length;i++) {
        URL url = urls[i];
        File file = new File(url.getFile());
        if(file.exists()) {
            b.append(file.getAbsolutePath());
        } else {
            b.append(url.toString());
        }
        b.append(File.pathSeparator);
    }

    return b.toString();
 }

  /**
   * Private method used to add a directory to the classloader.
   * @param directory The directory to be added.
   */
  private void addDirectory(File directory) throws MalformedURLException {

    if (directory == null) {
      return;
    }

    // The trailing slash makes URLClassLoader treat the entry as a directory rather than a jar.
    // Separators become slashes so that Windows paths form a valid file URL.
    URL newURL = new URL("file",null,directory.getAbsolutePath().replace(File.separatorChar,'/') + '/');
    // This snapshot is taken before the directory is added, so the check below and the jar checks
    // use the same list.
    URL[] currentSearchPath = super.getURLs();

    if (alreadyInPath(newURL,currentSearchPath)) {
      return;
    }

    super.addURL(newURL);

    // Only jar and zip files directly inside the directory are added; subdirectories are not
    // searched.
    File[] jarFiles = directory.listFiles(jarFileFilter);
    for (int i = 0;i < jarFiles.length;i++) {
      addFile(jarFiles[i],currentSearchPath);
    }
  }

  /**
   * Method used to add a file to the classloader.
   * Only files ending with the .jar or .zip extension are added to the classloader.
   * @param file The file to add.
   */
  private void addFile(File file) throws MalformedURLException {
    URL[] currentSearchPath = super.getURLs();
    addFile(file, currentSearchPath);
  }

  /**
   * Method used to add a file to the classloader.
   * Only files ending with the .jar or .zip extension are added to the classloader.
   * @param file The file to add.
   * @param currentSearchPath The current search path array of URLs.
   */
  private void addFile(File file, URL[] currentSearchPath) throws MalformedURLException {
    if ((file == null) || (!jarFileFilter.accept(file))) {
      return;
    }

    // With no trailing slash, the entry is read as a jar.
    URL newURL = new URL("file",null,file.getAbsolutePath().replace(File.separatorChar,'/'));
    
    if (alreadyInPath(newURL,currentSearchPath)) {
      return;
    }
    super.addURL(newURL);
  }

  /**
   * This method is for searching for new jar files in a directory that were added to
   * the classloader class path after it was instantiated.
   * Each new jar file found is added to the class path.
   * @return true if at least one new jar file was found.
   */
  private boolean checkForNewJarFiles() throws MalformedURLException {

    // Jar files already on the path are collected first, so only files not yet present count as
    // new.
    boolean found = false;
    Vector directories = new Vector();
    Vector jarFiles = new Vector();

    URL[] urls = super.getURLs();
    for (int i = 0;i < urls.length;i++) {
      File file = new File(urls[i].getFile());
      if (file.exists()) {
        if (file.isDirectory()) {
          directories.addElement(file);
        } else if (file.isFile() && (jarFileFilter.accept(file))){
          jarFiles.addElement(file);
        }
      }
    }
    Enumeration e = directories.elements();
    File[] files;
    File jarFile;
    while (e.hasMoreElements()) {
      files = ((File)e.nextElement()).listFiles(jarFileFilter);
      for (int i = 0;i < files.length;i++) {
        jarFile = files[i];
        if (!jarFiles.contains(jarFile)) {
          // addFile reads the current path again, so a jar found twice is still added only once.
          addFile(jarFile);
	  found = true;
        }
      }
    }

    return found;
  }

  /**
   * Private method to test if a url (directory) is already in the classpath.
   * @param newURL The URL being added.
   * @param currentSearchPath The current search path array of URLs.
   * @return true if this URL is already in the class path otherwise false.
   */
  private boolean alreadyInPath(URL newURL, URL[] currentSearchPath) {

    boolean found = false;

    // A null array or null entries count as no match.
    if (currentSearchPath != null) {
      for(int i = 0;i < currentSearchPath.length;i++) {
        if (currentSearchPath[i] != null) {
          if (currentSearchPath[i].equals(newURL)) {
              found = true;
          }
        }
      }
      return found;
    } else {
        return found;
    }

  }

  /**
   * Shared by all instances; the filter keeps no state.
   */
  private static JarFileFilter jarFileFilter = new JarFileFilter();

  /**
   * File filter that will accept only the jar and zip files when passed into:
   * <code>java.io.File#listFiles(FileFilter filter)</code>
   */
   static class JarFileFilter implements FileFilter{
     public boolean accept(File file) {
       
       if (file == null) {
           return false;
       }
      
       String name = file.getName();
       // The extension check is case sensitive, so "LIB.JAR" is rejected. Directories are rejected
       // even when named like a jar.
       if (file.isFile() && (name.endsWith(".jar") || name.endsWith(".zip"))) {
           return true;
       } else {
           return false;
       }
     }
   }

}
