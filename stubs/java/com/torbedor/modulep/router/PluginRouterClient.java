// Stand-in for the host's plug-in router client: a plug-in's routes go into the host's table
// as /plugin/<plugin><path>; lookups take the full path.
package com.torbedor.modulep.router;

import com.torbedor.router.api.Router;

public class PluginRouterClient {
    private static String full(String plugin, String path) {
        return "/plugin/" + plugin + path;
    }

    public static void addFragment(String plugin, String path, Class<?> fragment) {
        Router.getInstance().addFragment(full(plugin, path), fragment);
    }

    public static void addPath(String plugin, String path, String className) {
        Router.getInstance().addPath(full(plugin, path), className);
    }

    public static void addProvider(String plugin, String path, Class<?> provider) {
        Router.getInstance().addProvider(full(plugin, path), provider);
    }

    public static Object getProvider(String plugin, String path) {
        return Router.getInstance().getProvider(path);
    }
}
