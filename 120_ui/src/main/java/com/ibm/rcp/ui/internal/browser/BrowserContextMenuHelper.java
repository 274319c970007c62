package com.ibm.rcp.ui.internal.browser;

import com.ibm.rcp.browser.service.ContextMenuEvent;

import java.net.URLEncoder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.w3c.dom.html.HTMLImageElement;

/**
 * Builds the browser context menu one item at a time. Enabled states and captured URLs are read
 * when an item is built, not when it is clicked.
 */
class BrowserContextMenuHelper {
	private BrowserControl control;

	public BrowserContextMenuHelper(BrowserControl control) {
		this.control = control;
	}

	/**
	 * Flag indicating whether the stop menu item is enabled.
	 */
	private boolean isStopEnabled = false;

	/**
	 * Call this method on the fireEvent to update the state of Stop in the
	 * CType menu.
	 * 
	 * @param flag
	 *            Whether the Stop button should be enabled.
	 */
	public void setStopEnabled(boolean flag) {
		isStopEnabled = flag;
	}

	/**
	 * Adds a separator to a context menu.
	 * 
	 * @param menu
	 *            The context sensitive menu.
	 */
	public void addSeperator(Menu menu) {
		new MenuItem(menu, SWT.SEPARATOR);
	}

	/**
	 * appendBackMenuItem() Back menu item will be appended to context menu.
	 * 
	 * @param menu
	 *            The context sensitive menu.
	 */
	public void appendBackMenuItem(Menu menu) {
		MenuItem item = new MenuItem(menu, 128);
		item.setAccelerator(SWT.COMMAND + 'B');
		item.setText(BrowserNLS.browserControl_Backward);
		item.setEnabled(control.getWebBrowser().isBackEnabled());
		item.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				control.getWebBrowser().back();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * appendForwardMenuItem() appends Forward to context menu.
	 * 
	 * @param menu
	 *            The context sensitive menu.
	 */
	public void appendForwardMenuItem(Menu menu) {
		MenuItem item = new MenuItem(menu, 128);
		item.setAccelerator(SWT.COMMAND + 'F');
		item.setText(BrowserNLS.browserControl_Forward);
		item.setEnabled(control.getWebBrowser().isForwardEnabled());
		item.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				control.getWebBrowser().forward();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * appendRefreshMenuItem() appends Refresh to context menu.
	 * 
	 * @param menu
	 *            The context sensitive menu.
	 */
	public void appendRefreshMenuItem(Menu menu) {
		MenuItem item = new MenuItem(menu, 128);
		item.setAccelerator(SWT.COMMAND + 'R');
		item.setText(BrowserNLS.browserControl_Refresh);
		item.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// enable stop for the reload triggered below
				if (control.toolPalette.webCommandStop != null) {
					control.toolPalette.setItemEnabled(control.toolPalette.webCommandStop, true);
					control.toolPalette.stopAction.setEnabled(true);
				}
				// Set before refresh() so that a menu opened during the reload offers Stop.
				isStopEnabled = true;

				//perform refresh on Browser
				control.getWebBrowser().refresh();
				// The address bar and its combo may be absent. The text is rewritten only when it
				// differs from the browser URL, so an unchanged bar is not touched.
				if (control.toolPalette.addressBar != null && control.toolPalette.addressBar.getCombo() != null) {
					if (!control.toolPalette.addressBar.getCombo().getText().equals(control.getWebBrowser().getUrl())) {
						control.toolPalette.addressBar.getCombo().setText(control.getWebBrowser().getUrl());
					}
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * appendStopMenuItem() appends Stop to context menu.
	 * 
	 * @param menu
	 *            The context sensitive menu.
	 */
	public void appendStopMenuItem(Menu menu) {
		MenuItem item = new MenuItem(menu, 128);
		item.setAccelerator(SWT.COMMAND + 'S');
		item.setText(BrowserNLS.browserControl_Stop);
		// Uses the flag's value at build time. Changing the flag later does not update an item
		// already shown.
		item.setEnabled(isStopEnabled);
		item.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Stop goes through getBrowser(), unlike the other items, which use
				// getWebBrowser().
				control.getBrowser().stop();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * Select All (from context menu)
	 * 
	 * @param menu
	 *            The context sensitive menu.
	 */
	public void appendSelectAllMenuItem(Menu menu) {
		MenuItem item = new MenuItem(menu, 128);
		item.setAccelerator(SWT.COMMAND + 'A');
		// Queried once while the menu is built. The Cut, Copy, Paste, Copy Image Location and Copy
		// Link items follow the same pattern.
		item.setEnabled(control.getWebBrowser().queryCommandEnabled("selectall"));

		item.setText(BrowserNLS.browserControl_ContextMenu_SelectAll);
		item.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				control.getWebBrowser().execCommand("selectall", false, null);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * appends Copy to context menu.
	 * 
	 * @param menu
	 *            The context sensitive menu.
	 */
	public void appendCopyMenuItem(Menu menu) {
		MenuItem item = new MenuItem(menu, 128);
		item.setAccelerator(SWT.COMMAND + 'C');
		item.setEnabled(control.getWebBrowser().queryCommandEnabled("copy"));
		item.setText(BrowserNLS.browserControl_ContextMenu_Copy);
		item.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				control.getWebBrowser().execCommand("copy", false, null);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * appends Paste to context menu.
	 * 
	 * @param menu
	 *            The context sensitive menu.
	 */
	public void appendPasteMenuItem(Menu menu) {
		MenuItem item = new MenuItem(menu, 128);
		item.setAccelerator(SWT.COMMAND + 'P');
		item.setEnabled(control.getWebBrowser().queryCommandEnabled("paste"));
		item.setText(BrowserNLS.browserControl_ContextMenu_Paste);
		item.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				control.getWebBrowser().execCommand("paste", false, null);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * appends Cut to context menu.
	 * 
	 * @param menu
	 *            The context sensitive menu.
	 */
	public void appendCutMenuItem(Menu menu) {
		MenuItem item = new MenuItem(menu, 128);
		item.setAccelerator(SWT.COMMAND + 'T');
		item.setEnabled(control.getWebBrowser().queryCommandEnabled("cut"));
		item.setText(BrowserNLS.browserControl_ContextMenu_Cut);
		item.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				control.getWebBrowser().execCommand("cut", false, null);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * appends Copy Image to context menu.
	 * 
	 * @param menu
	 *            The context sensitive menu.
	 */
	public void appendCopyImageMenuItem(Menu menu) {
		// This item never queries the browser, so it stays enabled whatever the selection.
		MenuItem item = new MenuItem(menu, 128);
		item.setAccelerator(SWT.COMMAND + 'Y');
		item.setText(BrowserNLS.browserControl_ContextMenu_CopyImage);
		item.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				control.getWebBrowser().execCommand("copyImage", false, null);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * appends Copy Image Link to context menu.
	 * 
	 * @param menu
	 *            The context sensitive menu.
	 */
	public void appendCopyImageLocationMenuItem(Menu menu) {
		MenuItem item = new MenuItem(menu, 128);
		item.setAccelerator(SWT.COMMAND + 'O');

		item.setEnabled(control.getWebBrowser().queryCommandEnabled("copyImageLocation"));

		item.setText(BrowserNLS.browserControl_ContextMenu_CopyImageLink);
		item.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				control.getWebBrowser().execCommand("copyImageLocation", false, null);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * appends Send Image Link to context menu.
	 * 
	 * @param menu
	 *            The context sensitive menu.
	 */
	public void appendSendImageLinkMenuItem(Menu menu, final ContextMenuEvent event) {
		MenuItem item = new MenuItem(menu, 128);
		item.setAccelerator(SWT.COMMAND + 'N');
		item.setText(BrowserNLS.browserControl_ContextMenu_SendImageLink);
		item.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// The image source is read from the event at click time and form-encoded into the
				// mailto body.
				String emailURL = "mailto:?body=" + encodeURL(event.getImageSrc());
				Program.launch(emailURL);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * appends View Image to context menu.
	 * 
	 * @param menu
	 *            The context sensitive menu.
	 */
	public void appendViewImageMenuItem(Menu menu, final ContextMenuEvent event) {
		MenuItem item = new MenuItem(menu, 128);
		item.setAccelerator(SWT.COMMAND + 'I');
		item.setText(BrowserNLS.browserControl_ContextMenu_ViewImage);
		item.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				String refDoc = null;
				// Any failure on the way to the owner document is swallowed, for example a missing
				// node or document. The referring URI then stays null.
				try {
					refDoc = event.getNode().getOwnerDocument().getDocumentURI();
				} catch (Exception ex) {
					// do nothing..
				}
				// A blank or whitespace-only URI becomes null, so OpenLink receives either a
				// non-blank referrer or null.
				if (refDoc != null) {
					if (refDoc.trim().length() == 0) {
						refDoc = null;
					}
				}
				// the referring document URI is passed separately
				control.OpenLink(event.getImageSrc(), refDoc);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * appends Send Link to context menu.
	 * 
	 * @param menu
	 *            The context sensitive menu.
	 */
	public void appendSendLinkMenuItem(Menu menu, final ContextMenuEvent event) {
		MenuItem item = new MenuItem(menu, 128);
		item.setAccelerator(SWT.COMMAND + 'D');
		item.setText(BrowserNLS.browserControl_ContextMenu_SendLink);
		item.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				String emailURL = "mailto:?body=" + encodeURL(event.getLink());
				Program.launch(emailURL);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * appends Send Link for the current page to context menu; it opens a
	 * mail with the page url in the body.
	 * 
	 * @param menu
	 *            The context sensitive menu.
	 */
	public void appendSendPageLinkMenuItem(Menu menu, ContextMenuEvent event) {
		// Captured when the menu is built. The mail carries this URL even if the page changes
		// before the click.
		final String url = control.getWebBrowser().getUrl();
		MenuItem item = new MenuItem(menu, 128);
		item.setAccelerator(SWT.COMMAND + 'N');
		item.setText(BrowserNLS.browserControl_ContextMenu_SendLink);
		item.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {

				String encodeURL = "mailto:?body=" + encodeURL(url);
				Program.launch(encodeURL);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * helper method to encode the url.
	 * 
	 * @param url
	 *            to encode.
	 * @return the encoded URL.
	 */
	private String encodeURL(String url) {
		String encodeURL = null;
		try {
			encodeURL = URLEncoder.encode(url, "UTF-8"); //$NON-NLS-1$
		} catch (Exception ex) {
			encodeURL = url;
		}
		return encodeURL;
	}

	/**
	 * Draw the menu item to open/launch the URL specified by the user.
	 * 
	 * @param menu
	 *            The context sensitive menu.
	 */
	public void appendOpenMenuItem(Menu menu, final ContextMenuEvent event) {
		MenuItem item = new MenuItem(menu, 128);
		item.setAccelerator(SWT.COMMAND + 'T');
		item.setText(BrowserNLS.browserControl_ContextMenu_OpenLink);
		item.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				String link = event.getLink();
				// the referring document URI is passed separately
				String refDoc = null;
				try {
					// Same referrer lookup as View Image: failures are ignored and a blank URI
					// becomes null.
					refDoc = event.getNode().getOwnerDocument().getDocumentURI();
				} catch (Exception ex) {
					// do nothing..
				}
				if (refDoc != null) {
					if (refDoc.trim().length() == 0) {
						refDoc = null;
					}
				}
				// Surrounding whitespace is removed from the link before opening.
				control.OpenLink(link.trim(), refDoc);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * Copy Link (from context menu)
	 * 
	 * @param menu
	 *            The context sensitive menu.
	 */
	public void appendCopyLinkMenuItem(Menu menu, ContextMenuEvent event) {
		MenuItem item = new MenuItem(menu, 128);
		item.setEnabled(control.getWebBrowser().queryCommandEnabled("copyLinkLocation"));
		item.setAccelerator(SWT.COMMAND + 'A');
		item.setText(BrowserNLS.browserControl_ContextMenu_CopyLink);
		item.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				control.getWebBrowser().execCommand("copyLinkLocation", false, null);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * Save Link As (from context menu)
	 * 
	 * @param menu
	 *            The context sensitive menu.
	 */
	public void appendSaveLinkMenuItem(Menu menu, final ContextMenuEvent event) {
		MenuItem item = new MenuItem(menu, 128);
		item.setAccelerator(SWT.COMMAND + 'K');
		item.setText(BrowserNLS.browserControl_ContextMenu_SaveLink);

		item.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// The link is read at click time and passed as the command argument.
				String uri = event.getLink();
				control.getWebBrowser().execCommand("saveLinkAs", false, uri);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * save as (from context menu)
	 * 
	 * @param menu
	 *            The context sensitive menu.
	 */
	public void appendSavePageMenuItem(Menu menu, ContextMenuEvent event) {
		MenuItem item = new MenuItem(menu, 128);
		item.setAccelerator(SWT.COMMAND + 'P');
		item.setText(BrowserNLS.browserControl_ContextMenu_SavePage);
		item.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				control.getWebBrowser().execCommand("savePageAs", false, null);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * appends Save Image to context menu.
	 * 
	 * @param menu
	 *            The context sensitive menu.
	 */
	public void appendSaveImageMenuItem(Menu menu, ContextMenuEvent event) {
		// The cast requires the event node to be an HTMLImageElement. Any other node throws while
		// the menu is being built, before the item is added. The src is captured at this point.
		final String url = ((HTMLImageElement) event.getNode()).getSrc();
		MenuItem item = new MenuItem(menu, 128);
		item.setAccelerator(SWT.COMMAND + 'V');
		item.setText(BrowserNLS.browserControl_ContextMenu_SaveImage);
		item.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Uses the same saveLinkAs command as Save Link As, with the image src as its
				// target.
				control.getWebBrowser().execCommand("saveLinkAs", false, url);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * viewSource (from context menu)
	 * 
	 * @param menu
	 *            The context sensitive menu.
	 */
	public void appendViewSourceMenuItem(Menu menu, ContextMenuEvent event) {
		MenuItem item = new MenuItem(menu, 128);
		item.setAccelerator(SWT.COMMAND + 'V');

		// Captured at build time, so View Source shows the page that was loaded when the menu
		// opened.
		final String url = control.getWebBrowser().getUrl();
		item.setText(BrowserNLS.browserControl_ContextMenu_ViewSource);
		item.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				control.getWebBrowser().execCommand("viewsource", false, url);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

}
