/*
 * Builds a white panel that shows a jWidget's title in large bold text across the top, then one
 * "key = value" label for each part property whose key is not in a fixed exclusion list. All work
 * happens in the constructor. Each label gets its own Font, and disposeWithOwner frees that font
 * when its label is disposed. Labels appear in the order of the keySet of getPartProperties.
 */
package com.ibm.rcp.composite.jwidget.composites;

import com.ibm.rcp.composite.jwidget.jWidget;

import java.util.ArrayList;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

/**
 * The default Composite for a jWidget, showing its title and its non-system part properties.
 */
public class jWidgetDefaultComposite extends Composite {

	private final static String FONT = "arial";
	private final static String SEPARATOR = " = ";
    /**
     * Keys hidden from the property list. The contains check is exact and case-sensitive, so both
     * "requestURL" and "requestUrl" must be listed to hide either spelling.
     */
    private final static ArrayList<String> systemProperties = new ArrayList<String> () 
    {{
        add("com.ibm.rcp.aaf.portletappid");
        add("com.ibm.rcp.editingApplication");
        add("com.ibm.rcp.closeable");

    	add("com.ibm.rcp.application");
        add("com.ibm.rcp.viewId");

    	add("com.ibm.rcp.showTitle");
    	add("portletwindowid");
    	add("com.ibm.rcp.component.enable.window.actions");

    	add("com.ibm.rcp.rebuildPage");
    	add("RecievePropertyChangesWhileInactiveDefault");
    	add("com.ibm.rcp.aaf.component.id");

    	add("com.ibm.rcp.title");
    	add("com.ibm.rcp.moveable");
    	add("com.ibm.rcp.aaf.createdByAAF");

    	add("com.ibm.rcp.title.fixed");
    	add("portletDefinitionRef");
    	add("com.ibm.rcp.visible");

    	add("com.ibm.rcp.definition.objectid");
    	add("com.ibm.rcp.container.Events");
    	add("com.ibm.rcp.objectId");

    	add("com.ibm.rcp.id");
        add("portletname");
        add("requestURL");

    	add("requestUrl");
        add("applicationGUID");
        add("com.ibm.rcp.standalone");

    	add("com.ibm.rcp.ratio");
    	add("com.ibm.rcp.aaf.comptype");
    }} ;	
	
	public jWidgetDefaultComposite(Composite parent, jWidget widget,
			int style) {
		super(parent, style);
	
		GridLayout layout = new GridLayout();
		layout.makeColumnsEqualWidth = true;
		layout.marginLeft = 10;
		layout.marginRight = 10;
		// The title spans all three columns. Each property label spans two, and a second
		// two-column label cannot fit in the one column left. So every property starts a new row
		// and the third column stays empty.
		layout.numColumns = 3;		
		setLayout(layout);
		
        // Display.getCurrent() returns null off the UI thread, so this constructor must run on the
        // SWT UI thread.
        setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		
		// Set up the title
		FontData data = new FontData (FONT, 18, SWT.BOLD);
		Font font = new Font (Display.getCurrent(), data);
		
		CLabel title = new CLabel(this, SWT.NONE);
		title.setText(widget.getPartProperty("com.ibm.rcp.title"));
		title.setFont(font);
		disposeWithOwner(title, font);
		title.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));		
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 3;
		gd.horizontalAlignment = SWT.CENTER;
		title.setLayoutData(gd);
		
		// Set up properties
		for (String name : (Set<String>) widget.getPartProperties().keySet()) {
            // System keys are skipped, so a widget with only system properties shows just its
            // title.
            if (!systemProperties.contains(name)) {
				CLabel text = new CLabel(this, SWT.NONE);
				text.setText(name + SEPARATOR + widget.getPartProperty(name));
				gd = new GridData(GridData.FILL_HORIZONTAL);
				gd.horizontalAlignment = SWT.BEGINNING;
				gd.horizontalSpan = 2;
				gd.horizontalIndent = 40;
				text.setLayoutData(gd);
				data = new FontData (FONT, 10, SWT.NORMAL);		
				// Each property label gets its own font, released through its own dispose
				// listener.
				font = new Font (Display.getCurrent(), data);
				text.setFont(font);
				disposeWithOwner(text, font);
		        text.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));		
            }
		}
	}

	/**
	 * Ties the font's lifetime to the widget's, because SWT does not dispose fonts set on
	 * controls.
	 */
	private static void disposeWithOwner(Widget owner, final Font font) {
		owner.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				font.dispose();
			}
		});
	}
}
