/*
 * A small Spring Boot REST application that the tests drive. Each endpoint wraps its result in
 * ResponseJson through answer, with code "200" for echoes and "500" for /fail, while /throw raises
 * an exception instead of returning a body. GET /echo returns the query parameters, POST /echo
 * returns the parsed JSON body, and /upload returns the form parameters along with the uploaded
 * file's name, content type and text.
 */
package com.zennerix.example;

import com.zennerix.newidea.component.vo.ResponseJson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * A caller's service, as the tests of a real one would see it: echoes what it is sent.
 */
@SpringBootApplication
@RestController
public class ExampleApplication {

    @GetMapping("/echo")
    public ResponseJson<Map<String, String>> echoParams(@RequestParam Map<String, String> params) {
        return answer("200", params);
    }

    @PostMapping("/echo")
    public ResponseJson<Object> echoBody(@RequestBody Object body) {
        return answer("200", body);
    }

    @GetMapping("/fail")
    public ResponseJson<Object> fail() {
        // Returns normally with a non-success code and null data, which lets tests check code
        // comparison without an exception.
        return answer("500", null);
    }

    @GetMapping("/throw")
    public ResponseJson<Object> error() {
        throw new IllegalStateException("failed");
    }

    @PostMapping("/upload")
    public ResponseJson<Map<String, String>> upload(@RequestParam Map<String, String> params, @RequestParam("file") MultipartFile file) throws IOException {
        // The map Spring bound from the form fields is reused, so the file details are merged into
        // the echoed parameters.
        params.put("fileName", file.getOriginalFilename());
        params.put("contentType", file.getContentType());
        // Decodes the whole upload as UTF-8, so a text file comes back as its exact string.
        params.put("text", new String(file.getBytes(), StandardCharsets.UTF_8));
        return answer("200", params);
    }

    /**
     * This is the one place where the code/data pair of every normal response is built.
     */
    private static <T> ResponseJson<T> answer(String code, T data) {
        ResponseJson<T> response = new ResponseJson<>();
        response.setCode(code);
        response.setData(data);
        return response;
    }
}
