package obvatia.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

/**
 * A log file written by a thread of its own: add() queues a message, the thread writes it to
 * &lt;folder&gt;&lt;fileName&gt;.log. The thread starts when created and ends with {@link #done()}.
 */
public class MessageQueueThread extends Thread {

	private static final Logger logger = Logger.getLogger(MessageQueueThread.class);

	/** a queued message: its text and whether the file is flushed after it */
	private static final class Entry {
		private final String text;
		private final boolean flush;

		private Entry(String text, boolean flush) {
			this.text = text;
			this.flush = flush;
		}
	}

	private static final Entry END = new Entry(null, true);

	private final BlockingQueue<Entry> queue = new LinkedBlockingQueue<>();
	private final String currentFileName;
	private final boolean append;
	private final boolean timestamped;

	/**
	 * @param append true to add to the file when it exists, false to write it anew
	 * @param timestamped true to start each message with the date and time it was added
	 */
	public MessageQueueThread(String folder, String fileName, boolean append, boolean timestamped) {
		super("ABS log " + fileName);
		this.currentFileName = new File(folder, fileName + ".log").getPath();
		this.append = append;
		this.timestamped = timestamped;
		setDaemon(true);
		start();
	}

	public String getCurrentFileName() {
		return currentFileName;
	}

	/**
	 * Queues a message: the user, the message, the additional message and the stack trace, those that are given.
	 * @return the number of messages waiting to be written
	 */
	public int add(String strUser, String strMessage, String strAdditionalMessage, Throwable thr) {
		StringBuilder line = new StringBuilder();
		for (String part : new String[] { strUser, strMessage, strAdditionalMessage }) {
			if (part != null) {
				line.append(line.length() > 0 ? " " : "").append(part);
			}
		}
		if (thr != null) {
			StringWriter trace = new StringWriter();
			thr.printStackTrace(new PrintWriter(trace));
			line.append(System.lineSeparator()).append(trace);
		}
		return add(line.toString(), true, true);
	}

	/**
	 * Queues a message.
	 * @param newLine true to end the message with a line separator
	 * @param flush true to flush the file once the message is written
	 * @return the number of messages waiting to be written
	 */
	public int add(String message, boolean newLine, boolean flush) {
		String text = (timestamped ? ABSCalendar.getInstance().getTime() + " " : "") + message + (newLine ? System.lineSeparator() : "");
		queue.add(new Entry(text, flush));
		return queue.size();
	}

	/**
	 * Writes what is queued, closes the file and ends the thread.
	 */
	public void done() {
		queue.add(END);
		try {
			join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void run() {
		try (Writer out = new OutputStreamWriter(new FileOutputStream(currentFileName, append), StandardCharsets.UTF_8)) {
			for (Entry entry = queue.take(); entry != END; entry = queue.take()) {
				out.write(entry.text);
				if (entry.flush || queue.isEmpty()) {
					out.flush();
				}
			}
		} catch (IOException e) {
			logger.error("Cannot write to " + currentFileName, e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
