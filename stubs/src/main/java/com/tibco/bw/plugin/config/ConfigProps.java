// Stand-in for the migration tool's configuration properties of a resource or activity (the tool
// is not available). The migrators of this plug-in take it but read nothing from it.
package com.tibco.bw.plugin.config;

public class ConfigProps {
}
