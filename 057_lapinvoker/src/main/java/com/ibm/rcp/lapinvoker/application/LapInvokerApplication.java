/*
 * Entry point that runs LAP once and turns its status into a platform exit code. The license
 * directory comes from the rcp.home system property and the status directory from rcp.data. Any
 * stale status file is removed before LAP runs. The license program's outcome is persisted by
 * rewriting a properties file before restart.
 */
package com.ibm.rcp.lapinvoker.application;

import com.ibm.rcp.lapinvoker.internal.messages.Messages;
import com.ibm.rcp.lifecycle.application.BundleControl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IPlatformRunnable;
import org.eclipse.core.runtime.Platform;

/**
 * Application that runs the LAP through {@link LapInvoker}. When the license
 * is accepted, the initial configuration is marked as complete and the
 * platform is restarted; otherwise the platform exits.
 */
public class LapInvokerApplication implements IPlatformRunnable
{

    private static String CLAZZ_NAME = LapInvokerApplication.class.getName();
    private static final String PKG_NAME = LapInvokerApplication.class.getPackage().getName();
    private static Logger logger = Logger.getLogger(PKG_NAME);

    public LapInvokerApplication()
    {
    }

    /**
     * Replaces the file's whole content with props. Failures are only logged, so the caller cannot
     * tell whether the write succeeded.
     */
    private void savePropertiesFile(File file, Properties props)
    {
        FileOutputStream fis = null;
        try
        {
            fis = new FileOutputStream(file);
            props.store(fis, null);
        }
        catch (FileNotFoundException cause)
        {
            logger.logp(Level.SEVERE, CLAZZ_NAME, "savePropertiesFile", Messages.fileNotFound, file.getAbsolutePath()); //$NON-NLS-1$
        }
        catch (IOException e)
        {
            logger.logp(Level.SEVERE, CLAZZ_NAME, "savePropertiesFile", Messages.fileIOError, file.getAbsolutePath()); //$NON-NLS-1$
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (Throwable e)
                {
                    // ignore
                }
            }
        }
    }

    /**
     * A missing file yields an empty Properties, so the first save creates it. A read error is
     * logged and whatever was loaded so far is returned.
     */
    private Properties loadPropertiesFile(File file)
    {
        Properties properties = new Properties();
        FileInputStream fis = null;

        try
        {
            fis = new FileInputStream(file);
            properties.load(fis);

        }
        catch (FileNotFoundException cause)
        {
            properties = new Properties();
        }
        catch (IOException e)
        {
            logger.logp(Level.SEVERE, CLAZZ_NAME, "loadPropertiesFile", Messages.fileIOError, file.getAbsolutePath()); //$NON-NLS-1$
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (Throwable e)
                {
                    // ignore
                }
            }
        }
        return properties;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.core.runtime.IPlatformRunnable#run(java.lang.Object)
     */
    @Override
    public Object run(Object args)
    {
        // Boolean.getBoolean is true only when the system property is set to "true", ignoring
        // case; unset means false.
        boolean acceptLicense = Boolean.getBoolean("lapAcceptLicense"); //$NON-NLS-1$

        BundleControl bundleControl = new BundleControl(
                LapInvokerApplication.class.getName());
        bundleControl.start();

        String rcpInstallDir = System.getProperty("rcp.home"); //$NON-NLS-1$
        String configDataDir = System.getProperty("rcp.data"); //$NON-NLS-1$

        String licenseInstallDir = rcpInstallDir + "/license/src"; //$NON-NLS-1$
        String statusFile = configDataDir + "/" + LapInvoker.STATUS_FILE_PATH; //$NON-NLS-1$

        File statusFileObj = new File(statusFile);
        // LAP is given configDataDir as its status directory, so a status file left by an earlier
        // run is removed first.
        if (statusFileObj.exists())
        {
            logger.logp(Level.INFO, CLAZZ_NAME, "run", Messages.removeOldStatus); //$NON-NLS-1$
            statusFileObj.delete();
        }

        logger.logp(
                Level.INFO,
                CLAZZ_NAME,
                "run", Messages.invoke, //$NON-NLS-1$
                String.valueOf(acceptLicense));

        // The splash screen is closed before the blocking invoke call, which may open a terminal
        // window.
        Platform.endSplash();

        LapInvoker invoker = new LapInvoker(licenseInstallDir, configDataDir);
        int result = invoker.invoke(acceptLicense);

        // Mark the initial configuration as complete once the license is accepted
        if (result == LapInvoker.LAP_RESULT_ACCEPTED)
        {
            logger.logp(Level.INFO, CLAZZ_NAME, "run", Messages.licenseAccepted); //$NON-NLS-1$
            logger.logp(Level.FINE, CLAZZ_NAME, "run", Messages.updateCompleteFlag, "true"); //$NON-NLS-1$ //$NON-NLS-2$

            File configFile = new File(configDataDir, ".config/rcpinstall.properties"); //$NON-NLS-1$
            // Loading first and saving the same object keeps every other key in the file while
            // adding or overwriting config.initial.complete.
            Properties props = loadPropertiesFile(configFile);
            props.setProperty("config.initial.complete", "true"); //$NON-NLS-1$ //$NON-NLS-2$

            savePropertiesFile(configFile, props);

            logger.logp(Level.FINE, CLAZZ_NAME, "run", Messages.platformRestart); //$NON-NLS-1$
            return IPlatformRunnable.EXIT_RESTART;
        }

        logger.logp(Level.WARNING, CLAZZ_NAME, "run", Messages.licenseNotAccepted); //$NON-NLS-1$
        logger.logp(Level.FINE, CLAZZ_NAME, "run", Messages.platformExit); //$NON-NLS-1$

        return IPlatformRunnable.EXIT_OK;

    }
}
