/*
 * Serializes an AwsInstances model to XML through the XmlPull serializer. It produces an
 * awsInstances root element with an optional createDate and an instances wrapper holding one
 * instance element per list entry. Both public write methods configure a fresh MXSerializer the
 * same way and differ only in how they set the output target and its encoding. writeAwsInstances
 * and writeInstance then stream the elements in a fixed order, leaving out fields that hold the
 * value the code treats as unset.
 */
package com.velravex.aws.io.xpp3;

import com.velravex.aws.AwsInstances;
import com.velravex.aws.Instance;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Iterator;

import org.codehaus.plexus.util.xml.pull.MXSerializer;
import org.codehaus.plexus.util.xml.pull.XmlSerializer;

/**
 * Class AWSResourcesXpp3Writer.
 */
public class AWSResourcesXpp3Writer
{

    /**
     * Field NAMESPACE.
     */
    private static final String NAMESPACE = null;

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
        // Two-space indentation and "\n" line breaks are set as serializer properties before any
        // output is produced.
        XmlSerializer serializer = new MXSerializer();
        serializer.setProperty( "http://xmlpull.org/v1/doc/properties.html#serializer-indentation", "  " );
        serializer.setProperty( "http://xmlpull.org/v1/doc/properties.html#serializer-line-separator", "\n" );
        // With a Writer, the model encoding only appears in the XML declaration. The characters
        // themselves are encoded however the caller built the Writer, so the two can disagree.
        serializer.setOutput( writer );
        // Standalone is passed as null, so the declaration carries no standalone attribute.
        serializer.startDocument( awsInstances.getModelEncoding(), null );
        writeAwsInstances( awsInstances, "awsInstances", serializer );
        serializer.endDocument();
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
        XmlSerializer serializer = new MXSerializer();
        serializer.setProperty( "http://xmlpull.org/v1/doc/properties.html#serializer-indentation", "  " );
        serializer.setProperty( "http://xmlpull.org/v1/doc/properties.html#serializer-line-separator", "\n" );
        // Here the model encoding drives both the byte encoding of the stream and the declaration,
        // so the two match.
        serializer.setOutput( stream, awsInstances.getModelEncoding() );
        serializer.startDocument( awsInstances.getModelEncoding(), null );
        writeAwsInstances( awsInstances, "awsInstances", serializer );
        serializer.endDocument();
    }

    /**
     * Method writeAwsInstances.
     *
     * @param awsInstances a  awsInstances object.
     * @param tagName  a String object.
     * @param serializer  a XmlSerializer object.
     * @throws java.io.IOException if any.
     */
    private void writeAwsInstances( AwsInstances awsInstances, String tagName, XmlSerializer serializer )
        throws IOException
    {
        // Prefix bindings attach to the next start tag. These calls must precede startTag so that
        // the default namespace and the xsi declaration land on the root element.
        serializer.setPrefix( "", "http://awsresources.example/AWSResources/1.0.0" );
        serializer.setPrefix( "xsi", "http://www.w3.org/2001/XMLSchema-instance" );
        // NAMESPACE is null, so elements are written by local name and sit in the default
        // namespace bound above.
        serializer.startTag( NAMESPACE, tagName );
        // The schema-location attribute is written with its prefixed name spelled out and an empty
        // namespace, relying on the xsi binding declared just before it.
        serializer.attribute( "", "xsi:schemaLocation", "http://awsresources.example/AWSResources/1.0.0 http://awsresources.example/xsd/AWSResources-1.0.0" );
        if ( awsInstances.getCreateDate() != 0 )
        {
            // text() escapes markup characters, and each call returns the serializer, so the chain
            // writes one complete child element; a createDate of 0 never reaches it.
            serializer.startTag( NAMESPACE, "createDate" ).text( String.valueOf( awsInstances.getCreateDate() ) ).endTag( NAMESPACE, "createDate" );
        }
        // Null and empty lists both skip the wrapper, so no empty instances element is written.
        if ( awsInstances.getInstances() != null && awsInstances.getInstances().size() > 0 )
        {
            serializer.startTag( NAMESPACE, "instances" );
            for ( Iterator iter = awsInstances.getInstances().iterator(); iter.hasNext(); )
            {
                // A non-Instance element fails with a ClassCastException after earlier entries
                // have already been written.
                Instance instance = (Instance) iter.next();
                writeInstance( instance, "instance", serializer );
            }
            serializer.endTag( NAMESPACE, "instances" );
        }
        serializer.endTag( NAMESPACE, tagName );
    }

    /**
     * Method writeInstance.
     *
     * @param instance a  instance object.
     * @param tagName  a String object.
     * @param serializer  a XmlSerializer object.
     * @throws java.io.IOException if any.
     */
    private void writeInstance( Instance instance, String tagName, XmlSerializer serializer )
        throws IOException
    {
        // The only caller passes "instance", so each list entry gets its own element inside the
        // wrapper.
        serializer.startTag( NAMESPACE, tagName );
        if ( instance.getModel() != null )
        {
            serializer.startTag( NAMESPACE, "model" ).text( instance.getModel() ).endTag( NAMESPACE, "model" );
        }
        // Numeric counts treat 0 as unset: vCPU 8 yields a vCPU element with text "8", while gpus
        // 0 yields no element.
        if ( instance.getVCPU() != 0 )
        {
            serializer.startTag( NAMESPACE, "vCPU" ).text( String.valueOf( instance.getVCPU() ) ).endTag( NAMESPACE, "vCPU" );
        }
        if ( instance.getGpus() != 0 )
        {
            serializer.startTag( NAMESPACE, "gpus" ).text( String.valueOf( instance.getGpus() ) ).endTag( NAMESPACE, "gpus" );
        }
        if ( instance.getRam() != 0 )
        {
            serializer.startTag( NAMESPACE, "ram" ).text( String.valueOf( instance.getRam() ) ).endTag( NAMESPACE, "ram" );
        }
        if ( instance.getStorageType() != null )
        {
            serializer.startTag( NAMESPACE, "storageType" ).text( instance.getStorageType() ).endTag( NAMESPACE, "storageType" );
        }
        if ( instance.getSsdCount() != 0 )
        {
            serializer.startTag( NAMESPACE, "ssdCount" ).text( String.valueOf( instance.getSsdCount() ) ).endTag( NAMESPACE, "ssdCount" );
        }
        if ( instance.getSsdSize() != 0 )
        {
            serializer.startTag( NAMESPACE, "ssdSize" ).text( String.valueOf( instance.getSsdSize() ) ).endTag( NAMESPACE, "ssdSize" );
        }
        // Omitted when null or exactly "HIGH" (case-sensitive); any other text, such as
        // "MODERATE", is written as the element's text.
        if ( instance.getNetworkingPerformace() != null && !instance.getNetworkingPerformace().equals( "HIGH" ) )
        {
            serializer.startTag( NAMESPACE, "networkingPerformace" ).text( instance.getNetworkingPerformace() ).endTag( NAMESPACE, "networkingPerformace" );
        }
        if ( instance.getPhysicalProcessor() != null && !instance.getPhysicalProcessor().equals( "INTEL_XEON_E5_2670_V2" ) )
        {
            serializer.startTag( NAMESPACE, "physicalProcessor" ).text( instance.getPhysicalProcessor() ).endTag( NAMESPACE, "physicalProcessor" );
        }
        // Omitted only when equal to 2.5; a value such as 3.1 is written via String.valueOf.
        if ( instance.getClockSpeed() != 2.5 )
        {
            serializer.startTag( NAMESPACE, "clockSpeed" ).text( String.valueOf( instance.getClockSpeed() ) ).endTag( NAMESPACE, "clockSpeed" );
        }
        // Most booleans produce an element only when false, with text "false". intelAVX2 and
        // burstable produce one only when true.
        if ( !instance.isIntelAVX() )
        {
            serializer.startTag( NAMESPACE, "intelAVX" ).text( String.valueOf( instance.isIntelAVX() ) ).endTag( NAMESPACE, "intelAVX" );
        }
        if ( instance.isIntelAVX2() )
        {
            serializer.startTag( NAMESPACE, "intelAVX2" ).text( String.valueOf( instance.isIntelAVX2() ) ).endTag( NAMESPACE, "intelAVX2" );
        }
        if ( !instance.isIntelTurbo() )
        {
            serializer.startTag( NAMESPACE, "intelTurbo" ).text( String.valueOf( instance.isIntelTurbo() ) ).endTag( NAMESPACE, "intelTurbo" );
        }
        if ( !instance.isEbsOptimized() )
        {
            serializer.startTag( NAMESPACE, "ebsOptimized" ).text( String.valueOf( instance.isEbsOptimized() ) ).endTag( NAMESPACE, "ebsOptimized" );
        }
        // -1 means unset here, so a throughput of 0 still produces a dedicatedEBSThroughput
        // element with text "0".
        if ( instance.getDedicatedEBSThroughput() != -1 )
        {
            serializer.startTag( NAMESPACE, "dedicatedEBSThroughput" ).text( String.valueOf( instance.getDedicatedEBSThroughput() ) ).endTag( NAMESPACE, "dedicatedEBSThroughput" );
        }
        if ( !instance.isEnhancedNetworking() )
        {
            serializer.startTag( NAMESPACE, "enhancedNetworking" ).text( String.valueOf( instance.isEnhancedNetworking() ) ).endTag( NAMESPACE, "enhancedNetworking" );
        }
        if ( instance.isBurstable() )
        {
            serializer.startTag( NAMESPACE, "burstable" ).text( String.valueOf( instance.isBurstable() ) ).endTag( NAMESPACE, "burstable" );
        }
        if ( instance.getCpuCreditsPerHour() != 0 )
        {
            serializer.startTag( NAMESPACE, "cpuCreditsPerHour" ).text( String.valueOf( instance.getCpuCreditsPerHour() ) ).endTag( NAMESPACE, "cpuCreditsPerHour" );
        }
        if ( !instance.isClusterNetworking() )
        {
            serializer.startTag( NAMESPACE, "clusterNetworking" ).text( String.valueOf( instance.isClusterNetworking() ) ).endTag( NAMESPACE, "clusterNetworking" );
        }
        // Closes the element opened at the top of this method under the same tagName, keeping
        // start and end tags matched.
        serializer.endTag( NAMESPACE, tagName );
    }

}
