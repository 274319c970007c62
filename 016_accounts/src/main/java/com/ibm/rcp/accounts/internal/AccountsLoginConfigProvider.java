/*
 * Serves JAAS login configurations keyed by authentication type name. getAppConfigurationEntry
 * maps a type name to an ordered array of entries, and JAAS runs those modules in array order.
 * Apart from Kerberos, every entry names the same proxy login module class and picks the real
 * module through a "modulePoint" option. When the "save.account.password" preference is true,
 * which is its default, the main module for most types sits between an optional credential store
 * reader and writer. A preference read once at class load decides whether TAM-SPNEGO is served,
 * and an unmatched type name yields null.
 */
package com.ibm.rcp.accounts.internal;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

import org.eclipse.core.runtime.Platform;

/**
 * This class provides the javax.security.auth.login.Configuration entries for
 * the accounts authentication types.
 */
public class AccountsLoginConfigProvider extends Configuration {
        
        /**
         * Logger
         */
        private static final String CLASS_NAME = AccountsLoginConfigProvider.class
                        .getName();
        
        /**
         * Static, so the logger is obtained once, when the class loads.
         */
        private static Logger logger = AccountsPlugin.getLogger();

        /**
         * Authentication Types
         */
        public static final String HTTP_AUTH_TYPE = "HTTP";

        /**
         * Type names are compared with equals, so case must match exactly. SAML-IdP is the one
         * type that getAppConfigurationEntry matches ignoring case.
         */
        public static final String J2EE_AUTH_TYPE = "J2EE-FORM";

        public static final String J2EE_AUTH_ALIAS_TYPE = "LTPA_TOKEN";

        public static final String TAM_FORM_AUTH_TYPE = "TAM-FORM";

        public static final String SM_FORM_AUTH_TYPE = "SM-FORM";
        
        public static final String PORTAL_FORM_AUTH_TYPE = "PORTAL-FORM";

        public static final String NON_VALIDATING_AUTH_TYPE = "NON-VALIDATING";

        /**
         * This key has the form of a module name rather than a short type, and it maps to the
         * Kerberos entry, which does not go through the proxy module.
         */
        public static final String KRB5 =  "com.ibm.security.jgss.krb5.initiate";
        
        public static final String OS_CRED_AUTH_TYPE = "OS-CRED";
        
        /**
         * Private because this type is only served when useNewTamSpnegoImpl is true, and then it
         * shares the OS-CRED configuration.
         */
        private static final String SPNEGO_AUTH_TYPE = "TAM-SPNEGO";

        public static final String READ_AUTH_TYPE = "READ-CRED";

        public static final String WRITE_AUTH_TYPE = "WRITE-CRED";
        
        /**
         * Constants for login module entries
         */
        private static final String MODULE_POINT = "modulePoint";

        /**
         * Every entry except Kerberos names this class as the login module. The module that
         * actually runs is passed to it under the MODULE_POINT option.
         */
        private static final String EXT_LOGIN_MODULE = "com.ibm.rcp.security.auth.ExtLoginModuleProxy";
        
        private static final String CREDSTORE_READ_MODULE = "com.ibm.rcp.security.auth.pbeReaderModule";
        
        private static final String CREDSTORE_WRITE_MODULE = "com.ibm.rcp.security.auth.pbeWriterModule";
        
		private static final String J2EE_MODULE = "com.ibm.rcp.accounts.j2eeFormLoginModule";

		private static final String TAM_FORM_MODULE = "com.ibm.rcp.accounts.TamFormLoginModule";
		
		private static final String SM_FORM_MODULE = "com.ibm.rcp.accounts.SMFormLoginModule";

		private static final String PORTAL_FORM_MODULE = "com.ibm.rcp.accounts.PortalFormLoginModule";
         
		private static final String OS_CRED_MODULE = "com.ibm.rcp.accounts.OSCredLoginModule";

        private static final String NON_VALIDATING_MODULE = "com.ibm.rcp.accounts.nonValidatingLoginModule";
        
        private static final String SP_FORM_MODULE = "com.ibm.rcp.accounts.SPTFIMFormLoginModule";
        
        /**
         * Read once when the class initializes. A later change to the preference has no effect
         * until the class is loaded again.
         */
        private static boolean useNewTamSpnegoImpl = false;   
        
        static {
            // This block runs before the field declarations below it. It still works because
            // ACCOUNTS_ID and TAM_SPNEGO_PREF are compile-time string constants whose values are
            // inlined. If they were made non-constant, they would still be null when this line
            // runs.
            useNewTamSpnegoImpl = initializePreference();
        }
        
        private static final String TAM_SPNEGO_PREF = "replace.tam.spnego";
        private static final String ACCOUNTS_ID = "com.ibm.rcp.accounts";
		
		public static final String SAML_IDP_AUTH_TYPE = "SAML-IdP";
		
		private static final String SAML_IDP_MODULE = "com.ibm.rcp.accounts.SAMLIDPLoginModule";
		
		private static final String HTTP_IDP_MODULE = "com.ibm.rcp.accounts.HTTPIDPLoginModule";
		
		private static final String HTTP_BASIC_MODULE = "com.ibm.rcp.accounts.httpBasicLoginModule";

        /*
         * (non-Javadoc)
         * 
         * @see javax.security.auth.login.Configuration#getAppConfigurationEntry(java.lang.String)
         */
        @Override
        public AppConfigurationEntry[] getAppConfigurationEntry(String name) {

        		// name must not be null, because the first comparison below calls name.equals.
        		logger.entering(CLASS_NAME, "getAppConfigurationEntry", name);
        	    AppConfigurationEntry[] loginEntries = null;
        	    
                // Check preference to see if password should be saved
                boolean savePassword = Platform.getPreferencesService().getBoolean("com.ibm.rcp.accounts", "save.account.password", true, null);
        	    
	            if (name.equals(HTTP_AUTH_TYPE)) { 
	            	// The order matters. The optional reader runs before the required HTTP module,
	            	// so it can supply stored credentials, and the optional writer runs after it.
	            	// For example, with savePassword false the array holds only the single HTTP
	            	// entry.
	            	loginEntries = savePassword ? new AppConfigurationEntry[] { getCredStoreReadEntry(), getHTTPLoginEntry(), getCredStoreWriteEntry()}: new AppConfigurationEntry[] { getHTTPLoginEntry()};	            	
	            }
	            else if (name.equals(J2EE_AUTH_TYPE) || name.equals(J2EE_AUTH_ALIAS_TYPE))
	            {
	            	loginEntries = savePassword ? new AppConfigurationEntry[] { getCredStoreReadEntry(), getJ2EELoginEntry(), getCredStoreWriteEntry()}: new AppConfigurationEntry[] { getJ2EELoginEntry()};
	            
	            }else if (name.equals(READ_AUTH_TYPE))
	            {
	            	// READ-CRED and WRITE-CRED each return one store module on its own, whatever
	            	// savePassword says.
	            	loginEntries = new AppConfigurationEntry[] { getCredStoreReadEntry() }; 
	            	            	
	            }else if (name.equals(WRITE_AUTH_TYPE))
	                {
	            	loginEntries = new AppConfigurationEntry[] {  getCredStoreWriteEntry()}; 
	                	              
	                }else if (name.equals(TAM_FORM_AUTH_TYPE))
	                {
	                	 if(savePassword){
		               	 	loginEntries = new AppConfigurationEntry[] { getCredStoreReadEntry(), getTAMFormLoginEntry(), getCredStoreWriteEntry() };
	    	             }else{
	    	                	loginEntries = new AppConfigurationEntry[] { getTAMFormLoginEntry() };    	                	 	   		                
	                	}	      
	                }else if (name.equals(SM_FORM_AUTH_TYPE))
	                {
						loginEntries = savePassword ? new AppConfigurationEntry[] { getCredStoreReadEntry(), getSMFormLoginEntry(), getCredStoreWriteEntry()}: new AppConfigurationEntry[] { getSMFormLoginEntry()};
	
	                }else if (name.equals(PORTAL_FORM_AUTH_TYPE))
	                {
	    	            loginEntries = savePassword ? new AppConfigurationEntry[] { getCredStoreReadEntry(), getPortalFormLoginEntry(), getCredStoreWriteEntry()}: new AppConfigurationEntry[] { getPortalFormLoginEntry()};
	    	                
	                }else if (name.equals(NON_VALIDATING_AUTH_TYPE))
	                    {
	                	  // Unlike the other form types, the reader and writer are always included
	                	  // here; savePassword is ignored.
	                	  loginEntries = new AppConfigurationEntry[] { getCredStoreReadEntry(), getNonValidatingLoginEntry(),getCredStoreWriteEntry()};
	
	                    }else if ((useNewTamSpnegoImpl && name.equals(SPNEGO_AUTH_TYPE))
	                    		    || name.equals(OS_CRED_AUTH_TYPE))
		                	{  		                    	                
	                		loginEntries = new AppConfigurationEntry[] {getOSCredLoginEntry()};		                		
		               	 	
			            	}else if (name.equals(KRB5))
			            	{
			            		loginEntries = new AppConfigurationEntry[] {getKrbLoginEntry()};		                		
			            		
			                }else if (name.equalsIgnoreCase(SAML_IDP_AUTH_TYPE))
			                {
			                	 if(savePassword){
					               	 	// Two required modules run in sequence, SAML IdP and then
					               	 	// HTTP IdP, and both must succeed for the login to
					               	 	// succeed.
					               	 	loginEntries = new AppConfigurationEntry[] { getCredStoreReadEntry(), getSAMLIDPLoginModule(), getHTTPIDPLoginModule(),getCredStoreWriteEntry() };
				    	      		 }else{
				    	      			loginEntries = new AppConfigurationEntry[] { getSAMLIDPLoginModule(), getHTTPIDPLoginModule() };    	                	 	   
				    	      		 }
			                }
			                
   	         	         	         	         
        	    // Guarded because Arrays.toString would build the string even with tracing off. A
        	    // null result prints as "null".
        	    if (logger.isLoggable(Level.FINER) ) {
        	    	logger.exiting(CLASS_NAME, "getAppConfigurationEntry", Arrays.toString(loginEntries)); //$NON-NLS-1$
        	    }
        	    
				return loginEntries;
                    
        }
              
        /**
         * Get the OSCredLoginModule configuration entry
         * 
         * @return AppConfigurationEntry entry
         */
        public AppConfigurationEntry getOSCredLoginEntry() {
                // The entry is flagged OPTIONAL. Because the OS-CRED and TAM-SPNEGO configurations
                // contain only this entry, JAAS still requires it to succeed for the overall login
                // to succeed.
                final String modulePoint = OS_CRED_MODULE;

                // Capacity 1 with load factor 1.0 holds the single option without rehashing; every
                // proxy entry builds its own table this way.
                Hashtable options = new Hashtable(1, 1.0f);
                options.put(MODULE_POINT, modulePoint);

               
                return new AppConfigurationEntry(EXT_LOGIN_MODULE, AppConfigurationEntry.LoginModuleControlFlag.OPTIONAL, options);
        }
       
        /**
         * Used only by the NON-VALIDATING type, where the reader and writer surround it. OPTIONAL
         * there means its own failure decides nothing by itself.
         */
        public AppConfigurationEntry getNonValidatingLoginEntry() {
                final String modulePoint = NON_VALIDATING_MODULE;

                Hashtable options = new Hashtable(1, 1.0f);
                options.put(MODULE_POINT, modulePoint);

 
                return new AppConfigurationEntry(EXT_LOGIN_MODULE, AppConfigurationEntry.LoginModuleControlFlag.OPTIONAL, options);
        }
        
        public AppConfigurationEntry getKrbLoginEntry() {
            Hashtable options = new Hashtable(1, 1.0f);
            
            // Tells the Kerberos module to take its credentials from the default credential cache.
            // This is the only entry whose options carry no MODULE_POINT.
            options.put("useDefaultCcache", "true");
            
            AppConfigurationEntry entry = new AppConfigurationEntry(
            						"com.ibm.security.auth.module.Krb5LoginModule",
            						AppConfigurationEntry.LoginModuleControlFlag.REQUIRED,
            						options);
            
           
            return entry;
        }
        
        /**
         * Get the Credential store reader configuration entry
         * 
         * @return AppConfigurationEntry entry
         */
        public AppConfigurationEntry getCredStoreReadEntry() {
                final String modulePoint = CREDSTORE_READ_MODULE;

                Hashtable options = new Hashtable(1, 1.0f);
                options.put(MODULE_POINT, modulePoint);

               
                // OPTIONAL, so a reader failure, for example when nothing is stored, does not by
                // itself fail a chain that has a REQUIRED module.
                return new AppConfigurationEntry(EXT_LOGIN_MODULE, AppConfigurationEntry.LoginModuleControlFlag.OPTIONAL, options);
        }
        
        /**
         * Get the Credential store writer configuration entry
         * 
         * @return AppConfigurationEntry entry
         */
        public AppConfigurationEntry getCredStoreWriteEntry() {
                final String modulePoint = CREDSTORE_WRITE_MODULE;

                Hashtable options = new Hashtable(1, 1.0f);
                options.put(MODULE_POINT, modulePoint);

               
                // Placed last in each chain, so under JAAS ordering it runs after the main module.
                // Being OPTIONAL, its failure does not undo a successful required login.
                return new AppConfigurationEntry(EXT_LOGIN_MODULE, AppConfigurationEntry.LoginModuleControlFlag.OPTIONAL, options);
        }
        /**
         * Get the HTTP Basic configuration entry
         * 
         * @return AppConfigurationEntry entry
         */
        public AppConfigurationEntry getHTTPLoginEntry() {
                final String modulePoint = HTTP_BASIC_MODULE;

                Hashtable options = new Hashtable(1, 1.0f);
                options.put(MODULE_POINT, modulePoint);


              
                // REQUIRED, so a failed HTTP login fails the whole login even if the optional
                // store modules succeed.
                return new AppConfigurationEntry(EXT_LOGIN_MODULE, AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options);
        }

        
        /**
         * Get the J2EE form login configuration entry
         * 
         * @return AppConfigurationEntry entry
         */
        public AppConfigurationEntry getJ2EELoginEntry() {
                final String modulePoint = J2EE_MODULE;

                Hashtable options = new Hashtable(1, 1.0f);
                options.put(MODULE_POINT, modulePoint);



                // Shared by the J2EE-FORM and LTPA_TOKEN types, and REQUIRED like the other form
                // modules.
                return new AppConfigurationEntry(EXT_LOGIN_MODULE, AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options);
        }
        /**
         * Get the TAM login configuration entry
         * 
         * @return AppConfigurationEntry entry
         */
        public AppConfigurationEntry getTAMFormLoginEntry() {
                final String modulePoint = TAM_FORM_MODULE;

                Hashtable options = new Hashtable(1, 1.0f);
                options.put(MODULE_POINT, modulePoint);



                return new AppConfigurationEntry(EXT_LOGIN_MODULE, AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options);
        }
        
        /**
         * Get the SM Form login configuration entry
         * 
         * @return AppConfigurationEntry entry
         */
        public AppConfigurationEntry getSMFormLoginEntry() {
                final String modulePoint = SM_FORM_MODULE;

                Hashtable options = new Hashtable(1, 1.0f);
                options.put(MODULE_POINT, modulePoint);



                return new AppConfigurationEntry(EXT_LOGIN_MODULE, AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options);
        }
        
        
    	/**
         * Get the Portal form login configuration entry
         * 
         * @return AppConfigurationEntry entry
         */
        public AppConfigurationEntry getPortalFormLoginEntry() {
                final String modulePoint = PORTAL_FORM_MODULE;

                Hashtable options = new Hashtable(1, 1.0f);
                options.put(MODULE_POINT, modulePoint);



                return new AppConfigurationEntry(EXT_LOGIN_MODULE, AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options);
        }
      
        
        /**
         * Get the SPTFIM form login configuration entry
         * 
         * @return AppConfigurationEntry entry
         */
        public AppConfigurationEntry getSPFormLoginEntry() {
                final String modulePoint = SP_FORM_MODULE;

                Hashtable options = new Hashtable(1, 1.0f);
                options.put(MODULE_POINT, modulePoint);



                return new AppConfigurationEntry(EXT_LOGIN_MODULE, AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options);
        }
        
        /**
         * A no-op. Entries are rebuilt on every getAppConfigurationEntry call, but the class-load
         * SPNEGO flag is not read again here.
         */
        @Override
        public void refresh() {}

        /*
            Configuration for SAML IDP Login Module 
    	 */
    	public AppConfigurationEntry getSAMLIDPLoginModule() {

    		final String modulePoint = SAML_IDP_MODULE;

    		Hashtable options = new Hashtable(1, 1.0f);
    		options.put(MODULE_POINT, modulePoint);


    		// REQUIRED, and placed before the HTTP IdP entry in the SAML-IdP chain.
    		return new AppConfigurationEntry(EXT_LOGIN_MODULE, AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options);
    	}
        
    /*
        Configuration for HTTP IDP Login Module 
    */
    
    public AppConfigurationEntry getHTTPIDPLoginModule() {

    		final String modulePoint = HTTP_IDP_MODULE;

    		Hashtable options = new Hashtable(1, 1.0f);
    		options.put(MODULE_POINT, modulePoint);


    		return new AppConfigurationEntry(EXT_LOGIN_MODULE, AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options);
    	}
        
    	private static boolean initializePreference()
    	{
    		// Defaults to false when unset, so TAM-SPNEGO gets no configuration unless this
    		// preference is set to true.
    		return Platform.getPreferencesService().getBoolean(ACCOUNTS_ID, TAM_SPNEGO_PREF, false, null );
    	}
}
