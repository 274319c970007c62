/*
 * Checked exception for rejected preferences that carries an int cause code, expected to be one of
 * the constants below, and optional extra text. getMessage and toString build the same layout. It
 * starts with the class name, then the code unless it is zero, then the extra text only when the
 * code is nonzero and the text is set.
 */
package com.ibm.rcp.dombrowser.preference;

public class IllegalPreferenceException extends Exception
{
    private static final long	serialVersionUID	= 1L;

    /**
     * The runtime is not initialized.
     */
    public static final int		RUNTIME_NOT_INITIALIZED		= 1;

    /**
     * Don't have type in the Predefined preferences namespace.
     */
    public static final int		INVALID_PREFERENCE_NAME		= 2;

    /**
     * Preference type format don't mapping with predefined preference.
     */
    public static final int		INVALID_PREFERENCE_TYPE		= 3;

    /**
     * New Preference type format different with predefined preference.
     */
    public static final int		CONFLICT_PREFERENCE_TYPE	= 4;

    private int					causeId;

    private String				additionInfo;

    public IllegalPreferenceException(int causeId)
    {
        super();
        this.causeId = causeId;
    }

    public IllegalPreferenceException(int causeId, String additionInfo)
    {
        super();
        this.causeId = causeId;
        this.additionInfo = additionInfo;
    }

    /**
     * Get the cause ID
     * 
     * @return causeID
     */
    public int getCauseID()
    {
        return this.causeId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Throwable#getMessage()
     */
    @Override
    public String getMessage()
    {
        String ret = new String(IllegalPreferenceException.class.getName());

        // Example: cause 3 with info "x" takes the else branch and yields the class name, then "
        // 3x ", then the inherited message. The code and text are joined with no space, and the
        // inherited message prints as null because both constructors call super() with no message.
        if (this.causeId == 0 || this.additionInfo == null)
        {
            if (this.causeId == 0)
            {
                ret += " " + super.getMessage();
            } else
            {
                ret += " " + this.causeId + " " + super.getMessage();
            }
        }
        else
        {
            ret += " " + this.causeId + this.additionInfo + " "
                    + super.getMessage();
        }

        return ret;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Throwable#toString()
     */
    @Override
    public String toString()
    {
        String ret = new String(IllegalPreferenceException.class.getName());

        // Throwable.toString calls the overridden getMessage, so super.toString() already contains
        // the class name and cause code once more.
        if (this.causeId == 0 || this.additionInfo == null)
        {
            if (this.causeId == 0)
            {
                ret += " " + super.toString();
            } else
            {
                ret += " " + this.causeId + " " + super.toString();
            }
        }
        else
        {
            ret += " " + this.causeId + this.additionInfo + " "
                    + super.toString();
        }

        return ret;
    }
}
