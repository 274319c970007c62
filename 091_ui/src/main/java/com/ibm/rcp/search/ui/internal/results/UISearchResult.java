package com.ibm.rcp.search.ui.internal.results;

import com.ibm.content.operations.eclipse.api.EclipseUIContext;
import com.ibm.content.operations.eclipse.api.OpenAction;
import com.ibm.content.operations.registry.api.ActionHandler;
import com.ibm.content.operations.registry.api.COR;
import com.ibm.content.operations.registry.api.ContentIntrospector;
import com.ibm.rcp.search.engines.results.SearchResult;
import com.ibm.rcp.search.ui.internal.SearchPlugin;
import com.ibm.rcp.search.ui.internal.adapt.SearchResultAdapterFactory;
import com.ibm.rcp.ui.browser.launcher.BrowserLauncher;
import com.ibm.siapi.search.Result;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.progress.UIJob;

/**
 * Helpers for loading the icons of search results and for launching them.
 */
public class UISearchResult {

  /**
   * folder search icon theme id
   */
  private static final String COM_IBM_RCP_FOLDERSEARCHICON = "com.ibm.rcp.foldersearchicon"; //$NON-NLS-1$
  
  /**
   * Plug-in id used in the launch job statuses
   */
  private static final String PLUGIN_ID                     = "com.ibm.rcp.search.ui.results.UISearchResult";

  /**
   * Privilege target: owner
   */
  public static final int     LINUX_PRIVILEGE_OWNER         = 0;

  /**
   * Privilege target: group
   */
  public static final int     LINUX__PRIVILEGE_GROUP        = 1;

  /**
   * Privilege target: other
   */
  public static final int     LINUX__PRIVILEGE_OTHER        = 2;

  /**
   * Privilege target: any of owner, group or other
   */
  public static final int     LINUX__PRIVILEGE_ALL          = 3;

  /**
   * Check whether a Linux file has [rwx] privilege.
   * 
   * @param _uri Linux file URI.
   * @param _privilege 'r', 'w' or 'x'
   * @param _target 0, 1, 2 or 3, owner, group, other or all.
   * @return true, if the file has the privilege.
   */
  public static boolean IsLinuxFileHasPrivilege(String _uri, char _privilege,
      int _target) {

    String line = null;
    InputStream inputStream = null;
    InputStreamReader streamReader = null;
    BufferedReader reader = null;

    Runtime runtime = Runtime.getRuntime();
    Process process = null;
    if (null == runtime) {
      return false;
    }

    try {
      // The "--" ends option parsing, so a path that starts with '-' is listed rather than read by
      // ls as an option.
      process = runtime.exec(new String[] { "ls", "-l", "--", _uri }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
    catch (IOException e) {
      return false;
    }

    inputStream = process.getInputStream();
    streamReader = new InputStreamReader(inputStream);
    reader = new BufferedReader(streamReader);
    if (null == inputStream || null == streamReader || null == reader) {
      return false;
    }

    try {
      // Only the first line of the listing is read; for a single file it starts with the type and
      // permission characters, for example "-rwxr-x--- 1 ...".
      line = reader.readLine();
    }
    catch (IOException ex) {
      ex.printStackTrace();
      return false;
    }
    finally {
      closeProcess(process, reader);
    }
    
    if (null == line || line.length() <= 0)
      return false;

    line = line.trim();
    // Ten characters are needed so that substring(1, 10) below cannot go out of range.
    if (line.length() < 10)
      return false;

    // permission characters following the file type character
    String highPrivilege = line.substring(1, 10).toLowerCase();
    // Target 3 succeeds if any of owner, group or other has the privilege. For "rwxr-x---", 'x' is
    // true because index 2 is 'x'.
    if (_target == 3) {
      if (_privilege == 'r') {
        if (highPrivilege.charAt(0) != 'r' && highPrivilege.charAt(3) != 'r'
            && highPrivilege.charAt(6) != 'r')
          return false;
        return true;
      }

      if (_privilege == 'w') {
        if (highPrivilege.charAt(1) != 'w' && highPrivilege.charAt(4) != 'w'
            && highPrivilege.charAt(7) != 'w')
          return false;
        return true;
      }

      if (_privilege == 'x') {
        if (highPrivilege.charAt(2) != 'x' && highPrivilege.charAt(5) != 'x'
            && highPrivilege.charAt(8) != 'x')
          return false;
        return true;
      }

      // Any privilege character other than 'r', 'w' or 'x' is reported as not held.
      return false;
    }
    else {
      // Only targets 0 to 2 are valid here; any other value indexes outside the nine permission
      // characters and throws. For "rwxr-x---" with target 1 and 'w', index 3 * 1 + 1 = 4 holds
      // '-', so the result is false.
      if (_privilege == 'r') {
        if (highPrivilege.charAt(3 * _target + 0) != 'r')
          return false;
        return true;
      }

      if (_privilege == 'w') {
        if (highPrivilege.charAt(3 * _target + 1) != 'w')
          return false;
        return true;
      }

      if (_privilege == 'x') {
        if (highPrivilege.charAt(3 * _target + 2) != 'x')
          return false;
        return true;
      }

      return false;
    }
  }

  /**
   * Closes the streams of a finished listing process and ends the process.
   * 
   * @param _process The listing process.
   * @param _reader The reader over its output.
   */
  private static void closeProcess(Process _process, BufferedReader _reader) {
    try {
      _reader.close();
    }
    catch (IOException e) {
    }
    try {
      _process.getOutputStream().close();
    }
    catch (IOException e) {
    }
    try {
      _process.getErrorStream().close();
    }
    catch (IOException e) {
    }
    _process.destroy();
    try {
      _process.waitFor();
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
  

  /**
   * Gets the icon associated with the result type, if available.
   * 
   * Searches for an icon for its type, if still can not find out, search for
   * icon for the extension.
   * 
   * @param _result The result.
   * @param _parent Unused.
   * @return <code> null </code> if there is no icon for that type.
   */
  static public ImageDescriptor getIcon(Result _result, Composite _parent) {

    ImageDescriptor imageDesc = null;
    String type = _result.getDocumentType();

    /**
     * Firstly, try to find icon for the document type.
     */
    if (null == imageDesc) {
      // The type is looked up in order: by document type, then by the type derived from the URI
      // path, then by the desktop program for the extension. Generic files fall back to the
      // default file icon last.
      type = _result.getDocumentType();
      if (null != type) {
        imageDesc = loadTypeIcon(type);
      }
    }

    /**
     * Search icon for extension.
     */
    if (null == imageDesc) {
      String uri = _result.getDocumentURI();
      String fileType = null;

      if (null != uri) {
        fileType = SearchResult.getTypeFromPath(uri);
        if (null != fileType) {
          imageDesc = loadTypeIcon(fileType);
        }

        if (null == imageDesc) {
          int idx = uri.lastIndexOf("."); //$NON-NLS-1$
          // A dot at index 0, or no dot at all, gives no extension. The extension keeps its dot,
          // so "/a/b.txt" yields ".txt".
          if (idx > 0) {
            String ext = uri.substring(idx);
            imageDesc = loadExtensionIcon(ext);
          }
        }
      }
    }

    /** generic files fall back to the default file icon */
    if (null == imageDesc && null != type) {
      if (type.equals("file.generic")) //$NON-NLS-1$
      {
        imageDesc = SearchPlugin.loadImage(SearchPlugin.getResourceString("SearchResult.iconfile")); //$NON-NLS-1$
      }
    }

    return imageDesc;
  }

  /**
   * Launches the result, files documents are run like desktop search
   * 
   * @param _result The result
   * @param _parent The parent used as UI context when opening through content
   *            services.
   */
  public static void launchResult(Result _result, Composite _parent) {
    
    // an adapted action takes precedence
    Object handler = SearchResultAdapterFactory.get(_result, IAction.class);
    // A result that adapts to an IAction is run directly, and none of the URI handling below
    // applies.
    if (handler instanceof IAction) {
      ((IAction) handler).run();
      return;
    }

    String uri = _result.getDocumentURI();

    // Fall back to the cached copy when the result has no document URI.
    if (uri == null || uri.trim().length() == 0) {      
      // A result with neither a document URI nor a CACHE_URL cannot be opened, so nothing happens.
      if (_result.getProperty("CACHE_URL") == null)
        return;
      uri = (String) _result.getProperty("CACHE_URL");
    }
    
    File fileURI = new File(uri);             
    // if file resource does not exist then check for content services URI
    if (!fileURI.exists()) {
      URI contentServicesURI = SearchResultAdapterFactory.getURI(uri);
      
      // If it is a file then check for local cache.
      if (contentServicesURI == null || contentServicesURI.getScheme().toLowerCase().equals("file")) {
        // CACHE_URL could represent cache of attachment
        String cacheURL = (String) _result.getProperty("CACHE_URL");
         
        if (cacheURL != null) {
          uri = cacheURL;
          contentServicesURI = SearchResultAdapterFactory.getURI(uri);
        }
        else if (!uri.contains("://{") || !uri.contains("}/")) {
          return;
        }
      }
      
      if (contentServicesURI != null) {
        // open through content services when an open action is available
        try {
          final ContentIntrospector ci = COR.getContentIntrospector();
          if (ci != null) {
            final ActionHandler ah = ci.getActionHandler(contentServicesURI, "commoninbox.open",null, 
                                                         new EclipseUIContext(_parent));
            if (ah != null) {
              final Object a = ah.getAction(contentServicesURI, null);
              if (a != null && a instanceof OpenAction) {
                final OpenAction oa = (OpenAction)a;
                oa.open(contentServicesURI);
                return;
              }
            }
          }
        } catch (CoreException ce) {}
      }
    }
    
    // This final copy is captured by the jobs below, and it may already be the CACHE_URL.
    final String launch = uri;

    // On Linux the status code tells the done listener whether to try the browser. -1 means the
    // file was not launched, and 0 means Program.launch succeeded. The severity is OK in every
    // case.
    Job job = new UIJob(SearchPlugin.getResourceString("SearchResult.job_name_start") + uri) {//$NON-NLS-1$

      public IStatus runInUIThread(IProgressMonitor _monitor) {

        // executables are not launched on Linux
        if (Platform.getOS().equalsIgnoreCase("linux") &&
            IsLinuxFileHasPrivilege(launch, 'x', 3)) {
          return new Status(IStatus.OK, PLUGIN_ID, -1,
              SearchPlugin.getResourceString("SearchResult.searchresults"), //$NON-NLS-1$
              null);
        }

        if (Program.launch(launch)) {
          return new Status(IStatus.OK, PLUGIN_ID, 0,
              SearchPlugin.getResourceString("SearchResult.searchresults"), //$NON-NLS-1$
              null);
        }
        else {
          return new Status(IStatus.OK, PLUGIN_ID, -1,
              SearchPlugin.getResourceString("SearchResult.searchresults"), //$NON-NLS-1$
              null);
        }
      }
    };

    if (Platform.getOS().equalsIgnoreCase("linux")) {
      // The listener is added before the job is scheduled at the end of this method, so a job that
      // finishes quickly cannot be missed.
      job.addJobChangeListener(new JobChangeAdapter() {
        @Override
        public void done(IJobChangeEvent _event) {

          // The listener only acts when the launch job reported code -1.
          if (-1 != _event.getResult().getCode())
            return;

          if (!IsLinuxFileHasPrivilege(launch, 'r', 3))
            return;

          if (null == launch || !new java.io.File(launch).exists()) {
            return;
          }
          // Only results whose document type is a file type are handed to the browser.
          if (null == _result.getDocumentType() || !_result.getDocumentType().startsWith("file.")) { //$NON-NLS-1$
            return;
          }

          String url = "file://";
          url += launch;
          final String launchURL = new String(url);
          
          // open the file in the external browser instead
          UIJob launchJob = new UIJob("Launch unsupported files with external browser") { //$NON-NLS-1$
            @Override
            public IStatus runInUIThread(IProgressMonitor _monitor) {

              BrowserLauncher.getLauncher().launchURLasExternal(launchURL);
              
              return Status.OK_STATUS;
            }
          };
          // A system job does not appear in the progress UI.
          launchJob.setSystem(true);
          launchJob.schedule();
        }
      });
    }

    job.setSystem(true);
    job.schedule();
  }

  /**
   * Searches for a theme icon of the type, if still can not find out, loads
   * the image registered for the type.
   * 
   * @param _type The result type.
   * @return <code> null </code>, if there is no icon for that type.
   */
  static public ImageDescriptor loadTypeIcon(String _type) {

    ImageDescriptor imageDesc = null;

    // A theme icon takes precedence over the image registered for the type. Only "file.folder" has
    // a theme id.
    String icon = getThemeImageName(_type);
    if (icon != null) {
      imageDesc = SearchPlugin.getDefault().getThemeIcon(icon);
    }
    if (imageDesc == null) {
      icon = getImageName(_type);

      if (icon != null) {
        imageDesc = SearchPlugin.loadImage(icon);
      }
    }

    return imageDesc;
  }

  /**
   * Searches for an extension-specific icon.
   * 
   * @param _extension The result extension.
   * @return <code> null </code>, if there is no icon for that type.
   */
  static public ImageDescriptor loadExtensionIcon(String _extension) {

    ImageDescriptor imageDesc = null;

    // The icon comes from the desktop program associated with the extension; an extension with no
    // program, or a program without image data, gives null.
    Program handler = Program.findProgram(_extension);
    if (handler != null) {
      ImageData data = handler.getImageData();
      if (data != null) {
        imageDesc = ImageDescriptor.createFromImageData(data);
      }
    }

    return imageDesc;
  }

  /**
   * Gets the icon image name associated with the document type.
   * 
   * @param _type The result type.
   * @return The image name or <code>null</code> if there is no icon for that
   *         type.
   */
  static private String getImageName(String _type) {

    String icon = null;

    // The type must not be null. Unknown types return null, and word, presentation and spreadsheet
    // aliases share one icon each.
    if (_type.equals("concept.web")) { //$NON-NLS-1$
      icon = SearchPlugin.getResourceString("SearchResult.iconweb"); //$NON-NLS-1$
    }
    else if (_type.equals("concept.mail")) { //$NON-NLS-1$
      icon = SearchPlugin.getResourceString("SearchResult.iconmail"); //$NON-NLS-1$
    }
    else if (_type.equals("concept.chat")) { //$NON-NLS-1$
      icon = SearchPlugin.getResourceString("SearchResult.iconchat"); //$NON-NLS-1$
    }
    else if (_type.equals("concept.contact")) { //$NON-NLS-1$
      icon = SearchPlugin.getResourceString("SearchResult.iconcontact"); //$NON-NLS-1$
    }
    else if (_type.equals("concept.history")) { //$NON-NLS-1$
      icon = SearchPlugin.getResourceString("SearchResult.iconhistory"); //$NON-NLS-1$
    }
    else if (_type.equals("concept.calendar")) { //$NON-NLS-1$
      icon = SearchPlugin.getResourceString("SearchResult.iconcal"); //$NON-NLS-1$
    }
    else if (_type.equals("concept.task")) { //$NON-NLS-1$
      icon = SearchPlugin.getResourceString("SearchResult.icontasks"); //$NON-NLS-1$
    }
    else if (_type.equals("concept.notes")) { //$NON-NLS-1$
      icon = SearchPlugin.getResourceString("SearchResult.iconnotes"); //$NON-NLS-1$
    }
    else if (_type.equals("concept.journal")) { //$NON-NLS-1$
      icon = SearchPlugin.getResourceString("SearchResult.iconjournal"); //$NON-NLS-1$
    }
    else if (_type.equals("file.wordprocessor")) { //$NON-NLS-1$
      icon = SearchPlugin.getResourceString("SearchResult.iconword"); //$NON-NLS-1$
    }
    else if (_type.equals("file.presentation")) { //$NON-NLS-1$
      icon = SearchPlugin.getResourceString("SearchResult.iconprez"); //$NON-NLS-1$
    }
    else if (_type.equals("file.spreadsheet")) { //$NON-NLS-1$
      icon = SearchPlugin.getResourceString("SearchResult.iconsheet"); //$NON-NLS-1$
    }
    else if (_type.equals("file.folder")) { //$NON-NLS-1$
      icon = SearchPlugin.getResourceString("SearchResult.iconfolder"); //$NON-NLS-1$
    }
    else if (_type.equals("file.application")) { //$NON-NLS-1$
      icon = SearchPlugin.getResourceString("SearchResult.iconapplication"); //$NON-NLS-1$
    }
    else if (_type.equals("file.word")) { //$NON-NLS-1$
      icon = SearchPlugin.getResourceString("SearchResult.iconword"); //$NON-NLS-1$
    }
    else if (_type.equals("file.ppt")) { //$NON-NLS-1$
      icon = SearchPlugin.getResourceString("SearchResult.iconprez"); //$NON-NLS-1$
    }
    else if (_type.equals("file.xls")) { //$NON-NLS-1$
      icon = SearchPlugin.getResourceString("SearchResult.iconsheet"); //$NON-NLS-1$
    }
    return icon;
  }

  /**
   * Gets the theme icon id associated with the document type.
   * 
   * @param _type The result type.
   * @return The theme icon id or <code>null</code> if there is no theme icon
   *         for that type.
   */
  static private String getThemeImageName(String _type) {

    String icon = null;

    if (_type.equals("file.folder")) { //$NON-NLS-1$
      return COM_IBM_RCP_FOLDERSEARCHICON;
    }
    return icon;
  }
}
