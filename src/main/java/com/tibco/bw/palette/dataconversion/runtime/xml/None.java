package com.tibco.bw.palette.dataconversion.runtime.xml;

/*
 * A marker exception type for visitors that throw no exception.
 */
public class None extends RuntimeException
{
	private static final long serialVersionUID = -3963666677781504973L;
}
