package fenbera.maddruid;

public class OrientableViewSettings {
	// DEV SETTINGS
	static public boolean isEmulatorMode = true;
	public static boolean bDisattivaTimeOut=true;

	/** Sensor sampling rate passed to registerListener **/
	public static int sensorSpeedRate;
	
	/**
	 * In lowPassFilter, jumps above the threshold are adopted at once rather than smoothed.
	 */
	public static float SmoothFactorCompass = 0.5f, // smoothing factor compass: 0<SmoothFactor<1
			SmoothThresholdCompass = 30; // Values over this threshold are discarded
	

}
