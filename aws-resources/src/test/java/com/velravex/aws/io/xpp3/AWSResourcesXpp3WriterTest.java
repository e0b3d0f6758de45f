/*
 * Checks that XML from the XPP3 writer, through a Writer or an OutputStream, reads back through
 * the dom4j reader to the sample's values, so its output must be in the format that reader
 * accepts.
 */
package com.velravex.aws.io.xpp3;

import com.velravex.aws.AwsInstances;
import com.velravex.aws.Samples;
import com.velravex.aws.io.dom4j.AWSResourcesDom4jReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

public class AWSResourcesXpp3WriterTest {

    @Test
    public void writtenXmlReadsBackThroughTheDom4jReader() throws Exception {
        AwsInstances model = Samples.create();
        AWSResourcesDom4jReader reader = new AWSResourcesDom4jReader();

        StringWriter writer = new StringWriter();
        new AWSResourcesXpp3Writer().write( writer, model );
        Samples.assertSameValues( model, reader.read( new StringReader( writer.toString() ) ) );

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The stream output is read back from its raw bytes, so the encoding is decided from the
        // bytes themselves; the sample's non-ASCII model checks it.
        new AWSResourcesXpp3Writer().write( stream, model );
        Samples.assertSameValues( model, reader.read( new ByteArrayInputStream( stream.toByteArray() ) ) );
    }
}
