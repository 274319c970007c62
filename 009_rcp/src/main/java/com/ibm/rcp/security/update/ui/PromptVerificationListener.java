package com.ibm.rcp.security.update.ui;

import com.ibm.rcp.security.internal.update.ui.Messages;
import com.ibm.rcp.security.internal.update.ui.VerificationDialog;
import com.ibm.rcp.security.update.PolicyEngineFactory;
import com.ibm.rcp.security.update.PolicyEngineResult;
import com.ibm.rcp.security.update.SignedContentAction;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.update.core.IVerificationListener;
import org.eclipse.update.core.IVerificationResult;
import org.eclipse.update.core.IVerificationResult2;

/**
 *  Verification listener invoked by feature and plug-in installers while verifying code 
 *  signing certificates for features and plug-ins.
 *  The <code>PromptVerificationListener</code> gives an opportunity to intercept all of
 *  the default behaviors invoked by the various installation API.
 */

public class PromptVerificationListener implements IVerificationListener  {

	private final static String CLASSNAME = PromptVerificationListener.class.getName();
	private final static String PKG = PromptVerificationListener.class.getPackage().getName();
    
	private static Logger _logger = Logger.getLogger( PKG );
	

	/**
	 * A field rather than a local because the dialog Runnable assigns it inside syncExec.
	 */
	private int retVal = 0;

	private IVerificationResult verifyResult;

	//keep track of the plugin so that we don't prompt multiple times.
	private static String lastFeature;
	/**
	 * These fields are static, so the cache is shared by every listener instance and every caller
	 * of prompt.
	 */
	private static int lastVerificationCode;

	/**
	 * Each new instance clears the shared cache, so a feature remembered by an earlier listener is
	 * prompted for again.
	 */
	public PromptVerificationListener() {
		lastFeature = "";
		lastVerificationCode = 3;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int prompt(IVerificationResult verifyResult) {
		// The details string is built only when FINER is enabled, which avoids the lookups
		// otherwise.
		if (_logger.isLoggable(Level.FINER)) {
			StringBuilder logParams = new StringBuilder(300);
			logParams.append("Feature: ").append(verifyResult.getFeature().getVersionedIdentifier().toString()).append(',');
			logParams.append("Resource: ").append(verifyResult.getContentReference().getIdentifier()).append(',');
			logParams.append("Verification code: ").append(verifyResult.getVerificationCode()).append(',');
			if (verifyResult instanceof IVerificationResult2) {
				logParams.append("Verification bits: 0x").append(Integer.toHexString(((IVerificationResult2)verifyResult).getVerificationCodes()));
			}
			_logger.entering(CLASSNAME, "prompt", logParams.toString());	
		}		
		// Kept in a field so the anonymous Runnable can reach it.
		this.verifyResult = verifyResult;
		// The field outlives each call, so it is cleared here; with an empty result array the
		// method returns 0.
		retVal = 0;

		PolicyEngineResult[] peResult = PolicyEngineFactory.INSTANCE.getPolicyEngine()
				.evaluate(this.verifyResult, new NullProgressMonitor());

		Object o = null;

		//loop through all results and take appropriate action
		for(int i = 0; i < peResult.length; i++) {

			// A denial or refused prompt ends the loop; otherwise retVal is overwritten on each pass,
			// and an action other than the three handled keeps the previous pass's value.
			o = peResult[i];
			SignedContentAction action = ((PolicyEngineResult) o).getContentAction(
					((PolicyEngineResult) o).getSignatureStatus(), false);

			if (action.equals(SignedContentAction.DENY)) {
				if (this.verifyResult.getVerificationException() != null) {
					
					_logger.logp(Level.WARNING, CLASSNAME, "prompt", 
							(NLS.bind(Messages.PromptVerificationListener_PluginNotInstalled, new String[] {this.verifyResult.getContentReference().getIdentifier()}))
							+  ((PolicyEngineResult) o).getSignatureStatus().getMessage(), this.verifyResult.getVerificationException());
				} else {
					_logger.logp(Level.WARNING, CLASSNAME, "prompt", 
							Messages.PromptVerificationListener_PluginNotInstalled + 
							((PolicyEngineResult) o).getSignatureStatus().getMessage(), this.verifyResult.getContentReference().getIdentifier() );						
				}		
				retVal = 0;
			} else if (action.equals(SignedContentAction.ALLOW)) {

				_logger.logp(Level.FINEST, CLASSNAME, "prompt", "Plugin {0} signature successfully verified", this.verifyResult.getContentReference().getIdentifier());
				retVal = 3;

			} else if (action.equals(SignedContentAction.PROMPT))  {

				//same feature and verification code as last time: don't prompt again
				if (lastFeature.equals(this.verifyResult.getFeature().getVersionedIdentifier().toString()) &&
						(lastVerificationCode == this.verifyResult.getVerificationCode())) {
					// Same feature and code as the remembered choice, so 2 is returned without
					// opening the dialog.
					retVal = 2;
				} else {
					//need to prompt dialog to continue or cancel
					if (Display.getDefault() != null) {
						// syncExec blocks until the dialog closes, so retVal holds the user's
						// choice when the code below reads it.
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								// This path requires an IVerificationResult2; any other result
								// type fails this cast.
								VerificationDialog promptDialog = new VerificationDialog((IVerificationResult2)PromptVerificationListener.this.verifyResult);
								promptDialog.open();
								retVal = promptDialog.getVerificationAction();
								
							}
						});

					}
					//remember the choice for these codes so the same feature isn't prompted again,
					//otherwise clear the stored state
					if (((retVal == 2) &&
							((this.verifyResult.getVerificationCode() == 1) ||
									(this.verifyResult.getVerificationCode() == 5) ||
									(this.verifyResult.getVerificationCode() == 9) ||
									(this.verifyResult.getVerificationCode() == 10))) 
									||
									(retVal == 4 &&
											((this.verifyResult.getVerificationCode() == 9) ||
													(this.verifyResult.getVerificationCode() == 10)))){
						// Only choice 2 for codes 1, 5, 9 or 10, or choice 4 for codes 9 or 10, is
						// remembered; any other outcome clears the cache.
						lastFeature = this.verifyResult.getFeature().getVersionedIdentifier().toString();
						lastVerificationCode = this.verifyResult.getVerificationCode();

					} else {
						lastFeature = "";
						lastVerificationCode = 3;
					}

				}
			}

			//log the status 
			if (retVal == 0) {
				if (this.verifyResult.getVerificationException() != null) {
					_logger.logp(Level.WARNING, CLASSNAME, "prompt", 
							(NLS.bind(Messages.PromptVerificationListener_PluginNotInstalled, new String[] {this.verifyResult.getContentReference().getIdentifier()})) 
							+  ((PolicyEngineResult) o).getSignatureStatus().getMessage(), this.verifyResult.getVerificationException());
				} else {
					_logger.logp(Level.WARNING, CLASSNAME, "prompt", 
							Messages.PromptVerificationListener_PluginNotInstalled + 
							 ((PolicyEngineResult) o).getSignatureStatus().getMessage(), this.verifyResult.getContentReference().getIdentifier());
				}
				//reset cache
				lastFeature = "";
				// A refusal also clears the cache, so the next call prompts again.
				lastVerificationCode = 3; 
				if (action.equals(SignedContentAction.DENY) || action.equals(SignedContentAction.PROMPT)) {
					break;
				}
			}
		}//end for loop

		_logger.exiting(CLASSNAME, "prompt", Integer.valueOf(retVal));
		return retVal;
	}

}
