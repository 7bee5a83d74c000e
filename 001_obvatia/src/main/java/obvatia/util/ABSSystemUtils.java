package obvatia.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

/**
 * Thread helpers of the client.
 */
public class ABSSystemUtils {

	private ABSSystemUtils() {
	}

	/**
	 * Runs the task on the event dispatch thread: at once when called from it, else later.
	 */
	public static void executeOnEventDispatchThread(Runnable task) {
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
		} else {
			SwingUtilities.invokeLater(task);
		}
	}

	/**
	 * Shuts the executor down and waits for its tasks to end; after timeoutMillis they are cancelled.
	 */
	public static void shutdownAndAwaitTerminationExecutorService(ExecutorService executor, long timeoutMillis) {
		executor.shutdown();
		try {
			if (!executor.awaitTermination(timeoutMillis, TimeUnit.MILLISECONDS)) {
				executor.shutdownNow();
			}
		} catch (InterruptedException e) {
			executor.shutdownNow();
			Thread.currentThread().interrupt();
		}
	}
}
