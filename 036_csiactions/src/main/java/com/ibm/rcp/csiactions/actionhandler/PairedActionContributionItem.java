/*
 * Mirrors an action's checked, enabled, visible and icon state between two contribution items
 * through property-change events. A primary item wraps a PairedAction and reacts to PAIR_*
 * properties whose event source equals the ID given by its target-action finder. getPeer builds a
 * second item that reacts to GLOBAL_* properties, and it registers each item as a listener on the
 * other's action. A change fired on one action reaches the other item's propertyChange, which
 * applies it only when the value differs. dispose removes both registrations.
 */
package com.ibm.rcp.csiactions.actionhandler;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class PairedActionContributionItem extends ActionContributionItem
                implements IPropertyChangeListener {
    static final String PAIR_ACTION_CHECKED = "PAIR_ACTION_CHECKED";
    static final String PAIR_ACTION_ENABLED = "PAIR_ACTION_ENABLED";
    static final String PAIR_ACTION_VISIBLE = "PAIR_ACTION_VISIBLE";
    static final String PAIR_ACTION_SET_ICON = "PAIR_ACTION_SET_ICON";
    
    /**
     * Property names the peer item reacts to. GLOBAL_ACTION_RUN is handled by both kinds of item,
     * because propertyChange tests it directly rather than through an overridable getter.
     */
    static final String GLOBAL_ACTION_CHECKED = "GLOBAL_ACTION_CHECKED";
    static final String GLOBAL_ACTION_ENABLED = "GLOBAL_ACTION_ENABLED";
    static final String GLOBAL_ACTION_RUN     = "GLOBAL_ACTION_RUN";
    static final String GLOBAL_ACTION_VISIBLE = "GLOBAL_ACTION_VISIBLE";
    static final String GLOBAL_ACTION_SET_ICON = "GLOBAL_ACTION_SET_ICON";
    
    /**
     * Peer built by the latest getPeer call. It is null until then, and dispose skips listener
     * removal while it is null.
     */
    private PairedActionContributionItem actionItem;
    /**
     * Gives the ID that a primary item compares against event sources. Only the public constructor
     * sets it.
     */
    private ITargetActionFinder _targetActionFinder;
    
    public PairedActionContributionItem(String title, int style, String imagePath, 
    		ITargetActionFinder targetActionFinder) {
        // The finder goes to the action and is also kept here for getSource.
        super(new PairedAction(title, style, imagePath));
        ((PairedAction) getAction()).setTargetActionFinder(targetActionFinder);
        this._targetActionFinder = targetActionFinder;
    }
    
    /**
     * Builds a peer's action from the primary action's text and style. Its property getters report
     * the PAIR_* names, and its source is its own ID.
     */
    private PairedActionContributionItem(final IAction action, final String source, final Runnable run) {
        super(new PairedAction(action.getText(), action.getStyle(), source, run) {
        	protected String getCheckedProperty() {
        		return PAIR_ACTION_CHECKED; 
        	}

        	protected String getEnabledProperty() {
        		return PAIR_ACTION_ENABLED;
        	}
        	
        	protected String getVisibleProperty() {
        		return PAIR_ACTION_VISIBLE;
        	};
        	
        	protected String getSetIconProperty() {
        		return PAIR_ACTION_SET_ICON;
        	}
        	
        	protected String getSource() {
        		return getId();
        	};
        });
    }
    
    /**
     * Only a primary item (isGlobalAction true) builds a peer. The peer overrides isGlobalAction
     * to false, so getPeer on a peer returns its actionItem, which is null. Each call on a primary
     * item builds a new peer and replaces the stored one.
     */
    public ActionContributionItem getPeer(final String source, final Runnable run){
    	if(isGlobalAction()){
    		this.actionItem = new PairedActionContributionItem(getAction(), source, run) {
    			
        		protected String getSource() {
        			return getId();
        		};
        		
        		protected String getCheckedProperty() {
        			return GLOBAL_ACTION_CHECKED; 
        		}

        		protected String getEnabledProperty() {
        			return GLOBAL_ACTION_ENABLED;
        		}
        		
        		protected String getSetIconProperty() {
        			return GLOBAL_ACTION_SET_ICON;
        		}
        		
				protected String getVisibleProperty() {
					return GLOBAL_ACTION_VISIBLE;
				}
				
				protected boolean isGlobalAction() {
					return false;
				}
        	};
        	// Two-way wiring: the peer hears this action's events, and this item hears the peer
        	// action's events.
        	addPropertyChangeListener(this.actionItem);
        	this.actionItem.addPropertyChangeListener(this);
        	// The peer starts with the primary's icon when one is set.
        	if(this.getAction().getImageDescriptor() != null){
        		this.actionItem.getAction().setImageDescriptor(getAction().getImageDescriptor());
        	}
    	}
    	return this.actionItem;
    }

    @Override
    public void dispose() {
        // The action is captured before super.dispose so the peer listener can still be removed
        // from it afterwards.
        IAction action = getAction();
        super.dispose();
        if(this.actionItem == null){
        	return ;
        }

        if(action != null){
        	action.removePropertyChangeListener(this.actionItem);
        }
        this.actionItem.removePropertyChangeListener(this);
    }

    @Override
    public void setVisible(boolean visible) {
        // Visibility is also pushed into the PairedAction, so the isVisible value that
        // propertyChange compares against matches the item.
        super.setVisible(visible);

        PairedAction action = (PairedAction) getAction();
        action.setVisible(visible);
    }
    
    /**
     * Listeners are attached to the wrapped action, not the item, so they receive the action's
     * property events.
     */
    public void addPropertyChangeListener(IPropertyChangeListener listener){
    	getAction().addPropertyChangeListener(listener);
    }
    
    public void removePropertyChangeListener(IPropertyChangeListener listener){
    	getAction().removePropertyChangeListener(listener);
    }
    
    public void propertyChange(PropertyChangeEvent event) {
        // Events from any other source are ignored. A primary item expects the target action ID,
        // and a peer expects its own ID. New values are cast to Boolean or ImageDescriptor, so
        // events must carry those types.
        if(event.getSource().equals(getSource())) {
            if(event.getProperty().equals(getCheckedProperty())) { 
                Boolean newValue = (Boolean) event.getNewValue();
                // A value is applied only when it differs, so a change relayed between the two
                // mutually listening items is not applied again.
                if(newValue.booleanValue() != getAction().isChecked()) {
                    getAction().setChecked(newValue.booleanValue());
                    update();
                }
            }
            else if(event.getProperty().equals(getVisibleProperty())) {
                Boolean visible = (Boolean) event.getNewValue();   
                if(visible.booleanValue() != ((PairedAction) getAction()).isVisible()) {
                    setVisible(visible.booleanValue());
                }
            }
            else if(event.getProperty().equals(getEnabledProperty())) {
                Boolean enable = (Boolean) event.getNewValue();
                if(enable.booleanValue() != getAction().isEnabled()) {
                    getAction().setEnabled(enable.booleanValue());
                }
            } else if(event.getProperty().equals(getSetIconProperty())) {
            	ImageDescriptor descriptor = (ImageDescriptor)event.getNewValue();
            	// Descriptors are compared by reference, so an equal but distinct descriptor is
            	// still set.
            	if(descriptor != getAction().getImageDescriptor()){
            		getAction().setImageDescriptor(descriptor);
            	}
            } else if(event.getProperty().equals(GLOBAL_ACTION_RUN)){
            	getAction().run();
            }
        }
    }
    
    protected String getSource(){
    	return this._targetActionFinder.getTargetActionID();
    }
    
    protected String getCheckedProperty(){
    	return PAIR_ACTION_CHECKED;
    }
    
    protected String getEnabledProperty(){
    	return PAIR_ACTION_ENABLED;
    }
    
    protected String getSetIconProperty(){
    	return PAIR_ACTION_SET_ICON;
    }
    
    protected String getVisibleProperty(){
    	return PAIR_ACTION_VISIBLE;
    }

    /**
     * Peers override this to false, which stops getPeer from building a chain of peers.
     */
    protected boolean isGlobalAction(){
    	return true;
    }
}
