// Stand-in for the player SDK.
package com.mivaro.oneplayer.control.bridge.model;

public class VodRequest {
    /** An empty or "null" vid fails with onError. */
    public String vid;
    public int ft;
    /** Start position in ms. */
    public int seekTo;
}
