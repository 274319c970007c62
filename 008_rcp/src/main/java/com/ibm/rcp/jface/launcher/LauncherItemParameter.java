package com.ibm.rcp.jface.launcher;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.IParameterValues;
import org.eclipse.core.commands.ParameterValuesException;

/**
 * Representation of a parameter.
 * 
 *
 */
public class LauncherItemParameter implements IParameter {
	
    /**
     * the identifier of this parameter
     */
    private String id;

    /**
     * the human readable name for this parameter
     */
    private String name;

    /**
     * The <code>String</code> name of this class for logging purpose.
     */
    private static final String CLAZZ_NAME = LauncherItemParameter.class.getName();
    
    private static final String PKG = LauncherItemParameter.class.getPackage().getName();
    
    private static Logger logger = Logger.getLogger(PKG);
    
    /**
     * Constructor for an <code>LauncherItemParameter</code>.
     * 
     * @param id
     *            the identifier of the parameter
     * @param name
     *            the human readable name for the parameter
     */
    public LauncherItemParameter(String id, String name) {
        // id and name are stored as given; null is accepted.
        this.id = id;
        this.name = name;
        
        // Logs a deprecation warning for each instance, including every parameter built in
        // getParameters.
        logger.logp(Level.WARNING, CLAZZ_NAME, "<constructor>", MessageFormat //$NON-NLS-1$
				.format(Messages.getString("com.ibm.rcp.jfaceex.launcher.Deprecated"), //$NON-NLS-1$
						CLAZZ_NAME));
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.commands.IParameter#getId()
     */
    public String getId() {
        return id;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.commands.IParameter#getName()
     */
    public String getName() {
        return name;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.commands.IParameter#getValues()
     */
    public IParameterValues getValues() throws ParameterValuesException {
        // Always returns null, so callers must cope with an absent value list.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.commands.IParameter#isOptional()
     */
    public boolean isOptional() {
        // Every launcher item parameter is reported as required.
        return false;
    }
}
