package com.sytavel.hzplatform.base;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.sytavel.hzcommon.utils.SdkUtil;
import com.sytavel.hzplatform.HZPlatform;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the plugin list and the developer config from assets, and creates plugins by type.
 */
public class PluginFactory {

    /**
     * Plugin list: one <plugin type="N" name="class"/> per plugin type (1 to 9).
     */
    private static final String PLUGIN_CONFIG = "hz_plugin_config.xml";
    private static final String DEVELOPER_CONFIG = "hz_developer_config.properties";

    private static PluginFactory instance;

    private Map<Integer, String> supportedPlugins = new HashMap<>();

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    private PluginFactory() {
    }

    /**
     * Reads the plugin list. Attributes are read by position, as for hz_adjust_events.xml: the
     * first is the type, the second the class name. A missing asset leaves the list empty.
     */
    public void loadPluginInfo(Context context) {
        String configs = SdkUtil.getAssetConfigs(context, PLUGIN_CONFIG);
        if (configs == null) {
            Log.e("HZSDK", "fail to load " + PLUGIN_CONFIG);
            return;
        }
        supportedPlugins = new HashMap<>();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(configs));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                    int type = Integer.parseInt(parser.getAttributeValue(0));
                    supportedPlugins.put(type, parser.getAttributeValue(1));
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The developer config as SDKParams; empty params when the asset is missing.
     */
    public SDKParams getSDKParams(Context context) {
        return new SDKParams(SdkUtil.getAssetPropConfig(context, DEVELOPER_CONFIG));
    }

    /**
     * A new plugin of the configured class, built with the platform's activity. Null when the type
     * has no entry or its class is absent.
     */
    public Object initPlugin(int type) {
        String className = supportedPlugins.get(type);
        if (className == null) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(className);
            return cls.getConstructor(Activity.class).newInstance((Activity) HZPlatform.getInstance().getContext());
        } catch (ClassNotFoundException e) {
            Log.e("HZSDK", "plugin class not found: " + className);
            return null;
        } catch (Exception e) {
            throw new RuntimeException("fail to create plugin " + className, e);
        }
    }
}
