package com.ibm.rcp.toolbox.dashboard;

import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.ui.internal.views.ILayoutBuilder;
import com.ibm.rcp.ui.launcher.SwitcherParam;
import com.ibm.rcp.ui.launcher.SwitcherService;

import java.util.Hashtable;
import java.util.Random;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Abstract class to create Dashboards based on RCP views
 * 
 */
public abstract class BuildDashboardAction {
	/**
	 * this stores the view state data that is referenced by the view's secondary Id
	 */
	private static Hashtable mementoTable = new Hashtable();	
	
	/**
	 * Returns the stored view state for a secondary id, or null once initViewParts has removed it.
	 * Hashtable.get throws on a null key, so a null id is answered with null before the lookup.
	 */
	public static IMemento getMemento( String secondaryId ){
		if( secondaryId != null ){
			return (IMemento) mementoTable.get( secondaryId );
		}
		else{
			return null;
		}
	}
	
	/**
	 * Dashboard perspective will be created in this window
	 * @param window
	 * @param viewIDs
	 * @param secondaryIDs
	 * @param mementos
	 */
	protected void createDashboard( IWorkbenchWindow window, final String[] viewIDs, final String[] secondaryIDs, final IMemento[] mementos ){
		// Store all of the mementos
		for( int i = 0; i < secondaryIDs.length; i++ ){
			// Hashtable rejects null keys and values, so every secondary id and memento must be
			// non-null. mementos must be at least as long as secondaryIDs. Entries stay until
			// initViewParts removes them.
			mementoTable.put( secondaryIDs[i], mementos[i]);
		}
		
		ILayoutBuilder iLayoutBuilder = new ILayoutBuilder(){

			public void buildLayout(IPageLayout layout) {
			
			    String editorArea = layout.getEditorArea();

			    // Hide the editor area
			    layout.setEditorAreaVisible(false);
			    
			    // Three and four views get fixed arrangements. Any other count, including zero,
			    // uses the generic loop.
			    if( viewIDs.length == 3 ){
			    	buildLayout3( layout );
			    }
			    else if( viewIDs.length == 4 ){
			    	buildLayout4( layout );
			    }
			    else{
				    // generic placement for any other number of views
				    for( int i = 0; i < viewIDs.length; i++ ){
				    	// Generic placement checks every fourth view before every third. With 5
				    	// views: 0 goes left of the editor area, 1 below 0, 2 right of the editor
				    	// area, 3 below 2, and 4 below 3.
				    	if( i == 0 ){
				    		// Views are addressed by the compound "viewId:secondaryId". The
				    		// reference to the previous view must be built the same way or the
				    		// placement has no anchor.
				    		layout.addView(viewIDs[i] + 
				    				":" +
				    				secondaryIDs[i], IPageLayout.LEFT, 0.5f, editorArea);
				    	}
				    	else if( (i+1) % 4 == 0 ){
				    		layout.addView(viewIDs[i] + 
				    				":" +
				    				secondaryIDs[i], IPageLayout.BOTTOM, 0.5f, viewIDs[i-1] + 
								":" +
								secondaryIDs[i-1]);		
				    	}
				    	else if( (i+1) % 3 == 0 ){
				    		layout.addView(viewIDs[i] + 
				    				":" +
				    				secondaryIDs[i], IPageLayout.RIGHT, 0.5f, editorArea);

				    	}
				    	else{
				    		layout.addView(viewIDs[i] + 
				    				":" +
				    				secondaryIDs[i], IPageLayout.BOTTOM, 0.5f, viewIDs[i-1] + 
								":" +
								secondaryIDs[i-1]);
				    	}
				    }
			    }
			}
			
			// The editor area is hidden, so the three views share the space around the first
			// view's left column.
			public void buildLayout3(IPageLayout layout){
				
				String editorArea = layout.getEditorArea();

				// Put the first view on the far left
	    		layout.addView(viewIDs[0] + 
	    				":" +
	    				secondaryIDs[0], IPageLayout.LEFT, 0.5f, editorArea);				

	    		// Put the second view above the editor area
	    		layout.addView(viewIDs[1] + 
	    				":" +
	    				secondaryIDs[1], IPageLayout.TOP, 0.5f, editorArea);				
							    				    				    					
	    		// Put the last view below the editor area
	    		layout.addView(viewIDs[2] + 
	    				":" +
	    				secondaryIDs[2], IPageLayout.BOTTOM, 0.5f, editorArea);					
				    
			}

			// Lays out two columns of two: views 0 and 1 on the left, views 2 and 3 on the right.
			public void buildLayout4(IPageLayout layout){
				
				String editorArea = layout.getEditorArea();

				// Put the first view on the far left
	    		layout.addView(viewIDs[0] + 
	    				":" +
	    				secondaryIDs[0], IPageLayout.LEFT, 0.5f, editorArea);				

	    		// Put the second view below the first
	    		layout.addView(viewIDs[1] + 
	    				":" +
	    				secondaryIDs[1], IPageLayout.BOTTOM, 0.5f, viewIDs[0] + 
	    				":" +
	    				secondaryIDs[0]);				
							    				    				    					
	    		// Put the third view on the right of the editor area
	    		layout.addView(viewIDs[2] + 
	    				":" +
	    				secondaryIDs[2], IPageLayout.RIGHT, 0.5f, editorArea);
	    		
	    		// Put the last view below the third
	    		layout.addView(viewIDs[3] + 
	    				":" +
	    				secondaryIDs[3], IPageLayout.BOTTOM, 0.5f, viewIDs[2] + 
	    				":" +
	    				secondaryIDs[2]);	    				
				    
			}
		};

		// open the new perspective
		DynamicPerspective perspective = new DynamicPerspective(getTitle(), "dashboard.id" + getUniqueID(),
				iLayoutBuilder);
		perspective.open(window);
	
	}
		
	/**
	 * The title of the dashboard.  Can be changed and computed at runtime.
	 * @return
	 */
	protected abstract String getTitle();
	
	
	/**
	 * Initializes each opened dashboard view with its memento, then discards the
	 * stored mementos.
	 */
	protected void initViewParts( String[] viewIDs, String[] secondaryID, IMemento[] memento, IWorkbenchWindow window ){
		// Looks up each opened view by id and secondary id and passes it its memento. Arrays must
		// be index-aligned.
		int i = 0;
		
		try {
			IWorkbenchPage page = window.getActivePage();
			IViewReference ivr = null;
			IViewPart session = null;
			for( int currentIndex = 0; currentIndex < viewIDs.length; currentIndex++ ){
				ivr = page.findViewReference(viewIDs[currentIndex],
						secondaryID[currentIndex]);
				if (ivr != null) {
					// getView(false) does not restore a part that was never created, so an
					// unopened view yields null and is only reported.
					session = ivr.getView(false);
					if (session != null) {
						session.init(session.getViewSite(), memento[currentIndex]);
					} else {//something went wrong, so it is not showing up
						System.err.println(Messages
								.getString("BuildDashboardAction.error")
								+ viewIDs[currentIndex] // NON-NLS-1$
								+ ":" + secondaryID[currentIndex]); //$NON-NLS-1$
					}

				} else {
					System.err.println(Messages
							.getString("BuildDashboardAction.error")
							+ viewIDs[currentIndex] + ":" + secondaryID[currentIndex]); //NON-NLS-1$							
				}
			}
		} catch (PartInitException e) {
			e.printStackTrace();
		}
		finally{
			// Destroy the memento
			for( i = 0; i < secondaryID.length; i++ ){
				// Runs even after a PartInitException, so stored mementos never outlive this call.
				mementoTable.remove( secondaryID[i] );
			}
		}
	}
	
	/**
	 * get a random number
	 * @return
	 */
	private int getUniqueID(){
		return Math.abs(new Random().nextInt());
	}
	
	/**
	 * no ops
	 */
	public void dispose() {
		
	}

	/**
	 * no ops
	 */
	public void init(final IAction action) {

	}

	/**
	 * no ops
	 */
	public void run(final IAction action) {

	}
	
	/**
	 * Find a window that works 
	 * @return IWorkbenchWindow
	 */
	protected IWorkbenchWindow getWindow(){
		// Picks the window by the navigation preference. Any value other than the three known ones
		// is treated as NEW_TAB.
		IWorkbenchWindow window = null;
		SwitcherService switcherService = com.ibm.rcp.toolbox.dashboard.Activator
				.getDefault().getSwitcherService();
		ManagedSettingsScope scope = new ManagedSettingsScope();
		IEclipsePreferences prefs = scope.getNode("com.ibm.rcp.ui");
		String pref = "NEW_TAB";
		if (prefs != null) {
			pref = prefs.get(
					"CURRENT_WINDOW_NAVIGATION_PREFERENCE",
					"NEW_TAB"); //$NON-NLS-1$
			if(!pref.equals("NEW_WINDOW")&& !pref.equals("NEW_TAB") && !pref.equals("GROUPED_TAB")){
				pref = "NEW_TAB"; 
			}
		} 
		if(pref.equals("NEW_WINDOW") && switcherService != null){
			SwitcherParam param = new SwitcherParam(null);
			param.setMode(3);
			try {
				// If show throws, window is still null and null is returned.
				return switcherService.show(param).getWindow();
			} catch (PartInitException e) {
				e.printStackTrace();
			}
		}
		else{
			if (switcherService != null)
				window = switcherService.getDefaultWindow();
			// Falls back to the active workbench window when the switcher has no default window.
			if (window == null)
				window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		}
		
		return window;		
	}
	
	/**
	 * 
	 * @param baseId
	 * @return secondary Id random
	 */
	protected String getSecondaryId( String baseId ){
		// Appends a random non-negative suffix, e.g. base "news" with 42 gives "news.42".
		String secondaryId = baseId;
		int randomInt = Math.abs(new Random().nextInt());
		String extension = "." + randomInt;
		secondaryId += extension;
		
		return secondaryId;
	}
}
