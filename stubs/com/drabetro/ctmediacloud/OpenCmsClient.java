package com.drabetro.ctmediacloud;

/**
 * Stand-in for the CMS client's request handle. The stand-in server answers at once, so there is
 * never a request in flight to cancel.
 */
public class OpenCmsClient {

    public void cancelRequests() {
    }
}
