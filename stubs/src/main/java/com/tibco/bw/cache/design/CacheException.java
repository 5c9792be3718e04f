// Stand-in for the design studio's schema-cache exception (not available).
package com.tibco.bw.cache.design;

public class CacheException extends Exception {

	private static final long serialVersionUID = 1L;

	public CacheException(String message, Throwable cause) {
		super(message, cause);
	}
}
