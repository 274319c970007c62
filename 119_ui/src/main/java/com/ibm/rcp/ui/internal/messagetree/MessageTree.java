package com.ibm.rcp.ui.internal.messagetree;

import com.ibm.rcp.ui.internal.dialogs.DebugModeErrorDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;

/**
 * A control for displaying status messages. The control is implemented with a SWT Tree
 * which allows error and warning messages to be displayed at a single location.
 */
public class MessageTree extends Composite {

	private Tree _tree;
	private TreeViewer _treeviewer;
	private IAction _action;
	private Label _topMessage;
	private Label _botMessage;
	private StatusRoot _root;
	private Button _retry;
	private Button _details;
	private Composite _composite;
	private boolean _allowRetry;
	private boolean _enableDetails;
	
	/**
	 * True only when the eclipse.commands property contains "-debug"; it enables the double-click
	 * detail dialog.
	 */
	private static final boolean DEBUG = System.getProperty("eclipse.commands", "").indexOf("-debug") > -1;
	
	/**
	 * Simple content provider which reacts to the adding and removal of status
	 * messages from the tree.
	 */
	class MessageTreeContentProvider implements ITreeContentProvider, IMessageListener
	{

		/* (non-Javadoc)
		 * @see IContentProvider#inputChanged(Viewer, Object, Object)
		 */
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			 // Moves the listener from the old root to the new one so only the current root
			 // triggers refreshes. Inputs that are not StatusRoot are ignored.
			 try
			 {
				StatusRoot oldRoot= (StatusRoot)oldInput;
				if(oldRoot!=null)
					oldRoot.removeMessageListener(this);
				
				StatusRoot newRoot = (StatusRoot)newInput;
				if(newRoot!=null)
					newRoot.addMessageListener(this);
			 }
			 catch(ClassCastException e){}
		}
		/* (non-Javadoc)
		 * @see IContentProvider#dispose()
		 */
		public void dispose() {}
		
		/* (non-Javadoc)
		 * @see ITreeContentProvider#getChildren(Object)
		 */
		public Object[] getChildren(Object parentElement) 
		{
			// Any element that is not a StatusRoot must be an IStatus, otherwise a
			// ClassCastException escapes.
			if(parentElement instanceof StatusRoot)
				return ((StatusRoot)parentElement).getChildren();
			else
				return ((IStatus)parentElement).getChildren();
		}
		/* (non-Javadoc)
		 * @see ITreeContentProvider#getParent(Object)
		 */
		public Object getParent(Object element)
		{
			// Parents are not tracked; this always returns null.
			IStatus status = (IStatus)element;
			return null;
		}
		/* (non-Javadoc)
		 * @see ITreeContentProvider#hasChildren(Object)
		 */
		public boolean hasChildren(Object element) 
		{
			if(getChildren(element).length>0)
				return true;
			else
				return false;
		}
		
		/* (non-Javadoc)
		 * @see IStructuredContentProvider#getElements(Object)
		 */
		public Object[] getElements(Object inputElement) 
		{
			// A StatusRoot yields its top-level statuses. A single IStatus yields itself followed
			// by its direct children, so a status with two children gives three elements.
			List input= new ArrayList();
			if(inputElement instanceof StatusRoot)
				return ((StatusRoot)inputElement).getChildren();

			input.add((IStatus)inputElement);
			IStatus[] children= (IStatus[])getChildren(inputElement);
			for(int i=0;i<children.length;i++)
			{
				input.add(children[i]);
			}
			return (IStatus[])input.toArray(new IStatus[0]);
		}

		/* (non-Javadoc)
		 * @see IMessageListener#add(MessageEvent)
		 */
		public void add(MessageEvent event) 
		{
			try
			{
				StatusRoot root= (StatusRoot)event.getReceiver();
				// Refreshes the structure below the root without forcing label updates of existing
				// items.
				_treeviewer.refresh(root,false);
			}
			catch(ClassCastException e)
			{
				// An incompatible receiver has been supplied.
			}
		}

		/* (non-Javadoc)
		 * @see IMessageListener#remove(MessageEvent)
		 */
		public void remove(MessageEvent event) 
		{
			try
			{
				StatusRoot root= (StatusRoot)event.getReceiver();
				_treeviewer.refresh(root,false);
			}
			catch(ClassCastException e)
			{
				// An incompatible receiver has been supplied.
			}
		}
		 
	}
	
	/**
	 * Construct the MessageTree control.
	 * 
	 * @param parent - the parent composite. 
	 */
	public MessageTree(Composite parent) 
	{
		// _composite must be set before createContents, which takes this control's width hint from
		// the parent's preferred width.
		super(parent, SWT.NONE);
		_composite= parent;
		_root= new StatusRoot();
		createContents();
	}

	/**
	 * Layout contents.
	 */
	private void createContents()
	{
		// Topmost composite.
		GridLayout layout = new GridLayout(2,true);
		layout.makeColumnsEqualWidth=true;
		setLayout(layout);
		
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.grabExcessHorizontalSpace=true;
		data.horizontalSpan=2;
		data.widthHint=_composite.computeSize(SWT.DEFAULT,SWT.DEFAULT).x;
		setLayoutData(data);
		
		// Order matters: the grid places children in creation order, and the viewer needs the tree
		// to exist first.
		createTopMessage();
		createTree();
		createTreeViewer();
		createBotMessage();
		createButtons();
	}
	/**
	 * Create tree.
	 */
	private void createTree() 
	{
		_tree= new Tree(this,SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);

		GridData data= new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.horizontalSpan=2;
		data.grabExcessHorizontalSpace=true;
		// On Linux the tree gets 50 pixels more than its preferred height.
		if(runningOnLinux())
			data.heightHint= _tree.computeSize(SWT.DEFAULT,SWT.DEFAULT).y+50;
		else
			data.heightHint= _tree.computeSize(SWT.DEFAULT,SWT.DEFAULT).y;
		data.widthHint=_tree.computeSize(SWT.DEFAULT,SWT.DEFAULT).x;
		_tree.setLayoutData(data);
	}

	/**
	 * Create viewer for tree.
	 */
	private void createTreeViewer() 
	{
		_treeviewer= new TreeViewer(_tree);
		_treeviewer.setContentProvider(new MessageTreeContentProvider());
		_treeviewer.setLabelProvider(new MessageTreeLabelProvider());
		// The detail dialog on double-click exists only in debug mode.
		if(DEBUG)
		{
			_treeviewer.addDoubleClickListener(
					new IDoubleClickListener() 
					{
						public void doubleClick(DoubleClickEvent event) 
						{
							if (event.getSelection().isEmpty()) 
							{
								return;
							}
							ISelection selection = event.getSelection();
							if (selection instanceof IStructuredSelection) 
							{
								IStructuredSelection structuredSelection = (IStructuredSelection) selection;
								IStatus status = null;
								try
								{
									// Selections that are not IStatus are ignored through the
									// ClassCastException catch.
									status= (IStatus)structuredSelection.getFirstElement();
									new DebugModeErrorDialog(_tree.getShell(),status).open();
								}
								catch(ClassCastException ce){}
							}
						}
					}
			);
		}
		// Set last; inputChanged then registers the content provider as listener on _root.
		_treeviewer.setInput(_root);
	}

	/**
	 * Label for the top message.
	 */
	private void createTopMessage() 
	{
		_topMessage= new Label(this,SWT.WRAP | SWT.LEFT);
		GridData data= new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_BOTH);
		data.horizontalSpan=2;
		_topMessage.setLayoutData(data);
	}

	/**
	 * Label for the bottom message.
	 */
	private void createBotMessage() 
	{
		_botMessage= new Label(this,SWT.WRAP | SWT.LEFT);
		GridData data= new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_BOTH);
		data.horizontalSpan=2;
		_botMessage.setLayoutData(data);
	}

	/**
	 * Buttons.
	 */
	private void createButtons() 
	{
		GridData gdFooterButton= new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		// The flags are read here; setAllowRetry calls this again when the retry button is
		// first allowed, so a later setEnableDetails alone adds no button.
		if(_enableDetails && _details==null)
		{
			_details= new Button(this,SWT.PUSH | SWT.CENTER);
			// Footer buttons get a fixed width hint of 80 pixels.
			gdFooterButton.widthHint=80;
			_details.setLayoutData(gdFooterButton);
			_details.addSelectionListener(
					new SelectionAdapter() 
					{
						public void widgetSelected(SelectionEvent e) 
						{
						}
					}
					);
		}
		if(_allowRetry)
		{
			_retry= new Button(this,SWT.PUSH | SWT.CENTER);
			GridData gdFooterButton1= new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			gdFooterButton1.widthHint=80;
			_retry.setLayoutData(gdFooterButton1);
			_retry.addSelectionListener(
					new SelectionAdapter() 
					{
						public void widgetSelected(SelectionEvent e) 
						{
							// Clicking retry with no action set does nothing.
							if(_action!=null)
								_action.run();
						}
					}
					);
		}
	}
	
	/**
	 * Set the action to run when the Retry button is clicked.
	 * This also allows the retry button.
	 * 
	 * @param action - the action to be run when the button is hit.
	 */
	public void setRetryAction(IAction action)
	{
		_action= action;
		setAllowRetry(true);
	}
	
	/**
	 * Set the text of the top title bar of the panel.
	 * 
	 * @param text - the supplied text.
	 */
	public void setHeaderText(String text)
	{
		_topMessage.setText(text);
		// Lays the children out again so the label size follows the new text.
		layout(true);
	}

	/**
	 * Set the text of the bottom title bar of the panel.
	 * 
	 * @param text - the supplied text.
	 */
	public void setFooterText(String text)
	{
		_botMessage.setText(text);
		// Lays the children out again so the label size follows the new text.
		layout(true);
	}

	/**
	 * Add a new status message to the panel. When the message is added the tree
	 * a view refresh call is invoked which will cause the tree to report the new message.
	 * 
	 * @param status - status class.
	 */
	public void addStatus(IStatus status)
	{
		_root.add(status);
	}

	/**
	 * Add a new status from an originating exception.
	 * 
	 * @param e - the originating exception.
	 * @param message - the status message.
	 * @param severity - the status severity.
	 * @param code - the status code.
	 */
	public void addStatus(Exception e, String message, int severity, int code)
	{
		// A null localized message is replaced by a wrapping Exception with an empty message that
		// keeps the original as cause. e must be non-null.
		if(e.getLocalizedMessage()==null)
		{
			e= new Exception("",e);
		}
		
		_root.add(e, message, severity, code);
	}

	/**
	 * Remove the specified status message from the tree.
	 * 
	 * @param status - status class.
	 */
	public void removeStatus(IStatus status)
	{
		_root.remove(status);
	}

	/**
	 * Clear the status messages from the tree.
	 */
	public void clear()
	{
		IStatus[] status=_root.getChildren();
		for(int i=0;i<status.length;i++)
		{
			_root.remove(status[i]);
		}
	}
	
	/**
	 * Get the retry button.
	 * 
	 * @return the button
	 */
	public Button getRetryButton()
	{
		return _retry;
	}

	/**
	 * Get the details button.
	 * 
	 * @return the button
	 */
	public Button getDetailsButton()
	{
		return _details;
	}
	
	/**
	 * Make the panel visible or invisible.
	 */
	public void setVisible(boolean visible)
	{
		// Size hints are recomputed before showing or hiding so the layout matches the current
		// label text.
		resetLayoutData();
		_topMessage.setVisible(visible);
		_botMessage.setVisible(visible);
		_tree.setVisible(visible);
		if(_details!=null)
			_details.setVisible(visible);
		if(_retry!=null)
			_retry.setVisible(visible);
	}
	
	/**
	 * Recompute the size hints of the message labels and of this control.
	 */
	private void resetLayoutData()
	{
		GridData data4= (GridData)_topMessage.getLayoutData();
		data4.heightHint=_topMessage.computeSize(SWT.DEFAULT,SWT.DEFAULT).y;
		_topMessage.setLayoutData(data4);
		GridData data3= (GridData)_botMessage.getLayoutData();
		// The bottom label gets its preferred height on Linux and three times that elsewhere; a 15
		// pixel label gets 45 pixels.
		if(runningOnLinux())
			data3.heightHint= _botMessage.computeSize(SWT.DEFAULT,SWT.DEFAULT,true).y;
		else
			data3.heightHint= _botMessage.computeSize(SWT.DEFAULT,SWT.DEFAULT,true).y*3;
		data3.widthHint=_botMessage.computeSize(SWT.DEFAULT,SWT.DEFAULT,true).x;
		_botMessage.setLayoutData(data3);
		// This control's layout data must be the GridData set in createContents. Its height is
		// computed after the label hints, so it includes them.
		GridData data2= (GridData)this.getLayoutData();
		data2.heightHint=this.computeSize(SWT.DEFAULT,SWT.DEFAULT).y;
		this.setLayoutData(data2);
	}
	
	/**
	 * Define if the retry button should be added or not.
	 * The default is to hide the button.
	 * 
	 * @param allowRetry - true if makes the button visible.
	 */
	public void setAllowRetry(boolean allowRetry) {
		_allowRetry = allowRetry;
		if(_allowRetry && _retry==null)
		{
			createButtons();
			layout(true);
		}
	}

	/**
	 * Define if the details button should be added to the dialog.
	 * The default is to hide the button.
	 * 
	 * @param enabled - true if enabled.
	 */
	public void setEnableDetails(boolean enabled) {
		_enableDetails = enabled;
	}
	
	/**
	 * Return true if the platform is Linux.
	 * 
	 * @return boolean - true if running on linux.
	 */
	protected final static boolean runningOnLinux()
	{
		String id=getOS();
		if(id==null)
			id= System.getProperty("os.name");

		// Any id containing "linux", in any case, counts as Linux.
		if(id.toLowerCase().indexOf("linux")>-1)
			return true;
		else
			return false;
	}

	/**
	 * Picks up the id from the "rcp.os" system property. If that property is
	 * missing or empty, returns "win32" on Windows and otherwise the "os.name"
	 * system property.
	 * 
	 * @return - the operating system id.
	 */
	public final static String getOS()
	{
		String res=System.getProperty("rcp.os");
		// rcp.os overrides detection, and an empty value counts as unset. Any os.name starting
		// with "win", in any case, maps to win32.
		if(res==null ||res.equals(""))
			if (System.getProperty("os.name").toLowerCase().startsWith("win"))
				res="win32";
			else
				res= System.getProperty("os.name");
		
		return res;
	}
}
