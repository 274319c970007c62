/*
 * Keeps a process-wide cache that maps each email to a small table holding its internet address,
 * user id and distinguished name, mirrored into a properties file. The static initializer loads
 * the file and splits each stored line back into the in-memory tables. Each addition rebuilds the
 * flattened form and stores the whole file again. Lookups go either directly by email key or by
 * scanning every table for a matching field. AllEmailValTable is shared scratch state that adds
 * and both conversions overwrite.
 */
package com.ibm.rcp.bizcard.internal;

import com.ibm.rcp.bizcard.Activator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EmailCacheMap{

	   /**
	    * Maps an email key to a Properties table whose keys are internetemailadd, userid and
	    * username.
	    */
	   static Properties BusinessCardCache = new Properties(); // (email,AllEmailID)
	   static Properties AllEmailValTable;
	   /**
	    * Flat form of the cache: each email key maps to its three fields joined with "||", in the
	    * order internet address, user id, distinguished name.
	    */
	   static Properties PersistantBusinessCardCache = new Properties();
	   private static final String keyForInternetEmailAdd = "internetemailadd"; //$NON-NLS-1$
	   private static final String keyForUserId = "userid"; //$NON-NLS-1$
	   private static final String keyForDN = "username"; //$NON-NLS-1$
	   private static File FILE = null;
	   private static String FILE_NAME = "EmailIdMap.properties"; //$NON-NLS-1$
	   
	   /**
	    * loads the persisted cache from the properties file
	    */
	   static {
	    	// If the cache location cannot be resolved or the read fails, the error is only
	    	// logged; if FILE was never assigned, persistCacheNow writes nothing afterwards.
	    	if( FILE == null ){
				InputStream fis= null;
				
				try{
					File StorageDir = Activator.getDefault().getCacheFile();
					FILE = new File( StorageDir, FILE_NAME );
								
					// Creating an empty file makes the first load read no entries instead of
					// failing.
					if(!FILE.exists())
						FILE.createNewFile();
					
					fis = new FileInputStream( FILE );
					convertPersistentToInMemoryCache(fis);
				}
	    		catch( Throwable e ){
	    			Logger logger = Activator.getLogger();
					if( logger.isLoggable( Level.SEVERE ) )
						logger.log( Level.SEVERE, "err.generic.error", e ); //$NON-NLS-1$
	    		}
				finally{
					try{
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
	   public synchronized static void addToMap(String email, String emailId){
		   genericAddToMap( email, keyForInternetEmailAdd, emailId );
	   }
	   
	   /**
	    * add the userid to the map
	    */
	   public void addUserIdToMap(String email, String userid){
		   genericAddToMap( email, keyForUserId, userid );
	   }
	   
	   private static synchronized void genericAddToMap( String key, String subKey, String subValue ){
		   if( BusinessCardCache == null ) {
		 	    return;
		 	}
		   
		   // A sub-key already present is never overwritten: adding userid "b" for an email that
		   // already has userid "a" keeps "a" and skips the file write.
		   if (BusinessCardCache.containsKey(key)) {
		 	 
			   // AllEmailValTable is a shared static scratch field that the conversions
			   // also reuse.
			   AllEmailValTable = (Properties) BusinessCardCache.get(key);
			   if (AllEmailValTable.containsKey(subKey)) {
				   return;
			   }        	
			   AllEmailValTable.put(subKey, subValue);
			   convertInMemoryToPersistantCache();
		   }
		   else {
			   	AllEmailValTable = new Properties();
				AllEmailValTable.setProperty( subKey, subValue );
				BusinessCardCache.put( key, AllEmailValTable );
				convertInMemoryToPersistantCache();
			}
		}
	   
	   /**
	    * fetches the email id for the given email
	    */
	   public static String getFromMap(String email) {
		   return genericSearch( email, keyForInternetEmailAdd );
	   }

	   /**
	    * fetches the userid
	    */
	   public static String getUserIdFromMap(String email) {
		   return genericSearch( email, keyForUserId );
	   }
	   
	   public static String genericSearch( String val, String key ) {
		   if( BusinessCardCache == null ) {
			   return null;
		   }
		   
		   if (BusinessCardCache.containsKey(val)) {
			   
			   Properties table = (Properties) BusinessCardCache.get(val);
			   
			   if (table.containsKey(key)) {
			    
				   return table.getProperty(key);
			   }       	
		   }
		   
		   return null;
	   }
	   
	   /**
	    * fetches the email for the given user id
	    */
	   public static String fetchemailforuserid(String userid){
		   return genericMappedSearch( keyForUserId, userid, keyForInternetEmailAdd );
	   }
	   
	   /**
	    * fetches the userid for the given email
	    */
	   public static String fetchuseridforemail(String email){
		   return genericMappedSearch( keyForInternetEmailAdd, email, keyForUserId );
	   }
	   
	   /**
	    * Scans every table for one whose key1 field equals val and returns its key2 field, which
	    * may be null; when several tables match, whichever the hashtable enumerates first wins.
	    */
	   public static String genericMappedSearch( String key1, String val, String key2 ) {
		   Enumeration<Object> keys = BusinessCardCache.keys();
		   
		   while( keys.hasMoreElements() ) {
			   Properties table = (Properties) BusinessCardCache.get( keys.nextElement() );
			   
			   String mapped = table.getProperty( key1 );
			   if( mapped != null && mapped.equals( val ) ) {
				   return table.getProperty( key2 );
			   }
		   }
		   
		   return null;
	   }
	   
	   /**
	    * clear the map
	    */
	    public void clear() {
	    	// Both maps are emptied before the write, so the file is rewritten with no entries.
	    	if(BusinessCardCache!=null)
	        BusinessCardCache.clear();
	    	PersistantBusinessCardCache.clear();
	    	persistCacheNow();
	   }
		    
		/**
		 * Rebuilds each email's flattened line from its table, with a missing field leaving an
		 * empty slot. An entry with only userid "u" and name "n" becomes "||||u||n", and one with
		 * all three fields becomes "e||u||n".
		 */
		public static void convertInMemoryToPersistantCache() {
			
			Enumeration<Object> keys = BusinessCardCache.keys();
			String value = ""; //$NON-NLS-1$
			
			
			while (keys.hasMoreElements()) {

				String key = (String) keys.nextElement();
				
				AllEmailValTable = (Properties) BusinessCardCache.get(key);
				
				if(AllEmailValTable.containsKey("internetemailadd") ) //$NON-NLS-1$
					value = value + AllEmailValTable.getProperty("internetemailadd") ; //$NON-NLS-1$
				else
					value+="||"; //$NON-NLS-1$
					
				if(AllEmailValTable.containsKey("userid")) //$NON-NLS-1$
					value = value + "||" + AllEmailValTable.getProperty("userid" ); //$NON-NLS-1$ //$NON-NLS-2$
				else
					value+="||"; //$NON-NLS-1$
				
										
				if(AllEmailValTable.containsKey(keyForDN))
					value = value + "||" + AllEmailValTable.getProperty(keyForDN ); //$NON-NLS-1$
				else
					value+="||"; //$NON-NLS-1$
					
				PersistantBusinessCardCache.setProperty(key,value);
				
				value = ""; //$NON-NLS-1$
				
				 persistCacheNow();
			}
	           
		}
	   	
		/**
		 * Loading first fills the flat properties, then splits each line into a fresh table per
		 * email. An IOException during load is printed, and parsing continues with whatever was
		 * read.
		 */
		public static void convertPersistentToInMemoryCache(InputStream fis) {

			try {
				PersistantBusinessCardCache.load(fis);
			} catch (IOException 
					 e) {
				e.printStackTrace();
			}
			String key;
			String values;
			String keys[] = {"internetemailadd", "userid",keyForDN}; //$NON-NLS-1$ //$NON-NLS-2$
			int i=0;

			Enumeration<Object> Penum = PersistantBusinessCardCache.keys();
			while(Penum.hasMoreElements()){

				AllEmailValTable = new Properties();
				key = (String)Penum.nextElement();
				values = PersistantBusinessCardCache.getProperty(key);

				// The -1 limit keeps trailing empty fields, so "e||u||" splits into three parts.
				String[] parts = values.split("\\|\\|", -1); //$NON-NLS-1$
				// A line with no internet address carries an extra leading "||". So "||||u||n"
				// splits into four parts, and offset 1 skips the first empty one, mapping "", "u"
				// and "n" to the three keys.
				int offset = parts.length > keys.length ? parts.length - keys.length : 0;
				for(i = 0; i < keys.length && offset + i < parts.length; i++){

					String val = parts[offset + i];
					// Empty fields are left out, so a missing value reads back as absent rather
					// than as an empty string.
					if(val.length() > 0)
						AllEmailValTable.put(keys[i], val);
				}
				i=0;
				BusinessCardCache.put(key, AllEmailValTable);
			}
		}
		
		/**
		 * Replaces the whole file with the current flat cache; failures to write or close are
		 * logged and not rethrown.
		 */
		public static void persistCacheNow(){
			OutputStream  fres= null;
			try {
				if( FILE != null ){
					fres = new FileOutputStream( FILE );
					PersistantBusinessCardCache.store( fres, "" ); //$NON-NLS-1$
				}
			}
			catch( Throwable ex ) {
				Logger logger = Activator.getLogger();
				if( logger.isLoggable( Level.SEVERE ) )
					logger.log( Level.SEVERE, "err.generic.error", ex ); //$NON-NLS-1$
			}
			finally{
				try {
					if(fres != null)fres.close();
				} catch (IOException e) {
					Logger logger = Activator.getLogger();
					if( logger.isLoggable( Level.SEVERE ) )
						logger.log( Level.SEVERE, "err.generic.error", e ); //$NON-NLS-1$
					}

			}	
		}
}
