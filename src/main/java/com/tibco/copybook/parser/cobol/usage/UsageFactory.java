/*
 * Maps each Usage type code to a new instance of the matching subclass, so a code of 45
 * (PACKED_DECIMAL) yields a UsagePackedDecimal. A fresh object is returned on every call, giving
 * each data item its own usage and picture slot.
 */
package com.tibco.copybook.parser.cobol.usage;

public class UsageFactory {
   
    public static Usage getImpl(byte usageType) {
        switch (usageType) {
            case Usage.BINARY:
                return new UsageBinary(usageType);
            case Usage.COMP_5:
                return new UsageComp5(usageType);
            case Usage.COMP_1:
                return new UsageComp1(usageType);
            case Usage.COMP_2:
                return new UsageComp2(usageType);
            case Usage.DISPLAY:
                return new UsageDisplay(usageType);
            case Usage.DISPLAY_1:
                return new UsageDisplay1(usageType);
            case Usage.FUNCTION_POINTER:
                return new UsageFunctionPointer(usageType);
            case Usage.INDEX:
                return new UsageIndex(usageType);
            case Usage.NATIONAL:
                return new UsageNational(usageType);
            case Usage.PACKED_DECIMAL:
                return new UsagePackedDecimal(usageType);
            case Usage.POINTER:
                return new UsagePointer(usageType);
            case Usage.PROCEDURE_POINTER:
                return new UsageProcedurePointer(usageType);             
        }
        // Codes outside the twelve constants end here with an Error instead of a null result.
        throw new Error("Unsupported or invalid usage clause is not handled");
    }

}
