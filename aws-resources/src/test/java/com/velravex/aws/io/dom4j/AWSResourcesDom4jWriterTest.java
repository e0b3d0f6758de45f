/*
 * Tests the dom4j writer: its output, through either a Writer or an OutputStream, must read back
 * to the sample's values, and fields left at their defaults must not be written.
 */
package com.velravex.aws.io.dom4j;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velravex.aws.AwsInstances;
import com.velravex.aws.Samples;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

public class AWSResourcesDom4jWriterTest {

    @Test
    public void writtenXmlReadsBackWithTheSameValues() throws Exception {
        AwsInstances model = Samples.create();
        AWSResourcesDom4jReader reader = new AWSResourcesDom4jReader();

        StringWriter writer = new StringWriter();
        new AWSResourcesDom4jWriter().write( writer, model );
        Samples.assertSameValues( model, reader.read( new StringReader( writer.toString() ) ) );

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        new AWSResourcesDom4jWriter().write( stream, model );
        Samples.assertSameValues( model, reader.read( new ByteArrayInputStream( stream.toByteArray() ) ) );
    }

    @Test
    public void fieldsAtTheirDefaultAreLeftOut() throws Exception {
        StringWriter writer = new StringWriter();
        new AWSResourcesDom4jWriter().write( writer, Samples.create() );
        // Everything after the plain instance's model tag belongs to that instance, since it is
        // the last one in the sample.
        String plain = writer.toString().split( "<model>t2.micro</model>" )[1];
        assertFalse( plain, plain.contains( "<clockSpeed>" ) );
        assertFalse( plain, plain.contains( "<dedicatedEBSThroughput>" ) );
        assertFalse( plain, plain.contains( "<intelAVX>" ) );
        // The full instance writes a throughput of zero, so zero is not treated as this field's
        // default.
        assertTrue( writer.toString().contains( "<dedicatedEBSThroughput>0</dedicatedEBSThroughput>" ) );
    }
}
