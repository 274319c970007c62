package com.ibm.rcp.jface.launcher;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;

/**
 * A bookmark folder of the launcher menu. Its items come from the bookmark provider: the contents
 * of its folder id are fetched in a GetFolderContentsJob and become URL items, or folders again
 * for bookmarks that are folders. The contents are fetched when the folder's menu is about to show
 * while they are stale, and whenever updateUI() is called.
 */
class SubFolderManager extends SMenuManagerWithListener {

	private static final String CLAZZ_NAME = SubFolderManager.class.getName();
	private static final String PKG = SubFolderManager.class.getPackage().getName();
	private static Logger logger = Logger.getLogger(PKG);

	/**
	 * The folder whose bookmarks are launched at start.
	 */
	private static SubFolderManager startupFolder = null;

	private int folderId = IBookmark.FOLDER_ID_NONE;

	private IBookmark bookmark = null;

	/**
	 * True until the contents were fetched, and again after markDirtyForce() or removeAll().
	 */
	private boolean contentsDirty = true;

	public SubFolderManager(String label, ImageDescriptor image, String id) {
		super(label, image, id);
	}

	static SubFolderManager getStartupFolder() {
		return startupFolder;
	}

	static void setStartupFolder(SubFolderManager folder) {
		startupFolder = folder;
	}

	int getFolderId() {
		return folderId;
	}

	void setFolderId(int folderId) {
		this.folderId = folderId;
	}

	IBookmark getBookmarkData() {
		return bookmark;
	}

	void setBookmarkData(IBookmark bookmark) {
		this.bookmark = bookmark;
	}

	/**
	 * A folder shows in its parent menu even while its contents are not fetched yet.
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Marks the contents stale, so that they are fetched again the next time the menu shows.
	 */
	void markDirtyForce() {
		contentsDirty = true;
		markDirty();
	}

	public void removeAll() {
		super.removeAll();
		contentsDirty = true;
	}

	/**
	 * Refreshes the menu from the items held now, and fetches the contents again.
	 */
	void updateUI() {
		update(true);
		getFolderContents(null);
	}

	public void menuAboutToShow(IMenuManager manager) {
		super.menuAboutToShow(manager);
		if (manager == this && contentsDirty) {
			getFolderContents(null);
		}
	}

	/**
	 * Fetches the folder's bookmarks in a job; the items are replaced on the UI thread when it
	 * ends OK, before the given listener hears that it is done. Without a bookmark provider there
	 * is nothing to fetch.
	 */
	void getFolderContents(IJobChangeListener listener) {
		IBookmarkProvider provider = LauncherManager.getInstance().getBookmarkProvider();
		if (provider == null) {
			return;
		}
		final GetFolderContentsJob job = new GetFolderContentsJob(folderId, provider);
		job.addJobChangeListener(new JobChangeAdapter() {
			public void done(IJobChangeEvent event) {
				if (event.getResult().isOK()) {
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							fillContents(job.getBookmarks());
						}
					});
				}
			}
		});
		if (listener != null) {
			job.addJobChangeListener(listener);
		}
		job.schedule();
	}

	private void fillContents(List bookmarks) {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLAZZ_NAME, "fillContents"); //$NON-NLS-1$
		}
		removeDynamicItems();
		if (bookmarks != null) {
			for (int i = 0; i < bookmarks.size(); i++) {
				addContributionItem(createItem((IBookmark) bookmarks.get(i)));
			}
		}
		contentsDirty = false;
		update(true);
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLAZZ_NAME, "fillContents"); //$NON-NLS-1$
		}
	}

	/**
	 * A bookmark that is no folder (folder id none or root) becomes a URL item, any other a
	 * folder of that id.
	 */
	private static IContributionItem createItem(IBookmark bookmark) {
		int id = bookmark.getFolderId();
		if (id == IBookmark.FOLDER_ID_NONE || id == IBookmark.FOLDER_ID_ROOT) {
			UrlLauncherContributionItem item = new UrlLauncherContributionItem();
			item.setId(bookmark.getId());
			item.setLabel(bookmark.getLabel());
			item.setUrl(bookmark.getURL());
			item.setImageDescriptor(bookmark.getImageDescriptor());
			item.setBookmarkData(bookmark);
			return item;
		}
		SubFolderManager folder = new SubFolderManager(bookmark.getLabel(), bookmark.getImageDescriptor(),
				bookmark.getURL());
		folder.setFolderId(id);
		folder.setBookmarkData(bookmark);
		return folder;
	}

	void addContributionItem(IContributionItem contribution) {
		add(contribution);
	}

	/**
	 * Takes out and disposes the items that came from the bookmark provider: all of a folder's.
	 */
	protected void removeDynamicItems() {
		IContributionItem[] items = getItems();
		super.removeAll();
		for (int i = 0; i < items.length; i++) {
			items[i].dispose();
		}
	}
}
