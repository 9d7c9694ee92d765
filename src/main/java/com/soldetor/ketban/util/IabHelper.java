package com.soldetor.ketban.util;

/**
 * Stand-in for the in-app billing helper, a payment service that this build does not hold. The
 * upgrade screens only release it when they close, so it holds nothing to release.
 */
public class IabHelper {

    public void dispose() {
    }
}
