/*
 * Pastes clipboard or drop content into the launcher as bookmarks. run reads the clipboard,
 * preferring launcher items over URL data, and passes the content to pasteContent with mode 16 for
 * folders or 4 for other items. pasteContent turns each element (launcher URL items, URLs, URL or
 * URI descriptors, HTML strings) into new bookmarks through the shared bookmark provider. It then
 * places them relative to the target item's bookmark. isEnabled turns the action on only when the
 * item has bookmark data and the clipboard offers a supported type.
 */
package com.ibm.rcp.ui.launcher;

import com.ibm.rcp.swt.dnd.URIDescriptor;
import com.ibm.rcp.swt.dnd.URLTransfer;
import com.ibm.rcp.swt.dnd.internal.URLDESCRIPTOR;

import java.io.File;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Display;

class PasteLauncherAction extends LauncherContextMenuAction {

    public PasteLauncherAction(IContributionItem item) {
        super(item);
        setText(Messages.pasteActionLabel);
    }

    /**
     * {@inheritDoc}
     */
    public String getId() {
        return "com.ibm.rcp.jfaceex.launcher.pasteAction"; //$NON-NLS-1$
    }

    /**
     * Builds a short label from the URL text: the last name segment with its final extension cut
     * off, so a URL ending in /docs/guide.html gives guide, while a name without a dot is kept
     * whole.
     */
    static String urlLabel(URL url) {
        String label = url.toString();
        if (label != null) {
            label = (new File(label).getName());
            if (label != null) {
                int index = label.lastIndexOf('.');
                if (index != -1) {
                    label = label.substring(0, index);
                }
            }
        }
        return label != null ? label : url.toString();
    }

    /**
     * Creates bookmarks from clipboardContent and places them by the bits of mode: 16 means into
     * the target's own folder, 2 before the target, 4 after it, 1 a plain add. Null content does
     * nothing. Each array element is handled on its own, with a freshly chosen folder id and an
     * emptied bookmark list.
     */
    @SuppressWarnings("deprecation")
    static void pasteContent(Object clipboardContent, IContributionItem item, int mode) {
        if (clipboardContent == null) {
            return;
        }
        // Only bits 1, 2, 4 and 16 survive the mask; for example mode 12 becomes 4, so bit 8 never
        // has an effect.
        mode = mode & 0x00000017; // 10111

        IBookmarkProvider bookmarkProvider = LauncherManager.getInstance().getBookmarkProvider();
        IBookmark bookmark = null;
        // The target bookmark comes from the item; any other item type leaves it null, and new
        // bookmarks are then added without a position.
        if (item instanceof LauncherContributionItem) {
            bookmark = ((LauncherContributionItem)item).getBookmarkData();
        } else if (item instanceof SubFolderManager) {
            bookmark = ((SubFolderManager)item).getBookmarkData();
        }

        // Drop events go whole to a provider that accepts them, which does the placing itself;
        // mode is not passed on.
        if (clipboardContent instanceof DropTargetEvent && bookmarkProvider instanceof IBookmarkProvider2) {
            ((IBookmarkProvider2)bookmarkProvider).insert(bookmark, (DropTargetEvent)clipboardContent, DND.DROP_NONE);
            return;
        }

        // A single object is wrapped so the loop below treats one element and many elements the
        // same way.
        if (!(clipboardContent instanceof Object[])) {
            clipboardContent = new Object[] { clipboardContent };
        }

        if (clipboardContent instanceof Object[]) {
            LinkedList bookmarks = new LinkedList();
            IBookmark newBookmark = null;
            Object[] array = (Object[])clipboardContent;
            for (int i = 0; i < array.length; i++) {
                int newId = -1;
                newBookmark = null;
                // Reset for every element so a bookmark made for an earlier element is not placed
                // again.
                bookmarks.clear();

                if (bookmark != null) {
                    // Bit 16 pastes into the target as a folder, so its own folder id is used;
                    // otherwise the new bookmark becomes a sibling in the target's parent folder.
                    // Without a target the id stays -1.
                    if ((mode & 0x10) == 0x10) {
                        newId = bookmark.getFolderId();
                    } else {
                        newId = bookmark.getParentFolderId();
                    }
                }

                if (array[i] instanceof UrlLauncherContributionItem) {
                    UrlLauncherContributionItem urlItem = (UrlLauncherContributionItem)array[i];
                    if (bookmarkProvider instanceof IBookmarkProvider3) {
                        // When this item is the one last copied, a provider that supports it
                        // creates the new bookmark from the copied bookmark rather than from the
                        // URL and label alone.
                        IBookmark copiedBookmark = CopyLauncherAction.getCopiedBookmark();
                        if (copiedBookmark != null && copiedBookmark.getId() != null
                                    && copiedBookmark.getId().equals(urlItem.getId())) {
                            newBookmark = ((IBookmarkProvider3)bookmarkProvider).createBookmark(newId, copiedBookmark);
                        }
                    }
                    // Fallback when no copied bookmark matched; a null or empty URL produces no
                    // bookmark.
                    if (newBookmark == null) {
                        String url = urlItem.getUrl();
                        if (url != null && url.compareTo("") != 0) {
                            newBookmark = bookmarkProvider.createBookmark(newId, false);
                            newBookmark.setLabel(urlItem.getLabel());
                            newBookmark.setURL(url);
                        }
                    }
                } else if (array[i] instanceof URL) {
                    URL url = (URL)array[i];
                    if (url != null) {
                        String urlStr = url.toString();
                        if (urlStr.compareTo("") != 0) {
                            newBookmark = bookmarkProvider.createBookmark(newId, false);
                            newBookmark.setLabel(urlLabel(url));
                            newBookmark.setURL(urlStr);
                        }
                    }
                } else if (array[i] instanceof URLDESCRIPTOR) {
                    URLDESCRIPTOR urldesc = (URLDESCRIPTOR)array[i];
                    if (urldesc.url != null) {
                        String urlStr = urldesc.url.toString();
                        if (urlStr.compareTo("") != 0) {
                            newBookmark = bookmarkProvider.createBookmark(newId, false);
                            newBookmark.setURL(urlStr);
                            // Descriptors without a label use the URL text as the label.
                            if (urldesc.label != null) {
                                newBookmark.setLabel(urldesc.label);
                            } else {
                                newBookmark.setLabel(urlStr);
                            }
                        }
                    }
                } else if (array[i] instanceof URIDescriptor) {
                    URIDescriptor uridesc = (URIDescriptor)array[i];
                    if (uridesc.uri != null) {
                        String urlStr = uridesc.uri.toString();
                        if (urlStr.compareTo("") != 0) {
                            newBookmark = bookmarkProvider.createBookmark(newId, false);
                            newBookmark.setURL(urlStr);
                            if (uridesc.label != null) {
                                newBookmark.setLabel(uridesc.label);
                            } else {
                                newBookmark.setLabel(urlStr);
                            }
                        }
                    }
                } else if (array[i] instanceof String) {
                    // A string goes to HTMLTransferAdapter, which yields getSize() URL and label
                    // pairs. Each pair with a non-empty URL becomes a bookmark in the list,
                    // labelled with the URL when its own label is empty.
                    HTMLTransferAdapter adapter = new HTMLTransferAdapter((String)array[i]);
                    int find = 0;
                    while (find < adapter.getSize()) {
                        String url = adapter.getUrl(find);
                        String label = adapter.getLabel(find);
                        if (url != null && url.compareTo("") != 0) {
                            newBookmark = bookmarkProvider.createBookmark(newId, false);
                            newBookmark.setURL(url);
                            if (label != null && label.compareTo("") != 0) {
                                newBookmark.setLabel(label);
                            } else {
                                newBookmark.setLabel(url);
                            }
                            bookmarks.add(newBookmark);
                        }
                        find++;
                    }
                    // Cleared so the single-bookmark branch below does not place the last
                    // collected bookmark a second time.
                    newBookmark = null;
                }

                // ADD the bookmark
                int nbNewBookmarks = bookmarks.size();
                // Each collected bookmark is placed by the same mode rules as the single bookmark
                // in the branch below.
                if (nbNewBookmarks > 0) {
                    Iterator newBookmarks = bookmarks.iterator();
                    while (newBookmarks.hasNext()) {
                        newBookmark = (IBookmark)newBookmarks.next();
                        if (bookmark != null) {
                            // Bits are tested in the order 2, 4, then 1 or 16, so mode 6 inserts
                            // before. A mode with none of these bits, such as 0, creates the
                            // bookmark but does not place it.
                            if ((mode & 2) == 2) {
                                bookmarkProvider.insertBefore(bookmark, newBookmark);
                            } else if ((mode & 4) == 4) {
                                bookmarkProvider.insertAfter(bookmark, newBookmark);
                            } else if ((mode & 1) == 1
                                        || (mode & 0x10) == 0x10) {
                                bookmarkProvider.add(newBookmark);
                            }
                        } else {
                            bookmarkProvider.add(newBookmark);
                        }
                    }
                } else if (newBookmark != null) {
                    if (bookmark != null) {
                        if ((mode & 2) == 2) {
                            bookmarkProvider.insertBefore(bookmark, newBookmark);
                        } else if ((mode & 4) == 4) {
                            bookmarkProvider.insertAfter(bookmark, newBookmark);
                        } else if ((mode & 1) == 1
                                    || (mode & 0x10) == 0x10) {
                            bookmarkProvider.add(newBookmark);
                        }
                    } else {
                        bookmarkProvider.add(newBookmark);
                    }
                }
            }
        }
    }

    /**
     * Executes the Paste action on active window.
     */
    public void run() {
        LauncherItemContextMenuListener.setCloseLauncherMenu(false);
        if (contributionItem != null) {
            // A clipboard is created for each call and disposed in finally, because it holds
            // platform resources.
            Clipboard clipboard = new Clipboard(Display.getDefault());
            try {
                // Launcher items take priority; URL data is read only when no launcher item is on
                // the clipboard.
                Object clipboardContent =
                        clipboard.getContents(LauncherContributionItemTransfer.getInstance());
                if (clipboardContent == null) {
                    clipboardContent = clipboard.getContents(URLTransfer.getInstance());
                }
                // Folders receive the paste as a child (mode 16); other items get it inserted
                // right after them (mode 4).
                if (contributionItem instanceof SubFolderManager) {
                    // add as child of the folder
                    pasteContent(clipboardContent, contributionItem, 16);
                } else {
                    // insert after the item
                    pasteContent(clipboardContent, contributionItem, 4);
                }
            } catch (Throwable throwableException) {
                throwableException.printStackTrace();
            } finally {
                clipboard.dispose();
            }
        }
    }

    /**
     * Make the action enabled if the item has bookmark data and the clipboard holds a supported type.
     */
    public boolean isEnabled() {
        // Stays false unless a bookmark provider exists, the item carries bookmark data and the
        // clipboard offers a type that either transfer supports.
        boolean enabled = false;
        if (LauncherManager.getInstance().getBookmarkProvider() != null) {
            if (contributionItem != null) {
                IBookmark bookmark = null;
                if (contributionItem instanceof LauncherContributionItem) {
                    bookmark = ((LauncherContributionItem)contributionItem).getBookmarkData();
                } else if (contributionItem instanceof SubFolderManager) {
                    bookmark = ((SubFolderManager)contributionItem).getBookmarkData();
                }

                if (bookmark != null) {
                    Clipboard clipboard = new Clipboard(Display.getDefault());
                    try {
                        LauncherContributionItemTransfer transfer = LauncherContributionItemTransfer.getInstance();
                        URLTransfer urlTransfer = URLTransfer.getInstance();
                        // Only the offered types are checked, so no clipboard data is read here;
                        // the scan stops at the first supported type.
                        TransferData[] transferData = clipboard.getAvailableTypes();
                        int i = 0;
                        for (; i < transferData.length; i++) {
                            if (transfer.isSupportedType(transferData[i])) {
                                enabled = true;
                                break;
                            } else if (urlTransfer.isSupportedType(transferData[i])) {
                                enabled = true;
                                break;
                            }
                        }
                    } finally {
                        clipboard.dispose();
                    }
                }
            }
        }

        return enabled;
    }
}
