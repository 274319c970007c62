package com.ibm.amw.util.rmdeploy;

/**
 * Provide methods for working with files
 */
final class FileUtils
{
  /**
   * Return the extension without the trailing dot of the given file
   *
   * @param filename the file name
   */
  public static String getFileExtension(String filename)
  {
    // With no dot, lastIndexOf gives -1 and the whole name is returned. "a.tar.gz" gives "gz" and
    // "name." gives "".
    int pos=filename.lastIndexOf('.');
    return filename.substring(pos+1);
  }

  /**
   * Update the permissions of a file using <code>chmod</code>
   *
   * @param file the file to update the permissions of
   * @param perm the permission pattern to use
   */
  public static void setPermissions(String file, String perm)
    throws java.io.IOException, InterruptedException
  {
    // Each argument is passed as its own array element, so a file or pattern containing spaces
    // stays a single argument.
    String[] execArray = new String[] { "chmod", perm, file };
    Process process = Runtime.getRuntime().exec(execArray);
    try {
      // Blocks until chmod ends so callers see the new permissions on return.
      process.waitFor();
    } finally {
      process.getInputStream().close();
      process.getOutputStream().close();
      process.getErrorStream().close();
    }
  }

  // The following routines provide a mapping from arbitrary strings to
  // filenames (and vice-versa).  On UNIX, all characters except '/' and '\0'
  // are allowed in a filename, but for good measure characters that might
  // cause confusion have been made forbidden.
  //
  // Each forbidden character is mapped into a two character sequence.
  // The first character is always '%'.  The second is as follows:
  //   %A   "       %F   |     %L   =     %P   %
  //   %B   *       %G   ,     %M   :
  //   %C   <       %H   +     %N   /
  //   %D   >       %I   ;     %O   \
  //   %E   ?

  private static char mapForbidden(char ch) {
    // Must stay the exact inverse of unmapForbidden. '%' is itself mapped, so a literal '%' in the
    // input is never read back as an escape.
    switch(ch) {
    case '/':
      return 'N';

    case '\\':
      return 'O';

    case '?':
      return 'E';

    case '<':
      return 'C';

    case '>':
      return 'D';

    case '|':
      return 'F';

    case '"':
      return 'A';

    case ':':
      return 'M';

    case '*':
      return 'B';

    case '%':
      return 'P';

    case '=':
      return 'L';
      
    case ',':
      return 'G';
    
    case '+':
      return 'H';
      
    case ';':
      return 'I';

    }

    // '\0' doubles as "not mapped", so a NUL character in the input is copied through unchanged.
    return '\0'; // not mapped
  }

  private static char unmapForbidden(char ch) {

    switch(ch) {
    case 'N':
      return '/';

    case 'O':
      return '\\';

    case 'E':
      return '?';

    case 'C':
      return '<';

    case 'D':
      return '>';

    case 'F':
      return '|';

    case 'A':
      return '"';

    case 'M':
      return ':';

    case 'B':
      return '*';

    case 'P':
      return '%';

    case 'L':
      return '=';
      
    case 'G':
      return ',';
    
    case 'H':
      return '+';
      
    case 'I':
      return ';';
    }

    return '\0'; // not mapped
  }

  /**
   * Map any string to a string that can be used as a filename.
   *
   * @see filenameToAnyString
   *
   * @param in string to map
   *
   * @returns the string which can be used as a filename
   */
  public static String anyStringToFilename(String in) {
    char ch, newCh;
    StringBuffer result = new StringBuffer();

    for (int i=0; i<in.length(); ++i) {
      ch = in.charAt(i);
      // Example: "a/b%c" becomes "a%Nb%Pc".
      if ((newCh = mapForbidden(ch)) != '\0')
	result.append('%').append(newCh);
      else
	result.append(ch);
    }

    return new String(result);
  }

  /**
   * Map a string output from <code>anyStringToFilename</code> back to the
   * original string.
   *
   * @param in string to map
   *
   * @returns the original string
   */
  public static String filenameToAnyString(String in) {
    char ch;
    StringBuffer result = new StringBuffer();

    for (int i=0; i<in.length(); ++i) {
      ch = in.charAt(i);
      // The character after '%' is consumed as the code. A trailing '%' throws
      // StringIndexOutOfBoundsException, and an unknown code appends '\0'.
      if (ch == '%')
	result.append(unmapForbidden(in.charAt(++i)));
      else
	result.append(ch);
    }

    return new String(result);
  }
}
