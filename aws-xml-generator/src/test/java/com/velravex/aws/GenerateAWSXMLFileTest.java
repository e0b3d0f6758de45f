/*
 * Runs the generator's main method and reads its output file back with the dom4j reader, checking
 * the instance count and sample values at fixed positions in the catalogue.
 */
package com.velravex.aws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velravex.aws.io.dom4j.AWSResourcesDom4jReader;

import java.io.File;
import java.util.List;

import org.junit.Test;

public class GenerateAWSXMLFileTest {

	@Test
	public void mainWritesTheCatalogue() throws Exception {
		File file = new File("target/awsInstances.xml");
		// The old file is removed first, so a stale copy cannot make the test pass if main writes
		// nothing.
		file.delete();
		GenerateAWSXMLFile.main(new String[0]);

		AwsInstances model = new AWSResourcesDom4jReader().read(file.toURI().toURL());
		assertTrue(model.getCreateDate() > 0);
		List<Instance> instances = model.getInstances();
		assertEquals(37, instances.size());

		// Positions 0, 13 and 27 fix the order in which the catalogue lists its instances.
		Instance micro = instances.get(0);
		assertEquals("T2Micro", micro.getModel());
		assertEquals(6, micro.getCpuCreditsPerHour());
		assertEquals(NetworkingPerformace.LOW_TO_MODERATE, micro.getNetworkingPerformaceEnum());

		Instance i22xlarge = instances.get(13);
		assertEquals("I22xlarge", i22xlarge.getModel());
		assertEquals(2, i22xlarge.getSsdCount());
		assertEquals(800, i22xlarge.getSsdSize());
		assertEquals(61.0, i22xlarge.getRam(), 0);

		Instance g28xlarge = instances.get(27);
		assertEquals("g2.8xlarge", g28xlarge.getModel());
		assertEquals(4, g28xlarge.getGpus());
		assertEquals(2.6, g28xlarge.getClockSpeed(), 0);
		assertEquals(StorageType.SSD, g28xlarge.getStorageTypeEnum());
	}
}
