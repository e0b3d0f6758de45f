/*
 * Serializes an AwsInstances model to YAML by feeding SnakeYAML's low-level Emitter a hand-built
 * sequence of events. The public write methods open the stream and the document. writeAwsInstances
 * emits the top-level mapping with createDate and an instances sequence, and writeInstance emits
 * one block mapping per Instance. Each field is written as a key scalar followed by a value
 * scalar, and it is skipped when it holds the value the code treats as unset. The DumperOptions
 * built once in the constructor are shared by every call.
 */
package com.velravex.aws.io.snakeyaml;

import com.velravex.aws.AwsInstances;
import com.velravex.aws.Instance;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.emitter.Emitable;
import org.yaml.snakeyaml.emitter.Emitter;
import org.yaml.snakeyaml.events.DocumentEndEvent;
import org.yaml.snakeyaml.events.DocumentStartEvent;
import org.yaml.snakeyaml.events.ImplicitTuple;
import org.yaml.snakeyaml.events.MappingEndEvent;
import org.yaml.snakeyaml.events.MappingStartEvent;
import org.yaml.snakeyaml.events.ScalarEvent;
import org.yaml.snakeyaml.events.SequenceEndEvent;
import org.yaml.snakeyaml.events.SequenceStartEvent;
import org.yaml.snakeyaml.events.StreamEndEvent;
import org.yaml.snakeyaml.events.StreamStartEvent;

public class AWSResourcesSnakeYamlWriter {
    
    /**
     * Options read by each write call: they configure the emitter and supply the explicit-start,
     * explicit-end, version and tags values passed into the document events.
     */
    private final DumperOptions dumperOptions;

    public AWSResourcesSnakeYamlWriter() {
        // Non-ASCII characters are allowed through unescaped, flow collections are pretty-printed,
        // and the YAML version is set to 1.1; write passes that version into the document-start
        // event.
        this.dumperOptions = new DumperOptions();
        this.dumperOptions.setAllowUnicode( true );
        this.dumperOptions.setPrettyFlow( true );
        this.dumperOptions.setVersion( DumperOptions.Version.V1_1 );
    }

    /**
     * Method write.
     *
     * @param writer a  writer object.
     * @param awsInstances  a AwsInstances object.
     * @throws java.io.IOException if any.
     */
    public void write( Writer writer, AwsInstances awsInstances )
        throws IOException
    {
        // A new Emitter is built on each call, bound to the caller's writer. Events must arrive in
        // balanced order: stream start, document start, content, document end, stream end.
        // Otherwise the emitter rejects the sequence.
        Emitable generator = new Emitter( writer, this.dumperOptions );

        generator.emit( new StreamStartEvent( null, null ) );

        // The explicit-start flag, version and tags all come from the shared options, so changing
        // them in the constructor changes the document header.
        generator.emit( new DocumentStartEvent( null, null, this.dumperOptions.isExplicitStart(), this
            .dumperOptions.getVersion(), this.dumperOptions.getTags() ) );

        writeAwsInstances( awsInstances, generator );

        // The caller keeps ownership of the Writer; nothing in this class closes it.
        generator.emit( new DocumentEndEvent( null, null, this.dumperOptions.isExplicitEnd() ) );

        generator.emit( new StreamEndEvent( null, null ) );
    }

    /**
     * Method write.
     *
     * @param stream a  stream object.
     * @param awsInstances  a AwsInstances object.
     * @throws java.io.IOException if any.
     */
    public void write( OutputStream stream, AwsInstances awsInstances )
        throws IOException
    {
        // The model's encoding name picks the charset for the wrapping OutputStreamWriter. An
        // unsupported name fails here with an IOException before any event is emitted.
        write( new OutputStreamWriter( stream, awsInstances.getModelEncoding() ), awsInstances );
    }

    /**
     * Method writeAwsInstances.
     *
     * @param awsInstances a  awsInstances object.
     * @param generator  a Emitable object.
     * @throws java.io.IOException if any.
     */
    private void writeAwsInstances( AwsInstances awsInstances, Emitable generator )
        throws IOException
    {
        // Block-style mapping (flow style false, implicit tag) holding the top-level keys. Its
        // start and end are emitted even when both fields are skipped, so an empty model still
        // yields a mapping.
        generator.emit( new MappingStartEvent( null, null, true, null, null, false ) );

        // A createDate of 0 counts as unset and is left out. Any other value, for example 1500, is
        // written as the key createDate followed by the scalar "1500".
        if ( awsInstances.getCreateDate() != 0 )
        {
            // Both implicit flags are true, so the scalar carries no explicit tag and the numeric
            // text is resolved by whoever reads the file.
            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), "createDate", null, null, ' ' ) );
            
            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), String.valueOf( awsInstances.getCreateDate() ), null, null, ' ' ) );
        }

        // A null list and an empty list are treated alike: neither the instances key nor an empty
        // sequence is written.
        if ( awsInstances.getInstances() != null && awsInstances.getInstances().size() > 0 )
        {
            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), "instances", null, null, ' ' ) );

            generator.emit( new SequenceStartEvent( null, null, true, null, null, false ) );

            for ( Iterator iter = awsInstances.getInstances().iterator(); iter.hasNext(); )
            {
                // Each element is cast to Instance, so a list holding another type fails with a
                // ClassCastException after part of the output has already been emitted.
                Instance instance = (Instance) iter.next();

                writeInstance( instance, generator );
            }

            generator.emit( new SequenceEndEvent( null, null ) );
        }

        generator.emit( new MappingEndEvent( null, null ) );
    }

    /**
     * Method writeInstance.
     *
     * @param instance a  instance object.
     * @param generator  a Emitable object.
     * @throws java.io.IOException if any.
     */
    private void writeInstance( Instance instance, Emitable generator )
        throws IOException
    {
        // Each Instance becomes its own block mapping inside the sequence, with its fields always
        // in this fixed order.
        generator.emit( new MappingStartEvent( null, null, true, null, null, false ) );

        // String fields are skipped only when null, so an empty model string still produces a
        // model key with an empty value.
        if ( instance.getModel() != null )
        {
            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), "model", null, null, ' ' ) );

            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), instance.getModel(), null, null, ' ' ) );
        }
        // The counts vCPU, gpus, ram, ssdCount and ssdSize use 0 as unset. An instance with 4
        // vCPUs and 0 GPUs gets a vCPU entry of "4" and no gpus entry.
        if ( instance.getVCPU() != 0 )
        {
            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), "vCPU", null, null, ' ' ) );

            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), String.valueOf( instance.getVCPU() ), null, null, ' ' ) );
        }
        if ( instance.getGpus() != 0 )
        {
            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), "gpus", null, null, ' ' ) );

            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), String.valueOf( instance.getGpus() ), null, null, ' ' ) );
        }
        if ( instance.getRam() != 0 )
        {
            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), "ram", null, null, ' ' ) );

            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), String.valueOf( instance.getRam() ), null, null, ' ' ) );
        }
        if ( instance.getStorageType() != null )
        {
            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), "storageType", null, null, ' ' ) );

            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), instance.getStorageType(), null, null, ' ' ) );
        }
        if ( instance.getSsdCount() != 0 )
        {
            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), "ssdCount", null, null, ' ' ) );

            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), String.valueOf( instance.getSsdCount() ), null, null, ' ' ) );
        }
        if ( instance.getSsdSize() != 0 )
        {
            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), "ssdSize", null, null, ' ' ) );

            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), String.valueOf( instance.getSsdSize() ), null, null, ' ' ) );
        }
        // Left out when null or exactly "HIGH". The comparison is case-sensitive, so "high" is
        // still written.
        if ( instance.getNetworkingPerformace() != null && !instance.getNetworkingPerformace().equals( "HIGH" ) )
        {
            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), "networkingPerformace", null, null, ' ' ) );

            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), instance.getNetworkingPerformace(), null, null, ' ' ) );
        }
        if ( instance.getPhysicalProcessor() != null && !instance.getPhysicalProcessor().equals( "INTEL_XEON_E5_2670_V2" ) )
        {
            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), "physicalProcessor", null, null, ' ' ) );

            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), instance.getPhysicalProcessor(), null, null, ' ' ) );
        }
        // clockSpeed is omitted only when it compares equal to 2.5; any other value, including 0,
        // is written through String.valueOf.
        if ( instance.getClockSpeed() != 2.5 )
        {
            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), "clockSpeed", null, null, ' ' ) );

            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), String.valueOf( instance.getClockSpeed() ), null, null, ' ' ) );
        }
        // Booleans are written only in one state each. intelAVX, intelTurbo, ebsOptimized,
        // enhancedNetworking and clusterNetworking appear only as "false", while intelAVX2 and
        // burstable appear only as "true".
        if ( !instance.isIntelAVX() )
        {
            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), "intelAVX", null, null, ' ' ) );

            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), String.valueOf( instance.isIntelAVX() ), null, null, ' ' ) );
        }
        if ( instance.isIntelAVX2() )
        {
            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), "intelAVX2", null, null, ' ' ) );

            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), String.valueOf( instance.isIntelAVX2() ), null, null, ' ' ) );
        }
        if ( !instance.isIntelTurbo() )
        {
            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), "intelTurbo", null, null, ' ' ) );

            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), String.valueOf( instance.isIntelTurbo() ), null, null, ' ' ) );
        }
        if ( !instance.isEbsOptimized() )
        {
            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), "ebsOptimized", null, null, ' ' ) );

            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), String.valueOf( instance.isEbsOptimized() ), null, null, ' ' ) );
        }
        // Here -1 marks the unset value rather than 0, so a throughput of 0 is written as "0".
        if ( instance.getDedicatedEBSThroughput() != -1 )
        {
            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), "dedicatedEBSThroughput", null, null, ' ' ) );

            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), String.valueOf( instance.getDedicatedEBSThroughput() ), null, null, ' ' ) );
        }
        if ( !instance.isEnhancedNetworking() )
        {
            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), "enhancedNetworking", null, null, ' ' ) );

            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), String.valueOf( instance.isEnhancedNetworking() ), null, null, ' ' ) );
        }
        if ( instance.isBurstable() )
        {
            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), "burstable", null, null, ' ' ) );

            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), String.valueOf( instance.isBurstable() ), null, null, ' ' ) );
        }
        if ( instance.getCpuCreditsPerHour() != 0 )
        {
            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), "cpuCreditsPerHour", null, null, ' ' ) );

            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), String.valueOf( instance.getCpuCreditsPerHour() ), null, null, ' ' ) );
        }
        if ( !instance.isClusterNetworking() )
        {
            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), "clusterNetworking", null, null, ' ' ) );

            generator.emit( new ScalarEvent( null, null, new ImplicitTuple( true, true ), String.valueOf( instance.isClusterNetworking() ), null, null, ' ' ) );
        }

        // This balances the mapping start emitted at the top of this method; without it the
        // emitter would still expect more keys.
        generator.emit( new MappingEndEvent( null, null ) );
    }

}
