/*
 * Decides from Eclipse preference flags whether a chat should open in web chat and, if so, opens
 * it. isWebChatPreferenceEnabled and isIntegratedWebChatEnabled each read one flag, while the
 * default-window and launch-on-login checks combine them. handleWebClientRouting schedules a
 * LaunchDesktopJob. launchDesktop builds the chat URL from the user's base URL, a configurable
 * path and the URL-encoded JSON of the message, then passes it to the embedded browser shell, the
 * registered protocol handler or the default browser. The static registration flag is shared:
 * initProtocolHandler sets it by probing the OS, and launchDesktop reads it.
 */
package com.ibm.collaboration.realtime.ui.webchatrouting;

import com.ibm.collaboration.realtime.ui.ExplorerWindow;
import com.ibm.collaboration.realtime.util.OSUtils;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;

public class WebChatLaunch {

	
	static final Logger logger = Logger.getLogger(WebChatLaunch.class.getPackage().getName());

	/**
	 * URI scheme put in front of the chat URL when the handler is registered; the same name is the
	 * key probed in the Windows registry and matched in the macOS launch-services dump.
	 */
	private static final String protocolHandler = "web+sametime";

	
	
	/**
	 * Written only by initProtocolHandler and starts false; on systems other than Windows and
	 * macOS no probe runs, so it stays false and launchDesktop uses the browser path.
	 */
	private static boolean _isProtocolHandlerRegistered = false;

	
	public static boolean isWebChatPreferenceEnabled() {
		
		if (logger.isLoggable(Level.FINEST)) {
			
			logger.finest(
					"> isWebChatPreferenceEnabled function to verify if UIM to chat client config enabled");

		}
		// An unset preference yields false; null contexts make the preferences service search its
		// default scope order.
		boolean isWebChatPrefEnbled = Platform.getPreferencesService()
				.getBoolean("com.ibm.collaboration.realtime.ui", "isWebClientPrefEnabled", false, null);

		if (logger.isLoggable(Level.FINEST)) {

			logger.finest("< isWebChatPreferenceEnabled function execution complete");

		}
		
		return isWebChatPrefEnbled;
	}

	
	public static boolean isWebChatDefaultWindowEnabled() {
		
		if (logger.isLoggable(Level.FINEST)) {
			
			logger.finest("> isWebChatDefaultWindow function to verify if Window type is selected as web chat in preference");

		}
		boolean isWebChatDefaultEnbled = Platform.getPreferencesService()
				.getBoolean("com.ibm.collaboration.realtime.imhub", "enableWebChat", false, null);
		
		if (logger.isLoggable(Level.FINEST)) {
			
			logger.finest("< isWebChatDefaultWindowEnabled function execution complete");

		}
		
		// All three flags must line up, for example enableWebChat true with both web-client flags
		// false gives false, and enableWebChat false always gives false.
		if((WebChatLaunch.isWebChatPreferenceEnabled() || WebChatLaunch.isIntegratedWebChatEnabled()) && isWebChatDefaultEnbled) {
			return true;
		}
		return false;
	}

	
	public static boolean isIntegratedWebChatEnabled() {
		
		if (logger.isLoggable(Level.FINEST)) {
			
			logger.finest("> enableEmbeddedWebClient function to verify if Window type is selected as Embedded web chat in preference");

		}
		boolean isIntegratedWebChatEnbled = Platform.getPreferencesService()
				.getBoolean("com.ibm.collaboration.realtime.ui", "enableEmbeddedWebClient", false, null);
		
		if (logger.isLoggable(Level.FINEST)) {
			
			logger.finest("< enableEmbeddedWebClient function execution complete");

		}	
		return isIntegratedWebChatEnbled;
	}
	
	
	public static boolean isWebChatLaunchOnLoginEnabled() {
		
		if (logger.isLoggable(Level.FINEST)) {
			
			logger.finest("> isWebChatLaunchOnLoginEnabled function to verify if webchat launch is enabled on new activity during UIM startup");

		}
		// Defaults to true, so when unset the result follows isWebChatDefaultWindowEnabled alone.
		boolean isLaunchChatOnLogin = Platform.getPreferencesService()
				.getBoolean("com.ibm.collaboration.realtime.imhub", "launchWebChatOnLogin", true, null);
		
		if (logger.isLoggable(Level.FINEST)) {
			
			logger.finest("< isWebChatLaunchOnNewActivityEnabled function execution complete");

		}
		if (WebChatLaunch.isWebChatDefaultWindowEnabled() && isLaunchChatOnLogin) {
			return true;
		}
		return false;
	}
	
	
	public static void handleWebClientRouting(String sameTimeId , WebChatInfoMessage webChatInfo) {
		
		if (logger.isLoggable(Level.FINEST)) {
			
			logger.finest("> handleWebClientRouting function to handle the PWA or default browser navigation");

		}

		// The embedded flag alone is enough here, even when enableWebChat is off and
		// isWebChatDefaultWindowEnabled returns false.
		if (WebChatLaunch.isWebChatDefaultWindowEnabled() || WebChatLaunch.isIntegratedWebChatEnabled()) {
    		LaunchDesktopJob ldj = new LaunchDesktopJob(sameTimeId, webChatInfo, SessionManager.LaunchType.ACTION);
			ldj.schedule();
		}

		if (logger.isLoggable(Level.FINEST)) {
			
			logger.finest("< handleWebClientRouting function execution complete");

		}
	}
	
	
	
	private static String encodeJsonObject(WebChatInfoMessage webChatInfo) throws UnsupportedEncodingException {
		
		if (logger.isLoggable(Level.FINEST)) {
			
			logger.finest("> encodeJsonObject function construct json message based on params");

		}
		
		// Yields an empty string for null; both callers in this class only pass a non-null
		// message.
		String msg = "";
		if ( webChatInfo != null) {
			msg = webChatInfo.toJSONString();
		}
		if (logger.isLoggable(Level.FINEST)) {
			
			logger.finest("< encodeJsonObject function execution complete");

		}
		return msg;
	}
	
	
	
	public static void launchDesktop( String sameTimeId, WebChatInfoMessage webChatInfo) {
		
		if (isIntegratedWebChatEnabled()) {
			// Double quotes are stripped from the stored path, so a value saved as
			// "chat/conversations/" in quotes becomes chat/conversations/ after the base URL.
			String url = TicketManager.getDefault().getSametimeBaseUrl(sameTimeId)
					+ Platform.getPreferencesService()
							.getString("com.ibm.collaboration.realtime.ui", "WebChatDefaultPath",
									"chat/conversations/", null)
							.replace("\"", "");
			if ( webChatInfo != null) {
				 // Set before encoding so the source is in place when toJSONString runs.
				 webChatInfo.setSource("uim");
			}
			try {
				if ( webChatInfo != null) {
					 // If encoding throws, url keeps just base plus path and the embedded launch
					 // still goes ahead with it.
					 url = url + URLEncoder.encode(encodeJsonObject(webChatInfo), StandardCharsets.UTF_8.toString());
				}
				if (logger.isLoggable(Level.FINEST)) {

					logger.finest("> Trying to create embedded webchat URL along with user Info to focus!!!");

				}
				
				
			} catch (IOException e1) {
				
				e1.printStackTrace();
				if (logger.isLoggable(Level.FINEST)) {

					logger.warning("Exception occured creating URL, using the default URL!!!");

				}
			}
			
			try {
				// Short pause before opening the embedded shell; an interrupt is ignored and the
				// launch continues.
				Thread.sleep(200L);
			} catch (InterruptedException e) {
				
			}
			IntegratedWebchatLaunch.launchEmbeddedBrowserShell(url,webChatInfo);
			logger.finest("< launch embedded webchat client function execution complete");

			// Returning here keeps the embedded launch from also reaching the protocol-handler or
			// browser path below.
			return;
		}
		if (logger.isLoggable(Level.FINEST)) {
			
			logger.finest("> launchDesktop");
		}
		if (!_isProtocolHandlerRegistered) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.warning(protocolHandler + " protocol handler is not registered. " + "Expect sub-optimal performance!");
			}
			
			// While unregistered, every launch re-probes the OS unless
			// disableOptimisticProtocolHandlerCheck is true, so a handler installed after startup
			// is picked up on the next chat.
			if (!Platform.getPreferencesService().getBoolean("com.ibm.collaboration.realtime.ui", "disableOptimisticProtocolHandlerCheck", false, null)) {
				initProtocolHandler();
				if (_isProtocolHandlerRegistered && logger.isLoggable(Level.INFO)) {
					logger.info("protocol handler is now registered. " + "Expect better performance");
				}
			} 
		}

		
		// Same construction as the embedded branch, but the message source is not set on this
		// path.
		String url = TicketManager.getDefault().getSametimeBaseUrl(sameTimeId) + Platform.getPreferencesService()
				.getString("com.ibm.collaboration.realtime.ui", "WebChatDefaultPath", "chat/conversations/", null).replace("\"", "");
	
		try {
			if ( webChatInfo != null) {
				 url = url + URLEncoder.encode(encodeJsonObject(webChatInfo), StandardCharsets.UTF_8.toString());
			}
			
			if (Desktop.isDesktopSupported() && _isProtocolHandlerRegistered) {
				
				if (logger.isLoggable(Level.FINEST)) {
					logger.finest("> Trying to open a PWA chat client");
				}

				
				Desktop.getDesktop().browse(new URI(protocolHandler+"://"+ url));
				
				
			} else {
				
				if (logger.isLoggable(Level.FINEST)) {
					logger.finest("> PWA not uninstalled , opening the chat in default browser");
				}
				// Used when AWT Desktop is unsupported or no handler was found; the same URL is
				// passed for both arguments.
				ExplorerWindow.launchBrowser(url, url);
			}
			
		} catch (IOException | URISyntaxException e) {
			
			e.printStackTrace();
			if (logger.isLoggable(Level.WARNING)) {
				logger.warning(" PWA not detected , opening the chat in default browser");
			}
			// On failure url holds whatever was built so far, with the JSON if encoding had
			// already succeeded.
			ExplorerWindow.launchBrowser(url, url);
		}
		
		logger.finest("< launchDesktop function execution complete");
	}
	
	
	
	public static void initProtocolHandler() {

        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("> initProtocolHandler: detect the sametime protocol handler");
        }
        // Reset first so a failed or negative probe leaves false rather than a stale true.
        if (_isProtocolHandlerRegistered) {
            _isProtocolHandlerRegistered = false;
        }

        if (OSUtils.isWin32()) {
            try {
                if (logger.isLoggable(Level.FINEST)) {
                    logger.finest("> detect PWA installation based windows OS registry");
                }
                // Any output from the registry query means the protocol key exists
                final String[] cmd = { "reg", "query", "HKEY_CLASSES_ROOT\\" + protocolHandler };
                Process process = null;
                process = Runtime.getRuntime().exec(cmd);

                try (final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    // Only whether a first line exists matters; the process is then waited for so
                    // it ends before cleanup.
                    if (reader.readLine() != null) {
                        _isProtocolHandlerRegistered = true;
                    }
                    process.waitFor();
                } finally {
                    // Runs even if reading or waiting throws, so the child process and its streams
                    // are released on every path.
                    process.destroy();
                    process.getOutputStream().close();
                    process.getErrorStream().close();
                }
            } catch (Exception pe) {
                // Any failure, from launching reg to an interrupted wait, leaves the flag false.
                logger.warning( " detection of PWA in windows OS failed" );
                pe.printStackTrace();
            }
        } else if (OSUtils.isMac()) {
            try {
                if (logger.isLoggable(Level.FINEST)) {
                    logger.finest("> detect PWA installation based MAC OS registry");
                }
                ProcessBuilder pb = new ProcessBuilder();
                // Runs through bash so the dump can be piped to a case-insensitive grep; any
                // matching line counts as registered.
                pb.command("/bin/bash", "-c", "/System/Library/Frameworks/CoreServices.framework"+
                "/Frameworks/LaunchServices.framework/Support/lsregister -dump"+" | grep -i web+sametime");
                Process prcs = pb.start();

                // The same read-then-wait-then-destroy order is used here as in the Windows
                // branch.
                try (final BufferedReader reader = new BufferedReader(new InputStreamReader(prcs.getInputStream()))) {
                    if (reader.readLine() != null) {
                        _isProtocolHandlerRegistered = true;
                    }
                    prcs.waitFor();
                } finally {
                    prcs.destroy();
                    prcs.getOutputStream().close();
                    prcs.getErrorStream().close();
                }
            } catch (Exception pe) {
            	logger.warning( " detection of PWA in MAC OS failed" );
                pe.printStackTrace();
            }
        }
    }
	
}
