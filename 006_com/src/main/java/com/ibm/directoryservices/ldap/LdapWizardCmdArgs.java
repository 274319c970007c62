package com.ibm.directoryservices.ldap;

/**
 * A class to support parsing common LDAP command line parameters.
 */
public class LdapWizardCmdArgs
{
	public String hostname;
	public int port;
	public String username;
	public String password;

	public LdapWizardCmdArgs()
	{
		// The defaults are host "localhost", port 389 and no credentials.
		reset();
	}

	private void reset()
	{
		hostname = "localhost";
		port = 389;
		username = null;
		password = null;
	}

	public int parse(String[] args)
	{
		// The defaults are restored first, so a repeated parse does not keep values from an
		// earlier call.
		reset();

		// The returned index is the first argument not consumed. For example,
		// {"-h","srv","-p","636","x"} gives 4.
		int i = 0;
loop:
		for (; i < args.length; ++i)
		{
			if (args[i].equals("-h"))	// Host to connect to
			{
				// A missing value returns args.length, because i has already been advanced.
				if (++i < args.length)
					hostname = args[i];
				else
					return i;
			}
			else if (args[i].equals("-p"))	// Port to use to access LDAP Host
			{
				if (++i < args.length)
				{
					try
					{
						port = Integer.parseInt(args[i]);
					}
					catch (NumberFormatException except)
					{
						// A non-numeric port returns the index of the bad value, not of "-p".
						return i;
					}
				}
				else
					return i;
			}
			else if (args[i].equals("-D"))	// Username for LDAP connection
			{
				if (++i < args.length)
				{
					username = args[i];
				}
				else
					return i;
			}
			else if (args[i].equals("-w"))	// Password to use for LDAP connection
			{
				if (++i < args.length)
					password = args[i];
				else
					return i;
			}
			else
				break loop;
		}

		return i;
	}


	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("-h ");
		buf.append(hostname);
		buf.append(" -p ");
		buf.append(port);

		// Username and password are wrapped in quotes but not escaped; the password appears
		// verbatim whenever it is set.
		if (username != null)
		{
			buf.append(" -D \"");
			buf.append(username);
			buf.append('"');
		}
		if (password != null)
		{
			buf.append(" -w \"");
			buf.append(password);
			buf.append('"');
		}

		return buf.toString();
	}
}
