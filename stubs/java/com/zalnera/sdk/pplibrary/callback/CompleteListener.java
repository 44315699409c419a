// Stand-in for the player SDK.
package com.zalnera.sdk.pplibrary.callback;

public interface CompleteListener {
    void initComplete(boolean result, String msg);
}
