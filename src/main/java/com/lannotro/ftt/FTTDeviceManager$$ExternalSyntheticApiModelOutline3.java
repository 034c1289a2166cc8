package com.lannotro.ftt;

import android.media.AudioManager;

public final class FTTDeviceManager$$ExternalSyntheticApiModelOutline3 {
    /**
     * getStreamMinVolume requires API 28; returns stream 3's minimum index.
     */
    public static int m(AudioManager manager) {
        return manager.getStreamMinVolume(3);
    }
}
