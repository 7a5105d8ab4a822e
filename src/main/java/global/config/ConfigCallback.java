/*
 * Reports a config fetch: onFailure on request error, onSuccess after saving.
 */
package global.config;

import org.jetbrains.annotations.NotNull;

public interface ConfigCallback {
    void onFailure();

    void onSuccess(@NotNull GlobalConfigModel configModel);
}
