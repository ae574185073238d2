/*
 * Stand-in for AppMetrica's configuration: the served SDK (mobmetricalib) refuses the app's
 * placeholder API key in newConfigBuilder, so the app could not start with it.
 */
package com.yandex.metrica;

/**
 * Copies the builder's key, logs, crash-reporting and version settings into public final fields,
 * and accepts any key, null included, without checking it.
 */
public class YandexMetricaConfig {

    public final String apiKey;
    public final boolean logs;
    public final boolean crashReporting;
    public final String appVersion;

    private YandexMetricaConfig(Builder builder) {
        apiKey = builder.apiKey;
        logs = builder.logs;
        crashReporting = builder.crashReporting;
        appVersion = builder.appVersion;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static class Builder {
        private final String apiKey;
        private boolean logs;
        private boolean crashReporting;
        private String appVersion;

        Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public Builder withLogs() {
            logs = true;
            return this;
        }

        public Builder withCrashReporting(boolean enabled) {
            crashReporting = enabled;
            return this;
        }

        public Builder withAppVersion(String version) {
            appVersion = version;
            return this;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(this);
        }
    }
}
