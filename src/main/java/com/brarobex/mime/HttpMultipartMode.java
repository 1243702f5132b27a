package com.brarobex.mime;

/**
 * Different modes for building multipart/form-encoded requests.
 * 
 */
public enum HttpMultipartMode {
    /**
     * Strict mode for multipart entities.
     */
    STRICT,
    /**
     * Browser-compatible mode for multipart entities.
     */
    BROWSER_COMPATIBLE
}
