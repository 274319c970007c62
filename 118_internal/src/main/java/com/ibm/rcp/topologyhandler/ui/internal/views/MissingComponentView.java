/*
 * Shows a placeholder view for a component that could not be found. It lays out read-only wrapped
 * messages beside the platform error icon, with a blue underlined line that acts as a link.
 * Clicking the link resolves the view's secondary id to a navigation and writes an HTML diagnostic
 * report for that navigation's application into the bundle's state location. It then opens the
 * report in a browser viewer that every instance of the view shares through a static field. The
 * hand cursor is created in the constructor and released in dispose, and the part name comes from
 * the component's title preference when one exists.
 */
package com.ibm.rcp.topologyhandler.ui.internal.views;

import com.ibm.rcp.internal.shared.browser.BrowserViewer;
import com.ibm.rcp.portal.app.internal.service.HTMLReportWriter;
import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topologyhandler.internal.Activator;
import com.ibm.rcp.topologyhandler.internal.Util;
import com.ibm.rcp.topologyhandler.ui.internal.Messages;
import com.ibm.wps.app.cai.guid.GUID;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

/**
 * Descriptions File for Missing Component View
 * 
 */
public class MissingComponentView extends ViewPart 
{
	/**
	 * Hand cursor shown over the link, owned by this view from construction until dispose.
	 */
	private Cursor cursor;
	/**
	 * Static, so one browser viewer is created on the first successful click and reused by every
	 * instance of this view afterwards.
	 */
	private static BrowserViewer browser;
	/**
	 * Kept as a field so setFocus can give it focus; it stays null until createPartControl runs.
	 */
	Text techInfo = null;
	
	public  MissingComponentView( )
	{
		// Display.getCurrent returns null off the UI thread, so the default display is used
		// instead to create the cursor.
		Display display = Display.getCurrent();
		if( display == null ) 
			display = Display.getDefault();
	
		cursor = new Cursor(display, SWT.CURSOR_HAND);
	}
	
	public void createPartControl(Composite parent) 
	{
		// Set the layout of the parent
		GridLayout layout_gl = new GridLayout();
		layout_gl.numColumns = 1;
		int compositeMargin = 8;
		layout_gl.marginBottom = compositeMargin;
		layout_gl.marginTop = compositeMargin;
		layout_gl.marginLeft = compositeMargin;
		layout_gl.marginRight = compositeMargin;
		layout_gl.horizontalSpacing = 8;
		layout_gl.verticalSpacing = 8;
		parent.setLayout(layout_gl);
				
		// Set the layout for all Missing view messages composite
		GridLayout messageLayout = new GridLayout();
		// Two columns put the error icon to the left of the first message text.
		messageLayout.numColumns = 2;
		messageLayout.horizontalSpacing = 8;
		messageLayout.verticalSpacing = 12;
		messageLayout.marginBottom = 8;
		messageLayout.marginTop = 8;
		messageLayout.marginLeft = 8;
		messageLayout.marginRight = 8;
		Composite misscomposite = new Composite(parent, SWT.NONE);
		misscomposite.setLayout(messageLayout);
		misscomposite.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER));
		
		// Image Place holder
		Label imageLabel = new Label(misscomposite, SWT.NULL);
		// getImage calls Display.getCurrent without a fallback, so this relies on
		// createPartControl running on the UI thread.
		Image image = getImage();
		if(image != null)
		{
			// Sets the colour used for the icon's transparent pixels so that it blends with the
			// label behind it.
			image.setBackground(imageLabel.getBackground());
			imageLabel.setImage( image );
			GridData imageGridData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_BEGINNING);
			imageLabel.setLayoutData(imageGridData);
		}

		// First Info Text, missing component
		Text text1 = new Text(misscomposite, SWT.CENTER | SWT.READ_ONLY | SWT.MULTI | SWT.WRAP);
		GridData data;
		data = new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER);
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.minimumWidth = 400;  // for it to wrap
		text1.setLayoutData(data);
		text1.setBackground(parent.getBackground());
		text1.setText(Messages.key_missingViewComponent);

		// Second Info Text, restart later
		Text text2 = new Text(parent, SWT.CENTER | SWT.READ_ONLY | SWT.MULTI | SWT.WRAP);
		data = new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER);
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.minimumWidth = 400;  // for it to wrap
		text2.setLayoutData(data);
		text2.setBackground(parent.getBackground());
		text2.setText(Messages.key_restartLater);	
		
		// Contact Info Text
		Text contactInfo = new Text(parent, SWT.CENTER | SWT.READ_ONLY | SWT.MULTI | SWT.WRAP);
		data = new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER);
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.minimumWidth = 400;  // for it to wrap
		contactInfo.setLayoutData(data);
		contactInfo.setBackground(parent.getBackground());
		contactInfo.setText(Messages.key_contactAdministrator);
		
		// Technical Information
		techInfo = new Text(parent, SWT.CENTER | SWT.READ_ONLY | SWT.MULTI | SWT.WRAP);
		data = new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER);
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.minimumWidth = 400;  // for it to wrap
		techInfo.setLayoutData(data);
		techInfo.setBackground(parent.getBackground());
		techInfo.setText(Messages.key_missingViewTechInfo);
		
		// Diagnostic Report link as a new Composite
		Composite diagnosticReportComposite = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(1, true);
		GridData diagData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER);
		diagnosticReportComposite.setLayout(gl);
		diagnosticReportComposite.setLayoutData(diagData);
		
		// StyledText is used instead of Label so that a StyleRange can colour and underline the
		// text like a hyperlink.
		final StyledText diagnosticReportLabel = new StyledText(diagnosticReportComposite, SWT.CENTER | SWT.SINGLE | SWT.READ_ONLY);
		data = new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER);
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.minimumWidth = 400;  // for it to wrap
		diagnosticReportLabel.setBackground(parent.getBackground());
		diagnosticReportLabel.setText(Messages.key_viewDiagnosticReport);
		
		// Set the style for link color
		Display display = Display.getCurrent();
		if( display == null ) 
			display = Display.getDefault();
	
		Color linkColor = display.getSystemColor(SWT.COLOR_BLUE);
		Color bg = diagnosticReportLabel.getBackground();
		// The range starts at 0 and covers the whole label text, so a 22-character message is
		// styled from offset 0 through 21.
		StyleRange style = new StyleRange(
				0,//start
				diagnosticReportLabel.getText().length(),//length
				linkColor,
				bg);
			style.underline = true;
			diagnosticReportLabel.setStyleRange(style);
		
		// Add the hand cursor to the link
		diagnosticReportLabel.addMouseTrackListener(new MouseTrackListener(){
			public void mouseEnter(MouseEvent e) {
				diagnosticReportLabel.setCursor(cursor);
			}
			public void mouseExit(MouseEvent e) {
			}
			public void mouseHover(MouseEvent e) {
			}
		});
		
		diagnosticReportLabel.addMouseListener(new MouseAdapter() {
			// Acts on mouse release and stops without feedback when the secondary id maps to no
			// navigation id or the handler has no navigation for it.
			public void mouseUp(MouseEvent event) {
				String compId = Util.findNavigationByComponentId(getViewSite().getSecondaryId());
				if (compId != null) {
					Navigation nav = Activator.getHandler().getNavigation(compId);
					if (nav != null) {
						GUID appID = new GUID(nav.getApplication());
						IPath path = Platform.getStateLocation(Activator.getDefault().getBundle());
						// The report is named after the application's GUID, for example a GUID
						// string g gives <state location>/g_report.html, so repeated clicks for
						// one application use the same path.
						File file = new File(path.toOSString() + File.separator + appID.toString() + "_report.html");
						
						HTMLReportWriter diagnosticReportWriter = new HTMLReportWriter(appID, file);
						try {
							// The inner finally closes the writer even when write throws. The
							// outer catch then logs the failure, so the browser is opened only
							// after a successful write.
							try {
								diagnosticReportWriter.write();
							} finally {
								diagnosticReportWriter.close();
							}
							if (browser == null) {
								browser = new BrowserViewer();								
							}
							// toURL turns the local file path into a file URL that the browser
							// viewer can load.
							browser.setBrowserUrl(file.toURL().toExternalForm());
							browser.displayContents();
						} catch (IOException e) {
							//couldn't write the file
							Platform.getLog(Activator.getDefault().getBundle()).log(new Status(IStatus.ERROR,
									Activator.getDefault().getBundle().getSymbolicName(), IStatus.OK,
									"Could not write the diagnostic report", e));
						}
					}
				}
			}
		});
		
		// Relayout is forced after all children are added so that the wrapped texts and the link
		// get their final sizes.
		misscomposite.layout(true);
		parent.layout(true);
		
		// Try to get a view title from the Component data
		ComponentData data1 = Activator.getHandler().getComponentData(getViewSite().getSecondaryId());
		if (data1 != null) {
			String[] titles = data1.getPreference("com.ibm.rcp.title");
			if (titles.length != 0) {
				setPartName(titles[0]);
			}
			else
				setPartName(data1.getId());
		}
	}
	
	public void dispose() {
		// Only the cursor is disposed; the error icon and the link colour come from the display's
		// system resources and are not freed here.
		cursor.dispose();
		super.dispose();
	}
	
	/**
	 * Get the missing component image
	 * 
	 * @return Image
	 * @see SWT#ICON_ERROR
	 * 
	 */
	private Image getImage()
	{
		// Use one of the platform's standard system images
		return Display.getCurrent().getSystemImage(SWT.ICON_ERROR);
	}

	public void setFocus() {
		// Guards against focus requests that arrive before createPartControl has built the text or
		// after its widget has been disposed.
		if (techInfo != null && !(techInfo.isDisposed()))
		{
			techInfo.setFocus();
		}
	}
}
