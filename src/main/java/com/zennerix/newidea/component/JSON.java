package com.zennerix.newidea.component;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON conversion over one shared Jackson mapper that ignores properties the target type lacks.
 */
public class JSON {

    /**
     * Unknown properties are skipped so a response can be read into a narrower type. The mapper is
     * shared by all callers, so configure it only here, before any use.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * Serializes the object, null giving "null". Throws IllegalArgumentException if it cannot be written.
     */
    public static String toJSONString(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            // Checked Jackson errors become unchecked so callers need no throws clause, and the
            // cause is kept.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * Reads the text into the referenced type. Throws IllegalArgumentException if it is not valid JSON for it.
     */
    public static <T> T parseObject(String text, TypeReference<T> typeReference) {
        try {
            return MAPPER.readValue(text, typeReference);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
