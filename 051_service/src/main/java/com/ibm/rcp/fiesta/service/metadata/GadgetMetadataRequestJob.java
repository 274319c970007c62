package com.ibm.rcp.fiesta.service.metadata;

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
 * The long running task which contacts the Shindig server and retrieves the
 * gadget metadata for the given gadget URLs. This job is meant to be
 * scheduled through Eclipse Job API. The parsed response is available through
 * {@link #getMetadata2()}; errors are reported in the returned status.
 */
public class GadgetMetadataRequestJob extends Job {
    private static final String CLASS_NAME = GadgetMetadataRequestJob.class.getName();
    private static final String JOB_NAME_KEY = "fiesta.service.gadget.metadata.job"; //$NON-NLS-1$
    private static final String METADATA_ERROR_KEY = "fiesta.service.gadget.metadata.error"; //$NON-NLS-1$

    private String[] gadgetUrls;
    private String securityToken;
    private MetadataParamFields fields;
    private Logger logger = FiestaServicePlugin.getLogger();
    /**
     * Stays null until run has parsed a response successfully. It is never set when run fails.
     */
    private MetadataResponse metadata2;

    /**
     * Constructs a new gadget metadata request job. Note that this does not interact with a
     * Shindig server until this Job is scheduled.
     * @param gadgetUrls The URLs of the gadgets in String form
     * @param securityToken An authorization token identifying a user logged into the system
     * @param fields The metadata fields to request
     */
    public GadgetMetadataRequestJob(String[] gadgetUrls, String securityToken, MetadataParamFields fields) {
        // The job name is resolved at construction, so the plugin default instance must already
        // exist.
        super(FiestaServicePlugin.getDefault().getResourceString(JOB_NAME_KEY));
        this.gadgetUrls = gadgetUrls;
        this.securityToken = securityToken;
        this.fields = fields;
    }

    /**
     * Overridden @see Job.run() to contact the Shindig server via HTTP and fetch the gadget metadata.
     * If the job succeeds, the parsed metadata is stored; otherwise an error status is returned.
     */
    protected IStatus run(IProgressMonitor monitor) {
        final StringWriter returnVal = new StringWriter();

        try{
            // The request body is built inside the try, so a JSONException while building it also
            // ends as an ERROR status.
            HTTPUtils.doApplicationJsonPostToFiesta(FiestaConstants.getOsApiMetadataFragment(),
                    createMetadataOsApi(gadgetUrls,fields), returnVal, securityToken);
            // Pretty print the message being logged
            if (logger.isLoggable(Level.FINEST)) {
                // At FINEST the response is parsed an extra time just for pretty printing. A
                // malformed response then fails here, before the main parse, and takes the same
                // error path.
                logger.logp(Level.FINEST, CLASS_NAME, "run",new JSONArray(returnVal.toString()).toString(4)); //$NON-NLS-1$
            }

            // Parse the response
            metadata2 = new MetadataResponse(new JSONArray(returnVal.toString()));
            return Status.OK_STATUS;

        } catch (Throwable e) {
            // Throwable is caught, so runtime errors are also reported as an ERROR status instead
            // of escaping the job.
            final String errorMessage = FiestaServicePlugin.getDefault().getResourceString(METADATA_ERROR_KEY);
            logger.logp(Level.SEVERE, CLASS_NAME, "run", METADATA_ERROR_KEY, e);
            return new Status(IStatus.ERROR, "com.ibm.rcp.fiesta.service", errorMessage, e);
        }
    }
   
    /**
     * Returns null before the job has run or after a failed run. Check the job's result status
     * first.
     */
    public MetadataResponse getMetadata2(){
        return this.metadata2;
    }

    /**
     * The payload is fully serialized to a string before the request starts.
     */
    private Reader createMetadataOsApi(String[] gadgetUrls2,
            MetadataParamFields fields2) throws JSONException {
            final MetadataParams params = new MetadataParams(gadgetUrls2, fields2);
            final OsApiPayload payload = new MetadataPayload(params);
            return new StringReader(payload.toString());
    }
}
