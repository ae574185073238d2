/*
 * Stand-in for AppMetrica (analytics, not rebuilt): activation keeps the configuration and
 * reports nothing anywhere. The served SDK refuses the app's placeholder API key.
 */
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

public class YandexMetrica {

    private static YandexMetricaConfig activeConfig;

    public static void activate(Context context, YandexMetricaConfig config) {
        activeConfig = config;
    }

    public static void enableActivityAutoTracking(Application application) {
    }
}
