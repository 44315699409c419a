// Stand-in for the host's plug-in base library: the base of a plug-in's activities, with its
// page track.
package com.torbedor.modulep.proxy;

import androidx.appcompat.app.AppCompatActivity;

import com.torbedor.app.track.ITrackable;
import com.torbedor.app.track.PageTrack;

public class AppCompatBaseActivityProxy extends AppCompatActivity {
    protected ITrackable mViewTrack = new PageTrack(this, null, null);
}
