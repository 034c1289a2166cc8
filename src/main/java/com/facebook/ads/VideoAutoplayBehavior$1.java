/*
 * Builds a table from each constant's ordinal in l to a case number from 1 to 3.
 * VideoAutoplayBehavior can then switch on plain ints.
 */
package com.facebook.ads;

import com.facebook.ads.internal.t.l;

/* synthetic */ class VideoAutoplayBehavior$1 {
    // Maps each autoplay setting to its case index in VideoAutoplayBehavior's switch
    static final int[] $SwitchMap$com$facebook$ads$internal$t$l;

    static {
        // The array is sized to the constant count, so every ordinal is a valid index. Any
        // constant not assigned below keeps 0.
        $SwitchMap$com$facebook$ads$internal$t$l = new int[l.values().length];
        // Each store has its own try, so a missing constant skips only its own entry.
        try {
            $SwitchMap$com$facebook$ads$internal$t$l[l.DEFAULT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$facebook$ads$internal$t$l[l.ON.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$facebook$ads$internal$t$l[l.OFF.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
