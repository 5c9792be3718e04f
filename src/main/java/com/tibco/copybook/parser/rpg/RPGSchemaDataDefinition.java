package com.tibco.copybook.parser.rpg;

public class RPGSchemaDataDefinition extends RPGDataDefinition
{
        
    /**
     * Creates a schema.
     * @param name name of the schema. 
     */
    public RPGSchemaDataDefinition (String name)
    {
        // Has no parent, so it sits at level 0.
        super (null, name);
        // Declared as a structure so that doGetBaseSmType returns null for it.
        setType (DATATYPE_COMPLEX);
    }

}
