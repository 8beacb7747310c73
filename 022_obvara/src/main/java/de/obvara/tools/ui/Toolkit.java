package de.obvara.tools.ui;

/**
 * The UI toolkit that runs UI work. The default runs it in the calling thread.
 */
public class Toolkit {

	private static Toolkit Active = new Toolkit();

	public static Toolkit get() {
		return Active;
	}

	public static void set(Toolkit toolkit) {
		Active = toolkit;
	}

	/**
	 * Run <code>runnable</code> in the UI thread and return when it is done.
	 */
	public void invokeNow(Runnable runnable) {
		runnable.run();
	}
}
