package com.ibm.watson.tokenizer;

import com.ibm.spamguru.util.ByteArray;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

public
class MailGuruTokenizer implements DocumentTokenizer
{
  private static final int WTBLLENGTH = 256;
  /** value of each base64 digit, -1 for all other bytes */
  private static byte b64Weight[] = new byte[256];
  /** kind of each byte: 1 base64 digit, 2 white space, 3 pad '=', 4 anything else */
  private static byte b64AlphaClass[] = new byte[256];

  /**
   * Bytes are looked up masked with 0xFF, so every table covers all 256 values; unlisted bytes
   * keep weight -1 and class 4.
   */
  static
  {
    for (int ii = 0; ii < 256; ++ii)
    {
      b64Weight[ii] = -1;
      b64AlphaClass[ii] = 4;
    }
    for (int ii = 'Z'; ii >= 'A'; --ii)
    {
      b64Weight[ii] = (byte)(ii - 'A' + 0);
      b64AlphaClass[ii] = 1;
    }
    for (int ii = 'z'; ii >= 'a'; --ii)
    {
      b64Weight[ii] = (byte)(ii - 'a' + 26);
      b64AlphaClass[ii] = 1;
    }
    for (int ii = '9'; ii >= '0'; --ii)
    {
      b64Weight[ii] = (byte)(ii - '0' + 52);
      b64AlphaClass[ii] = 1;
    }
    b64Weight['+'] = 62;
    b64AlphaClass['+'] = 1;
    b64Weight['/'] = 63;
    b64AlphaClass['/'] = 1;
    // '=' keeps weight -1; the decoder never folds a pad into an output byte.
    b64AlphaClass['='] = 3;
    b64AlphaClass[' '] = 2;
    b64AlphaClass['\r'] = 2;
    b64AlphaClass['\n'] = 2;
    b64AlphaClass['\t'] = 2;
  }

  /** collect all words of the iterator that are shorter than 60 chars */
  static
  Vector buildvec(DocumentTokenIterator iterator)
  {
    Vector vec = new Vector();
    for (;;)
    {
      String sgW = iterator.nextWord();
      // Stops at the first null or one-character word, not only at the end of input.
      if (sgW == null || sgW.length() == 1)
        return vec;
      if (sgW.length() < 60)
        vec.add(sgW);
    }
  }

  public
  DocumentTokenIterator getTokenIterator(String sgMessage)
  {
    return new DocTokenizer(new StringBuffer(sgMessage), null, false);
  }

  public
  DocumentTokenIterator getTokenIterator(StringBuffer sgbufMessage)
  {
    return new DocTokenizer(sgbufMessage, null, false);
  }

  /** call this to retrieve an iterator that will serve you up a succession of strings delimiting the document into words
      @param sgbufMessage is the source document
      @param sgContext optional context, added to the From token
      @param boolChanged ignored: the buffer is always used as is
    */
  public
  DocumentTokenIterator getTokenIterator(StringBuffer sgbufMessage, String sgContext, boolean boolChanged)
  {
    return new DocTokenizer(sgbufMessage, sgContext, false);
  }

  /**
   * Header tokens are queued in the constructor and returned first, then one 'W'-prefixed word per
   * call, each followed by any extra tokens it queued.
   */
  class DocTokenizer implements DocumentTokenIterator
  {
    /** index into ba where to start looking for the next word */
    int idxg = 0;
    /** the message */
    StringBuffer sb;
    /** Vector of strings to return before parsing further */
    Vector vecMore = new Vector();
    /** vector of strings that is emptied of duplicates at the end */
    Vector vecMoreLater = new Vector();
    byte ba[];

    boolean boolQuotedPrintableSeen = false;
    boolean boolBase64Seen = false;

    /**
        @param sgbufMessage is the source document
        @param sgContext optional context, added to the From token
        @param boolChanged if true, work on a copy of the message
      */
    DocTokenizer(StringBuffer sgbufMessage, String sgContext, boolean boolChanged)
    {
      // All callers in this class pass false, so the caller's buffer is used directly; only its
      // bytes are copied into ba.
      sb = boolChanged?new StringBuffer(sgbufMessage.toString()):sgbufMessage;

      String sg = sb.toString();
      // ISO-8859-1 maps each char to exactly one byte, so an index into ba is the same index into
      // sg; the From and Subject code reads sg at positions found in ba.
      try
      { ba = sg.getBytes("ISO-8859-1"); }
      catch (UnsupportedEncodingException e)
      { ba = sg.getBytes(); } // try default

      int idxNoLongerHeader = findEndOfHeaders(ba);
      int intBodyLen = ba.length - idxNoLongerHeader;
      // count how often the body length must be shrunk until it reaches zero
      int intBodyLenlevel = 0;
      // The level grows roughly with the log of the body length, in coarse steps for big bodies
      // and fine steps for small ones; a 5-byte body gives level 5 (5,4,3,2,1,0), an empty one
      // level 0.
      while (intBodyLen >= 2500)
      {
        intBodyLen = intBodyLen * 13/14;
        ++intBodyLenlevel;
      }
      while (intBodyLen >= 94)
      {
        intBodyLen = intBodyLen * 7/8;
        ++intBodyLenlevel;
      }
      while (intBodyLen >= 1)
      {
        intBodyLen = intBodyLen * 4/5;
        ++intBodyLenlevel;
      }

      vecMore.addElement("WBXBODYLENLEV:" + intBodyLenlevel);

      // now tack on the From line
      {
        int idxE, idxS = findFrom(ba);
        if (idxS >= 0)
        {
          // The value starts at the space after "From:"; with no line end within 105 chars no From
          // token is added.
          for (idxE = idxS + 5; idxE < idxS + 110 && idxE < sg.length(); idxE++)
          {
            if (sg.charAt(idxE) == '\r' || sg.charAt(idxE) == '\n')
            {
              vecMore.addElement("fg" + sg.substring(idxS + 5, idxE).toUpperCase());
              if (sgContext != null)
                vecMore.addElement("fp" + sgContext + ":" + sg.substring(idxS + 5, idxE).toUpperCase());
              break; // out of for
            }
          }
        }
      }

      // also add subject-words:
      {
        int idxE, idxS = findSubject(ba);
        if (idxS >= 0)
        {
          // Only the first two letters are checked for the usual case.
          if (ba[idxS] != 'S'
            || ba[idxS + 1] != 'u')
          {
            vecMore.addElement("WSUBJ:STRANGECASE");
          }

          // only tack on first 200 chars of subject
          for (idxE = idxS + 8; idxE < idxS + 210 && idxE < sg.length(); idxE++)
          {
            if (sg.charAt(idxE) == '\r' || sg.charAt(idxE) == '\n')
            {
              String sgLn = "WSUBJ:" + sg.substring(idxS + 8, idxE).toUpperCase();

              // start of an encoded word like =?charset?...?=
              int idxLtee = sgLn.indexOf("=?");
              if (idxLtee >= 0)
              {
                int idxQee = sgLn.indexOf('?', idxLtee+2);
                if (idxQee > idxLtee)
                {
                  int p2 = sgLn.indexOf("?=", idxQee+1);
                  if (p2 >= idxQee)
                  {
                    if (idxQee - idxLtee > 20)
                      idxQee = idxLtee + 20;

                    // For "=?utf-8?B?abc?=" this adds "WSUBJ:=?UTF-8", cut to 20 chars from the
                    // "=?".
                    vecMore.addElement("WSUBJ:" + sgLn.substring(idxLtee,idxQee));
                  }
                }
              }
              vecMore.addElement(sgLn);

              // Each word is emitted alone and paired with the previous one, framed by SSTART and
              // S_END: "Buy now" gives BUY, SSTART BUY, NOW, BUY NOW, NOW S_END.
              String sgSub = "SSTART";
              for (int idxT = idxS+8; idxT < idxE;)
              {
                int idxSsav = idxT;
                // skip white space:
                for (; idxT < idxE && (ba[idxT] == ' ' || ba[idxT] == '\t'); ++idxT) ;
                if (idxT >= idxE)
                  break;
                int idxStart = idxT;
                // The first gap includes the space after "Subject:", so four extra spaces already
                // count.
                if (idxStart - idxSsav >= 5)
                  vecMore.addElement("WSUBJ:LOTSOFSPACES");
                // skip the word:
                for (; idxT < idxE && ba[idxT] != ' ' && ba[idxT] != '\t';) ++idxT;
                String sgW = null;
                try
                { sgW = new String(ba, idxStart, idxT - idxStart, "ISO-8859-1").toUpperCase(); }
                catch (UnsupportedEncodingException e)
                { sgW = new String(ba, idxStart, idxT - idxStart).toUpperCase(); } // try default
                if (sgW.indexOf('@') >= 0)
                  sgW = "ATSTRING";

                sgLn = "WSUBJ:" + sgW;
                vecMore.addElement(sgLn);
                sgLn = "WSUBJ:" + sgSub + " " + sgW;
                vecMore.addElement(sgLn);
                sgSub = sgW;
              }

              sgLn = "WSUBJ:" + sgSub + " " + "S_END";
              vecMore.addElement(sgLn);
              break;
            } // if crlf
          } // for idxE at end of line
        } // if front of subject
        else
        {
          // Measured in chars of the caller's buffer; shorter messages get no token.
          if (sgbufMessage.length() > 200) vecMore.addElement("WSUBJMISSING:");
        }
      }
    } // ctor DocTokenizer

    public
    String nextWord()
    {
      // Determine if there are any items on vecMore still pending:
      if (vecMore.size() > 0)
      {
        // there are pending items on vecMore, so return the first and remove it:
        String sgW = (String)vecMore.firstElement();
        vecMore.removeElementAt(0);
        // Only From tokens start with 'f'; cutting them to 59 chars keeps them under the 60-char
        // limit of buildvec.
        if (sgW.charAt(0) == 'f')
        {
          if (sgW.length() >= 60)
            sgW = sgW.substring(0,59);
        }
        return sgW;
      } //  if (vecMore.size() > 0)) ie there are pending items on vecmore

      StringBuffer sgb = new StringBuffer();
      sgb.append('w');

      int iLast = ba.length;
      for (; idxg < iLast && isSpace(idxg); idxg++);

      // Set once the word "BASE64" has been seen; stays on for the rest of the message.
      if (boolBase64Seen)
      {
        // [idxg] start of base64; [iBase64Look2] its end
        int iBase64Look2 = findBase64EndB(idxg, vecMore);
        // The error results -4 and -5 are always below idxg+60, so only segments of at least 60
        // bytes are decoded.
        if (iBase64Look2 >= idxg+60)
        {
          boolean fSooChar = true;

          {
            for (int ii = idxg; ii < idxg+60; ++ii)
            {
              // Bytes of 128 and above are negative in Java and so do not count as white space.
              if ( ba[ii] <= ' ' && ba[ii] >= 0) // whitespace
              {
                fSooChar = false;
                break;
              }
            }
          }

          if (fSooChar)
          {
            // The decoded bytes overwrite the tail of the encoded span in ba, and tokenizing
            // resumes at the first of them.
            idxg = decodeBase64EndB(idxg, iBase64Look2);
            for (; idxg < iLast && isSpace(idxg); idxg++);
          }
        }
      }
      boolean fIssuePrevQPThing = false;
      for (;;)
      {
        if (idxg < iLast && isWordChar(idxg))
        {
          sgb.append((char)ba[idxg]);
          idxg++;
          continue;
        }
        // a quoted-printable soft line break ("=" at end of line) joins the word with the next line
        if ( ! boolQuotedPrintableSeen
          || idxg + 2 >= iLast
          || sgb.charAt((sgb.length() - 1)) != '=')
          break;
        if (ba[idxg] == '\n')
        {
          ++idxg;
        }
        else if (ba[idxg] == '\r' && ba[idxg+1] == '\n')
        {
          ++idxg; ++idxg;
        }
        else
          break;
        fIssuePrevQPThing = true;
        sgb.setLength(sgb.length() - 1);
        // When the torn piece was only "=", skip to the next word so no empty word is produced.
        if (sgb.length() == 1
          && idxg < iLast && !isWordChar(idxg))
        {
          // don't back track, skip this torn word:
          for (; idxg < iLast && ! isWordChar(idxg) ; idxg++) ;
        }
      }

      // generate a string:
      String sgw = sgb.toString().toUpperCase();
      // Both flags stay set for the rest of the message.
      if (sgw.equals("WQUOTED-PRINTABLE"))
        boolQuotedPrintableSeen = true;
      else if (sgw.equals("WBASE64"))
        boolBase64Seen = true;

      int idxDot = 0;
      for (boolean fDDD = true; fDDD; )
      {
        idxDot = sgw.indexOf('.', idxDot+1);
        if (idxDot <0)
          break;
        int idxDotPrev;
        // Stops above index 0, so the 'W' prefix never joins a name.
        for (idxDotPrev = idxDot - 1; idxDotPrev > 0 && isInterDNSChar(sgw.charAt(idxDotPrev)); --idxDotPrev) ;
        ++idxDotPrev;
        int idxDotNext;
        for (idxDotNext = idxDot + 1; idxDotNext < sgw.length() && isInterDNSChar(sgw.charAt(idxDotNext)); ++idxDotNext) ;
        if (idxDotNext > idxDot + 1 && idxDotPrev < idxDot && idxDotNext - idxDotPrev < sgw.length())
        {
          vecMore.addElement("d" + sgw.substring(idxDotPrev, idxDotNext));
        }
      } // end for fDDD (true) -- ie handle all dots within word

      String sgWincSub = sgw;
      if (sgw.regionMatches(0, "WHREF=", 0, 6)
        || sgw.regionMatches(0, "WHTTP:", 0, 6))
      {
        // i8 is where a quote may start: after "HREF=", after "HREF=3D" (quoted-printable '='), or
        // at "HTTP:" itself.
        int i8 = 6;
        if (sgw.regionMatches(0, "WHREF=3D", 0, 8))
          i8 = 8;
        if (sgw.regionMatches(0, "WHTTP:", 0, 6))
          i8 = 1;
        int itmp = i8; // where the url itself starts
        if (sgw.length() >= i8 + 1
          && (sgw.charAt(i8) == '"'
            || sgw.charAt(i8) == '\''
            ) )
        {
          // skip initial quote:
          itmp = i8 + 1;
        }
        // quoted-printable quotes, eg: rb0=3D""><IMG SRC=3D"cid:JDSA">
        if (sgw.length() >= i8 + 3)
        {
          if (sgw.regionMatches(i8, "=22", 0, 3))
          {
            itmp = i8 + 3;
            // The word is cut at the matching closing quote.
            int iLtee = sgw.indexOf("=22", itmp);
            if (iLtee > 0)
            {
              sgw = sgw.substring(0, iLtee);
            }
          }
          else if (sgw.regionMatches(i8, "=27", 0, 3))
          {
            itmp = i8 + 3;
            int iLtee = sgw.indexOf("=27", itmp);
            if (iLtee > 0)
            {
              sgw = sgw.substring(0, iLtee);
            }
          }
        }

        if (sgw.indexOf("HTTP:", itmp) == itmp
                     && sgw.length() >= itmp + 5 + 2 // skip /'s
                     && sgw.regionMatches(itmp + 5, "//", 0, 2))
        {
          int iHostStart = itmp + 5 + 2;
          int iatSlashLoc = sgw.indexOf('/', iHostStart);
          if (iatSlashLoc < 0)
            iatSlashLoc = sgw.length();

          int iLtee21 = sgw.indexOf('%', iHostStart);
          if (iLtee21 >= 0 && iLtee21 < iatSlashLoc)
          {
            vecMore.add("WPERCTESCDURLHOST");
          }

          // user part before '@' or its quoted-printable form "=40", eg http://mywd@example.com
          int iAtAtLoc = sgw.indexOf('@', iHostStart);
          int iAt2Loc = sgw.indexOf("=40", iHostStart);
          int iHostResume;
          // An '@' before the "=40" wins; the user part is skipped up to whichever marks its end.
          if (iAt2Loc >= 0 && iAt2Loc < iatSlashLoc)
          {
            if (iHostStart < iAtAtLoc && iAtAtLoc < iAt2Loc)
            {
              iHostResume = iAtAtLoc + 1;
            }
            else
            {
              iAtAtLoc = iAt2Loc;
              iHostResume = iAt2Loc + 3;
            }
          }
          else if (iAtAtLoc >= 0 && iAtAtLoc < iatSlashLoc)
          {
            iHostResume = iAtAtLoc + 1;
          }
          else
          {
            iAtAtLoc = iHostStart;
            iHostResume = iHostStart;
          }

          if (iAtAtLoc != iHostResume)
          {
            vecMore.addElement("VA1G");
            sgWincSub = sgw.substring(0,iHostStart) + sgw.substring(iHostResume);
          }
        }

        if (sgWincSub.length() >= 8)
        {
          // Seven-char grams from index 1, so the 'W' prefix is never part of one; they are queued
          // from the last one to the first.
          for (int ii = sgWincSub.length()-7; ii >= 1; --ii)
          {
            vecMore.addElement("ug" + sgWincSub.substring(ii, ii + 7));
          }
        }
      }

      // long words are cut to 15 chars plus a hash of the rest:
      if (sgw.charAt(0) == 'W' && sgw.length() > 19)
      {
        // Runs after the dot and URL tokens, so those still see the full word; a 25-char word
        // becomes its first 15 chars, '%' and a number from 0 to 936.
        int hc = sgw.substring(15).hashCode();
        if (hc < 0)
          hc *= -1;
        sgw = sgw.substring(0,15) + "%" + (hc % 937);
      }

      String sgWnogood = sgw;
      sgWnogood = sgWnogood.replace('1','L');
      sgWnogood = sgWnogood.replace('I','L');
      sgWnogood = sgWnogood.replace('|','L');
      sgWnogood = sgWnogood.replace('0','O');
      // Words containing 1, I, |, 0 or Q also yield a copy with 1, I and | folded to L and 0
      // and Q to O.
      String sgWnogoodYes1 = sgWnogood.replace('Q','O');
      if (! sgWnogoodYes1.equals(sgw))
      {
        vecMore.addElement(sgWnogoodYes1);
      }

      // A bare "W" only occurs once the input is exhausted; later calls keep returning null.
      if (sgw.length() > 1)
      {
        return sgw;
      }
      else {
        // Remove any duplicate-suppressed lines:
        while (vecMoreLater.size() > 0)
        {
          String sgW = (String)vecMoreLater.firstElement();
          vecMoreLater.removeElementAt(0);
          for (int nth = 0; nth < 15 && nth < vecMoreLater.size(); ++nth)
          {
            if (sgW.equals((String)vecMoreLater.elementAt(nth)))
            {
              vecMoreLater.remove(nth);
              --nth;
            }
          }
        } // while more in vecLater
        return null;
      }
    } // fn nextWord

    /** find the end of the base64 segment starting at iByte
      @return index after the segment, or the end of its last good line,
              or -5 if the segment is not well formed
    */
    private
    int findBase64EndB(int iByte, Vector vecMore)
    {
      int iLast = ba.length;
      int iBase64Look1 = iByte;
      int intNumOfQuartets = 0; // number of base64 chars seen
      int iRetWhenGood = -4; // end of the last complete line
      int intNumWhenGood = 0; // number of base64 chars up to iRetWhenGood
      for ( ; iBase64Look1 < iLast; ++iBase64Look1)
      {
        // Masked with 0xFF since Java bytes are signed and would index below zero.
        byte cKind = MailGuruTokenizer.b64AlphaClass[ba[iBase64Look1] & 0xFF];
        if (cKind == 1 || cKind == 3) // base64 digit or pad '='
        {
          ++intNumOfQuartets;
          if (cKind == 3)
          {
            // A pad as the fourth char of a quartet ("xxx=") ends the segment after it; as the
            // third ("xx=") it must be followed by a second '='.
            if (intNumOfQuartets % 4 == 0)
              return iBase64Look1+1;
            if (intNumOfQuartets % 4 == 3)
            {
              if (iBase64Look1 >= iLast -1)
              {
                if (intNumWhenGood > 4000)
                  return iRetWhenGood;
                return -5;
              }
              if (ba[iBase64Look1 + 1] == '=' )
                return iBase64Look1+2;
            }
            // On a malformed segment, more than 4000 chars in good lines still let those lines be
            // decoded.
            if (intNumWhenGood > 4000)
              return iRetWhenGood;
            return -5;
          }
        }
        else
        if (cKind == 2) // white space
        {
          // A line must end on a quartet boundary.
          if (intNumOfQuartets % 4 != 0)
          {
            if (intNumWhenGood > 4000)
              return iRetWhenGood;
            return -5;
          }
          // A first line under 40 bytes ends the segment at its white space.
          if (iBase64Look1 - iByte < 40)
            return iBase64Look1;
          int iBase64Look3;
          // Skip trailing spaces and one line break to reach the next line.
          for (iBase64Look3 = iBase64Look1; iBase64Look3 < iLast && ba[iBase64Look3] == ' '; ++iBase64Look3) ;
          if (iBase64Look3 < iLast && ba[iBase64Look3] == '\r')
            ++iBase64Look3;
          if (iBase64Look3 < iLast && ba[iBase64Look3] == '\n')
            ++iBase64Look3;

          if (iBase64Look3 >= iLast)
            return iBase64Look1;
          if (ba[iBase64Look3] == ' ')
          {
            vecMore.addElement("WZNONBASE64.1Z");
            return iBase64Look1;
          }
          if (MailGuruTokenizer.b64AlphaClass[ba[iBase64Look3] & 0xFF] == 2)
            return iBase64Look1;
          // Spaces not followed by a line break mean a space inside a line.
          if (ba[iBase64Look3 - 1] == ' ')
          {
            vecMore.addElement("WZNONBASE64.3Z");
            return iRetWhenGood;
          }
          // A next line starting with '-', like a MIME boundary, ends the segment.
          if (ba[iBase64Look3] == '-')
            return iBase64Look1;
          // the line was good, continue on the next one
          iRetWhenGood = iBase64Look1;
          intNumWhenGood = intNumOfQuartets;
          // One before the next line, because the loop increments.
          iBase64Look1 = iBase64Look3 - 1;
        }
        else
        if (cKind == 4) // not base64
        {
          return iRetWhenGood;
        }
      } // for iBase64Look1 < iLast

      // Reached the end of input.
      if (intNumOfQuartets % 4 == 0)
        return iBase64Look1;
      if (intNumWhenGood > 4000)
        return iRetWhenGood;
      return -5;
    } // findBase64EndB

    /** decode the base64 in [base64Beg, base64End) in place, writing the bytes back to front so they end at base64End
      @return index of the first decoded byte
    */
    private
    int decodeBase64EndB(int base64Beg, int base64End)
    {
      int i3E = base64End; // decreases as bytes are written
      // Walks backwards over whole quartets; it needs the range checked by findBase64EndB, since
      // white space is only allowed between quartets and any other byte throws. Writing back to
      // front is in place because 4 chars never yield more than 3 bytes.
      while (base64End > base64Beg)
      {
        --base64End;
        byte ck = MailGuruTokenizer.b64AlphaClass[ba[base64End] & 0xFF];
        if (ck == 1 || ck == 3) // base64 digit or pad '='
        {
          char c0 = (char)ba[base64End];
          char  c1 = (char)ba[base64End-1];
          char  c2 = (char)ba[base64End-2];
          char  c3 = (char)ba[base64End-3];
          byte vc0 = MailGuruTokenizer.b64Weight[c0 & 0xFF];
          byte vc1 = MailGuruTokenizer.b64Weight[c1 & 0xFF];
          byte vc2 = MailGuruTokenizer.b64Weight[c2 & 0xFF];
          byte vc3 = MailGuruTokenizer.b64Weight[c3 & 0xFF];

              if (c1 != '=')
              {
                if (c0 != '=')
                {
                  ba[--i3E] = (byte)(vc1 << 6 | vc0);
                }
                ba[--i3E] = (byte)((vc2 & 0xF) << 4 | vc1 >> 2 & 0xF);
              }

              // "TWFu" has weights 19,22,5,46 and gives 'M' (77), 'a' (97), 'n' (110).
              ba[--i3E] = (byte)(vc3 << 2 | vc2 >> 4);
              base64End -= 3;
        } // if good
        else
        {
          if (ck == 2) // white space
            ; // no op
          else
            throw new RuntimeException("internal error 624");
          continue;
        }
      }
      return i3E;
    }

    /** is the byte at <tt>index</tt> white space, a control character or a comma?
      @param index
      @return true if so, else false
    */
    private
    boolean isSpace(int index)
    {
      byte c = ba[index];
      // Covers bytes 0 to 27 (including tab, LF and CR), space and comma; bytes 28 to 31 and all
      // bytes above 127 count as word chars.
      return (c == ' ' || (c >= 0 && c <= 27) || c == ',');
    }
    private
    boolean isWordChar(int index)
    {
      return !isSpace(index);
    }
    /** is the character a valid character to be included in a dns name, other than the domain part separater (ie dot)
      @param c
      @return true if valid, else false
    */
    private
    boolean isInterDNSChar(char c)
    {
      // Only uppercase letters, since words are uppercased before this is called.
      return (c >= 'A' && c <= 'Z') || c == '_' || (c >= '0' && c <= '9') || c == '-';
    }

  } // DocTokenizer class

  /**
   * Serves the elements of an Enumeration, each of which must be a String; null once it is
   * exhausted.
   */
  class MailGuruTokenIterator implements DocumentTokenIterator
  {
    MailGuruTokenIterator(Enumeration en)
    {
      this.en = en;
    }
    
    public
    String nextWord()
    {
      if (en.hasMoreElements())
        return (String)en.nextElement();
      else
        return null;
    }
    
    Enumeration en;
  } // MailGuruTokenIterator class

  /** Find the From header
   * @return index of "From: " at the start of the message or of a line
   * @return -2: message too short
   * @return -3: not found
   */
  static
  int findFrom(byte[] ba)
  {
    int iFrom = -2;
    if (ba.length < 6)
      return iFrom;
    iFrom = 0-1;
    // The message may start with "From:" without a preceding newline.
    if (ba[iFrom+1] == 'F' && ba[iFrom+2] == 'r' && ba[iFrom+3] == 'o' && ba[iFrom+4] == 'm' && ba[iFrom+5] == ':' && ba[iFrom+6] == ' ')
    {
      iFrom += 1;
      return iFrom;
    }

    {
      // look at every 7th byte; the table gives its offset from the '\n' of "\nFrom: "
      iFrom = 6;
      // "\nFrom: " is 7 bytes long, so probing every 7th byte hits each occurrence exactly once;
      // starting at 6 covers a newline at index 0.
      for ( ; iFrom < ba.length;)
      {
        int iCr = ffrom[ba[iFrom] & 0xFF];
        if (iCr == 5000)
          iFrom += 7;
        else
        {
          // Stop when fewer than 7 bytes remain from the candidate newline, so the match never
          // reads past the end.
          if ( (iFrom + iCr) >= ba.length - 6)
          {
            break;            
          }
          if (ba[iFrom + iCr] == '\n'
            && ba[iFrom + iCr + 1] == 'F'
            && ba[iFrom + iCr + 2] == 'r'
            && ba[iFrom + iCr + 3] == 'o'
            && ba[iFrom + iCr + 4] == 'm'
            && ba[iFrom + iCr + 5] == ':'
            && ba[iFrom + iCr + 6] == ' '
            )
          {
            // Index of the 'F', one past the newline.
            return iFrom + iCr + 1;
          }
          iFrom += 7;
        }
      }
    }
    return -3; // we didn't find a from
  } // fn findFrom

  static
  int
  ffrom[] = new int[256];

  static
  {
    int iWantedWhite = 0;

    for (int ii = 0; ii < 256; ++ii)
      ffrom[ii] = 5000;
    // Offset from a probed byte back to where its newline would be; 5000 marks bytes not in the
    // pattern, so a whole stride is skipped. Each pattern byte occurs once, so one offset per byte
    // is enough.
    ffrom['\n'] = 0;
    ffrom['F'] = iWantedWhite-1;
    ffrom['r'] = iWantedWhite-2;
    ffrom['o'] = iWantedWhite-3;
    ffrom['m'] = iWantedWhite-4;
    ffrom[':'] = iWantedWhite-5;
    ffrom[' '] = iWantedWhite-6;
  } // find From tables


  /** Find the Subject header, in any case
   * @return index of "Subject: " at the start of the message or of a line, else -2
   */
  static
  int findSubject(byte[] ba)
  {
    int iSoBody = -1;
    if (ba.length < 9)
      return -2;
    // Case-insensitive; it reads up to index 9, hence the length check of 9.
    if (ba[iSoBody + 8] == ':'
      && ba[iSoBody + 9] == ' '
      && (ba[iSoBody + 1] == 'S' || ba[iSoBody + 1] == 's')
      && (ba[iSoBody + 2] == 'u' || ba[iSoBody + 2] == 'U')
      && (ba[iSoBody + 3] == 'b' || ba[iSoBody + 3] == 'B')
      && (ba[iSoBody + 4] == 'j' || ba[iSoBody + 4] == 'J')
      && (ba[iSoBody + 5] == 'e' || ba[iSoBody + 5] == 'E')
      && (ba[iSoBody + 6] == 'c' || ba[iSoBody + 6] == 'C')
      && (ba[iSoBody + 7] == 't' || ba[iSoBody + 7] == 'T')
     )
    return iSoBody + 1;

    {
      // look at every 10th byte; the table gives its offset from the '\n' of "\nSubject: "
      iSoBody = 10 - 1;
      for ( ; iSoBody < ba.length;)
      {
        int iCr = fsubj[ba[iSoBody] & 0xFF];
        if (iCr == 5000)
          iSoBody += 10;
        else
        {
          if ( (iSoBody + iCr) >= ba.length - 9)
          {
            return -2;
          }
          if (ba[iSoBody + iCr] == '\n'
            && ba[iSoBody + iCr + 8] == ':'
            && ba[iSoBody + iCr + 9] == ' '
            && (ba[iSoBody + iCr + 1] == 'S' || ba[iSoBody + iCr + 1] == 's')
            && (ba[iSoBody + iCr + 2] == 'u' || ba[iSoBody + iCr + 2] == 'U')
            && (ba[iSoBody + iCr + 3] == 'b' || ba[iSoBody + iCr + 3] == 'B')
            && (ba[iSoBody + iCr + 4] == 'j' || ba[iSoBody + iCr + 4] == 'J')
            && (ba[iSoBody + iCr + 5] == 'e' || ba[iSoBody + iCr + 5] == 'E')
            && (ba[iSoBody + iCr + 6] == 'c' || ba[iSoBody + iCr + 6] == 'C')
            && (ba[iSoBody + iCr + 7] == 't' || ba[iSoBody + iCr + 7] == 'T')
            )
          {
            iSoBody += iCr+1;
            return iSoBody;
          }
          iSoBody += 10;
        }
      }
    }
    return -2;
  } // fn findSubject

  static
  int
  fsubj[] = new int[256];

  static
  {
    int iWantedWhite = 0;

    for (int ii = 0; ii < 256; ++ii)
      fsubj[ii] = 5000;
    // Upper and lower case share an offset, so the probe matches in any case.
    fsubj['\n'] = 0;
    fsubj['S'] = iWantedWhite-1;
    fsubj['s'] = iWantedWhite-1;
    fsubj['u'] = iWantedWhite-2;
    fsubj['U'] = iWantedWhite-2;
    fsubj['b'] = iWantedWhite-3;
    fsubj['B'] = iWantedWhite-3;
    fsubj['j'] = iWantedWhite-4;
    fsubj['J'] = iWantedWhite-4;
    fsubj['e'] = iWantedWhite-5;
    fsubj['E'] = iWantedWhite-5;
    fsubj['c'] = iWantedWhite-6;
    fsubj['C'] = iWantedWhite-6;
    fsubj['t'] = iWantedWhite-7;
    fsubj['T'] = iWantedWhite-7;
    fsubj[':'] = iWantedWhite-8;
    fsubj[' '] = iWantedWhite-9;
  } // find Subject tables


  /** find where the headers end: after the first newline (within the first 6000 bytes)
      that is followed by an empty line or lies near the end of the message
    */
  static
  int findEndOfHeaders(byte ba[])
  {
    int iBodyMax = 6000 < ba.length?6000:ba.length;
    int iFrom = 0;
    for (;;)
    {
      int idxNl = ByteArray.indexOf(ba, (byte)'\n', iFrom, iBodyMax);
      if (idxNl < 0)
        return ba.length;
      // A newline within the last 3 bytes ends the headers there.
      if (idxNl >= ba.length - 3)
        return idxNl + 1;
      // A following blank line ends the headers; the returned index is that blank line, so it
      // counts as body.
      if (ba[idxNl + 1] == '\n')
        return idxNl + 1;
      if (ba[idxNl + 1] == '\r')
        return idxNl + 1;
      iFrom = idxNl + 1;
    }
  } // findEndOfHeaders

} // MailGuruTokenizer
