package com.lannotro.ftt;

/**
 * Holds no members and declares no behaviour of its own.
 */
public final class FTTPushNotifications$$ExternalSyntheticApiModelOutline0
{
}
