// Stand-in for the host's router API: a plug-in's route mapping.
package com.torbedor.router.api;

public interface IBinder {
    void map();
}
