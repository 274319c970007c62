/*
 * Runs one named view action for a document summary. The constructor starts a background system
 * job. That job asks the model's action provider for folder actions and picks the first whose name
 * matches the action name, ignoring case. It then swaps that action's key for a
 * CreateParamActionKey with the same id and wraps the action in a CSIActionProxy. The runAction
 * overloads pad missing arguments with null and end in the five-parameter method. That method
 * sends external documents to the data source's external action delegate. Otherwise it runs at
 * once if the init job has finished, or it schedules a job that first waits for the init job.
 */
package com.ibm.rcp.csiviews.util;

import com.ibm.csi.IDesignDelegate;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.IParameterizedAction;
import com.ibm.csi.types.UserAction;
import com.ibm.rcp.csiactions.actionhandler.CSIActionExecutionContext;
import com.ibm.rcp.csiactions.actionhandler.CSIActionProxy;
import com.ibm.rcp.csiactions.providers.CSIActionProvider;
import com.ibm.rcp.csiviews.actions.ExternalParamActionKey;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.providers.DataSource;
import com.ibm.rcp.csiviews.providers.ICSICollectionModel;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Helper to do run the action
 */
public class ActionHelper 
{
    /**
     * The logger uses the plugin's resource bundle.
     */
    private static Logger _logger = Logger.getLogger(ActionHelper.class.getName(), "com.ibm.rcp.csiviews.csiviews");
    
    public static final String ACTION_PARAM_TYPE_STRING = "string";
    
    /**
     * Chooses the UserAction in the init job and the external action builder in runExternalAction.
     * The actionName argument of runAction does not affect either choice.
     */
    private String _actionName = "";
    private CSIViewPart _csiViewPart = null;
    /**
     * The action fields are volatile because the init job's thread writes them and caller threads
     * read them.
     */
    private volatile CSIActionProxy _csiAction = null;
    private volatile UserAction _userAction = null;
    /**
     * Kept so resolveMemberData can join it before a deferred run.
     */
    private Job _initJob = null;
    
    public ActionHelper(IApplicationType viewPart, final ICSICollectionModel model, String actionName) 
    {
        _actionName = actionName;
        
        // If the view part is not a CSIViewPart, the init job finds nothing. Non-external runs
        // then never execute.
        if(viewPart instanceof CSIViewPart)
            _csiViewPart  = (CSIViewPart)viewPart;
        
        _initJob = new Job("fetch ActionHelper job"){

          @Override
          protected IStatus run(IProgressMonitor monitor) {
            // A null model gives a null provider and so no folder actions.
            IDocumentStoreKey dsKey = model == null?null:model.getDocumentStoreKey();
            CSIActionProvider aProvider = model == null?null:model.getActionProvider();
            
            if(getCSIViewPart() != null)
            {
                IDesignDelegate currentDesignDelegate = getCSIViewPart().getDesignDelegate();
                IFolderKey currentFolder = getCSIViewPart().getFolderKey();
                List allFolderAction = (aProvider==null?null:aProvider.getCSIFolderAction(dsKey, currentDesignDelegate, currentFolder, _actionName));
                
                if(allFolderAction!=null && allFolderAction.isEmpty()==false)
                {
                    int sz = allFolderAction.size();
                    for(int i=0; i<sz; i++)
                    {
                        UserAction ua = (UserAction)allFolderAction.get(i);                        
                        
                        // The first case-insensitive name match wins.
                        if(ua.getName().equalsIgnoreCase(_actionName))
                        {
                            _userAction = ua;
                            break;
                        }
                    }
                }
                
                if(_userAction != null)
                {
                    // The new key keeps the original unique id. It can store the string
                    // parameters, and addParametersAndRunAction casts the key back to it.
                    _userAction.setActionKey(new CreateParamActionKey(_userAction.getActionKey().getUniqueId()));
                    
                    _csiAction = 
                        new CSIActionProxy(_userAction.getName(), createExecutionContext(_userAction));
                }
            }
              return Status.OK_STATUS;
          }};
          
        // A system job runs in the background and is not presented to the user as a task.
        _initJob.setSystem(true);
        _initJob.schedule();
                
    }
    
    /**
     * Each overload shifts its arguments onto the next. The actionName argument therefore ends up
     * as param1 of the five-parameter method, and unset parameters become null. For example,
     * runAction(doc, "x") runs with param1 "x" and the others null.
     */
    public void runAction(DocumentSummary docSummary, String actionName)
    {
        runAction(docSummary, actionName, null);
    }
    
    public void runAction(DocumentSummary docSummary, String actionName, String param1)
    {
        runAction(docSummary, actionName, param1, null);
    }
    
    public void runAction(DocumentSummary docSummary, String actionName, String param1, String param2)
    {
        runAction(docSummary, actionName, param1, param2, null);
    }
    
    public void runAction(DocumentSummary docSummary, String actionName, String param1, 
            String param2, String param3)
    {
        runAction(docSummary, actionName, param1, param2, param3, null);

    }

    public void runAction(DocumentSummary docSummary,                         
            String param1, String param2, String param3, String param4, String param5) 
    {
        
        // if the document is not owned by notes, but by other data sources, this action is invoked by
        // an external action delegate:
        if (getCSIViewPart() != null && docSummary != null && getCSIViewPart().isExternalDocument(docSummary)) {
        	// All five values are passed on positionally, nulls included. The external builders
        	// read them by index.
        	Object actionParams[] = {param1, param2, param3, param4, param5};
        	runExternalAction(docSummary, actionParams);
        	return;
        }
        
        // This is the fast path, taken when the init job has already found and wrapped the action.
        if(_userAction != null && _csiAction != null)
        {
            addParametersAndRunAction(  param1,  param2,  param3,  param4,  param5);           
        }
        else
        {
            // The join happens inside a new job, so the calling thread is not blocked while the
            // init job finishes.
            Job job = new Job("running action job"){

                @Override
                public IStatus run(IProgressMonitor monitor) {
                    try{
                        resolveMemberData();
                        
                        // If the init job found no matching action, nothing runs, yet the job
                        // still returns OK.
                        if(_userAction != null && _csiAction != null)
                            addParametersAndRunAction(  param1,  param2,  param3,  param4,  param5);
                            
                        return Status.OK_STATUS;
                    }
                    catch(Exception e){

                        // Any exception from resolving or running the action is reported here, and
                        // the job ends with CANCEL_STATUS.
                        CSIViewErrorhandler.handleException(e);
                    }
                    return Status.CANCEL_STATUS;
                }};
              
              job.setSystem(true);
              job.schedule();            
        }


    }

    private void resolveMemberData()
    {
        // Joins only when the init job exists and a member is still unset. An interruption is
        // swallowed, and the caller's null check decides whether to run.
        if(_initJob != null && (_userAction==null || _csiAction==null))
        {
            try {
                _initJob.join();
            } catch (InterruptedException e) {
            }
        }
    }
    
    private synchronized void addParametersAndRunAction(String param1, String param2, String param3, String param4, String param5) 
    {
        // The cast relies on the CreateParamActionKey installed by the init job. Parameters
        // are held in that shared key, so values from an earlier run are cleared first.
        IParameterizedAction ip = (IParameterizedAction)_csiAction.getCSIUserAction().getActionKey();
        ((CreateParamActionKey)ip).getParameters().clear();
        
        // Null parameters are skipped, so the map holds only the names given non-null values.
        if(param1 != null)
            ip.addParameter(CreateParamActionKey.PARAM_NAME, param1);
        
        if(param2 != null)
            ip.addParameter(CreateParamActionKey.PARAM_NAME_2, param2);

        if(param3 != null)
            ip.addParameter(CreateParamActionKey.PARAM_NAME_3, param3);

        if(param4 != null)
            ip.addParameter(CreateParamActionKey.PARAM_NAME_4, param4);

        if(param5 != null)
            ip.addParameter(CreateParamActionKey.PARAM_NAME_5, param5);
            
        _csiAction.run();
    }
                
    private CSIActionExecutionContext createExecutionContext(UserAction userAction)
    {
        CSIActionExecutionContext ec = new CSIActionExecutionContext();

        // All of the context is copied from the view part when the init job runs. The init job
        // only calls this after checking that the view part is non-null.
        ec.setDBUrl(getCSIViewPart().getDBUrl());
        ec.setCSIUserAction(userAction);
        ec.setDocStoreKey(getCSIViewPart().getDocumentStoreKey());
        ec.setRunTimeDelegate(getCSIViewPart().getRuntimeDelegate());
        ec.setRunTimeFolder(getCSIViewPart().getRuntimeFolder());
            
        return ec;
    }

	public void runExternalAction(DocumentSummary docSummary, Object[] params) {
		if (docSummary == null) {
			return;
		}
		
		// The data source is looked up by the document's DB URL.
		DataSource dataSource = getCSIViewPart().getDataSource(docSummary.getDBUrl());
		
		Level logLevel = Level.FINEST;
		// The details are written only when FINEST logging is enabled.
		printExternalAction(logLevel, docSummary, dataSource, params);
		
		// When there is no data source or no delegate, the method returns without doing or logging
		// anything.
		if (dataSource != null && dataSource.getExternalActionDelegate() != null) {
			UserAction userAction = null;
			
			//if statements for each possible action name that can be passed in.
			// so we let each external action handler define it's userAction and params.
			if(_actionName.equals("$Internal Mark URL Complete")) {
				// Each builder reads its own positions from params. Mark URL Complete reads none,
				// Change Date reads index 1, and Set Note Attribute Value reads index 2.
				userAction = createExternalMarkURLCompleteAction(docSummary, params);
			} else if (_actionName.equals("$Internal Change Date")) {
				userAction = createExternalChangeDateAction(docSummary, params);
			} else if (_actionName.equals("$Internal Set Note Attribute Value")) {
				userAction = createExternalChangePriorityeAction(docSummary, params);
			} else {
				// error message, action name is not recognized.
				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE,
							"Action " + _actionName + " has not been implemented.");
				}
				
				return;
			}
			
			// if action is not null, the parameters have been set.
			// now execute it with CSIViewPart, the runtimeFolder, and the userAction.
			if (userAction != null) {
				try {
					// The delegate receives the view part, its runtime folder and the built
					// action. Its exceptions are printed and not rethrown.
					dataSource.getExternalActionDelegate().executeAction(
							getCSIViewPart(), 
							getCSIViewPart().getRuntimeFolder(), 
							userAction);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {
				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE,
							"Exception in creating external action for action: " + _actionName);
				}
			}
			
		}
	}
	/**
	 * @param level
	 * @param docSummary
	 */
	private void printExternalAction(Level level, DocumentSummary docSummary, DataSource dataSource, Object[] params) {
		// Returns early so that no log strings are built when the level is disabled.
		if (!_logger.isLoggable(level)) {
			return;
		}
		
		_logger.log(level, "*********** External Action (" + _actionName + ") Info: ******************");
		_logger.log(level, "  Document dburl=" + (docSummary == null? "null" : docSummary.getDBUrl()));
		_logger.log(level, "  DataSource name=" + (dataSource == null? "null" : dataSource.getSourceName()));
		_logger.log(level, "  params length=" + (params == null? "null": String.valueOf(params.length)));
		if (params != null){	
			for (int i=0; i < params.length; i++) {
				_logger.log(level, "  param(" + i + "):" + params[i]);
			}
		}
	}
	
	// different action types will have different parameters, you can create an action for each one, follow this for reference.
	private UserAction createExternalMarkURLCompleteAction(DocumentSummary docSummary, Object[] params) {
		if (docSummary == null) {
			return null;
		}
		// create this for each Action your want to handle, each action can have differnt parameters.
		UserAction userAction = null;
		String[] paramNames = {"url"};
		Object[] paramValues = new Object[1];
		// Ignores params entirely; the only value is the document's URL.
		paramValues[0] = docSummary.getUrl();
		
		userAction = createUserAction(paramNames, paramValues);
		
		return userAction;
	}

	private UserAction createExternalChangeDateAction(DocumentSummary docSummary, Object[] params) {
		// At least two params are needed, because the due date is read from params[1].
		if (docSummary == null || params == null || params.length < 2) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE,
						"Error:  incorrect number of actionParams " +
						"for Action: " + _actionName);
			}
			return null;
		}
		// create this for each Action your want to handle, each action can have differnt parameters.
		UserAction userAction = null;
		String[] paramNames = {"url", "duedate"};
		Object[] paramValues = new Object[2];
		paramValues[0] = docSummary.getUrl();
		// create date object with input param
		Date aDate = null;
		// The pattern is a two-digit month, a two-digit day and a two-digit year, separated by
		// slashes.
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy");
		try {
			// If params[1] is null or fails to parse, aDate stays null, and the action is still
			// built with a null duedate.
			if (params[1] != null)
				aDate = formatter.parse((String)params[1]);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		paramValues[1] = aDate;
		
		userAction = createUserAction(paramNames, paramValues);
		
		return userAction;
	}
	
	private UserAction createExternalChangePriorityeAction(DocumentSummary docSummary, Object[] params) {
		// At least three params are needed, because the priority is read from params[2]. Indexes 0
		// and 1 are not used here.
		if (docSummary == null || params == null || params.length < 3) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE,
						"Error:  incorrect number of actionParams " +
						"for Action: " + _actionName);
			}
			return null;
		}
		// create this for each Action your want to handle, each action can have differnt parameters.
		UserAction userAction = null;
		String[] paramNames = {"url", "priority"};
		Object[] paramValues = new Object[2];
		paramValues[0] = docSummary.getUrl();
		// The value is passed as given, without conversion or checks.
		paramValues[1] = params[2];
		
		userAction = createUserAction(paramNames, paramValues);
		
		return userAction;
	}

	private UserAction createUserAction(String[] paramNames, Object[] paramValues){
		UserAction userAction = new UserAction();
		// The key takes the helper's action name and the parameter names. Values are paired with
		// names by index, so paramValues must be at least as long as paramNames.
		ExternalParamActionKey ibmActionKey = new ExternalParamActionKey(_actionName, paramNames);
		
		if(paramNames != null && paramNames.length > 0){

			for(int i=0; i< paramNames.length; i++){
				ibmActionKey.addParameter(paramNames[i], paramValues[i]);
			}
		}
		
		userAction.setActionKey(ibmActionKey);
		
		return userAction;
	}
	
    private CSIViewPart getCSIViewPart()
    {
        return _csiViewPart;
    }
    
     /**
      * The parameterized key installed by the init job. It holds up to five string parameters
      * under fixed names, and every run of this helper reuses the same instance.
      */
     class CreateParamActionKey implements IParameterizedAction
     {
        public static final String PARAM_NAME = "$string_param";
        public static final String PARAM_NAME_2 = "$string_param2";
        public static final String PARAM_NAME_3 = "$string_param3";
        public static final String PARAM_NAME_4 = "$string_param4";
        public static final String PARAM_NAME_5 = "$string_param5";

        private String _id;
        private String[] _paramNames;
        private Map _paramMap;
        
        public CreateParamActionKey(String id )
         {
             _id = id;
             _paramMap = new HashMap();
             // The names are reported in fixed order, whether or not a value is set for them.
             _paramNames = new String[]{PARAM_NAME, PARAM_NAME_2, PARAM_NAME_3, 
                                                    PARAM_NAME_4, PARAM_NAME_5};
         }
        
        public void addParameter(String name, Object value) {
            // Only the five known names with String values are stored. Other names or value types
            // are ignored silently, and a repeated name overwrites the earlier value.
            if(name.equals(PARAM_NAME) && value instanceof String)
                _paramMap.put(name, value);
            else if(name.equals(PARAM_NAME_2) && value instanceof String)
                _paramMap.put(name, value);
            else if(name.equals(PARAM_NAME_3) && value instanceof String)
                _paramMap.put(name, value);
            else if(name.equals(PARAM_NAME_4) && value instanceof String)
                _paramMap.put(name, value);
            else if(name.equals(PARAM_NAME_5) && value instanceof String)
                _paramMap.put(name, value);
        }

        public String[] getParameterNames() {
            return _paramNames;
        }

        public Map getParameters() {
            // Returns the live map, which is how addParametersAndRunAction clears earlier values.
            return _paramMap;
        }

        public String getUniqueId() {
            return _id;
        }
        
     }    
}
