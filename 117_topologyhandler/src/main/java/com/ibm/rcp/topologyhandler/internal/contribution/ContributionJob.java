/*
 * Adds one extension XML document to the platform extension registry as a background system job.
 * The buffer text is encoded as UTF-8 and passed with the contributor and translation bundle to
 * the registry's addContribution. Every job shares one scheduling rule, so these jobs run one at a
 * time. A false return or any throwable is logged at SEVERE with the full buffer text.
 */
package com.ibm.rcp.topologyhandler.internal.contribution;

import com.ibm.rcp.topologyhandler.internal.Constants;
import com.ibm.rcp.topologyhandler.internal.Messages;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;

final public class ContributionJob extends Job {

	private static final Logger logger = Logger.getLogger("com.ibm.rcp.topologyhandler"); //$NON-NLS-1$

	private static final String CLASS_NAME = ContributionJob.class.getName( );
	
	private String id;
	private StringBuffer buffer;
	private IContributor cont;
	private ResourceBundle translations = null;

	/**
	 * Both methods return true only for this same instance, so jobs holding it are serialized
	 * against each other but not against jobs with other rules.
	 */
	private static final ISchedulingRule CONTRIBUTION_RULE = new ISchedulingRule(){
		public boolean contains(ISchedulingRule rule) {
			if(rule == this){
				return true;
			}
			return false;
		}

		public boolean isConflicting(ISchedulingRule rule) {
			if(rule == this){
				return true;
			}
			return false;
		}
	};

	//Package constructor
	ContributionJob(StringBuffer buffer, String id, IContributor cont,
			String extensionPoint, boolean bool, ResourceBundle translations){
		super("EXTENSION_JOB"); //$NON-NLS-1$
		setUser(false);
		setSystem(true);
		setRule(CONTRIBUTION_RULE);
		this.id = id;
		this.buffer = buffer;
		this.cont = cont;
		this.translations = translations;

	}

	protected IStatus run(IProgressMonitor monitor) {
		logger.entering( CLASS_NAME, "run( )" ); //$NON-NLS-1$
		ByteArrayInputStream in = null;

		try {
			byte[] utf8data = buffer.toString( ).getBytes( "UTF-8" ); //$NON-NLS-1$
			in = new ByteArrayInputStream( utf8data );
			// The false argument asks the registry not to persist the contribution.
			if ( !RegistryFactory.getRegistry( ).addContribution( in,
					cont, false, null, translations, null ) ) {
				// Thrown only so the catch below logs the failure together with the XML.
				throw new Exception( Messages.bind(
						Messages.key_extensionNotCreatedSuccessfully, id ) );
			}
		} catch ( Throwable e ) {
			String msg = buffer.toString( ) + Constants.NEW_LINE + e.getMessage( );
			logger.logp( Level.SEVERE, CLASS_NAME, "run( )", msg, e ); //$NON-NLS-1$
		} finally {
			try {
				in.close( );
				in = null;
			} catch ( IOException e ) {
			}
			
			logger.exiting( CLASS_NAME, "run( )" ); //$NON-NLS-1$
		}	

		// OK status is returned on both the success and the failure paths.
		return Status.OK_STATUS;
	}
}
