/*
 * Codes follow Google Play's billing response codes. Any code but OK, USER_CANCELED included,
 * counts as failure; toString gives, for example, "User canceled (response 1)".
 */
package com.velletor.snapcam.billing;

/**
 * Outcome of a billing call: Google Play's response code and a message.
 */
public class BillingResult
{
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int ERROR = 6;

    final int response;
    final String message;

    BillingResult(int response, String message)
    {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess()
    {
        return response == OK;
    }

    public boolean isFailure()
    {
        return !isSuccess();
    }

    @Override
    public String toString()
    {
        return message + " (response " + response + ")";
    }
}
