package com.lannotro.ftt;

import android.security.keystore.KeyGenParameterSpec;

public final class FTTDeviceManager$$ExternalSyntheticApiModelOutline0 {
    /**
     * Turns off the randomized-encryption requirement and returns the builder for chaining.
     */
    public static KeyGenParameterSpec.Builder m(KeyGenParameterSpec.Builder builder) {
        return builder.setRandomizedEncryptionRequired(false);
    }
}
