/*
 * Declares an empty public class in the control values package; it holds no fields, methods or
 * tests.
 */
package com.tibco.copybook.controlvalues;

public class UnitTest
{
}
