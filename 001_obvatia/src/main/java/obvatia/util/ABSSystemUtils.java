package obvatia.util;

import java.lang.reflect.InvocationTargetException;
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
	 * Runs the task on the event dispatch thread and waits for it to end.
	 * @throws InvocationTargetException when the task throws
	 * @throws InterruptedException when the waiting thread is interrupted
	 */
	public static void executeOnEventDispatchThread(Runnable task) throws InvocationTargetException, InterruptedException {
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
		} else {
			SwingUtilities.invokeAndWait(task);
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
