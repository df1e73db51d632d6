package com.zennerix.newidea.component.tools;

import java.beans.Introspector;

import org.springframework.util.ClassUtils;

/**
 * Reflection helpers for reading beans through their getters.
 */
public class ReflectionUtils {

    /**
     * Returns the bean property name of a getXxx or isXxx method name, null for any other name.
     */
    public static String getFieldName(String methodName) {
        // "get" is tested before "is". Any other name gives 0, which means not a getter.
        int prefix = methodName.startsWith("get") ? 3 : methodName.startsWith("is") ? 2 : 0;
        // A bare "get" or "is" has no property name left after the prefix.
        if (prefix == 0 || methodName.length() == prefix) {
            return null;
        }
        // decapitalize keeps a run of capitals as it is: "getURL" gives "URL" and "getName" gives
        // "name".
        return Introspector.decapitalize(methodName.substring(prefix));
    }

    /**
     * Tells whether the type is a Java primitive, a primitive's wrapper or String.
     */
    public static boolean isPrimitiveType(Class<?> type) {
        return type.isPrimitive() || String.class == type || ClassUtils.isPrimitiveWrapper(type);
    }
}
