package com.ibm.rcp.swt.swidgets.internal;

import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.rcp.swt.swidgets.skins.styled.DefaultStyledElement;
import com.ibm.rcp.swt.swidgets.skins.styled.StyledButtonSkin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;

/**
 * A sash form with margins, controls of a fixed size and collapsing. A control in mode 1 keeps its
 * size in pixels when the form is resized, and can be collapsed to nothing and expanded again,
 * also by a single click on its sash when one-click collapse is on. Dragging a sash sends SWT.Move,
 * and a change of the collapsed state sends SWT.Collapse, on the form. A form made for a model
 * element keeps its weights ("ratios") and collapsed state ("collapseState") in the persisted state
 * of the element's parent.
 */
public class SSashForm extends SashForm implements StyledWidget {
	/** A control that keeps its size in pixels and can be collapsed. */
	public static final int MODE_FIXED = 1;

	private MUIElement element;
	private Rectangle margins = new Rectangle(0, 0, 0, 0);
	private Map modes = new HashMap();
	private Map fixedSizes = new HashMap();
	private List collapsed = new ArrayList();
	private Map savedWeights = new HashMap();
	private boolean oneClickCollapse;
	private Listener filter;
	private Rectangle pressedSashBounds;
	private StyledButtonSkin styledSkin;
	private boolean updateStyle = true;

	public SSashForm(Composite parent, int style) {
		this(parent, style, null);
	}

	public SSashForm(Composite parent, int style, MUIElement element) {
		super(parent, style);
		this.element = element;
		styledSkin = new StyledButtonSkin(getDisplay());
		addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event e) {
				keepFixedSizes();
			}
		});
		filter = new Listener() {
			public void handleEvent(Event e) {
				if (!(e.widget instanceof Sash) || ((Sash) e.widget).getParent() != SSashForm.this) return;
				onSashEvent((Sash) e.widget, e);
			}
		};
		getDisplay().addFilter(SWT.MouseDown, filter);
		getDisplay().addFilter(SWT.MouseUp, filter);
		getDisplay().addFilter(SWT.Selection, filter);
		addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				getDisplay().removeFilter(SWT.MouseDown, filter);
				getDisplay().removeFilter(SWT.MouseUp, filter);
				getDisplay().removeFilter(SWT.Selection, filter);
				styledSkin.dispose();
			}
		});
	}

	private void onSashEvent(Sash sash, Event e) {
		switch (e.type) {
		case SWT.MouseDown:
			pressedSashBounds = sash.getBounds();
			break;
		case SWT.MouseUp:
			if (oneClickCollapse && pressedSashBounds != null && pressedSashBounds.equals(sash.getBounds())) {
				Control control = getFixedNeighbour(sash);
				if (control instanceof Composite) setCollapsed((Composite) control, !collapsed.contains(control));
			}
			pressedSashBounds = null;
			break;
		case SWT.Selection:
			if (e.detail != SWT.DRAG) {
				getDisplay().asyncExec(new Runnable() {
					public void run() {
						if (isDisposed()) return;
						rememberFixedSizes();
						saveState();
						notifyListeners(SWT.Move, new Event());
					}
				});
			}
			break;
		}
	}

	/** The mode-1 control on either side of the sash, or else the control after it. */
	private Control getFixedNeighbour(Sash sash) {
		Control[] controls = getControls(true);
		Rectangle sb = sash.getBounds();
		Control before = null, after = null;
		for (int i = 0; i < controls.length; i++) {
			if (!controls[i].getVisible()) continue;
			Rectangle cb = controls[i].getBounds();
			int end = getOrientation() == SWT.HORIZONTAL ? cb.x + cb.width : cb.y + cb.height;
			int sashStart = getOrientation() == SWT.HORIZONTAL ? sb.x : sb.y;
			if (end <= sashStart) before = controls[i];
			else if (after == null) after = controls[i];
		}
		if (before != null && getMode(before) == MODE_FIXED) return before;
		if (after != null && getMode(after) == MODE_FIXED) return after;
		return after;
	}

	private int getMode(Control control) {
		Integer mode = (Integer) modes.get(control);
		return mode == null ? 0 : mode.intValue();
	}

	/** Sets how a control is sized: 0 by its weight, 1 fixed in pixels and collapsible. */
	public void setMode(Control control, int mode) {
		checkWidget();
		modes.put(control, Integer.valueOf(mode));
		if (mode == MODE_FIXED) {
			Point size = control.getSize();
			if (size.x > 0 || size.y > 0) fixedSizes.put(control, Integer.valueOf(getOrientation() == SWT.HORIZONTAL ? size.x : size.y));
		} else {
			fixedSizes.remove(control);
		}
	}

	/** With one-click collapse, clicking a sash without dragging it collapses or expands its control. */
	public void setOneClickCollapse(boolean oneClick) {
		checkWidget();
		oneClickCollapse = oneClick;
	}

	/** Insets around the controls: x left, y top, width right, height bottom. */
	public void setMargins(Rectangle margins) {
		checkWidget();
		this.margins = margins == null ? new Rectangle(0, 0, 0, 0) : new Rectangle(margins.x, margins.y, margins.width, margins.height);
		layout(true);
	}

	public Rectangle getClientArea() {
		checkWidget();
		Rectangle area = super.getClientArea();
		return new Rectangle(area.x + margins.x, area.y + margins.y, Math.max(0, area.width - margins.x - margins.width),
				Math.max(0, area.height - margins.y - margins.height));
	}

	/** The controls of the form, without its sashes; hidden ones only when asked for. */
	public Control[] getControls(boolean includeHidden) {
		checkWidget();
		Control[] children = getChildren();
		List result = new ArrayList();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof Sash) continue;
			if (includeHidden || (children[i].getVisible() && !collapsed.contains(children[i]))) result.add(children[i]);
		}
		return (Control[]) result.toArray(new Control[result.size()]);
	}

	/**
	 * The sashes beside the control: before and after it, as far as there are any. For the form
	 * itself, all its sashes.
	 */
	public Sash[] getSashes(Control control) {
		checkWidget();
		Control[] children = getChildren();
		List sashes = new ArrayList();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof Sash && children[i].getVisible()) sashes.add(children[i]);
		}
		if (control == this) return (Sash[]) sashes.toArray(new Sash[sashes.size()]);
		Rectangle cb = control.getBounds();
		boolean horizontal = getOrientation() == SWT.HORIZONTAL;
		Sash before = null, after = null;
		for (int i = 0; i < sashes.size(); i++) {
			Sash sash = (Sash) sashes.get(i);
			Rectangle sb = sash.getBounds();
			int sashPos = horizontal ? sb.x : sb.y;
			int start = horizontal ? cb.x : cb.y;
			int end = start + (horizontal ? cb.width : cb.height);
			if (sashPos < start) before = sash;
			else if (sashPos >= end && after == null) after = sash;
		}
		List result = new ArrayList();
		if (before != null) result.add(before);
		if (after != null) result.add(after);
		return (Sash[]) result.toArray(new Sash[result.size()]);
	}

	/** true while any control of the form is collapsed; views' jobs ask it off the UI thread. */
	public boolean isCollapsed() {
		return !collapsed.isEmpty();
	}

	/** Collapses or expands the middle control, such as the preview of a two pane form. */
	public void setCenterCollapsed(boolean collapse) {
		checkWidget();
		Control[] controls = getControls(true);
		if (controls.length < 2) return;
		Control center = controls[controls.length / 2];
		if (center instanceof Composite) setCollapsed((Composite) center, collapse);
	}

	/** Collapses a control to nothing, or gives it back its size. */
	public void setCollapsed(Composite control, boolean collapse) {
		checkWidget();
		if (collapse == collapsed.contains(control)) return;
		Control[] controls = getControls(true);
		int index = Arrays.asList(controls).indexOf(control);
		if (index < 0) return;
		int[] weights = getWeights();
		if (collapse) {
			savedWeights.put(control, Integer.valueOf(weights[index]));
			collapsed.add(control);
			weights[index] = 0;
		} else {
			collapsed.remove(control);
			Integer saved = (Integer) savedWeights.remove(control);
			weights[index] = saved != null && saved.intValue() > 0 ? saved.intValue() : 200;
		}
		if (sum(weights) == 0) weights[index == 0 ? weights.length - 1 : 0] = 1;
		super.setWeights(weights);
		if (!collapse) keepFixedSizes();
		saveState();
		notifyListeners(SWT.Collapse, new Event());
	}

	public void setWeights(int[] weights) {
		checkWidget();
		super.setWeights(weights);
		rememberFixedSizes();
	}

	private static int sum(int[] values) {
		int total = 0;
		for (int i = 0; i < values.length; i++) total += values[i];
		return total;
	}

	private void rememberFixedSizes() {
		Control[] controls = getControls(true);
		for (int i = 0; i < controls.length; i++) {
			if (getMode(controls[i]) != MODE_FIXED || collapsed.contains(controls[i])) continue;
			Point size = controls[i].getSize();
			int length = getOrientation() == SWT.HORIZONTAL ? size.x : size.y;
			if (length > 0) fixedSizes.put(controls[i], Integer.valueOf(length));
		}
	}

	/** Sets the weights so that fixed controls keep their size in pixels and the others share the rest. */
	private void keepFixedSizes() {
		if (fixedSizes.isEmpty()) return;
		Control[] controls = getControls(true);
		int[] weights = getWeights();
		if (weights.length != controls.length) return;
		Rectangle area = getClientArea();
		int total = (getOrientation() == SWT.HORIZONTAL ? area.width : area.height) - (controls.length - 1) * getSashWidth();
		if (total <= 0) return;
		int fixed = 0, others = 0;
		for (int i = 0; i < controls.length; i++) {
			Integer size = (Integer) fixedSizes.get(controls[i]);
			if (collapsed.contains(controls[i])) continue;
			if (size != null) fixed += size.intValue();
			else others += weights[i];
		}
		int rest = Math.max(0, total - fixed);
		int[] newWeights = new int[controls.length];
		for (int i = 0; i < controls.length; i++) {
			Integer size = (Integer) fixedSizes.get(controls[i]);
			if (collapsed.contains(controls[i])) newWeights[i] = 0;
			else if (size != null) newWeights[i] = Math.min(size.intValue(), total);
			else newWeights[i] = others == 0 ? rest : (int) ((long) rest * weights[i] / others);
		}
		if (sum(newWeights) > 0) super.setWeights(newWeights);
	}

	/** Writes the weights and collapsed state into the persisted state of the element's parent. */
	private void saveState() {
		if (element == null) return;
		Map state = element.getParent() != null ? element.getParent().getPersistedState() : element.getPersistedState();
		state.put("ratios", Arrays.toString(getWeights())); //$NON-NLS-1$
		state.put("collapseState", String.valueOf(isCollapsed())); //$NON-NLS-1$
	}

	public void setData(String key, Object value) {
		super.setData(key, value);
		if ("class".equalsIgnoreCase(key) || "id".equalsIgnoreCase(key)) { //$NON-NLS-1$ //$NON-NLS-2$
			updateStyle = true;
		}
	}

	public Point computeSize(int wHint, int hHint, boolean changed) {
		updateStyle();
		Point size = super.computeSize(wHint, hHint, changed);
		if (wHint == SWT.DEFAULT) size.x += margins.x + margins.width;
		if (hHint == SWT.DEFAULT) size.y += margins.y + margins.height;
		return size;
	}

	private void updateStyle() {
		if (!updateStyle) return;
		updateStyle = false;
		StyleService styleService = (StyleService) getDisplay().getData(StyleService.class.getName());
		if (styleService != null) styleService.style(this, false, true);
	}

	/** The form is styled as "sashform"; its background colour is used for the sashes. */
	public StyledElement[] getStyledElements() {
		String cls = DefaultStyledElement.getElementClassFromWidget(this);
		String id = DefaultStyledElement.getElementIdFromWidget(this);
		return new StyledElement[] { new DefaultStyledElement("sashform", null, cls, null, id, styledSkin, this) { //$NON-NLS-1$
			public void setStyles(Map styles) {
				super.setStyles(styles);
				Object color = styles == null ? null : styles.get(BACKGROUND_COLOR_PROPERTY);
				if (color instanceof org.eclipse.swt.graphics.Color) setBackground((org.eclipse.swt.graphics.Color) color);
			}
		} };
	}

	public void setNative(boolean isNative) {
	}
}
