/**
 * Starts and stops the native library; init must succeed before any other call.
 */
public class Repcoder {

	public static boolean init() {
		// Only a native result of 1 means the library started.
		return Repcoder_lib.INSTANCE.repc_init() == 1;
	}

	public static void exit() {
		Repcoder_lib.INSTANCE.repc_exit();
	}
}
