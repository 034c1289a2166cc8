package com.adcolony.sdk;

/**
 * Stand-in for AdColony's reward report, handed to the reward listener after a rewarded ad.
 */
public class AdColonyReward
{
}
