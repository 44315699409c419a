// Stand-in for the host's plug-in base library: the base of a plug-in's fragments, whose page
// track adds the page's name and type to the events it sends.
package com.torbedor.modulep.base;

import androidx.fragment.app.Fragment;

import com.torbedor.app.track.ITrackable;
import com.torbedor.app.track.PageTrack;
import com.torbedor.app.track.TrackApiKt;

public class PluginFragment extends Fragment {
    protected ITrackable mViewTrack = new PageTrack(this, null, (trackable, event, params) -> {
        if (params != null) {
            TrackApiKt.putIfAbsent(params, "page", getPageName());
            TrackApiKt.putIfAbsent(params, "page_type", getPageType());
        }
        return true;
    });

    public String getPageName() {
        return null;
    }

    public String getPageType() {
        return null;
    }
}
