package com.facebook.ads;

/**
 * Stand-in for Audience Network's ad type, handed back in every listener call.
 */
public interface Ad
{
}
