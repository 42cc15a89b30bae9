/*
 * Formats each log record as one tab-separated line: time in milliseconds, level, logger name,
 * current thread id and name, then the message.
 */
package net.evterel.util;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

class LogFormatter extends Formatter {

	public LogFormatter() {
		super();
	}

	public String format(LogRecord rec) {
		return ""+rec.getMillis()+"\t"+rec.getLevel()+"\t"+rec.getLoggerName()+"\t"+Thread.currentThread().getId()+"["+Thread.currentThread().getName()+"]\t"+formatMessage(rec)+"\n";
	}

	public String getHead(java.util.logging.Handler h) {
		return "";
	}

	public String getTail(java.util.logging.Handler h) {
		return "";
	}
}
