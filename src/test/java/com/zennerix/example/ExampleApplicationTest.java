/*
 * Exercises the request helpers inherited from BaseTestSupporter against ExampleApplication's echo
 * endpoints. Each test builds a request, reads the response through getJson into a ResponseJson
 * whose data is a map, and compares that map with what the helper is expected to have sent. Query
 * and Upload supply values only through getters, so the expectations show which getters become
 * parameters and how their values are rendered.
 */
package com.zennerix.example;

import com.zennerix.BaseTestSupporter;
import com.zennerix.newidea.component.vo.ResponseJson;
import com.fasterxml.jackson.core.type.TypeReference;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

public class ExampleApplicationTest extends BaseTestSupporter {

    /**
     * The anonymous subclass keeps the full generic type at run time, so data is read as a map
     * rather than an untyped object.
     */
    private static final TypeReference<ResponseJson<Map<String, Object>>> MAP = new TypeReference<>() {
    };

    static class Item {
        private final String name;

        Item(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Covers each getter kind once: text, number, boolean, decimal, date, null, map, list of
     * beans, list of strings, a getter with an argument, and a private one.
     */
    public static class Query {
        public String getName() {
            return "a b";
        }

        public Integer getCount() {
            return 3;
        }

        public boolean isActive() {
            return true;
        }

        public BigDecimal getPrice() {
            return new BigDecimal("1.50");
        }

        public Date getWhen() {
            // The month argument 0 means January, because Calendar months start at zero.
            return new GregorianCalendar(2026, 0, 2, 3, 4, 5).getTime();
        }

        public String getNothing() {
            return null;
        }

        public Map<String, String> getMap() {
            return Map.of("k", "v");
        }

        public List<Item> getItems() {
            return List.of(new Item("x"), new Item("y"));
        }

        public List<String> getTags() {
            return List.of("p", "q");
        }

        public String getLabel(String prefix) {
            return prefix;
        }

        private String getSecret() {
            return "s";
        }
    }

    /**
     * This is an inner class rather than a static one, so getFile can call the enclosing test's
     * createMockFile.
     */
    public class Upload {
        public MockMultipartFile getFile() {
            return createMockFile("data/sample.txt", "file");
        }

        public String getTitle() {
            return "t";
        }
    }

    @Test
    public void getSendsGetterValuesAsParameters() {
        // The expected map has numbers, booleans and the decimal as text, with "1.50" keeping its
        // scale and the date in yyyy-MM-dd HH:mm:ss form. Lists are expanded by index, and nested
        // beans are flattened by path. getNothing, getMap, getLabel and getSecret are expected to
        // send nothing.
        Map<String, Object> expected = Map.of("name", "a b", "count", "3", "active", "true", "price", "1.50",
                "when", "2026-01-02 03:04:05", "items[0].name", "x", "items[1].name", "y", "tags[0]", "p", "tags[1]", "q");
        Assert.assertEquals(expected, getJson(buildGetRequest("/echo", new Query()), MAP).getData());
        // A null query object is expected to send no parameters at all.
        Assert.assertEquals(Map.of(), getJson(buildGetRequest("/echo", null), MAP).getData());
    }

    @Test
    public void postSendsObjectAsJsonBody() {
        Map<String, Object> body = Map.of("name", "x", "count", 2);
        // Jackson reads the echoed 2 back as an Integer, so the parsed map equals the sent one.
        Assert.assertEquals(body, getJson(buildPostRequest("/echo", body), MAP).getData());
    }

    @Test
    public void multipartSendsFileAndParameters() {
        // The title comes from getTitle, the file from getFile, and the content type follows the
        // txt extension.
        Map<String, Object> expected = Map.of("title", "t", "fileName", "sample.txt", "contentType", "text/plain", "text", "hello file\n");
        Assert.assertEquals(expected, getJson(buildMultipartRequest("/upload", new Upload()), MAP).getData());
    }

    @Test
    public void logAndCheckComparesCode() {
        logAndCheck(MockMvcRequestBuilders.get("/echo"));
        logAndCheck(MockMvcRequestBuilders.get("/fail"), "500");
        // Without an expected code, "200" is assumed, so the "500" answer fails the check.
        Assert.assertThrows(AssertionError.class, () -> logAndCheck(MockMvcRequestBuilders.get("/fail")));
        Assert.assertThrows(AssertionError.class, () -> logAndCheck(MockMvcRequestBuilders.get("/throw")));
    }

    @Test
    public void createMockFileReadsClassPathFile() throws Exception {
        MockMultipartFile file = createMockFile("data/sample.txt", "upload");
        Assert.assertEquals("upload", file.getName());
        Assert.assertEquals("sample.txt", file.getOriginalFilename());
        Assert.assertEquals("text/plain", file.getContentType());
        Assert.assertEquals("hello file\n", new String(file.getBytes(), StandardCharsets.UTF_8));
        // A class-path file that does not exist is expected to give null rather than an exception.
        Assert.assertNull(createMockFile("data/missing.txt", "upload"));
    }

    @Test
    public void randomUrlAndSleep() {
        String url = getRandomUrl();
        // The URL must be a fixed prefix followed by exactly ten characters, and two calls should
        // differ.
        Assert.assertTrue(url.matches("https://xx\\.com/.{10}"));
        Assert.assertNotEquals(url, getRandomUrl());
        long start = System.nanoTime();
        sleepSeconds(1);
        // nanoTime measures elapsed time independent of the wall clock, and one second is
        // 1_000_000_000 nanoseconds.
        Assert.assertTrue(System.nanoTime() - start >= 1_000_000_000L);
    }
}
