/*
 * Builds a two-column table viewer over an STable: a narrow centered first column whose cell
 * background comes from the data source the merge model matches to each row's document summary,
 * and a wide left-aligned second column. Each data source's color is created on first paint,
 * cached in a map and disposed by the paint modifier. After every refresh the top item is selected
 * and focused.
 */
package com.ibm.rcp.csiviews.viewers;

import com.ibm.csi.types.DocumentSummary;
import com.ibm.rcp.csiviews.providers.DataSource;
import com.ibm.rcp.csiviews.providers.MergeActionModel;
import com.ibm.rcp.jface.viewers.TableViewer;
import com.ibm.rcp.swt.swidgets.table.IPaintModifier;
import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.swt.swidgets.table.STableColumn;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

public class MergeActionTableViewer extends TableViewer {

	/**
	 * Merge model shared with the paint modifier, which asks it for each row's matching data
	 * source.
	 */
	final MergeActionModel model;

	public MergeActionTableViewer(final Composite parent, final MergeActionModel m) {
		super(new STable(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION, false));
		model = m;

		getTable().setBottomLineVisible(true);
		getTable().setShowFocusBorder(true);
		getTable().setLineColor(PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_GRAY));
		getTable().setTableBorderStyle(1);
		getTable().setSize(435, 250);

		final STableColumn drColumn = new STableColumn(getTable(), SWT.CENTER);
		drColumn.setTableCellPaddingTop(15);
		drColumn.setTableCellPaddingBottom(15);
		drColumn.setWidth(75);
		drColumn.setMaskCodedColorWithSelection(false);
		drColumn.setCellPaintModifier(new IPaintModifier() {

			// Keyed by DataSource; each SWT Color is allocated on the first lookup for that source
			// and reused for later paints, then released in dispose.
			HashMap bgColorMap = new HashMap();

			public void dispose() {
				for (final Iterator iter = bgColorMap.entrySet().iterator(); iter.hasNext();) {
					final Map.Entry element = (Map.Entry) iter.next();
					if (element.getValue() != null && !((Color) element.getValue()).isDisposed()) {
						((Color) element.getValue()).dispose();
					}
				}
			}

			public Color getBackground(final Object arg0) {
				// Every row element must be a DocumentSummary, or this cast throws
				// ClassCastException.
				final DocumentSummary ds = (DocumentSummary) arg0;
				// The two branches below do the same lookup-or-create; the DB URL only picks the
				// branch, and a null data source falls through to return null.
				final DataSource dataSource = model.getMatchDataSource(ds);
				// set color of datasource
				if (ds.getDBUrl() != null && dataSource != null) {
					final com.ibm.csi.types.Color dsColor = dataSource.getBackgroundColor();

					// A source without its own background color caches the fixed r=185, g=211,
					// b=238 instead, so all its rows share that color.
					if (bgColorMap.get(dataSource) == null) {
						if (dsColor != null) {
							bgColorMap.put(dataSource, new Color(PlatformUI.getWorkbench().getDisplay(), dsColor.getRed(),
									dsColor.getGreen(), dsColor.getBlue()));
						}
						else {
							bgColorMap.put(dataSource, new Color(PlatformUI.getWorkbench().getDisplay(), 185, 211,
									238));
						}
					}
					return (Color) bgColorMap.get(dataSource);
				}
				else {
					if (ds.getDBUrl() == null && dataSource != null) {
						if (bgColorMap.get(dataSource) == null) {
							final com.ibm.csi.types.Color dsColor = dataSource.getBackgroundColor();
							if (dsColor != null) {
								bgColorMap.put(dataSource, new Color(PlatformUI.getWorkbench().getDisplay(), dsColor
										.getRed(), dsColor.getGreen(), dsColor.getBlue()));
							}
							else {
								bgColorMap.put(dataSource, new Color(PlatformUI.getWorkbench().getDisplay(), 185, 211,
										238));
								// Default color{r=185,g=211,b=238}
							}
						}
						return (Color) bgColorMap.get(dataSource);
					}
				}
				return null;
			}

			public Color getForeground(final Object arg0) {
				return null;
			}

			public int getStyle(final Object arg0) {
				return 0;
			}

		});

		final STableColumn discrepsColumn = new STableColumn(getTable(), SWT.LEFT);
		discrepsColumn.setWidth(350);
		discrepsColumn.setTableCellPaddingBottom(30);

	}

	protected void postRefreshUpdateUI() {
		super.postRefreshUpdateUI();
		// Runs after the base refresh so the newly filled table's top row is selected and keyboard
		// focus starts there.
		getTable().select(getTable().getTopItem());
		getTable().setFocusItem(getTable().getTopItem());
	}

}
