// Stand-in for the Google Play In-app Billing v3 sample helper class IabResult (Play billing is
// not rebuilt here). Response 0 is success, as in Play billing; anything else is a failure.
package com.brideno.core.inappbilling.util;

public class IabResult {

    int response;
    String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
