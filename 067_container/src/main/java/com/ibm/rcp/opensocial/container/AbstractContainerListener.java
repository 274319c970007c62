package com.ibm.rcp.opensocial.container;

import com.ibm.rcp.browser.service.DocumentCompleteListener;
import com.ibm.rcp.fiesta.service.metadata.GadgetMetadataResult;
import com.ibm.rcp.opensocial.container.internal.ContainerPlugin;
import com.ibm.rcp.opensocial.container.internal.MessageKeys;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;

/**
 * Routes a page load result to loaded() or to error handling; the status given to completed is
 * kept in code.
 */
public abstract class AbstractContainerListener implements ContainerListener {

	private final static Logger LOGGER = ContainerPlugin.getLogger();

	/** The common container. */
	private CommonContainer container;
	private NavigateCallback navigateCallback;
	/**
	 * Stays -1 until completed runs; holds the last status given to completed.
	 */
	private int code = -1;
	
	public AbstractContainerListener(CommonContainer container, NavigateCallback navigateCallback) {
		this.container = container;
		this.navigateCallback = navigateCallback;
	}
	
	public void completed(int code) {
		this.code = code;
		// Any 2xx status counts as loaded, e.g. 204; 199 and 300 both go to error.
		if (code >= 200 && code < 300) {
			loaded();
		} else {
			error(code);
		}
	}

	public void error(int code) {
		error(code, null);
	}

	public void error(int code, DocumentCompleteListener additionalListener) {
		try {
			// When a navigate callback is present it receives the error metadata, and no error
			// page is shown unless building that metadata fails.
			if (navigateCallback != null) {
				navigateCallback.onNavigate(createContainerErrorMetadataResult(code));
			} else {
				if (additionalListener != null) {
					container.showContainerError(additionalListener);
				} else {
					// no callback, show a generic error message.
					container.showContainerError();
				}
			}
		} catch (JSONException e) {
			// the error metadata could not be built, show a generic error message.
			container.showContainerError();
			// ... just log it
			LOGGER.logp(Level.WARNING, AbstractContainerListener.class.getName(), "error",
			        MessageKeys.CONTAINER_PRELOAD_BAD_METADATA);
		}
	}

	/**
	 * Create a MetadataResult for the specified error code using the following syntax:<br>
     * {@code { "error" : { "code" : code, "message" : "" } }}
     * 
     * @param error the error code to pass to the MetadataResult.
     * @return the newly created MetadataResult.
     * @throws JSONException if a parsing error occurs.
	 */
	protected GadgetMetadataResult createContainerErrorMetadataResult(int error) throws JSONException {
		JSONObject errorResult = new JSONObject();
		JSONObject data = new JSONObject();
		errorResult.put("code", error);
		errorResult.put("message","");
		data.put("error", errorResult);
		return new GadgetMetadataResult(data);
	}	
}
