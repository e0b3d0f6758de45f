/*
 * Defines two storage kinds as constants: EBS and SSD.
 */
package com.velravex.aws;

public enum StorageType {
    EBS,
    SSD
}
