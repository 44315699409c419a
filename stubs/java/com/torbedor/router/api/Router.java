// Stand-in for the host's router: one route table of providers and fragments, with the host's
// own services registered when it is first made.
package com.torbedor.router.api;

import com.torbedor.app.account.api.HostAccount;
import com.torbedor.base.api.ToufangTrack;
import com.torbedor.app.net.api.HttpKt;
import com.torbedor.drama.mine.api.MineProvider;
import com.torbedor.stub.host.CoinTaskSheet;

import java.util.HashMap;
import java.util.Map;

public class Router {
    private static Router instance;
    private final Map<String, Object> providers = new HashMap<>();
    private final Map<String, Class<?>> fragments = new HashMap<>();
    private final Map<String, String> paths = new HashMap<>();

    public static synchronized Router getInstance() {
        if (instance == null) {
            instance = new Router();
            instance.addProvider("/main/net/fetcher", HttpKt.httpFetcher());
            instance.addProvider("/main/account/account/", new HostAccount());
            instance.addProvider("/plugin/pluginwebdiff_tv_mine/mine/provider", new MineProvider());
            instance.addProvider("/main/main/ToufangTrack", new ToufangTrack());
            instance.addFragment("/main/web/coinTask/", CoinTaskSheet.class);
        }
        return instance;
    }

    /** A provider instance, or its class (made on first lookup). */
    public synchronized void addProvider(String path, Object provider) {
        providers.put(path, provider);
    }

    public synchronized void addFragment(String path, Class<?> fragment) {
        fragments.put(path, fragment);
    }

    public synchronized void addPath(String path, String className) {
        paths.put(path, className);
    }

    public synchronized Object getProvider(String path) {
        Object provider = providers.get(path);
        if (provider == null && paths.containsKey(path)) {
            provider = classOf(paths.get(path));
        }
        if (provider instanceof Class) {
            provider = newInstance((Class<?>) provider);
            providers.put(path, provider);
        }
        return provider;
    }

    public synchronized Object getFragment(String path) {
        Class<?> fragment = fragments.get(path);
        if (fragment == null && paths.containsKey(path)) {
            fragment = classOf(paths.get(path));
        }
        return fragment == null ? null : newInstance(fragment);
    }

    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object newInstance(Class<?> c) {
        try {
            return c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
