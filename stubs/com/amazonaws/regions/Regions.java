package com.amazonaws.regions;

/**
 * Stand-in for the AWS mobile SDK's region list: only the region this code names.
 */
public enum Regions
{
	US_EAST_1
}
