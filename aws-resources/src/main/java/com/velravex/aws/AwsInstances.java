/*
 * Holds a list of Instance records with a creation timestamp and the encoding of the source model.
 * The list is created lazily, so getInstances, addInstance and removeInstance never see null,
 * while setInstances keeps the caller's list itself. clone gives the copy its own list of element
 * clones.
 */
package com.velravex.aws;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AwsInstances implements Serializable, Cloneable {

  private long createDate = 0L;

  private List<Instance> instances;

  private String modelEncoding = "UTF-8";

  public void addInstance(Instance instance) {
    getInstances().add(instance);
  }

  public AwsInstances clone() {
    try {
      AwsInstances copy = (AwsInstances) super.clone();
      if (instances != null) {
        // A fresh list keeps the copy from sharing structure with the original; a null list stays
        // null in the copy and is created lazily later.
        copy.instances = new ArrayList<Instance>();
        for (Instance item : instances) {
          copy.instances.add(item.clone());
        }
      }
      return copy;
    } catch (Exception ex) {
      throw (RuntimeException) new UnsupportedOperationException(getClass().getName() + " does not support clone()").initCause(ex);
    }
  }

  public long getCreateDate() {
    return createDate;
  }

  public List<Instance> getInstances() {
    if (this.instances == null) {
      this.instances = new ArrayList<Instance>();
    }
    return this.instances;
  }

  public String getModelEncoding() {
    return modelEncoding;
  }

  public void removeInstance(Instance instance) {
    getInstances().remove(instance);
  }

  public void setCreateDate(long createDate) {
    this.createDate = createDate;
  }

  public void setInstances(List<Instance> instances) {
    this.instances = instances;
  }

  public void setModelEncoding(String modelEncoding) {
    this.modelEncoding = modelEncoding;
  }
}
