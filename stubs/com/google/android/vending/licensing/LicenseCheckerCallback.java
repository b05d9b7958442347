// Stand-in for the licence client library (see LicenseChecker): the answer of a check.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback
{
    int NOT_LICENSED = 1;

    void dontAllow(int reason);
}
