// Stand-in for the migration tool's logger interface (the tool is not available): the messages a
// migrator reports while it converts a previous-version resource or activity.
package com.tibco.bw.migration;

public interface ILogger {

	void info(String message);

	void warn(String message);

	void error(String message);
}
