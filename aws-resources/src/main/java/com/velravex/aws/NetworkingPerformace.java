/*
 * Enumerates networking performance levels, in order from LOW to TEN_GIGABIT.
 */
package com.velravex.aws;

public enum NetworkingPerformace {
    LOW,
    LOW_TO_MODERATE,
    MODERATE,
    HIGH,
    TEN_GIGABIT
}
