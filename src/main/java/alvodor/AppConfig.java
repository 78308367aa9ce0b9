package alvodor;

import java.awt.Color;
import java.io.InputStream;
import java.util.Properties;

/**
 * Per-model values of the client, read from /res/appconfig.properties.
 * A system property "alvodor.KEY" overrides the entry KEY.
 */
public final class AppConfig {
    public static Color primaryColor = new Color(0x2f4f7f);
    public static Color secondaryColor = new Color(0xdce4f0);
    public static Color accentColor = new Color(0x6f8fbf);
    public static Color highlightColor = new Color(0xb8cce4);
    public static String modelName = "IP KVM";
    public static String version = "1.0";
    public static String iconPath = "/res/logo.png";
    public static String copyright = "";
    public static String serialPrefix = "LoginName";
    public static String localLabel = "";
    public static int maxConnections = 16;
    public static String discoveryAddress = "255.255.255.255";
    private static int discoveryPort = 9000;
    private static byte[] productKey = new byte[8];
    private static int features;

    static {
        initialize();
    }

    private AppConfig() {
    }

    public static void initialize() {
        Properties p = new Properties();
        try (InputStream in = AppConfig.class.getResourceAsStream("/res/appconfig.properties")) {
            if (in != null) {
                p.load(in);
            }
        } catch (Exception e) {
            return;
        }
        primaryColor = color(get(p, "primaryColor"), primaryColor);
        secondaryColor = color(get(p, "secondaryColor"), secondaryColor);
        accentColor = color(get(p, "accentColor"), accentColor);
        highlightColor = color(get(p, "highlightColor"), highlightColor);
        modelName = get(p, "modelName", modelName);
        version = get(p, "version", version);
        iconPath = get(p, "iconPath", iconPath);
        copyright = get(p, "copyright", copyright);
        serialPrefix = get(p, "serialPrefix", serialPrefix);
        localLabel = get(p, "localLabel", localLabel);
        maxConnections = Integer.parseInt(get(p, "maxConnections", "" + maxConnections));
        discoveryAddress = get(p, "discoveryAddress", discoveryAddress);
        discoveryPort = Integer.parseInt(get(p, "discoveryPort", "" + discoveryPort));
        String key = get(p, "productKey", "");
        productKey = new byte[8];
        for (int i = 0; i + 1 < key.length() && i / 2 < 8; i += 2) {
            productKey[i / 2] = (byte) Integer.parseInt(key.substring(i, i + 2), 16);
        }
        features = 0;
        for (String f : get(p, "features", "").split(",")) {
            if (f.trim().length() > 0) {
                features |= 1 << Integer.parseInt(f.trim());
            }
        }
    }

    private static String get(Properties p, String key) {
        return get(p, key, null);
    }

    private static String get(Properties p, String key, String def) {
        return System.getProperty("alvodor." + key, p.getProperty(key, def));
    }

    private static Color color(String value, Color def) {
        return value == null ? def : new Color(Integer.parseInt(value, 16));
    }

    public static boolean isFeatureEnabled(int feature) {
        return (features & (1 << feature)) != 0;
    }

    public static int getDefaultPort() {
        return discoveryPort;
    }

    public static byte[] getProductKeyBytes() {
        return productKey.clone();
    }

    public static void onKvmOccupied() {
    }
}
