package com.ibm.rcp.security.update;

import com.ibm.rcp.security.internal.update.Activator;
import com.ibm.rcp.security.internal.update.Messages;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.update.core.IVerificationListener;
import org.eclipse.update.core.IVerificationResult;
import org.eclipse.update.core.IVerificationResult2;

/**
 * <p>
 * A default implementation of an update verification listener. A verification
 * listener may choose to implement the prompt method to ask an end-user's
 * permission for a suspicious verification result, and the code here is one
 * possibility of such a policy.
 * </p>
 */
public class DefaultVerificationListener implements IVerificationListener {

	private static final String CLASS_NAME = DefaultVerificationListener.class
			.getName();

	private static final Logger _logger = Activator.getLogger();

	/**
	 * Determines whether an implementation is allowed to install failed content
	 * 
	 * @param result
	 *            The verification result
	 * @return 0 if the plugin must not be installed, 3 if its signature was
	 *         successfully verified
	 */
	public int prompt(IVerificationResult result) {
		// The argument string is built only when FINER is enabled.
		if (_logger.isLoggable(Level.FINER)) {
			StringBuilder args = new StringBuilder(300);
			args.append("Feature: ").append(result.getFeature().getVersionedIdentifier().toString()).append(',');
			args.append("Resource: ").append(result.getContentReference().getIdentifier()).append(',');
			args.append("Verification code: ").append(result.getVerificationCode()).append(',');
			if (result instanceof IVerificationResult2) {
				args.append("Verification bits: 0x").append(Integer.toHexString(((IVerificationResult2) result).getVerificationCodes()));
			}
			_logger.entering(CLASS_NAME, "prompt", args.toString());
		}
		// 0: plugin not installed, 3: plugin allowed
		int returnCode = 0;

		// Check the verification result with our policy engine
		PolicyEngine pe = PolicyEngineFactory.INSTANCE.getPolicyEngine();
		// Every result must lead to ALLOW for the content to be accepted. An empty array leaves
		// the return code at 0.
		PolicyEngineResult[] per = pe.evaluate(result, new NullProgressMonitor());
		Object oSignedContentAction = null;
		for (int i = 0; i < per.length; i++) {
			PolicyEngineResult pair = per[i];
			SignatureStatus ss = pair.getSignatureStatus();
			// true selects the preference node used for the lookup.
			SignedContentAction column = pair.getContentAction(ss, true);
			
			if (column.equals(SignedContentAction.DENY)) {
				_logger.logp(Level.SEVERE, CLASS_NAME, "prompt", NLS.bind(Messages.DefaultVerificationListener_PluginNotInstalled,
						result.getContentReference().getIdentifier(), ss.getMessage()), result.getVerificationException());
				returnCode = 0;
			} else if (column.equals(SignedContentAction.ALLOW)) {
				_logger.logp(Level.FINEST, CLASS_NAME, "prompt", "Plugin {0} signature successfully verified",result.getContentReference().getIdentifier());
				returnCode = 3;
			} else if (column.equals(SignedContentAction.PROMPT)) {
				// PROMPT gets no user interaction here; it is handled like DENY.
				_logger.logp(Level.SEVERE, CLASS_NAME, "prompt", NLS.bind(Messages.DefaultVerificationListener_PluginNotInstalled,
						result.getContentReference().getIdentifier(), ss.getMessage()), result.getVerificationException());
				returnCode = 0;		
			}
			// Stops at the first result that does not allow install. The answer is 3 only if every
			// result up to the end is ALLOW.
			if (returnCode == 0) {
				break;
			}
		}
		
		_logger.exiting(CLASS_NAME, "prompt", Integer.valueOf(returnCode));
		return returnCode;
	}
}
