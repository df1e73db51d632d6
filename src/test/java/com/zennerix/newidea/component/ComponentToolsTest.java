/*
 * Checks the edge cases of the shown helpers: method names that are not getters, a file name
 * without an extension, and case-insensitive content-type lookup with its fallback.
 */
package com.zennerix.newidea.component;

import com.zennerix.newidea.component.enums.FileTypeEnum;
import com.zennerix.newidea.component.tools.FileUtils;
import com.zennerix.newidea.component.tools.ReflectionUtils;

import org.junit.Assert;
import org.junit.Test;

public class ComponentToolsTest {

    @Test
    public void getterNamesOnly() {
        // "get" alone leaves no property name after the prefix, so null is returned.
        Assert.assertNull(ReflectionUtils.getFieldName("get"));
        Assert.assertNull(ReflectionUtils.getFieldName("toString"));
    }

    @Test
    public void extensionsAndContentTypes() {
        Assert.assertEquals("", FileUtils.getFilextension("README"));
        Assert.assertEquals("image/png", FileTypeEnum.getContentType("PNG"));
        Assert.assertEquals("application/octet-stream", FileTypeEnum.getContentType("exe"));
    }
}
