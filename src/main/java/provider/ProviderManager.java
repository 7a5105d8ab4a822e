/*
 * Keeps one lazily created plug-in instance per interface class in a map and returns that instance
 * on every later call for the same class. Three interfaces are recognised, cast, danmu manager and
 * thunder. Callers pass the interface class and cast the returned Object to that interface.
 */
package provider;

import com.galvivo.plugin.provider.CastProvider;
import com.galvivo.plugin.provider.DanmuManagerProvider;
import com.galvivo.plugin.provider.ICastProvider;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.provider.ThunderProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the plug-ins by their interface, one instance each, made on first use; null for an
 * interface no plug-in provides.
 */
public class ProviderManager {
    private static final ProviderManager INSTANCE = new ProviderManager();
    private final Map<Class<?>, Object> providers = new HashMap<>();

    public static ProviderManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two threads asking for the same interface at the same moment cannot
     * both build an instance; the first one's instance is stored and the second one gets it.
     */
    public synchronized Object getProvider(Class<?> type) {
        Object provider = providers.get(type);
        if (provider == null) {
            if (type == ICastProvider.class) {
                provider = new CastProvider();
            } else if (type == IDanmuManagerProvider.class) {
                provider = new DanmuManagerProvider();
            } else if (type == IThunderProvider.class) {
                provider = new ThunderProvider();
            } else {
                // An unrecognised class is not stored, so each such call falls through again and
                // returns null.
                return null;
            }
            providers.put(type, provider);
        }
        return provider;
    }
}
