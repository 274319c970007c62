package com.ibm.rcp.internal.security.auth.ext;

import javax.security.auth.spi.LoginModule;

import org.osgi.framework.Bundle;

/**
 * This class holds the parent and description information for the LoginModule provided by 
 * the provider.<br>
 * 
 */
public class ExtLoginModule {

		/**
		 * Set only by the constructor and never changed, since the class has no setters.
		 */
		private Bundle parent;
		private String description;
		private LoginModule loginModule;

		/**
		 * Constructs the ExtLoginModule.
		 * 
		 * @param parent     Represents the parent bundle. 
		 * @param description The description. 
		 * @param loginModule A reference to the Login Module. 
		 */
		public ExtLoginModule(Bundle parent, String description, LoginModule loginModule) {
			
			super();
			
			this.parent = parent;
			this.description = description;
			this.loginModule = loginModule;
		}

		/**
		 * The parent of the LoginModule.
		 * 
		 * @return The parent bundle.
		 */
		public Bundle getParent() {
			return parent;
		}
		
		/**
		 * The description of the LoginModule.
		 * 
		 * @return The description of the login module.
		 */
		public String getDecription() {
			return description;
		}
		
		/**
		 * Gets the reference to the Login Module.
		 * 
		 * @return A reference to the Login Module.
		 */
		public LoginModule createLoginModule() {
			
			// Despite the name, every call returns the same LoginModule given to the constructor,
			// so all callers share one instance and its state.
			return loginModule;			
		}

 }
