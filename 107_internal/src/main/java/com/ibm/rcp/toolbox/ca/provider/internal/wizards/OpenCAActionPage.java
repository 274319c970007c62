/*
 * Builds the wizard page that names a new toolbox widget and, when a product policy allows it,
 * wires that widget as an action. In that mode the page shows two radio buttons, a name field, a
 * tree of content types with their properties, and a tree of the navigation page's components with
 * their compatible property broker actions. Every listener funnels into internalIsPageComplete,
 * which enables finishing. performFinish reads the same tree state through the getters. It creates
 * the widget through the builder wizard and then, in wiring mode, records one wiring per selected
 * property and action pair plus a dynamic action extension.
 */
package com.ibm.rcp.toolbox.ca.provider.internal.wizards;

import com.ibm.rcp.content.ContentType;
import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.dynamic.extensions.DynamicExtension;
import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetActionType;
import com.ibm.rcp.toolbox.admin.PolicyUtil;
import com.ibm.rcp.toolbox.ca.provider.internal.CAOpenHelper;
import com.ibm.rcp.toolbox.ca.provider.internal.Messages;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.action.FragmentInstanceData;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;
import com.ibm.rcp.toolbox.internal.util.WidgetWizardUtils;
import com.ibm.rcp.toolbox.wizards.pages.WizardPageWithDeferredFinish;
import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topologyhandler.internal.Util;
import com.ibm.wps.app.cai.CompositeApplicationServiceFactory;
import com.ibm.wps.app.cai.guid.GUID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Wizard page for creating a new CA action. The user names the widget and can wire
 * the actions of the page's components to a content type property.
 */
public class OpenCAActionPage extends WizardPageWithDeferredFinish{

    /**
     * Null when the action policy is off, because the field is only built in wiring mode.
     */
    public Text actionName = null;
    public Text widgetName = null;
	
	Tree contentTree = null;
	Tree actionTree = null;
	Page nav = null;
	
	/**
	 * Created in the constructor and owned by this page; every action tree item shares this one
	 * image, and dispose releases it.
	 */
	Image actionImage = null;
	
	/**
	 * Both radio buttons stay null when the policy check in createControl fails, which is how
	 * internalIsPageComplete and performFinish detect that wiring mode is unavailable.
	 */
	private Button actionButton = null;
	private Button noneButton = null;
    
    /**
     * Creates the page for the given navigation page.
     */
    protected OpenCAActionPage(Page nav)
    {
        super("CompositeApplication"); //$NON-NLS-1$
        this.nav = nav;
        setTitle(Messages.wizard_action_page_title);
        
        // The same live text and policy condition is tested again in createControl, so the
        // description always matches which controls are built.
        if( PolicyUtil.productSupportsLiveText() && PolicyUtil.getBooleanPolicy("toolboxcreateAction") )
        {
        	setDescription(Messages.wizard_action_page_action_description);
        }
        else
        {
        	setDescription(Messages.wizard_action_page_widget_description);
        }

        
        actionImage = AbstractUIPlugin.imageDescriptorFromPlugin("com.ibm.rcp.toolbox.ca.provider", "/icons/action.png").createImage(); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public void dispose()
    {
    	actionImage.dispose();
    	
    	super.dispose();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent)
    {
        // The scrolled wrapper lets the tall tree layout stay usable in a small wizard dialog; its
        // minimum size is set only after all children exist.
        final ScrolledComposite scrollComp = new ScrolledComposite(parent,
                SWT.H_SCROLL | SWT.V_SCROLL);
        GridLayout layout = new GridLayout();
        scrollComp.setLayout(layout);
        scrollComp.setExpandHorizontal(true);
        scrollComp.setExpandVertical(true);
        scrollComp.setShowFocusedControl(true);
        
        // Create a composite and hand to the parent
        Composite control = new Composite(scrollComp, SWT.NONE);        
        layout = new GridLayout(1, false);
        layout.marginTop = 10;
        layout.marginLeft = 10;
        control.setLayout(layout);
        
        Label label = new Label(control, SWT.NONE);
        label.setText(Messages.wizard_action_page_widget_name_label);
        
        GridData gd = new GridData();
        gd.minimumWidth = 500;
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = false;
        
        widgetName = new Text(control, SWT.BORDER);
        widgetName.setLayoutData(gd);
        widgetName.addModifyListener(new ModifyListener(){

			public void modifyText(ModifyEvent e)
			{
	            // Any edit of the widget name re-evaluates completion, since an empty name blocks
	            // finishing in every mode.
	            setPageComplete(internalIsPageComplete());

			}

        	
        });
        
        
        
        
        
        if( PolicyUtil.productSupportsLiveText() && PolicyUtil.getBooleanPolicy("toolboxcreateAction") )
        {
            label = new Label(control, SWT.NONE);
            GridData spacerGd = new GridData();
            spacerGd.heightHint = 5;
            label.setLayoutData(spacerGd);
            
        	Group fragmentTypeGroup = new Group(control, SWT.NONE);
        	fragmentTypeGroup.setText(Toolbox.getResourceString("FragmentCreatorPage.action.to.take")); //$NON-NLS-1$
        	fragmentTypeGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        	fragmentTypeGroup.setLayout(new GridLayout(2, true));
        
	        noneButton = new Button(fragmentTypeGroup, SWT.RADIO);
	        noneButton.setText(Toolbox.getResourceString("FragmentCreatorPage.create.component")); //$NON-NLS-1$
	        noneButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	        noneButton.addSelectionListener(new SelectionListener()
	        {
	
				public void widgetDefaultSelected(SelectionEvent e)
				{
					// Nothing	
				}
				
				// Choosing the no-action option unchecks both trees and clears the action name.
				// The cleared checks also mean nothing stale is read by the getters if wiring is
				// later re-enabled.
				public void widgetSelected(SelectionEvent e)
				{
					if( noneButton.getSelection() )
					{
			            deselectAll( contentTree );			    	
						contentTree.setEnabled(false);
			            deselectAll( actionTree );
			            actionTree.setEnabled(false);
			            // Setting empty text fires the action name's modify listener, which
			            // re-checks completion once before the explicit check below.
			            actionName.setText(""); //$NON-NLS-1$
			            actionName.setEnabled(false);
					}
		            setPageComplete(internalIsPageComplete());
				}
	        	
	        	
	        });
	        
	
	        actionButton = new Button(fragmentTypeGroup, SWT.RADIO);
	        actionButton.setText(Toolbox.getResourceString("FragmentCreatorPage.wire.as.action")); //$NON-NLS-1$
	        actionButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	        // Wiring mode is the initial choice, so a fresh page needs an action name, an action
	        // and a content type before it can finish.
	        actionButton.setSelection(true);
	        actionButton.addSelectionListener(new SelectionListener()
	        {
	
				public void widgetDefaultSelected(SelectionEvent e)
				{	
				}
				
				// Only re-enables the controls; checks and text cleared by the other button are
				// not restored.
				public void widgetSelected(SelectionEvent e)
				{
					contentTree.setEnabled(true);
					actionTree.setEnabled(true);
					actionName.setEnabled(true);
					
		            setPageComplete(internalIsPageComplete());
				}
	        	
	        	
	        });
        
        
	        label = new Label(control, SWT.NONE);
	        label.setLayoutData(new GridData(SWT.DEFAULT, 5));
    
            label = new Label(control, SWT.NONE);
            label.setText(Messages.wizard_action_page_name_label);
            
            actionName = new Text(control, SWT.BORDER);
            GridData gd4 = new GridData();
            gd4.minimumWidth = 500;
            gd4.grabExcessHorizontalSpace = true;
            actionName.setLayoutData(gd4);
            // Completion is re-checked on key release and on every change of the text, including
            // cut and paste from the context menu.
            actionName.addModifyListener(new ModifyListener(){

				public void modifyText(ModifyEvent e)
				{
		            setPageComplete(internalIsPageComplete());
				}
            });
            actionName.addKeyListener(new KeyListener(){

				public void keyPressed(KeyEvent e)
				{
					// Nothing
				}

				public void keyReleased(KeyEvent e)
				{
		            setPageComplete(internalIsPageComplete());
				}
	        	
	        	
	        });
            
            Group contentTypeGroup = new Group(control, SWT.NONE);
            contentTypeGroup.setText(Messages.wizard_action_page_ct_label);
            contentTypeGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            contentTypeGroup.setLayout(new GridLayout(1, true));
 
            // Content types are listed by name, ignoring case, so for example "beta" sorts before
            // "Gamma".
            ContentType[] cts = ContentTypeRegistry.getDefault().getContentTypes();
            Arrays.sort(cts, new Comparator(){

				public int compare(Object o1, Object o2)
				{
					return ((ContentType)o1).getName().toLowerCase().compareTo(((ContentType)o2).getName().toLowerCase());
				}
            	
            });
 
    
            // Items are two levels deep: a content type with its id as data, and its sorted
            // property names below it.
            contentTree = new Tree(contentTypeGroup, SWT.CHECK | SWT.BORDER | SWT.MULTI);
            for(int i = 0; i < cts.length; i++)
            {
                // Create a tree item. There is a separate tree item for each type
            	// Underneath this item is a list of all the properties for the type
                TreeItem treeItem = new TreeItem(contentTree, SWT.NONE);
                treeItem.setText(cts[i].getName());
                treeItem.setData(cts[i].getId());
                
                ArrayList props = Collections.list(cts[i].getProperties().propertyNames());
                Collections.sort(props);
                Enumeration names = Collections.enumeration(props); 
                for(; names.hasMoreElements();)
                {
                    String name = names.nextElement().toString();
					TreeItem subTreeItem = new TreeItem(treeItem, SWT.NONE);
					subTreeItem.setText(name);
                    // Child data joins the type id and property name with a slash, so type "t.id"
                    // with property "url" gives "t.id/url"; getSelectedContentTypeProperty splits
                    // it back at the first slash.
                    subTreeItem.setData(cts[i].getId() + "/" + name); //$NON-NLS-1$
                }
            }
            
            GridData gd2 = new GridData();
            gd2.minimumWidth = 500;
            gd2.minimumHeight = 80;
            gd2.verticalSpan = 4;
            gd2.heightHint = 80;
            gd2.grabExcessHorizontalSpace = true;
            gd2.grabExcessVerticalSpace = true;
            gd2.verticalAlignment = GridData.FILL;
            contentTree.setLayoutData(gd2);              
            
            contentTree.addSelectionListener(new SelectionListener(){
				public void widgetDefaultSelected(SelectionEvent e)
				{			
                }
                // Only one content type and one property may be checked at a time. The new check
                // state is saved, every check is cleared, and then the state is restored. Checking
                // a property also checks its type. Checking a type expands it and checks its first
                // property. Unchecking anything leaves the whole tree unchecked.
                public void widgetSelected(SelectionEvent e) 
                {
                	if(e.item instanceof TreeItem)
                    {
						TreeItem selItem = (TreeItem)e.item;
						boolean checked = selItem.getChecked();
						
						// Deselect all other content since at this point we are only allowing one item to be selected.
						deselectAll( contentTree );
	            		selItem.setChecked( checked );
	            		
                        // When a child is unchecked, control reaches the else branch; expanding a
                        // leaf has no visible effect.
                        if( checked && selItem.getParentItem() != null )
                        {
							selItem.getParentItem().setChecked( checked );
                        }
                        else
                        {
							selItem.setExpanded( true );
                            
                            // If we're selecting a parent node automatically check its first child as well.
                            if( checked && selItem.getItemCount() > 0 )
                            {
								selItem.getItem(0).setChecked( checked );
                            }
                            
                        }
					}
                
	                setPageComplete(internalIsPageComplete()); 
                
                }
            });
            
            
            Group actionsGroup = new Group(control, SWT.NONE);
            actionsGroup.setText(Messages.wizard_action_page_actions_label);
            actionsGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            actionsGroup.setLayout(new GridLayout(1, true));

            actionTree = new Tree(actionsGroup, SWT.CHECK | SWT.BORDER | SWT.MULTI);
            fillActions();
            
            actionTree.addSelectionListener(new SelectionListener(){
				public void widgetDefaultSelected(SelectionEvent e)
				{			
                }
                // A parent's check state is copied to all its children. A child has no items, so
                // toggling one affects only itself and leaves the parent unchanged.
                public void widgetSelected(SelectionEvent e) 
                {
                    if(e.item instanceof TreeItem)
                    {
						TreeItem selItem = (TreeItem)e.item;
						
						// If the user changed the state of a top level node, then we either select / unselect everything under it
						TreeItem[] items = selItem.getItems();
						for( int i = 0 ; i < items.length; i++ )
						{
							items[i].setChecked( selItem.getChecked() );							
						}
						
					}
                
	                setPageComplete(internalIsPageComplete());
                }
            });
            
            // Both trees get the same size hints, each in its own layout data.
            GridData gd3 = new GridData();
            gd3.minimumWidth = 500;
            gd3.minimumHeight = 80;
            gd3.verticalSpan = 4;
            gd3.heightHint = 80;
            gd3.grabExcessHorizontalSpace = true;
            gd3.grabExcessVerticalSpace = true;
            gd3.verticalAlignment = GridData.FILL;
            actionTree.setLayoutData(gd3);            
        }
        
        scrollComp.setContent(control);
        // The minimum size is computed from the fully built content, so the scrollbars appear once
        // the dialog is smaller than the page's natural size.
        scrollComp.setMinSize(control.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        // Sets the initial state: in wiring mode the page starts incomplete, and otherwise it
        // waits for a widget name.
        setPageComplete(internalIsPageComplete());
        setControl(scrollComp);
    }

    
    /**
     * Clears only two levels, which matches the depth both trees are built with.
     */
    private void deselectAll( Tree tree )
    {
        TreeItem[] items = tree.getItems();

        for( int i = 0; i < items.length; i++)
        {
        	items[i].setChecked(false);

        	TreeItem[] subItems = items[i].getItems();
        	for( int j = 0; j < subItems.length; j++ )
        	{
        		subItems[j].setChecked(false);
        	}
        	
        }     	
    }
    
    
    /**
     * Rebuilds the action tree from the navigation page's components. Each component with at least
     * one compatible action gets a top node, and each of its compatible, non-hidden actions
     * becomes a child item.
     */
    private void fillActions()
    {
        PropertyBroker pb = PropertyBrokerFactory.getBroker();
        Action[] actions = null;

        // Clearing first keeps repeated calls from duplicating nodes.
        actionTree.removeAll();

       	ComponentData[] components = CAOpenHelper.getComponents(nav);
       	// Components are ordered by view title, case-insensitively. Components whose view is
       	// not found come after the others and compare equal among themselves.
       	Arrays.sort(components, new Comparator(){

			public int compare(Object o1, Object o2)
			{
				ComponentData cd1 = (ComponentData)o1;
				ComponentData cd2 = (ComponentData)o2;
				
				IViewPart part = CAOpenHelper.findView( cd1 );
				IViewPart part2 = CAOpenHelper.findView( cd2 );
				if( part != null )
				{
					if( part2 != null )
					{
						return part.getTitle().toLowerCase().compareTo(part2.getTitle().toLowerCase());
					}	
					return -1;
				}				
				
				return part2 != null ? 1 : 0;
			}
       		
       	});
       	
        for( int i = 0; i < components.length; i++)
        {
        	actions = null;
        	
        	// The key is the view id and the component id joined by a colon. It is used both to
        	// query the broker and as the top node's data, which getSelectedActionsAsStrings later
        	// parses back into an entity id.
        	String actionViewId = components[i].getViewId()+":"+components[i].getId(); //$NON-NLS-1$
	        try
			{
				// A broker failure is only printed; actions stays null and the component is
				// skipped by the check below.
				actions = pb.getActions(actionViewId);
			}
			catch (PropertyBrokerException e)
			{
				e.printStackTrace();
			}
			
			// Do nothing if there is no actions
			if(actions == null || actions.length == 0)
				continue;
			
			// Actions with a blank title sort by their name, the same fallback used for the item
			// text, so the order matches what is displayed.
			Arrays.sort(actions, new Comparator(){

				public int compare(Object arg0, Object arg1)
				{
					Action action1 = (Action)arg0;
					Action action2 = (Action)arg1;
					
					String actionTitle1 = action1.getTitle();
					String actionTitle2 = action2.getTitle();
					
					
					if( actionTitle1.trim().length() == 0 )
						actionTitle1 = action1.getName();
					
					if( actionTitle2.trim().length() == 0 )
						actionTitle2 = action2.getName();					
					
					return actionTitle1.toLowerCase().compareTo(actionTitle2.toLowerCase());
				}
				
			});
			

			// We add the top level node if the code finds at least one compatible 
			// action in this list of actions.
			if( areCompatibleActions( actions ) )
			{
				// The displayed title falls back in order: the open view's title and image, then
				// the first title preference, then the raw view id.
				IViewPart viewPart = CAOpenHelper.findView(components[i]);
	            TreeItem item = new TreeItem(actionTree, SWT.NONE);
	            item.setData(actionViewId);
	            String viewTitle = null;
	            if(viewPart != null)
	            {
	            	viewTitle = viewPart.getTitle();
	                item.setImage(viewPart.getTitleImage());
	            }
	            else{
	                String[] titles = components[i].getPreference("com.ibm.rcp.title"); //$NON-NLS-1$
	                if(titles.length > 0)
	                {
	                    viewTitle = titles[0];
	                }
	                else{
	                    viewTitle = components[i].getViewId();
	                }
	            }
	            item.setText(NLS.bind(Messages.component_all_actions, new String[] { viewTitle }));
	            
	    		// Actions named in this preference are left out of the tree. A component whose
	    		// compatible actions are all hidden still gets its top node, just with no
	    		// children.
	    		String[] hiddenActionStrings = components[i].getPreference("com.ibm.rcp.aaf.wiring.hideActions"); //$NON-NLS-1$
	    		List hiddenActions = null;
	    		
	    		if(hiddenActionStrings != null && hiddenActionStrings.length > 0)
	    			hiddenActions = Arrays.asList(hiddenActionStrings);
	            
	    		for(int j = 0; j < actions.length; j++)
	    		{
	    			// Compatibility is checked again per action, because areCompatibleActions only
	    			// proved that at least one exists.
	    			if( CAOpenHelper.isActionCompatible(actions[j]) && 
	    					(hiddenActions == null || !hiddenActions.contains(actions[j].getName())))
	    			{
	                    TreeItem subitem = new TreeItem(item, SWT.NONE);
	                    String actionTitle = actions[j].getTitle();
	                    
	                    if(actionTitle.trim().length() == 0)
	                    	actionTitle = actions[j].getName();
	                    
	                    subitem.setText(actionTitle);
	                    subitem.setData(actions[j]);
	                    subitem.setImage(actionImage);
	    			}
	    		}
		               
	            item.setExpanded(true);		
			}

                        
        }
    }
    
    /**
     * Returns true if the passed array of Actions contains at least one compatible actions
     */
    private boolean areCompatibleActions( Action[] actions )
    {
    	// Returns at the first compatible action; an empty array gives false.
    	for( int i = 0 ; i < actions.length; i++ )
    	{
    		if( CAOpenHelper.isActionCompatible( actions[i] ) )
    		{
    			return true;
    		}
    	}
    	
    	return false;
    }

    /**
     * Gets the id of the checked content type.
     * 
     * @return the selected content type id, or null if none is checked
     */
    public String getSelectedType()
    {
        // Returns the first checked type; the content tree listener allows at most one.
        TreeItem[] cContent = contentTree.getItems();
        
        for( int i = 0; i < cContent.length; i++)
        {
            if(cContent[i].getChecked())
            {
                return ((String)cContent[i].getData());
            }
        }
        return null;
    }
    
    /**
     * Only properties under a checked type are collected. Checking a property always checks its
     * type, so every checked property is reached. With the single-check rule the result holds zero
     * or one entry.
     */
    public ContentTypeInfo[] getSelectedContentTypeProperty()
    {
        TreeItem[] cContent = contentTree.getItems();
        
        Vector props = new Vector();
        
        for( int i = 0; i < cContent.length; i++)
        {
            if(cContent[i].getChecked())
            {
                TreeItem[] subItems = cContent[i].getItems();
                
                for(int j = 0; j < subItems.length; j++)
                {
                    if(subItems[j].getChecked())
                    {
                        String s = (String)subItems[j].getData();
                        // The text after the first slash is the property name and the text before
                        // it is the type id, reversing the data format set when the tree was
                        // built.
                        String prop = s.substring(s.indexOf('/') + 1);
                        String ctyp = s.substring(0, s.indexOf('/'));
                        ContentTypeInfo cti = new ContentTypeInfo();
                        cti.contentTypeId = ctyp;
                        cti.contentTypeParameter = prop;
                        props.add(cti);
                    }
                }
            }
		}

        return (ContentTypeInfo[])props.toArray(new ContentTypeInfo[] {});
    }
    
    /**
     * The page is complete once a widget name is given and, when wiring as an action,
     * an action name, an action and a content type are chosen.
     */
    private boolean internalIsPageComplete()
    {
        // In every mode the widget name must be non-empty. In wiring mode three more things are
        // needed: a non-empty action name, any checked item in the action tree, and any checked
        // item in the content tree. For example, a named widget with an action checked but no
        // content type stays incomplete.
        if(widgetName.getText().length() == 0)
        {
            return false;
        }
        else
        {
            // Without the policy the buttons are null and only the widget name counts; selecting
            // the no-action option has the same effect.
            if( actionButton != null && !noneButton.getSelection() )
            {
            	boolean found = false;
            	
    	        // Check if we must have an action
                if(actionName.getText().length() == 0)
                    return false;

                // Check if we have selected an action
                TreeItem[] items = actionTree.getItems();
            	
            	// The break inside the inner loop ends only that loop; setting found stops the
            	// outer loop through its condition.
            	for( int i = 0; i < items.length && !found; i++ )
            	{
            		// Check if they selected the top level node
            		if(items[i].getChecked())
            		{
            			// A checked top node counts even though it contributes no action by
            			// itself.
            			found = true;
            			break;
            		}
            		
            		// Check if they selected an individual action
            		TreeItem[] subItems = items[i].getItems();
                	for( int j = 0; j < subItems.length; j++ )
                	{
                		if(subItems[j].getChecked())
                		{
                			found = true;
                			break;
                		}
                	}
            	}

            	// Content types are checked only after an action is found, so found ends up true
            	// only when both trees have a checked item.
            	if( found )
            	{
            		found = false;
            		
                	items = contentTree.getItems();
                	for( int i = 0; i < items.length && !found; i++ )
                	{
                		// Check if they selected a content type
                		if(items[i].getChecked())
                		{
                			found = true;
                			break;
                		}
                		
                		// Check if they selected one of its properties
                		TreeItem[] subItems = items[i].getItems();
                    	for( int j = 0; j < subItems.length; j++ )
                    	{
                    		if(subItems[j].getChecked())
                    		{
                    			found = true;
                    			break;
                    		}
                    	}
                	}            	
            	}
            	
            	return found;
            }

            return true;
        }        
    }

    /**
     * Always allows moving on.
     * 
     * @see com.ibm.rcp.toolbox.wizards.pages.WizardPageWithDeferredFinish#onNext()
     */
    protected boolean onNext()
    {        
        // Never blocks moving to the next page; all checks are done by internalIsPageComplete.
        return true;
    }


    /**
     * Builds one action string per checked child action, pairing the action with the entity id
     * derived from its top node's key.
     */
    public String[] getSelectedActionsAsStrings()
    {
    	List actionStrings = new ArrayList();

    	TreeItem[] items = actionTree.getItems();

    	// Loop through the hierarchy - we're checking to see if any of the
    	// sub nodes are selected
    	for( int i = 0; i < items.length; i++ )
    	{
    		// The top node's data is the view-id, colon, component-id key stored by fillActions.
    		String viewId = Util.getEntityIDFromFullViewID( items[i].getData().toString() );
    		 
    		TreeItem[] subItems = items[i].getItems();
        	for( int j = 0; j < subItems.length; j++ )
        	{
        		// Checked top nodes add nothing by themselves; only their checked children with
        		// Action data are included.
        		if(subItems[j].getChecked() && subItems[j].getData() instanceof Action)
        		{
        			Action action = (Action)subItems[j].getData();        			
        			String actionStr = CAOpenHelper.getActionString(viewId, action);
        			actionStrings.add(actionStr);
        		}
        	}
    	}
    	
    	return (String[])actionStrings.toArray(new String[0]);
    }
    
    /**
     * Collects the same checked child actions as getSelectedActionsAsStrings, as the Action
     * objects stored in the item data.
     */
    public Action[] getSelectedActions()
    {
    	List actions = new ArrayList();
    	
    	TreeItem[] items = actionTree.getItems();
    	
    	// Loop through the hierarchy - we're checking to see if any of the
		// sub nodes are selected
		for( int i = 0; i < items.length; i++ )
		{
			TreeItem[] subItems = items[i].getItems();
	    	for( int j = 0; j < subItems.length; j++ )
	    	{
	    		if(subItems[j].getChecked() && subItems[j].getData() instanceof Action)
	    			actions.add(subItems[j].getData());
	    	}
		}
		
		return (Action[])actions.toArray(new Action[0]);
    }
    
    public String getActionName()
    {
        return actionName.getText();
    }
    
    protected void onShowPage()
    {
    }

    public boolean performFinish()
    {    	
    	// The first request URL preference of the page wins. If there is none, the URL of the
    	// page's application is looked up by its GUID.
    	String url = null;
    	String[] whichUrl = nav.getPreference("requestUrl");
    	if(whichUrl.length > 0)
    		url = whichUrl[0];
    	else
    	{
    		String app = nav.getApplication();
    		url = CompositeApplicationServiceFactory.getServiceInstance().getApplication(new GUID(app)).getUrlAsString();
    	}

    	getBuilderWizard().setUrl(url);
        getBuilderWizard().setWidgetTitle(widgetName.getText());
        // Widget data is cleared before the page is stored, so only this finish's entries go to
        // the builder wizard.
        getBuilderWizard().getWidgetData().clear();
        getBuilderWizard().setWidgetData("page", nav); //$NON-NLS-1$
        
        // Create the widget
		Widget createdWidget = getBuilderWizard().createWidget();
		
        // If we're wiring the widget as an action, transfer the
        // information in the page into the fragment data and wire it.

        if( actionButton != null && actionButton.getSelection() )
        {
        	String actionTitle = getActionName();
        	FragmentInstanceData fragData = FragmentUtils.createInstanceData(createdWidget);
        	fragData.setTitle(actionTitle);

        	fragData.setActionType(WidgetActionType.CUSTOM_ACTION_OPEN_IN_TAB);

        	String[] actions = getSelectedActionsAsStrings();
        	
        	String type = getSelectedType();
        	
        	ContentTypeInfo[] ctInfo = getSelectedContentTypeProperty();
        	String[] params = new String[ctInfo.length];
        	// Every selected property is wired to every selected action. With one property and
        	// three actions, addWiring runs three times.
        	for (int i = 0; i < ctInfo.length; i++) 
        	{
        		for( int j = 0; j < actions.length; j++ )
        		{
        			fragData.addWiring(ctInfo[i].contentTypeParameter,actions[j],ctInfo[i].contentTypeId);
        		}
			
        		// Each property name is also collected as a parameter of the dynamic action
        		// extension.
        		params[i] = ctInfo[i].contentTypeParameter;
			}
        
			// The extension is registered under the selected type id and linked to the fragment
			// through its id.
			DynamicExtension dyn = WidgetWizardUtils.createAction(actionTitle, fragData.getID(), type, params);
			
			// Store the fragment data and action extension in the builder wizard
        	// for later access
        	getBuilderWizard().setWidgetData("FID_"+fragData.getID(), fragData); //$NON-NLS-1$
        	getBuilderWizard().setWidgetData("ACTION_"+dyn.getExtensionId(), dyn); //$NON-NLS-1$
        }
        
        // Builder wizard completion runs after the widget and any wiring data are in place.
        return super.performFinish();
    }
}
