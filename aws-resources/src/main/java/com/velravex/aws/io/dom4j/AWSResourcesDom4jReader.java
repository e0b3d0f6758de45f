/*
 * Turns an XML model of AWS instance types into an AwsInstances object using dom4j. Each public
 * read overload builds a SAX reader with external entity and DTD loading switched off, parses its
 * source, and passes the document to a private read. That read walks the root through
 * parseAwsInstances and parseInstance, which match child names with checkFieldWithDuplicate and
 * convert trimmed text with the typed value helpers. The strict flag decides whether a bad number,
 * unknown tag or wrong root name throws or is passed over.
 */
package com.velravex.aws.io.dom4j;

import com.velravex.aws.AwsInstances;
import com.velravex.aws.Instance;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Holds no state between calls; each read builds its own SAXReader, and each element gets its own
 * set of seen tags.
 */
public class AWSResourcesDom4jReader {

  /**
   * Returns true when the element is named tag or alias, and records tag in parsed so that a
   * second match throws in both modes. An alias match is recorded under the tag, so a tag followed
   * by its alias counts as a duplicate. A non-matching element leaves parsed unchanged, so the
   * caller can try the next field; every call in this reader passes a null alias.
   */
  private boolean checkFieldWithDuplicate(Element e, String tag, String alias, Set parsed) throws DocumentException {
    if( ! e.getName().equals(tag) ) {
      if( alias == null || ! e.getName().equals(alias) ) {
        return false;
      }
    }

    if( ! parsed.add(tag) ) {
      throw new DocumentException("Duplicated tag: '" + tag + "'");
    }

    return true;
  }


  /**
   * Rejects only in strict mode; in lenient mode the element is skipped and parsing goes on.
   */
  private void checkUnknownElement(Element e, boolean strict) throws DocumentException {
    if( strict ) {
      throw new DocumentException("Unrecognised tag: '" + e.getName() + "'");
    }
  }


  /**
   * Missing text gives false; Boolean.valueOf yields true only for "true" in any letter case, so
   * "yes" or "1" read as false. There is no strict check because no input can fail.
   */
  private boolean getBooleanValue(String s, String attribute)  {
    return (s != null) ? Boolean.valueOf(s).booleanValue() : false;
  }


  /**
   * Null text gives 0; text Byte.valueOf rejects, such as "300" (above 127) or "1.5", throws in
   * strict mode and gives 0 otherwise.
   */
  private byte getByteValue(String s, String attribute, boolean strict) throws DocumentException {
    if( s == null ) {
      return 0;
    }
    try {
      return Byte.valueOf(s).byteValue();
    }
    catch(NumberFormatException nfe) {
      if( strict ) {
        throw new DocumentException("Unable to parse element '" + attribute + "', must be a byte", nfe);
      } else {
        return 0;
      }
    }    
  }


  /**
   * Takes the first character of the text; null gives the character with code 0.
   */
  private char getCharacterValue(String s, String attribute) {
    return (s != null) ? s.charAt(0) : 0;
  }


  /**
   * Null text gives null, and a null format falls back to a date-time pattern with milliseconds.
   * The format "long" reads the text as milliseconds since the epoch, so "1500" gives a Date 1.5
   * seconds after it. A parse failure throws whatever strict setting the caller uses, since this
   * helper takes none.
   */
  private Date getDateValue(String s, String attribute, String dateFormat) throws DocumentException {
    if( s != null ) {
      if( dateFormat == null ) {
        dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS";
      }

      if( "long".equals(dateFormat) ) {
        try {
          return new Date(Long.parseLong(s));
        } catch(NumberFormatException e) {
          throw new DocumentException(e.getMessage(), e);
        }
      } else { 
        try { 
          DateFormat df = new SimpleDateFormat(dateFormat, Locale.US);
          return df.parse(s);
        } catch (ParseException e) {
          throw new DocumentException(e.getMessage(), e);
        }
      } 
    } else {
      return null;
    }
  }


  /**
   * Null gives 0.0; Double.valueOf accepts forms such as "3.75", "1e3" or "NaN", and other text
   * throws in strict mode or gives 0.0.
   */
  private double getDoubleValue(String s, String attribute, boolean strict) throws DocumentException {
    if( s == null) {
      return 0.0;
    }

    try {
      return Double.valueOf(s).doubleValue();
    }
    catch(NumberFormatException nfe) {
      if( strict ) {
        throw new DocumentException("Unable to parse element '" + attribute + "', must be a floating point number", nfe);
      } else {
        return 0.0;
      }
    }    
  }


  /**
   * Same rules as getDoubleValue at float precision.
   */
  private float getFloatValue(String s, String attribute, boolean strict) throws DocumentException {
    if( s == null) {
      return 0f;
    }

    try {
      return Float.valueOf(s).floatValue();
    }
    catch(NumberFormatException nfe) {
      if( strict ) {
        throw new DocumentException("Unable to parse element '" + attribute + "', must be a floating point number", nfe);
      } else {
        return 0.0f;
      }
    }    
  }


  /**
   * Null gives 0; "2147483648" overflows int and "4.0" is not an integer, so both throw in strict
   * mode and give 0 in lenient mode. Callers trim first because Integer.valueOf rejects
   * surrounding spaces.
   */
  private int getIntegerValue(String s, String attribute, boolean strict) throws DocumentException {
    if( s == null ) {
      return 0;
    }

    try {
      return Integer.valueOf(s).intValue();
    }
    catch(NumberFormatException nfe) {
      if( strict ) {
        throw new DocumentException("Unable to parse element '" + attribute + "', must be an integer", nfe);
      } else {
        return 0;
      }
    }    
  }


  /**
   * Same rules as getIntegerValue over the long range.
   */
  private long getLongValue(String s, String attribute, boolean strict) throws DocumentException {
    if( s == null ) {
      return 0;
    }

    try {
      return Long.valueOf(s).longValue();
    }
    catch(NumberFormatException nfe) {
      if( strict ) {
        throw new DocumentException("Unable to parse element '" + attribute + "', must be a long integer", nfe);
      } else {
        return 0;
      }
    }    
  }


  /**
   * Same rules over the short range, so "40000" fails for being above 32767.
   */
  private short getShortValue(String s, String attribute, boolean strict) throws DocumentException {
    if( s == null ) {
      return 0;
    }
    try {
      return Short.valueOf(s).shortValue();
    }
    catch(NumberFormatException nfe) {
      if( strict ) {
        throw new DocumentException("Unable to parse element '" + attribute + "', must be a short integer", nfe);
      } else {
        return 0;
      }
    }    
  }


  /**
   * Strips surrounding whitespace so that indented element text still parses as a number; null
   * passes through so the helpers can apply their null defaults.
   */
  private String getTrimmedValue(String s) {
    if( s != null ) {
      s = s.trim();
    }

    return s;
  }


  /**
   * Checks the root name against defaultTagName only in strict mode, and otherwise accepts any
   * name. Non-element nodes such as text are skipped, and a repeated createDate or instances
   * throws in both modes.
   */
  private AwsInstances parseAwsInstances(String defaultTagName, Element e, boolean strict) throws IOException, DocumentException {
    AwsInstances awsInstances = new AwsInstances();

    if( strict && ! e.getName().equals(defaultTagName) ) {
      throw new DocumentException("Error parsing model: root element tag is '" + e.getName() + "' instead of '" + defaultTagName + "'");
    } 

    Set parsed = new HashSet();
    for( Iterator i = e.nodeIterator(); i.hasNext(); ) {
      Node node = (Node) i.next();

      if( node.getNodeType() != Node.ELEMENT_NODE ) {
        continue;
      }

      Element child = (Element) node;
      if( checkFieldWithDuplicate(child, "createDate", null, parsed) ) {
        awsInstances.setCreateDate(getLongValue(getTrimmedValue(child.getText()), "createDate", strict));
      } else if( checkFieldWithDuplicate(child, "instances", null, parsed) ) {
        // The new list replaces the lazily created default before it is filled. Only children
        // named instance are parsed, and other names inside instances are passed over without
        // calling checkUnknownElement.
        List l = new ArrayList();
        awsInstances.setInstances(l);
        for( Iterator j = child.nodeIterator(); j.hasNext(); ) {
          Node n = (Node) j.next();
          if( n.getNodeType() == Node.ELEMENT_NODE ) {
            Element listElement = (Element) n; 
            if( "instance".equals(listElement.getName()) ) {
              l.add(parseInstance("instance", listElement, strict));
            }
          }
        }
      } else {
        checkUnknownElement(child, strict);
      }
    }

    return awsInstances;
  }


  /**
   * Builds one Instance from its child elements, one branch per known field. String fields such as
   * model, storageType, networkingPerformace and physicalProcessor are passed on trimmed, numbers
   * go through the typed helpers with the strict flag, and flags go through getBooleanValue. A
   * field missing from the XML leaves that setter uncalled.
   */
  private Instance parseInstance(String defaultTagName, Element e, boolean strict) throws IOException, DocumentException {
    Instance instance = new Instance();

    // A fresh set per Instance lets each field name appear once in every instance element.
    Set parsed = new HashSet();
    for( Iterator i = e.nodeIterator(); i.hasNext(); ) {
      Node node = (Node) i.next();

      if( node.getNodeType() != Node.ELEMENT_NODE ) {
        continue;
      }

      Element child = (Element) node;
      if( checkFieldWithDuplicate(child, "model", null, parsed) ) {
        instance.setModel(getTrimmedValue(child.getText()));
      } else if( checkFieldWithDuplicate(child, "vCPU", null, parsed) ) {
        instance.setVCPU(getIntegerValue(getTrimmedValue(child.getText()), "vCPU", strict));
      } else if( checkFieldWithDuplicate(child, "gpus", null, parsed) ) {
        instance.setGpus(getIntegerValue(getTrimmedValue(child.getText()), "gpus", strict));
      } else if( checkFieldWithDuplicate(child, "ram", null, parsed) ) {
        // ram and clockSpeed are read as doubles: "15.25" gives 15.25, while "15,25" throws in
        // strict mode and gives 0.0 otherwise.
        instance.setRam(getDoubleValue(getTrimmedValue(child.getText()), "ram", strict));
      } else if( checkFieldWithDuplicate(child, "storageType", null, parsed) ) {
        instance.setStorageType(getTrimmedValue(child.getText()));
      } else if( checkFieldWithDuplicate(child, "ssdCount", null, parsed) ) {
        instance.setSsdCount(getIntegerValue(getTrimmedValue(child.getText()), "ssdCount", strict));
      } else if( checkFieldWithDuplicate(child, "ssdSize", null, parsed) ) {
        instance.setSsdSize(getIntegerValue(getTrimmedValue(child.getText()), "ssdSize", strict));
      } else if( checkFieldWithDuplicate(child, "networkingPerformace", null, parsed) ) {
        instance.setNetworkingPerformace(getTrimmedValue(child.getText()));
      } else if( checkFieldWithDuplicate(child, "physicalProcessor", null, parsed) ) {
        instance.setPhysicalProcessor(getTrimmedValue(child.getText()));
      } else if( checkFieldWithDuplicate(child, "clockSpeed", null, parsed) ) {
        instance.setClockSpeed(getDoubleValue(getTrimmedValue(child.getText()), "clockSpeed", strict));
      } else if( checkFieldWithDuplicate(child, "intelAVX", null, parsed) ) {
        instance.setIntelAVX(getBooleanValue(getTrimmedValue(child.getText()), "intelAVX"));
      } else if( checkFieldWithDuplicate(child, "intelAVX2", null, parsed) ) {
        instance.setIntelAVX2(getBooleanValue(getTrimmedValue(child.getText()), "intelAVX2"));
      } else if( checkFieldWithDuplicate(child, "intelTurbo", null, parsed) ) {
        instance.setIntelTurbo(getBooleanValue(getTrimmedValue(child.getText()), "intelTurbo"));
      } else if( checkFieldWithDuplicate(child, "ebsOptimized", null, parsed) ) {
        instance.setEbsOptimized(getBooleanValue(getTrimmedValue(child.getText()), "ebsOptimized"));
      } else if( checkFieldWithDuplicate(child, "dedicatedEBSThroughput", null, parsed) ) {
        instance.setDedicatedEBSThroughput(getIntegerValue(getTrimmedValue(child.getText()), "dedicatedEBSThroughput", strict));
      } else if( checkFieldWithDuplicate(child, "enhancedNetworking", null, parsed) ) {
        instance.setEnhancedNetworking(getBooleanValue(getTrimmedValue(child.getText()), "enhancedNetworking"));
      } else if( checkFieldWithDuplicate(child, "burstable", null, parsed) ) {
        instance.setBurstable(getBooleanValue(getTrimmedValue(child.getText()), "burstable"));
      } else if( checkFieldWithDuplicate(child, "cpuCreditsPerHour", null, parsed) ) {
        instance.setCpuCreditsPerHour(getIntegerValue(getTrimmedValue(child.getText()), "cpuCreditsPerHour", strict));
      } else if( checkFieldWithDuplicate(child, "clusterNetworking", null, parsed) ) {
        instance.setClusterNetworking(getBooleanValue(getTrimmedValue(child.getText()), "clusterNetworking"));
      } else {
        // Any child whose name matches no branch ends up here, so a new field needs its own branch
        // above this else.
        checkUnknownElement(child, strict);
      }
    }

    return instance;
  }


  /**
   * <p>Creates a SAX reader that does not resolve external entities or DTDs.</p>
   */
  private SAXReader createReader() throws DocumentException {
    SAXReader reader = new SAXReader();
    try {
      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    } catch (SAXException e) {
      // If the parser does not support one of these features, reading fails here, before any input
      // is parsed.
      throw new DocumentException(e.getMessage(), e);
    }
    return reader;
  }

  /**
   * <p>Parses a document instance of AWS instances.</p> 
   */
  public AwsInstances read(Reader source,  boolean strict) throws IOException, DocumentException {
    // A new reader is built on every call, and the whole source is parsed into a Document before
    // conversion starts.
    SAXReader reader = createReader();
    Document doc = reader.read(source);
    return read(doc, strict);
  }

  /**
   * <p>
   * This method is equivalent to invoking <code>read(source, true)</code>.
   * </p>
   */
  public AwsInstances read(Reader source) throws IOException, DocumentException {
    // Defaults to strict, so unknown tags, bad numbers and a wrong root name throw.
    return read(source,  true);
  }

  /**
   * <p>Parses a document instance of AWS instances.</p> 
   */
  public AwsInstances read(InputStream source,  boolean strict) throws IOException, DocumentException {
    SAXReader reader = createReader();
    Document doc = reader.read(source);
    return read(doc, strict);
  }

  /**
   * <p>
   * This method is equivalent to invoking <code>read(source, true)</code>.
   * </p>
   */
  public AwsInstances read(InputStream source) throws IOException, DocumentException {
    return read(source,  true);
  }

  /**
   * <p>Parses a document instance of AWS instances.</p> 
   */
  public AwsInstances read(URL source,  boolean strict) throws IOException, DocumentException {
    SAXReader reader = createReader();
    Document doc = reader.read(source);
    return read(doc, strict);
  }

  /**
   * <p>
   * This method is equivalent to invoking <code>read(source, true)</code>.
   * </p>
   */
  public AwsInstances read(URL source) throws IOException, DocumentException {
    return read(source,  true);
  }

  /**
   * <p>Parses a document instance of AWS instances.</p> 
   */
  private AwsInstances read(Document doc,  boolean strict) throws IOException, DocumentException {
    // The declared encoding replaces the UTF-8 default in the result, and the root is expected to
    // be named awsInstances.
    String encoding = doc.getXMLEncoding();
    AwsInstances awsInstances = parseAwsInstances("awsInstances", doc.getRootElement(), strict);
    // Set after parsing because parseAwsInstances creates the AwsInstances object itself.
    awsInstances.setModelEncoding(encoding);
    return awsInstances;
  }

}
