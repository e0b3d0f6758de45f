/*
 * Tests the SnakeYAML reader and writer. The sample model must survive a round trip through a
 * Writer and an OutputStream. Strict reading must refuse unknown or duplicated keys, non-integer
 * values and a root that is not a mapping. Lenient reading must skip an unknown key together with
 * its whole value.
 */
package com.velravex.aws.io.snakeyaml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velravex.aws.AwsInstances;
import com.velravex.aws.Samples;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;
import org.yaml.snakeyaml.parser.ParserException;

public class AWSResourcesSnakeYamlTest {

    private static AwsInstances read( String text, boolean strict ) throws Exception {
        return new AWSResourcesSnakeYamlReader().read( new StringReader( text ), strict );
    }

    @Test
    public void roundTripKeepsTheValues() throws Exception {
        AwsInstances model = Samples.create();

        StringWriter writer = new StringWriter();
        new AWSResourcesSnakeYamlWriter().write( writer, model );
        // Strict reading is used here, so any key the writer emits must be one the reader knows.
        Samples.assertSameValues( model, read( writer.toString(), true ) );

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        new AWSResourcesSnakeYamlWriter().write( stream, model );
        Samples.assertSameValues( model, new AWSResourcesSnakeYamlReader().read( new ByteArrayInputStream( stream.toByteArray() ) ) );
    }

    @Test
    public void strictModeRefusesMalformedInput() throws Exception {
        // Each pair holds YAML input and a fragment that the ParserException message must contain.
        String[][] cases = {
            { "instances:\n- model: a\n  foo: bar\n", "Unrecognised tag: 'foo'" },
            { "instances:\n- vCPU: two\n", "must be an integer" },
            { "createDate: 1\ncreateDate: 2\n", "Duplicated tag: 'createDate'" },
            { "instances:\n- model: a\n  model: b\n", "Duplicated tag: 'model'" },
            { "- model: a\n", "start with a Mapping" },
        };
        for ( String[] c : cases ) {
            try {
                read( c[0], true );
                fail( "accepted: " + c[0] );
            } catch ( ParserException e ) {
                assertTrue( e.getMessage(), e.getMessage().contains( c[1] ) );
            }
        }
    }

    @Test
    public void lenientModeSkipsOnlyTheUnknownKeysValue() throws Exception {
        // The unknown key sits between model and vCPU, so this checks that skipping it loses
        // neither the following key nor the next list item.
        AwsInstances model = read( "instances:\n- model: a\n  foo: bar\n  vCPU: 2\n- model: b\n", false );
        assertEquals( 2, model.getInstances().size() );
        assertEquals( "a", model.getInstances().get( 0 ).getModel() );
        assertEquals( 2, model.getInstances().get( 0 ).getVCPU() );
        assertEquals( "b", model.getInstances().get( 1 ).getModel() );

        // An unknown key at the top level is skipped as well.
        model = read( "foo: 1\ninstances:\n- model: a\n", false );
        assertEquals( "a", model.getInstances().get( 0 ).getModel() );

        // The values nest flow mappings, flow sequences and a block mapping, so the skip must
        // consume the whole nested value rather than a single token. If it stopped short, vCPU or
        // the second instance would be misread.
        for ( String value : new String[] { "{x: 1, y: {z: [1]}}", "[1, [2, 3], {x: 4}]", "\n    x: [1, 2]\n    y: 3" } ) {
            model = read( "instances:\n- model: a\n  foo: " + value + "\n  vCPU: 2\n- model: b\n", false );
            assertEquals( value, 2, model.getInstances().size() );
            assertEquals( value, 2, model.getInstances().get( 0 ).getVCPU() );
            assertEquals( value, "b", model.getInstances().get( 1 ).getModel() );
        }
    }
}
