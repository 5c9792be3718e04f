/*
 * Renders the XML copybook instances in the activity input as fixed-layout records and writes the
 * results into the output tree. doExecute builds a serializer for each execution, chosen by the
 * copybook type's "copybookType" foreign attribute. SchemaTraverser then walks the copybook
 * element once per instance with the serializer as its visitor, and a delimiter follows each
 * record. The output gets a noOfRecords count plus either base64 bytes or a decoded string.
 * recordCount, errorOffset and errorLength are set during execution and read by
 * createActivityException to place a fault within the data.
 */
package com.tibco.bw.palette.dataconversion.runtime.activities;

import com.tibco.bw.palette.dataconversion.model.dataconversion.RenderCopybookData;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.EnumMemberNotFoundException;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics.AsciiZoned;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics.FillerChar;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics.RenderAs;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics.RenderMissingNum;
import com.tibco.bw.palette.dataconversion.runtime.exceptions.RenderException;
import com.tibco.bw.palette.dataconversion.runtime.exceptions.internal.InitException;
import com.tibco.bw.palette.dataconversion.runtime.exceptions.internal.InternalException;
import com.tibco.bw.palette.dataconversion.runtime.exceptions.internal.MarshallingException;
import com.tibco.bw.palette.dataconversion.runtime.marshalling.BaseSerializer;
import com.tibco.bw.palette.dataconversion.runtime.marshalling.CobolSerializer;
import com.tibco.bw.palette.dataconversion.runtime.marshalling.Pl1Serializer;
import com.tibco.bw.palette.dataconversion.runtime.marshalling.RPGSerializer;
import com.tibco.bw.palette.dataconversion.runtime.resources.Messages;
import com.tibco.bw.palette.dataconversion.runtime.utils.SchemaUtils;
import com.tibco.bw.palette.dataconversion.runtime.xml.SchemaTraverser;
import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.ActivityFault;
import com.tibco.bw.runtime.ActivityLogger;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookModelUtils;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookType;

import java.util.Iterator;

import org.genxdm.bridgekit.xs.simple.Base64Codec;
import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.types.Type;

public class RenderActivityBody<N, A> extends AbstractActivityBody<N, A> {
  private final RenderCopybookData renderData;
  private BaseSerializer<N, A> serializer;
  private int recordCount;
  /**
   * -2 means "not set", so the fault falls back to the record count; -1 is stored when an invalid
   * XML character is found.
   */
  private int errorOffset = -2;
  private int errorLength = -2;

  RenderActivityBody(ActivityContext<N> activityContext, RenderCopybookData renderData) {
    super(activityContext, renderData);
    this.renderData = renderData;
  }

  @Override
  protected ElementDefinition getCopybookElement() {
    return SchemaUtils.findChild(activityContext.getActivityInputType(), "copybook");
  }

  @Override
  protected ActivityFault createActivityException(InternalException ie) {
    // init exceptions (or no serializer yet) carry no record position
    if (ie instanceof InitException || serializer == null) {
      // Init failures and faults raised before a serializer exists get no record name, offset or
      // length.
      return new RenderException(activityContext, ie.bundleMessage, ie.params);
    }
    return new RenderException(activityContext, serializer.errorname,
        errorOffset == -2 ? recordCount : errorOffset,
        errorLength == -2 ? serializer.getDataLength() : errorLength, ie.bundleMessage, ie.params);
  }

  private BaseSerializer<N, A> createSerializer(ActivityLogger
      baseSer, boolean asciiZonedModified) throws InitException {
    BaseSerializer<N, A> serializer;
    try {
      Type copybookType = copybookElement.getType();
      String type = getForeignAttribute(copybookType, "copybookType");

      boolean dayFirst = getForeignAttrBool(copybookType, "dayFirst");
      // isSimple is true only when the configured filler chars map to FillerChar.NULL; an unknown
      // value throws EnumMemberNotFoundException, which becomes an InitException.
      boolean isSimple = FillerChar.instance
          .findOrThrow(renderData.getFillerChars()) == FillerChar.NULL;

      // Any type other than COBOL or PL1, including a missing attribute, gets the RPG serializer.
      // Only COBOL receives displ1Encoding, dayFirst, the low-values missing-number flag, the
      // ascii zoned mode and the IBM i sign-nibble setting.
      if (CopybookType.COBOL.getName().equals(type)) {
        serializer = new CobolSerializer<N, A>(copybookElement, activityContext, baseSer, encoding,
            displ1Encoding, renderData.isBigEndian(), renderData.isTruncate(), isSimple, delimiter,
            dayFirst,
            RenderMissingNum.instance
                .findOrThrow(renderData.getRenderMissingNum()) == RenderMissingNum.LOW_VALUES,
            asciiZonedModified, renderData.isIbmiSignNibbles());
      } else if (CopybookType.PL1.getName().equals(type)) {
        serializer = new Pl1Serializer<N, A>(copybookElement, activityContext, encoding,
            renderData.isBigEndian(), renderData.isTruncate(), isSimple, delimiter);
      } else {
        serializer = new RPGSerializer<N, A>(copybookElement, activityContext, encoding,
            renderData.isBigEndian(), renderData.isTruncate(), isSimple, delimiter);
      }
    } catch (EnumMemberNotFoundException e) {
      throw new InitException(Messages.INVALID_PARAMETER, e.getMessage());
    }
    return serializer;
  }

  @Override
  protected void doExecute(N input, N outputRoot, ProcessContext<N> pc) throws InternalException {
    try {
      // Reset on each execution because the count becomes the offset of a fault and the value of
      // noOfRecords.
      recordCount = 0;
      ActivityLogger baseSer = activityContext.getActivityLogger(getClass());

      // A null input gives a null iterable, which is handled below as "no input".
      Iterable<N> instanceElements =
          input == null ? null
              : model.getChildElementsByName(input, copybookNs, copybookElement.getLocalName());

      // A value in the input's asciiZonedFormat child overrides the configured setting.
      String asciiZonedModified = getStringChildValue(input, "asciiZonedFormat");
      if (asciiZonedModified == null) {
        asciiZonedModified = renderData.getAsciiZoned();
      }
      serializer =
          createSerializer(baseSer, AsciiZoned.instance.findOrThrow(
                  /* if there is a variable, get it, otherwise get from config */
                  asciiZonedModified) == AsciiZoned.MODIFIED);
      // see if we have any input
      if (instanceElements == null || !instanceElements.iterator().hasNext()) {
        // no input, render an empty instance
        serializer.initNode(null);
        // Traversing with a null node still yields one record, so noOfRecords is 1 even with no
        // input.
        SchemaTraverser.accept(copybookElement, serializer);

        serializer.writeBytes(delimiter);
        recordCount++;
      } else {
        for (N inElem : instanceElements) {

          serializer.initNode(inElem);
          SchemaTraverser.accept(copybookElement, serializer);

          serializer.writeBytes(delimiter);
          recordCount++;

          // With multiple records off, only the first instance is rendered; three instances give
          // noOfRecords 1.
          if (!renderData.isMultipleRecords()) {
            break;
          }
        }
      }

      // Output elements are created with an empty namespace and prefix.
      N noOfRecords = factory.createElement("", "noOfRecords", "");

      model.appendChild(outputRoot, noOfRecords);
      N noOfRecordsValue = factory.createText(String.valueOf(recordCount));
      model.appendChild(noOfRecords, noOfRecordsValue);

      // BYTES output is base64 text of the raw data; any other mode decodes the data with the
      // configured encoding.
      if (RenderAs.instance.findOrThrow(renderData.getRenderAs()) == RenderAs.BYTES) {
        N bytesOutput = factory.createElement("", "bytes", "");
        N bytesData = factory.createText(Base64Codec.encodeBase64(serializer.getData()));
        model.appendChild(bytesOutput, bytesData);
        model.appendChild(outputRoot, bytesOutput);
      } else {
        String s = encoding.getString(serializer.getData());
        if (renderData.isValidateXmlChars()) {
          // The loop index is the character position passed as a message parameter; a NUL at index
          // 5 reports "0x0" and 5.
          for (int result = 0; result < s.length(); result++) {
            char invalidChar = s.charAt(result);
            if (!CopybookModelUtils.isValidXmlChar(invalidChar)) {
              // -1 makes the fault report -1 for both offset and length instead of the record
              // count and data length.
              errorOffset = errorLength = -1;
              throw new MarshallingException(Messages.INVALID_XML_CHAR,
                  "0x" + Integer.toHexString(invalidChar), result);
            }
          }
        }

        N dataStringOutput = factory.createElement("", "dataString", "");
        N dataStringValue = factory.createText(s);
        model.appendChild(dataStringOutput, dataStringValue);
        model.appendChild(outputRoot, dataStringOutput);
      }
    } catch (EnumMemberNotFoundException e) {
      throw new InitException(Messages.INVALID_PARAMETER, e.getMessage());
    }
  }
}
