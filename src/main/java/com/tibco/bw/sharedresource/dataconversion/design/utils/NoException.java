package com.tibco.bw.sharedresource.dataconversion.design.utils;

/**
 * Exception type argument for a {@link SchemaVisitor} whose callbacks throw nothing; being
 * unchecked, it lets such a visitor be walked without a catch.
 */
public class NoException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    /**
     * No instance can be made outside this class, so this type is never thrown.
     */
    private NoException()
    {
    }
}
