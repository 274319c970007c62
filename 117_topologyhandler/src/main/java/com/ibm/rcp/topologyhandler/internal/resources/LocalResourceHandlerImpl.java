/*
 * Finds an image already present in the local images cache directory, without any network access.
 * It maps the resource path to a bare file name under that directory and returns the file only if
 * it exists.
 */
package com.ibm.rcp.topologyhandler.internal.resources;

import com.ibm.rcp.topologyhandler.internal.store.Cache;

import java.io.File;
import java.util.logging.Logger;

public class LocalResourceHandlerImpl extends AbstractResourceHandlerImpl {

	private static final Logger logger = Logger.getLogger( "com.ibm.rcp.topologyhandler" );

	private static final String CLASS_NAME = LocalResourceHandlerImpl.class.getName();

	private String location;

	private Cache cache = Cache.INSTANCE;

	public LocalResourceHandlerImpl() {
		// The directory is read from the cache once, at construction, and ends with a separator so
		// a file name can be appended directly.
		location = cache.getLocation() + File.separator + "images" + File.separator;
	}

	@Override
	public File getResource(String path, String guid, Object data) {
		return super.getResource(path, guid, data);
	}

	@Override
	protected File doGetResource() {
		logger.entering(CLASS_NAME, "doGetResource( )");

		try {
			File retFile = null;

			// get the file name portion out of the resource string
			// format can be as follows:
			// http://203.0.113.10:1021/theApp/my|icons/ast_icon.gif
			// http://host.example:8080/app/myIcons/icons/getmail.gif&default=u908764456.gif
			// return the string "u908764456.gif" .

			String fileName = null;
			// take the part after the last '=', otherwise after the last '/'
			int costa = path.lastIndexOf("=");
			if (costa != -1) {
				fileName = path.substring(costa + 1, path.length());
			} else {
				fileName = path.substring(path.lastIndexOf('/') + 1, path.length());
			}
			fileName = new File(fileName).getName();
			if ("..".equals(fileName)) {
				return null;
			}

			String local = location + fileName;
			logger.finest("Local Resource Handler: " + local);
			File file = new File(local);
			if (!file.exists()) {
				return null;
			}
			logger.fine("Retrieved resource file " + file.getName() + " from local cache successfully");
			retFile = file;
			return retFile;
		}
		finally {
			logger.exiting(CLASS_NAME, "doGetResource( )");
		}
	}
}
