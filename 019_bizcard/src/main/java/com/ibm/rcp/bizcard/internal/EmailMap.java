/*
 * Keeps a simple email-to-email-id map in a properties file under the Cache directory of the
 * plugin state location, loaded once when the class initializes. Additions are first-write-wins
 * and rewrite the whole file, while lookups and clear touch only memory.
 */
package com.ibm.rcp.bizcard.internal;

import com.ibm.rcp.bizcard.Activator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

	public class EmailMap{
		
		private static Properties MAP = new Properties();
		private static String FILE_NAME = "EmailIdMap.properties"; //$NON-NLS-1$
		private static File FILE = null;
		
		/**
		 * loads the map from the properties file
		 */
		static {
			// A missing directory or file is created so the first load reads an empty map. Any
			// failure is only logged; if it happens before FILE is assigned, later additions stay
			// in memory only.
			if( FILE == null ) {
				InputStream fis= null;
				try{
					File directory = new File( Activator.getDefault().getStateLocation().toFile(), "Cache" ); //$NON-NLS-1$
					if(!directory.exists())
						directory.mkdirs();
								
					FILE = new File( directory, FILE_NAME );
					if(!FILE.exists() )
						FILE.createNewFile();
					
					fis= new FileInputStream(FILE);
					MAP.load( fis );
				}
				catch( Throwable ex ) {
					Logger logger = Activator.getLogger();
					if( logger.isLoggable( Level.SEVERE ) )
						logger.log( Level.SEVERE, "err.generic.error", ex ); //$NON-NLS-1$
				} finally {
					try {
						if( fis != null )fis.close();
					}
					catch( IOException e ){
						Logger logger = Activator.getLogger();
						if( logger.isLoggable( Level.SEVERE ) )
							logger.log( Level.SEVERE, "err.generic.error", e ); //$NON-NLS-1$
					}
				}
			}
		}


		/**
		 * adds the email and the respective email id to the map
		 */
		public static synchronized void addToMap( String email, String emailId ) {
			if( MAP != null ) {
				// An email already mapped keeps its first id and nothing is written. A new email
				// triggers a full rewrite of the file, with write errors logged but not rethrown.
				if(! MAP.containsKey( email ) ) {
					MAP.put( email, emailId );
					OutputStream fres= null;
					try {
						if( FILE != null ){
							fres= new FileOutputStream( FILE );
							MAP.store ( fres, "" ); //$NON-NLS-1$
						}
					}
					catch(Throwable ex) {
						Logger logger = Activator.getLogger();
						if( logger.isLoggable( Level.SEVERE ) )
							logger.log( Level.SEVERE, "err.generic.error", ex ); //$NON-NLS-1$
					}
					finally{
						try {
							if( fres != null )fres.close();
						}
						catch( IOException e ){
							Logger logger = Activator.getLogger();
							if( logger.isLoggable( Level.SEVERE ) )
								logger.log( Level.SEVERE, "err.generic.error", e ); //$NON-NLS-1$
							}
	
					}
	
				}
			}
		}

		/**
		 * fetches the email id for the given email
		 */
		public static String getFromMap(String email) {
			if( MAP == null )
				return null;
			else
				return MAP.getProperty( email );
		}

		/**
		 * clear the map
		 */
		public void clear() {
			// Only the in-memory map is emptied; the file keeps its entries until the next
			// addition rewrites it from the current map.
			if( MAP != null )
				MAP.clear();
		} 
   }
