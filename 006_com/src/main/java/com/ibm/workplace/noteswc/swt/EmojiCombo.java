package com.ibm.workplace.noteswc.swt;

import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;

import java.io.File;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A composite similar to Combo: non-editable input area +
 * drop-down button. Clicking the dropdown shows a popup listing emojis (SWT
 * Labels). Selecting an emoji fires SWT.Selection.
 */
public class EmojiCombo extends Composite {
	private Shell popupShell;
	private ScrolledComposite scrolled;
	private Composite content;
	private Image defaultImg = null; // default emoji image
													// to show

	private String selectedEmojiId; // store the selected
														// emoji

	// native-like components
	private final Button dropDownButton;
	private final Label emojiLabel;

	// emoji data and controls
	private final Map<Label, String> emojiMap = new LinkedHashMap<Label, String>();
	private final java.util.List<Label> emojiLabels = new java.util.ArrayList<Label>();
	/**
	 * Static, so the names are shared by every instance and read from disk only once.
	 * refreshEmojiListFromDisk clears it for all instances.
	 */
	private static final java.util.List<String> cachedEmojiNames = new java.util.ArrayList<String>();

	private static final String EMOTICONS = "Emoticons";
	private static final String V14_ICONS = "v14/";
	private static final String DEFAULT_ICON = "default_emoji_icon.png";
	/**
	 * Resolved once when the class loads: the Emoticons folder under the Notes data directory.
	 */
	private static final String defaultEmoticonsPath = java.nio.file.Paths
			.get(NoteswcPluginUtil.getNotesDataDirPath(), EMOTICONS).toString();
	private static final int COLUMNS = 6;
	private static final int CELL_SIZE = 19;

	private static final int POPUP_WIDTH = 192;
	private static final int POPUP_HEIGHT = 158;
	private static final int POPUP_WIDTH_MAC = 188;
	/**
	 * Used off Mac when there are more than 30 names, which is 5 full rows of COLUMNS (6).
	 */
	private static final int POPUP_WIDTH_WITH_VSCROLLBAR = 210;

	private static final boolean isMac = Platform.getOS().equals(Platform.OS_MACOSX);

	/**
	 * Constructor - similar to Combo(Composite parent, int style)
	 */
	public EmojiCombo(Composite parent, int style) {
		super(parent, style);

		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		setLayout(layout);

		setEmojiList(); // load the emoji names from disk

		// Create emoji display label (non-editable, like Text field)
		emojiLabel = new Label(this, SWT.NONE);
		emojiLabel.setLayoutData(new GridData(CELL_SIZE, CELL_SIZE));
		loadDefaultEmoji();

		// Create dropdown button - an arrow button on Mac
		if (isMac) {
			int buttonStyle = SWT.ARROW | SWT.DOWN;
			if ((style & SWT.FLAT) != 0) { // pass SWT.FLAT through
																			// to the arrow button
				buttonStyle = buttonStyle | SWT.FLAT;
			}
			dropDownButton = new Button(this, buttonStyle);
		} else {
			dropDownButton = new Button(this, SWT.PUSH);
			Image dropDownImage = CSIViewsPlugin.getDefault().getImageRegistry()
					.get("inbox_collapse_twistie_12x12.png");
			dropDownButton.setImage(dropDownImage);
		}
		dropDownButton.setLayoutData(new GridData(CELL_SIZE, CELL_SIZE));

		// Create popup shell for emoji selection
		popupShell = new Shell(getShell(), SWT.NO_TRIM | SWT.TOOL | SWT.BORDER | SWT.ON_TOP);
		popupShell.setLayout(new GridLayout());

		popupShell.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent event) {
				GC gc = event.gc;
				gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_GRAY));
				gc.setLineWidth(1);
				// Subtracting 1 keeps the 1-pixel border inside the shell. For a width of 192 the
				// rectangle spans x 0..191.
				gc.drawRectangle(0, 0, popupShell.getSize().x - 1, popupShell.getSize().y - 1);
			}
		});

		// Scrolled composite for emoji list
		scrolled = new ScrolledComposite(popupShell, SWT.V_SCROLL);
		scrolled.setExpandHorizontal(true);
		scrolled.setExpandVertical(true);

		content = new Composite(scrolled, SWT.NONE);
		GridLayout contentLayout = new GridLayout(COLUMNS, true);
		if (!isMac) {
			contentLayout.marginLeft = 8;
		}
		contentLayout.marginHeight = 1;
		contentLayout.marginWidth = 1;
		contentLayout.horizontalSpacing = 1;
		contentLayout.verticalSpacing = 1;
		content.setLayout(contentLayout);
		scrolled.setContent(content);

		// Must run after content and scrolled exist, because addEmoji creates its labels inside
		// content.
		addEmojis();

		// Event handlers
		dropDownButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				openPopup();
			}
		});

		emojiLabel.addMouseListener(new org.eclipse.swt.events.MouseAdapter() {
			public void mouseDown(org.eclipse.swt.events.MouseEvent e) {
				openPopup();
			}
		});

		popupShell.addShellListener(new org.eclipse.swt.events.ShellAdapter() {
			public void shellDeactivated(org.eclipse.swt.events.ShellEvent e) {
				// Deactivation hides the popup, so clicking elsewhere dismisses it. A click on the
				// button or label is left to openPopup, which toggles it closed.
				org.eclipse.swt.widgets.Control c = getDisplay().getCursorControl();
				if (c == dropDownButton || c == emojiLabel) {
					return;
				}
				closePopup();
			}
		});

		// Dispose listener for Combo-like safety
		addDisposeListener(new org.eclipse.swt.events.DisposeListener() {
			public void widgetDisposed(org.eclipse.swt.events.DisposeEvent e) {
				try {
					cleanupPopup();
					if (popupShell != null && !popupShell.isDisposed()) {
						popupShell.dispose();
					}
				} catch (Exception ignore) {
				}
			}
		});
	}

	private void loadDefaultEmoji() {
		// dispose previous image if exists
		if (defaultImg != null && !defaultImg.isDisposed()) {
			try {
				defaultImg.dispose();
			} catch (Exception ignore) {
			}
		}
		defaultImg = null;
		try {
			ImageDescriptor desc = NoteswcPlugin.getDefault()
					.getImageDescriptor(V14_ICONS + DEFAULT_ICON);
			if (desc != null) {
				defaultImg = desc.createImage();
			}
		} catch (Throwable t) {
			// swallow any errors; defaultImg may be null
		}
		// only set label image if we successfully created one
		if (defaultImg != null) {
			emojiLabel.setImage(defaultImg);
		} else {
			emojiLabel.setImage(null);
		}
	}

	/**
	 * Add an emoji to the popup list
	 */
	public void addEmoji(String emojiId, String path) {
		try {
			// Duplicates are skipped by id. This is a linear scan of the map values.
			if (emojiMap.containsValue(emojiId)) {
				return; // already added
			}
			// For example, id "smile" resolves to <path>/smile.png.
			final String emojiPath = Paths.get(path, emojiId + ".png").toString();
			final Image img;
			try {
				// A file that cannot be loaded is skipped silently, and no label is created for
				// it.
				img = new Image(getDisplay(), emojiPath);
			} catch (Throwable t) {
				return;
			}
			// Each label owns its image; cleanupEmojiLabels disposes both together.
			final Label label = new Label(content, SWT.PUSH); // button-like display
			label.setImage(img);
			label.addDisposeListener(ev -> {
				if (!img.isDisposed()) {
					img.dispose();
				}
			});
			label.setToolTipText(emojiId);
			GridData gd = new GridData(SWT.CENTER, SWT.CENTER, false, false);
			gd.widthHint = 30;
			gd.heightHint = 30;
			label.setLayoutData(gd);

			emojiMap.put(label, emojiId);
			emojiLabels.add(label);

			label.addMouseListener(new org.eclipse.swt.events.MouseAdapter() {
				public void mouseDown(org.eclipse.swt.events.MouseEvent e) {
					doSelectEmoji(emojiId, img);
				}
			});

			// The scroll range is recomputed after every addition so it covers all rows.
			scrolled.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		} catch (Exception e) {
		}
	}

	/**
	 * Set enabled state - similar to Combo
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		// Disable/enable child widgets
		if (popupShell != null) {
			// The popup is hidden whether the combo is being enabled or disabled.
			popupShell.setVisible(false); // Close popup if open
		}
		if (emojiLabel != null) {
			emojiLabel.setEnabled(enabled);
		}
		if (dropDownButton != null) {
			dropDownButton.setEnabled(enabled);
		}
	}

	public int getCachedEmojiNamesCount() {
		return cachedEmojiNames.size();
	}

	public void addEmojis() {
		if (cachedEmojiNames.isEmpty()) { // names not loaded yet
			setEmojiList();
		}

		// Still empty after reloading means the folder is missing or has no .png files.
		if (cachedEmojiNames.isEmpty()) { 
			System.out.println("cachedEmojiNames is empty, nothing to add.");
			return; // nothing to add
		}

		// Existing labels and their images are removed first, so repeated calls rebuild the list
		// rather than append to it.
		cleanupEmojiLabels(); // Clear existing emoji labels
		for (String em : cachedEmojiNames) {
			addEmoji(em, defaultEmoticonsPath);
		}

		if (content != null && !content.isDisposed()) {
			content.layout(true, true);
		}
		if (scrolled != null && !scrolled.isDisposed()) {
			scrolled.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		}
	}

	public void setEmojiList() {

		// The cache is filled only once. To force a reread, it must be cleared first.
		if (!cachedEmojiNames.isEmpty()) {
			return; // already set
		}

		File dir = new File(defaultEmoticonsPath);
		if (!dir.exists() || !dir.isDirectory()) {
			System.err.println("Invalid directory: " + defaultEmoticonsPath);
			return;
		}

		// The extension match ignores case. listFiles returns null on an I/O error.
		File[] pngFiles = dir.listFiles((f, name) -> name.toLowerCase().endsWith(".png"));
		if (pngFiles == null)
			return;

		cachedEmojiNames.clear();
		for (File f : pngFiles) {
			if (f.isFile()) {
				String name = f.getName();
				int dot = name.lastIndexOf('.');
				// A file named only ".png" has its dot at index 0 and keeps its full name.
				if (dot > 0) {
					name = name.substring(0, dot);
				}

				cachedEmojiNames.add(name);
			}
		}

		// Case-sensitive natural order fixes the order of the grid.
		Collections.sort(cachedEmojiNames);
	}

	/**
	 * The grid is rebuilt only when it has no labels, for example after clear().
	 */
	private void rebuildContentIfNeeded() {
		if (content == null || content.isDisposed()) {
			return;
		}
		if (!emojiLabels.isEmpty()) {
			return;
		}
		if (cachedEmojiNames.isEmpty()) {
			return;
		}
		for (String em : cachedEmojiNames) {
			addEmoji(em, defaultEmoticonsPath);
		}
		if (content != null && !content.isDisposed()) {
			content.layout(true, true);
		}
		if (scrolled != null && !scrolled.isDisposed()) {
			scrolled.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		}
	}

	/**
	 * Open the popup with emojis - similar to Combo's dropdown behavior
	 */
	private void openPopup() {
		// A second click on the button or label closes the popup instead of reopening it.
		if (popupShell.isVisible()) {
			closePopup();
			return;
		}
		rebuildContentIfNeeded();
		// Position popup below the combo indicator
		Point location = toDisplay(0, getSize().y);
		if (isMac) {
			popupShell.setBounds(location.x, location.y, POPUP_WIDTH_MAC, POPUP_HEIGHT);
			scrolled.setBounds(0, 0, POPUP_WIDTH_MAC, POPUP_HEIGHT);
		} else {
			// This counts cached names, not labels that actually loaded.
			if (getCachedEmojiNamesCount() > 30) {
				popupShell.setBounds(location.x, location.y, POPUP_WIDTH_WITH_VSCROLLBAR, POPUP_HEIGHT);
				scrolled.setBounds(0, 0, POPUP_WIDTH_WITH_VSCROLLBAR, POPUP_HEIGHT);
			} else {
				popupShell.setBounds(location.x, location.y, POPUP_WIDTH, POPUP_HEIGHT);
				scrolled.setBounds(0, 0, POPUP_WIDTH, POPUP_HEIGHT);
			}
		}
		if (content != null && !content.isDisposed()) {
			content.layout(true, true);
		}

		if (scrolled != null && !scrolled.isDisposed()) {
			scrolled.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		}
		popupShell.setVisible(true);
		// Focus activates the popup, so its later deactivation closes it.
		popupShell.forceFocus();
	}

	/**
	 * Close the popup - similar to Combo's behavior
	 */
	private void closePopup() {
		if (popupShell != null && !popupShell.isDisposed()) {
			popupShell.setVisible(false);
		}
	}

	private void doSelectEmoji(String emojiId, Image img) {
		selectedEmojiId = emojiId; 

		// The popup is hidden first so listeners see it closed. evt.data carries the id, and
		// getSelectedEmojiId returns the same value.
		closePopup(); // hide popup before notifying listeners

		// With Label: notify listeners that selection changed
		org.eclipse.swt.widgets.Event evt = new org.eclipse.swt.widgets.Event();
		evt.type = SWT.Selection;
		evt.widget = this;
		evt.data = emojiId; // include emoji id in event
		notifyListeners(SWT.Selection, evt);
	}
	
	public String getSelectedEmojiId() {
		return selectedEmojiId;
	}

	/**
	 * Clear all emoji labels and reset state - similar to clearing Combo items
	 */
	private void cleanupEmojiLabels() {
		if (!emojiLabels.isEmpty()) {
			for (Label lbl : emojiLabels) {
				if (lbl != null && !lbl.isDisposed()) {
					Image img = lbl.getImage();

					// dispose the image if available
					if (img != null && !img.isDisposed()) {
						try {
							img.dispose();
						} catch (Exception ignore) {
						}
					}

					// dispose the label safely
					try {
						lbl.dispose();
					} catch (Exception ignore) {
					}
				}
			}
			emojiLabels.clear();
		}
		emojiMap.clear();

		if (content != null && !content.isDisposed()) {
			content.layout(true, true);
		}
		if (scrolled != null && !scrolled.isDisposed()) {
			scrolled.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		}
	}

	/**
	 * Cleanup popup resources
	 */
	private void cleanupPopup() {
		// Remove all labels from content
		cleanupEmojiLabels();

		if (defaultImg != null && !defaultImg.isDisposed()) {
			try {
				defaultImg.dispose();
			} catch (Exception ignore) {
			}
			defaultImg = null;
		}
	}

	/**
	 * Override dispose to clean up popup and its resources - similar to Combo
	 */
	@Override
	public void dispose() {

		// Labels, their images and the default image are released before the popup shell and this
		// composite are disposed.
		cleanupPopup();
		if (popupShell != null && !popupShell.isDisposed()) {
			try {
				popupShell.dispose();
			} catch (Exception ignore) {
			}
			popupShell = null;
		}
		super.dispose();
	}

	/**
	 * Clear the emoji list - similar to Combo.clear()
	 */
	public void clear() {
		cleanupEmojiLabels();
		selectedEmojiId = null;
	}

	// Helper method to refresh emoji list from disk
	public void refreshEmojiListFromDisk() {
		// Clears the shared cache, so every instance's next rebuild uses the new directory
		// contents.
		cachedEmojiNames.clear();
		setEmojiList();
		addEmojis();
	}
}
