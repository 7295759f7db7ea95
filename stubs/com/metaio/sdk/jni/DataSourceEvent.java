// Stand-in for the Metaio SDK: what the channel server reports.
package com.metaio.sdk.jni;

public enum DataSourceEvent {
	DataSourceEventNoPoisReturned,
	DataSourceEventServerError,
	DataSourceEventServerNotReachable,
	DataSourceEventCouldNotResolveServer
}
