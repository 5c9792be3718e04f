// Stand-in for the migration tool's factory of signature change infos (the tool is not available).
package com.tibco.bw.migration;

public class Bw5ActivityTypeSignatureChangeInfoFactory {

	public static final Bw5ActivityTypeSignatureChangeInfoFactory eINSTANCE = new Bw5ActivityTypeSignatureChangeInfoFactory();

	/** Only the input schema changed. */
	public IBw5xActivityTypeSignatureChangeInfo createBw5ActivityTypeSignatureChangeInfo(ISchemaChangeInfo input) {
		return createBw5ActivityTypeSignatureChangeInfo(input, null);
	}

	public IBw5xActivityTypeSignatureChangeInfo createBw5ActivityTypeSignatureChangeInfo(final ISchemaChangeInfo input,
			final ISchemaChangeInfo output) {
		return new IBw5xActivityTypeSignatureChangeInfo() {
			public ISchemaChangeInfo getInputChangeInfo() {
				return input;
			}

			public ISchemaChangeInfo getOutputChangeInfo() {
				return output;
			}
		};
	}
}
