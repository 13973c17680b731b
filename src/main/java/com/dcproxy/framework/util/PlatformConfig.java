/*
 * Loads platform_config.properties once, as UTF-8, into a Properties object held by a lazily made
 * singleton. Key lookups are answered from it, with a default the caller gives.
 */
package com.dcproxy.framework.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The settings: platform_config.properties on the class path.
 */
public class PlatformConfig {
    private static PlatformConfig instance;
    private final Properties properties = new Properties();

    private PlatformConfig() {
        // The leading slash makes the name absolute, resolved from the class path root rather than
        // this class's package.
        try (InputStream in = PlatformConfig.class.getResourceAsStream("/platform_config.properties")) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            DcLogUtil.e("PlatformConfig", "platform_config.properties not read: " + e);
        }
    }

    public static PlatformConfig getInstance() {
        // The file is read on the first call only; later changes to it are not seen.
        if (instance == null) {
            instance = new PlatformConfig();
        }
        return instance;
    }

    public String getData(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }
}
