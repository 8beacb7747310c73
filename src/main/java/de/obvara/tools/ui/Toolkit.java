package de.obvara.tools.ui;

/**
 * The UI toolkit that runs UI work. The default runs it in the calling thread.
 */
public class Toolkit {

	private static final Toolkit Active = new Toolkit();

	public static Toolkit get() {
		return Active;
	}

	/**
	 * Run <code>runnable</code> in the UI thread and return when it is done.
	 */
	public void invokeNow(Runnable runnable) {
		runnable.run();
	}
}
