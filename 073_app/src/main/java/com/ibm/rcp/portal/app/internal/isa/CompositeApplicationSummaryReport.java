package com.ibm.rcp.portal.app.internal.isa;

import com.ibm.rcp.internal.isa.util.ISAComponentSummary;
import com.ibm.rcp.portal.app.internal.activator.CaiPlugin;
import com.ibm.rcp.portal.app.internal.service.BufferedReportWriter;
import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.cai.CompositeApplicationService;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

/**
 * Custom summary tab. Writes out info on the component.xml to the report.
 * 
 * 
 */
public class CompositeApplicationSummaryReport implements ISAComponentSummary {

    private static final Logger logger = Logger.getLogger(CompositeApplicationSummaryReport.class
            .getPackage().getName());
    private static final String CLASS = CompositeApplicationSummaryReport.class.getName();

    /**
     * Constructor
     * 
     */
    public CompositeApplicationSummaryReport() {
        super();

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.rcp.internal.isa.util.ISAComponentSummary#getTitle()
     */
    public String getTitle() {
        return "Composite Application Details";
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.rcp.internal.isa.util.ISAComponentSummary#write(java.io.PrintWriter)
     */
    public void write(PrintWriter writer) {
        logger.entering(CLASS, "write");

        // Grab the reference to the CA Service
        CompositeApplicationService caService =
            CaiPlugin.getDefault().getCAIService();

        // Get the list of installed apps
        Collection<CompositeApplication> cas = caService.getApplications();
        // getApplications must not return null, or addAll throws before anything is written.
        List<CompositeApplication> appsList = new ArrayList<CompositeApplication>();
        appsList.addAll(cas);

        // With no applications a fixed notice is written instead of an empty report.
        if (appsList.size() == 0) {
            writer.write("There are no composite applications installed");
            logger.exiting(CLASS, "write");
            return;
        }

        // If we have Apps, Let's write out some info.
        String report = "";

        // One writer is created for the first application and reused for the rest by switching its
        // GUID. It is closed once after the loop.
        BufferedReportWriter reportBuffer = null;
        for (CompositeApplication app : appsList) {
            if (reportBuffer == null) {
                reportBuffer = new BufferedReportWriter(app.getId());
            } else {
                // Reuse the writer and set the GUID
                reportBuffer.setGuid(app.getId());
            }

            reportBuffer.write();

            // An application whose buffer is null adds nothing to the report. The order of the
            // report follows the collection's iteration order.
            if (reportBuffer.getBuffer() != null) {
                report = report + reportBuffer.getBuffer().toString();
            }
        }

        if (reportBuffer != null) {
            reportBuffer.close();
        }

        // print this stuff out to the writer
        writer.write(report);

        logger.exiting(CLASS, "write");
    }

}
