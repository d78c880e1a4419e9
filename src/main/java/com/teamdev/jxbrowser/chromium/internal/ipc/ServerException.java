package com.teamdev.jxbrowser.chromium.internal.ipc;

/**
 * Generic exception during Server work. Unchecked, so failures surface on whichever thread runs
 * the server loop or reader.
 */
public class ServerException extends RuntimeException {

    public ServerException(String message, Throwable cause) {
        super(message, cause);
    }

}
