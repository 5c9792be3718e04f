/*
 * Turns copybook-described binary data into XML records under the activity output element, reading
 * it either from a base64 bytes element of the input or from a named file. The base execute
 * resolves encodings, delimiter and the output node, then calls doExecute. doExecute picks a
 * COBOL, Pl1 or RPG deserializer from the copybook type and runs SchemaTraverser over it once per
 * record. For file input the reader is stored as a process resource keyed by file name, so later
 * calls with a noOfRecords limit continue where the previous call stopped. Record count and byte
 * offset are kept in fields so createActivityException can report where parsing failed.
 */
package com.tibco.bw.palette.dataconversion.runtime.activities;

import com.tibco.bw.palette.dataconversion.model.dataconversion.ParseCopybookData;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics.InputType;
import com.tibco.bw.palette.dataconversion.runtime.bytereaders.ByteArrayBytesReader;
import com.tibco.bw.palette.dataconversion.runtime.bytereaders.BytesReaderBase;
import com.tibco.bw.palette.dataconversion.runtime.bytereaders.FileBytesReader;
import com.tibco.bw.palette.dataconversion.runtime.exceptions.ParseException;
import com.tibco.bw.palette.dataconversion.runtime.exceptions.internal.InitException;
import com.tibco.bw.palette.dataconversion.runtime.exceptions.internal.InternalException;
import com.tibco.bw.palette.dataconversion.runtime.exceptions.internal.MarshallingException;
import com.tibco.bw.palette.dataconversion.runtime.marshalling.BaseDeserializer;
import com.tibco.bw.palette.dataconversion.runtime.marshalling.CobolDeserializer;
import com.tibco.bw.palette.dataconversion.runtime.marshalling.Pl1Deserializer;
import com.tibco.bw.palette.dataconversion.runtime.marshalling.RPGDeserializer;
import com.tibco.bw.palette.dataconversion.runtime.resources.Messages;
import com.tibco.bw.palette.dataconversion.runtime.utils.SchemaUtils;
import com.tibco.bw.palette.dataconversion.runtime.xml.SchemaTraverser;
import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.ActivityFault;
import com.tibco.bw.runtime.ActivityResource;
import com.tibco.bw.runtime.ActivityResourceFault;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookType;

import java.io.IOException;

import org.genxdm.bridgekit.xs.simple.Base64Codec;
import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.types.Type;

public class ParseActivityBody<N, A>  extends AbstractActivityBody<N, A> {

    private final ParseCopybookData config;

    /**
     * Held in a field rather than a local so createActivityException can read its errorname, error
     * and current position after doExecute throws. It stays null if the failure happens before it
     * is created.
     */
    private BaseDeserializer<N, A> deserializer;

    /**
     * Records finished so far and the bytes used by completed records; together with the
     * deserializer's current position they give the failing offset in a fault.
     */
    private int recordCount;
    private int consumedBytes;

    /**
     * ParseActivity builds a new body for each call, so these per-call fields never carry over
     * between invocations.
     */
    ParseActivityBody(ActivityContext<N> activityContext, ParseCopybookData config) {

        super(activityContext, config);
        this.config = config;
    }

    @Override
    public void doExecute(final N input, final N output, ProcessContext<N> processContext) throws InternalException {

        // Any input type other than FILE is read from the base64 bytes element.
        final boolean isFile = InputType.instance.find(config.getInputType()) == InputType.FILE;
        // A value of -1 means the input gave no record limit; it is resolved after the reader is
        // set up.
        int atMost = -1;
        BytesReaderBase bytesReader = null;
        boolean errorOccurred = false;
        // Becomes true only when file input supplied a noOfRecords value of zero or more; the file
        // then stays open between calls until it runs out of data or an error occurs.
        boolean loggingBytesReaderErrors = false;
        String fileName = null;
        try {
            if (isFile) {
                fileName = getStringChildValue(input, "fileName");
                if (fileName == null) {
                    // This is thrown before a deserializer exists, so the fault carries only the
                    // message, without record or offset details.
                    throw new InternalException(Messages.INPUT_FILE_NOT_SPECIFIED);
                }

                // Is this file open?  Then reuse the bytesReader if yes
                ActivityResource ar = processContext.getProcessResource(fileName);
                // A reader found under this file name was left open by an earlier call in this
                // process, so reading resumes at its current position instead of reopening the
                // file.
                if (ar != null)
                    bytesReader = (BytesReaderBase)ar.getResource();
                else {
                    // The byteLength foreign attribute of the copybook element sets the reader's
                    // block size.
                    int blockSize = getForeignAttrPositiveInt(copybookElement, "byteLength");
                    // Open the file once and share the reader through a process resource
                    try {
                        bytesReader = new FileBytesReader(fileName, blockSize);
                    }
                    catch (IOException e) {
                        throw new MarshallingException(Messages.IO_READ_ERROR, e.getMessage());
                    }

                    // When the engine releases this process resource, the wrapped reader is
                    // released too.
                    ActivityResource ar2 = new ActivityResource() {
                        @Override
                        public void release(boolean isCheckpoint) throws ActivityResourceFault {
                            ((BytesReaderBase)getResource()).release();
                        }
                    };
                    ar2.setResource(bytesReader);
                    processContext.setProcessResource(fileName, ar2);
                }
                // Only multi-record file parsing reads noOfRecords; getPositiveIntChildValue
                // returns -1 when the element is absent.
                if (config.isMultipleRecords())
                    atMost = getPositiveIntChildValue(input, "noOfRecords");
            }
            else {
                byte[] bytes = getBase64ChildValue(input, "bytes");
                // A missing bytes element is read as an empty array, so parsing starts from an
                // empty buffer instead of a null one.
                bytesReader = new ByteArrayBytesReader(bytes == null ? new byte[0] : bytes);
            }

            // For example, a single-record activity gets atMost 1, a multi-record one without
            // noOfRecords gets Integer.MAX_VALUE, and noOfRecords 5 keeps atMost at 5.
            if (atMost < 0) {
                // Either noOfRecords was not specified, or it is not multiRecord
                atMost = config.isMultipleRecords() ? Integer.MAX_VALUE : 1;
            }
            else {
                loggingBytesReaderErrors = true;
            }

            deserializer = createDeserializer(bytesReader);

            // The noOfRecords, EOF and optional remainingBytes elements are appended before any
            // record so they come first in the output. Their text is filled in after the loop,
            // once the count is known.
            final N noOfRecordsNode = factory.createElement("", "noOfRecords", "");
            model.appendChild(output, noOfRecordsNode);
            final N eofNode = factory.createElement("", "EOF", "");
            model.appendChild(output, eofNode);
            N remainingBytesNode = null;
            if (config.isReturnRemainingBytes()) {
                remainingBytesNode = factory.createElement("", "remainingBytes", "");
                model.appendChild(output, remainingBytesNode);
            }

            recordCount = 0;
            consumedBytes = 0;
            try {
                // The loop stops at the record limit or when the deserializer has no more data.
                while (recordCount < atMost && deserializer.more()) {
                    // A false result from accept marks the last record to take: it is still
                    // appended and counted, but no delimiter is read and nothing is added to
                    // consumedBytes.
                    boolean justOne = !SchemaTraverser.accept(copybookElement, deserializer);
                    N record = deserializer.getRoot();
                    // The deserializer may produce no root element
                    if (record != null)
                        model.appendChild(output, record);
                    // Stop after a record the traverser did not accept
                    if (justOne) {
                        ++recordCount;
                        break;
                    }
                    // The delimiter is consumed before the position is added, so consumedBytes
                    // includes it. A fault offset adds the current position to this sum.
                    deserializer.readRecordDelimiter(delimiter);
                    consumedBytes += deserializer.getCurrentPosition();
                    deserializer.endRecord();
                    ++recordCount;
                }
            }
            catch (MarshallingException e) {
                // Marks the failure so the finally block releases a shared file reader even when a
                // record limit was given.
                errorOccurred = true;
                throw e;
            }

            // These counts are written only when the loop ends without an exception.
            final N result = factory.createText(String.valueOf(recordCount));
            model.appendChild(noOfRecordsNode, result);
            // EOF is true when the deserializer reports no more data after the last record taken.
            final N eofResult = factory.createText(String.valueOf(!deserializer.more()));
            model.appendChild(eofNode, eofResult);

            // Only byte input can report leftover bytes; with file input the remainingBytes
            // element stays empty. The cast holds because non-file input always uses a
            // ByteArrayBytesReader.
            if (!isFile && config.isReturnRemainingBytes()) {
                // Do we also have not-yet-processed bytes that follow what was processed?
                byte[] remainder = ((ByteArrayBytesReader)bytesReader).getBytesPastMaxMark();
                N remainingBytes = factory.createText(Base64Codec.encodeBase64(remainder));
                model.appendChild(remainingBytesNode, remainingBytes);
            }
        }
        finally {
            if (bytesReader != null) {
                //Release the bytesReader if:
                //  Either it is not a FileBytesReader
                //  Or no record limit was given, or an error occurred
                //  Or the file has no more data
                if (bytesReader instanceof FileBytesReader) {
                    boolean releaseResource = false;
                    // With no noOfRecords limit, or after an error, the file is closed and its
                    // process resource removed. With a limit, the reader stays registered for the
                    // next call unless moreQuiet finds no data left.
                    if (!loggingBytesReaderErrors || errorOccurred)
                        releaseResource = true;
                    else
                        releaseResource = bytesReader.moreQuiet() ? false : true;
                    if (releaseResource) {
                        bytesReader.release();
                        processContext.removeProcessResource(fileName);
                    }
                }
                else {
                    // Byte-array readers are never shared between calls, so they are released
                    // every time.
                    bytesReader.release();
                }
            }
        }
    }


    private BaseDeserializer<N, A> createDeserializer(BytesReaderBase bytesReader) {
        Type type = copybookElement.getType();
        // The copybookType foreign attribute of the type chooses the deserializer. Any value other
        // than COBOL or PL1, including none, falls through to RPG.
        final String copybookHandling = getForeignAttribute(type, "copybookType");
        final BaseDeserializer<N, A> deser;
        if (CopybookType.COBOL.getName().equals(copybookHandling)) {
            // Only the COBOL deserializer receives dayFirst, the DISPLAY-1 encoding and the
            // incomplete-read, incomplete-text and ignore-invalid options.
            boolean dayFirst = getForeignAttrBool(type, "dayFirst");

            deser = new CobolDeserializer<N, A>(copybookElement, activityContext, bytesReader,
                    encoding, displ1Encoding, config.isBigEndian(), config.isTrimStrings(),
                    config.isValidateXmlChars(), config.isEmptyNodes(),
                    config.isAllowIncompleteRead(), config.isAllowIncompleteText(),
                    config.isIgnoreInvalid(), dayFirst);
        }
        else if (CopybookType.PL1.getName().equals(copybookHandling)) {
            deser = new Pl1Deserializer<N, A>(copybookElement, activityContext, bytesReader, encoding, config.isBigEndian(),
                    config.isTrimStrings(), config.isValidateXmlChars(), config.isEmptyNodes());
        }
        else {
            deser = new RPGDeserializer<N, A>(copybookElement, activityContext, bytesReader, encoding, config.isBigEndian(),
                    config.isTrimStrings(), config.isValidateXmlChars(), config.isEmptyNodes());
        }
        return deser;
    }


    @Override
    protected ElementDefinition getCopybookElement() {
        ElementDefinition inputElem = activityContext.getActivityOutputType();
        // The copybook element is looked up as a child named copybook of the activity output
        // element.
        return SchemaUtils.findChild(inputElem, "copybook");
    }

    @Override
    protected ActivityFault createActivityException(InternalException e) {
        // Init failures, and failures before a deserializer exists, give a fault with only the
        // message. Otherwise the fault also carries the deserializer's error details, the record
        // count and the byte offset, which is consumedBytes plus the current position.
        if (!(e instanceof InitException) && deserializer != null) {
            Throwable cause = e.getCause();
            // An exception with a cause passes that cause on; without one, its bundle message and
            // parameters are used instead.
            if (cause != null)
                return new ParseException(activityContext, deserializer.errorname,
                        deserializer.error, recordCount,
                        consumedBytes + deserializer.getCurrentPosition(), cause);
            return new ParseException(activityContext, deserializer.errorname,
                    deserializer.error, recordCount,
                    consumedBytes + deserializer.getCurrentPosition(), e.bundleMessage, e.params);
        }
        return new ParseException(activityContext, e.bundleMessage, e.params);
    }
}
