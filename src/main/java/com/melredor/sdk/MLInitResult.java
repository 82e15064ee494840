package com.melredor.sdk;

/**
 * Result of a successful init; the extension is the server's init response.
 */
public class MLInitResult {
    private String extension;

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
