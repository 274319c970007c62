/*
 * Builds a DataLogSpec from one <DataLog> element and stores it into the RMSpec when that element
 * closes without error. Start events only check that each tag is legal for its depth, and they
 * keep raw or warehouse data from being combined with aggregated data. End events read the numbers
 * and aggregation types and apply the range rules. Because children close before their parent,
 * every parent check sees the values its children have already filled in. Rule breaches throw
 * SAXException, while misplaced tags latch an error flag that silences all later events until
 * init.
 */
package com.ibm.amw.rme.impl.rmspec;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMIdentifier;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class handles the &lt;DataLog&gt; markup in the OSWRM specification.
 */
public class DataLogElementHandler
  implements ElementHandler
{
  private RMSpec      rmSpec;
  private DataLogSpec dataLogSpec;
  /**
   * Text of the current value element. It is cleared only after Hours or Minutes is read, so the
   * trim must remove whitespace gathered between tags.
   */
  private StringBuffer cdata;
  /**
   * Depth counter, 1 inside <DataLog>. Start switches before incrementing and end after
   * decrementing, so both switch on the parent's depth; for example, <Hours> inside <Historical>
   * is case 2 on both sides.
   */
  private int          level;
  private boolean      error;

 /* Local tags */
        private static final String DATALOG_TAG               = "DataLog";
        private static final String RAW_DATA_TAG              = "RawData";
        private static final String WH_DATA_TAG               = "WHData";
        private static final String AGGREGATE_DATA_TAG        = "AggregateData";
        private static final String HISTORICAL_PERIOD_TAG    = "Historical";
        private static final String AGGREGATION_PERIOD_TAG    = "Period";
        private static final String HOURS_TAG                 = "Hours";
        private static final String MINUTES_TAG               = "Minutes";
        private static final String AGGREGATION_TYPE_TAG      = "Aggregation";
        private static final String AGGREGATION_TYPE_MIN_TAG  = "Minimum";
        private static final String AGGREGATION_TYPE_AVG_TAG  = "Average";
        private static final String AGGREGATION_TYPE_MAX_TAG  = "Maximum";
        private static final String AGGREGATION_TYPE_TOT_TAG  = "Total";

  /**
   * Create a new instance.
   */
  public DataLogElementHandler()
    {
    }

  /* (non-Javadoc)
   * @see com.ibm.amw.rme.impl.rmspec.ElementHandler#init(com.ibm.amw.rme.RMIdentifier)
   */
  public void init(RMIdentifier rmId)
    {
    cdata = new StringBuffer();
    error = false;
    level = 0;
    }

  /* (non-Javadoc)
   * @see com.ibm.amw.rme.impl.rmspec.ElementHandler#startElement(com.ibm.amw.rme.impl.rmspec.RMSpec, java.lang.String, org.xml.sax.Attributes)
   */
  public void startElement(RMSpec rmSpec, String elementName, Attributes attr)
    throws SAXException
    {
    this.rmSpec = rmSpec;
    // A new spec per <DataLog>. The error flag is not reset here, only in init.
    dataLogSpec = new DataLogSpec();
    level = 1;
    }

  /* (non-Javadoc)
   * @see com.ibm.amw.rme.impl.rmspec.ElementHandler#startElement(java.lang.String, org.xml.sax.Attributes)
   */
  public void startElement(String elementName, Attributes attr)
    throws SAXException
    {
    if (error)
      {
      return;
      }

    // Set up checks on the element
    switch (level)
      {             
      case 0:
        error = true;
        return;
      case 1: // <DataLog>
        if (elementName.equals(RAW_DATA_TAG))
          {
          // These flags make the exclusion independent of order: RawData or WHData after
          // AggregateData throws, and AggregateData after either of them throws. RawData and
          // WHData may appear together.
          if(!dataLogSpec.isAggrData)
            {
            dataLogSpec.isRawData = true;
            }
          else
            {
            throw new SAXException("Raw and Aggregated data are mutually esclusive");
            }
          }
        else if (elementName.equals(WH_DATA_TAG))
          {
          if(!dataLogSpec.isAggrData)
            {
            dataLogSpec.isWhData = true;
            }
          else
            {
            throw new SAXException("Warehouse and Aggregated data are mutually esclusive");
            }
          }
        else if (elementName.equals(AGGREGATE_DATA_TAG))
          {
          if(!dataLogSpec.isRawData && !dataLogSpec.isWhData)
            {
            dataLogSpec.isAggrData = true;
            }
          else
            {
            throw new SAXException("Aggregated data cannot be chosen together with Raw or Warehouse data");
            }      
          }       
        else if (elementName.equals(HISTORICAL_PERIOD_TAG))
          {
            // Historical carries only time parts, which are handled at depth 2.
            ; // nothing more
          }
        else
          {
          error = true;
          return;
          }
        break;
      case 2: // <DataLog><*Data>
        // Depth 2 children are accepted by name only, whichever level-1 element holds them.
        if ((elementName.equals(AGGREGATION_PERIOD_TAG)) ||
          (elementName.equals(AGGREGATION_TYPE_TAG))  ||
          (elementName.equals(HOURS_TAG))   ||
          (elementName.equals(MINUTES_TAG)))
          {
            ; // nothing more
          }
        else
          {
          error = true;
          return;
          }
        break;
      case 3: // <DataLog><*Data><*Period|Aggregation>
        // Depth 3 allows time parts under <Period> and the type names under <Aggregation>; the
        // parent is not checked.
        if ((elementName.equals(HOURS_TAG))               ||
            (elementName.equals(MINUTES_TAG))             ||
            (elementName.equals(AGGREGATION_TYPE_MIN_TAG))   ||
            (elementName.equals(AGGREGATION_TYPE_AVG_TAG))   ||
            (elementName.equals(AGGREGATION_TYPE_MAX_TAG))   ||
            (elementName.equals(AGGREGATION_TYPE_TOT_TAG)))
          {
            ; // nothing more
          }
        else
          {
          error = true;
          return;
          }
        break;
      // Deeper tags latch the error. The increment that follows changes nothing, because all later
      // events return early.
      default:
        error = true;
        break;
      }

    // Increment level
    level++;
    }


  /* (non-Javadoc)
   * @see com.ibm.amw.rme.impl.rmspec.ElementHandler#endElement(java.lang.String)
   */
  public void endElement(String elementName)
    throws SAXException
    {
    if (error)
      {
      return;
      }
    // Decrement element level
    level--;

    // Check the element
    switch (level)
      {
      case 0: // End of <DataLog>
        if (!elementName.equals(DATALOG_TAG))
          {
          error = true;
          return;
          }
        // The finished spec reaches the RMSpec only here.
        rmSpec.dataLogSpec = dataLogSpec;
        break;
      case 1: // End of a <DataLog> child
        if(elementName.equals(RAW_DATA_TAG))
          {
          // aggrType is a bit sum: Maximum 1, Minimum 2, Average 4, RawData 8, Total 16. Values
          // of type elements are OR-ed, so a repeated type element sets its bit only once.
          // Example: Minimum, Average and Maximum under RawData give 2+4+1+8 = 15.
          dataLogSpec.aggrType = dataLogSpec.aggrType + 8;
          }
          else if(elementName.equals(WH_DATA_TAG))
          {
            // Warehouse data requires a period of exactly 1 hour and 0 minutes, read from whHours
            // and whMin as set by the <Period> children that closed earlier. For example, 1 h 30
            // min is rejected.
            if((dataLogSpec.whHours != 1) || (dataLogSpec.whMin != 0))
              {
              throw new SAXException("For Warehouse data only full hour aggregation is allowed");
              }
              // 23 is Maximum 1 + Minimum 2 + Average 4 + Total 16, so this passes only when all
              // four type bits are set. For example, Minimum, Average and Maximum alone give 7 and
              // throw.
              if( ((dataLogSpec.aggrType & 23) == 23) || ((dataLogSpec.aggrType & 31) == 23) )
                {
                //correct
                }
                else
                {
                throw new SAXException("For Warehouse data, all aggregation type should be selected");
                }
          }
        else if (elementName.equals(AGGREGATE_DATA_TAG))
          {
          if ((dataLogSpec.aggrType & 23) != 23)
            {
            }            
          }
        else if (elementName.equals(HISTORICAL_PERIOD_TAG))
          {
          // Rejects 24 hours with any positive minutes, such as 24 h 15 min. hpHours and hpMin
          // come from the Historical children closed just before.
          if ((dataLogSpec.hpHours == 24) && (dataLogSpec.hpMin > 0))
            {
            throw new SAXException("Historical period can not be greater than 24 hours");
            }
          }
        else
          {
          error = true;
          return;
          }
        break;        
      case 2:
        if (elementName.equals(AGGREGATION_PERIOD_TAG))
          {
          // The same 24-hour rule as the historical period, applied to aggrHours and aggrMin,
          // which are set at depth 3.
          if ((dataLogSpec.aggrHours == 24) && (dataLogSpec.aggrMin > 0))
            {
            throw new SAXException("Aggregation period can not be greater than 24 hours");
            }
          }
        else if (elementName.equals(AGGREGATION_TYPE_TAG))
          {
            ; // nothing more
          }
        else if (elementName.equals(HOURS_TAG))
          {
          // An <Hours> or <Minutes> ending at depth 2 sets the historical period fields, whichever
          // level-1 element holds it.
          dataLogSpec.hpHours = Integer.parseInt(cdata.toString().trim());
          cdata.delete(0, cdata.length());
          }          
        else if (elementName.equals(MINUTES_TAG))
          {
          dataLogSpec.hpMin = Integer.parseInt(cdata.toString().trim());
          cdata.delete(0, cdata.length());
          }             
        else
          {
          error = true;
          return;
          }
        break;
      case 3:
        if(elementName.equals(HOURS_TAG))
          {
          // At depth 3 the time goes to the aggregated or the warehouse fields, depending on which
          // data kind was started. Under RawData neither is set, and the text is only cleared.
          if(dataLogSpec.isAggrData)
            dataLogSpec.aggrHours = Integer.parseInt(cdata.toString().trim());
          else if (dataLogSpec.isWhData)
            dataLogSpec.whHours = Integer.parseInt(cdata.toString().trim());
          cdata.delete(0, cdata.length());
          }
        else if (elementName.equals(MINUTES_TAG))
          {
          if(dataLogSpec.isAggrData)
            dataLogSpec.aggrMin = Integer.parseInt(cdata.toString().trim());
          else if (dataLogSpec.isWhData)
            dataLogSpec.whMin = Integer.parseInt(cdata.toString().trim());            
          cdata.delete(0, cdata.length());
          }
        else if(elementName.equals(AGGREGATION_TYPE_MIN_TAG))
          {
          dataLogSpec.aggrType = dataLogSpec.aggrType | 2;
          }
          else if(elementName.equals(AGGREGATION_TYPE_AVG_TAG))
          {
          dataLogSpec.aggrType = dataLogSpec.aggrType | 4;
          }
          else if(elementName.equals(AGGREGATION_TYPE_MAX_TAG))
          {
          dataLogSpec.aggrType = dataLogSpec.aggrType | 1;
          }
          else if(elementName.equals(AGGREGATION_TYPE_TOT_TAG))
          {          
          // Total (bit 16) is accepted only after <WHData> has started; under any other data kind,
          // such as <AggregateData>, it throws.
          if(dataLogSpec.isWhData)
            dataLogSpec.aggrType = dataLogSpec.aggrType | 16;
          else
            {
            throw new SAXException("Total aggregation type is only allowed for warehouse aggregated data");
            }
          }
        else // 3
          {
          error = true;
          return;
          }        
        break;
      // Any depth outside 0 to 3 on close, including a negative one from an extra end event,
      // latches the error.
      default: // don't expect 4 for datalog
        error = true;
        return;
      }
    }


  /* (non-Javadoc)
   * @see com.ibm.amw.rme.impl.rmspec.ElementHandler#character(char[], int, int)
   */
  public void character(char ch[], int start, int length)
   throws SAXException
    {
    if (!error)
      {
      // Gathers all text, whitespace included, for the Hours and Minutes values.
      cdata.append(ch, start, length);
      }
    }

  private static final String COPYRIGHT = Copyright.str;
}
