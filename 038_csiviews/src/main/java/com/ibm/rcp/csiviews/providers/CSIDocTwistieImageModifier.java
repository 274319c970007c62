/*
 * Supplies the twistie images for table rows from the plugin's image registry, each scaled to
 * iconSize in both directions. A mirrored variant, named with "_rtl", is chosen when the workbench
 * shell was mirrored at class load. Collapsed and selected images follow the same rule: an unread
 * category gets the unread twistie, and every other category or element gets the expand twistie.
 * The expanded image ignores the element and is the collapse twistie.
 */
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.types.DocumentSummary;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.swt.swidgets.table.ITwistieImageModifier;
import com.ibm.rcp.swt.swidgets.table.ITwistieSelectionImageModifier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

public class CSIDocTwistieImageModifier implements ITwistieImageModifier,
		ITwistieSelectionImageModifier {

	/**
	 * Evaluated once when the class loads, so it needs a workbench with an active window at that
	 * point and does not follow later orientation changes.
	 */
	private static final boolean isBiDi = ((PlatformUI.getWorkbench()
			.getActiveWorkbenchWindow().getShell().getStyle() & SWT.MIRRORED) == SWT.MIRRORED);

	/**
	 * Only a DocumentSummary that is a category and unread gets the unread twistie; read
	 * categories and all other elements share the expand image.
	 */
	public Image getCollapsedImage(Object element) {

		if (element instanceof DocumentSummary
				&& (((DocumentSummary) element).isCategory())) {
			if (((DocumentSummary) element).isUnreadCategory()) {
				if (isBiDi)
					return CSIViewsPlugin
							.scale(CSIViewsPlugin.getDefault()
									.getImageRegistry().get(
											"inbox_twistie_rtl_12x12-unread.png"),
									CSIViewsPlugin.iconSize,
									CSIViewsPlugin.iconSize);
				return CSIViewsPlugin.scale(CSIViewsPlugin.getDefault()
						.getImageRegistry().get(
								"inbox_twistie_12x12-unread.png"),
						CSIViewsPlugin.iconSize, CSIViewsPlugin.iconSize);
			} else {
				if (isBiDi)
					return CSIViewsPlugin
							.scale(CSIViewsPlugin.getDefault()
									.getImageRegistry().get(
											"inbox_expand_twistie_rtl_12x12-unread.png"),
									CSIViewsPlugin.iconSize,
									CSIViewsPlugin.iconSize);
				return CSIViewsPlugin.scale(CSIViewsPlugin.getDefault()
						.getImageRegistry().get(
								"inbox_expand_twistie_12x12-unread.png"),
						CSIViewsPlugin.iconSize, CSIViewsPlugin.iconSize);
			}
		} else {
			if (isBiDi)
				return CSIViewsPlugin.scale(CSIViewsPlugin.getDefault()
						.getImageRegistry().get(
								"inbox_expand_twistie_rtl_12x12-unread.png"),
						CSIViewsPlugin.iconSize, CSIViewsPlugin.iconSize);
			return CSIViewsPlugin.scale(CSIViewsPlugin.getDefault()
					.getImageRegistry()
					.get("inbox_expand_twistie_12x12-unread.png"),
					CSIViewsPlugin.iconSize, CSIViewsPlugin.iconSize);
		}
	}

	/**
	 * Returns the collapse image for every element; only isBiDi changes the choice.
	 */
	public Image getExpandedImage(Object element) {
		if (isBiDi)
			return CSIViewsPlugin.scale(CSIViewsPlugin.getDefault()
					.getImageRegistry().get(
							"inbox_collapse_twistie_rtl_12x12-unread.png"),
					CSIViewsPlugin.iconSize, CSIViewsPlugin.iconSize);
		return CSIViewsPlugin.scale(CSIViewsPlugin.getDefault()
				.getImageRegistry().get("inbox_collapse_twistie_12x12-unread.png"),
				CSIViewsPlugin.iconSize, CSIViewsPlugin.iconSize);
	}

	/**
	 * Chooses exactly as getCollapsedImage does, so a selected row shows the same twistie as a
	 * collapsed one.
	 */
	public Image getSelectedImage(Object element) {
		if (element instanceof DocumentSummary
				&& (((DocumentSummary) element).isCategory())) {
			if (((DocumentSummary) element).isUnreadCategory()) {
				if (isBiDi)
					return CSIViewsPlugin
							.scale(CSIViewsPlugin.getDefault()
									.getImageRegistry().get(
											"inbox_twistie_rtl_12x12-unread.png"),
									CSIViewsPlugin.iconSize,
									CSIViewsPlugin.iconSize);
				return CSIViewsPlugin.scale(CSIViewsPlugin.getDefault()
						.getImageRegistry().get(
								"inbox_twistie_12x12-unread.png"),
						CSIViewsPlugin.iconSize, CSIViewsPlugin.iconSize);
			} else {
				if (isBiDi)
					return CSIViewsPlugin
							.scale(CSIViewsPlugin.getDefault()
									.getImageRegistry().get(
											"inbox_expand_twistie_rtl_12x12-unread.png"),
									CSIViewsPlugin.iconSize,
									CSIViewsPlugin.iconSize);
				return CSIViewsPlugin.scale(CSIViewsPlugin.getDefault()
						.getImageRegistry().get(
								"inbox_expand_twistie_12x12-unread.png"),
						CSIViewsPlugin.iconSize, CSIViewsPlugin.iconSize);
			}
		} else {
			if (isBiDi)
				return CSIViewsPlugin.scale(CSIViewsPlugin.getDefault()
						.getImageRegistry().get(
								"inbox_expand_twistie_rtl_12x12-unread.png"),
						CSIViewsPlugin.iconSize, CSIViewsPlugin.iconSize);
			return CSIViewsPlugin.scale(CSIViewsPlugin.getDefault()
					.getImageRegistry()
					.get("inbox_expand_twistie_12x12-unread.png"),
					CSIViewsPlugin.iconSize, CSIViewsPlugin.iconSize);
		}
	}
}
