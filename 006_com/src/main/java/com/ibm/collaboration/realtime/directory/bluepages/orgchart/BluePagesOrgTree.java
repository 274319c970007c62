/*
 * Shows a reporting chain in a JFace tree over an invisible root PersonModel, with hover tooltips
 * and a live-name context menu. When a person is selected, their details are shown and the record
 * is saved as current. When a marker is selected, the marker is replaced by that manager's
 * department. GetReportsTo and GetSameDept run directory lookups on their own threads. They then
 * change the model on the UI thread through asyncExec, because the content provider refreshes the
 * viewer whenever the root changes.
 */
package com.ibm.collaboration.realtime.directory.bluepages.orgchart;

import com.ibm.collaboration.realtime.directory.bluepages.BluePages;
import com.ibm.collaboration.realtime.directory.bluepages.BluePagesPlugin;
import com.ibm.collaboration.realtime.directory.bluepages.gui.HTML;
import com.ibm.collaboration.realtime.directory.bluepages.lookup.BluePagesLookup;
import com.ibm.collaboration.realtime.directory.bluepages.lookup.BluePagesRecord;
import com.ibm.collaboration.realtime.people.internal.livenames.LiveNameServiceUtil;
import com.ibm.rcp.realtime.livenames.LiveNameContextMenu;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class BluePagesOrgTree implements ISelectionChangedListener {

	final TreeViewer treeViewer;
	/**
	 * The root has no record and is the viewer input; its children are the top-level rows.
	 */
	final PersonModel root = new PersonModel(null, false);

	public BluePagesOrgTree(final Composite comp) {

		treeViewer = new TreeViewer(comp);
		treeViewer.setContentProvider(new PersonContentProvider());
		treeViewer.setLabelProvider(new PersonLabelProvider());
		// setInput calls PersonContentProvider.inputChanged, which attaches the provider as
		// listener to the root.
		treeViewer.setInput(root);
		treeViewer.setSorter(new PersonSorter());
		treeViewer.addSelectionChangedListener(this);
		
		final LiveNameContextMenu liveNamesCtxMenu = LiveNameServiceUtil.getLiveNameService()
				.createLiveNameContextMenu();
		liveNamesCtxMenu.registerContextMenu(null, treeViewer.getTree(), treeViewer, null);
		// The context menu is disposed together with the tree widget.
		treeViewer.getTree().addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent arg0) {
				liveNamesCtxMenu.dispose();
			}});
		
		treeViewer.getTree().setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
		treeViewer.getTree().addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseHover(MouseEvent me) {
				Tree tree = (Tree) me.getSource();
				// getItem returns null over empty space, which falls through to clearing the
				// tooltip.
				TreeItem item = tree.getItem(new Point(me.x, me.y));
				if (item != null && item.getData() instanceof PersonModel) {
					PersonModel pm = (PersonModel) item.getData();
					if (pm!=null){
						if (!pm.isMarker()){
							// Person rows show their name and job title; the marker's record is
							// blank, so it gets a fixed hint instead.
							BluePagesOrgTree.this.treeViewer.getControl().setToolTipText(pm.getRecord().getName()+"\n"+pm.getRecord().getJobTitle()+"\n"+"\n"+"Click to display details.");
						} else {
							BluePagesOrgTree.this.treeViewer.getControl().setToolTipText("Click to expand department.");
						}
					}	
				} else {
					BluePagesOrgTree.this.treeViewer.getControl().setToolTipText(null);
				}
			}
		});
	}
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		if (event.getSelection() instanceof IStructuredSelection) {
			Object[] a = ((IStructuredSelection) event.getSelection()).toArray();
			for (Object o : a) {
				// Every selected element is assumed to be a PersonModel, as the content provider
				// only supplies those.
				PersonModel pm = (PersonModel) o;
				if (pm.isMarker()) {
					PersonModel parent = pm.getParent();
					// A marker's record holds its manager's UID and country code, which
					// PersonModel.addPerson copied into it.
					String uid = pm.getRecord().getUID();
					String cc = pm.getRecord().getCountryCode();
					if (uid != null && cc != null) {
						// The lookup runs off the UI thread; GetSameDept later adds the results
						// under the manager node.
						Thread t = new GetSameDept(this, parent, uid, cc);
						t.start(); // collegues are retrieved by another thread
						// The marker is removed at once, so selecting it again is not possible. If
						// the UID or country code is null, the marker stays and nothing is
						// fetched.
						parent.removePerson(pm);
					}
				} else {
					BluePagesRecord bp = pm.getRecord();			
					BluePages.bpGUI._browser.setText(HTML.getHTML(bp));
					BluePagesPlugin.getDefault().saveRecord(bp);
					BluePagesPlugin.getDefault().setCurrentIndex(bp.getUID());
					// The assistant button is enabled only when the record has a "secretary"
					// attribute.
					String secretary = (String) bp.getAttribute("secretary");
					BluePages.bpGUI.toolItemOpenAssistant.setEnabled(secretary!=null);					
				}
			}
		}
	}
	/**
	 * Rebuilds the tree as a single chain from a start UID. It clears the old rows in the
	 * constructor, which runs on the constructing thread; this should be the UI thread, because
	 * each removal refreshes the viewer.
	 */
	public static class GetReportsTo extends Thread {

		private String startUID = null;
		BluePagesOrgTree orgTree = null;

		public GetReportsTo(final BluePagesOrgTree orgTree, final String uid) {
			this.orgTree = orgTree;
			// Removes the first child until none are left, so that each removal also notifies the
			// listener.
			while (orgTree.root.getChildren().size() > 0) {
				orgTree.root.removePerson((PersonModel) orgTree.root.getChildren().get(0));
			}
			startUID = uid;
		}
		public void run() {
			final Vector reportsTo = BluePagesLookup.getReportsTo(startUID);
			orgTree.treeViewer.getTree().getDisplay().asyncExec(new Runnable() {
				public void run() {
					// Each record is nested under the one before it, so a result [A, B, C] shows
					// as A > B > C, with A at the top level.
					PersonModel pmParent = orgTree.root;					
					for (Iterator i = reportsTo.iterator(); i.hasNext();) {
						BluePagesRecord record = (BluePagesRecord) i.next();
						PersonModel pmChild = new PersonModel(record, false);
						pmParent.addPerson(pmChild);
						pmParent = pmChild;
					}
					orgTree.treeViewer.expandAll();
				}
			});
		}

	}
	/**
	 * Fetches the people for a manager's marker and adds them as children of the manager node
	 * passed in.
	 */
	protected static class GetSameDept extends Thread {

		final BluePagesOrgTree orgTree;
		final PersonModel startItem;
		private final String mgrserial;
		private final String mgrcountrycode;
		
		public GetSameDept(final BluePagesOrgTree orgTree, final PersonModel item, final String serial, final String ccode) {
			this.orgTree = orgTree;
						
			startItem  = item;
			mgrserial = serial;
			mgrcountrycode = ccode;
		}

		public void run() {
			final Vector collegues = BluePagesLookup.getCollegues(mgrserial, mgrcountrycode, true);
			orgTree.treeViewer.getTree().getDisplay().asyncExec(new Runnable() {
				public void run() {					
					for (Iterator i = collegues.iterator(); i.hasNext();) {
						BluePagesRecord record = (BluePagesRecord) i.next();
						PersonModel pm = new PersonModel(record, false);
						// addPerson skips people whose UID is already among the children, so
						// repeated lookups do not duplicate rows.
						startItem.addPerson(pm);
					}
					// An explicit refresh is needed because nodes added after setInput have no
					// listener of their own to trigger it.
					orgTree.treeViewer.refresh();
				}
			});
		}

	}
}
