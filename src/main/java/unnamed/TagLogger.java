/*
 * Logger that writes one line per message to standard output and, when a log file is open, to that
 * file as well. Every line carries a level, a timestamp and the global tag, the logger name and
 * the instance tag, followed by the message with its "{}" placeholders filled in order. Enable
 * flags, the output stream and the log file are static and shared by all loggers, while the name
 * and tag belong to each instance. Profile spans time steps and log them at the PROFILE level.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Calendar;

public class TagLogger implements Logger3 {

	/**
	 * Measures the time from start() and logs it on each event.
	 */
	private static class ProfileTimer implements Logger3.Span {
		private long startTime;
		private final String prefix;
		private final Logger3 logger;

		private ProfileTimer(String prefix, TagLogger logger) {
			// An empty prefix adds no separator; "load" becomes "load:".
			this.prefix = prefix.isEmpty() ? "" : (prefix + ":");
			this.logger = logger;
		}

		@Override
		public void finish() {
			addEvent(null);
		}

		@Override
		public void addEvent(final String formatPattern, Object... parameters) {
			long time = System.currentTimeMillis() - startTime;
			if (this.logger.isEnabled()) {
				String s = formatPattern == null ? "" : format(formatPattern, parameters);
				// The elapsed ms is split into seconds and the rest: 2345 ms logs as "2s:345ms".
				logger.trace("({}{})={}s:{}ms", prefix, s, time / 1000, time % 1000);
			}
		}

		@Override
		public void start() {
			startTime = System.currentTimeMillis();
		}

		/**
		 * Logs the time since the last start and then restarts the clock, so each tag times only
		 * the step since the one before it.
		 */
		@Override
		public void addTag(String formatPattern, Object... parameters) {
			addEvent(formatPattern, parameters);
			start();
		}
	}

	private static boolean debugEnabled = true;
	private static boolean warningEnabled = true;
	private static boolean errorEnabled = true;
	private static boolean profileEnabled = true;
	/**
	 * Span handed out when profiling is off; it ignores every call.
	 */
	private final static Span NO_OP = new Span() {
		@Override
		public void start() {
		}

		@Override
		public void finish() {
		}

		@Override
		public void addEvent(String format, Object... parameters) {
		}

		@Override
		public void addTag(String format, Object... parameters) {
		}
	};
	private static String globalTag = null;

	/**
	 * One Calendar is shared by all loggers for formatting timestamps.
	 */
	private static Calendar calendar = Calendar.getInstance();
	/**
	 * Points at System.out until a log file is opened.
	 */
	private static PrintStream output = System.out;
	private static FileOutputStream logStream;
	private static File logFile;
	private static FileRotator fileManager = new FileRotator();

	private final String name;
	private String tag = null;

	private TagLogger(String tag) {
		this.name = tag;
	}

	/**
	 * Output is gated by warningEnabled and marked WARNING.
	 */
	@Override
	public void debug(String format, Object... parameters) {
		if (warningEnabled) {
			logMessage("WARNING", format, parameters);
		}
	}

	@Override
	public void warn(String format, Throwable th, Object... parameters) {
		if (errorEnabled) {
			logMessage("ERROR", format, parameters);
			printStack(th);
		}
	}

	/**
	 * Writes the message and then the stack trace of th.
	 */
	@Override
	public void error(String format, Throwable th, Object... parameters) {
		if (errorEnabled) {
			logMessage("ERROR", format, parameters);
			printStack(th);
		}
	}

	@Override
	public void verbose(String format, Object... parameters) {
		if (errorEnabled) {
			logMessage("ERROR", format, parameters);
		}
	}

	@Override
	public void notice(String format, Object... parameters) {
		if (debugEnabled) {
			logMessage("DEBUG", format, parameters);
		}
	}

	/**
	 * Generates a log message.
	 *
	 * @param level
	 *            indicates the level of the log.
	 * @param format
	 *            the message pattern to be logged.
	 */
	private void logMessage(String level, String format, Object... parameters) {

		// Builds "[LEVEL][timestamp]<global:name:tag>message"; the global tag and the instance tag
		// are skipped when null.
		StringBuilder sb = new StringBuilder();
		sb.append('[');
		sb.append(level);
		sb.append(']');
		sb.append('[');

		// date
		appendTimestamp(sb);

		sb.append(']');
		sb.append('<');
		if (globalTag != null) {
			sb.append(globalTag);
			sb.append(':');
		}
		sb.append(name);
		if (tag != null) {
			sb.append(':');
			sb.append(tag);
		}
		sb.append('>');

		sb.append(format);

		// Placeholders are filled after the prefix is added, so the prefix is searched too.
		replacePlaceholders(sb, parameters);

		writeLine(sb.toString());
	}

	protected static StringBuilder replacePlaceholders(StringBuilder sb, Object... parameters) {
		// The placeholder is the String "{}"
		String placeholder = "{}";

		// index of the next parameter
		int i = 0;

		// the index of the last placeholder found.
		int found;

		try {
			while ((found = sb.indexOf(placeholder)) >= 0) {
				// Each pass searches from the start of the buffer; when the parameters run out,
				// the index error ends the loop and the "{}" marks that remain are left as they
				// are.
				sb.replace(found, found + placeholder.length(), "" + parameters[i++]);
			}
		} catch (Throwable e) {
		}

		return sb;

	}

	private void appendTimestamp(StringBuilder sb) {
		// first get the time
		long now = System.currentTimeMillis();
		calendar.setTimeInMillis(now);

		sb.append(calendar.get(Calendar.YEAR));
		sb.append('-');
		// Calendar months count from 0, so 1 is added.
		appendPadded(sb, 2, calendar.get(Calendar.MONTH) + 1);
		sb.append('-');
		appendPadded(sb, 2, calendar.get(Calendar.DATE));
		sb.append(' ');
		appendPadded(sb, 2, calendar.get(Calendar.HOUR_OF_DAY));
		sb.append(':');
		appendPadded(sb, 2, calendar.get(Calendar.MINUTE));
		sb.append(':');
		appendPadded(sb, 2, calendar.get(Calendar.SECOND));
		sb.append('.');
		appendPadded(sb, 3, calendar.get(Calendar.MILLISECOND));
	}

	/**
	 * Adds a leading zero for each power of ten above the value: width 3 with 7 gives "007", with
	 * 45 gives "045".
	 */
	private void appendPadded(StringBuilder sb, int width, int value) {
		int factor = 1;
		for (int i = 0; i < width - 1; i++) {
			factor *= 10;
			if (factor > value) {
				sb.append('0');
			}
		}
		sb.append(value);

	}

	/**
	 * Prints the stack.
	 *
	 * @param t
	 *            the throwable object.
	 */
	private void printStack(Throwable t) {
		// The trace goes to the file only when a file stream is open; it always goes to standard
		// output.
		if (output != System.out) {
			t.printStackTrace(output);
		}
		t.printStackTrace(System.out);
	}

	/**
	 * Sets the tag shown after the logger name.
	 */
	@Override
	public void info(String tag) {
		this.tag = tag;
	}

	@Override
	public boolean isEnabled() {
		return profileEnabled;
	}

	@Override
	public boolean isTraceEnabled() {
		return debugEnabled;
	}

	@Override
	public void trace(String format, Object... parameters) {
		if (profileEnabled) {
			logMessage("PROFILE", format, parameters);
		}
	}

	public static void setDebugEnabled(boolean debugEnabled) {
		TagLogger.debugEnabled = debugEnabled;
	}

	/**
	 * Creates an instance of a {@link Logger3 Logger3}.
	 *
	 * @param name
	 *            the name to display on log lines.
	 */
	public static Logger3 createLogger(String name) {
		return new TagLogger(name);
	}

	public static Logger3 getLogger(Class<?> owner) {
		return createLogger(owner.getSimpleName());
	}

	public static void setProfileEnabled(boolean profileEnabled) {
		TagLogger.profileEnabled = profileEnabled;
	}

	/**
	 * Does nothing when no file is set or a stream is already open.
	 */
	private static synchronized void openLogFile() {
		if (logFile == null || logStream != null) {
			return;
		}
		try {
			// The file is rotated if needed before it is opened in append mode.
			fileManager.rotateIfNeeded(logFile);
			logStream = FileStreams.openOutputStream(logFile, true);
			output = new PrintStream(new BufferedOutputStream(logStream), true);
		} catch (Throwable e) {
			e.printStackTrace(System.err);
			logStream = null;
			output = null;
		}
		// On failure the logger falls back to standard output and clears logFile, so it does not
		// try to open the file again.
		if (output == null) {
			logFile = null;
			output = System.out;
		}
	}

	private void writeLine(String line) {
		try {
			// The file is opened on the first write after a file is set.
			if (logFile == null || logStream != null) {
			} else {
				openLogFile();
			}
			// Each line always goes to standard output; failures while writing are swallowed.
			System.out.println(line);
			if (output != System.out) {
				output.println(line);
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Replaces the "{}" placeholders of the format with the parameters.
	 */
	protected static String format(String format, Object... parameters) {
		if (format == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(format);

		return replacePlaceholders(sb, parameters).toString();
	}

	@Override
	public Span startSpan(String format, Object... parameters) {
		Span timer = createTimer(format, parameters);
		timer.start();
		return timer;
	}

	public Span createTimer(String format, Object... parameters) {
		// When profiling is off the shared no-op span is returned, and no timing is done.
		if (profileEnabled) {
			String s = format(format, parameters);
			ProfileTimer timer = new ProfileTimer(s, this);
			return timer;
		} else {
			return NO_OP;
		}
	}
}
