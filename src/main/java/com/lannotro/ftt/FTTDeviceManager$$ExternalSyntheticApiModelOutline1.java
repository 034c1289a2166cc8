package com.lannotro.ftt;

/**
 * Declares no members; only the type name itself exists here.
 */
public final class FTTDeviceManager$$ExternalSyntheticApiModelOutline1 {
}
