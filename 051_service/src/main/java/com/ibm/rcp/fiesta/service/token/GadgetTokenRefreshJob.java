package com.ibm.rcp.fiesta.service.token;

import com.ibm.fiesta.notes.FiestaConstants;
import com.ibm.rcp.fiesta.service.internal.FiestaServicePlugin;
import com.ibm.rcp.fiesta.service.internal.HTTPUtils;
import com.ibm.rcp.fiesta.service.osapi.OsApiPayload;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * A job that refreshes tokens for gadgets
 * 
 */
public class GadgetTokenRefreshJob extends Job {
    /**
     * class name
     */
    private static final String CLASS_NAME = GadgetTokenRefreshJob.class
            .getName();

    /**
     * logger
     */
    private Logger logger;

    /**
     * Array of gadget ids
     */
    private String[] gadgetUrls;

    /**
     * The security token needed for requests
     */
    private String securityToken;

    /**
     * Result of the response
     */
    private GadgetRefreshResponse refreshResponse;

    /**
     * true if in remote environment
     */
    private boolean isRemote;

    /**
     * Gadget token refresh job
     * 
     * @param gadgetUrls
     *            the gadget ids to get tokens for
     * @param securityToken
     *            the security token to send to the back-end
     * @param isRemote
     *            true if in remote environment
     */
    public GadgetTokenRefreshJob(String[] gadgetUrls, String securityToken,
            boolean isRemote) {
        super("Gadget token refresh job");
        logger = FiestaServicePlugin.getLogger();
        this.gadgetUrls = gadgetUrls;
        this.securityToken = securityToken;
        this.isRemote = isRemote;
    }

    /**
     * Gets the refresh response
     * 
     * @return the gadget refresh response objects
     */
    public GadgetRefreshResponse getRefreshResponse() {
        // Null until run has completed successfully, so read it only after the job has finished.
        return refreshResponse;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor
     * )
     */
    protected IStatus run(IProgressMonitor monitor) {
        String method = "run";
        try {
            // The whole response body is collected as a string because it is parsed in one piece
            // below.
            StringWriter w = new StringWriter();

            // issue the post
            HTTPUtils.doApplicationJsonPostToFiesta(FiestaConstants
                    .getOsApiGadgetTokenFragment(), createTokenOsApi(gadgetUrls),
                    w, securityToken, isRemote);

            // The body must be a JSON array. Anything else throws here, the job ends with an error
            // status, and refreshResponse stays null.
            refreshResponse = new GadgetRefreshResponse(
                    new JSONArray(w.toString()));

            return Status.OK_STATUS;
        } catch (Throwable t) {
            // Any failure, including I/O and parse errors, is logged and turned into an ERROR
            // status instead of escaping the job.
            logger.logp(Level.SEVERE, CLASS_NAME, method, t.getMessage(), t);
            return new Status(Status.ERROR, "com.ibm.rcp.fiesta.service",
                    t.getMessage(), t);
        }
    }

    /**
     * Creates the full OpenSocial call
     * 
     * @param gadgetIds
     *            gadget ids to get tokens for
     * @return string reader of the OpenSocial call
     * @throws JSONException
     *             when there is a problem parsing json
     */
    private Reader createTokenOsApi(String[] gadgetIds)
            throws JSONException {
        GadgetTokenParams params = new GadgetTokenParams(gadgetIds);
        OsApiPayload payload = new GadgetTokenPayload(params);

        // The payload is serialised once, and the reader supplies it as the POST body.
        return new StringReader(payload.toString());
    }
}
