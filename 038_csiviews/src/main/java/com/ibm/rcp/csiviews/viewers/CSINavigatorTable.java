package com.ibm.rcp.csiviews.viewers;

import com.ibm.csi.types.OutlineEntry;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.util.NavigatorNode;
import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.swt.swidgets.table.STableItem;
import com.ibm.rcp.ui.internal.themes.ThemeUtils;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * Customization of the STable class, needed to override the behavior of 
 * expanding nodes for the Navigator view.
 */
public class CSINavigatorTable extends STable {

    /**
     * Labels are looked up once at class load and are compared case-insensitively against item
     * text.
     */
    private static final String SHOW_MORE = CSIViewsPlugin.getResourceString("str.csinavigatortable.showmore"); //$NON-NLS-1$
    
    private static final String SHOW_LESS = CSIViewsPlugin.getResourceString("str.csinavigatortable.showless"); //$NON-NLS-1$
    
    /**
     * Constructor.
     * 
     * @param parent The parent composite.
     * @param style The style constraints.
     * @param hasColumns Should this table have columns.
     */
    public CSINavigatorTable(Composite parent, int style, boolean hasColumns) {
        super(parent, style, hasColumns);
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.swt.swidgets.table.STable#onHandleExpandEvent(com.ibm.rcp.swt.swidgets.table.STableItem, org.eclipse.swt.widgets.Event, int, boolean)
     */
    @Override
    public void onHandleExpandEvent(STableItem stableItem, Event event,
            int type, boolean isDoubleClick) {
        
        // Relabeling applies only under the V11 theme; otherwise, or for null or disposed items,
        // control goes straight to the superclass.
        if(ThemeUtils.isV11Theme() && (stableItem != null) && !stableItem.isDisposed()) {
        
	        Object data = stableItem.getData();
	        // Only handle items that carry data.
	        if(data != null) {
	            // 17 is the expand event type.
	            if(type == 17) {
	                // Handle expanding folders renamed as "Show More..."
	                if(stableItem.getText().equalsIgnoreCase(SHOW_MORE)) {
	                    // Replace "Show More..." with "Show Less...".
	                    stableItem.setText(SHOW_LESS);
	                    // The visible text changes even when the data is not a NavigatorNode. For
	                    // a NavigatorNode, its item must be an OutlineEntry, and both names are
	                    // kept matching the row.
	                    if(stableItem.getData() instanceof NavigatorNode) {
	                        NavigatorNode node = (NavigatorNode) stableItem.getData();
	                        node.setLabel(SHOW_LESS);
	                        ((OutlineEntry) node.getItem()).setName(SHOW_LESS);
	                    }
	                }
	            }
	            // 18 is the collapse event type.
	            else if(type == 18) {
	                // Handle collapsing folders renamed as "Show Less..."
	                if(stableItem.getText().equalsIgnoreCase(SHOW_LESS)) {
	                    // Reverses the expand swap, so repeated toggles alternate between the two
	                    // labels.
	                    stableItem.setText(SHOW_MORE);
	                    if(stableItem.getData() instanceof NavigatorNode) {
	                        NavigatorNode node = (NavigatorNode) stableItem.getData();
	                        node.setLabel(SHOW_MORE);
	                        ((OutlineEntry) node.getItem()).setName(SHOW_MORE);
	                    }
	                }
	            }
	        }
        }
        // Always runs, after any relabel, so default expand and collapse handling still applies to
        // every item.
        super.onHandleExpandEvent(stableItem, event, type, isDoubleClick);
    }
}
