package com.ibm.rcp.fiesta.service;

import com.ibm.rcp.fiesta.service.metadata.GadgetMetadataRequestFinished;
import com.ibm.rcp.fiesta.service.metadata.MetadataParamFields;
import com.ibm.rcp.fiesta.service.token.GadgetTokenRefreshFinished;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The Fiesta service. Provided operations include starting Fiesta if necessary, getting the
 * container URLs, retrieving OpenSocial gadget metadata, and refreshing OAuth tokens for
 * OpenSocial gadgets.
 * 
 * <p>
 * An instance of this service is registered in the OSGi container. Clients should:
 * <ol>
 * <li>ensure that the plug-ins you require the service are installed, such as
 * <code>com.ibm.rcp.fiesta.service</code></li>
 * <li>get a reference to the service from the {@link BundleContext}, using
 * {@link BundleContext#getServiceReference(String)} with a parameter of {@link FiestaService
 * FiestaService.class.getName()}</li>
 * </ol>
 * 
 * For example, sample code using this interface is shown below:
 * 
 * <code>Bundle myBundle = getClass().getClassLoader().getBundle();
 * BundleContext bundleContext = myBundle.getBundleContext();
 * ServiceReference serviceRef = bundleContext.getServiceReference(FiestaService.class.getName());
 * FiestaService fiestaService = (FiestaService)bundleContext.getService(serviceRef);</code>
 * 
 * 
 * </p>
 * 
 */
public interface FiestaService {

	/**
	 * Starts the integrated Fiesta server if it is not already running. When Fiesta finishes
	 * starting, the
	 * {@link FiestaServerLaunchedCallback#fiestaStarted(FiestaServerLaunchedEvent)}
	 * method will be called with either the URL or an error encoded in the event.
	 * 
	 * @param callback
	 *            a callback to notify when Fiesta starts
	 */
	void launchFiesta(FiestaServerLaunchedCallback callback);

	/**
	 * @return the URL to set as iframe source for displaying gadget content.
	 * @throws MalformedURLException
	 */
	URL getNotesDominoContainerUrl() throws MalformedURLException;

	/**
	 * @return the URL to set as iframe source for displaying common gadget content.
	 * @throws MalformedURLException
	 */
	URL getNotesDominoCommonContainerUrl() throws MalformedURLException;

	/**
	 * Variant of
	 * {@link #getGadgetMetadata(String[], String, MetadataParamFields, GadgetMetadataRequestFinished)}
	 * that passes <code>MetadataParamFields.createForAllFields()</code> as its fields
	 * argument.
	 * 
	 * @param gadgetUrls
	 *            list of gadget URLs to request metadata for
	 * @param securityToken
	 *            security token to access gadget server
	 * @param requestFinished
	 *            gadget metadata request finished callback
	 */
	void getGadgetMetadata(String[] gadgetUrls, String securityToken,
			GadgetMetadataRequestFinished requestFinished);

	/**
	 * Get gadget metadata from an OpenSocial provider.
	 * 
	 * @param gadgetSpecs
	 *            list of gadgetSpecs identifying the gadgets whose metadata is required.
	 * @param securityToken
	 *            security token to access gadget server
	 * @param fields
	 *            fields of the gadget metadata to be fetched
	 * @param requestFinished
	 *            gadget metadata request finished callback
	 */
	void getGadgetMetadata(String[] gadgetSpecs, String securityToken,
			MetadataParamFields fields, GadgetMetadataRequestFinished requestFinished);

	/**
	 * Refresh OpenSocial gadget OAuth tokens.
	 * 
	 * @param gadgetSpecs
	 *            list of gadgetSpecs identifying the gadgets whose tokens are to be refreshed
	 * @param securityToken
	 *            security token to access gadget server
	 * @param isRemote
	 *            whether or not to use the remote gadget server
	 * @param refreshFinished
	 *            gadget token refresh finished callback
	 */
	void refreshGadgetTokens(String[] gadgetSpecs, String securityToken,
			boolean isRemote, GadgetTokenRefreshFinished refreshFinished);
}
