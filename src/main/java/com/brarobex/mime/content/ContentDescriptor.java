package com.brarobex.mime.content;

/**
 * Describes a multipart body part's content; ContentBody adds the name and the bytes.
 */
public interface ContentDescriptor {
}
