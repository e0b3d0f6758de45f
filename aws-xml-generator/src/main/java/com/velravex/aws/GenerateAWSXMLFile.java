/*
 * Builds a fixed catalogue of EC2 instance type specifications in memory and writes it out as XML
 * to target/awsInstances.xml. The constructor does all the work: it creates an AwsInstances
 * collection stamped with the current time, then fills one mutable Instance template entry by
 * entry and adds the result of instance.clone() after each entry. Fields carry over from one entry
 * to the next, so every entry takes all values its own block does not set, and the order of the
 * blocks decides those values. The finished collection is then serialized by
 * AWSResourcesXpp3Writer through a FileWriter, and main only runs the constructor.
 */
package com.velravex.aws;

import com.amazonaws.services.ec2.model.InstanceType;
import com.velravex.aws.io.xpp3.AWSResourcesXpp3Writer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class GenerateAWSXMLFile {
	/**
	 * Relative path, resolved against the process working directory. If the target directory does
	 * not exist, FileWriter throws an IOException; the catch block prints it and no file is
	 * written.
	 */
	private static final String FILENAME = "target/awsInstances.xml";
	
	public GenerateAWSXMLFile() {
		AwsInstances awsInstances = new AwsInstances();
		// Stored as epoch milliseconds (a long), not as a Date object.
		awsInstances.setCreateDate(new Date().getTime());

		// a single instance is reused; each entry changes only what differs from the previous one and is cloned
		Instance instance = new Instance();

		/** General Purpose Instances **/
		// T2 Instances
		instance.setModel(InstanceType.T2Micro.name());
		// The first block sets nearly every field because the template starts from Instance's own
		// defaults. Fields not set here, such as dedicatedEBSThroughput, enhancedNetworking and
		// gpus, keep those defaults for the T2 entries.
		instance.setVCPU(1);
		instance.setRam(1.0);
		instance.setStorageType(StorageType.EBS.toString());
		instance.setSsdCount(0);
		instance.setSsdSize(0);
		instance.setNetworkingPerformace(NetworkingPerformace.LOW_TO_MODERATE.toString());
		instance.setPhysicalProcessor(PhysicalProcessor.INTEL_XEON.toString());
		instance.setClockSpeed(2.5);
		instance.setIntelAVX(true);
		instance.setIntelAVX2(false);
		instance.setIntelTurbo(true);
		instance.setEbsOptimized(false);
		instance.setBurstable(true);
		instance.setCpuCreditsPerHour(6);
		instance.setClusterNetworking(false);
		// The template is cloned before it is added because the same object is changed again by
		// every following block.
		awsInstances.addInstance(instance.clone());
		
		// T2 Small
		instance.setModel(InstanceType.T2Small.name());
		// t2.small takes its 1 vCPU, EBS storage, processor and burstable flag from t2.micro; only
		// RAM and CPU credits change.
		instance.setRam(2.0);
		instance.setCpuCreditsPerHour(12);
		awsInstances.addInstance(instance.clone());
		
		// T2 Medium
		instance.setModel(InstanceType.T2Medium.name());
		instance.setVCPU(2);
		instance.setRam(4.0);
		instance.setCpuCreditsPerHour(24);
		awsInstances.addInstance(instance.clone());
		
		// M4 Instances
		instance.setModel(InstanceType.M4Large.name());
		// The M4 block turns off the T2 burstable settings (burstable false, credits 0) and sets
		// dedicated EBS throughput for the first time.
		instance.setPhysicalProcessor(PhysicalProcessor.INTEL_XEON_E5_2676_V3.name());
		instance.setVCPU(2);
		instance.setRam(8.0);
		instance.setClockSpeed(2.4);
		instance.setIntelAVX(true);
		instance.setIntelAVX2(true);
		instance.setIntelTurbo(true);
		instance.setEbsOptimized(true);
		// Throughput then steps 450, 750, 1000, 2000 and 4000 across the M4 sizes, and each size
		// changes only vCPU, RAM and this value.
		instance.setDedicatedEBSThroughput(450);
		instance.setEnhancedNetworking(true);
		instance.setBurstable(false);
		instance.setCpuCreditsPerHour(0);
		instance.setClusterNetworking(true);
		awsInstances.addInstance(instance.clone());
		
		// M4 Xlarge
		instance.setModel(InstanceType.M4Xlarge.name());
		instance.setVCPU(4);
		instance.setRam(16.0);
		instance.setDedicatedEBSThroughput(750);
		awsInstances.addInstance(instance.clone());

		// M4 2Xlarge
		instance.setModel(InstanceType.M42xlarge.name());
		instance.setVCPU(8);
		instance.setRam(32.0);
		instance.setDedicatedEBSThroughput(1000);
		awsInstances.addInstance(instance.clone());

		// M4 4Xlarge
		instance.setModel(InstanceType.M44xlarge.name());
		instance.setVCPU(16);
		instance.setRam(64.0);
		instance.setDedicatedEBSThroughput(2000);
		awsInstances.addInstance(instance.clone());

		// M4 10Xlarge
		instance.setModel(InstanceType.M410xlarge.name());
		instance.setVCPU(40);
		instance.setRam(160.0);
		instance.setDedicatedEBSThroughput(4000);
		awsInstances.addInstance(instance.clone());

		// M3 Instances
		// M3 Medium
		instance.setModel(InstanceType.M3Medium.name());
		// The M3 block resets values taken from M4: dedicated throughput back to 0, enhanced and
		// cluster networking off, and storage switched from EBS to one local SSD.
		instance.setVCPU(1);
		instance.setRam(3.75);
		instance.setPhysicalProcessor(PhysicalProcessor.INTEL_XEON_E5_2670_V2.name());
		instance.setClockSpeed(2.5);
		instance.setStorageType(StorageType.SSD.name());
		instance.setSsdCount(1);
		instance.setSsdSize(4);

		instance.setIntelAVX(true);
		instance.setIntelAVX2(false);
		instance.setIntelTurbo(true);
		instance.setEbsOptimized(false);
		instance.setDedicatedEBSThroughput(0);
		instance.setEnhancedNetworking(false);
		instance.setBurstable(false);
		instance.setCpuCreditsPerHour(0);
		instance.setClusterNetworking(false);
		// Networking performance is not set in the M3 block, so all four M3 entries keep
		// LOW_TO_MODERATE from t2.micro.
		awsInstances.addInstance(instance.clone());
		
		// M3 Large
		instance.setModel(InstanceType.M3Large.name());
		instance.setVCPU(2);
		instance.setRam(7.5);
		instance.setSsdCount(1);
		instance.setSsdSize(32);
		awsInstances.addInstance(instance.clone());

		// M3 Xlarge
		instance.setModel(InstanceType.M3Xlarge.name());
		instance.setVCPU(4);
		instance.setRam(15.0);
		instance.setSsdCount(2);
		instance.setSsdSize(40);
		instance.setEbsOptimized(true);
		// EBS optimization is turned on from m3.xlarge onward, and m3.2xlarge sets it again to the
		// same value.
		awsInstances.addInstance(instance.clone());

		// M3 2Xlarge
		instance.setModel(InstanceType.M32xlarge.name());
		instance.setVCPU(8);
		instance.setRam(30.0);
		instance.setSsdCount(2);
		instance.setSsdSize(80);
		instance.setEbsOptimized(true);
		awsInstances.addInstance(instance.clone());
		
		/** Storage Optimized Instances **/
		// I2 Xlarge
		instance.setModel(InstanceType.I2Xlarge.name());
		// I2 starts a new family, so the block sets networking, processor, storage and all flags
		// again rather than taking them from M3.
		instance.setVCPU(4);
		instance.setRam(30.5);
		instance.setNetworkingPerformace(NetworkingPerformace.MODERATE.name());
		instance.setPhysicalProcessor(PhysicalProcessor.INTEL_XEON_E5_2670_V2.name());
		instance.setClockSpeed(2.5);
		instance.setStorageType(StorageType.SSD.name());
		instance.setSsdCount(1);
		instance.setSsdSize(800);

		instance.setIntelAVX(true);
		instance.setIntelAVX2(false);
		instance.setIntelTurbo(true);
		instance.setEbsOptimized(true);
		instance.setDedicatedEBSThroughput(0);
		instance.setEnhancedNetworking(true);
		instance.setBurstable(false);
		instance.setCpuCreditsPerHour(0);
		instance.setClusterNetworking(true);
		awsInstances.addInstance(instance.clone());

		// I2 2Xlarge
		instance.setModel(InstanceType.I22xlarge.name());
		// Across the I2 sizes only the SSD count grows (1, 2, 4, 8), while the 800 per-drive size
		// set on i2.xlarge carries over.
		instance.setVCPU(8);
		// An int literal is accepted here as it is for the double values, since setRam is called
		// with double literals elsewhere, so 61 is widened to 61.0.
		instance.setRam(61);
		instance.setNetworkingPerformace(NetworkingPerformace.HIGH.name());
		instance.setSsdCount(2);
		awsInstances.addInstance(instance.clone());

		// I2 4Xlarge
		instance.setModel(InstanceType.I24xlarge.name());
		instance.setVCPU(16);
		instance.setRam(122.0);
		instance.setSsdCount(4);
		awsInstances.addInstance(instance.clone());

		// I2 8Xlarge
		instance.setModel(InstanceType.I28xlarge.name());
		instance.setVCPU(32);
		instance.setRam(244.0);
		instance.setNetworkingPerformace(NetworkingPerformace.TEN_GIGABIT.name());
		instance.setSsdCount(8);
		// i2.8xlarge turns EBS optimization off, and the C3 block below sets it explicitly again.
		instance.setEbsOptimized(false);
		awsInstances.addInstance(instance.clone());

		/** Compute Optimized Instances **/
		// C3 Large
		instance.setModel(InstanceType.C3Large.name());
		// C3 sets the whole template again, with two local SSDs of 16 each.
		instance.setVCPU(2);
		instance.setRam(3.75);
		instance.setNetworkingPerformace(NetworkingPerformace.MODERATE.name());
		instance.setPhysicalProcessor(PhysicalProcessor.INTEL_XEON_E5_2680_V2.name());
		instance.setClockSpeed(2.8);
		instance.setStorageType(StorageType.SSD.name());
		instance.setSsdCount(2);
		instance.setSsdSize(16);

		instance.setIntelAVX(true);
		instance.setIntelAVX2(false);
		instance.setIntelTurbo(true);
		instance.setEbsOptimized(false);
		instance.setDedicatedEBSThroughput(0);
		instance.setEnhancedNetworking(true);
		instance.setBurstable(false);
		instance.setCpuCreditsPerHour(0);
		instance.setClusterNetworking(true);
		awsInstances.addInstance(instance.clone());

		// C3 Xlarge
		instance.setModel(InstanceType.C3Xlarge.name());
		instance.setVCPU(4);
		instance.setRam(7.5);
		// The size stays 16 and the count of 2 is taken from c3.large, so only vCPU, RAM and the
		// EBS flag change here.
		instance.setSsdSize(16);
		instance.setEbsOptimized(true);
		awsInstances.addInstance(instance.clone());

		// C3 2Xlarge
		instance.setModel(InstanceType.C32xlarge.name());
		instance.setVCPU(8);
		instance.setRam(15);
		// HIGH networking set here is kept by c3.4xlarge, which does not set it.
		instance.setNetworkingPerformace(NetworkingPerformace.HIGH.name());
		instance.setSsdSize(80);
		awsInstances.addInstance(instance.clone());

		// C3 4Xlarge
		instance.setModel(InstanceType.C34xlarge.name());
		instance.setVCPU(16);
		instance.setRam(30);
		instance.setSsdSize(160);
		awsInstances.addInstance(instance.clone());

		// C3 8Xlarge
		instance.setModel(InstanceType.C38xlarge.name());
		instance.setVCPU(32);
		instance.setRam(60);
		instance.setNetworkingPerformace(NetworkingPerformace.TEN_GIGABIT.name());
		instance.setSsdSize(320);
		awsInstances.addInstance(instance.clone());

		// C4 Large
		instance.setModel(InstanceType.C4Large.name());
		// C4 goes back to EBS-only storage, so the SSD count and size are zeroed; otherwise they
		// would keep the C3 values of 2 and 320.
		instance.setVCPU(2);
		instance.setRam(3.75);
		instance.setNetworkingPerformace(NetworkingPerformace.MODERATE.name());
		instance.setPhysicalProcessor(PhysicalProcessor.INTEL_XEON_E5_2666_V3.name());
		instance.setClockSpeed(2.9);
		instance.setStorageType(StorageType.EBS.name());
		instance.setSsdCount(0);
		instance.setSsdSize(0);

		instance.setIntelAVX(true);
		instance.setIntelAVX2(true);
		instance.setIntelTurbo(true);
		instance.setEbsOptimized(true);
		instance.setDedicatedEBSThroughput(0);
		instance.setEnhancedNetworking(true);
		instance.setBurstable(false);
		instance.setCpuCreditsPerHour(0);
		instance.setClusterNetworking(true);
		awsInstances.addInstance(instance.clone());

		// C4 Xlarge
		instance.setModel(InstanceType.C4Xlarge.name());
		instance.setVCPU(4);
		instance.setRam(7.5);
		instance.setNetworkingPerformace(NetworkingPerformace.HIGH.name());
		// c4.2xlarge and c4.4xlarge set no networking value and keep this HIGH.
		awsInstances.addInstance(instance.clone());

		// C4 2Xlarge
		instance.setModel(InstanceType.C42xlarge.name());
		instance.setVCPU(8);
		instance.setRam(15);
		awsInstances.addInstance(instance.clone());

		// C4 4Xlarge
		instance.setModel(InstanceType.C44xlarge.name());
		instance.setVCPU(16);
		instance.setRam(30);
		awsInstances.addInstance(instance.clone());

		// C4 8Xlarge
		instance.setModel(InstanceType.C48xlarge.name());
		// The largest C4 has 36 vCPUs, not the 32 that the doubling pattern of the smaller sizes
		// would give.
		instance.setVCPU(36);
		instance.setRam(60);
		instance.setNetworkingPerformace(NetworkingPerformace.TEN_GIGABIT.name());
		awsInstances.addInstance(instance.clone());
		
		/** GPU Instances - Current Generation **/
		// G2 2xlarge
		instance.setModel(InstanceType.G22xlarge.name());
		// GPU count is set for the first time here; every earlier entry keeps Instance's default
		// value for it.
		instance.setVCPU(8);
		instance.setGpus(1);
		instance.setRam(15.0);
		instance.setNetworkingPerformace(NetworkingPerformace.HIGH.name());
		instance.setPhysicalProcessor(PhysicalProcessor.INTEL_XEON_E5_2670.name());
		instance.setClockSpeed(2.6);
		instance.setStorageType(StorageType.SSD.name());
		instance.setSsdCount(1);
		instance.setSsdSize(60);

		instance.setIntelAVX(true);
		instance.setIntelAVX2(false);
		instance.setIntelTurbo(true);
		instance.setEbsOptimized(true);
		instance.setDedicatedEBSThroughput(0);
		instance.setEnhancedNetworking(false);
		instance.setBurstable(false);
		instance.setCpuCreditsPerHour(0);
		instance.setClusterNetworking(true);
		awsInstances.addInstance(instance.clone());
		
		// G2 8xlarge
		instance.setModel("g2.8xlarge");
		instance.setVCPU(32);
		instance.setGpus(4);
		instance.setRam(60.0);
		instance.setNetworkingPerformace(NetworkingPerformace.TEN_GIGABIT.name());
		instance.setSsdCount(2);
		instance.setSsdSize(120);

		instance.setIntelAVX(true);
		instance.setIntelAVX2(false);
		instance.setIntelTurbo(true);
		instance.setEbsOptimized(false);
		awsInstances.addInstance(instance.clone());
				
		/** Memory optimized instances **/
		/** - Current Generation **/
		// R3 Large
		instance.setGpus(0);
		// R3 does not set processor, clock speed, networking, storage type, dedicated throughput
		// or cluster networking, so it takes the G2 values: INTEL_XEON_E5_2670 at 2.6,
		// TEN_GIGABIT, SSD, 0 and true.
		instance.setModel(InstanceType.R3Large.name());
		instance.setVCPU(2);
		instance.setRam(15.25);
		instance.setSsdCount(1);
		instance.setSsdSize(32);
		instance.setIntelAVX(true);
		instance.setIntelAVX2(false);
		instance.setIntelTurbo(true);
		instance.setEbsOptimized(false);
		instance.setEnhancedNetworking(true);
		awsInstances.addInstance(instance.clone());

		// R3 Xlarge
		instance.setModel(InstanceType.R3Xlarge.name());
		instance.setVCPU(4);
		instance.setRam(30.5);
		instance.setSsdCount(1);
		instance.setSsdSize(80);
		instance.setIntelAVX(true);
		instance.setIntelAVX2(false);
		instance.setIntelTurbo(true);
		instance.setEbsOptimized(true);
		awsInstances.addInstance(instance.clone());

		// R3 2Xlarge
		instance.setModel(InstanceType.R32xlarge.name());
		instance.setVCPU(8);
		instance.setRam(61);
		instance.setSsdCount(1);
		instance.setSsdSize(160);
		awsInstances.addInstance(instance.clone());

		// R3 4Xlarge
		instance.setModel(InstanceType.R34xlarge.name());
		instance.setVCPU(16);
		instance.setRam(122);
		instance.setSsdCount(1);
		instance.setSsdSize(320);
		awsInstances.addInstance(instance.clone());

		// R3 8Xlarge
		instance.setModel(InstanceType.R38xlarge.name());
		instance.setVCPU(32);
		instance.setRam(244);
		instance.setSsdCount(2);
		instance.setSsdSize(320);
		// Only the largest R3 turns EBS optimization off; the D2 block turns it back on.
		instance.setEbsOptimized(false);
		awsInstances.addInstance(instance.clone());
		
		/** D2 Instance Family **/ 
		// D2 Xlarge
		instance.setModel(InstanceType.D2Xlarge.name());
		// D2 changes the processor and clock but not the storage type, so D2 entries keep SSD from
		// the G2 block even though they set counts of 2000-size drives.
		instance.setPhysicalProcessor(PhysicalProcessor.INTEL_XEON_E5_2676_V3.name());
		instance.setClockSpeed(2.4);
		instance.setVCPU(4);
		instance.setRam(30.5);
		instance.setSsdCount(3);
		instance.setSsdSize(2000);
		instance.setNetworkingPerformace(NetworkingPerformace.MODERATE.name());
		instance.setIntelAVX(true);
		instance.setIntelAVX2(true);
		instance.setIntelTurbo(true);
		instance.setEbsOptimized(true);
		instance.setEnhancedNetworking(true);
		instance.setClusterNetworking(true);
		awsInstances.addInstance(instance.clone());
		
		// D2 2Xlarge
		instance.setModel(InstanceType.D22xlarge.name());
		// From here only networking, vCPU, RAM and drive count change; the drive count doubles 3,
		// 6, 12, 24 at a fixed size of 2000.
		instance.setNetworkingPerformace(NetworkingPerformace.HIGH.name());
		instance.setVCPU(8);
		instance.setRam(61);
		instance.setSsdCount(6);
		instance.setSsdSize(2000);
		awsInstances.addInstance(instance.clone());
		
		// D2 4Xlarge
		instance.setModel(InstanceType.D24xlarge.name());
		instance.setNetworkingPerformace(NetworkingPerformace.HIGH.name());
		instance.setVCPU(16);
		instance.setRam(122);
		instance.setSsdCount(12);
		instance.setSsdSize(2000);
		awsInstances.addInstance(instance.clone());
		
		// D2 8Xlarge
		instance.setModel(InstanceType.D28xlarge.name());
		instance.setNetworkingPerformace(NetworkingPerformace.TEN_GIGABIT.name());
		instance.setVCPU(36);
		instance.setRam(244);
		instance.setSsdCount(24);
		instance.setSsdSize(2000);
		awsInstances.addInstance(instance.clone());

		
		// persist the aws instances to a file
		try {
			// FileWriter encodes characters with the platform default charset, so the bytes
			// written depend on the machine that runs this.
			FileWriter fileWriter = new FileWriter(new File(FILENAME));
			AWSResourcesXpp3Writer xmlWriter = new AWSResourcesXpp3Writer();
			// Serializes the whole collection, including the creation date and every added clone,
			// in the order they were added.
			xmlWriter.write(fileWriter, awsInstances);
			// Closing flushes buffered characters to disk; this is reached only when write returns
			// without an exception.
			fileWriter.close();
		} catch (IOException e) {
			// The exception is printed and swallowed, so the constructor and main still end
			// normally when the file cannot be written.
			e.printStackTrace();
		}
	}

	/**
	 * Command-line arguments are ignored; the output path is always FILENAME.
	 */
	public static void main(String[] args) {
		new GenerateAWSXMLFile();
	}
}
