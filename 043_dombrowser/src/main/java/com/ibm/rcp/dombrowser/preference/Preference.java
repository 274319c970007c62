package com.ibm.rcp.dombrowser.preference;

/**
 * Holds one preference value. Each setter stores the value only when prefType matches its type
 * code, and returns whether it did.
 */
public class Preference
{
    private String	prefID				= null;

    /**
     * 0 matches no type code, so every setter returns false until setPrefType is called.
     */
    private int		prefType			= 0;

    private int		prefIntValue		= 0;

    private boolean	prefBooleanValue	= false;

    private String	prefStrValue		= null;

    Preference()
    {

    }

    Preference(String prefName, int prefType) throws IllegalPreferenceException
    {

    }

    /**
     * @return the prefBooleanValue
     */
    public boolean getPrefBooleanValue()
    {
        return prefBooleanValue;
    }

    /**
     * @param boolValue
     * @return boolean
     */
    public boolean setPrefBooleanValue(boolean boolValue)
    {
        boolean ret = false;

        // 128 is the boolean preference type
        if (this.prefType == 128)
        {
            ret = true;

            this.prefBooleanValue = boolValue;
        }

        return ret;
    }

    /**
     * @return the prefID
     */
    public String getPrefID()
    {
        return prefID;
    }

    /**
     * @param prefName
     */
    void setPrefID(String prefName)
    {
        this.prefID = prefName;
    }

    /**
     * @return the prefIntValue
     */
    public int getPrefIntValue()
    {
        return prefIntValue;
    }

    /**
     * @param intValue
     * @return boolean
     */
    public boolean setPrefIntValue(int intValue)
    {
        boolean ret = false;

        // 64 is the integer preference type
        if (this.prefType == 64)
        {
            ret = true;

            this.prefIntValue = intValue;
        }

        return ret;
    }

    /**
     * @return the prefStrValue
     */
    public String getPrefStrValue()
    {
        return prefStrValue;
    }

    /**
     * @param strValue
     * @return the setResult of performing
     */
    public boolean setPrefStrValue(String strValue)
    {
        boolean ret = false;

        // Null is rejected before the type check, so prefStrValue stays null only if it was never
        // set.
        if (strValue == null)
        {
            return ret;
        }

        // 32 is the string preference type
        if (this.prefType == 32)
        {
            ret = true;
            this.prefStrValue = strValue;
        }

        return ret;
    }

    /**
     * @return the prefType
     */
    public int getPrefType()
    {
        return prefType;
    }

    /**
     * @param prefType
     */
    void setPrefType(int prefType)
    {
        // Changing the type keeps values stored under the earlier type.
        this.prefType = prefType;
    }
}
