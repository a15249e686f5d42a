/*
 * Thrown when an inventory query cannot be queued.
 */
package com.velletor.snapcam.billing;

public class BillingException extends Exception
{
    BillingException(String message)
    {
        super(message);
    }
}
