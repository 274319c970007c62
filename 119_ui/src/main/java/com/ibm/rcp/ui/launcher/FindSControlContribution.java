/*
 * Provides a type-to-find text field with a clear button, shown either inside a launcher menu as a
 * menu item's control or as a check tool item that opens that menu. Edits are passed to the one
 * ModifyListener given through addModifyListener: an emptied field is reported at once, other text
 * about 1000 ms after the last keystroke, and the grey placeholder never. Keys pressed on the
 * parent menu are redirected into the field, while navigation keys typed in the field are handed
 * back to the parent. The tool item's checked state follows the menu's Show and Hide events.
 * addModifyListener must be called before the user types, because the forwarding code calls
 * modifyListener directly.
 */
package com.ibm.rcp.ui.launcher;

import com.ibm.rcp.jface.action.SControlContribution;
import com.ibm.rcp.swt.swidgets.SButton;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SMenuItem;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.progress.UIJob;

class FindSControlContribution extends SControlContribution {

	private final static String FIND_IMAGE = "com.ibm.rcp.ui.launcher.findImage"; //$NON-NLS-1$
	private final static ImageDescriptor findImage = ImageDescriptor.createFromFile(FindSControlContribution.class, "images/tb_16_typetofind_n.png"); //$NON-NLS-1$	
	/**
	 * Uses the same 16-pixel file as findImage, so only preferred size 3 gives a different image.
	 */
	private final static ImageDescriptor findImageMedium = ImageDescriptor.createFromFile(FindSControlContribution.class, "images/tb_16_typetofind_n.png"); //$NON-NLS-1$	
	private final static ImageDescriptor findImageLarge = ImageDescriptor.createFromFile(FindSControlContribution.class, "images/tb_32_typetofind_n.png"); //$NON-NLS-1$	


	private final static String CLEAR_BUTTON_CSS_CLASS = "ClearButton"; //$NON-NLS-1$
	
	private final static String TYPE_TO_FIND_TEXT;
	static {
        // The static block registers the small image in the shared JFace image registry under
        // FIND_IMAGE.
        JFaceResources.getImageRegistry().put(FIND_IMAGE, findImage);
		TYPE_TO_FIND_TEXT = Messages.quickfindTypeToFind;
	}
	
	/**
	 * Holds the text field and the clear button, and is the control returned by createControl.
	 */
	private BorderComposite findComposite;
	private Text findText;
	private SButton clearButton;

	private ModifyListener modifyListener;
	private ModifyListener localListener;
	private SelectionListener selectionListener;

	private int defaultTextWidth;
	/**
	 * Last value passed to setFindString, applied again whenever the control is created.
	 */
	private String findString;

	private final String defaultString = TYPE_TO_FIND_TEXT;
	/**
	 * Stays true while the placeholder is shown and no key has been handled yet, so the first
	 * KeyDown clears the placeholder.
	 */
	private boolean firstFocus = true;
	/**
	 * Created once and then reused, so each keystroke cancels the pending run and starts it again.
	 */
	private Job delay;

	private AccessibleAdapter accessibleListener;
	/**
	 * Height of the text field's font, recomputed by BorderComposite.computeSize.
	 */
	public int defaultHeight;

	public FindSControlContribution() {
		super();
	}

	public FindSControlContribution(String id) {
		super(id);
	}

	protected Control createControl(Composite parent) {
		// A newly created control always starts out showing the placeholder.
		firstFocus = true;
		
		localListener = new ModifyListener() {
			public void modifyText(final ModifyEvent event) {
				final ModifyEvent myEvent = event;

				// The placeholder text is never reported as a search.
				if (getFindString().equals(defaultString)) {
					return;
				}

				// Clearing is reported without delay, so results reset at once.
				if (findText.getText().equals("")) { //$NON-NLS-1$
					modifyListener.modifyText(event);
				} else {
					if (delay == null) {
						delay = new UIJob(Messages.quickfindJob) {
							public IStatus runInUIThread(IProgressMonitor monitor) {
								// Checked again when the job runs, because ESC may have brought
								// back the placeholder during the wait.
								if (!getFindString().equals(defaultString)) {
									modifyListener.modifyText(myEvent);
								}
								return Status.OK_STATUS;
							}
						};
					}
					// Typing at 0, 300 and 700 ms produces a single notification at about 1700 ms.
					delay.cancel();
					delay.schedule(1000);
				}
			}
		};
		
		findComposite = new BorderComposite(parent, SWT.None) {
			// Sends focus to the text field and tells accessibility clients, so focusing the menu
			// item's control puts the caret in the field.
			public boolean setFocus() {
				findText.getAccessible().setFocus(ACC.CHILDID_SELF);
				return findText.setFocus();
			}
		};
		findComposite.addControlListener(new ControlListener() {
			public void controlMoved(ControlEvent e) {
			}

			public void controlResized(ControlEvent e) {
				// Lays out again because computeSize may have changed the text width.
				findComposite.layout(true);
				findComposite.redraw();
			}
		});
		findComposite.setLayout(new FormLayout());

		// Initialize an accessible adapter for this control
		AccessibleControlAdapter accessibleAdapter = new AccessibleControlAdapter() {

			public void getChildAtPoint(AccessibleControlEvent e) {
				e.childID = ACC.CHILDID_SELF;
			}

			public void getRole(AccessibleControlEvent e) {
				e.detail = ACC.ROLE_TEXT;
			}

			public void getValue(AccessibleControlEvent e) {
				e.result = findText.getText();
			}
		};

		findText = new Text(findComposite, SWT.None | SWT.BORDER | SWT.SINGLE);
		findText.setRedraw(true);
		accessibleListener = new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = Messages.quickfindItemName;
			}
		};
		findText.getAccessible().addAccessibleControlListener(accessibleAdapter);
		findText.getAccessible().addAccessibleListener(accessibleListener);

		findText.setForeground(findText.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
		// The placeholder is drawn in dark grey with the caret at the start, and it is set before
		// localListener is added, so it is not reported.
		findText.setText(defaultString);
		findText.setSelection(0);
		findText.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				if (findText.getText().equals(defaultString) && !firstFocus) {
					// Removing localListener around setText keeps this clearing from being
					// reported as an edit.
					findText.removeModifyListener(localListener);
					findText.setText(""); //$NON-NLS-1$
					findText.setForeground(null);
					findText.addModifyListener(localListener);
				}
			}

			public void focusLost(FocusEvent e) {
			}
		});

		findText.addListener(SWT.KeyDown, new Listener() {
			public void handleEvent(Event event) {

				// The first key empties the placeholder before the key is processed, so the typed
				// character lands in an empty field.
				if (firstFocus) {
					findText.removeModifyListener(localListener);
					findText.setText(""); //$NON-NLS-1$
					findText.setForeground(null);
					findText.addModifyListener(localListener);
					firstFocus = false;
				}

				switch (event.type) {
					case SWT.KeyDown :
						// These keys go to the parent's KeyDown listeners for menu navigation;
						// arrows, paging and ALT are then ignored by the field, and ESC restores
						// the placeholder.
						if (event.keyCode == SWT.ARROW_DOWN
								|| event.keyCode == SWT.ARROW_UP
								|| event.keyCode == SWT.ESC
								|| event.keyCode == SWT.ALT
								|| event.keyCode == SWT.PAGE_UP
								|| event.keyCode == SWT.PAGE_DOWN) {
							findComposite.getParent().notifyListeners(
									SWT.KeyDown, event);
							if (event.keyCode == SWT.ARROW_DOWN
									|| event.keyCode == SWT.ARROW_UP
									|| event.keyCode == SWT.ALT
									|| event.keyCode == SWT.PAGE_UP
									|| event.keyCode == SWT.PAGE_DOWN) {
								event.doit = false;
							} else if (event.keyCode == SWT.ESC) {
								setDefaultString();
							}
						}

						// The parent sees left and right too; the caret is moved by hand and kept
						// within 0..length, so with "abcd" and the caret at 4, RIGHT does nothing.
						if (event.keyCode == SWT.ARROW_LEFT || event.keyCode == SWT.ARROW_RIGHT) {
							findComposite.getParent().notifyListeners(SWT.KeyDown, event);
							event.doit = false;
							int caretPos = findText.getCaretPosition();

							if (event.keyCode == SWT.ARROW_LEFT) {
								if (caretPos > 0) {
									findText.setSelection(caretPos-1);
								}
							} else {
								if (caretPos < findText.getText().length()) {
									findText.setSelection(caretPos+1);
								}								
							}
						}

						// HOME and END reach the parent and still move the caret in the field.
						if (event.keyCode == SWT.HOME || event.keyCode == SWT.END) {
							findComposite.getParent().notifyListeners(SWT.KeyDown, event);
							event.doit = true;
						}

						if (event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.ARROW_DOWN
								|| event.keyCode == SWT.PAGE_UP || event.keyCode == SWT.PAGE_DOWN) {
							// Vertical navigation gives focus to the parent so it can move its
							// selection.
							findComposite.getParent().forceFocus();
						}						

						// Ctrl+C or Ctrl+V stays in the field only when the field's item is the
						// selected menu item; otherwise the menu gets a copy holding only the
						// modifier and key code.
						if ((event.stateMask & SWT.CTRL) != 0) {
							String key = String.valueOf((char) event.keyCode);
							if ((key.equalsIgnoreCase("C") || key.equalsIgnoreCase("V")) && findComposite.getParent() instanceof SMenu) { //$NON-NLS-1$ //$NON-NLS-2$	
								SMenu menu = (SMenu) findComposite.getParent();
								int index = menu.getSelectionIndex();
								if (index >= 0 && menu.getItem(index).getControl() == findComposite) {
									event.doit = true;
								} else {
									Event e = new Event();
									e.stateMask = event.stateMask;
									e.keyCode = event.keyCode;
									menu.notifyListeners(SWT.KeyDown, e);
									event.doit = false;
								}
							}
						}
						
						// For Shift+F10 on the field's own item, break leaves the switch so the
						// field handles it; otherwise the menu takes focus and receives a
						// MenuDetect.
						if ((event.stateMask & SWT.SHIFT) != 0) {
							if (event.keyCode == SWT.F10) {
								if (findComposite.getParent() instanceof SMenu) {
									SMenu menu = (SMenu) findComposite.getParent();
									int index = menu.getSelectionIndex();
									if (index >= 0) {
										if (menu.getItem(index).getControl() == findComposite) {
											event.doit = true;
											break;
										}
										menu.forceFocus();
										Event e = new Event();
										e.stateMask = event.stateMask;
										e.keyCode = event.keyCode;
										menu.notifyListeners(SWT.MenuDetect, e);
										event.doit = false;
									}
								}
							}	
						}

						break;

					case SWT.Traverse :
						if (event.detail == SWT.TRAVERSE_ARROW_NEXT
								|| event.detail == SWT.TRAVERSE_ARROW_PREVIOUS
								|| event.detail == SWT.TRAVERSE_ESCAPE) {
							event.doit = false;
						}
						break;
				}
			}
		});

		findText.addTraverseListener(new TraverseListener() {
			// Arrow and escape traversal are blocked so those keys arrive as KeyDown, and Tab only
			// moves between the field and the clear button.
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_ARROW_NEXT
						|| e.detail == SWT.TRAVERSE_ARROW_PREVIOUS
						|| e.detail == SWT.TRAVERSE_ESCAPE) {
					e.doit = false;
					return;
				}	
				if (e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
					clearButton.setFocus();
					e.doit = false;
				}
			}
		});

		GC gc = new GC(findText);
		FontMetrics fm = gc.getFontMetrics();
		// Half the maximum menu text length in average characters; if that maximum were 40 and the
		// average width 7 px, the field would be 140 px.
		defaultTextWidth = SMenuItem.getMaximumTextSize()
				* fm.getAverageCharWidth() / 2;
		defaultHeight = fm.getHeight();

		// The GC holds a native resource and is only needed for the metrics.
		gc.dispose();

		FormData data = new FormData();
		data.left = new FormAttachment(0, 1);
		data.width = defaultTextWidth;
		data.height = defaultHeight;
		data.top = new FormAttachment(0, 0);
		data.bottom = new FormAttachment(100, 0);
		findText.setLayoutData(data);

		// The stored string is restored before localListener is attached, so it is not reported.
		if (findString != null) {
			findText.setText(findString);
		}
		findText.addModifyListener(localListener);

		clearButton = new SButton(findComposite, SWT.PUSH);
		clearButton.setData("class", CLEAR_BUTTON_CSS_CLASS); //$NON-NLS-1$
		clearButton.getAccessible().addAccessibleControlListener(
						new AccessibleControlAdapter() {
							public void getLocation(AccessibleControlEvent e) {
								Rectangle loc = clearButton.getBounds();
								if (loc != null) {
									Point point = findComposite.toDisplay(new Point(loc.x, loc.y));
									e.x = point.x;
									e.y = point.y;
									e.width = loc.width;
									e.height = loc.height;
								}
							}
						});
		clearButton.setText(Messages.quickfindButtonName);
		// Picks up a clear listener registered before the control existed; later ones are added by
		// addClearListener itself.
		if (selectionListener != null) {
			clearButton.addSelectionListener(selectionListener);
		}
		
		clearButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// Emptying the field makes localListener report the change at once.
				findText.setText(""); //$NON-NLS-1$
				findText.setFocus();
			}
		});			

		FormData clearData = new FormData();
		// The button sits 2 px to the right of the text and fills the full height.
		clearData.left = new FormAttachment(findText, 2);
		clearData.top = new FormAttachment(0, 0);
		clearData.bottom = new FormAttachment(100, 0);
		clearButton.setLayoutData(clearData);

		clearButton.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
					findText.setFocus();
					e.doit = false;
				}
			}
		});
		
		// Any other key pressed while the parent has focus moves focus to the field and replays
		// the event there, which also clears the placeholder. The character is then inserted,
		// while navigation keys, Ctrl+C/V and Shift+F10 are left to the parent.
		findComposite.getParent().addListener(SWT.KeyDown, new Listener() {
			public void handleEvent(Event e) {
				switch (e.keyCode) {
					case SWT.ESC :
					case SWT.CR :
					case SWT.TAB :
					case SWT.ALT :
					case SWT.PAGE_UP :
					case SWT.PAGE_DOWN :
					case SWT.ARROW_DOWN :
					case SWT.ARROW_UP :
					case SWT.ARROW_LEFT :
					case SWT.ARROW_RIGHT :
					case SWT.HOME :
					case SWT.END :
						break;
						
					default:
						if ((e.stateMask & SWT.CTRL) != 0) {
							String key = String.valueOf((char) e.keyCode);
							if (key.equalsIgnoreCase("C") || key.equalsIgnoreCase("V")) //$NON-NLS-1$ //$NON-NLS-2$								
								break;
						}
						if ((e.stateMask & SWT.SHIFT) != 0) {
							if (e.keyCode == SWT.F10) {
								break;
							}	
						}
						findText.forceFocus();
						findText.notifyListeners(SWT.KeyDown, e);
						// Keys with no character, such as Shift before a capital, only move the focus.
						if (e.character != 0)
							findText.insert(Character.toString(e.character));
				}
			}
		});

		return findComposite;
	}

	private Listener sMenuListener;
	
	/**
	 * A single listener is created lazily, so the remove-then-add in the tool item listener finds
	 * the same instance and never registers it twice.
	 */
	private Listener getSMenuListener() {
		if (sMenuListener == null) {
			sMenuListener = new Listener() {
					public void handleEvent(Event event) {
					// Keeps the tool item's checked state in step with whether the menu is
					// visible.
					if (event.widget instanceof SMenu) {				
						switch (event.type) {
							case SWT.Show :
								if (typeToFindToolItem != null && !typeToFindToolItem.isDisposed()) {
									typeToFindToolItem.setSelection(true);
								}
								break;
			
							case SWT.Hide :
								if (typeToFindToolItem != null && !typeToFindToolItem.isDisposed()) {
									typeToFindToolItem.setSelection(false);
								}
								break;
			
							default:
								break;
						}
					}
				}
			};
		}
		return sMenuListener;
	}

	private SToolItem typeToFindToolItem = null;
	private Listener toolItemListener;
	
	private Listener getToolItemListener() {
		if (toolItemListener == null) {
			toolItemListener = new Listener() {
				public void handleEvent(Event event) {
					// The cast assumes the listener is only attached to SToolItems, as fill does.
					SToolItem widget = (SToolItem) event.widget;
					switch (event.type) {
						case SWT.Selection: {
								SToolBar bar = widget.getParent();
								Rectangle tbBounds = bar.getBounds();
								// The menu opens at the toolbar's bottom-right corner, in display
								// coordinates.
								Point point = bar.toDisplay(tbBounds.width, tbBounds.height);
								if (widget.getSelection()) {
									LauncherManager.getInstance().showLauncherMenu(bar.getShell(), point);
									SMenu menu = LauncherManager.getInstance().getMenu();
									if (menu != null && !menu.isDisposed()) {
										// Removing before adding stops repeated clicks from
										// stacking duplicate listeners.
										menu.removeListener(SWT.Hide, getSMenuListener());
										menu.removeListener(SWT.Show, getSMenuListener());
											
										menu.addListener(SWT.Hide, getSMenuListener());
										menu.addListener(SWT.Show, getSMenuListener());
									}
								} else {
									// Unchecking the item hides the menu.
									SMenu menu = LauncherManager.getInstance().getMenu();
									if (menu != null && !menu.isDisposed()) {
										menu.setVisible(false);
									}
								}
							}
							break;
						case SWT.Dispose:
							// The image made by createImage in fill belongs to the item and is
							// freed with it.
							Image image = widget.getImage();
							if (image != null && !image.isDisposed()) {
								image.dispose();
							}
							break;
					}
				}
			};
		}
		return toolItemListener;
	}
	
	public void fill(SToolBar bar, int index) {
		ImageDescriptor descriptor = null;
		SToolItem item;
		// A negative index appends the item at the end of the bar.
		if (index>= 0) {
			item = new SToolItem(bar, SWT.CHECK, index);
		} else {
			item = new SToolItem(bar, SWT.CHECK);	
		}
		item.setData(this);
		
		item.setToolTipText(TYPE_TO_FIND_TEXT);
		descriptor = findImage;
		// Size 2 selects the medium image, 3 the large one, and any other value keeps the small
		// image.
		switch (LauncherManager.getInstance().getPreferredImageSize()) {
			case 2:
				descriptor = findImageMedium;
				break;
			case 3:
				descriptor = findImageLarge;
				break;
		}
		item.setImage(descriptor.createImage());
		
		item.addListener(SWT.Selection, getToolItemListener());		
		item.addListener(SWT.Dispose, getToolItemListener());		
		// Remembered so the menu listener can check or uncheck it.
		this.typeToFindToolItem = item;
	}
	
	/**
	 * The index is ignored; the field is built with the menu as parent and becomes the control of
	 * a menu item that cannot be moved.
	 */
	public void fill(SMenu menu, int index) {

		createControl(menu);
		findComposite.layout();

		SMenuItem item = new SMenuItem(menu, SWT.None);
		item.setText(Messages.quickfindItemName);
		item.setIsGlobalItem(true);
		item.setIsMovable(false);
		item.setControl(findComposite);
	}

	class BorderComposite extends Composite {

		public BorderComposite(Composite parent, int style) {
			super(parent, style);
		}

		/**
		 * The text width is the larger of half the maximum text size and (length+1) average
		 * characters; with an average width of 7 px and a maximum of 40, 25 characters give 182 px
		 * over 140. If the width changes, the text's layout data and this composite's size are
		 * updated. The result is the children's widths plus 3 average characters, and the tallest
		 * height plus 2.
		 */
		public Point computeSize(int wHint, int hHint, boolean changed) {
			Point result = new Point(0, 0);
			Control[] children = getChildren();
			int height_max = 0;

			GC gc = new GC(findText);
			FontMetrics fm = gc.getFontMetrics();

			int avg = fm.getAverageCharWidth();
			int maxTextSize = SMenuItem.getMaximumTextSize()
					* avg / 2;
			int textSize = (findText.getText().length() + 1) * avg;
			int textWidthMax = (maxTextSize > textSize) ? maxTextSize : textSize;

			boolean needToLayout = false;

			if (textWidthMax != defaultTextWidth) {
				defaultTextWidth = textWidthMax;
				defaultHeight = fm.getHeight();
				needToLayout = true;
			}

			gc.dispose();

			// With no children, the result falls back to Composite's own calculation.
			if (children == null || children.length == 0) {
				result = super.computeSize(wHint, hHint, changed);
			} else {
				for (int i = 0; i < children.length; i++) {
					Point size = children[i].computeSize(wHint, hHint, changed);

					if (children[i] instanceof Text) {
						result.x = result.x + defaultTextWidth;
						height_max = defaultHeight;
						if (needToLayout) {
							FormData cell = (FormData) children[i].getLayoutData();
							cell.width = defaultTextWidth;
							cell.height = defaultHeight;
							children[i].setLayoutData(cell);							
						}
					} else {
						// The button's attachments are rebuilt on each pass so it stays to the
						// right of the text.
						FormData cell = (FormData) children[i].getLayoutData();
						cell.left = new FormAttachment(findText, 2);
						cell.top = new FormAttachment(0, 0);
						cell.bottom = new FormAttachment(100, 0);
						children[i].setLayoutData(cell);

						result.x = result.x + size.x;
					}					
					if (size.y > height_max) {
						height_max = size.y;
					}
				}

				result.x += 3 * avg;
				result.y += 2 + height_max;
			}
			
			if (needToLayout) {
				setSize(result);
			}
			
			return result;
		}
	}

	public void addModifyListener(ModifyListener modifyListener) {
		// Only one listener is kept, and a later call replaces the earlier one.
		this.modifyListener = modifyListener;
	}

	public void addClearListener(SelectionListener listener) {
		// Stored for a control created later, and also added to the button that already exists.
		this.selectionListener = listener;
		if (clearButton != null) {
			clearButton.addSelectionListener(listener);
		}		
	}

	public void dispose() {
		super.dispose();
	}

	public String getFindString() {
		// Returns an empty string before the control is created or after it is disposed.
		if (findText != null && !findText.isDisposed()) {
			return findText.getText();
		}
		return ""; //$NON-NLS-1$
	}

	public void setFindString(String find) {
		// Kept even when there is no live field, so createControl can apply it.
		findString = find;
		if (findText != null && !findText.isDisposed()) {
			findText.setText(find);
		}
	}

	public void setDefaultString() {
		if (findText != null && !findText.isDisposed()) {
			// The listener is removed so the reset is not reported, and firstFocus is set so the
			// next key clears the placeholder.
			findText.removeModifyListener(localListener);					
			findText.setForeground(findText.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
			findText.setText(defaultString);
			findText.setSelection(0);
			findText.addModifyListener(localListener);					
		}
		
		firstFocus = true;
	}
}
