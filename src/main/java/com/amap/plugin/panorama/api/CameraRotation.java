package com.amap.plugin.panorama.api;

/**
 * Camera angles in degrees, in the order the engine takes them: pitch, yaw, roll.
 */
public class CameraRotation {
	/**
	 * Set only by the constructor, so a rotation read earlier does not follow later camera moves.
	 */
	private float pitch;
	private float yaw;
	private float roll;

	public CameraRotation(float pitch, float yaw, float roll) {
		this.pitch = pitch;
		this.yaw = yaw;
		this.roll = roll;
	}

	public float getPitch() {
		return pitch;
	}

	public float getYaw() {
		return yaw;
	}

	public float getRoll() {
		return roll;
	}
}
