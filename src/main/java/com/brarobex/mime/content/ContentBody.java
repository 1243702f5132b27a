package com.brarobex.mime.content;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 
 * Generic streaming content body for a multipart entity.
 * 
 */
public interface ContentBody extends ContentDescriptor {

    String getFilename();
    
    /**
     * Writes the whole body to out; I/O failures propagate to the caller.
     */
    void writeTo(OutputStream out) throws IOException;

}
