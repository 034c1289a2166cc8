package com.amazonaws.auth;

/**
 * Stand-in for the AWS mobile SDK's credentials provider type; this code calls none of its members.
 */
public interface AWSCredentialsProvider
{
}
