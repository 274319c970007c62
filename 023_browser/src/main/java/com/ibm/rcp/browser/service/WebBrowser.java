package com.ibm.rcp.browser.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.ProgressAdapter;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * The platform's embedded web browser. It shows pages in the SWT browser of this machine's
 * engine and passes the engine's events to the platform's listeners. The engine named at
 * creation ("xulrunner", "ie") is what {@link #whichBrowser()} reports; certificate-error,
 * confirm and alert events and the Mozilla preferences exist only where that engine itself is
 * embedded, so here those listeners are kept but not called and there is no preference service.
 */
public class WebBrowser extends Composite {

	private final Browser browser;

	private final String engine;

	private boolean ssoEnabled = true;

	private final Map<VisibilityWindowListener, org.eclipse.swt.browser.VisibilityWindowListener> visibilityListeners = new HashMap<VisibilityWindowListener, org.eclipse.swt.browser.VisibilityWindowListener>();

	private final List<Object> engineListeners = new ArrayList<Object>();

	public WebBrowser(Composite parent, int style, String engine) {
		super(parent, style);
		this.engine = engine;
		setLayout(new FillLayout());
		browser = new Browser(this, SWT.NONE);
		setData(WebBrowser.class.getName(), this);
		browser.setData(WebBrowser.class.getName(), this);
	}

	public String whichBrowser() {
		return engine;
	}

	/**
	 * Sets whether the platform's single sign-on credentials go along with the browser's requests.
	 */
	public void enableSSO(boolean enable) {
		ssoEnabled = enable;
	}

	public boolean isSSOEnabled() {
		return ssoEnabled;
	}

	public static void clearSessions() {
		Browser.clearSessions();
	}

	public boolean setUrl(String url) {
		return browser.setUrl(url);
	}

	public String getText() {
		return browser.getText();
	}

	public void stop() {
		browser.stop();
	}

	/**
	 * @return the Mozilla preference service, or <code>null</code> when the engine is not Mozilla
	 */
	public MozillaPrefService getMozillaPrefService() {
		return null;
	}

	public void addLocationListener(final LocationListener listener) {
		browser.addLocationListener(new org.eclipse.swt.browser.LocationListener() {
			public void changing(org.eclipse.swt.browser.LocationEvent e) {
				LocationEvent event = locationEvent(e);
				listener.changing(event);
				e.doit = event.getDoit();
			}

			public void changed(org.eclipse.swt.browser.LocationEvent e) {
				listener.changed(locationEvent(e));
			}
		});
	}

	private LocationEvent locationEvent(org.eclipse.swt.browser.LocationEvent e) {
		LocationEvent event = new LocationEvent(this);
		event.setLocation(e.location);
		event.setDoit(e.doit);
		return event;
	}

	public void addAuthenticationListener(final AuthenticationListener listener) {
		browser.addAuthenticationListener(new org.eclipse.swt.browser.AuthenticationListener() {
			public void authenticate(org.eclipse.swt.browser.AuthenticationEvent e) {
				AuthenticationEvent event = new AuthenticationEvent(WebBrowser.this);
				event.setLocation(e.location);
				listener.authenticate(event);
				e.user = event.getUser();
				e.password = event.getPassword();
				e.doit = event.getDoit();
			}
		});
	}

	public void addOpenWindowListener(final OpenWindowListener listener) {
		browser.addOpenWindowListener(new org.eclipse.swt.browser.OpenWindowListener() {
			public void open(org.eclipse.swt.browser.WindowEvent e) {
				WindowEvent event = windowEvent(e);
				listener.open(event);
				if (event.getBrowser() != null)
					e.browser = event.getBrowser().browser;
			}
		});
	}

	public void addCloseWindowListener(final CloseWindowListener listener) {
		browser.addCloseWindowListener(new org.eclipse.swt.browser.CloseWindowListener() {
			public void close(org.eclipse.swt.browser.WindowEvent e) {
				listener.close(windowEvent(e));
			}
		});
	}

	public void addVisibilityWindowListener(final VisibilityWindowListener listener) {
		org.eclipse.swt.browser.VisibilityWindowListener adapter = new org.eclipse.swt.browser.VisibilityWindowListener() {
			public void hide(org.eclipse.swt.browser.WindowEvent e) {
				listener.hide(windowEvent(e));
			}

			public void show(org.eclipse.swt.browser.WindowEvent e) {
				listener.show(windowEvent(e));
			}
		};
		visibilityListeners.put(listener, adapter);
		browser.addVisibilityWindowListener(adapter);
	}

	public void removeVisibilityWindowListener(VisibilityWindowListener listener) {
		org.eclipse.swt.browser.VisibilityWindowListener adapter = visibilityListeners.remove(listener);
		if (adapter != null)
			browser.removeVisibilityWindowListener(adapter);
	}

	private WindowEvent windowEvent(org.eclipse.swt.browser.WindowEvent e) {
		WindowEvent event = new WindowEvent(this);
		event.display = e.display;
		event.setRequired(e.required);
		event.setLocation(e.location);
		event.setSize(e.size);
		event.setBrowser(this);
		return event;
	}

	/**
	 * Told when the page has loaded. The SWT engine gives no DOM, so the event holds no document.
	 */
	public void addDocumentCompleteListener(final DocumentCompleteListener listener) {
		browser.addProgressListener(new ProgressAdapter() {
			public void completed(ProgressEvent e) {
				DocumentCompleteEvent event = new DocumentCompleteEvent(WebBrowser.this);
				event.setFinalComplete(true);
				listener.changed(event);
			}
		});
	}

	public void addCertificateErrorListener(CertificateErrorListener listener) {
		engineListeners.add(listener);
	}

	public void addConfirmListener(ConfirmListener listener) {
		engineListeners.add(listener);
	}

	public void addAlertListener(AlertListener listener) {
		engineListeners.add(listener);
	}
}
