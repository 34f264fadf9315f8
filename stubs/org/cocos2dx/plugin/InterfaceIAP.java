// Stand-in for the cocos2d-x engine (not rebuilt): the plug-in interface of its plugin bridge.
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceIAP {
	public void configDeveloperInfo(Hashtable<String, String> cpInfo);

	public void payForProduct(Hashtable<String, String> info);

	public void setDebugMode(boolean debug);

	public String getSDKVersion();

	public String getPluginVersion();
}
