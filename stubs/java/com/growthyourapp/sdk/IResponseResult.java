// Stand-in for the growth SDK (com.growthyourapp.sdk), which no registry serves: only what the app calls.
package com.growthyourapp.sdk;

public interface IResponseResult {
    void onSuccess();

    void onFailure();
}
