/*
 * Lists Intel Xeon processor model constants: one generic, five specific.
 */
package com.velravex.aws;

public enum PhysicalProcessor {
    INTEL_XEON,
    INTEL_XEON_E5_2666_V3,
    INTEL_XEON_E5_2670,
    INTEL_XEON_E5_2670_V2,
    INTEL_XEON_E5_2676_V3,
    INTEL_XEON_E5_2680_V2
}
