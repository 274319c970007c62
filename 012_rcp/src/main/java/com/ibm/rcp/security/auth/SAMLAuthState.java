package com.ibm.rcp.security.auth;

/**
 * The states of a SAML (federated) authentication through the identity provider's login page.
 */
public enum SAMLAuthState {
	STATE_Initialize,
	STATE_ContactingServer,
	STATE_SwitchLocation,
	STATE_FormAuthWaitingForUserInput,
	STATE_FormAuthSubmitted,
	STATE_SSLCertValidateFailed,
	STATE_Timeout,
	STATE_LoginSuccess,
	STATE_LoginFailed,
	STATE_LoginCancelled,
	STATE_LoginQuit,
	STATE_PlatformAuthenticated,
	STATE_PlatformAuthenticationFailed
}
