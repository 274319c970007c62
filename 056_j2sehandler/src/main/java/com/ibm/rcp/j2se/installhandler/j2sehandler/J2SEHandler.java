/*
 * After an install completes on Windows, finds the win32 x86 JRE bundle and deletes the
 * javaw.exe.manifest and java.exe.manifest files in its jre/bin folder, resolving each bundle URL
 * to a local file path first.
 */
package com.ibm.rcp.j2se.installhandler.j2sehandler;

import java.io.File;
import java.net.URL;

import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.update.core.BaseInstallHandler;
import org.osgi.framework.Bundle;

public class J2SEHandler extends BaseInstallHandler {
	/**
	 * The newcopy flag is not read, so fresh installs and updates are handled alike.
	 */
	public void installCompleted(boolean newcopy)
	{
		// Lower-casing lets the prefix test match values such as "Windows XP".
		String OS_Name = System.getProperty("os.name").toLowerCase(); 
		try 
		{
	    	//On Windows, remove the java[w].exe.manifest files.
			if(OS_Name.startsWith("windows"))
			{
				URL url = null;
				String filePath = null;
				Bundle bundle = Platform.getBundle("com.ibm.rcp.j2se.win32.x86");
				// Without that bundle nothing is deleted.
				if(bundle != null)
				{
					File file = null;
					
					Path pathWinW = new Path("/jre/bin/javaw.exe.manifest");
					// Platform.find gives null when the file is absent, so a missing manifest is
					// skipped.
					url = Platform.find(bundle,pathWinW);
					if(url != null)
					{
						// Resolving turns the bundle-relative URL into a local file URL, whose
						// getFile is a filesystem path.
						filePath = Platform.resolve(url).getFile();
						if(filePath != null)
						{
							file = new File(filePath);
							if(file != null && file.exists())
								file.delete();
						}
					}
					
					Path pathWin = new Path("/jre/bin/java.exe.manifest");
					url = Platform.find(bundle,pathWin);
					if(url != null)
					{
						filePath = Platform.resolve(url).getFile();
						if(filePath != null)
						{
							file = new File(filePath);
							if(file != null && file.exists())
								file.delete();
						}
					}
				}
			}
		}
		catch(Exception e) 
		{
			// Errors are only printed; the install still counts as completed.
			e.printStackTrace();
		}
	}
}
