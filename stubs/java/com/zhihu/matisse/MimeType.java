/*
 * Stand-in for MimeType of Matisse (com.zhihu.matisse): the kinds of media a picker offers.
 */
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    /**
     * Two wildcards here; the library lists each format.
     */
    IMAGE("image/*"),
    VIDEO("video/*");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }

    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }
}
