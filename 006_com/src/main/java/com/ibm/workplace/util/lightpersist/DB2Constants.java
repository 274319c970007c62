package com.ibm.workplace.util.lightpersist;

/****
 *** The DB2Constants class serves as a repository of common DB2
 ** SQLState code values.
 **/

public class DB2Constants
{

        /**
         * Unique Constraint Exception. SQLState is 23505
         */
        public static final int UniqueConstraint      = 23505;

        /**
         * Integrity constraint violation. SQLState is 23502
         */
        public static final int NullValueInNotNullColumn = 23502;

	// ----------------------------------------------------------------
	/**
	 * parseSqlState parses the numeric part of the given SQLState;
	 * returns 0 if there is none or it cannot be parsed.
	 */

	public static int parseSqlState(String sqlState)
	{
		// Parses the first run of digits: "SQLSTATE 23505" gives 23505. Null or a string without
		// digits gives 0.
		int result = 0;
		if (sqlState == null) return (result);

		int len = sqlState.length();
		int nb_start = -1;
		int nb_end = 0;

		for(; nb_end < len; nb_end++) {
			char ch = sqlState.charAt(nb_end);
			if (Character.isDigit(ch)) {
				if (nb_start < 0) nb_start = nb_end;
			} else {
				if (nb_start >= 0)
					break;
			}
		}

		if (nb_start >= 0 && nb_end <= len) {
			try {
				// A digit run too long for an int fails to parse and also gives 0.
				result = Integer.parseInt(sqlState.substring(nb_start, nb_end));
			} catch (NumberFormatException ex) {
				; // do nothing, return 0
			}
		}
		return (result);
	}
}
