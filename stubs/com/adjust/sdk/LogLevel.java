package com.adjust.sdk;

/**
 * Stand-in for Adjust's log levels: the one this code sets.
 */
public enum LogLevel
{
	VERBOSE
}
