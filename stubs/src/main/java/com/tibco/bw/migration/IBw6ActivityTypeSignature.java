// Stand-in for the migration tool's view of a current-version activity signature (the tool is not
// available).
package com.tibco.bw.migration;

import org.eclipse.xsd.XSDElementDeclaration;

public interface IBw6ActivityTypeSignature {

	XSDElementDeclaration getActivityInputElementDecl();
}
