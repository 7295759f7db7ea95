// Stand-in for the Metaio SDK: a vector, readable in a log line.
package com.metaio.sdk.jni;

public class Vector3d {

	private final float x, y, z;

	public Vector3d(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
