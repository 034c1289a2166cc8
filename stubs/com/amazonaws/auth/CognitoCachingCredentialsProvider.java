package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

/**
 * Stand-in for the AWS mobile SDK's Cognito credentials provider. No credentials are fetched: the
 * recorder stand-in submits nothing.
 */
public class CognitoCachingCredentialsProvider implements AWSCredentialsProvider
{
	public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region)
	{
	}
}
