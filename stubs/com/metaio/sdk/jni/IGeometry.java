// Stand-in for the Metaio SDK: the anchor flags, bits that are or'ed together.
package com.metaio.sdk.jni;

public interface IGeometry {

	int ANCHOR_TOP = 1;
	int ANCHOR_RIGHT = 2;
}
