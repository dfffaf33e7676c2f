package com.sun.directory.wps.config.centrallogger;

import com.sun.directory.wps.config.Parameters;

/**
 * What a log record formatter writes besides the message.
 */
public class FormatterParams extends Parameters {

    private static final long serialVersionUID = 1L;

    /** @return whether the source method is written */
    public boolean getOutputMethod() {
        // Every output flag defaults to false when unset, so a bare FormatterParams writes nothing
        // besides the message.
        return getBooleanParameter("logger.formatter.outputMethod", false);
    }

    /** @return whether the source file is written */
    public boolean getOutputFile() {
        return getBooleanParameter("logger.formatter.outputFile", false);
    }

    /** @return whether the GUID is written */
    public boolean getOutputGUID() {
        return getBooleanParameter("logger.formatter.outputGUID", false);
    }

    /** @return whether the minimal form is written */
    public boolean getOutputMinimal() {
        // This flag is read independently of the others; this class does not decide which flag
        // wins when several are set.
        return getBooleanParameter("logger.formatter.outputMinimal", false);
    }
}
