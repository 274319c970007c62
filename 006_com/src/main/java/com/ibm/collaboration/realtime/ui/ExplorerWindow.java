package com.ibm.collaboration.realtime.ui;

import com.ibm.collaboration.realtime.browser.Browser;
import com.ibm.collaboration.realtime.browser.LocationEvent;
import com.ibm.collaboration.realtime.browser.LocationListener;
import com.ibm.collaboration.realtime.browser.OpenWindowListener;
import com.ibm.collaboration.realtime.browser.ProgressEvent;
import com.ibm.collaboration.realtime.browser.ProgressListener;
import com.ibm.collaboration.realtime.browser.SWTBrowser;
import com.ibm.collaboration.realtime.browser.StatusTextEvent;
import com.ibm.collaboration.realtime.browser.StatusTextListener;
import com.ibm.collaboration.realtime.browser.WindowEvent;
import com.ibm.collaboration.realtime.ui.strings.LogMessages;
import com.ibm.collaboration.realtime.ui.util.HTMLUtils;
import com.ibm.collaboration.realtime.util.OSUtils;
import com.ibm.tivoli.agentext.win32.registry.Registry;
import com.ibm.tivoli.agentext.win32.registry.RegistryException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;

public class ExplorerWindow {

    static final Logger logger = Logger.getLogger(ExplorerWindow.class.getPackage().getName());
    
	Shell 	 shell;
	Display  display;
	Thread   th;
	String   message = null;
	String   currentUrl = null;
	
	/** s_counter is used to build the unique application name OpenUrl<n> in application.ini */
	static int s_counter = 1;  

    private static String getTempfilePath()
    {
    	return UiPlugin.getDefault().getStateLocation().append("tmpl.hta").toFile().getPath();
    }
    private static String getLaunchfilePath()
    {
    	IPath iPath = UiPlugin.getDefault().getStateLocation();
    	Date date =new Date();
	    iPath = iPath.append(""+date.getTime()+".hta");
    	return iPath.toFile().getPath();
    }
    public static String createHTAFile(String title, String location)
    {
       
        String tmplfilepath = getTempfilePath();
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE,"tmplfilepath = "+tmplfilepath);
        String launchfilepath = getLaunchfilePath();
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE,"launchfilepath = "+launchfilepath);
        BufferedReader in;
		String s = "";
		try 
        {
			in = new BufferedReader(new FileReader(tmplfilepath));		    
			String line;
		    while ((line = in.readLine()) != null)
		    {
		        s = s + line + "\n";
		    }
		    in.close();
		}
		catch (IOException e)
        {
            if (logger.isLoggable(Level.SEVERE))
            {
                logger.fine("problems locating template hta file "+tmplfilepath);
                logger.log(Level.WARNING, e.getMessage(), e);
            }
		}
        s = s.replaceAll("tmplTitle",Matcher.quoteReplacement(title));
        s = s.replaceAll("tmplLocation",Matcher.quoteReplacement(location));
        BufferedWriter out;
		try
        {
		    out = new BufferedWriter(new FileWriter(launchfilepath));
		    out.write(s);
		    out.close();        
		} 
		catch (IOException e) {
            if (logger.isLoggable(Level.SEVERE))
            {
                logger.fine("problems locating launch hta file "+launchfilepath);
                logger.log(Level.WARNING, e.getMessage(), e);
            }
		}
        return launchfilepath;
    }
    public static void launchBrowser(String title, final String uri, boolean hta_window)
    {
    	if (hta_window)
    	{
    		if (OSUtils.isWin32()) 
    		{
				try {
					final String subkey = "\\HKEY_CLASSES_ROOT\\http\\shell\\open\\command";
					String values[] = Registry.childrenOfKey(subkey, false);
					if (values != null && values.length > 0 ) 
					{
						String value = Registry.getString(subkey, values[0]);
						if (value!=null) 
						{
						   	if (value.indexOf("IExplore.exe")>=0 && new File(getTempfilePath()).canRead()) 
							{
						   	     // Internet Explorer configured as the default http browser
						   		final String launchFile = createHTAFile(title, uri);
								Program.launch(launchFile);
						        Job deleteJob = new Job("delete  hta launch file") {
						            protected IStatus run(IProgressMonitor monitor) {
										File   theFile = new File(launchFile);
										theFile.delete();
										return Status.OK_STATUS;
						            }
						        };
						        deleteJob.schedule(120000L);					        
						        return;
							}
						}
					}
				} catch (NullPointerException ex) {
				} catch (RegistryException e) {
				}
				launchBrowser(title, uri);   		
    		}
    		else
    		{
    			launchBrowser(title, uri);
    		}
    	}
        else
        	launchBrowser(title, uri);      	
    }
    
    public static void launchBrowser(String title, final String uri)
    {
	    try 
        {
            String tmpuri = uri;
            // launch the browser
            if (OSUtils.isWin32())
            {
  
                if (tmpuri.startsWith("file:///"))
                {
                    String tmpUriStr = tmpuri.substring(8);
                    if (!tmpUriStr.startsWith("/Client/"))
                    {
                        tmpuri =  "file://" + tmpUriStr;
                    }
                    else
                    {
                        String tmpUriStrWinStyle = tmpUriStr.replace('/', '\\');
                        tmpuri = "\\" + tmpUriStrWinStyle;
                    }
                }
                Program.launch(tmpuri);
            }
            else if (OSUtils.isMac())
            {
                if (tmpuri.toLowerCase().startsWith("http://") || tmpuri.toLowerCase().startsWith("https://") || tmpuri.toLowerCase().startsWith("ftp://"))
                {
                	if (tmpuri.indexOf("/stmeetings/room/")!=-1) // meeting room URL, possibly with non-ASCII characters in the room name
                	if (!HTMLUtils.isUrlAsciiPrintable(tmpuri)) // Thai script, for example
                	{
                		try
                		{
                			if (logger.isLoggable(Level.INFO))
                	            logger.log(Level.INFO,"Trying to open a meeting room location: ["+tmpuri+"]");
                			tmpuri = URLDecoder.decode(tmpuri, "UTF-8"); // to bring characters in non-Latin script
                			int n = tmpuri.lastIndexOf("/");
                			String st = tmpuri.substring(n+1);
                			tmpuri = tmpuri.substring(0, n+1) + URLEncoder.encode(st, "UTF-8");
                			if (logger.isLoggable(Level.INFO))
                	            logger.log(Level.INFO,"Opening a meeting room location: ["+tmpuri+"]");
                		}
                		catch(Exception e)
                        {
                			
                            if (logger.isLoggable(Level.INFO))
                            {
                            	logger.log(Level.INFO, NLS.bind(LogMessages.warn_ExplorerWindow_error, uri) , e);
                            }
                            tmpuri = uri; // just in case
                        }
                	}
                	if (OSUtils.isMacMojaveOrAbove()) {
                		Program.launch(tmpuri);
                	} else {
                		Runtime.getRuntime().exec(new String[] { "open", tmpuri });
                	}
                }
                else
                {
				    if (tmpuri.startsWith("file:///"))
				    {
				        tmpuri = tmpuri.substring(7);
				    }
				    Program.launch(URLDecoder.decode(tmpuri, "UTF-8"));
                }
            }
            else if (OSUtils.isLinux())
            {
   				if (tmpuri.startsWith("file:///"))
   				{
   					tmpuri = tmpuri.substring(7);
   				}
				BrowserLauncher launcher = new BrowserLauncher();
				launcher.launch(tmpuri);
           }
        }
	    catch (Throwable e)
        {
	        if (logger.isLoggable(Level.WARNING))
                logger.log(Level.WARNING, NLS.bind(LogMessages.warn_ExplorerWindow_error, uri) , e);
        }
    }

	/**
     * Open a xulrunner window.
     * 
     * @param name the name passed to xulrunner
     * @param uri the uri to open
     */
    public static void openBrowserSpecial(String name, String uri)
    {
        openBrowserSpecial(name, uri, null);
    }

    /**
     * Open a xulrunner window.
     * 
     * @param name the name passed to xulrunner
     * @param uri the uri to open
     * @param optParams additional command line parameters, may be null
     */
    public static void openBrowserSpecial(String name, String uri, String optParams)
    {
        // the counter makes the application name unique so several windows can be open at the same time
        String appStr =
            "[App]\n" +
            "Vendor=ExampleVendor\n" +
            "Name=OpenUrl"+s_counter+"\n" +
            "Version=1.0\n" +
            "BuildID=20070613\n" +
            "Copyright=Copyright (c) ExampleVendor\n" +
            "ID=openurl@vendor.example"+
            "\n\n[Gecko]\n" +
            "MinVersion=1.8\n" +
            "MaxVersion=1.8";
        FileWriter writer;
        String driver = "";

        boolean error = false;

        Bundle bundle = Platform.getBundle("com.ibm.rcp.dombrowser");
        if (bundle == null)
            bundle = Platform.getBundle("com.ibm.swt.xulrunner");

        if (bundle == null || bundle.getState() == Bundle.INSTALLED || !OSUtils.isWin32())
        {
            // xulrunner is not usable, open the page in the regular browser
            launchBrowser("Fallback to regular browser", uri);
            return;
        }

        if (OSUtils.isWin32())
            driver = "xulrunner.exe";
        else if (OSUtils.isLinux())
            driver = "xulrunner";
        else if (OSUtils.isMac())
            driver = "xulrunner";

        String uriDir = "";
        String iniFile = "";
		try {
		    // we need to know where our xulrunner lives so we can use it to launch properly.
	        URL p = FileLocator.find(bundle, new Path("/xulrunner/"+driver), null);
	        if (p == null)
	            throw new IOException("xulrunner executable not found in bundle");
	        URL fileURL = FileLocator.toFileURL(p);
            uriDir = fileURL.getFile(); 
		} catch (IOException e) {
		    error = true;   
            if (logger.isLoggable(Level.SEVERE))
            {
                logger.fine("problems locating xulruner.ini "+uriDir+" , defaulting to regular mode");
                logger.log(Level.WARNING, e.getMessage(), e);
            }
		}

		if (!error)
		{
            try {
                // flush out a fresh application.ini
                iniFile = UiPlugin.getDefault().getStateLocation()+"/xulapp/application.ini";
                writer = new FileWriter(iniFile, false);
                writer.write(appStr);
                writer.flush();
                writer.close();
			} catch (IOException e) {
			    error = true;
	            if (logger.isLoggable(Level.SEVERE))
	            {
	                logger.fine("problems locating application.ini "+iniFile+" , defaulting to regular mode");
	                logger.log(Level.WARNING, e.getMessage(), e);
	            }
			}
		}
		if (error)
		{
            // something went wrong so fallback to regular mode....
            launchBrowser("", uri);
		}
		else
		{
        s_counter++;
        String driverSuffix = "";
			if (OSUtils.isWin32()) {
		    driverSuffix = "";
		} else if (OSUtils.isLinux()) {
		    driverSuffix = "";
		} else if (OSUtils.isMac()) {
		    driverSuffix = "";
		}
        List<String> cmd = new ArrayList<String>();
			cmd.add(uriDir.substring(1) + driverSuffix);
        cmd.add(iniFile);
        cmd.add(uri);
			cmd.add(name);
        if (optParams != null)
        {
            StringTokenizer tokens = new StringTokenizer(optParams);
            while (tokens.hasMoreTokens())
                cmd.add(tokens.nextToken());
        }
		try 
		{
			Runtime.getRuntime().exec(cmd.toArray(new String[cmd.size()]));
		} catch (IOException e) {
			if (logger.isLoggable(Level.SEVERE)) {
                    logger.fine("Cannot run XulRunner, defaulting to regular mode");
                }
			launchBrowser("", uri);
		}
        }
    }

	private static int DEFAULT_WIDTH = 450;
	private static int DEFAULT_HEIGHT = 250;
    /**
     * Display the specified html inside a new Eclipse shell.
     * 
     * <p>The URL will be automatically resized to keep controlled elements,
     * identified by their HTML id attribute, fully visible.
     * 
     * <p>Note that no scrollbar will be displayed. This method is primarily intended
     * for simple html content.
     * 
     * @param style Style for the shell
     * @param width Initial width hint of the browser
     * @param height Initial height hint of the browser
     * @param website The URL to display. 
     * @param className Title of the shell
     * @param loader Resource loader (plugin class loader). If null, none is set.
     * @param elementIds Html id attribute of the elements for which we want to
     *                   guarantee visibility.
     */
    public static Shell displayBrowserInShell(final int style, 
    		final int width, final int height,
    		final String website, 
			String className, ClassLoader loader,
			final String[] elementIds) {
    	
        final Shell shell = new Shell(Window.getDefaultOrientation()|style);
		shell.setVisible(false);

		shell.setText(className);
		if (!OSUtils.isMac()) {
			shell.setImages(Window.getDefaultImages());
		}
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.marginBottom = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.marginTop = 0;
		shell.setLayout(layout);

		GridData data = new GridData();		
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.verticalAlignment = GridData.FILL;
		data.widthHint = width;
		data.heightHint = height;
		final int openwindowsOrientation = Window.getDefaultOrientation();
		final Browser browser =  new Browser(shell,openwindowsOrientation);
		
		browser.setVisible(false);
		browser.setLayoutData(data);
		if(loader != null)
            browser.setCreatorClassLoader(loader);
		browser.addStatusTextListener(new StatusTextListener() {
			public void changed(StatusTextEvent ev) {
				if(ev.text.indexOf("closing.xulnner")!=-1)
				{
					final Browser iBrowser = (Browser)ev.getSource();
					Shell iShell = iBrowser.getShell();
				    iShell.close();
				    if (!iShell.isDisposed())
				    	iShell.dispose();
				}
				
		    	if(ev.text.indexOf("resize.shell")!=-1) {
		    	}
			}	
		});	
		browser.addProgressListener(new ProgressListener () {
            public void changed(ProgressEvent event) {
            }
            public void completed(ProgressEvent event) {
            	Browser b = (Browser)event.getSource();
                computeSize(b, true, elementIds);
                b.removeProgressListener(this);
            }
		});	

        // open links that request a new window in the default system browser
        class MyOpenWindowListener implements OpenWindowListener {
            public void open(WindowEvent event) {
                Browser newBrowser = new Browser(shell, Window.getDefaultOrientation());
                event.browserComp = newBrowser.getRealBrowser();
                newBrowser.addLocationListener(new LocationListener() {
                    public void changed(LocationEvent event) {
                    }

                    public void changing(LocationEvent event) {
                        launchBrowser(event.location, event.location);
                        event.doit = false;
                    }
                });
            }
        }
		browser.addOpenWindowListener(new MyOpenWindowListener());
		browser.setUrl(website);
		
		shell.pack();		
		shell.layout();
		shell.open();
		return shell;
     }
    
    /**
     * Display the specified html inside a new Eclipse shell.
     * 
     * <p>The URL will be automatically resized to keep controlled elements,
     * identified by their HTML id attribute, fully visible.
     * 
     * <p>Note that no scrollbar will be displayed. This method is primarily intended
     * for simple html content.
     * 
     * @param parent The parent shell
     * @param style Style for the shell
     * @param width Initial width hint of the browser
     * @param height Initial height hint of the browser
     * @param website The URL to display. 
     * @param className Title of the shell
     * @param loader Resource loader (plugin class loader). If null, none is set.
     * @param elementIds Html id attribute of the elements for which we want to
     *                   guarantee visibility.
     */
    public static Shell displayBrowserInShell(final Shell parent, final int style, 
    		final int width, final int height,
    		final String website, 
			String className, ClassLoader loader,
			final String[] elementIds) {
    	
    	final Shell shell = new Shell(parent, SWT.APPLICATION_MODAL | Window.getDefaultOrientation()|style);
		shell.setVisible(false);

		shell.setText(className);
		if (!OSUtils.isMac()) {
			shell.setImages(Window.getDefaultImages());
		}
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.marginBottom = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.marginTop = 0;
		shell.setLayout(layout);
		shell.addShellListener(new ShellAdapter() {

			@Override
			public void shellClosed(ShellEvent e) {
				parent.forceFocus();
			}
		});
		GridData data = new GridData();		
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.verticalAlignment = GridData.FILL;
		data.widthHint = width;
		data.heightHint = height;
		final int openwindowsOrientation = Window.getDefaultOrientation();
		final Browser browser =  new Browser(shell,openwindowsOrientation);
		
		browser.setVisible(false);
		browser.setLayoutData(data);
		if(loader != null)
            browser.setCreatorClassLoader(loader);
		browser.addStatusTextListener(new StatusTextListener() {
			public void changed(StatusTextEvent ev) {
				if(ev.text.indexOf("closing.xulnner")!=-1)
				{
					final Browser iBrowser = (Browser)ev.getSource();
					Shell iShell = iBrowser.getShell();
				    iShell.close();
				    if (!iShell.isDisposed())
				    	iShell.dispose();
				}
				
		    	if(ev.text.indexOf("resize.shell")!=-1) {
		    	}
			}	
		});	
		browser.addProgressListener(new ProgressListener () {
            public void changed(ProgressEvent event) {
            }
            public void completed(ProgressEvent event) {
            	Browser b = (Browser)event.getSource();
                computeSize(b, true, elementIds);
                b.removeProgressListener(this);
            }
		});	

        // open links that request a new window in the default system browser
        class MyOpenWindowListener implements OpenWindowListener {
            public void open(WindowEvent event) {
                Browser newBrowser = new Browser(shell, Window.getDefaultOrientation());
                event.browserComp = newBrowser.getRealBrowser();
                newBrowser.addLocationListener(new LocationListener() {
                    public void changed(LocationEvent event) {
                    }

                    public void changing(LocationEvent event) {
                        launchBrowser(event.location, event.location);
                        event.doit = false;
                    }
                });
            }
        }
        browser.addOpenWindowListener(new MyOpenWindowListener());

		browser.setUrl(website);
		
		shell.pack();		
		shell.layout();
		shell.open();
		return shell;
     }

    /**
     * Display the specified html inside a new Eclipse shell.
     * 
     * <p>The URL will be automatically resized to keep controlled elements,
     * identified by their HTML id attribute, fully visible.
     * 
     * <p>Note that no scrollbar will be displayed. This method is primarily intended
     * for simple html content.
     * 
     * @param parent The parent shell
     * @param style Style for the shell
     * @param width Initial width hint of the browser
     * @param height Initial height hint of the browser
     * @param website The URL to display. 
     * @param className Title of the shell
     * @param loader Resource loader (plugin class loader). If null, none is set.
     * @param elementIds Html id attribute of the elements for which we want to
     *                   guarantee visibility.
     */
    public static Shell displayBrowserInShellForHelp(final Shell parent, final int style, 
    		final int width, final int height,
    		final String website, 
			String className, ClassLoader loader,
			final String[] elementIds) {
    	
    	final Shell shell = new Shell(parent, SWT.APPLICATION_MODAL | Window.getDefaultOrientation()|style);
		shell.setVisible(false);

		shell.setText(className);
		if (!OSUtils.isMac()) {
			shell.setImages(Window.getDefaultImages());
		}
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.marginBottom = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.marginTop = 0;
		shell.setLayout(layout);
		shell.addShellListener(new ShellAdapter() {

			@Override
			public void shellClosed(ShellEvent e) {
				parent.forceFocus();
			}
		});
		GridData data = new GridData();		
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.verticalAlignment = GridData.FILL;
		data.widthHint = width;
		data.heightHint = height;
		final int openwindowsOrientation = Window.getDefaultOrientation();
        final Browser browser = OSUtils.isMac() ? new SWTBrowser(shell, openwindowsOrientation) : new Browser(
                shell, openwindowsOrientation);

		browser.setVisible(false);
		browser.setLayoutData(data);
		if(loader != null)
            browser.setCreatorClassLoader(loader);
		browser.addStatusTextListener(new StatusTextListener() {
			public void changed(StatusTextEvent ev) {
				if(ev.text.indexOf("closing.xulnner")!=-1)
				{
					final Browser iBrowser = (Browser)ev.getSource();
					Shell iShell = iBrowser.getShell();
				    iShell.close();
				    if (!iShell.isDisposed())
				    	iShell.dispose();
				}
				
		    	if(ev.text.indexOf("resize.shell")!=-1) {
		    	}
			}	
		});	
		browser.addProgressListener(new ProgressListener () {
            public void changed(ProgressEvent event) {
            }
            public void completed(ProgressEvent event) {
            	Browser b = (Browser)event.getSource();
                computeSize(b, true, elementIds);
                b.removeProgressListener(this);
            }
		});	

        // open every new Window in the default system browser
        class MyOpenWindowListener implements OpenWindowListener {
            public void open(WindowEvent event) {
                Browser newBrowser = new Browser(shell, Window.getDefaultOrientation());
                event.browserComp = newBrowser.getRealBrowser();
                newBrowser.addLocationListener(new LocationListener() {
                    public void changed(LocationEvent event) {
                    }

                    public void changing(LocationEvent event) {
                        launchBrowser(event.location, event.location);
                        event.doit = false;
                    }
                });
            }
        }
		browser.addOpenWindowListener(new MyOpenWindowListener());
		browser.setUrl(website);
		
		shell.pack();		
		shell.layout();
		shell.open();
		return shell;
     }
    
    /**
     * Compute and set the size of a shell so that all the controlled elements,
     * identified by their id, are fully visible.
     * 
     * @param browser Browser widget containing the URL
     * @param init    If set to true, browser will be set to visible.
     * @param elementIds Html id attribute of the elements for which we want to
     *                   guarantee visibility.
     */
    private static void computeSize(Browser browser, boolean init, String[] elementIds) {
    	Point size = getMaxSize(browser, elementIds);
    	
    	Object o = browser.getLayoutData();
    	GridData data = (o != null) ? (GridData)o : null;		
		if(data != null && size != null) {
			if(size.x > DEFAULT_WIDTH) {
				if (!Display.getCurrent().getHighContrast() && !OSUtils.isMac()) 
					data.widthHint = size.x;
				else 
					data.widthHint = size.x + 10;
			}
			if(size.y > DEFAULT_HEIGHT) {
				if (!Display.getCurrent().getHighContrast() && !OSUtils.isMac()) 			
					data.heightHint = size.y;
				else
					data.heightHint = size.y + 10;
			}
        }
        
        Shell dialog = (Shell)browser.getParent();
        if(init) {
           dialog.setVisible(true);
           browser.setVisible(true);
        }
        dialog.layout(true);
        dialog.pack();
    }

	private static Point getMaxSize(Browser browser, String[] elementIds) {
		Point max = getSize(browser, null);
		
		Point current = null;	
		for(int i = 0; i < elementIds.length; i++) {
			current = getSize(browser, elementIds[i]);
			if(current.x > max.x)
				max.x = current.x;
			if(current.y > max.y)
				max.y = current.y;
		}
		return max;
    }
    
    private static Point getSize(Browser browser, String id) {
    	return browser.getElementOffsetSize(id);
    }

}
