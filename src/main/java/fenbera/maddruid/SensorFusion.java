package fenbera.maddruid;

import android.hardware.SensorEvent;
import android.hardware.SensorManager;

/**
 * Fuses the gyroscope with the accelerometer/magnetometer orientation (azimuth, pitch, roll in
 * radians): the integrated gyroscope follows quick turns, the accelerometer/magnetometer
 * orientation pulls it back against drift.
 */
class SensorFusion {
	private static final float NS2S = 1.0f / 1000000000.0f;
	/** weight of the gyroscope in the fused angles */
	static final float FILTER_COEFFICIENT = 0.98f;

	private final float[] accMagOrientation = new float[3];
	private final float[] gyroOrientation = new float[3];
	private final float[] fusedOrientation = new float[3];
	private float[] gyroMatrix = null; // 3x3 rotation matrix integrated from the gyroscope
	private long timestamp = 0;

	public void setAccMagOrientation(float[] orientation) {
		System.arraycopy(orientation, 0, accMagOrientation, 0, 3);
	}

	/**
	 * Integrates the gyroscope's rates (rad/s) over the time since the previous event.
	 */
	public void gyroFunction(SensorEvent event) {
		if (gyroMatrix == null) {
			gyroMatrix = getRotationMatrixFromOrientation(accMagOrientation);
			System.arraycopy(accMagOrientation, 0, gyroOrientation, 0, 3);
		}
		if (timestamp != 0) {
			float dT = (event.timestamp - timestamp) * NS2S;
			float[] deltaVector = new float[4];
			float omegaX = event.values[0], omegaY = event.values[1], omegaZ = event.values[2];
			float omegaMagnitude = (float) Math.sqrt(omegaX * omegaX + omegaY * omegaY + omegaZ * omegaZ);
			if (omegaMagnitude > 1e-9f) {
				omegaX /= omegaMagnitude;
				omegaY /= omegaMagnitude;
				omegaZ /= omegaMagnitude;
			}
			float thetaOverTwo = omegaMagnitude * dT / 2.0f;
			float sinThetaOverTwo = (float) Math.sin(thetaOverTwo);
			deltaVector[0] = sinThetaOverTwo * omegaX;
			deltaVector[1] = sinThetaOverTwo * omegaY;
			deltaVector[2] = sinThetaOverTwo * omegaZ;
			deltaVector[3] = (float) Math.cos(thetaOverTwo);
			float[] deltaMatrix = new float[9];
			SensorManager.getRotationMatrixFromVector(deltaMatrix, deltaVector);
			gyroMatrix = matrixMultiplication(gyroMatrix, deltaMatrix);
			SensorManager.getOrientation(gyroMatrix, gyroOrientation);
		}
		timestamp = event.timestamp;
	}

	/**
	 * Blends each angle; across the ±π seam the negative side is lifted by 2π first.
	 */
	public void calculateFusedOrientation() {
		for (int i = 0; i < 3; i++) {
			float gyro = gyroOrientation[i], accMag = accMagOrientation[i];
			if (gyro < -0.5 * Math.PI && accMag > 0.0)
				gyro += 2.0 * Math.PI;
			else if (accMag < -0.5 * Math.PI && gyro > 0.0)
				accMag += 2.0 * Math.PI;
			float fused = FILTER_COEFFICIENT * gyro + (1.0f - FILTER_COEFFICIENT) * accMag;
			if (fused > Math.PI)
				fused -= 2.0 * Math.PI;
			fusedOrientation[i] = fused;
		}
		// the gyroscope goes on from the fused angles, so its drift does not add up
		gyroMatrix = getRotationMatrixFromOrientation(fusedOrientation);
		System.arraycopy(fusedOrientation, 0, gyroOrientation, 0, 3);
	}

	public float[] getFusedOrientation() {
		return fusedOrientation;
	}

	/**
	 * The rotation matrix whose SensorManager.getOrientation gives back azimuth, pitch, roll.
	 */
	private static float[] getRotationMatrixFromOrientation(float[] o) {
		float s0 = (float) Math.sin(o[0]), c0 = (float) Math.cos(o[0]);
		float s1 = (float) Math.sin(o[1]), c1 = (float) Math.cos(o[1]);
		float s2 = (float) Math.sin(o[2]), c2 = (float) Math.cos(o[2]);
		return new float[] {
				c0 * c2 - s0 * s1 * s2, s0 * c1, c0 * s2 + s0 * s1 * c2,
				-s0 * c2 - c0 * s1 * s2, c0 * c1, -s0 * s2 + c0 * s1 * c2,
				-c1 * s2, -s1, c1 * c2 };
	}

	private static float[] matrixMultiplication(float[] a, float[] b) {
		float[] result = new float[9];
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 3; col++)
				for (int k = 0; k < 3; k++)
					result[row * 3 + col] += a[row * 3 + k] * b[k * 3 + col];
		return result;
	}
}
