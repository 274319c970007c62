package com.ibm.rcp.topologyhandler.ui.internal.launcher.handlers;

import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.ui.launcher.LauncherContributionItem;
import com.ibm.rcp.ui.launcher.LauncherItemParameter;
import com.ibm.rcp.ui.launcher.LauncherManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.Parameterization;

/**
 * Launcher item for RCP client
 */
public class CAILauncherItem extends LauncherContributionItem
{

    /** The command id. */
    final static String URL_ITEM_COMMAND_ID = "com.ibm.rcp.portal.app.ui.launcher.urlcommand";

    /** The item url attribute. */
    protected final static String URL_ITEM_ATTRIBUTE_URL = "url";

    /** The allowed parameters. */
    private String[] params = { URL_ITEM_ATTRIBUTE_URL };

    /** The param names. */
    private static HashMap paramNames = new HashMap();
    /**
     * The URL is exposed as the "url" parameter, persisted by javaToNative/nativeToJava, and
     * decides whether fill leaves the item enabled.
     */
    private String urlString;

    /** The url launcher item handler. */
    static private IHandler urlLauncherItemHandler = null;

    /**
     * This is the display description for each allowed parameter, looked up by name in
     * getParameters.
     */
    static
    {
        CAILauncherItem.paramNames.put(URL_ITEM_ATTRIBUTE_URL, "Url to launch CAI application");
    }

    /**
     * Instantiates a new URL launcher item. Registers the shared command handler
     * the first time an item is created.
     */
    public CAILauncherItem()
    {
        super();

        // One handler instance is shared by all items and registered under this class name. If
        // LauncherManager is not yet available, registration is tried again when the next item is
        // constructed.
        if (urlLauncherItemHandler == null)
        {
            LauncherManager lm = LauncherManager.getInstance();
            if (lm != null)
            {
                urlLauncherItemHandler = new CAILaunchItemHandler();
                lm.setCommandHandler(getClass().getName(), "CAI Url Launcher", "Handler for launching CAI apps from the open list",
                        urlLauncherItemHandler);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.ui.launcher.LauncherContributionItem#getParameters ()
     */
    @Override
    public Parameterization[] getParameters()
    {
        Parameterization[] parameterizations = null;
        Vector vector = new Vector();

        // Only parameters with a non-null value produce a Parameterization. With no URL set, the
        // method returns null rather than an empty array.
        for (int i = 0; i < params.length; i++)
        {
            String value = getValue(params[i]);

            if (value != null)
            {
                LauncherItemParameter nextParameter = new LauncherItemParameter(
                        params[i], (String) paramNames.get(params[i]));
                vector.add(new Parameterization(nextParameter, value));
            }
        }

        if (vector.size() > 0)
        {
            // A one-element array is filled directly when exactly one parameter is present; larger
            // lists get a new array of the right size.
            parameterizations = (Parameterization[]) vector
                    .toArray(new Parameterization[1]);
        }

        return parameterizations;
    }

    /**
     * Gets the value.
     * @param p the parameter name
     * @return the value
     */
    private String getValue(String p)
    {
        String result = null;

        // The parameter name is matched ignoring case, so "URL" also resolves. Any other name
        // yields null.
        if (p.compareToIgnoreCase(CAILauncherItem.URL_ITEM_ATTRIBUTE_URL) == 0)
        {
            result = getUrl();
        }

        return result;
    }

    /**
     * Sets the url.
     * @param url the new url
     */
    public void setUrl(String url)
    {
        urlString = url;
    }

    /**
     * Gets the url.
     * @return the url
     */
    public String getUrl()
    {
        return urlString;
    }

    /** {@inheritDoc} */
    @Override
    public void javaToNative(DataOutputStream out) throws IOException
    {
        // The superclass state is written first, so nativeToJava must read it back in the same
        // order.
        super.javaToNative(out);

        if (out == null)
        {
            return;
        }

        String s;
        byte[] d;

        s = this.getUrl();
        if (s != null)
        {
            d = s.getBytes();
            out.writeInt(d.length);
            out.write(d);
        }
        else
        {
            out.writeInt(0);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void nativeToJava(DataInputStream in) throws IOException
    {
        super.nativeToJava(in);

        if (in == null)
        {
            return;
        }
        // A length of 0 leaves urlString unchanged, so a null URL and an empty URL both read back
        // as no URL.
        int len = in.readInt();
        if (len > 0)
        {
            byte[] data = new byte[len];
            in.readFully(data);
            this.setUrl(new String(data));
        }
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public void fill(SToolBar parent, int index)
    {
        super.fill(parent, index);

        // An item without a URL is disabled. A negative index means the item was appended, so it
        // is the last toolbar item.
        if (this.urlString == null || this.urlString.length() == 0)
        {
            // leave the item as disabled...
            parent.getItem(index >= 0 ? index : parent.getItemCount() - 1).setEnabled(false);
        }
    }

}
