/*
 * Lets SWT drag-and-drop and clipboard code move arrays of BluePagesRecord as bytes under one
 * registered native type named Person. javaToNative turns each record into a text block framed by
 * a start and an end marker and hands the joined bytes to ByteArrayTransfer. nativeToJava gets
 * those bytes back, splits them into blocks and rebuilds one record per block from its key=value
 * lines. Both directions first check, through isSupportedType, that the data carries the type id
 * registered when the class loads.
 */
package com.ibm.collaboration.realtime.directory.bluepages.orgchart;

import com.ibm.collaboration.realtime.directory.bluepages.lookup.BluePagesRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public class PersonTransfer extends ByteArrayTransfer
{
    private static final String MYTYPENAME = "Person";
    /**
     * Registered once at class load; getTypeIds and isSupportedType both use this id, so the type
     * name and the id stay paired.
     */
    private static final int MYTYPEID = registerType(MYTYPENAME);


    /**
     * Shared instance; the private constructor means callers pass this object wherever SWT expects
     * a Transfer.
     */
    public static final PersonTransfer _instance = new PersonTransfer();


    /**
     * No instances are allowed
     */
    private PersonTransfer()
    {
    }


    /**
     * @see org.eclipse.swt.dnd.ByteArrayTransfer#javaToNative(java.lang.Object, org.eclipse.swt.dnd.TransferData)
     */
    public void javaToNative(Object object, TransferData transferData)
    {
        // Anything other than a BluePagesRecord array, including null, is left unconverted and
        // nothing is written.
        if (!(object instanceof BluePagesRecord[]))
        {
            return;
        }

        if (isSupportedType(transferData))
        {
            BluePagesRecord[] records = (BluePagesRecord[]) object;

            try
            {
                // write data to a byte array and then ask super to convert to pMedium
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                DataOutputStream writeOut = new DataOutputStream(out);

                // Each record becomes "Person [\n", its toString text, then "]\n"; two records
                // give two such blocks back to back, which nativeToJava later splits on the start
                // marker.
                for (BluePagesRecord record : records)
                {
                    // write start marker
                    writeOut.write("Person [\n".getBytes());

                    String buffer = record.toString();

                    writeOut.write(buffer.getBytes());

                    // write end marker
                    writeOut.write("]\n".getBytes());
                }

                byte[] buffer = out.toByteArray();
                writeOut.close();

                // The superclass copies these bytes into the platform's transfer medium for the
                // given type.
                super.javaToNative(buffer, transferData);
            }
            catch (IOException e)
            {
            }
        }
    }


    /**
     * @see org.eclipse.swt.dnd.ByteArrayTransfer#nativeToJava(org.eclipse.swt.dnd.TransferData)
     */
    public Object nativeToJava(TransferData transferData)
    {
        if (isSupportedType(transferData))
        {
            // Null here means the platform gave no data, so null is returned rather than an empty
            // array.
            byte[] buffer = (byte[]) super.nativeToJava(transferData);
            if (buffer == null)
            {
                return null;
            }

            // Starts empty so a payload with no parsable block yields a zero-length array, not
            // null.
            BluePagesRecord[] ret = new BluePagesRecord[0];
            try
            {
                ByteArrayInputStream in = new ByteArrayInputStream(buffer);
                DataInputStream readIn = new DataInputStream(in);

                // A payload of 20 bytes or fewer is treated as holding no person and leaves ret
                // empty. The first pass reads every remaining byte, so available() drops to zero
                // and this loop body runs at most once.
                while (readIn.available() > 20)
                {
                    byte buf[] = new byte[readIn.available()];
                    readIn.read(buf);

                    JStringTokenizer st = new JStringTokenizer(new String(buf), "Person [\n");

                    while (st.hasMoreTokens())
                    {

                        // Each token is handled as one record's text; a token that is empty after
                        // trimming adds no record.
                        String buffer2 = st.nextToken().trim();

                        if (buffer2.length() != 0)
                        {
                            Hashtable<String, Object> result = new Hashtable<String, Object>();
                            // Splits the block into lines; each line is split at its first equals
                            // sign, so a value may itself contain '='.
                            StringTokenizer st2 = new StringTokenizer(buffer2, "\n");
                            while (st2.hasMoreTokens())
                            {
                                String pair = st2.nextToken();
                                int equalPos = pair.indexOf("=");
                                try
                                {
                                    // A line with no '=' gives equalPos -1, so substring(0, -1)
                                    // throws and the catch drops that line; this is how the
                                    // trailing "]" end-marker line is discarded.
                                    String key = pair.substring(0, equalPos).trim();
                                    String value = pair.substring(equalPos + 1, pair.length()).trim();
                                    // A repeated key turns into a Vector of the old and new value.
                                    // Later occurrences are appended to that Vector, giving [a, b, c].
                                    Object oldVal = result.get(key);
                                    if (oldVal instanceof Vector)
                                    {
                                        ((Vector<Object>) oldVal).add(value);
                                    }
                                    else if (oldVal != null)
                                    {
                                        Vector<Object> vec = new Vector<Object>();
                                        vec.add(oldVal);
                                        vec.add(value);
                                        result.put(key, vec);
                                    }
                                    else
                                    {
                                        result.put(key, value);
                                    }
                                }
                                catch (Exception e)
                                {
                                    // ignore pair when there's a parsing error
                                }
                            }

                            // Built even when every line was dropped, so a block with no valid
                            // pairs still adds a record with an empty table.
                            BluePagesRecord personObj = new BluePagesRecord(result);
                            // Grows the array by one per record, copying the earlier ones, so
                            // records keep the order they had in the payload.
                            BluePagesRecord[] tmp = new BluePagesRecord[ret.length + 1];
                            System.arraycopy(ret, 0, tmp, 0, ret.length);
                            tmp[ret.length] = personObj;
                            ret = tmp;
                        }
                    }
                }

                readIn.close();
                return ret;
            }
            catch (IOException ex)
            {
            }
        }
        // Reached for an unsupported type or after an IOException while reading.
        return null;
    }


    /**
     * @see org.eclipse.swt.dnd.ByteArrayTransfer#isSupportedType(org.eclipse.swt.dnd.TransferData)
     */
    public boolean isSupportedType(TransferData transferData)
    {
        // Only the one id from getTypeIds matches; the superclass check is not consulted.
        if (transferData.type == getTypeIds()[0])
        {
            return true;
        }
        return false;
    }


    /**
     * @see org.eclipse.swt.dnd.ByteArrayTransfer#getTypeNames()
     */
    protected String[] getTypeNames()
    {
        // Single name, matching the one id registered for it.
        return new String[] { MYTYPENAME };
    }


    /**
     * @see org.eclipse.swt.dnd.ByteArrayTransfer#getTypeIds()
     */
    protected int[] getTypeIds()
    {
        return new int[] { MYTYPEID };
    }
}
