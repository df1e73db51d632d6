/*
 * Maps common upload file extensions to MIME content types. getContentType scans the constants in
 * declaration order and returns the first one whose extension matches, ignoring case, or a generic
 * binary type when none matches.
 */
package com.zennerix.newidea.component.enums;

/**
 * Content types of common uploads, by file extension.
 */
public enum FileTypeEnum {
    TXT("txt", "text/plain"),
    CSV("csv", "text/csv"),
    JSON("json", "application/json"),
    /**
     * JPG and JPEG share image/jpeg, so several extensions can map to one content type.
     */
    JPG("jpg", "image/jpeg"),
    JPEG("jpeg", "image/jpeg"),
    PNG("png", "image/png"),
    GIF("gif", "image/gif"),
    PDF("pdf", "application/pdf"),
    DOC("doc", "application/msword"),
    DOCX("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
    XLS("xls", "application/vnd.ms-excel"),
    XLSX("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
    ZIP("zip", "application/zip");

    private final String extension;

    private final String contentType;

    FileTypeEnum(String extension, String contentType) {
        this.extension = extension;
        this.contentType = contentType;
    }

    /**
     * Returns the content type of the extension, in any case; application/octet-stream for one not listed.
     */
    public static String getContentType(String extension) {
        for (FileTypeEnum type : values()) {
            // equalsIgnoreCase returns false for a null argument, so a null extension falls
            // through to the default.
            if (type.extension.equalsIgnoreCase(extension)) {
                return type.contentType;
            }
        }
        // For example, "exe" matches none of the thirteen constants and ends here.
        return "application/octet-stream";
    }
}
