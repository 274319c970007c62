/*
 * Checked exception that only this package can construct, with or without a detail message.
 */
package com.ibm.amw.util.rmdeploy;

public class SetPermissionsOnFileException extends Exception
{
    SetPermissionsOnFileException()
    {
        super();
    }

    SetPermissionsOnFileException(String s)
    {
        super(s);
    }

}
