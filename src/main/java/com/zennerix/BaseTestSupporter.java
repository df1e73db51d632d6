/*
 * Base class for Spring Boot MockMvc tests run with the LOCAL profile: it builds GET, multipart
 * and JSON POST requests, runs them through the injected MockMvc, and checks or parses the JSON
 * replies. The GET and multipart builders turn an object's getter values into request parameters
 * through deepObjBuild, which calls buildArray for collection getters, and buildArray calls back
 * into deepObjBuild for non-simple elements, giving indexed names. POST instead serializes the
 * whole object as the body. perform logs exceptions and returns null, so a chained call on it
 * throws NullPointerException; logAndCheck turns that into an AssertionError. Helpers also load
 * files under the class root as MockMultipartFile, make random URLs and sleep.
 */
package com.zennerix;

import cn.hutool.core.util.RandomUtil;

import com.zennerix.newidea.component.JSON;
import com.zennerix.newidea.component.JSONObject;
import com.zennerix.newidea.component.enums.FileTypeEnum;
import com.zennerix.newidea.component.tools.DateUtils;
import com.zennerix.newidea.component.tools.FileUtils;
import com.zennerix.newidea.component.vo.ResponseJson;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.runner.RunWith;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMultipartHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.result.MockMvcResultMatchers;
import org.springframework.util.ReflectionUtils;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.multipart.MultipartFile;

@ComponentScan("com.zennerix")
@RunWith(SpringRunner.class)
@SpringBootTest
@ActiveProfiles("LOCAL")
@AutoConfigureMockMvc
public class BaseTestSupporter {

    /**
     * Built from getClass(), so log lines carry the concrete test subclass's name.
     */
    protected Logger log = LoggerFactory.getLogger(getClass());
    @Autowired
    protected MockMvc mockMvc;

    @Autowired
    public WebApplicationContext webApplicationContext;

    /**
     * Parses the body without checking the status. The TypeReference keeps the generic Z through
     * parsing. If perform returned null, andReturn throws NullPointerException here.
     */
    protected <Z> ResponseJson<Z> getJson(MockHttpServletRequestBuilder requestBuilder, TypeReference<ResponseJson<Z>> typeReference) {
        return getJson(perform(requestBuilder).andReturn(), typeReference);
    }

    /**
     * Callers get null instead of an exception when MockMvc fails, so they must not chain on the
     * result blindly.
     */
    protected ResultActions perform(MockHttpServletRequestBuilder request) {
        try {
            return mockMvc.perform(request);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }


    private <Z> ResponseJson<Z> getJson(MvcResult result, TypeReference<ResponseJson<Z>> typeReference) {
        try {
            // Decodes as UTF-8 explicitly rather than using the response's declared encoding.
            String content = result.getResponse().getContentAsString(StandardCharsets.UTF_8);
            // Only UnsupportedEncodingException is caught and turned into a null result.
            // Exceptions thrown while parsing pass through to the caller.
            return JSONObject.parseObject(content, typeReference);
        } catch (UnsupportedEncodingException e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    protected void logAndCheck(MockHttpServletRequestBuilder request) {
        // The expected business code defaults to the string "200" matched against $.code.
        logAndCheck(request, "200");
    }

    /**
     * Asserts HTTP 200 and that the JSON field "code" equals the given code. Any other failure,
     * such as MockMvc throwing, is rethrown as an AssertionError, so the test fails. The body is
     * logged at error level so it shows whatever the log level.
     */
    protected void logAndCheck(MockHttpServletRequestBuilder request, String code) {
        try {
            // andDo runs before the expectations, so the URI and body are logged even when a check
            // then fails.
            perform(request).andDo(result -> {
                String content = result.getResponse().getContentAsString(StandardCharsets.UTF_8);
                log.error("request uri:{}", result.getRequest().getRequestURI());
                log.error("body:{}", content);
            }).andExpect(MockMvcResultMatchers.status().isOk()).andExpect(MockMvcResultMatchers.jsonPath("$.code").value(code));
        } catch (Exception e) {
            throw new AssertionError(e.getMessage(), e);
        }
    }


    protected <T> MockHttpServletRequestBuilder buildGetRequest(String url, T paramObj) {

        // A null paramObj leaves a bare GET with no parameters. At top level the parent name is
        // null and the index is 0, so parameter names carry no prefix.
        MockHttpServletRequestBuilder request = MockMvcRequestBuilders.get(url);
        if (null != paramObj) {
            deepObjBuild(request, null, 0, paramObj);
        }
        return request;
    }

    /**
     * As buildGetRequest, but a multipart POST, so MultipartFile values of paramObj are attached as files.
     */
    protected <T> MockMultipartHttpServletRequestBuilder buildMultipartRequest(String url, T paramObj) {
        MockMultipartHttpServletRequestBuilder request = MockMvcRequestBuilders.multipart(url);
        if (null != paramObj) {
            deepObjBuild(request, null, 0, paramObj);
        }
        return request;
    }

    protected <T> MockHttpServletRequestBuilder buildPostRequest(String url, T paramObj) {
        log.debug("request url:{}", url);
        // Unlike the GET and multipart builders, no getter walk happens; the whole object becomes
        // the JSON body.
        MockHttpServletRequestBuilder request = MockMvcRequestBuilders.post(url);
        request.contentType(MediaType.APPLICATION_JSON);
        request.content(JSON.toJSONString(paramObj));
        return request;
    }

    private void buildArray(MockHttpServletRequestBuilder request, String fieldName, Object array) {
        // Only Collections are expanded, each element with its position as the index, a simple
        // value as fieldName[index]. Any other value reaches here and adds nothing.
        if (Collection.class.isAssignableFrom(array.getClass())) {
            Collection collectionObj = (Collection) array;
            int index = 0;
            for (Object element : collectionObj) {
                // Simple elements become fieldName[i]; for example, tags ["x","y"] gives tags[0]=x
                // and tags[1]=y. Others recurse with fieldName as parent and i as index.
                if (com.zennerix.newidea.component.tools.ReflectionUtils.isPrimitiveType(element.getClass())) {
                    request.param(fieldName + "[" + index + "]", element.toString());
                } else {
                    deepObjBuild(request, fieldName, index, element);
                }
                // index advances for every element, including those expanded by recursion, so
                // positions match the collection's iteration order.
                index++;
            }
        }

    }


    /**
     * Adds the getter values of the object as request parameters, descending into collections as indexed fields.
     */
    private void deepObjBuild(MockHttpServletRequestBuilder request, String parentFieldName, int index, Object childObj) {
        // Every public method without parameters in the class hierarchy is scanned once, overridden
        // ones and bridges left out, but only those whose names the component ReflectionUtils maps
        // to a field name become parameters, and null values are skipped.
        // Nested names take the form parent[index].field, e.g. a list field "items" whose second
        // element has getName() returning "a" yields items[1].name=a.
        Method[] allDeclaredMethods = ReflectionUtils.getUniqueDeclaredMethods(childObj.getClass());
        for (Method declaredMethod : allDeclaredMethods) {
            Class<?> returnType = declaredMethod.getReturnType();
            // Keeps only getter-shaped methods: a non-void return, no parameters, and public.
            if (!void.class.isAssignableFrom(returnType) && 0 == declaredMethod.getParameterCount() && Modifier.isPublic(declaredMethod.getModifiers())) {
                String fieldName = com.zennerix.newidea.component.tools.ReflectionUtils.getFieldName(declaredMethod.getName());
                if (fieldName != null) {
                    // Needed so a public getter declared on a non-public class can still be
                    // invoked reflectively.
                    ReflectionUtils.makeAccessible(declaredMethod);
                    Object value = ReflectionUtils.invokeMethod(declaredMethod, childObj);
                    if (null != value) {
                        if (null != parentFieldName) {
                            fieldName = parentFieldName + "[" + index + "]." + fieldName;
                        }
                        // Dispatch goes by the declared return type, not the runtime value, and
                        // the first matching branch wins. A MultipartFile value is cast to
                        // MockMultipartFile and attached under its own part name, not fieldName.
                        if (MultipartFile.class.isAssignableFrom(returnType)) {
                            if (request instanceof MockMultipartHttpServletRequestBuilder) {
                                ((MockMultipartHttpServletRequestBuilder) request).file((MockMultipartFile) value);
                            } else {
                                // In a plain GET builder the file is dropped and only this error
                                // is logged; the request still proceeds.
                                log.error("设置的对象包含文件,但是请求不是MockMultipartHttpServletRequestBuilder的实例,使用MockMvcRequestBuilders.multipart构建符合条件的实例");
                            }
                        } else if (Date.class.isAssignableFrom(returnType)) {
                            // Dates are sent as text formatted by DateUtils.formatDateTime.
                            request.param(fieldName, DateUtils.formatDateTime((Date) value));
                        } else if (BigDecimal.class.isAssignableFrom(returnType)) {
                            request.param(fieldName, value.toString());
                        } else if (com.zennerix.newidea.component.tools.ReflectionUtils.isPrimitiveType(returnType)) {
                            request.param(fieldName, value.toString());
                        } else if (Collection.class.isAssignableFrom(returnType)) {
                            // The already-prefixed name is passed down, so lists nested in list
                            // elements give names like a[0].b[1].c.
                            buildArray(request, fieldName, value);
                        } else if (!Class.class.isAssignableFrom(returnType)) {
                            log.info("忽略属性值[{}],其对象类型是[{}]", fieldName, returnType);
                        }
                    }
                }

            }
        }
    }


    protected MockMultipartFile createMockFile(String filePath, String fieldName) {
        // filePath is relative to the class root path, not to the working directory.
        String finalFilePath = FileUtils.getClassRootPath() + File.separator + filePath;
        String fileName = FileUtils.getFileName(filePath);
        MockMultipartFile mockFile = null;
        try {
            // The content type is looked up from the file extension through FileTypeEnum.
            String contentType = FileTypeEnum.getContentType(FileUtils.getFilextension(fileName));
            mockFile = new MockMultipartFile(fieldName, fileName, contentType, org.apache.commons.io.FileUtils.openInputStream(new File(finalFilePath)));
        } catch (IOException e) {
            // On an IOException, such as a missing file, the error is logged and null is returned.
            log.error("文件不存在:" + finalFilePath, e);
        }
        return mockFile;
    }

    protected String getRandomUrl() {
        // Ten random characters follow a fixed host, so each call is very likely to give a
        // distinct URL.
        return "https://xx.com/" + RandomUtil.randomString(10);
    }

    protected void sleepSeconds(int seconds) {
        try {
            // An interrupt ends the sleep early and only prints the stack trace; the test carries
            // on.
            TimeUnit.SECONDS.sleep(seconds);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
