/*
 * Runs a list of JavaScript strings in a browser control, first switching script support on if the
 * control's security settings have it off. The control's class name decides which of the two
 * security-setting types is read and which restore job is built. The scripts then run one at a
 * time through a reflectively found execute(String) method. The job is scheduled afterwards and
 * turns scripts back off only if execute switched them on, so a browser that already allowed
 * scripts is left as it was.
 */
package com.ibm.rcp.annotation.ui.browser;

import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.browser.DOMBrowser;
import org.eclipse.swt.browser.SecuritySettings;
import org.eclipse.swt.widgets.Composite;

/**
 * Runs JavaScript in a browser control, temporarily enabling script support
 * when it is turned off.
 */
public class BrowserScriptLoader {
    private static final String CLASS = BrowserScriptLoader.class.getName();
    private static final String PKG = BrowserScriptLoader.class.getPackage().getName();
    private static Logger _logger = Logger.getLogger(PKG);


    /**
     * This job is used to disable script support again on the browser security settings
     */
    private static class IESecuritySettingsJob extends EnableSecuritySettingsJob {
        private SecuritySettings _settings =  null;

        public IESecuritySettingsJob(SecuritySettings settings) {
            super();
            _settings = settings;
        }

        @Override
        protected void disableScript() {
            // Restores the off state: allow-script goes back to 0, replacing the 1 that execute
            // set, and one further numeric setting is cleared as well.
            _settings.setAllowScript(0);
            _settings.set(5127, 0);           
        }
    }

    private static class XulRunnerSecuritySettingsJob extends EnableSecuritySettingsJob {
        private com.ibm.rcp.dombrowser.browser.SecuritySettings _settings =  null;

        public XulRunnerSecuritySettingsJob(com.ibm.rcp.dombrowser.browser.SecuritySettings settings) {
            super();
            _settings = settings;
        }

        @Override
        protected void disableScript() {
            _settings.setAllowScript(false);         
        }
    }

    /**
     * Job to return the enabled script support back to its disabled
     * setting asynchronously.
     */
    private static abstract class EnableSecuritySettingsJob extends Job {
        /**
         * True only when execute switched script support on. Despite the setter's name, run and
         * shouldSchedule both read this flag.
         */
        private boolean enableScript = false;

        protected abstract void disableScript();

        protected void setDisableScript(boolean disableScript) {
            this.enableScript = disableScript;
        }

        /**
         * Job.shouldSchedule is checked when schedule() is called, so a job whose flag is still
         * false is dropped instead of queued.
         */
        public boolean shouldSchedule() {
            return enableScript;
        }

        public EnableSecuritySettingsJob() {
            super("browserScriptDisable" );
            setSystem(true);
            setPriority(Job.INTERACTIVE);
        }

        protected IStatus run(IProgressMonitor monitor) {
            if (enableScript) {
                disableScript();
            }
            return Status.OK_STATUS;
        }
    }

    /**
     * Executes the given scripts in the supplied browser control
     * using its execute method
     * @param control the browser control
     * @param scripts the scripts to execute
     */
    public static void execute(Composite control, String[] scripts) {
        if (_logger.isLoggable(Level.FINEST)) {
            _logger.entering(CLASS, "execute");
        }
        EnableSecuritySettingsJob job = null;
        String str = control.getClass().getName();
        // Name prefixes are checked rather than instanceof. A control that matches neither prefix
        // gets no job, but its scripts are still attempted through reflection below.
        if (str.startsWith("org.eclipse.swt.browser")) {
            SecuritySettings securitySettings = ((DOMBrowser)control).getSecuritySettings();
            job = new IESecuritySettingsJob(securitySettings);
            // Any value other than 1 counts as off; for example, 0 is raised to 1 and the job is
            // marked to set it back.
            if (securitySettings.getAllowScript() != 1) {
                securitySettings.setAllowScript(1);
                job.setDisableScript(true);
            }
        } else if (str.startsWith("com.ibm.rcp.dombrowser.browser")) {
            com.ibm.rcp.dombrowser.browser.SecuritySettings securitySettings = ((com.ibm.rcp.dombrowser.browser.DOMBrowser)control).getSecuritySettings();
            job = new XulRunnerSecuritySettingsJob(securitySettings);
            if (securitySettings.getAllowScript() == false) {
                securitySettings.setAllowScript(true);
                job.setDisableScript(true);
            }
        }

        try {
            Class cls = control.getClass();
            Class[] paramSigs = { String.class };
            // Looked up by name so that either browser type can be driven. A control without a
            // public execute(String) throws NoSuchMethodException, which is caught below.
            Method methodObj = cls.getMethod("execute", paramSigs);

            Object[] params;
            for(int i = 0; i < scripts.length; i++) {
                String script = scripts[i];
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.logp(Level.FINEST, CLASS, "execute", "executing javascript: " + script);
                }

                params = new Object[1];
                params[0] = script;
                methodObj.invoke(control, params);            
            }
        } catch (Exception e) {
            // Any failure, whether a missing method or an exception from one script, ends the loop
            // and skips the later scripts. It is logged only at FINEST.
            _logger.logp(Level.FINEST, CLASS, "execute", e.getLocalizedMessage());
        }
        // Scheduled after the try block, so script support is restored even when a script failed.
        if (job != null) {
            job.schedule();
        }
        if (_logger.isLoggable(Level.FINEST)) {
            _logger.exiting(CLASS, "execute");
        }
    }
}
