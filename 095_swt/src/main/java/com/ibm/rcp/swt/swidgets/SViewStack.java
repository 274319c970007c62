package com.ibm.rcp.swt.swidgets;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;

/**
 * SViewStack stacks <code>SViewForm</code>s from top to bottom, as the side shelf does. Expanded
 * forms share the height by their "LAYOUT_RATIO" (a Long kept on each form) with sashes between
 * them; collapsed forms show only their title bar; one form can be maximized over the others.
 * Forms can be put into the top or bottom icon bar, where they show as an icon until chosen. The
 * stack's mode follows its width: 1 collapsed, 2 thin (the skinny width), 3 expanded. Dragging a
 * sash sends SWT.Move; a form collapsing or expanding sends SWT.Collapse or SWT.Expand on the stack.
 */
public class SViewStack extends Composite {
	/** The sashes above and below a form. */
	public static class Sashes {
		public Sash top;
		public Sash bottom;
	}

	private static final String LAYOUT_RATIO = "LAYOUT_RATIO"; //$NON-NLS-1$
	private static final String ICON_FORM = SViewStack.class.getName() + ".form"; //$NON-NLS-1$
	private static final int SKINNY_WIDTH = 35;
	private static final int SNAP_WIDTH = 70;
	private static final int SASH_HEIGHT = 3;

	private SToolBar topIconBar, bottomIconBar;
	private List forms = new ArrayList();
	private List expandedControls = new ArrayList();
	private List previousExpandedControls = new ArrayList();
	private List sashes = new ArrayList();
	private boolean dndAllowed = true;
	private boolean minMaxVisible = true;
	private boolean useMonochromeIcon;
	private int expandedWidth = -1;
	private SViewForm draggedForm;

	public SViewStack(Composite parent, int style) {
		super(parent, style);
		topIconBar = newIconBar(SWT.TOP);
		bottomIconBar = newIconBar(SWT.BOTTOM);
		addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event e) {
				layout(true);
			}
		});
	}

	private SToolBar newIconBar(final int side) {
		SToolBar bar = new SToolBar(this, SWT.FLAT | SWT.HORIZONTAL);
		bar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (e.detail == SWT.ARROW || !(e.widget instanceof SToolItem)) return;
				Control form = getControl((SToolItem) e.widget);
				if (form instanceof SViewForm) removeFromIconBar(side, (SViewForm) form);
			}
		});
		bar.setVisible(false);
		return bar;
	}

	public SToolBar getTopIconBar() {
		checkWidget();
		return topIconBar;
	}

	public SToolBar getBottomIconBar() {
		checkWidget();
		return bottomIconBar;
	}

	/** Creates a form with the title and icon at the position among the forms (-1 appends). */
	public SViewForm createViewForm(String title, Image icon, int position) {
		checkWidget();
		final SViewForm form = new SViewForm(this, SWT.NONE);
		form.setTitle(title);
		form.setIcon(icon);
		form.setCollapseable(true);
		form.setMaximizeEnabled(minMaxVisible);
		form.setUseMonochromeIcon(useMonochromeIcon);
		if (position < 0 || position > forms.size()) position = forms.size();
		forms.add(position, form);
		if (position < forms.size() - 1) form.moveAbove((Control) forms.get(position + 1));
		expandedControls.add(form);
		Listener listener = new Listener() {
			public void handleEvent(Event e) {
				onFormEvent(form, e);
			}
		};
		form.addListener(SWT.Collapse, listener);
		form.addListener(SWT.Expand, listener);
		form.addListener(SWT.Show, listener);
		form.addListener(SWT.Dispose, listener);
		layout(true);
		return form;
	}

	/**
	 * A form collapsed, maximized or restored itself (event 22): the expanded forms are updated
	 * and the stack is laid out and told.
	 */
	private void onFormEvent(SViewForm form, Event e) {
		if (isDisposed()) return;
		// Changes the stack makes itself come with doit false and are already handled.
		if (e.type != SWT.Dispose && !e.doit) return;
		switch (e.type) {
		case SWT.Dispose:
			removeForm(form);
			return;
		case SWT.Collapse:
			expandedControls.remove(form);
			if (expandedControls.isEmpty()) expandNextControl(form);
			break;
		case SWT.Expand:
			setMaximized(form, true);
			break;
		case SWT.Show:
			if (!expandedControls.contains(form)) expandedControls.add(form);
			if (e.detail == SWT.MAX) restoreExpanded();
			break;
		}
		layout(true);
		Event event = new Event();
		event.detail = e.detail;
		event.data = form;
		notifyListeners(e.type == SWT.Collapse ? SWT.Collapse : SWT.Expand, event);
	}

	private void removeForm(SViewForm form) {
		forms.remove(form);
		expandedControls.remove(form);
		previousExpandedControls.remove(form);
		removeIcon(topIconBar, form);
		removeIcon(bottomIconBar, form);
		if (!isDisposed()) layout(true);
	}

	public void disposeViewForm(SViewForm form) {
		checkWidget();
		if (form != null && !form.isDisposed()) form.dispose();
	}

	/** Shows or hides a form of the stack; a hidden form takes no room. */
	public void setVisible(Control control, boolean visible) {
		checkWidget();
		control.setVisible(visible);
		layout(true);
	}

	/** The number of forms, those in the icon bars too. */
	public int getChildCount() {
		checkWidget();
		return forms.size();
	}

	/**
	 * The forms from top to bottom; those in the icon bars only when asked for. None once the
	 * stack is disposed (the shelf empties itself when its page closes, after its window's widgets
	 * are gone).
	 */
	public Control[] getControls(boolean includeIconBars) {
		List result = new ArrayList();
		for (int i = 0; i < forms.size(); i++) {
			Control form = (Control) forms.get(i);
			if (includeIconBars || (!isInIconBar(SWT.TOP, form) && !isInIconBar(SWT.BOTTOM, form))) result.add(form);
		}
		return (Control[]) result.toArray(new Control[result.size()]);
	}

	/** The live list of expanded forms; callers may change it. */
	public List getExpandedControls() {
		checkWidget();
		return expandedControls;
	}

	/** The forms that were expanded before one was maximized; callers may change it. */
	public List getPreviousExpandedControls() {
		checkWidget();
		return previousExpandedControls;
	}

	/** Expands the first collapsed form shown in the stack, if none is expanded; returns it or null. */
	public SViewForm expandNextControl() {
		checkWidget();
		return expandNextControl(null);
	}

	private SViewForm expandNextControl(SViewForm except) {
		if (!expandedControls.isEmpty()) return null;
		Control[] controls = getControls(false);
		for (int i = 0; i < controls.length; i++) {
			SViewForm form = (SViewForm) controls[i];
			if (form != except && form.getVisible()) {
				expandedControls.add(form);
				form.internalSetCollapsed(false, false);
				layout(true);
				return form;
			}
		}
		return null;
	}

	/** Maximizes the form over the others, or gives the others back their state. */
	public void setMaximized(Control control, boolean maximize) {
		checkWidget();
		if (!(control instanceof SViewForm)) return;
		setMaximized((SViewForm) control, maximize);
	}

	public void setMaximized(SViewForm form, boolean maximize) {
		checkWidget();
		if (maximize) {
			if (!(expandedControls.size() == 1 && expandedControls.contains(form))) {
				previousExpandedControls = new ArrayList(expandedControls);
			}
			for (int i = 0; i < forms.size(); i++) {
				SViewForm other = (SViewForm) forms.get(i);
				if (other != form) other.internalSetCollapsed(true, false);
			}
			expandedControls.clear();
			expandedControls.add(form);
			form.internalSetMaximized(true, false);
		} else {
			form.internalSetMaximized(false, false);
			restoreExpanded();
		}
		layout(true);
	}

	private void restoreExpanded() {
		if (previousExpandedControls.isEmpty()) return;
		expandedControls.clear();
		for (int i = 0; i < previousExpandedControls.size(); i++) {
			SViewForm form = (SViewForm) previousExpandedControls.get(i);
			if (form.isDisposed()) continue;
			form.internalSetCollapsed(false, false);
			expandedControls.add(form);
		}
		previousExpandedControls.clear();
	}

	/** Shows or hides the maximize button of the forms. */
	public void setMinMaxVisible(boolean visible) {
		checkWidget();
		minMaxVisible = visible;
		for (int i = 0; i < forms.size(); i++) ((SViewForm) forms.get(i)).setMaximizeEnabled(visible);
	}

	public void setUseMonochromeIcon(boolean use) {
		checkWidget();
		useMonochromeIcon = use;
		for (int i = 0; i < forms.size(); i++) ((SViewForm) forms.get(i)).setUseMonochromeIcon(use);
	}

	/** The mnemonic that brings the stack into view; it names the stack to accessibility tools. */
	public void setMnemonicString(String mnemonic) {
		checkWidget();
		setData("mnemonic", mnemonic); //$NON-NLS-1$
	}

	public boolean getDndAllowed() {
		checkWidget();
		return dndAllowed;
	}

	public void setDndAllowed(boolean allowed) {
		checkWidget();
		dndAllowed = allowed;
	}

	/** Lets the form be dragged by its title to another place in the stack. */
	public void addDropTargets(final SViewForm form) {
		checkWidget();
		Transfer[] types = new Transfer[] { TextTransfer.getInstance() };
		DragSource source = new DragSource(form, DND.DROP_MOVE);
		source.setTransfer(types);
		source.addDragListener(new DragSourceAdapter() {
			public void dragStart(DragSourceEvent event) {
				event.doit = dndAllowed && event.y <= form.getTitlebarHeight();
				if (event.doit) draggedForm = form;
			}

			public void dragSetData(DragSourceEvent event) {
				event.data = form.getTitle() == null ? "" : form.getTitle(); //$NON-NLS-1$
			}

			public void dragFinished(DragSourceEvent event) {
				draggedForm = null;
			}
		});
		DropTarget target = new DropTarget(form, DND.DROP_MOVE);
		target.setTransfer(types);
		target.addDropListener(new DropTargetAdapter() {
			public void dragOver(DropTargetEvent event) {
				event.detail = draggedForm != null && draggedForm != form ? DND.DROP_MOVE : DND.DROP_NONE;
			}

			public void drop(DropTargetEvent event) {
				SViewForm moved = draggedForm;
				if (moved == null || moved == form || moved.isDisposed()) return;
				forms.remove(moved);
				forms.add(forms.indexOf(form), moved);
				moved.moveAbove(form);
				layout(true);
				notifyListeners(SWT.Move, new Event());
			}
		});
	}

	/** Puts the form into the top (SWT.TOP) or bottom icon bar, at the end. */
	public void addToIconBar(int side, SViewForm form) {
		checkWidget();
		SToolBar bar = side == SWT.TOP ? topIconBar : bottomIconBar;
		addToIconBar(side, form, bar.getItemCount());
	}

	/** Puts the form into an icon bar at the index: it is hidden and shown as its icon. */
	public void addToIconBar(int side, SViewForm form, int index) {
		checkWidget();
		if (isInIconBar(SWT.TOP, form) || isInIconBar(SWT.BOTTOM, form)) return;
		SToolBar bar = side == SWT.TOP ? topIconBar : bottomIconBar;
		SToolItem item = new SToolItem(bar, SWT.PUSH, Math.max(0, Math.min(index, bar.getItemCount())));
		item.setImage(form.getIcon());
		item.setToolTipText(form.getTitle());
		item.setData(ICON_FORM, form);
		expandedControls.remove(form);
		form.setVisible(false);
		if (expandedControls.isEmpty()) expandNextControl(form);
		layout(true);
	}

	/** Takes the form out of the icon bar and shows it expanded again. */
	public void removeFromIconBar(int side, SViewForm form) {
		checkWidget();
		if (!removeIcon(side == SWT.TOP ? topIconBar : bottomIconBar, form)) return;
		form.setVisible(true);
		form.internalSetCollapsed(false, false);
		if (!expandedControls.contains(form)) expandedControls.add(form);
		layout(true);
		Event event = new Event();
		event.data = form;
		notifyListeners(SWT.Expand, event);
	}

	private boolean removeIcon(SToolBar bar, Control form) {
		if (bar.isDisposed()) return false;
		SToolItem[] items = bar.getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].getData(ICON_FORM) == form) {
				items[i].dispose();
				return true;
			}
		}
		return false;
	}

	public boolean isInIconBar(int side, Control control) {
		checkWidget();
		SToolBar bar = side == SWT.TOP ? topIconBar : bottomIconBar;
		return getItemFor(bar, control) != null;
	}

	private SToolItem getItemFor(SToolBar bar, Control control) {
		SToolItem[] items = bar.getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].getData(ICON_FORM) == control) return items[i];
		}
		return null;
	}

	/** The form shown by an icon bar item, or null. */
	public Control getControl(SToolItem item) {
		checkWidget();
		return (Control) item.getData(ICON_FORM);
	}

	/** Fills in the sashes above and below the form and returns them. */
	public Sashes findSashes(Control control, Sashes result) {
		checkWidget();
		for (int i = 0; i < sashes.size(); i++) {
			Sash sash = (Sash) sashes.get(i);
			Control[] pair = (Control[]) sash.getData();
			if (pair[1] == control) result.top = sash;
			if (pair[0] == control) result.bottom = sash;
		}
		return result;
	}

	/** 1 collapsed, 2 thin, 3 expanded, from the stack's width. */
	public int getMode() {
		checkWidget();
		int width = getSize().x;
		if (width <= 0) return 1;
		if (width <= SNAP_WIDTH) return 2;
		return 3;
	}

	/** Gives the stack the width of the mode, and lays out its parent. */
	public void setMode(int mode) {
		checkWidget();
		int width = getSize().x;
		if (width > SNAP_WIDTH) expandedWidth = width;
		int newWidth;
		switch (mode) {
		case 1: newWidth = 0; break;
		case 2: newWidth = SKINNY_WIDTH; break;
		default: newWidth = expandedWidth > SNAP_WIDTH ? expandedWidth : 186; break;
		}
		Composite parent = getParent();
		if (parent instanceof SashForm) {
			Control[] children = parent.getChildren();
			List controls = new ArrayList();
			for (int i = 0; i < children.length; i++) if (!(children[i] instanceof Sash)) controls.add(children[i]);
			int[] weights = ((SashForm) parent).getWeights();
			if (weights.length == controls.size()) {
				int index = controls.indexOf(this);
				int total = 0;
				for (int i = 0; i < controls.size(); i++) total += ((Control) controls.get(i)).getSize().x;
				for (int i = 0; i < weights.length; i++) weights[i] = i == index ? newWidth : ((Control) controls.get(i)).getSize().x;
				if (total > 0) {
					((SashForm) parent).setWeights(weights);
					return;
				}
			}
		}
		setSize(newWidth, getSize().y);
		parent.layout(true);
	}

	public int getSkinnyWidth() {
		checkWidget();
		return SKINNY_WIDTH;
	}

	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();
		int width = 0, height = 0;
		Control[] controls = getControls(false);
		for (int i = 0; i < controls.length; i++) {
			if (!controls[i].getVisible()) continue;
			Point size = controls[i].computeSize(wHint, SWT.DEFAULT, changed);
			width = Math.max(width, size.x);
			height += size.y;
		}
		if (wHint != SWT.DEFAULT) width = wHint;
		if (hHint != SWT.DEFAULT) height = hHint;
		return new Point(width, height);
	}

	private long getRatio(Control form) {
		Object ratio = form.getData(LAYOUT_RATIO);
		return ratio instanceof Long && ((Long) ratio).longValue() > 0 ? ((Long) ratio).longValue() : 1000;
	}

	/**
	 * Icon bars at the top and bottom (when they hold icons), collapsed forms at their title bar
	 * height, and the expanded forms sharing the rest by ratio with a sash between two of them.
	 */
	public void layout(boolean changed) {
		checkWidget();
		if (topIconBar.isDisposed() || bottomIconBar.isDisposed()) return;
		Rectangle area = getClientArea();
		int top = area.y, bottom = area.y + area.height;
		topIconBar.setVisible(topIconBar.getItemCount() > 0);
		bottomIconBar.setVisible(bottomIconBar.getItemCount() > 0);
		if (topIconBar.getVisible()) {
			int h = topIconBar.computeSize(area.width, SWT.DEFAULT).y;
			topIconBar.setBounds(area.x, top, area.width, h);
			top += h;
		}
		if (bottomIconBar.getVisible()) {
			int h = bottomIconBar.computeSize(area.width, SWT.DEFAULT).y;
			bottom -= h;
			bottomIconBar.setBounds(area.x, bottom, area.width, h);
		}
		Control[] controls = getControls(false);
		List shown = new ArrayList();
		int fixed = 0;
		long ratios = 0;
		for (int i = 0; i < controls.length; i++) {
			SViewForm form = (SViewForm) controls[i];
			if (!form.getVisible()) continue;
			shown.add(form);
			if (expandedControls.contains(form)) ratios += getRatio(form);
			else fixed += form.getTitlebarHeight();
		}
		int expandedCount = 0;
		for (int i = 0; i < shown.size(); i++) if (expandedControls.contains(shown.get(i))) expandedCount++;
		int space = Math.max(0, bottom - top - fixed - Math.max(0, expandedCount - 1) * SASH_HEIGHT);
		for (int i = 0; i < sashes.size(); i++) ((Sash) sashes.get(i)).dispose();
		sashes.clear();
		int y = top, given = 0, n = 0;
		SViewForm previousExpanded = null;
		for (int i = 0; i < shown.size(); i++) {
			SViewForm form = (SViewForm) shown.get(i);
			int h;
			if (expandedControls.contains(form)) {
				n++;
				h = n == expandedCount ? space - given : (int) (space * getRatio(form) / Math.max(1, ratios));
				given += h;
				if (previousExpanded != null) {
					addSash(previousExpanded, form, area.x, y, area.width);
					y += SASH_HEIGHT;
				}
				previousExpanded = form;
			} else {
				h = form.getTitlebarHeight();
			}
			form.setBounds(area.x, y, area.width, Math.max(0, h));
			// a part's control that the shelf keeps as a child of the stack fills its form's client area,
			// below the part's tool bar (when it has items), which the shelf keeps there too
			Control content = form.getContent();
			Control toolBar = form.getToolBar();
			Rectangle client = form.getClientArea();
			int toolBarHeight = 0;
			if (toolBar != null && !toolBar.isDisposed() && toolBar.getParent() == this) {
				toolBarHeight = toolBar instanceof SToolBar && ((SToolBar) toolBar).getItemCount() == 0 ? 0 : Math.max(0, Math.min(client.height, toolBar.computeSize(client.width, SWT.DEFAULT).y));
				toolBar.setBounds(area.x + client.x, y + client.y, client.width, toolBarHeight);
			}
			if (content != null && !content.isDisposed() && content.getParent() == this) {
				content.setBounds(area.x + client.x, y + client.y + toolBarHeight, client.width, Math.max(0, client.height - toolBarHeight));
			}
			y += h;
		}
	}

	/** A sash between two expanded forms; dragging it moves height from one to the other. */
	private void addSash(final SViewForm above, final SViewForm below, int x, int y, int width) {
		final Sash sash = new Sash(this, SWT.HORIZONTAL);
		sash.setData(new Control[] { above, below });
		sash.setBounds(x, y, width, SASH_HEIGHT);
		sash.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				Rectangle a = above.getBounds(), b = below.getBounds();
				int min = a.y + above.getTitlebarHeight(), max = b.y + b.height - below.getTitlebarHeight() - SASH_HEIGHT;
				e.y = Math.max(min, Math.min(max, e.y));
				if (e.detail == SWT.DRAG) return;
				int aHeight = e.y - a.y, bHeight = b.y + b.height - e.y - SASH_HEIGHT;
				long sum = getRatio(above) + getRatio(below);
				int pixels = Math.max(1, aHeight + bHeight);
				above.setData(LAYOUT_RATIO, Long.valueOf(Math.max(1, sum * aHeight / pixels)));
				below.setData(LAYOUT_RATIO, Long.valueOf(Math.max(1, sum * bHeight / pixels)));
				getDisplay().asyncExec(new Runnable() {
					public void run() {
						if (isDisposed()) return;
						layout(true);
						notifyListeners(SWT.Move, new Event());
					}
				});
			}
		});
		sashes.add(sash);
	}
}
