package com.ibm.rcp.ui.launcher;

import java.util.List;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;

/**
 * A launcher menu that shows the contents of a bookmark folder. The contents are read from the
 * launcher's bookmark provider in a background job when the menu is about to show, and again
 * after the folder was marked dirty.
 */
public class SubFolderManager extends SMenuManagerWithListener {

	private static SubFolderManager startupFolder;

	private int folderId = IBookmark.FOLDER_ID_NONE;

	private IBookmark bookmarkData;

	private ImageDescriptor imageDescriptorMedium;

	private ImageDescriptor imageDescriptorLarge;

	private boolean contentsDirty = true;

	public SubFolderManager(String text, ImageDescriptor image, String id) {
		super(text, image, id);
	}

	public static SubFolderManager getStartupFolder() {
		return startupFolder;
	}

	public static void setStartupFolder(SubFolderManager folder) {
		startupFolder = folder;
	}

	public int getFolderId() {
		return folderId;
	}

	public void setFolderId(int folderId) {
		this.folderId = folderId;
	}

	public IBookmark getBookmarkData() {
		return bookmarkData;
	}

	public void setBookmarkData(IBookmark bookmarkData) {
		this.bookmarkData = bookmarkData;
	}

	public void setImageDescriptorMedium(ImageDescriptor imageDescriptorMedium) {
		this.imageDescriptorMedium = imageDescriptorMedium;
	}

	public void setImageDescriptorLarge(ImageDescriptor imageDescriptorLarge) {
		this.imageDescriptorLarge = imageDescriptorLarge;
	}

	/**
	 * Marks the folder contents as stale, so they are read from the provider again.
	 */
	public void markDirtyForce() {
		contentsDirty = true;
		markDirty();
	}

	/**
	 * Brings the widgets up to date: stale contents are read again, else the menu is updated.
	 */
	public void updateUI() {
		if (contentsDirty) {
			getFolderContents(null);
		} else {
			update(true);
		}
	}

	public void removeAll() {
		super.removeAll();
		contentsDirty = true;
	}

	public void menuAboutToShow(IMenuManager manager) {
		super.menuAboutToShow(manager);
		if (manager == this && contentsDirty) {
			getFolderContents(null);
		}
	}

	/**
	 * Reads the bookmarks of this folder from the bookmark provider in a job. The results go to the
	 * callback on the UI thread; without a callback they become the dynamic items of this folder.
	 *
	 * @param callback receives the bookmarks, or <code>null</code> to fill this folder
	 */
	public void getFolderContents(final IBookmarkSearchCallback callback) {
		IBookmarkProvider provider = getLauncherManager().getBookmarkProvider();
		if (provider == null) {
			if (callback != null) {
				callback.done();
			}
			return;
		}
		final GetFolderContentsJob job = new GetFolderContentsJob(folderId, provider);
		final Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
		job.addJobChangeListener(new JobChangeAdapter() {
			public void done(IJobChangeEvent event) {
				final List bookmarks = job.getBookmarks();
				if (!event.getResult().isOK() || bookmarks == null || display.isDisposed()) {
					return;
				}
				display.asyncExec(new Runnable() {
					public void run() {
						IBookmark[] results = (IBookmark[]) bookmarks.toArray(new IBookmark[bookmarks.size()]);
						if (callback != null) {
							if (!callback.isCancelled()) {
								callback.addResults(results);
							}
							callback.done();
						} else {
							fill(results);
						}
					}
				});
			}
		});
		job.schedule();
	}

	/**
	 * Replaces the dynamic items of this folder with the given bookmarks: folders become sub
	 * folders, the others URL launcher items.
	 */
	private void fill(IBookmark[] bookmarks) {
		removeDynamicItems();
		for (int i = 0; i < bookmarks.length; i++) {
			addContributionItem(createItem(bookmarks[i]));
		}
		contentsDirty = false;
		update(true);
	}

	private IContributionItem createItem(IBookmark bookmark) {
		int id = bookmark.getFolderId();
		if (id != IBookmark.FOLDER_ID_NONE && id != IBookmark.FOLDER_ID_ROOT) {
			SubFolderManager folder = new SubFolderManager(bookmark.getLabel(), bookmark.getImageDescriptor(), bookmark.getURL());
			if (bookmark instanceof IBookmark3) {
				folder.setImageDescriptorMedium(((IBookmark3) bookmark).getImageDescriptorMedium());
				folder.setImageDescriptorLarge(((IBookmark3) bookmark).getImageDescriptorLarge());
			}
			folder.setFolderId(id);
			folder.setBookmarkData(bookmark);
			folder.setLauncherManager(getLauncherManager());
			return folder;
		}
		UrlLauncherContributionItem item = new UrlLauncherContributionItem();
		item.setId(bookmark.getId());
		item.setLabel(bookmark.getLabel());
		item.setUrl(bookmark.getURL());
		item.setImageDescriptor(bookmark.getImageDescriptor());
		if (bookmark instanceof IBookmark3) {
			item.setImageDescriptorMedium(((IBookmark3) bookmark).getImageDescriptorMedium());
			item.setImageDescriptorLarge(((IBookmark3) bookmark).getImageDescriptorLarge());
		}
		item.setBookmarkData(bookmark);
		item.setLauncherManager(getLauncherManager());
		return item;
	}

	/**
	 * Adds an item read from the provider to this folder.
	 */
	void addContributionItem(IContributionItem item) {
		add(item);
	}

	/**
	 * Removes the items read from the provider; a bookmark folder holds nothing else.
	 */
	protected void removeDynamicItems() {
		IContributionItem[] items = getItems();
		for (int i = 0; i < items.length; i++) {
			remove(items[i]);
			items[i].dispose();
		}
	}
}
