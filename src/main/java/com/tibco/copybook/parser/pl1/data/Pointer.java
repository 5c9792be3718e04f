/*
 * Treats a PL/I pointer as an unsigned 32-bit binary fixed item, reusing BinaryFixed with a
 * precision set here rather than read from the declaration.
 */
package com.tibco.copybook.parser.pl1.data;

import com.tibco.copybook.parser.pl1.attributes.Attribute;
import com.tibco.copybook.parser.pl1.attributes.AttributeWithPrecision;
import com.tibco.copybook.parser.pl1.syntax.SyntaxElement;

import java.util.Hashtable;

public class Pointer extends BinaryFixed
{

   public Pointer(Pl1DataDefinition parent, 
                  int seqNumber, 
                  String name, 
                  Dimension dimension, 
                  Hashtable<SyntaxElement, Attribute> attributes)
   {
      super(parent, seqNumber, name, dimension, attributes);
      // Set after super(...), so it replaces whatever precision the parent constructor resolved.
      precision = new AttributeWithPrecision(SyntaxElement.PRECISION, 32, -1, false);
      signed = false;
   }
   
   /**
    * No precision is needed in the source, since the constructor always supplies one.
    */
   protected boolean precisionRequired() {return false;}
   
   public String getNativeType()
   {
      return DataDefinitionFactory.Type.POINTER.toString();
   }

}
