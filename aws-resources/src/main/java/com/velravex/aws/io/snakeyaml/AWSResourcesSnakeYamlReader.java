/*
 * Reads an AwsInstances model from YAML by walking SnakeYAML's low-level event stream instead of
 * building a node tree. The private read(Parser) expects exactly one document whose root is a
 * mapping. parseAwsInstances walks that mapping's keys and, for the instances key, calls
 * parseInstance once per sequence item. Each key handler consumes its own value event, so the
 * loops always resume on the next key. A per-mapping set rejects repeated keys. The strict flag
 * decides whether unknown keys and unparsable numbers raise a ParserException or are skipped and
 * zeroed, and the public overloads without the flag use strict mode.
 */
package com.velravex.aws.io.snakeyaml;

import com.velravex.aws.AwsInstances;
import com.velravex.aws.Instance;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.yaml.snakeyaml.events.Event;
import org.yaml.snakeyaml.events.Event.ID;
import org.yaml.snakeyaml.events.ScalarEvent;
import org.yaml.snakeyaml.parser.Parser;
import org.yaml.snakeyaml.parser.ParserException;
import org.yaml.snakeyaml.parser.ParserImpl;
import org.yaml.snakeyaml.reader.StreamReader;

public class AWSResourcesSnakeYamlReader {
    /**
     * Matches the current key against tagName or its alias. The key event must be a scalar because
     * it is cast to ScalarEvent. Only tagName is stored in parsed, so a key and its alias count as
     * one field and seeing both throws. Duplicates throw even outside strict mode. A non-matching
     * key returns false and records nothing, which lets the caller go on to test the next field
     * name.
     */
    private boolean checkFieldWithDuplicate(Event event, String tagName, String alias, Set parsed)
    throws IOException
    {
        String currentName = ((ScalarEvent)event).getValue();
        if(!currentName.equals(tagName) && !currentName.equals(alias)) {
                return false;
        } else {
                if(!parsed.add(tagName)) {
                    throw new ParserException("Duplicated tag: '" + tagName + "'", event.getStartMark(), "", null);
                }
                return true;
        }
    }

    /**
     * In strict mode this throws with the range of the next event; otherwise it does nothing.
     */
    private void checkUnknownAttribute(Parser parser, String attribute, String tagName, boolean strict)
    throws IOException {
        if(strict) throw new ParserException("", parser.peekEvent().getStartMark(), "Unknown attribute '" + attribute + "' for tag '" + tagName + "'", parser.peekEvent().getEndMark()
        );
    }

    /**
     * Called after the unknown key event has been consumed. In strict mode it fails on that key.
     * Otherwise it consumes the key's value, so the caller's loop resumes on the next key.
     */
    private void checkUnknownElement(Event event, Parser parser, boolean strict) throws IOException {
        if(strict) { throw new ParserException("Unrecognised tag: '" + ((ScalarEvent)event).getValue() + "'", event.getStartMark(), "", null);
        } else {
            // Skip the unknown key's value only: one scalar, or a whole mapping or sequence
            int nestingDepth = 0;
            // Example: a scalar value is a single event that leaves the depth at 0, which ends the
            // loop. For a value {a: [1]}, the depth goes 1, 2, back to 1 at SequenceEnd and 0 at
            // MappingEnd, and the loop stops after that MappingEnd.
            do {
                event = parser.getEvent();
                if(event.is(ID.MappingStart) || event.is(ID.SequenceStart)) {
                    nestingDepth++;
                } else if(event.is(ID.MappingEnd) || event.is(ID.SequenceEnd)) {
                    nestingDepth--;
                }
            } while(nestingDepth > 0);
        }
    }

    /**
     * Boolean.valueOf is true only for "true" in any letter case, so "yes" or "1" reads as false.
     * A null value also gives false.
     */
    private boolean getBooleanValue(String value) {
     if(value != null) {
         return Boolean.valueOf(value).booleanValue();
     } else {
         return false;
     }
    }

    /**
     * The number helpers share one rule: a null value, or an unparsable value outside strict mode,
     * yields zero and not the field's declared default. In strict mode the error carries the given
     * event's start and end marks.
     */
    private byte getByteValue(String value, String attribute, Event event, boolean strict) {
        if(value != null) {
            try {
                return Byte.valueOf(value).byteValue();
            } catch(NumberFormatException nfe) {
                if(strict) {
                    throw new ParserException("", event.getStartMark(), "Unable to parse element '" + attribute + "', must be a byte but was '" + value + "'", event.getEndMark()
                    );
                }
            }
        }
        return 0;
    }

    /**
     * Keeps only the first character of the value; null yields the NUL character.
     */
    private char getCharacterValue(String value) {
        if(value != null) {
            return value.charAt(0);
        } else {
            return '\0';
        }
    }

    /**
     * A null format selects the default pattern with milliseconds and no time zone. The special
     * format "long" reads the value as epoch milliseconds. Parse failures throw whether or not
     * strict mode is on, unlike the number helpers.
     */
    private Date getDateValue(String value, String dateFormat, Event event) {
        if(value != null) {
            String effectiveDateFormat = dateFormat;
            if(dateFormat == null) {
                effectiveDateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS";
            }
            if("long".equals(effectiveDateFormat)) {
                try
                {
                    return new Date(Long.parseLong(value));
                }
                catch(NumberFormatException e)
                {
                    throw new ParserException("", event.getStartMark(), e.getMessage(), event.getEndMark());
                }
            }
            try {
                // Locale.US keeps any month or day names in a custom pattern independent of the
                // JVM's default locale.
                DateFormat dateParser = new SimpleDateFormat(effectiveDateFormat, Locale.US);
               return dateParser.parse(value);
            } catch(ParseException e) {
                throw new ParserException("", event.getStartMark(), e.getMessage(), event.getEndMark());
            }
        } else {
            return null;
        }
    }

    /**
     * The default is used only when the scalar value is null. An empty string is kept as it is,
     * and for numeric fields it then fails parsing like any other bad text.
     */
    private String getDefaultValue(String value, String defaultValue) {
        if(value == null) value = defaultValue;
        return value;
    }

    private double getDoubleValue(String value, String attribute, Event event, boolean strict) {
        if(value != null) {
            try {
                return Double.valueOf(value).doubleValue();
            } catch(NumberFormatException nfe) {
                if(strict) {
                    throw new ParserException("", event.getStartMark(), "Unable to parse element '" + attribute + "', must be a floating point number but was '" + value + "'", event.getEndMark()
                    );
                }
            }
        }
        return 0.0D;
    }

    private float getFloatValue(String value, String attribute, Event event, boolean strict) {
        if(value != null) {
            try {
                return Float.valueOf(value).floatValue();
            } catch(NumberFormatException nfe) {
                if(strict) {
                    throw new ParserException("", event.getStartMark(), "Unable to parse element '" + attribute + "', must be a floating point number but was '" + value + "'", event.getEndMark()
                    );
                }
            }
        }
        return 0.0F;
    }

    private int getIntegerValue(String value, String attribute, Event event, boolean strict)   {
        if(value != null) {
            try {
                return Integer.valueOf(value).intValue();
            } catch(NumberFormatException nfe) {
                if(strict) {
                    throw new ParserException("", event.getStartMark(), "Unable to parse element '" + attribute + "', must be an integer but was '" + value + "'", event.getEndMark()
                    );
                }
            }
        }
        return 0;
    }

    private long getLongValue(String value, String attribute, Event event, boolean strict) {
        if(value != null) {
            try {
                return Long.valueOf(value).longValue();
            } catch(NumberFormatException nfe) {
                if(strict) {
                    throw new ParserException("", event.getStartMark(), "Unable to parse element '" + attribute + "', must be a long integer but was '" + value + "'", event.getEndMark()
                    );
                }
            }
        }
        return 0L;
    }

    /**
     * Returns the value unchanged unless it is null in strict mode. The error position comes from
     * the next event, not the one holding the value.
     */
    private String getRequiredAttributeValue(String value, String attribute, Parser parser, boolean strict)
    throws ParserException
    {
        if(value == null && strict) {
            throw new ParserException("Missing required value for attribute '" + attribute + "'", parser.peekEvent().getStartMark(), "", null);
        } else {
            return value;
        }
    }

    private short getShortValue(String value, String attribute, Event event, boolean strict) {
        if(value != null) {
            try {
                return Short.valueOf(value).shortValue();
            } catch(NumberFormatException nfe) {
                if(strict) {
                    throw new ParserException("", event.getStartMark(), "Unable to parse element '" + attribute + "', must be a short integer but was '" + value + "'", event.getEndMark()
                    );
                }
            }
        }
        return 0;
    }

    /**
     * Trims when the value is not null and passes null through, so it can sit safely between
     * getDefaultValue and the parsers.
     */
    private String getTrimmedValue(String value) {
        if(value != null) value = value.trim();
        return value;
    }

    /**
     * Builds SnakeYAML's event parser over the reader and hands it to the private read method. The
     * overload below fixes strict mode to true.
     */
    public AwsInstances read(Reader reader, boolean strict) throws IOException {
        Parser parser = new ParserImpl(new StreamReader(reader));
        return read(parser, strict);
    }

    public AwsInstances read(Reader reader) throws IOException {
        return read(reader, true);
    }

    public AwsInstances read(InputStream stream, boolean strict) throws IOException {
        // InputStreamReader without a charset decodes with the platform default charset.
        return read(new InputStreamReader(stream), strict);
    }

    public AwsInstances read(InputStream stream) throws IOException {
        return read(stream, true);
    }

    /**
     * Called right after DocumentStart. It returns after consuming the root's MappingEnd, which
     * leaves DocumentEnd as the next event for read.
     */
    private AwsInstances parseAwsInstances(Parser parser, boolean strict) throws IOException {
        Event event = parser.getEvent();
        if(!event.is(ID.MappingStart)) {
            throw new ParserException("Expected 'AwsInstances' data to start with a Mapping", event.getStartMark(), "", null);
        }
        AwsInstances awsInstances = new AwsInstances();
        Set parsed = new HashSet();
        while(!(event = parser.getEvent()).is(ID.MappingEnd)) {
            // Each branch consumes the value with getEvent and passes peekEvent, the event after
            // the value, as the error position. Example: createDate: abc in strict mode fails with
            // the range of the following key or of the closing MappingEnd. The value must be a
            // scalar because it is cast to ScalarEvent.
            if(checkFieldWithDuplicate(event, "createDate", null, parsed)) {
                awsInstances.setCreateDate(getLongValue(getTrimmedValue(getDefaultValue(((ScalarEvent)parser.getEvent()).getValue(), "0")), "createDate", parser.peekEvent(), strict)
              );
            } else if(checkFieldWithDuplicate(event, "instances", null, parsed)) {
                // This getEvent consumes the value event itself, while any error is reported at
                // the key's position.
                if(!parser.getEvent().is(ID.SequenceStart)) {
                    throw new ParserException("Expected 'instances' data to start with a Sequence", event.getStartMark(), "", null);
                }
                // Items are appended to any list the model already holds, and a new list is
                // created only when it is null.
                List instances = awsInstances.getInstances();
                if(instances == null) {
                    instances = new ArrayList();
                    awsInstances.setInstances(instances);
                }
                // parseInstance runs until the next event is SequenceEnd, and the line below then
                // consumes that SequenceEnd exactly once.
                while(!parser.peekEvent().is(ID.SequenceEnd)) {
                    instances.add(parseInstance(parser, strict));
                }
                parser.getEvent();
            } else {
                // Any key that matched no field name lands here, so strict mode alone decides
                // whether it is an error.
                checkUnknownElement(event, parser, strict);
            }
        }
        return awsInstances;
    }

    /**
     * Follows the same pattern as parseAwsInstances for a single sequence item. It is called when
     * the next event is the item's MappingStart and returns after consuming its MappingEnd.
     */
    private Instance parseInstance(Parser parser, boolean strict) throws IOException {
        Event event = parser.getEvent();
        if(!event.is(ID.MappingStart)) {
            throw new ParserException("Expected 'Instance' data to start with a Mapping", event.getStartMark(), "", null);
        }
        Instance instance = new Instance();
        Set parsed = new HashSet();
        while(!(event = parser.getEvent()).is(ID.MappingEnd)) {
            if(checkFieldWithDuplicate(event, "model", null, parsed)) {
                // model and storageType get no default, so a null scalar stays null. Every other
                // field substitutes a default string before it is trimmed and parsed.
                instance.setModel(getTrimmedValue(((ScalarEvent)parser.getEvent()).getValue()));
            } else if(checkFieldWithDuplicate(event, "vCPU", null, parsed)) {
                // Example: a quoted value " 8 " trims to "8" and sets 8, while "eight" sets 0
                // outside strict mode and throws in strict mode.
                instance.setVCPU(getIntegerValue(getTrimmedValue(getDefaultValue(((ScalarEvent)parser.getEvent()).getValue(), "0")), "vCPU", parser.peekEvent(), strict)
              );
            } else if(checkFieldWithDuplicate(event, "gpus", null, parsed)) {
                instance.setGpus(getIntegerValue(getTrimmedValue(getDefaultValue(((ScalarEvent)parser.getEvent()).getValue(), "0")), "gpus", parser.peekEvent(), strict)
              );
            } else if(checkFieldWithDuplicate(event, "ram", null, parsed)) {
                instance.setRam(getDoubleValue(getTrimmedValue(getDefaultValue(((ScalarEvent)parser.getEvent()).getValue(), "0.0")), "ram", parser.peekEvent(), strict)
              );
            } else if(checkFieldWithDuplicate(event, "storageType", null, parsed)) {
                instance.setStorageType(getTrimmedValue(((ScalarEvent)parser.getEvent()).getValue()));
            } else if(checkFieldWithDuplicate(event, "ssdCount", null, parsed)) {
                instance.setSsdCount(getIntegerValue(getTrimmedValue(getDefaultValue(((ScalarEvent)parser.getEvent()).getValue(), "0")), "ssdCount", parser.peekEvent(), strict)
              );
            } else if(checkFieldWithDuplicate(event, "ssdSize", null, parsed)) {
                instance.setSsdSize(getIntegerValue(getTrimmedValue(getDefaultValue(((ScalarEvent)parser.getEvent()).getValue(), "0")), "ssdSize", parser.peekEvent(), strict)
              );
            } else if(checkFieldWithDuplicate(event, "networkingPerformace", null, parsed)) {
                // These string defaults are the same values the dom4j writer leaves out.
                instance.setNetworkingPerformace(getTrimmedValue(getDefaultValue(((ScalarEvent)parser.getEvent()).getValue(), "HIGH")));
            } else if(checkFieldWithDuplicate(event, "physicalProcessor", null, parsed)) {
                instance.setPhysicalProcessor(getTrimmedValue(getDefaultValue(((ScalarEvent)parser.getEvent()).getValue(), "INTEL_XEON_E5_2670_V2")));
            } else if(checkFieldWithDuplicate(event, "clockSpeed", null, parsed)) {
                instance.setClockSpeed(getDoubleValue(getTrimmedValue(getDefaultValue(((ScalarEvent)parser.getEvent()).getValue(), "2.5")), "clockSpeed", parser.peekEvent(), strict)
              );
            } else if(checkFieldWithDuplicate(event, "intelAVX", null, parsed)) {
                // Boolean fields go through getBooleanValue, so a malformed flag becomes false
                // even where the default is "true". Strict mode never rejects a boolean.
                instance.setIntelAVX(getBooleanValue(getTrimmedValue(getDefaultValue(((ScalarEvent)parser.getEvent()).getValue(), "true")))
              );
            } else if(checkFieldWithDuplicate(event, "intelAVX2", null, parsed)) {
                instance.setIntelAVX2(getBooleanValue(getTrimmedValue(getDefaultValue(((ScalarEvent)parser.getEvent()).getValue(), "false")))
              );
            } else if(checkFieldWithDuplicate(event, "intelTurbo", null, parsed)) {
                instance.setIntelTurbo(getBooleanValue(getTrimmedValue(getDefaultValue(((ScalarEvent)parser.getEvent()).getValue(), "true")))
              );
            } else if(checkFieldWithDuplicate(event, "ebsOptimized", null, parsed)) {
                instance.setEbsOptimized(getBooleanValue(getTrimmedValue(getDefaultValue(((ScalarEvent)parser.getEvent()).getValue(), "true")))
              );
            } else if(checkFieldWithDuplicate(event, "dedicatedEBSThroughput", null, parsed)) {
                // The default here is -1, which differs from the 0 that an unparsable value gives
                // outside strict mode.
                instance.setDedicatedEBSThroughput(getIntegerValue(getTrimmedValue(getDefaultValue(((ScalarEvent)parser.getEvent()).getValue(), "-1")), "dedicatedEBSThroughput", parser.peekEvent(), strict)
              );
            } else if(checkFieldWithDuplicate(event, "enhancedNetworking", null, parsed)) {
                instance.setEnhancedNetworking(getBooleanValue(getTrimmedValue(getDefaultValue(((ScalarEvent)parser.getEvent()).getValue(), "true")))
              );
            } else if(checkFieldWithDuplicate(event, "burstable", null, parsed)) {
                instance.setBurstable(getBooleanValue(getTrimmedValue(getDefaultValue(((ScalarEvent)parser.getEvent()).getValue(), "false")))
              );
            } else if(checkFieldWithDuplicate(event, "cpuCreditsPerHour", null, parsed)) {
                instance.setCpuCreditsPerHour(getIntegerValue(getTrimmedValue(getDefaultValue(((ScalarEvent)parser.getEvent()).getValue(), "0")), "cpuCreditsPerHour", parser.peekEvent(), strict)
              );
            } else if(checkFieldWithDuplicate(event, "clusterNetworking", null, parsed)) {
                instance.setClusterNetworking(getBooleanValue(getTrimmedValue(getDefaultValue(((ScalarEvent)parser.getEvent()).getValue(), "true")))
              );
            } else {
                checkUnknownElement(event, parser, strict);
            }
        }
        return instance;
    }

    /**
     * Checks the full event frame around exactly one document. An empty stream fails at the
     * Document Start check, because StreamEnd follows StreamStart directly. A stream with a second
     * document fails at the Stream End check, because another DocumentStart comes next.
     */
    private AwsInstances read(Parser parser, boolean strict) throws IOException {
        Event event;
        if(!(event = parser.getEvent()).is(ID.StreamStart)) {
            throw new ParserException("Expected Stream Start event", event.getStartMark(), "", null);
        }
        if(!(event = parser.getEvent()).is(ID.DocumentStart)) {
            throw new ParserException("Expected Document Start event", event.getStartMark(), "", null);
        }
        AwsInstances awsInstances = parseAwsInstances(parser, strict);
        if(!(event = parser.getEvent()).is(ID.DocumentEnd)) {
            throw new ParserException("Expected Document End event", event.getStartMark(), "", null);
        }
        if(!(event = parser.getEvent()).is(ID.StreamEnd)) {
            throw new ParserException("Expected Stream End event", event.getStartMark(), "", null);
        } else {
            return awsInstances;
        }
    }
}
