package com.ibm.rcp.jface.launcher;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.Parameterization;

/**
 * This class is a contribution item for a perspective Id.
 * This kind of item is only available from one of the Jface launcher's Arachne part.
 * 
 * 
 * @deprecated Change your contribution.xml file and your
 *             custom CommandManager perspective Id item argument. 
 *             You shoud use the generic item contribution by :
 *             <ol>
 *             <li>
 *                Changing your 'dynamic' menu contribution to the 'PerspectiveIdCommand'
 *                of the 'LauncherContributionItem' class.
 *             </li>
 *             <li>
 *                Instead of using the perspective Id as '-argument' during your item creation,
 *                use it :
 *                <ul>
 *                <li>as a command handler's parameter :
 *                    <pre>
 *                       &lt;item commandId="commandId.PerspectiveIdCommand"&gt;
 *                          &lt;parameter 
 *                             name="perspectiveId"
 *                             value="org.eclipse.ui.resourcePerspective"/&gt;
 *                       &lt;/item&gt;
 *                    </pre>
 *                <li>
 *                <li>
 *                as a parameter of the 'dynamic' menu contribution :
 *                <pre>
 *                   &lt;item commandId="com.ibm.rcp.jface.launcher.launcherItemDroppedCommand"&gt;
 *                      &lt;parameter 
 *                         name="perspectiveId"
 *                         value="org.eclipse.ui.resourcePerspective"/&gt;
 *                   &lt;/item&gt;
 *                </pre>
 *                </li>
 *                </li>
 *             </li>
 */
public class PerspectiveLauncherContributionItem extends LauncherContributionItem {

	/** Static ID of the Perspective Launcher item command */
	final static String PERSPECTIVE_ID_ITEM_COMMAND_ID = "com.ibm.rcp.jfaceex.launcher.perspectiveid"; //$NON-NLS-1$
	
	/** Static attribute name of the Perspective Id launcher item */
	final static String PERSPECTIVE_ID_ITEM_ATTRIBUTE_PERSPECTIVE_ID = "perspectiveId"; //$NON-NLS-1$
	
	/** Contains the perspective id */
	private String perspectiveId;
	
	/** Contains the perspective launcher command handler */
    private static IHandler perspectiveLauncherItemHandler = null;
    
	/** Usual log stuff */
	private final static String CLAZZ_NAME = PerspectiveLauncherContributionItem.class.getName();
	/**
	 * Messages are logged under the package logger, not a per-class one.
	 */
	private static final String PKG = PerspectiveLauncherContributionItem.class.getPackage().getName();
    private static Logger logger = Logger.getLogger(PKG);
	
    /**
     * Default constructor.
     */
	public PerspectiveLauncherContributionItem() {
    	super();
		// The deprecation warning is logged each time an instance is built.
		logger.logp(Level.WARNING, CLAZZ_NAME, "<constructor>", MessageFormat.format(Messages.getString("com.ibm.rcp.jfaceex.launcher.Deprecated"), CLAZZ_NAME)); //$NON-NLS-1$
        
		// The handler is static, so only the first instance built while a manager exists registers
		// it. That instance stays bound to the handler, and the registration uses its runtime
		// class name. If the manager is null, a later construction tries again.
		if (perspectiveLauncherItemHandler == null) {
			LauncherManager manager = LauncherManager.getInstance();
			if (manager != null) {
				perspectiveLauncherItemHandler = new PerspectiveLauncherItemHandler(this);
				manager.setCommandHandler(this.getClass().getName(), "PerspectiveIdCommand", Messages.getString("com.ibm.rcp.jfaceex.launcher.perspectiveIdCommandHandlerLabel"), perspectiveLauncherItemHandler); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
    }

    /**
     * Returns null rather than an empty array when no perspective id is set.
     */
    @Override
    public Parameterization[] getParameters() {
    	Parameterization[] result = null;
        String id = getPerspectiveId();
        if (id != null) {
        	result = new Parameterization[1];
        	LauncherItemParameter parameter = new LauncherItemParameter(PERSPECTIVE_ID_ITEM_ATTRIBUTE_PERSPECTIVE_ID, Messages.getString("com.ibm.rcp.jfaceex.launcher.perspectiveIdItemAttribute")); //$NON-NLS-1$
        	result[0] = new Parameterization(parameter, id);
        }
        return result;
    }

    /**
     * Defines the perspective id
     * @param perspectiveId the perspective Id.
     */
    public void setPerspectiveId(String perspectiveId) {
        this.perspectiveId = perspectiveId;
    }

    /**
     * @return the defined perspective id for this item.
     */
    public String getPerspectiveId() {
        return perspectiveId;
    }
    
    //------------------------------------------------------------------------
    // Serialization
    //------------------------------------------------------------------------
    
    @Override
	public void javaToNative(DataOutputStream out) throws IOException {
		// The parent's data is written first and the id follows it; nativeToJava must read in this
		// same order.
		super.javaToNative(out);
		
    	if (out == null) {
			return;
		}
    	
    	String id = getPerspectiveId();
    	if (id != null) {
    		// Layout: an int length, then the id bytes in the platform default charset. For
    		// example, "ab" in an ASCII-compatible charset writes 00 00 00 02 61 62. A null id
    		// writes length 0, so null and "" look the same once written.
    		byte [] barr = id.getBytes();
    		out.writeInt(barr.length);
    		out.write(barr);
    	} else {
    		out.writeInt(0);
    	}
	}

	@Override
	public void nativeToJava(DataInputStream in) throws IOException {
		super.nativeToJava(in);
		
    	if (in == null) {
			return;
		}
    	
		// A length of 0 or less leaves the current id untouched instead of clearing it.
		int length = in.readInt();
		if (length > 0) {
			byte [] barr = new byte[length];
			in.readFully(barr);
			
			// The bytes are decoded with the default charset, so writer and reader must share it.
			setPerspectiveId(new String(barr));
		}
	}
}
