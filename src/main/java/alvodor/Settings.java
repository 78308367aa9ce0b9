/*
 * Keeps the client's user settings in memory and moves them to and from the per-user
 * java.util.prefs node for this package, plus a serialized state file that holds language and
 * hotkey data. The constructor calls loadSettings, which sets defaults, lays any stored preference
 * values over them and then reads the state file. saveSettings writes the fields back, and it
 * rewrites the state file only when the language or hotkey state has changed. Most setters only
 * change fields, so their values persist only after saveSettings, but the user, server list, port,
 * password, save-pass and icon-mode setters write to the preferences at once. Passwords are stored
 * encrypted with AesCipher and turned into text with Codec.
 */
package alvodor;

import alvodor.crypto.AesCipher;
import alvodor.crypto.Codec;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.prefs.Preferences;

public class Settings {
    /**
     * Loading happens at construction, so a new instance already holds the stored values, or only
     * defaults when preferences are unavailable.
     */
    public Settings() {
        loadSettings();
    }

    /**
     * Stays null when the preferences node can't be opened; every accessor that touches storage
     * checks for that and then falls back to a default or does nothing.
     */
    private Preferences prefs;

    private Rectangle frameRect;

    private boolean stretch, colorDepthEnable;

    private int colorDepthValue, scaleMode, softKeyIndex, cursorMode;

    public String address;

    private boolean iconMode;

    /**
     * Defaults to 30 entries that are all 1; a stored array replaces it as it is, so its length
     * follows whatever was saved.
     */
    private byte[] buttonVisibles;

    private boolean grayScale, enableRefresh;

    private int refreshInterval;

    private boolean showKeyboard;

    private int videoQuality, videoTolerance, redGain, greenGain, blueGain,
            curveIndex, networkType, snapFormat, snapQuality;

    private String snapshotPath;

    private boolean showUserInfo;

    private int dockPos, dockPosX, dockPosY;

    private boolean passThrough, presetEnable, toolbarAlwaysShow, menuOsd;

    /**
     * Point table; rows 11 to 15 are stored in the preferences as 16-bit
     * values.
     */
    private int[][][] points = new int[][][] {
            { { 0, 0 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 },
                    { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 },
                    { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 },
                    { -1, -1 }, { 0xFF, 0xFF } },
            { { 0, 0 }, { -1, 0 }, { -1, 3 }, { -1, 0xCF }, { -1, 0xAA },
                    { -1, 0x9E }, { -1, 0xA5 }, { -1, 0x77 }, { 0x85, 0x6a },
                    { -1, 0x6c }, { -1, 0x53 }, { -1, -1 }, { -1, -1 },
                    { -1, -1 }, { 0xda, 0xff }, { -1, 0xff }, { -1, 0xfe } },
            { { -1, 0x1 }, { -1, 2 + 0 }, { 29, 2 + 0 }, { -1, 0xCF }, { -1, 0xAA },
                    { -1, 0x9E }, { -1, 0xA5 }, { -1, 0x77 }, { 0x85, 0x6a },
                    { -1, 0x6c }, { -1, 0x53 }, { -1, -1 }, { -1, -1 },
                    { -1, -1 }, { 0xe4, 0xff }, { -1, 0xff }, { -1, 0xfe } },
            { { 0, 0 }, { -1, -1 }, { -1, -1 }, { -1, 0xCF }, { -1, 0xAA },
                    { -1, 0x9E }, { -1, 0xA5 }, { -1, 0x77 }, { -1, 0x6A },
                    { 0x8e, 0x64 }, { -1, 0x53 }, { -1, -1 }, { -1, -1 },
                    { -1, -1 }, { 0xe0, 0xff }, { -1, 0xff }, { -1, 0xfe } },
            { { -1, 0 }, { -1, 0 }, { 24, 0 }, { -1, 0xCF }, { -1, 0xAA },
                    { -1, 0x9E }, { -1, 0xA5 }, { -1, 0x77 }, { -1, 0x6A },
                    { 0x8e, 0x64 }, { -1, 0x53 }, { -1, -1 }, { -1, -1 },
                    { -1, -1 }, { 0xe5, 0xff }, { -1, 0xff }, { -1, 0xfe } },
            { { 0, 0 }, { -1, -1 }, { -1, -1 }, { -1, 0xCF }, { -1, 0xAA },
                    { -1, 0x9E }, { -1, 0xA5 }, { -1, 0x77 }, { -1, 0x6A },
                    { 0x93, 0x60 }, { -1, 0x53 }, { -1, -1 }, { -1, -1 },
                    { -1, -1 }, { 0xe0, 0xff }, { -1, 0xff }, { -1, 0xfe } },
            { { -1, 0x2 }, { 20, 0 }, { -1, 1 }, { -1, 0xCF }, { -1, 0xAA },
                    { -1, 0x9E }, { -1, 0xA5 }, { -1, 0x77 }, { -1, 0x6A },
                    { 0x93, 0x60 }, { -1, 0x53 }, { -1, -1 }, { -1, -1 },
                    { -1, -1 }, { -1, 0xff }, { 0xeb, 0xff }, { -1, 0xfe } },
            { { 0, 0 }, { -1, -1 }, { -1, -1 }, { -1, 0xCF }, { -1, 0xAA },
                    { -1, 0x9E }, { -1, 0xA5 }, { -1, 0x77 }, { -1, 0x6A },
                    { -1, 0x5C }, { 0x98, 0x5b }, { -1, -1 }, { -1, -1 },
                    { 0xd2, 0xff }, { -1, 0xff }, { -1, 0xff }, { -1, 0xfe } },
            { { -1, 0 }, { 15, 1 }, { -1, -1 }, { -1, 0xCF }, { -1, 0xAA },
                    { -1, 0x9E }, { -1, 0xA5 }, { -1, 0x77 }, { -1, 0x6A },
                    { -1, 0x5c }, { 0x98, 0x5b }, { -1, -1 }, { -1, -1 },
                    { -1, 0xff }, { -1, 0xff }, { 0xf0, 0xff }, { -1, 0xfe } },
            { { 0, 0 }, { -1, -1 }, { -1, -1 }, { -1, 0xCF }, { -1, 0xAA },
                    { -1, 0x9E }, { -1, 0xA5 }, { -1, 0x77 }, { -1, 0x6A },
                    { -1, 0x5c }, { 0x9c, 0x56 }, { -1, -1 }, { -1, -1 },
                    { 0xcc, 0xfe }, { -1, 0xff }, { -1, 0xff }, { -1, 0xfe } },
            { { -1, 0 }, { 10, 0 }, { -1, -1 }, { -1, 0xCF }, { -1, 0xAA },
                    { -1, 0x9E }, { -1, 0xA5 }, { -1, 0x77 }, { -1, 0x6A },
                    { -1, 0x5c }, { 0x9c, 0x56 }, { -1, -1 }, { -1, -1 },
                    { -1, 0xff }, { -1, 0xff }, { 0xf5, 0xff }, { -1, 0xfe } },
            { { 0, 0 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 },
                    { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 },
                    { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 },
                    { -1, -1 }, { 0xff, 0xff } },
            { { 0, 0 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 },
                    { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 },
                    { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 },
                    { -1, -1 }, { 0xff, 0xff } },
            { { 0, 0 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 },
                    { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 },
                    { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 },
                    { -1, -1 }, { 0xff, 0xff } },
            { { 0, 0 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 },
                    { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 },
                    { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 },
                    { -1, -1 }, { 0xff, 0xff } },
            { { 0, 0 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 },
                    { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 },
                    { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 },
                    { -1, -1 }, { 0xff, 0xff } }, };

    /**
     * Created lazily by initCipher and reused for both encryption and decryption.
     */
    private AesCipher cipher = null;

    /**
     * Runs once per instance; later calls return at once. The model-name bytes overwrite the start
     * of the 32-byte key, so the key, and with it the stored password text, depends on
     * AppConfig.modelName.
     */
    private void initCipher() {
        if (cipher != null)
            return;
        cipher = new AesCipher();
        // key: bytes 32..63, overlaid with the model name
        byte[] code = new byte[32];
        byte[] modes = AppConfig.modelName.getBytes();
        for (int i = 0; i < 32; i++) {
            code[i] = (byte) (32 + i);
        }
        for (int i = 0; i < modes.length; i++) {
            code[i] = modes[i];
        }
        cipher.init(1, code, 2, null);
    }

    /**
     * The key is AppConfig.serialPrefix rather than a fixed string; the result is empty when the
     * key is missing or preferences are unavailable.
     */
    public final String getLoginName() {
        if (prefs != null)
            return prefs.get(AppConfig.serialPrefix, "");
        return "";
    }

    public final String getUser() {
        if (prefs != null)
            return prefs.get("User", "");
        return "";
    }

    public final void setUser(String user) {
        if (prefs != null)
            prefs.put("User", user);
    }

    /**
     * Joins the entries with commas and adds none after the last one, so ["a", "b"] is stored as
     * "a,b". Each element is cast to String, so a non-String element throws ClassCastException.
     */
    public final void setServerList(Vector list) {
        if (prefs != null) {
            int len = list.size();
            String sl = "";
            for (int i = 0; i < len; ++i) {
                String s = (String) list.get(i);
                sl += s;
                if (i < len - 1)
                    sl += ",";
            }
            prefs.put("ServerList", sl);
        }
    }

    /**
     * Only reads; this class has no setter for the Server key.
     */
    public final String getServer() {
        if (prefs != null) {
            return prefs.get("Server", "");
        }
        return "";
    }

    /**
     * Splits the stored text on commas and drops empty pieces, so an absent key gives an empty
     * vector, and an entry that contained a comma comes back as two entries.
     */
    public final Vector getServerList() {
        Vector v = new Vector();
        if (prefs != null) {
            String sl = prefs.get("ServerList", "");
            String[] servers = sl.split(",");
            for (int i = 0; i < servers.length; ++i) {
                if (servers[i].length() > 0)
                    v.add(servers[i]);
            }
        }
        return v;
    }

    public final void setPort(String port) {
        if (prefs != null)
            prefs.put("Port", port);
    }

    /**
     * Falls back to "9000" when no port is stored, but to an empty string when preferences are
     * unavailable.
     */
    public final String getPort() {
        if (prefs != null) {
            return prefs.get("Port", "9000");
        }
        return "";
    }

    /**
     * Reverses setPassword: Codec turns the stored text back into bytes, which are decrypted into
     * a buffer 32 bytes larger than the input. A negative length from decrypt yields an empty
     * string. The bytes become a String in the platform default charset, the same charset getBytes
     * uses in setPassword.
     */
    public final String getPassword() {
        if (prefs != null) {
            String pass = prefs.get("Pass", "");

            initCipher();
            byte buf[] = Codec.decode(pass);
            byte out[] = new byte[buf.length + 32];
            int len = cipher.decrypt(buf, buf.length, out);
            return (len < 0) ? "" : (new String(out, 0, len));
        }
        return "";
    }

    /**
     * Passwords longer than 256 characters are not encrypted; an empty value is stored in their
     * place.
     */
    public final void setPassword(String pass) {
        if (prefs != null) {
            String enc;
            if (pass.length() > 256)
                enc = "";
            else {
                initCipher();
                byte[] bytes = pass.getBytes();
                byte out[] = new byte[bytes.length + 32];
                // A negative result from encrypt also stores an empty value; otherwise only the
                // first len bytes of out are encoded.
                int len = cipher.encrypt(bytes, bytes.length, out);
                if (len < 0)
                    enc = "";
                else
                    enc = new String(Codec.encode(out, len));
            }

            prefs.put("Pass", enc);
        }
    }

    /**
     * Defaults to true both when the key is absent and when preferences are unavailable.
     */
    public final boolean isSavePass() {
        if (prefs != null)
            return prefs.getBoolean("SavePass", true);
        return true;
    }

    public final void setSavePass(boolean save) {
        if (prefs != null)
            prefs.putBoolean("SavePass", save);
    }

    public final boolean isIconMode() {
        return iconMode;
    }

    /**
     * Unlike most setters, this one writes through to the preferences at once instead of waiting
     * for saveSettings.
     */
    public final void setIconMode(boolean iconMode) {
        this.iconMode = iconMode;
        if (prefs != null)
            prefs.putBoolean("IconMode", this.iconMode);
    }

    /**
     * Returns the live array, so changes made by the caller are what saveSettings stores.
     */
    public final byte[] getButtonVisibles() {
        return buttonVisibles;
    }

    public final boolean isGrayScale() {
        return grayScale;
    }

    public final void setGrayScale(boolean grayScale) {
        this.grayScale = grayScale;
    }

    public final boolean isEnableRefresh() {
        return enableRefresh;
    }

    public final void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    public final int getRefreshTimeInterval() {
        return refreshInterval;
    }

    public final void setRefreshTimeInterval(int time) {
        refreshInterval = time;
    }

    public final int getVideoTolerance() {
        return videoTolerance;
    }

    public final void setVideoTolerance(int videoTolerance) {
        this.videoTolerance = videoTolerance;
    }

    public final int getBlueGain() {
        return blueGain;
    }

    public final void setBlueGain(int blueGain) {
        this.blueGain = blueGain;
    }

    public final int getGreenGain() {
        return greenGain;
    }

    public final void setGreenGain(int greenGain) {
        this.greenGain = greenGain;
    }

    public final int getRedGain() {
        return redGain;
    }

    public final void setRedGain(int redGain) {
        this.redGain = redGain;
    }

    public final boolean isStretch() {
        return stretch;
    }

    public final void setStretch(boolean stretch) {
        this.stretch = stretch;
    }

    /**
     * Returns the stored reference itself; null means no saved frame geometry.
     */
    public final Rectangle getFrameRect() {
        return frameRect;
    }

    public final void setFrameRect(Rectangle frameRect) {
        this.frameRect = frameRect;
    }

    /**
     * Deep-copies the first argument into the second row by row and gives every row and pair a new
     * array sized like the source. The target must have at least as many rows as the source, and
     * target rows past the source length keep their old contents.
     */
    private static void copyPoints(int[][][] points, int[][][] points2) {
        for (int i1 = 0; i1 < points.length; i1++) {
            points2[i1] = new int[points[i1].length][];
            for (int i2 = 0; i2 < points[i1].length; i2++) {
                points2[i1][i2] = new int[points[i1][i2].length];
                System.arraycopy(points[i1][i2], 0, points2[i1][i2], 0,
                        points[i1][i2].length);
            }
        }
    }

    /**
     * Returns a full copy, so editing the result doesn't change the table until setPoints is
     * called.
     */
    public final int[][][] getPoints() {
        int[][][] points2 = new int[points.length][][];
        copyPoints(points, points2);
        return points2;
    }

    /**
     * Copies into the table instead of keeping the caller's arrays, so later edits to points2
     * don't leak in; only rows 11 to 15 are persisted by saveSettings.
     */
    public final void setPoints(int[][][] points2) {
        copyPoints(points2, points);
    }

    public final boolean isPassThrough() {
        return passThrough;
    }

    public final void setPassThrough(boolean state) {
        passThrough = state;
    }

    public final int getVideoQuality() {
        return videoQuality;
    }

    public final void setVideoQuality(int videoQuality) {
        this.videoQuality = videoQuality;
    }

    public final int getCurveIndex() {
        return curveIndex;
    }

    public final void setCurveIndex(int curveIndex) {
        this.curveIndex = curveIndex;
    }

    public final int getNetworkType() {
        return networkType;
    }

    public final void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public final String getSnapshotPath() {
        return snapshotPath;
    }

    public final void setSnapshotPath(String path) {
        snapshotPath = path;
    }

    public final int getSnapFormat() {
        return snapFormat;
    }

    /**
     * Maps format 1 to "png", format 0 to "jpg" and any other value to an empty string.
     */
    public final String getSnapExtension() {
        return (snapFormat == 1) ? "png" : (snapFormat == 0) ? "jpg" : "";
    }

    public final void setSnapFormat(int snapFormat) {
        this.snapFormat = snapFormat;
    }

    public final int getSnapQuality() {
        return snapQuality;
    }

    public final void setSnapQuality(int quality) {
        snapQuality = quality;
    }

    public final boolean isShowUserInfo() {
        return showUserInfo;
    }

    public final void setShowUserInfo(boolean pushInfo) {
        showUserInfo = pushInfo;
    }

    public final int getCursorMode() {
        return cursorMode;
    }

    public final void setCursorMode(int cursorMode) {
        this.cursorMode = cursorMode;
    }

    public final int getScaleMode() {
        return scaleMode;
    }

    public final void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    public final int getSoftKeyIndex() {
        return softKeyIndex;
    }

    public final void setSoftKeyIndex(int softKeyIndex) {
        this.softKeyIndex = softKeyIndex;
    }

    public final boolean isColorDepthEnable() {
        return colorDepthEnable;
    }

    public final void setColorDepthEnable(boolean colorDepthEnable) {
        this.colorDepthEnable = colorDepthEnable;
    }

    public final int getColorDepthValue() {
        return colorDepthValue;
    }

    public final void setColorDepthValue(int colorDepthValue) {
        this.colorDepthValue = colorDepthValue;
    }

    public final boolean isPresetEnable() {
        return presetEnable;
    }

    public final void setPresetEnable(boolean presetEnable) {
        this.presetEnable = presetEnable;
    }

    public final int getDockPos() {
        return dockPos;
    }

    public final void setDockPos(int dockPos) {
        this.dockPos = dockPos;
    }

    /**
     * Copies the coordinates rather than keeping the Point.
     */
    public final void setDockPosition(final Point pos) {
        this.dockPosX = pos.x;
        this.dockPosY = pos.y;
    }

    /**
     * Builds a new Point on each call, so callers can't change the stored position through it.
     */
    public final Point getDockPosition() {
        return new Point(this.dockPosX, this.dockPosY);
    }

    public final boolean isMenuOsd() {
        return menuOsd;
    }

    public final void setMenuOsd(boolean menuOsd) {
        this.menuOsd = menuOsd;
    }

    /**
     * Runs in three stages: it resets every field to its default, lays values from the preferences
     * node over them using those defaults as fallbacks, then reads the serialized language and
     * hotkey state. Calling it again discards any unsaved in-memory changes.
     */
    public final void loadSettings() {
        try {
            softKeyIndex = 1;
            scaleMode = 0;
            cursorMode = 0;
            iconMode = false;
            grayScale = false;
            enableRefresh = false;
            buttonVisibles = new byte[30];
            showKeyboard = false;
            videoQuality = 4;
            refreshInterval = 0;
            videoTolerance = 3;
            redGain = greenGain = blueGain = 0;
            curveIndex = 0;
            networkType = 3;
            snapshotPath = "";
            snapFormat = 0;
            snapQuality = 75;
            showUserInfo = true;
            dockPos = 0;
            colorDepthEnable = false;
            colorDepthValue = 0;
            frameRect = null;
            passThrough = false;
            presetEnable = true;
            menuOsd = true;
            // Stretching defaults to on only when feature 4 is disabled.
            if (!AppConfig.isFeatureEnabled(4))
                stretch = true;
            else
                stretch = false;
            for (int i = 0; i < buttonVisibles.length; ++i) {
                buttonVisibles[i] = 1;
            }
            // Hotkeys are reset before any stored state is read, so a missing or unreadable state
            // file leaves them at their reset values.
            HotkeyManager.getInstance().resetEntries(-1);

            try {
                // If the node can't be obtained, the method returns here with only defaults.
                // Because the return leaves the whole method, the state-file read, hotkey rebuild,
                // DisplayScale.load and built-in string loading below are skipped too.
                prefs = Preferences.userNodeForPackage(Settings.class);
                if (prefs == null)
                    return;
            } catch (Exception e) {
                prefs = null;
                return;
            }

            byte[] bytes;
            iconMode = prefs.getBoolean("IconMode", iconMode);
            if ((bytes = prefs.getByteArray("ButtonVisibles", null)) != null)
                buttonVisibles = bytes;
            if ((bytes = prefs.getByteArray("points", null)) != null) {
                byte[] b = bytes;
                // stored values fill the table from row 11 on
                int i1 = 11, i2 = 0, i3 = 0;
                // Each value takes two bytes and fills a row's 17 pairs in order before moving to
                // the next row, so the full 340-byte array from saveSettings refills rows 11
                // through 15 exactly. Rows before 11 always keep their built-in values.
                for (int i = 0; i < b.length; i += 2) {
                    // The cast to short reads the two bytes as a signed value, so bytes FF FF come
                    // back as -1, the value used throughout the table.
                    short value = (short) SysUtil.readShortBE(b, i);
                    points[i1][i2][i3++] = value;
                    // i3 walks within a pair, i2 across the entries of a row and i1 down the rows;
                    // for example, after the 34th value i3 wraps, i2 reaches 17 and i1 moves on to
                    // 12.
                    if (i3 >= points[i1][i2].length) {
                        i3 = 0;
                        i2++;
                    }
                    if (i2 >= points[i1].length) {
                        i2 = i3 = 0;
                        i1++;
                    }
                }
            }

            // Each read passes the current default as its fallback, so absent keys keep the values
            // set above.
            softKeyIndex = prefs.getInt("SoftKeyIndex", softKeyIndex);
            cursorMode = prefs.getInt("CursorMode", cursorMode);
            scaleMode = prefs.getInt("ScaleMode", scaleMode);
            grayScale = prefs.getBoolean("GrayScale", grayScale);
            enableRefresh = prefs.getBoolean("EnableRefresh", enableRefresh);
            refreshInterval = prefs.getInt("RefreshTimeInterval",
                    refreshInterval);
            showKeyboard = prefs.getBoolean("ShowKeyboard", showKeyboard);
            videoQuality = prefs.getInt("VideoQuality", videoQuality);
            videoTolerance = prefs.getInt("VideoTolerance", videoTolerance);
            redGain = prefs.getInt("RedGain", redGain);
            greenGain = prefs.getInt("GreenGain", greenGain);
            blueGain = prefs.getInt("BlueGain", blueGain);
            curveIndex = prefs.getInt("CurveIndex", curveIndex);
            networkType = prefs.getInt("NetworkType", networkType);
            snapFormat = prefs.getInt("SnapFormat", snapFormat);
            snapQuality = prefs.getInt("SnapQuality", snapQuality);
            showUserInfo = prefs.getBoolean("ShowUserInfo", showUserInfo);
            passThrough = prefs.getBoolean("PassThrough", passThrough);
            presetEnable = prefs.getBoolean("PresetEnable", presetEnable);
            dockPos = prefs.getInt("DockPos", dockPos);
            dockPosX = prefs.getInt("DockPosX", dockPosX);
            dockPosY = prefs.getInt("DockPosY", dockPosY);
            menuOsd = prefs.getBoolean("menuOsd", menuOsd);
            toolbarAlwaysShow = prefs.getBoolean("ToolbarAlwaysShow", toolbarAlwaysShow); 
            // Feature 6 selects the key name, and saveSettings makes the same check, so the value
            // is read from the key it was written to.
            if (!AppConfig.isFeatureEnabled(6))
                stretch = prefs.getBoolean("LGStretch", stretch);
            else
                stretch = prefs.getBoolean("Stretch", stretch);
            colorDepthEnable = prefs.getBoolean("ColorDepthEnable",
                    colorDepthEnable);
            colorDepthValue = prefs.getInt("ColorDepthValue", colorDepthValue);

            // The language choice is applied as soon as it is read, before the state file below is
            // loaded.
            int langId = prefs.getInt("LastLangId", 0);
            LanguageStrings.getInstance().setLanguage(langId);

            // The path is stored as UTF-16 bytes, which is why this block can throw
            // UnsupportedEncodingException. The encoded current path serves as the fallback, so a
            // missing key decodes back to the default path.
            bytes = snapshotPath.getBytes("utf-16");
            bytes = prefs.getByteArray("SnapshotPath", bytes);
            snapshotPath = new String(bytes, "utf-16");

            int x = prefs.getInt("FrameX", 0);
            int y = prefs.getInt("FrameY", 0);
            int w = prefs.getInt("FrameW", 0);
            int h = prefs.getInt("FrameH", 0);
            // A zero width or height, which saveSettings writes when no frame was set, means no
            // saved frame.
            if (w != 0 && h != 0)
                frameRect = new Rectangle(x, y, w, h);
            else
                frameRect = null;
        } catch (UnsupportedEncodingException e1) {
            Settings.class.getName();
            Level level = Level.SEVERE;
        }

        try {
            // The state file is opened by a relative name, so it is looked up in the process
            // working directory. Any failure, including a missing file, is ignored and leaves the
            // reset values in place.
            final ObjectInputStream s = new ObjectInputStream(
                    new FileInputStream("javaclient.dat"));
            // Data follows only when the first int matches the marker that saveSettings writes;
            // language state must be read before hotkey state, the order in which writeState is
            // called.
            if (s.readInt() == 0x1234567D) {
                LanguageStrings.getInstance().readState(s);
                HotkeyManager.getInstance().readState(s);
            }
            s.close();
        } catch (Exception e) {
        }

        // These run whether or not the state file could be read.
        HotkeyManager.getInstance().rebuildCommands();
        DisplayScale.load(this);
        LanguageStrings.getInstance().loadBuiltinStrings();
    }

    /**
     * Does nothing when preferences are unavailable, so nothing is written unless loadSettings
     * managed to open the node.
     */
    public final void saveSettings() {
        try {
            if (prefs == null)
                return;

            // DisplayScale saves its own data first, once preferences are known to be available.
            DisplayScale.save(this);
            // rows 11 to 15, two bytes per value
            byte[] bytes = new byte[5 * points[0].length * points[0][0].length << 1];
            int i1 = 11, i2 = 0, i3 = 0;
            for (int i = 0; i < bytes.length; i += 2) {
                // Uses the same walk as loadSettings, so the byte layout written here is the one
                // read there.
                int value = points[i1][i2][i3++];
                SysUtil.writeShortBE(bytes, i, value);
                if (i3 >= points[i1][i2].length) {
                    i3 = 0;
                    i2++;
                }
                if (i2 >= points[i1].length) {
                    i2 = i3 = 0;
                    i1++;
                }
            }
            prefs.putByteArray("points", bytes);
            prefs.putInt("SoftKeyIndex", softKeyIndex);
            prefs.putInt("CursorMode", cursorMode);
            prefs.putInt("ScaleMode", scaleMode);
            prefs.putBoolean("IconMode", iconMode);
            prefs.putByteArray("ButtonVisibles", buttonVisibles);
            prefs.putBoolean("GrayScale", grayScale);
            prefs.putBoolean("EnableRefresh", enableRefresh);
            prefs.putInt("RefreshTimeInterval", refreshInterval);
            prefs.putBoolean("ShowKeyboard", showKeyboard);
            prefs.putInt("VideoQuality", videoQuality);
            prefs.putInt("VideoTolerance", videoTolerance);
            prefs.putInt("RedGain", redGain);
            prefs.putInt("GreenGain", greenGain);
            prefs.putInt("BlueGain", blueGain);
            prefs.putInt("CurveIndex", curveIndex);
            prefs.putInt("NetworkType", networkType);
            prefs.putInt("SnapFormat", snapFormat);
            prefs.putInt("SnapQuality", snapQuality);
            prefs.putBoolean("ShowUserInfo", showUserInfo);
            prefs.putBoolean("PassThrough", passThrough);
            prefs.putBoolean("PresetEnable", presetEnable);
            prefs.putInt("DockPos", dockPos);
            prefs.putInt("DockPosX", dockPosX);
            prefs.putInt("DockPosY", dockPosY);
            prefs.putBoolean("menuOsd", menuOsd);
            // Uses the same feature-6 check as loadSettings, so the stretch flag goes to the key
            // it will be read from.
            if (!AppConfig.isFeatureEnabled(6))
                prefs.putBoolean("LGStretch", stretch);
            else
                prefs.putBoolean("Stretch", stretch);
            prefs.putBoolean("ColorDepthEnable", colorDepthEnable);
            prefs.putInt("ColorDepthValue", colorDepthValue);
            // Stores the language currently selected, which loadSettings applies the next time it
            // runs.
            prefs.putInt("LastLangId", LanguageStrings.getInstance()
                    .getSelectedLanguage());
            prefs.putBoolean("ToolbarAlwaysShow", toolbarAlwaysShow);

            bytes = snapshotPath.getBytes("utf-16");
            prefs.putByteArray("SnapshotPath", bytes);

            // A null frame is saved as all zeros, and loadSettings turns that back into null.
            int x = 0, y = 0, w = 0, h = 0;
            if (frameRect != null) {
                x = frameRect.x;
                y = frameRect.y;
                w = frameRect.width;
                h = frameRect.height;
            }
            prefs.putInt("FrameX", x);
            prefs.putInt("FrameY", y);
            prefs.putInt("FrameW", w);
            prefs.putInt("FrameH", h);

            // When neither the language version nor the hotkeys have changed, the existing state
            // file is left as it is.
            if (!LanguageStrings.getInstance().isVersionChanged()
                 && !HotkeyManager.getInstance().isModified())
                return;

            // Write settings file only when required
            try {
                // Overwrites the whole file with the marker first, then language and hotkey state
                // in the order loadSettings reads them; write errors are ignored.
                final ObjectOutputStream s = new ObjectOutputStream(
                        new FileOutputStream("javaclient.dat"));
                s.writeInt(0x1234567D);
                LanguageStrings.getInstance().writeState(s);
                HotkeyManager.getInstance().writeState(s);
                s.close();
            } catch (IOException e) {
            }
        } catch (UnsupportedEncodingException e) {
            Settings.class.getName();
            Level level = Level.SEVERE;
        }
    }
}
