/*
 * Holds the specs of one instance type as mutable fields whose defaults stand whenever the reader
 * finds no matching tag. The three text fields hold enum constant names and are turned into enums
 * only on demand, so a bad name is accepted by its setter and fails later in the matching *Enum
 * getter. AwsInstances.clone calls clone here for each list entry, giving each copy its own
 * Instance objects.
 */
package com.velravex.aws;

import java.io.Serializable;

/**
 * One instance type. networkingPerformace, physicalProcessor and storageType hold enum constant
 * names as text; the *Enum getters convert them.
 */
public class Instance implements Serializable, Cloneable {

  /**
   * Default used when the reader sees no clockSpeed tag; an unparsable value in lenient mode
   * becomes 0.0, not this default.
   */
  private double clockSpeed = 2.5;

  /**
   * Zero is both the default and the lenient result for bad text, so a 0 cannot tell an absent tag
   * from an unreadable one.
   */
  private int cpuCreditsPerHour = 0;

  /**
   * Stays -1 unless set; the reader only sets it when the tag is present.
   */
  private int dedicatedEBSThroughput = -1;

  private int gpus = 0;

  /**
   * No default: null until set. An empty model element sets "" rather than null, because the
   * reader trims the element text and keeps it.
   */
  private String model;

  /**
   * Must remain a NetworkingPerformace constant name, or getNetworkingPerformaceEnum throws.
   */
  private String networkingPerformace = "HIGH";

  /**
   * Must remain a PhysicalProcessor constant name, or getPhysicalProcessorEnum throws.
   */
  private String physicalProcessor = "INTEL_XEON_E5_2670_V2";

  /**
   * Parsed with Double.valueOf, so text such as "15.25" or "1e1" is accepted; no unit conversion
   * happens here.
   */
  private double ram = 0.0D;

  private int ssdCount = 0;

  private int ssdSize = 0;

  private String storageType;

  private int vCPU = 0;

  private boolean burstable = false;

  /**
   * Like ebsOptimized, enhancedNetworking, intelAVX and intelTurbo, this starts true, so only a
   * tag holding text other than true can turn it off.
   */
  private boolean clusterNetworking = true;

  private boolean ebsOptimized = true;

  private boolean enhancedNetworking = true;

  private boolean intelAVX = true;

  /**
   * Unlike intelAVX, this flag starts false, so it becomes true only through its setter or a tag
   * reading true.
   */
  private boolean intelAVX2 = false;

  private boolean intelTurbo = true;

  /**
   * A shallow copy is enough: every field is a primitive or an immutable String.
   */
  public Instance clone() {
    try {
      return (Instance) super.clone();
    } catch (Exception ex) {
      // Any clone failure is rethrown unchecked, with the original exception kept as the cause.
      throw (RuntimeException) new UnsupportedOperationException(getClass().getName() + " does not support clone()").initCause(ex);
    }
  }

  public double getClockSpeed() {
    return clockSpeed;
  }

  public int getCpuCreditsPerHour() {
    return cpuCreditsPerHour;
  }

  public int getDedicatedEBSThroughput() {
    return dedicatedEBSThroughput;
  }

  public int getGpus() {
    return gpus;
  }

  public String getModel() {
    return model;
  }

  public String getNetworkingPerformace() {
    return networkingPerformace;
  }

  public String getPhysicalProcessor() {
    return physicalProcessor;
  }

  public double getRam() {
    return ram;
  }

  public int getSsdCount() {
    return ssdCount;
  }

  public int getSsdSize() {
    return ssdSize;
  }

  public String getStorageType() {
    return storageType;
  }

  public int getVCPU() {
    return vCPU;
  }

  public boolean isBurstable() {
    return burstable;
  }

  public boolean isClusterNetworking() {
    return clusterNetworking;
  }

  public boolean isEbsOptimized() {
    return ebsOptimized;
  }

  public boolean isEnhancedNetworking() {
    return enhancedNetworking;
  }

  public boolean isIntelAVX() {
    return intelAVX;
  }

  public boolean isIntelAVX2() {
    return intelAVX2;
  }

  public boolean isIntelTurbo() {
    return intelTurbo;
  }

  public void setBurstable(boolean burstable) {
    this.burstable = burstable;
  }

  public void setClockSpeed(double clockSpeed) {
    this.clockSpeed = clockSpeed;
  }

  public void setClusterNetworking(boolean clusterNetworking) {
    this.clusterNetworking = clusterNetworking;
  }

  public void setCpuCreditsPerHour(int cpuCreditsPerHour) {
    this.cpuCreditsPerHour = cpuCreditsPerHour;
  }

  public void setDedicatedEBSThroughput(int dedicatedEBSThroughput) {
    this.dedicatedEBSThroughput = dedicatedEBSThroughput;
  }

  public void setEbsOptimized(boolean ebsOptimized) {
    this.ebsOptimized = ebsOptimized;
  }

  public void setEnhancedNetworking(boolean enhancedNetworking) {
    this.enhancedNetworking = enhancedNetworking;
  }

  public void setGpus(int gpus) {
    this.gpus = gpus;
  }

  public void setIntelAVX(boolean intelAVX) {
    this.intelAVX = intelAVX;
  }

  public void setIntelAVX2(boolean intelAVX2) {
    this.intelAVX2 = intelAVX2;
  }

  public void setIntelTurbo(boolean intelTurbo) {
    this.intelTurbo = intelTurbo;
  }

  public void setModel(String model) {
    this.model = model;
  }

  public void setNetworkingPerformace(String networkingPerformace) {
    // Takes any text, null included, without checking it against the enum; null makes
    // getNetworkingPerformaceEnum throw NullPointerException.
    this.networkingPerformace = networkingPerformace;
  }

  public void setPhysicalProcessor(String physicalProcessor) {
    this.physicalProcessor = physicalProcessor;
  }

  public void setRam(double ram) {
    this.ram = ram;
  }

  public void setSsdCount(int ssdCount) {
    this.ssdCount = ssdCount;
  }

  public void setSsdSize(int ssdSize) {
    this.ssdSize = ssdSize;
  }

  public void setStorageType(String storageType) {
    this.storageType = storageType;
  }

  public void setVCPU(int vCPU) {
    this.vCPU = vCPU;
  }

  /**
   * valueOf needs the exact constant name: "HIGH" works, "high" or "High" throws
   * IllegalArgumentException.
   */
  public NetworkingPerformace getNetworkingPerformaceEnum() {
    return NetworkingPerformace.valueOf(getNetworkingPerformace());
  }

  public PhysicalProcessor getPhysicalProcessorEnum() {
    // The default name resolves as long as the field is untouched. A null value throws
    // NullPointerException, and an unknown or wrongly cased name throws IllegalArgumentException.
    return PhysicalProcessor.valueOf(getPhysicalProcessor());
  }

  /**
   * storageType has no default, so this throws NullPointerException until a storage type is set.
   */
  public StorageType getStorageTypeEnum() {
    return StorageType.valueOf(getStorageType());
  }
}
