/*
 * Keeps the thumbnail items of a ThumbnailWindowManager in step with the workbench window's
 * perspectives, driven by both perspective events and the switcher's placeholder events. Opening a
 * perspective or creating a placeholder adds an item with a shared generic image if none exists
 * for that perspective id; closing or removing drops it. Activating a perspective schedules a UI
 * job that snapshots pageComposite, shrinks the snapshot to fit 600 by 540, and stores it on the
 * item, repeating every five seconds. Only one such job is tracked at a time: a new update cancels
 * a pending or running one and restarts the run counter.
 */
package com.ibm.rcp.platform.personality.widgets;

import com.ibm.rcp.platform.personality.internal.IPlaceHolderListener;
import com.ibm.rcp.platform.personality.internal.PlaceHolderControlEvent;
import com.ibm.rcp.swt.swidgets.ControlPreview;
import com.ibm.rcp.ui.internal.thumbnails.ThumbnailWindowItem;
import com.ibm.rcp.ui.internal.thumbnails.ThumbnailWindowManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PerspectiveAdapter;
import org.eclipse.ui.progress.UIJob;

class ThumbnailTracker {
	// trace logging
	private static final Logger logger = Logger.getLogger(ThumbnailTracker.class.getPackage().getName());

	private Control pageComposite;
	/**
	 * Loaded lazily and shared by every tracker; items never dispose it, neither in their dispose
	 * listener nor when their image is replaced.
	 */
	private static Image genericCompImage;
	private ThumbnailWindowManager thumbnailWindowManager;
	private IWorkbenchWindow window;

	/**
	 * The single pending thumbnail job; updateIndex counts its runs and UPDATE_COUNT caps them, so
	 * one activation yields at most five captures spaced five seconds apart.
	 */
	private Job updateThumbJob;
	private int updateIndex = 0;
	private int UPDATE_COUNT = 5;

	private static final int MAX_THUMB_WIDTH = 600;
	private static final int MAX_THUMB_HEIGHT = 540;

	public ThumbnailTracker(IWorkbenchWindow window, final ThumbnailWindowManager thumbnailWindowManager, TabbedPerspectiveSwitcher psTabs, Control pageComposite) {
		this.pageComposite = pageComposite;
		this.thumbnailWindowManager = thumbnailWindowManager;
		this.window = window;

		window.addPerspectiveListener(new PerspectiveAdapter() {
			@Override
			public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
				onPerspectiveActivated(page, perspective);
			}

			@Override
			public void perspectiveClosed(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
				onPerspectiveClosed(page, perspective);
			}

			@Override
			public void perspectiveOpened(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
				onPerspectiveOpened(page, perspective);
			}
		});

		// Placeholder events with no descriptor are ignored; the page may be null, and then an
		// item is still added with the generic image.
		psTabs.addPlaceHolderListener(new IPlaceHolderListener() {

			@Override
			public void placeHolderCreated(PlaceHolderControlEvent event) {
				IPerspectiveDescriptor descriptor = event.getPerspectiveDescriptor();
				IWorkbenchPage page = event.getWorkbenchPage();

				if (descriptor != null) {
					addThumbnailWindowItem(page, descriptor);
				}

			}

			@Override
			public void placeHolderRemoved(PlaceHolderControlEvent event) {
				IPerspectiveDescriptor descriptor = event.getPerspectiveDescriptor();

				if (descriptor != null) {
					removeThumbnailWindowItem(descriptor);
				}

			}

		});
	}

	private void onPerspectiveOpened(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
		addThumbnailWindowItem(page, perspective);
	}

	private void onPerspectiveClosed(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
		removeThumbnailWindowItem(perspective);
	}

	private void onPerspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
		updateThumbnailWindowItem(page, perspective, true);
	}

	private void addThumbnailWindowItem(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
		if (thumbnailWindowManager == null) {
			return;
		}

		// Only a perspective without an existing item gets one, so repeated open or placeholder
		// events for the same id do nothing; passing isActive false means the generic image is
		// used, not a capture.
		ThumbnailWindowItem item = thumbnailWindowManager.find(perspective.getId());

		if (item == null) {
			updateThumbnailWindowItem(page, perspective, false);
		}
	}

	private void updateThumbnailWindowItem(IWorkbenchPage page, final IPerspectiveDescriptor perspective, boolean isActive) {
		if (thumbnailWindowManager == null) {
			return;
		}
		// The item may be null here; updateImageForItem then creates and registers a new one.
		ThumbnailWindowItem item = thumbnailWindowManager.find(perspective.getId());
		updateThumbnailWindowItem(page, item, perspective, isActive);
	}

	private void removeThumbnailWindowItem(IPerspectiveDescriptor perspective) {
		if (thumbnailWindowManager == null) {
			return;
		}

		ThumbnailWindowItem item = thumbnailWindowManager.find(perspective.getId());
		if (item != null) {
			thumbnailWindowManager.remove(item);
		}
	}

	private Image getGenericCompImage() {
		if (genericCompImage == null) {
			// If the resource is missing or unreadable this stays null, and loading is retried on
			// the next call.
			genericCompImage = loadImage(Display.getDefault(), TabbedPerspectiveSwitcher.class, "images/blank_thumb.gif");
		}

		return genericCompImage;
	}

	private void updateThumbnailWindowItem(final IWorkbenchPage page, final ThumbnailWindowItem item, final IPerspectiveDescriptor desc, final boolean isActive) {
		if (thumbnailWindowManager == null) {
			return;
		}

		// New items are parented to pageComposite, so once it is disposed no update can proceed.
		if (pageComposite.isDisposed()) {
			return;
		}

		/*
		 * Cancel the old update job if it is still waiting or running.
		 */
		if (updateThumbJob != null && (updateThumbJob.getState() == Job.WAITING || updateThumbJob.getState() == Job.SLEEPING || updateThumbJob.getState() == Job.RUNNING)) {
			// Resetting the counter lets the replacement job start a fresh cycle of runs.
			updateThumbJob.cancel();
			updateThumbJob = null;
			updateIndex = 0;
		}

		// Inactive perspectives, or calls without a page, get the generic image immediately rather
		// than a capture.
		if (isActive && page != null) {
			updateIndex = 0;
			updateThumbJob = new UIJob("Create Thumbnail") {

				@Override
				public IStatus runInUIThread(IProgressMonitor monitor) {
					try {
						Point size = pageComposite.getSize();
						// Capture is skipped if the perspective is no longer the page's current
						// one or the composite has no area, but the rerun below still happens.
						if (desc == page.getPerspective() && (size.x > 0 && size.y > 0)) {

							Image slImage = null;
							slImage = new ControlPreview().getImage(pageComposite, size.x, size.y);

							/*
							 * Capture screen image if ControlPreview fails to
							 * return an image. Only done while the window is
							 * visible, not minimized and the active shell.
							 */
							boolean windowIsTop = pageComposite.isVisible() && !pageComposite.getShell().getMinimized()
									&& pageComposite.getShell() == pageComposite.getDisplay().getActiveShell();

							if (windowIsTop) {

								Image image = slImage;

								// Fallback: copy the composite's on-screen pixels into a new image
								// of its size.
								if (image == null) {
									image = new Image(pageComposite.getDisplay(), size.x, size.y);
									GC gc = new GC(pageComposite);
									gc.copyArea(image, 0, 0);
									gc.dispose();
								}

								Image thumbImage = null;
								Rectangle rec = image.getBounds();

								Point sz = new Point(rec.width, rec.height);

								// Height is scaled first, then width, keeping the aspect ratio;
								// int truncation drops fractions. Example: 1600x1080 becomes
								// 800x540 (halved), then 600x405 (a quarter less).
								if (rec.width > MAX_THUMB_WIDTH || rec.height > MAX_THUMB_HEIGHT) {
									if (sz.y > MAX_THUMB_HEIGHT) {
										double percent = ((double) (sz.y - MAX_THUMB_HEIGHT)) / sz.y;
										sz.y = MAX_THUMB_HEIGHT;
										sz.x -= (percent * sz.x);
									}

									if (sz.x > MAX_THUMB_WIDTH) {
										double percent = ((double) (sz.x - MAX_THUMB_WIDTH)) / sz.x;
										sz.x = MAX_THUMB_WIDTH;
										sz.y -= (percent * sz.y);
									}

									thumbImage = new Image(pageComposite.getDisplay(), sz.x, sz.y);
									GC gc = new GC(thumbImage);
									gc.drawImage(image, 0, 0, rec.width, rec.height, 0, 0, sz.x, sz.y);
									gc.dispose();
								} else {
									thumbImage = image;
								}

								// The unscaled capture is freed once a scaled copy exists; the
								// thumbnail itself passes to the item, which disposes it later.
								if (thumbImage != image) {
									image.dispose();
								}
								updateImageForItem(item, thumbImage, page, desc);
							} else if (slImage != null) {
								slImage.dispose();
							}
						}

						// A cancelled job does not reschedule itself.
						if (!monitor.isCanceled()) {
							/*
							 * Schedule four more reruns at 5 second intervals.
							 */
							updateIndex++;
							if (updateIndex < UPDATE_COUNT) {
								updateThumbJob.schedule(5000);
							}
						}

					} catch (Throwable t) {
						// Any failure ends the cycle and is only logged; the job still reports OK.
						updateIndex = UPDATE_COUNT;
						String message = t.getMessage() == null ? "Error creating thumbnail." : t.getMessage();
						logger.log(Level.WARNING, message);
					}

					return Status.OK_STATUS;
				}
			};

			// A system job is kept out of the progress views, and the first run waits five seconds
			// like the reruns.
			updateThumbJob.setSystem(true);
			updateThumbJob.schedule(5000);
		} else {
			updateImageForItem(item, getGenericCompImage(), page, desc);
		}
	}

	private void updateImageForItem(ThumbnailWindowItem item, Image image, final IWorkbenchPage page, final IPerspectiveDescriptor desc) {
		if (item == null || item.isDisposed() || image == null) {
			// A new item is built when there is none, when the old one is disposed, or when no
			// image was given; it is parented to pageComposite and registered with the manager.
			final ThumbnailWindowItem newItem = new ThumbnailWindowItem(pageComposite, SWT.NONE);
			newItem.setImage(image);
			newItem.setText(desc.getLabel());
			newItem.setId(desc.getId());
			newItem.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					// Selecting the item switches to its perspective, falling back to the window's
					// active page when no page was given at creation.
					IWorkbenchPage actPage = page;
					if (actPage == null) {
						actPage = window.getActivePage();
					}

					if (actPage != null) {
						actPage.setPerspective(desc);
					}
				}
			});

			newItem.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent event) {
					Image image = newItem.getImage();
					// Disposing the item frees its own image but never the shared generic one.
					if (image != null && image != getGenericCompImage() && !image.isDisposed()) {
						image.dispose();
					}
				}
			});

			thumbnailWindowManager.add(newItem);
		} else {
			Image oldImage = item.getImage();
			// The replaced image is freed unless it is the shared generic image or already
			// disposed.
			if (oldImage == null || oldImage == getGenericCompImage() || oldImage.isDisposed()) {
				oldImage = null;
			} else {
				oldImage.dispose();
				oldImage = null;
			}
			item.setImage(image);
		}
	}

	static Image loadImage(Display display, Class clazz, String string) {
		// Returns null when the resource is missing or SWT cannot decode it; the stream is closed
		// in every case.
		InputStream stream = clazz.getResourceAsStream(string);
		if (stream == null) {
			return null;
		}
		Image image = null;
		try {
			image = new Image(display, stream);
		} catch (SWTException ex) {
		} finally {
			try {
				stream.close();
			} catch (IOException ex) {
			}
		}
		return image;
	}

}
