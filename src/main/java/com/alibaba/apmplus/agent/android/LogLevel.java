/*
 * Defines the agent's log levels in declaration order, so a level's position is its numeric
 * setting, and turns such a number back into a level.
 */
package com.alibaba.apmplus.agent.android;

/**
 * Agent log levels, from the most to the least verbose. The number of a level is its position, so
 * the manifest's APP_LEVEL is 0 for VERBOSE, 1 for DEBUG, 2 for INFO (the default), 3 for WARNING
 * and 4 for ERROR.
 */
public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARNING, ERROR;

    /**
     * Numbers outside the range give INFO.
     */
    public static LogLevel fromValue(int value) {
        return value >= 0 && value < values().length ? values()[value] : INFO;
    }
}
