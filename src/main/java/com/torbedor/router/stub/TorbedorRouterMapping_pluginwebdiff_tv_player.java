/*
 * Registers routes for the pluginwebdiff_tv_player plugin with PluginRouterClient when map() runs:
 * one fragment route and one provider route, each also recorded as a path mapped to the class's
 * fully qualified name.
 */
package com.torbedor.router.stub;

import com.torbedor.drama.plugin.player.PlayerProvider;
import com.torbedor.drama.plugin.ui.fragment.HotDramaFragment;
import com.torbedor.modulep.router.PluginRouterClient;
import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

/**
 * Torbedor Router
 * Plugin name: pluginwebdiff_tv_player
 */
public class TorbedorRouterMapping_pluginwebdiff_tv_player implements IBinder {

    @Override
    public void map() {
        Router.getInstance();
        PluginRouterClient.addFragment("pluginwebdiff_tv_player", "/play/maintab", HotDramaFragment.class);
        Router.getInstance();
        // The same path is registered again, this time mapped to the class name string instead of
        // the class object.
        PluginRouterClient.addPath("pluginwebdiff_tv_player", "/play/maintab", HotDramaFragment.class.getName());

        Router.getInstance();
        // The provider gets its own path, paired with a matching addPath call below.
        PluginRouterClient.addProvider("pluginwebdiff_tv_player", "/player/provider", PlayerProvider.class);
        Router.getInstance();
        PluginRouterClient.addPath("pluginwebdiff_tv_player", "/player/provider", PlayerProvider.class.getName());
    }
}
