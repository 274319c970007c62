/*
 * Drives the data for one business card. It seeds a data set from the person ID, resolves the
 * person's email through every data source that allows resolving, then schedules the jobs that
 * fetch and present content. A static map counts the live cards per person key, so when a card is
 * disposed its providers are closed only if no other card still uses that key. The constructor
 * defers dispose-listener registration to the UI thread, and widgetDisposed later releases every
 * reference.
 */
package com.ibm.rcp.bizcard.internal;

import com.ibm.rcp.bizcard.Activator;
import com.ibm.rcp.bizcard.aggregator.Aggregator;
import com.ibm.rcp.bizcard.aggregator.AggregatorFactory;
import com.ibm.rcp.bizcard.aggregator.ResolverAggregatorFactory;
import com.ibm.rcp.bizcard.aggregator.jobs.EmailResolvedCompleteJob;
import com.ibm.rcp.bizcard.aggregator.jobs.EmailResolverJob;
import com.ibm.rcp.bizcard.aggregator.jobs.UpdateCardResolvedCompleteJob;
import com.ibm.rcp.bizcard.api.BusinessCardConfig;
import com.ibm.rcp.bizcard.api.BusinessCardService;
import com.ibm.rcp.bizcard.api.IBusinessCardContent;
import com.ibm.rcp.bizcard.api.IBusinessCardContentProvider;
import com.ibm.rcp.bizcard.data.BCDataImpl;
import com.ibm.rcp.bizcard.data.IBCData;
import com.ibm.rcp.bizcard.data.IBCPersonId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.progress.UIJob;

public class CardProcessor implements ISelection, DisposeListener {
	
	/**
	 * Shared by all processors. The key is the resolved email, or the unique ID when no email is
	 * known, and the value lists the card cores showing that person.
	 */
	private static Map<String, List<BusinessCardCore>> _coreListMap = new HashMap<String, List<BusinessCardCore>>();
	protected BusinessCardCore _core = null;
	protected IBCPersonId _who = null;
	protected DataSet _set = null;
	protected IBusinessCardContent content = null;
	protected Job _updateCard = null;
	protected DataSourceEntry _default = null;
	protected List dataSourceEntries = null;
	protected Map contentProvidersToDataSourceEntryMap = null;
	protected Aggregator resolverAggregator = null;
	protected ISchedulingRule updateCardRule;

	@SuppressWarnings("rawtypes")
	public CardProcessor(BusinessCardCore card, IBCPersonId who, BusinessCardConfig config) {
		_core = card;
		_who = who;
		// The default entry holds the values copied from the person ID, so the data set starts
		// with name, email and notesId before any provider answers.
		_default = new DataSourceEntry("Default",
				"A", new DefaultDataProvider());
		_set = new DataSet(_default, loadCard(who));
		contentProvidersToDataSourceEntryMap = Activator.getDefault().getContentProvidersToDataSourceEntriesMap();
		dataSourceEntries = Activator.getDefault().getDataSourceEntries();
		// This rule conflicts only with itself, so jobs given this processor's rule run one after
		// another rather than in parallel.
		this.updateCardRule = new ISchedulingRule() {

			public boolean contains(ISchedulingRule rule) {
				if (rule == this) {
					return true;
				}
				return false;
			}

			public boolean isConflicting(ISchedulingRule rule) {
				if (rule == this) {
					return true;
				}
				return false;
			}
		};
		// Registration touches widgets, so it runs in a system UI job. If the job is cancelled,
		// the card is neither listened to nor counted in the shared map.
		UIJob job = new UIJob("") {
			public IStatus runInUIThread(IProgressMonitor monitor) { 
	            if(!monitor.isCanceled()) {
	            	addDisposeListener();
	            }           
	            return Status.OK_STATUS;              
			}
		};    
		job.setUser(false);
		job.setSystem(true);
		job.schedule();       
	}
		
	/**
	 * Removes the resolver aggregator from the factory. It then closes every data source for this
	 * person only when removeCardFromList reports no cards left under its keys. Fields are nulled
	 * afterwards, so the processor cannot be used again after disposal.
	 */
	public void widgetDisposed(DisposeEvent e) {
		AggregatorFactory aggregatorFactory = ResolverAggregatorFactory.getInstance();
		if (resolverAggregator != null) { 
			aggregatorFactory.removeAggregator(resolverAggregator);
		}
		// close providers
		if(dataSourceEntries != null) {
			if(removeCardFromList() == 0) {
				if (Activator.getLogger().isLoggable(Level.FINE)) {
					Activator.getLogger().fine("close content for " + _who);
					Activator.getLogger().fine("Size of core list map now is: " + _coreListMap.size());
				}
				for (Iterator it = this.dataSourceEntries.iterator(); it.hasNext();) {
					DataSourceEntry entry = (DataSourceEntry)it.next();	
					entry.getProvider().close(_who);				
				}
			}
			else {
				if (Activator.getLogger().isLoggable(Level.FINE)) {
					Activator.getLogger().fine("Ignore close content for " + _who);
				}
			}
			dataSourceEntries = null;
		}		
		_core = null;
		updateCardRule = null;
		_who = null;
		_set = null;
		content = null;
		_updateCard = null;		
		_default = null;
		contentProvidersToDataSourceEntryMap = null;
		resolverAggregator = null;
	}

	/**
	 * Listens on the core itself when it is a Composite, otherwise on its shell. The card is added
	 * to the shared map only when a listener was attached, which keeps additions paired with the
	 * removals done on disposal.
	 */
	public void addDisposeListener() {
		boolean shouldAdd = false;
		if (_core instanceof Composite) {
			Composite contactComp = (Composite)_core;
			if(contactComp != null && !contactComp.isDisposed()) {
				contactComp.addDisposeListener(this);
				shouldAdd = true;
			}
		}
		else if(_core != null) {
			if(_core.getShell() != null && !_core.getShell().isDisposed()) {
				_core.getShell().addDisposeListener(this);
				shouldAdd = true;
			}
		}
		if(shouldAdd) {
			addCardToList();
		}
	}
	
	public boolean isEmailResolvedForID() {
		Object email =  this._who.get("email");
		if (email != null) {
			return true;
		}
		return false;
	}
	
	public boolean emailIsNotResolvedForID() {
		return !isEmailResolvedForID();
	}
	
	/**
	 * Takes the first non-null of the notesId, stid and dn attributes, in that order, and returns
	 * null when none is set.
	 */
	public String getUniqueID() {
		String value = (String)this._who.get("notesId");
		if (value == null) {
			value =  (String)this._who.get("stid");
		}
		if (value == null) {
			value =  (String)this._who.get("dn");
		}
		return value;
	}
	
	public String getResolvedEmail() {
		return  (String)this._who.get("email");
	}
	
	/**
	 * With no email and a unique ID present, it creates one EmailResolverJob per resolving-enabled
	 * source and groups them in an aggregator keyed by the unique ID. Its completion jobs update
	 * the card and then run the presentation jobs. Otherwise the completion job is scheduled
	 * directly and the returned field is left unchanged, so it may be null.
	 */
	protected Aggregator resolveEmaidIdAndGetContentAfterWards(List presentationJobs) {
		if (emailIsNotResolvedForID() && validNameToResolve()) {	
			Iterator it = this.dataSourceEntries.iterator();
			List resolverJobs = new ArrayList();
			while(it.hasNext()) {
				DataSourceEntry entry = (DataSourceEntry)it.next();
				if (entry.isResolvingEnabled()) {
					resolverJobs.add(new EmailResolverJob (this._who, entry));
				}
			}

			List completionJobs = new ArrayList();
			completionJobs.add(new UpdateCardResolvedCompleteJob(_who, _core,this.updateCardRule));
			completionJobs.add(new EmailResolvedCompleteJob(_who, this.dataSourceEntries, this._core, presentationJobs, this.updateCardRule));
			resolverAggregator = ResolverAggregatorFactory.getInstance().getAggregatorWithTextMonitors(getUniqueID(), resolverJobs, completionJobs);

		}
		else {
			Activator.getLogger().fine("Email is already resolved!!"+ this._who);
			new EmailResolvedCompleteJob(_who, this.dataSourceEntries, this._core, presentationJobs, this.updateCardRule).schedule();
		}
		return resolverAggregator;
	}
	
	private boolean validNameToResolve() {
		if (getUniqueID() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Copies only name, email and notesId, and only the ones that are non-null.
	 */
	protected IBCData loadCard(IBCPersonId who) {
		BCDataImpl data = new BCDataImpl();
		Object value = who.get("name");
		if(value != null) {
			data.set("name", value);
		}
		value = who.get("email");
		if(value != null) {
			data.set("email", value);
		}
		value = who.get("notesId");
		if(value != null) {
			data.set("notesId", value);
		}
		return data;	
	}
	
	/**
	 * The base processor has no cached data, so it returns blank content for the person.
	 */
	public IBusinessCardContent getData() {
		return BusinessCardService.getBlankContent(this._who);
	}
	
	public IBCData getCurrent() {
		return _set.getCurrent().getContent();
	}
	
	public BusinessCardCore getCard() {
		return _core;
	}
	
	public void start() {
		resolveEmaidIdAndGetContentAfterWards(Collections.EMPTY_LIST);
	}
	
	public void liveStatusChanged(IBCPersonId who, IBusinessCardContent content,
			IBusinessCardContentProvider contentProvider) {}
	
	
	public boolean isEmpty() {
		return false;
	}
	
	/**
	 * Keys the card by email when one is resolved, otherwise by unique ID. With neither, the card
	 * is not added and only a warning is logged.
	 */
	private void addCardToList() {
		// add cardCore to the list
		String key = null;
		
		if(isEmailResolvedForID()) {
			key = (String)_who.get("email");
			addCardByKey(key);			
		}
		else {
			key = this.getUniqueID();
			if (key != null) {
				if (Activator.getLogger().isLoggable(Level.FINE)) {
					Activator.getLogger().fine("No email; use id: " + key);
				}	
				addCardByKey(key);
			}
			else {
				if (Activator.getLogger().isLoggable(Level.WARNING)) {
					Activator.getLogger().warning("No key to add care to list: " + _core + ", " + _who );
				}
			}
		}
	}	

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void addCardByKey(String key) {
		if (Activator.getLogger().isLoggable(Level.FINE)) {
			Activator.getLogger().fine("Add card for " + key + ", " + _core.hashCode());
		}
		List cards = _coreListMap.get(key);
		if(cards == null) {
			cards = new ArrayList();
			//put it in the map
			_coreListMap.put(key, cards);
			if (Activator.getLogger().isLoggable(Level.FINE)) {
				Activator.getLogger().fine("Create new core list for " + key);
			}
		}
		cards.add(_core);
	}	
	
	/**
	 * Removes the card under the email key, when an email is known, and under the unique-ID key,
	 * then returns the sum of the list sizes left behind. For example, 0 left under the email and
	 * 1 under the ID gives 1, so providers stay open.
	 */
	@SuppressWarnings("rawtypes")
	private int removeCardFromList() {
		int size = 0;
		String key = null;
		if(isEmailResolvedForID()) {
			key = (String)_who.get("email");
			size += removeCardByKey(key);
		}
		key = this.getUniqueID();
		size += removeCardByKey(key);
		return size;
	}

	/**
	 * Returns 0 when the key has no list. Otherwise the core is removed if present, an emptied
	 * list is dropped from the map, and the count left in the list is returned.
	 */
	@SuppressWarnings("rawtypes")
	private int removeCardByKey(String key) {
		List cards = _coreListMap.get(key);
		if(cards == null) {
			return 0;
		}
		
		boolean found = false;
		for (Iterator it = cards.iterator(); it.hasNext();) {
			BusinessCardCore core = (BusinessCardCore)it.next();
			if(_core.equals(core)) {
				found = true;
				break;
			}		
		}
		if(found) {
			cards.remove(_core);
			if (Activator.getLogger().isLoggable(Level.FINE)) {
				Activator.getLogger().fine("Remove card for " + key + ", " + _core.hashCode());
			}
		}
		
		int size = cards.size();
		if(size == 0) {
			if (Activator.getLogger().isLoggable(Level.FINE)) {
				Activator.getLogger().fine("Remove core list for " + key);
			}
			_coreListMap.remove(key);
			cards = null;
		}
		
		return size;
	}
}
