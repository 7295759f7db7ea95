// Stand-in for the Metaio SDK: there are no native libraries to load.
package com.metaio.sdk.jni;

public class IMetaioSDKAndroid {

	/**
	 * An empty body: nothing is loaded here, unlike the Metaio SDK, whose call loads its native
	 * libraries.
	 */
	public static void loadNativeLibs() {
	}
}
