package com.ibm.rcp.ui.launcher;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.Parameterization;

/**
 * <p>
 * This class extends the
 * {@link com.ibm.rcp.ui.launcher.LauncherContributionItem} by adding the ability to open a
 * perspective from within items contained in the RCP launcher. The ID of the perspective to open
 * is associated to the contribution item.
 * </p>
 * 
 * <p>
 * The perspective id is passed to the command handler as the single parameter of the
 * contribution item.
 * </p>
 * 
 * <p>
 * If a perspective with the same id is already open in another window, it is closed and shown
 * again in the window of the item.
 * </p>
 */
public class PerspectiveLauncherContributionItem extends LauncherContributionItem {

    /**
     * The PERSPECTIVE_ID_ITEM_COMMAND_ID constant holds the id of the command triggered by perspective
     * launcher bar item.
     */
    final static String PERSPECTIVE_ID_ITEM_COMMAND_ID = "com.ibm.rcp.jfaceex.launcher.perspectiveid"; //$NON-NLS-1$

    /**
     * The PERSPECTIVE_ID_ITEM_ATTRIBUTE_PERSPECTIVE_ID constant holds the parameter key for the attribute
     * associated to contribution item representing the perspective id.
     */
    final static String PERSPECTIVE_ID_ITEM_ATTRIBUTE_PERSPECTIVE_ID = "perspectiveId"; //$NON-NLS-1$

    /**
     * The perspectiveId variable holds the id of the perspective associated to the contribution item.
     */
    private String perspectiveId;

    /**
     * The perspectiveLauncherItemHandler variable holds the handler for the commands executed when the
     * perspective id is executed.
     * 
     */
    private IHandler perspectiveLauncherItemHandler = null;

    /**
     * This constructor creates a perspective launcher contribution item and registers its handler
     * for the <code>PerspectiveIdCommand</code> command with the launcher manager.
     */
    public PerspectiveLauncherContributionItem() {
        // The field is always null at this point. A handler is created for each instance and keyed
        // by this class name, but only when the item's window has a launcher manager.
        if (perspectiveLauncherItemHandler == null) {
            LauncherManager launcherManager = LauncherManager.getInstance(getWindow());
            if (launcherManager != null) {
                perspectiveLauncherItemHandler = new PerspectiveLauncherItemHandler(this);
                launcherManager.setCommandHandler(getClass().getName(),
                        "PerspectiveIdCommand", Messages.perspectiveIdCommandHandlerLabel, perspectiveLauncherItemHandler); //$NON-NLS-1$
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public Parameterization[] getParameters() {
        // Returns null, not an empty array, when no perspective id is set. The single parameter
        // key is the one the handler reads back in execute.
        Parameterization[] parms = null;
        String perspectiveId = getPerspectiveId();
        if (perspectiveId != null) {
            parms = new Parameterization[1];
            LauncherItemParameter commandParameter =
                    new LauncherItemParameter(PERSPECTIVE_ID_ITEM_ATTRIBUTE_PERSPECTIVE_ID, Messages.perspectiveIdItemAttribute);
            parms[0] = new Parameterization(commandParameter, perspectiveId);
        }
        return parms;
    }

    /**
     * Update the perspective id associated to the contribution item.
     * 
     * @param perspectiveId id of the perspective associated to the contribution item.
     */
    public void setPerspectiveId(String perspectiveId) {
        this.perspectiveId = perspectiveId;
    }

    /**
     * Get the perspective id corresponding to the contribution item.
     * 
     * @return The id of the perspective or <b>null</b> if none.
     */
    public String getPerspectiveId() {
        return this.perspectiveId;
    }

    /**
     * {@inheritDoc}
     */
    public void nativeToJava(DataInputStream dataInputStream) throws IOException {
        // Reads after the superclass fields, mirroring javaToNative: an int length, then that many
        // bytes. A zero or negative length leaves the current perspective id unchanged.
        super.nativeToJava(dataInputStream);
        if (dataInputStream == null) {
            return;
        }

        int dataLength = dataInputStream.readInt();
        if (dataLength > 0) {
            byte[] dataBuffer = new byte[dataLength];
            dataInputStream.readFully(dataBuffer);
            setPerspectiveId(new String(dataBuffer));
        }
   }

    /**
     * {@inheritDoc}
     */
    public void javaToNative(DataOutputStream dataOutputStream) throws IOException {
        // Writes after the superclass fields. A null id is written as length 0, which nativeToJava
        // treats as no id. For example, "a.b" is written as 3 followed by 3 bytes. Both sides use
        // the platform default charset.
        super.javaToNative(dataOutputStream);
        if (dataOutputStream == null) {
            return;
        }
        String perspectiveId = getPerspectiveId();
        if (perspectiveId != null) {
            byte[] data = perspectiveId.getBytes();
            dataOutputStream.writeInt(data.length);
            dataOutputStream.write(data);
        } else {
            dataOutputStream.writeInt(0);
        }
    }
}
