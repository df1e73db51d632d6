package com.zennerix.newidea.component.vo;

/**
 * A response body: code is "200" on success, data carries the result.
 */
public class ResponseJson<T> {

    /**
     * Held as a string, so compare it with "200", not the number 200.
     */
    private String code;

    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
