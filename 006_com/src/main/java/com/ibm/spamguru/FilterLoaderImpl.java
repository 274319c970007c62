package com.ibm.spamguru;

import com.ibm.spamguru.classifier.BasePluginInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Properties;

/**
 * Implementation of utilities to load learning
 * and classification filters from properties directories, and for
 * standardizing their properties.
 *
 */
public class FilterLoaderImpl implements FilterLoader
{ PropertySource propertysource;

  public FilterLoaderImpl(PropertySource propertysource)
  { this.propertysource = propertysource;
  }

	  /**
		* Attempts to load a filter, loading properties from filter.properties
		* in the filter's directory
		*
        * @param filtertype the filter type, naming the filter's directory
		* @param filtermode the filter mode to set in the filter's properties, or null
		* @param incrementalerr the output stream for errors
		*
		* @return an instance of the filter, unless the loading process fails
		*         (in which case, an object describing the failure)
		*/
		public Object loadByName(String filtertype, String filtermode, PrintStream incrementalerr) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException
		{ String sgFiltersRoot = propertysource.getProperty(PROPERTYNAME_PROPERTYSGFILTERROOTDIR, null);

          // If the root property is unset, File(null, ...) resolves "filters/" against the working
          // directory.
          File dirFilters = new File(sgFiltersRoot, fnSGFilters);
          File dirCSF = new File(dirFilters, filtertype);
            return loadFromDir(dirCSF, filtermode, incrementalerr, propertysource);
		}

		/**
		 * Some failures are returned rather than thrown: an IOException object or a String
		 * message. Callers must check the type of the result.
		 */
		private static Object loadFromDir(File dirCSF, String filtermode, PrintStream incrementalerr, PropertySource ps) throws IOException, InstantiationException, IllegalAccessException
		{ Properties p = new Properties();
      File fileProperties = new File(dirCSF, FilterLoader.FILTER_PROPERTY_FILENAME);
      if(fileProperties.exists())
      { try
        { FileInputStream is = new FileInputStream(fileProperties);
          p.load(is);
          is.close();
        }
        catch (IOException e)
        { return e;
        }

        String classNameIn = p.getProperty(FilterLoader.PROPERTYNAME_CLASSNAME, null);
        if (classNameIn == null) return ("no classname specified in " + fileProperties);
          // A non-null filtermode overrides any value given in the file.
          if (filtermode != null) p.put(FilterLoader.PROPERTYNAME_FILTERMODE, filtermode);

          /* add an extra property */
          p.put(FilterLoader.PROPERTYNAME_CONFIGDIRECTORY_FULL, dirCSF.getCanonicalPath());

        String location = p.getProperty(FilterLoader.PROPERTYNAME_LOCATION, ".");
        {  /* handle canonicalization for file protocols */
          // The "dummy" child makes dirCSF the base directory for resolving. So "." resolves to
          // dirCSF itself, and "../data" resolves to a sibling of it.
          URI uriCanonicalized = new File(dirCSF, "dummy").toURI().resolve(location);
          if (uriCanonicalized.getScheme().equals("file")) location = (new File(uriCanonicalized.getPath())).getCanonicalPath();
        }
        // note: if it's not, it's an external-style URI, don't canonicalize
        p.put(FilterLoader.PROPERTYNAME_CONTEXTPROPERTYSOURCE, ps);
        p.put(FilterLoader.PROPERTYNAME_LOCATION, location);

				/* class path stuff */
        String classpath = p.getProperty(FilterLoader.PROPERTYNAME_CLASSPATH, null);
	        // By default the plugin is plugin.jar inside the filter directory.
	        if (classpath == null) classpath = "file:plugin.jar";

          	  URL[] arrayURL = null;
        		{ String[] arrayHREF = classpath.split(";");
        		  arrayURL = new URL[arrayHREF.length];
	        	  int index = 0;
	        	  while (index < arrayHREF.length)
	        	  { String hrefSingle = arrayHREF[index];

		        	  /* handle external URIs */
		        	  if (!hrefSingle.startsWith("file:") && !hrefSingle.startsWith("http:") && !hrefSingle.startsWith("ftp:"))
		        	  	hrefSingle = "file:" + hrefSingle;

					/* fix any files as necessary */
					if (hrefSingle.startsWith("file:") && hrefSingle.length() > 5) {
						File dirOrigin = dirCSF;
						File dirBrowse = dirCSF.getAbsoluteFile();

						/* walk up the directory tree for each leading "../" */
						while (hrefSingle.startsWith("file:../") || hrefSingle.startsWith("file:..\\")) {
							File dirNext = dirBrowse.getParentFile();
							if (dirNext == null) break;
							dirBrowse = dirNext;

							hrefSingle = "file:" + hrefSingle.substring(8);
						}

						/* prepend the directory, but not for absolute refs */
						char c = hrefSingle.charAt(5);
						if (c != '/' && c != '\\') {
							// Relative paths become canonical file: URLs under the directory
							// reached above.
							hrefSingle = (new File(dirBrowse, hrefSingle.substring(5))).getCanonicalFile().toURL().toString();
						}
					}

				  try
				  { arrayURL[index] = new URL(hrefSingle);
				  }
				  catch (MalformedURLException e)
				  { System.err.println(e);
				    // One malformed entry aborts the whole load.
				    return e + ": " + hrefSingle;
				  }
	        	  index++;
	        	 }
	      	}

          // A new loader is made per call, so each filter loads its classes separately.
          FLImplClassLoader myLoader = new FLImplClassLoader(arrayURL);
	        Object objectReturn;

          try
          {	objectReturn = myLoader.loadClass(classNameIn).newInstance();


          // Only BasePluginInterface instances receive the filter properties.
          if (objectReturn instanceof BasePluginInterface)
          { BasePluginInterface plugin = (BasePluginInterface) objectReturn;
            plugin.setParams(p);
          }

          return objectReturn;
          }
          catch(ClassNotFoundException e)
          { System.err.println(e);
    	    e.printStackTrace();

	        if (arrayURL == null)
	    	  System.err.println("failing filter loader classpath is null");
	        else
	        { String strCP = "";
	          int iCP = 0;
	    	  while (iCP < arrayURL.length)
	    	  { Object obj = arrayURL[iCP];
	    	    strCP = strCP + "" + obj + ";";
	    	   iCP++;
	    	  }
	    	  System.err.println("failing filter loader classpath is " + strCP);
	    	}

    	  try
    	  { myLoader.close();
    	  }
    	  catch (IOException ce)
    	  { System.err.println(ce);
    	  }
    	  return "class not loaded";
	    }

        }
        else return "file doesn't exist: " + fileProperties;
		}
}
