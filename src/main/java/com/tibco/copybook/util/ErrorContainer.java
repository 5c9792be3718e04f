package com.tibco.copybook.util;

import java.util.Collection;
import java.util.LinkedHashSet;

import com.tibco.copybook.messages.Messages;

/**
 * This is a generic container for Errors, Warnings, and Infos that need to shown to the user.
 */
public class ErrorContainer {

    /**
     * Initialize the container.
     */
    public ErrorContainer() {
        super();
        // Insertion-ordered sets keep messages in the order reported, and adding the same text
        // twice stores it only once.
        errors = new LinkedHashSet<String>();
        warnings = new LinkedHashSet<String>();
        infos = new LinkedHashSet<String>();
    }

    /**
     * Add an error
     *
     * @param string The text to add
     */
    public void addError(String string) {
        errors.add(string);
    }

    /**
     * Add a warning
     *
     * @param string The text to add
     */
    public void addWarning(String string) {
        warnings.add(string);
    }

    /**
     * Add an info
     *
     * @param string The text to add
     */
    public void addInfo(String string) {
        infos.add(string);
    }

    /**
     * Return the collection of errors
     *
     * @return The collection
     */
    public LinkedHashSet<String> getErrors() {
        // These getters return the live sets, so changes made through them alter what this
        // container reports.
        return errors;
    }

    /**
     * Return the collection of warnings
     *
     * @return The collection
     */
    public LinkedHashSet<String> getWarnings() {
        return warnings;
    }

    /**
     * Return the collection of infos
     *
     * @return The collection
     */
    public LinkedHashSet<String> getInfos() {
        return infos;
    }

    /**
     * Are there any reported errors.
     *
     * @return yes/no
     */
    public boolean hasErrors() {
        if (errors.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Are there any reported warnings.
     *
     * @return yes/no
     */
    public boolean hasWarnings() {
        if (warnings.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Builds all of the errors, warnings and infos into a single well formatted display string.
     *
     * @return The built string.
     */
    public String buildAggregateMessage() {
        StringBuilder sb = new StringBuilder();
        String string = null;

        // Sections always appear in the order errors, warnings, infos. Each is capped at 7
        // entries, and an empty category adds no header.
        string = reportStrings(errors, 7, true);
        if (string.length() > 0) {
            sb.append(Messages.getString("errorsHeader")); //$NON-NLS-1$
            sb.append(Messages.LINE_BREAK);
            sb.append(string);
        }

        string = reportStrings(warnings, 7, true);
        if (string.length() > 0) {
            sb.append(Messages.getString("warningsHeader")); //$NON-NLS-1$
            sb.append(Messages.LINE_BREAK);
            sb.append(string);
        }

        string = reportStrings(infos, 7, true);
        if (string.length() > 0) {
            sb.append(Messages.getString("infoHeader")); //$NON-NLS-1$
            sb.append(Messages.LINE_BREAK);
            sb.append(string);
        }

        return sb.toString();
    }

    /**
     * Reports a collection of strings
     *
     * @param strings The strings to report
     * @param limit The maximum number of strings to report<br>
     * IF this value is <= 0, all strings will be reported.
     * @param add_separator Do we want to add extra linebreaks between strings?
     * @return The builded string.
     */
    public static String reportStrings(Collection<String> strings, int limit, boolean add_separator) {
        StringBuilder sb = new StringBuilder();
        int counter = 0;

        // An empty collection yields an empty string, which callers use to skip the section
        // header. A null collection throws here.
        if (!strings.isEmpty()) {
            for (String string : strings) {
                sb.append(string);
                sb.append(Messages.LINE_BREAK);

                if (add_separator) {
                    sb.append(Messages.LINE_BREAK);
                }

                counter++;
                if (limit > 0) {
                    // The "..." is appended as soon as the limit-th entry is written, even if
                    // nothing follows. With a limit of 7, exactly 7 strings still end in "...",
                    // while 6 do not.
                    if (counter == limit) {
                        // No line break follows the ellipsis, so text appended afterwards
                        // continues on the same line.
                        sb.append("..."); //$NON-NLS-1$
                        break;
                    }
                }
            }
        }

        return sb.toString();
    }

    private final LinkedHashSet<String> errors;
    private final LinkedHashSet<String> warnings;
    private final LinkedHashSet<String> infos;
}
