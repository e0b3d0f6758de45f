/*
 * Builds a two-instance model for the round-trip tests and checks, field by field, that a
 * read-back model holds the same values. A writer and reader pair is tested by writing the sample
 * and comparing what comes back.
 */
package com.velravex.aws;

import static org.junit.Assert.assertEquals;

/**
 * A model for the writer tests: one instance with every field off its default, one with only a model.
 */
public class Samples {

  public static AwsInstances create() {
    Instance full = new Instance();
    // The model string mixes XML markup characters with a non-ASCII letter, so round trips also
    // check escaping and character encoding.
    full.setModel("x1 <&> ü");
    full.setVCPU(36);
    full.setGpus(4);
    full.setRam(60.5);
    full.setStorageType("SSD");
    full.setSsdCount(2);
    full.setSsdSize(320);
    full.setNetworkingPerformace("TEN_GIGABIT");
    full.setPhysicalProcessor("INTEL_XEON_E5_2666_V3");
    full.setClockSpeed(2.9);
    full.setIntelAVX(false);
    full.setIntelAVX2(true);
    full.setIntelTurbo(false);
    full.setEbsOptimized(false);
    // Zero is set on purpose: the writer must not treat it as unset and leave it out.
    full.setDedicatedEBSThroughput(0);
    full.setEnhancedNetworking(false);
    full.setBurstable(true);
    full.setCpuCreditsPerHour(6);
    full.setClusterNetworking(false);
    // The second instance sets only the model, so writer tests can check that fields at their
    // defaults are omitted.
    Instance plain = new Instance();
    plain.setModel("t2.micro");

    AwsInstances model = new AwsInstances();
    // A fixed timestamp lets the comparison check createDate exactly.
    model.setCreateDate(1500000000000L);
    model.addInstance(full);
    model.addInstance(plain);
    return model;
  }

  /**
   * Instances are compared by position, so a reader must keep document order; doubles use a delta
   * of zero and must match exactly.
   */
  public static void assertSameValues(AwsInstances expected, AwsInstances actual) {
    assertEquals(expected.getCreateDate(), actual.getCreateDate());
    assertEquals(expected.getInstances().size(), actual.getInstances().size());
    for (int i = 0; i < expected.getInstances().size(); i++) {
      Instance e = expected.getInstances().get(i);
      Instance a = actual.getInstances().get(i);
      assertEquals(e.getModel(), a.getModel());
      assertEquals(e.getVCPU(), a.getVCPU());
      assertEquals(e.getGpus(), a.getGpus());
      assertEquals(e.getRam(), a.getRam(), 0);
      assertEquals(e.getStorageType(), a.getStorageType());
      assertEquals(e.getSsdCount(), a.getSsdCount());
      assertEquals(e.getSsdSize(), a.getSsdSize());
      assertEquals(e.getNetworkingPerformace(), a.getNetworkingPerformace());
      assertEquals(e.getPhysicalProcessor(), a.getPhysicalProcessor());
      assertEquals(e.getClockSpeed(), a.getClockSpeed(), 0);
      assertEquals(e.isIntelAVX(), a.isIntelAVX());
      assertEquals(e.isIntelAVX2(), a.isIntelAVX2());
      assertEquals(e.isIntelTurbo(), a.isIntelTurbo());
      assertEquals(e.isEbsOptimized(), a.isEbsOptimized());
      assertEquals(e.getDedicatedEBSThroughput(), a.getDedicatedEBSThroughput());
      assertEquals(e.isEnhancedNetworking(), a.isEnhancedNetworking());
      assertEquals(e.isBurstable(), a.isBurstable());
      assertEquals(e.getCpuCreditsPerHour(), a.getCpuCreditsPerHour());
      assertEquals(e.isClusterNetworking(), a.isClusterNetworking());
    }
  }
}
