package com.sqwan.msdk.api;

/** Stand-in for the SQwan channel SDK's app config: the partner is what a test set. */
public class SQAppConfig {
    public String partner;

    public String getPartner() {
        return partner;
    }
}
