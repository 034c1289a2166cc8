package com.lannotro.util;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has associated with it the FTTIabResult (an error).
 * To get the error, use getResult().
 */
public class FTTIabException extends Exception {
    FTTIabResult mResult;

    public FTTIabException(int response, String message) {
        this(new FTTIabResult(response, message));
    }

    public FTTIabException(int response, String message, Exception cause) {
        this(new FTTIabResult(response, message), cause);
    }

    public FTTIabException(FTTIabResult r) {
        this(r, null);
    }

    /**
     * Every other constructor delegates here. A null result fails in r.getMessage(), so
     * getResult() never returns null.
     */
    public FTTIabException(FTTIabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    /**
     * Returns the FTTIabResult (error).
     */
    public FTTIabResult getResult() {
        return mResult;
    }
}
