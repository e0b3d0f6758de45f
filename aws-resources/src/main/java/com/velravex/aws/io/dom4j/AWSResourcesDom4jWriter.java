/*
 * Serializes an AwsInstances model into pretty-printed XML with dom4j. Both public write methods
 * build an in-memory Document through writeAwsInstances, which adds the namespaced root element
 * and passes each list entry to writeInstance. The Document is then serialized with the platform
 * line separator. A field becomes a child element only when its value differs from a default, and
 * those defaults match the ones the YAML reader in this document substitutes for a null scalar, so
 * an omitted element and a default value read back the same. Only the OutputStream variant sets an
 * encoding, which it takes from the model.
 */
package com.velravex.aws.io.dom4j;

import com.velravex.aws.AwsInstances;
import com.velravex.aws.Instance;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Iterator;

import org.dom4j.Branch;
import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * Holds no fields, so one instance can serve any number of write calls.
 */
public class AWSResourcesDom4jWriter {
    /**
     * The format's encoding is left at dom4j's default, so the encoding named in the XML
     * declaration does not depend on the Writer's own charset.
     */
    public void write(Writer writer, AwsInstances awsInstances) throws IOException {
        Document document = new DocumentFactory().createDocument();
        writeAwsInstances(awsInstances, "awsInstances", document);
        OutputFormat format = OutputFormat.createPrettyPrint();
        format.setLineSeparator(System.getProperty("line.separator"));
        XMLWriter serializer = new XMLWriter(writer, format);
        serializer.write(document);
    }

    public void write(OutputStream stream, AwsInstances awsInstances) throws IOException {
        Document document = new DocumentFactory().createDocument();
        writeAwsInstances(awsInstances, "awsInstances", document);
        OutputFormat format = OutputFormat.createPrettyPrint();
        format.setLineSeparator(System.getProperty("line.separator"));
        // Taking the encoding from the model makes the XML declaration and the bytes written to
        // the stream use the same charset.
        format.setEncoding(awsInstances.getModelEncoding());
        XMLWriter serializer = new XMLWriter(stream, format);
        serializer.write(document);
    }

    private void writeAwsInstances(AwsInstances awsInstances, String tagName, Branch parentElement) throws IOException {
        if(awsInstances != null) {
            // The root element is created in the model's namespace, and the xsi prefix and schema
            // location are added as plain attributes on it.
            Element element = parentElement.addElement(tagName, "http://velravex.github.io/AWSResources/1.0.0");
            element.addAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            element.addAttribute("xsi:schemaLocation", "http://velravex.github.io/AWSResources/1.0.0 http://velravex.github.io/xsd/AWSResources-1.0.0");
            // A createDate of 0 is treated as unset and leaves the element out.
            if(awsInstances.getCreateDate() != 0L) {
                element.addElement("createDate").setText(String.valueOf(awsInstances.getCreateDate()));
            }
            // A null list and an empty list both produce no instances wrapper, so a reader sees
            // the same result for either.
            if(awsInstances.getInstances() != null && awsInstances.getInstances().size() > 0) {
                Element listElement = element.addElement("instances");
                for(Iterator iter = awsInstances.getInstances().iterator(); iter.hasNext();) {
                    // The raw iterator is cast per entry, so the list must hold only Instance
                    // objects.
                    Instance instance = (Instance)iter.next();
                    writeInstance(instance, "instance", listElement);
                }

            }
        }
    }

    /**
     * Writes one instance element under the given parent. A null entry writes nothing, so the XML
     * can hold fewer items than the model's list.
     */
    private void writeInstance(Instance instance, String tagName, Branch parentElement) throws IOException {
        if(instance != null) {
            Element element = parentElement.addElement(tagName);
            if(instance.getModel() != null) {
                element.addElement("model").setText(instance.getModel());
            }
            if(instance.getVCPU() != 0) {
                element.addElement("vCPU").setText(String.valueOf(instance.getVCPU()));
            }
            if(instance.getGpus() != 0) {
                element.addElement("gpus").setText(String.valueOf(instance.getGpus()));
            }
            if(instance.getRam() != 0.0D) {
                element.addElement("ram").setText(String.valueOf(instance.getRam()));
            }
            if(instance.getStorageType() != null) {
                element.addElement("storageType").setText(instance.getStorageType());
            }
            if(instance.getSsdCount() != 0) {
                element.addElement("ssdCount").setText(String.valueOf(instance.getSsdCount()));
            }
            if(instance.getSsdSize() != 0) {
                element.addElement("ssdSize").setText(String.valueOf(instance.getSsdSize()));
            }
            // Example: a networkingPerformace of "HIGH" is omitted, while any other string,
            // including "high" in other casing, is written.
            if(instance.getNetworkingPerformace() != null && !instance.getNetworkingPerformace().equals("HIGH")) {
                element.addElement("networkingPerformace").setText(instance.getNetworkingPerformace());
            }
            if(instance.getPhysicalProcessor() != null && !instance.getPhysicalProcessor().equals("INTEL_XEON_E5_2670_V2")) {
                element.addElement("physicalProcessor").setText(instance.getPhysicalProcessor());
            }
            // This is an exact double comparison: 2.5 is omitted and 2.50001 is written.
            if(instance.getClockSpeed() != 2.5D) {
                element.addElement("clockSpeed").setText(String.valueOf(instance.getClockSpeed()));
            }
            // Flags that default to true are written only when false, and the two that default to
            // false, intelAVX2 and burstable, are written only when true.
            if(!instance.isIntelAVX()) {
                element.addElement("intelAVX").setText(String.valueOf(instance.isIntelAVX()));
            }
            if(instance.isIntelAVX2()) {
                element.addElement("intelAVX2").setText(String.valueOf(instance.isIntelAVX2()));
            }
            if(!instance.isIntelTurbo()) {
                element.addElement("intelTurbo").setText(String.valueOf(instance.isIntelTurbo()));
            }
            if(!instance.isEbsOptimized()) {
                element.addElement("ebsOptimized").setText(String.valueOf(instance.isEbsOptimized()));
            }
            // The default here is -1, not 0, so a value of 0 is written.
            if(instance.getDedicatedEBSThroughput() != -1) {
                element.addElement("dedicatedEBSThroughput").setText(String.valueOf(instance.getDedicatedEBSThroughput()));
            }
            if(!instance.isEnhancedNetworking()) {
                element.addElement("enhancedNetworking").setText(String.valueOf(instance.isEnhancedNetworking()));
            }
            if(instance.isBurstable()) {
                element.addElement("burstable").setText(String.valueOf(instance.isBurstable()));
            }
            if(instance.getCpuCreditsPerHour() != 0) {
                element.addElement("cpuCreditsPerHour").setText(String.valueOf(instance.getCpuCreditsPerHour()));
            }
            if(!instance.isClusterNetworking()) {
                element.addElement("clusterNetworking").setText(String.valueOf(instance.isClusterNetworking()));
            }
        }
    }
}
