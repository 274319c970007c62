/*
 * Static helpers for the media framework softphone layer. They parse strings exchanged with the
 * native endpoint: integers, colon-separated device lists, a SIP transport parameter and a video
 * bitrate. They also read plugin preferences and bundle resource paths, map the Java logger level
 * to a native log level name, and wire video canvas resizes to the native layer. Dialogs are
 * always scheduled on the SWT UI thread with asyncExec. The only shared state is two static flags
 * that stop the failure dialogs from being shown more than once.
 */
package com.ibm.collaboration.realtime.telephony.mfw.util;

import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.im.community.config.CommunityConfig;
import com.ibm.collaboration.realtime.multimedia.phonegrid.PhoneGridException;
import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.mfw.dto.MFWCallDTO;
import com.ibm.collaboration.realtime.telephony.mfw.jni.MFWNative;
import com.ibm.collaboration.realtime.telephony.mfw.sip.MFWCallManager;
import com.ibm.collaboration.realtime.telephony.softphone.Activator;
import com.ibm.collaboration.realtime.telephony.softphone.preferences.Preferences;
import com.ibm.collaboration.realtime.telephony.softphone.util.LoggingUtil;
import com.ibm.collaboration.realtime.ui.DisplayLoop;
import com.ibm.collaboration.realtime.ui.SAMLLoginHelper;
import com.ibm.collaboration.realtime.util.FileUtils;
import com.ibm.collaboration.realtime.util.OSUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;

public class MFWUtil {

	private static final String CNAME = MFWUtil.class.getName();

	private static final Logger LOGGER = LoggingUtil.LOGGERMFW;

	/**
	 * Malformed or null input (parseInt throws NumberFormatException for both) is logged as a
	 * warning and yields -1, so a literal "-1" and a parse failure give the same result.
	 */
	public static int stringtoInt(String strToParse) {

		try {
			return (Integer.parseInt(strToParse));
		} catch (NumberFormatException nfe) {
			LOGGER.warning("error converting string to int :: " + strToParse);
			return -1;
		}

	}

	/**
	 * Unlike stringtoInt, nothing is caught here: a non-numeric or null string throws
	 * NumberFormatException to the caller.
	 */
	public static long stringtolong(String strToParse) {

		return Long.parseLong(strToParse);

	}

	/**
	 * True only when the native status equals the expected value; for example (0, 0) gives true
	 * and (5, 0) gives false.
	 */
	public static boolean checkNativeResult(int status, int expectedValue) {

		boolean result = true;

		if (status != expectedValue) {
			result = false;
		}

		return result;
	}

	/**
	 * Checks if file can be played and raise exception if cannot
	 * 
	 * If file is null then it's ignored (check implementation)
	 * 
	 * @param soundFile
	 * @throws PhoneGridException
	 */
	public static void checkSoundFileFormat(File soundFile)
			throws PhoneGridException {
		// sound file can be null (sound off)
		if (soundFile == null) {
			return;
		}
		// if file cannot be read then raise exception
		if (soundFile.exists() == false
				|| soundFile.canRead() == false) {
			throw new PhoneGridException(soundFile.getAbsolutePath(), 29);
		}
	}

	/**
	 * Reads the key from the softphone plugin's preference scope, defaulting to "" when it is
	 * unset; any exception is logged as severe and "" is returned.
	 */
	public static String getProperty(String key) {
		final String METHODNAME = "getProperty";
		String value = "";
		try {
			value = Platform.getPreferencesService().getString(
					"com.ibm.collaboration.realtime.telephony.softphone", key, "", null);
			LOGGER.fine(CNAME + ": " + METHODNAME + " : " + "Property "
					+ key + " = " + value);
		} catch (Exception e) {
			LOGGER.logp(Level.SEVERE, CNAME, METHODNAME, e.toString(), e);
			return value;
		}

		return value;
	}

	/**
	 * gets transport from caller id
	 */
	public static String getTransportFromProxy(String callerId) {
		LOGGER.entering(CNAME, "getTransportFromProxy");
		LOGGER.fine("proxyAddress :: " + callerId);
		String transport = null;
		String semiColon = ";";
		String transportToFind = semiColon + "transport=";
		// Searching the lowercased copy lets ";Transport=" match too, while the substring is cut
		// from the original, so the value keeps its case: "sip:h:5061;Transport=TLS;lr" gives
		// "TLS", "sip:h;transport=udp" gives "udp", and no parameter gives null.
		int posTransportToken = callerId.toLowerCase().indexOf(transportToFind);

		if (posTransportToken != -1) {
			posTransportToken += transportToFind.length();
			int posEndMarker = callerId.indexOf(';', posTransportToken);
			if (posEndMarker != -1) {
				// Extract transport between token and marker
				transport = callerId.substring(posTransportToken, posEndMarker);
			} else {
				// Extract transport (till end of input)
				transport = callerId.substring(posTransportToken);
			}
		}

		return transport;
	}

	/**
	 * After this, every resize of the canvas makes the native layer resize the video window for
	 * callId. The listener is also stored on the call's DTO, looked up by callId as a string; if
	 * the call manager has no DTO, the listener stays attached but unrecorded.
	 */
	public static void addResizeListener(final Canvas videoCanvas,
			final int callId) {
		ControlListener contorlListner = new ControlListener() {
			@Override
			public void controlMoved(ControlEvent arg0) {
			}

			@Override
			public void controlResized(ControlEvent arg0) {
				MFWNative.resizeWindow(callId);
			}

		};
		videoCanvas.addControlListener(contorlListner);
		MFWCallDTO mfwCallDTO = MFWCallManager.getCallManager().getMFWCallDTO(
				String.valueOf(callId));
		if (mfwCallDTO != null) {
			mfwCallDTO.setContorlListner(contorlListner);
		}
	}

	/*
	 * making it static to ensure that only a single instance of this window is
	 * opened
	 */
	private static boolean isErrorShown = false;
	private static boolean isCitrixErrorShown = false;

	/**
	 * Returns without waiting; the dialog opens later on the UI thread, parented to a new on-top,
	 * application-modal shell.
	 */
	public static void showSipRegistrationFailureDialog() {
		if (isErrorShown) {
			return;
		} else {
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					isErrorShown = true;
					MessageDialog.openError(new Shell(SWT.ON_TOP | SWT.APPLICATION_MODAL),
							Errors.error_title_sip_registration_failure,
							Errors.error_message_sip_registration_failure);
				}
			});

		}
	}

	/**
	 * Same pattern as the SIP dialog, guarded by its own flag, so each dialog kind is limited
	 * independently.
	 */
	public static void showCitrixFailureDialog() {
		if (isCitrixErrorShown) {
			return;
		} else {
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					isCitrixErrorShown = true;
					MessageDialog.openError(new Shell(SWT.ON_TOP | SWT.APPLICATION_MODAL),
							Errors.error_title_citrix_failure,
							Errors.error_message_citrix_failure);
				}
			});

		}
	}

	/**
	 * Given a string returned by java endpoint as deviceList, creates a list of
	 * strings where each component is a device endpoint and its device id (URI)
	 * 
	 * @param deviceList
	 * @return
	 */
	public static List<String> parseDeviceAsList(String deviceList) {
		// Devices are separated by ':' and a token is kept only when splitting it on '%' yields
		// exactly two parts: "a%b:c:d%e%f:g%h" gives ["a%b", "g%h"], and "a%" is dropped because
		// split discards the trailing empty part.
		StringTokenizer st = new StringTokenizer(
				deviceList, ":");
		List<String> deviceListMFW = null;
		if (st != null) {
			deviceListMFW = new ArrayList<String>();

			while (st.hasMoreTokens()) {
				String deviceAsStr = st.nextToken();
				if (deviceAsStr != null && !deviceAsStr.equalsIgnoreCase("")
						&& (deviceAsStr.split("%").length == 2)) {
					deviceListMFW.add(deviceAsStr);
				}
			}
		}
		return deviceListMFW;
	}

	/**
	 * Splits a device string on '%', normally into the two parts that parseDeviceAsList checked
	 * for; null input returns null.
	 */
	public static String[] separateDeviceMFWString(String deviceStr) {
		return (deviceStr != null) ? deviceStr.split("%") : null;
	}

	/**
	 * Creates an empty file only when nothing exists at the path; an IOException, such as one from
	 * a missing parent directory, is printed rather than thrown.
	 */
	public static void makeDeviceFileValidation(String fileUrl) {
		try {
			File file = new File(fileUrl);
			if (!file.exists())
				file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The last space-separated token is taken, and if it contains "kbps", the text before it is
	 * the bitrate, capped at 1920. For example, "1280x720 1024kbps" gives "1024", "HD 2048kbps"
	 * gives "1920", and "640x480" is returned unchanged. An empty string has no tokens and gives
	 * "384", and so does any exception, such as one from null input.
	 */
	public static String parseVideoResolution(String videoResolution) {
		try {
			String defaultVideoBitrate = "384";
			String rate = defaultVideoBitrate;
			StringTokenizer st = new StringTokenizer(videoResolution, " ");
			int size = st.countTokens();
			for (int count = 0; count < size; count++) {
				rate = st.nextToken();
			}
			if (rate != null && rate.indexOf("kbps") != -1) {
				rate = rate.substring(0, rate.indexOf("kbps"));
				// A non-numeric prefix parses to -1, so it passes the cap and is returned as it
				// is.
				if (stringtoInt(rate) > 1920) {
					rate = "1920";
				}
			}
			return rate;
		} catch (Exception e) {
			return "384";
		}
	}

	/**
	 * Copying happens only when the destination does not exist yet; an existing destination is
	 * left as it is. Only direct children of the source are copied. If the source is missing or
	 * not a directory, listFiles gives null and only the empty destination is created.
	 * IOExceptions are logged, not rethrown.
	 */
	public static void copyDirectory(String sourceDirectoryLocation,
			String destinationDirectoryLocation) {
		try {
			File sourceFile, destinationFile;
			sourceFile = new File(sourceDirectoryLocation);
			destinationFile = new File(destinationDirectoryLocation);

			if (!destinationFile.exists()) {
				destinationFile.mkdir();
				destinationFile.setWritable(true);
				File[] files = sourceFile.listFiles();
				if (files != null) {
					for (int index = 0; index < files.length; index++) {
						File tempDestinationFile = null;
						tempDestinationFile = new File(
								destinationDirectoryLocation + "/"
										+ files[index].getName());
						FileUtils.copy(files[index], tempDestinationFile);
					}
				}
			}
		} catch (IOException ioe) {
			LOGGER.logp(Level.SEVERE, CNAME, "copyDirectory", ioe.toString(), ioe);
		}

	}

	/**
	 * Get the absolute path of certificates path for plugins in platform
	 * 
	 * @return
	 */
	public static URL getAbsolutePluginCertPath() {
		URL absoluteURL = null;
		// Linux has no bundled certificate folder and gets null; any OS other than Mac or Linux
		// uses the Windows bundle's x86 path. FileLocator.find returns null when the path is
		// absent.
		if (OSUtils.isMac()) {
			Bundle mfwMacbundle = Platform
					.getBundle("com.ibm.collaboration.realtime.telephony.mfw.mac");
			absoluteURL = FileLocator.find(mfwMacbundle, new Path(
					"os/macosx/certs/"), null);
		} else if (OSUtils.isLinux()) {
			absoluteURL = null;
		} else {
			Bundle mfwWindowsBundle = Platform
					.getBundle("com.ibm.collaboration.realtime.telephony.mfw.windows");
			absoluteURL = FileLocator.find(mfwWindowsBundle, new Path(
					"os/win32/x86/certs/"), null);
		}
		return absoluteURL;
	}

	/**
	 * Finds preferences.ini at the root of the bundle named after Activator's package and resolves
	 * it to a local URL path. Null results when the entry is missing or resolution fails.
	 */
	public static String getAbsoluteQosFilePath() {
		URL configIniUrl = FileLocator.find(Platform.getBundle(Activator.class
				.getPackage().getName()), new Path("/preferences.ini"), null);
		String absoluteTempUrl = null;
		if (configIniUrl != null) {
			URL absoluteUrl = null;
			try {
				absoluteUrl = FileLocator.resolve(configIniUrl);
				absoluteTempUrl = absoluteUrl.getPath();
				// On Windows the resolved path looks like "/C:/dir/preferences.ini"; the leading
				// slash is dropped to give "C:/dir/preferences.ini".
				if (absoluteTempUrl != null && absoluteTempUrl.startsWith("/")
						&& !OSUtils.isLinux() && !OSUtils.isMac()) {
					absoluteTempUrl = absoluteTempUrl.substring(1,
							absoluteTempUrl.length());
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return absoluteTempUrl;
	}

	/**
	 * The order of tests matters because a logger at FINEST is also loggable at FINE and INFO.
	 * FINEST or FINER maps to DEBUG, FINE to INFO, and INFO, WARNING or SEVERE to ERROR; with
	 * nothing loggable (level OFF) the initial DEBUG stays.
	 */
	public static String getMFWLogLevel() {
		String jniLogLevel = "DEBUG";
		if (LOGGER.isLoggable(Level.FINER)
				|| LOGGER.isLoggable(Level.FINEST)) {
			jniLogLevel = "DEBUG";
		}
		else if (LOGGER.isLoggable(Level.FINE)) {
			jniLogLevel = "INFO";

		}
		else if (LOGGER.isLoggable(Level.INFO)
				|| LOGGER.isLoggable(Level.SEVERE)
				|| LOGGER.isLoggable(Level.WARNING)) {
			jniLogLevel = "ERROR";

		}		
		return jniLogLevel;
	}

	public static String nullCheck(String value, String defaultStr) {
		if (value != null) {
			return value;
		} else {
			return defaultStr;
		}
	}

	/**
	 * Sleeps for time milliseconds; on interruption it prints the trace and returns early with the
	 * interrupt flag cleared.
	 */
	public static void addDelay(long time) {
		try {
			Thread.currentThread().sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the community by name, resolves its target URL, then asks the SAML helper for a
	 * token; any exception, including a missing community, is printed and "" is returned.
	 */
	public static String getSAMLAuthToken(String communityName) {
		String samlAuthToken = "";
		try {
			CommunityInternal communityInternal = CommunityUtil
					.getCommunity(communityName);
			String targeturl = getTargetURLFromPreferences(communityInternal
					.getConfig());
			samlAuthToken = SAMLLoginHelper.getSAMLToken(
					communityInternal.getConfig(), targeturl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return samlAuthToken;
	}
	
	public static String getTargetURLFromPreferences(CommunityConfig communityConfig) {
		// The key is the community host plus ".targeturl", so host "h" reads "h.targeturl"; a null
		// or empty value falls back to the helper's cloud apps URL.
		String targetURL = Preferences.getPreferences().getString(communityConfig.getHost() + ".targeturl");
		if (targetURL == null || targetURL.equals("")) {
			targetURL = SAMLLoginHelper.getSmartCloudAppsUrl(communityConfig);
		}		
		return targetURL;
	}

	/**
	 * Both cases show the same single button; isRetry only selects the exit message instead of the
	 * confirmation message. open blocks inside the runnable until the user dismisses the dialog.
	 * Only then is the latch counted down, so a thread awaiting it resumes after dismissal. That
	 * thread must not be the UI thread, or the runnable could never run.
	 */
	public static void noMediaEnginePresentWarning(final boolean isRetry,
			final CountDownLatch latch) {
		try {
			DisplayLoop.getDisplay().asyncExec(new Runnable() {
				public void run() {
					MessageDialog messageDialog = null;
					String message = null;
					String[] buttons = null;
					if (isRetry) {
						message = Messages.citrix_exit_message;
						buttons = new String[] { Messages.citrix_continue_as_unoptimize_button };
					} else {
						message = Messages.citrix_confirmation_message;
						buttons = new String[] { Messages.citrix_continue_as_unoptimize_button };
					}
					messageDialog = new MessageDialog(
							null,
							Messages.citrix_confirmation_title,
							null,
							message,
							MessageDialog.WARNING, buttons, 0);
					messageDialog.open();
					messageDialog.close();
					if (latch != null) {
						latch.countDown();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same asynchronous single-button warning pattern, but with no latch, so the caller gets no
	 * signal when the dialog is dismissed.
	 */
	public static void citrixMultipleInstancesWarning() {
		try {
			DisplayLoop.getDisplay().asyncExec(new Runnable() {
				public void run() {
					MessageDialog messageDialog = null;
					String message = null;
					String[] buttons = null;
					message = Messages.citrix_multiple_instance_warning;
					buttons = new String[] { Messages.citrix_continue };
					messageDialog = new MessageDialog(
							null,
							Messages.citrix_confirmation_title,
							null,
							message,
							MessageDialog.WARNING, buttons, 0);
					messageDialog.open();
					messageDialog.close();
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Warns about a media engine mismatch with the same non-blocking pattern as
	 * citrixMultipleInstancesWarning.
	 */
	public static void citrixMediaEngineUpgradeWarning() {
		try {
			DisplayLoop.getDisplay().asyncExec(new Runnable() {
				public void run() {
					MessageDialog messageDialog = null;
					String message = null;
					String[] buttons = null;
					message = Messages.citrix_mediaengine_mismatch;
					buttons = new String[] { Messages.citrix_continue };
					messageDialog = new MessageDialog(
							null,
							Messages.citrix_confirmation_title,
							null,
							message,
							MessageDialog.WARNING, buttons, 0);
					messageDialog.open();
					messageDialog.close();
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
