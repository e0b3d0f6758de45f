/*
 * Tests the model classes: cloning must give a copy whose list and entries change apart from the
 * original, and the enum getters must turn stored names into constants.
 */
package com.velravex.aws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ModelTest {

  @Test
  public void cloneCopiesEachInstance() {
    AwsInstances original = new AwsInstances();
    Instance instance = new Instance();
    instance.setModel("m4.large");
    original.addInstance(instance);

    // A shallow clone of either the list or its entries would make one of the asserts below fail.
    AwsInstances copy = original.clone();
    copy.getInstances().get(0).setModel("changed");
    copy.addInstance(new Instance());

    assertEquals("m4.large", original.getInstances().get(0).getModel());
    assertEquals(1, original.getInstances().size());
  }

  @Test
  public void enumGettersConvertStoredNames() {
    Instance instance = new Instance();
    instance.setStorageType("SSD");
    instance.setNetworkingPerformace("TEN_GIGABIT");
    assertEquals(StorageType.SSD, instance.getStorageTypeEnum());
    assertEquals(NetworkingPerformace.TEN_GIGABIT, instance.getNetworkingPerformaceEnum());
    // No processor was set, so this checks the getter's default.
    assertEquals(PhysicalProcessor.INTEL_XEON_E5_2670_V2, instance.getPhysicalProcessorEnum());

    instance.setPhysicalProcessor("high");
    try {
      instance.getPhysicalProcessorEnum();
      fail();
    } catch (IllegalArgumentException expected) {
    }
  }
}
