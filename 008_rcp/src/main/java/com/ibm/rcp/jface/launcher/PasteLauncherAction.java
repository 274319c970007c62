/*
 * Pastes clipboard or dropped content into the launcher's bookmark tree as new bookmarks placed
 * relative to a target item. pasteContent does the work for both paths. It gets the target
 * bookmark from the contribution item and passes a drop event straight to an IBookmarkProvider2.
 * Otherwise it turns each URL-like value into a bookmark and places it according to the position
 * bits. run reads the clipboard and calls pasteContent with the insert-after position, and
 * isEnabled checks the clipboard for the same two transfer types.
 */
package com.ibm.rcp.jface.launcher;

import com.ibm.rcp.swt.dnd.URIDescriptor;
import com.ibm.rcp.swt.dnd.URLTransfer;
import com.ibm.rcp.swt.dnd.internal.URLDESCRIPTOR;

import java.net.URL;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Display;

/**
 * Action used to handle the "paste" function when using the Launcher.
 */
class PasteLauncherAction extends LauncherContextMenuAction {

	/**
	 * Constructor.
	 * 
	 * @param contributionItem
	 *            The contribution item used by this action
	 */
	public PasteLauncherAction(IContributionItem contributionItem) {
		super(contributionItem);

		setText(Messages.getString("com.ibm.rcp.jfaceex.launcher.pasteActionLabel")); //$NON-NLS-1$
	}

	@Override
	public String getId() {
		return "com.ibm.rcp.jfaceex.launcher.pasteAction"; //$NON-NLS-1$
	}

	/**
	 * Does nothing for null content. In swtPropositon, bit 0x10 makes the target's own folder the
	 * parent; otherwise the target's parent folder is used. Bits 2, 4 and 1 choose insert-before,
	 * insert-after or append. Without a target bookmark the parent folder id stays -1 and each
	 * bookmark is simply added.
	 */
	static void pasteContent(Object content, IContributionItem contributionItem, int swtPropositon) {
		if (content == null) {
			return;
		}

		// Keep only the position bits (1 = append, 2 = before, 4 = after, 0x10 = on)
		int modifiedProposition = (swtPropositon & 0x17);

		IBookmarkProvider provider = LauncherManager.getInstance().getBookmarkProvider();
		IBookmark targetObject = null;
		// Only launcher items and sub-folder managers carry a bookmark; any other item leaves
		// targetObject null.
		if (contributionItem instanceof LauncherContributionItem) {
			targetObject = ((LauncherContributionItem) contributionItem).getBookmarkData();
		} else if (contributionItem instanceof SubFolderManager) {
			targetObject = ((SubFolderManager) contributionItem).getBookmarkData();
		}

		// Try to determine if we are pasting something in the same launcher (aka Move or Copy)
		if (content instanceof DropTargetEvent && provider instanceof IBookmarkProvider2) {
			((IBookmarkProvider2) provider).insert(targetObject, (DropTargetEvent) content,
					0);
			// The drop event is handed over whole with 0 as the last argument, so the position
			// bits computed above play no part in this case.
			return;
		}

		// A lone value is wrapped in a one-element array, so a single loop handles both a lone
		// value and an array of values.
		if (!(content instanceof Object[])) {
			content = new Object[] { content };
		}

		if (content instanceof Object[]) {
			Object[] list = (Object[]) content;

			for (int i = 0; i < list.length; i++) {

				// Find parent item
				int currentParentFolderId = -1;
				IBookmark newBookmark = null;

				// The parent folder depends only on the target and the bits, so every pasted
				// element lands in the same folder. Example: 0x12 & 0x17 keeps 0x12; bit 0x10 is
				// set, so the target's own folder id is used.
				if (targetObject != null) {
					if ((modifiedProposition & 0x10) == 0x10) {
						currentParentFolderId = targetObject.getFolderId();
					} else {
						currentParentFolderId = targetObject.getParentFolderId();
					}
				}

				// Each branch creates a bookmark only for a non-empty address. Values of other
				// types, and null or empty addresses, leave newBookmark null and are skipped.
				if (list[i] instanceof UrlLauncherContributionItem) {
					// ////////////////////////////////////////////////////////////////////////////////
					// It is a UrlLauncherContributionItem
					UrlLauncherContributionItem item = (UrlLauncherContributionItem) list[i];
					String url = item.getUrl();
					if (url != null && url.compareTo("") != 0) { //$NON-NLS-1$
						newBookmark = provider.createBookmark(currentParentFolderId, false);
						newBookmark.setLabel(item.getLabel());
						newBookmark.setURL(url);
					}
				} else if (list[i] instanceof URL) {
					// ////////////////////////////////////////////////////////////////////////////////
					// It is a URL
					URL url = (URL) list[i];
					if (url != null) {
						String urlStr = url.toString();
						if (urlStr.compareTo("") != 0) { //$NON-NLS-1$
							newBookmark = provider.createBookmark(currentParentFolderId, false);
							newBookmark.setLabel(urlStr);
							newBookmark.setURL(urlStr);
						}
					}
				} else if (list[i] instanceof URLDESCRIPTOR) {
					// ////////////////////////////////////////////////////////////////////////////////
					// It is a URLDESCRIPTOR
					URLDESCRIPTOR urlDesc = (URLDESCRIPTOR) list[i];
					if (urlDesc.url != null) {
						String urlStr = urlDesc.url.toString();
						if (urlStr.compareTo("") != 0) { //$NON-NLS-1$
							newBookmark = provider.createBookmark(currentParentFolderId, false);
							newBookmark.setURL(urlStr);

							// A descriptor without a label shows its address as the label instead;
							// the URIDescriptor branch below does the same.
							if (urlDesc.label != null) {
								newBookmark.setLabel(urlDesc.label);
							} else {
								newBookmark.setLabel(urlStr);
							}
						}
					}
				} else if (list[i] instanceof URIDescriptor) {
					// ////////////////////////////////////////////////////////////////////////////////
					// It is a URIDescriptor
					URIDescriptor uriDesc = (URIDescriptor) list[i];
					if (uriDesc.uri != null) {
						String uriStr = uriDesc.uri.toString();
						if (uriStr.compareTo("") != 0) { //$NON-NLS-1$
							newBookmark = provider.createBookmark(currentParentFolderId, false);
							newBookmark.setURL(uriStr);

							if (uriDesc.label != null) {
								newBookmark.setLabel(uriDesc.label);
							} else {
								newBookmark.setLabel(uriStr);
							}
						}
					}
				} else if (list[i] instanceof String) {
					// ////////////////////////////////////////////////////////////////////////////////
					// It is a HTML String or URL String
					HTMLTransferAdapter adapter = new HTMLTransferAdapter((String) list[i]);
					// Only the adapter's first link, index 0, is used, and an empty or missing
					// label falls back to the href.
					String href = adapter.getUrl(0);
					String label = adapter.getLabel(0);

					if (href != null && href.compareTo("") != 0) { //$NON-NLS-1$
						newBookmark = provider.createBookmark(currentParentFolderId, false);
						newBookmark.setURL(href);
						if (label != null && label.compareTo("") != 0) { //$NON-NLS-1$
							newBookmark.setLabel(label);
						} else {
							newBookmark.setLabel(href);
						}
					}
				}

				if (newBookmark != null) {
					if (targetObject != null) {
						// The bits are tested in the order 2, then 4, then 1 or 0x10, so a value
						// with both 2 and 4 inserts before the target. Example from run: 4 & 0x17
						// is 4, so the target's parent folder is used and the bookmark goes right
						// after the target.
						if ((modifiedProposition & 2) == 2) {
							provider.insertBefore(targetObject, newBookmark);
						} else if ((modifiedProposition & 4) == 4) {
							provider.insertAfter(targetObject, newBookmark);
						} else if (((modifiedProposition & 1) == 1)
								|| ((modifiedProposition & 0x10) == 0x10)) {
							provider.add(newBookmark);
						}
					} else {
						provider.add(newBookmark);
					}
				}
			}
		}
	}

	@Override
	public void run() {
		LauncherItemContextMenuListener.setCloseLauncherMenu(false);

		if (contributionItem != null) {
			Clipboard clipboard = new Clipboard(Display.getDefault());

			try {
				// Launcher item data is tried first; the URL transfer is read only when the
				// clipboard holds no launcher items.
				Object content = clipboard
						.getContents(LauncherContributionItemTransfer.getInstance());

				if (content == null) {
					content = clipboard.getContents(URLTransfer.getInstance());
				}

				pasteContent(content, contributionItem, 4);
			} catch (Throwable exp) {
				exp.printStackTrace();
			} finally {
				clipboard.dispose();
			}
		}
	}

	@Override
	public boolean isEnabled() {
		boolean enable = false;
		if (LauncherManager.getInstance().getBookmarkProvider() != null
				&& contributionItem != null) {

			IBookmark targetObject = null;
			if (contributionItem instanceof LauncherContributionItem) {
				targetObject = ((LauncherContributionItem) contributionItem).getBookmarkData();
			} else if (contributionItem instanceof SubFolderManager) {
				targetObject = ((SubFolderManager) contributionItem).getBookmarkData();
			}

			// The clipboard is opened only when there is a target bookmark. The scan stops at the
			// first type that either transfer supports, and an empty type list leaves the action
			// disabled.
			if (targetObject != null) {
				Clipboard clipboard = new Clipboard(Display.getDefault());
				try {
					LauncherContributionItemTransfer launcherItemTransfer = LauncherContributionItemTransfer.getInstance();
					URLTransfer urlTransfer = URLTransfer.getInstance();

					TransferData[] listTransfertData = clipboard.getAvailableTypes();
					for (int i = 0; i < listTransfertData.length; i++) {
						if (launcherItemTransfer.isSupportedType(listTransfertData[i])) {
							enable = true;
							break;
						} else if (urlTransfer.isSupportedType(listTransfertData[i])) {
							enable = true;
							break;
						}
					}
				} finally {
					clipboard.dispose();
				}
			}
		}

		return enable;
	}
}
