/*
 * An unchecked exception for missing upload inputs that no IOException handler catches.
 */
package com.raldetix.http;

/**
 * 自定义异常类
 */
public class FileUpLoadNullPointerException extends NullPointerException {
    private static final long serialVersionUID = 1L;
    
    public FileUpLoadNullPointerException(String detaileMessage){
        super(detaileMessage);
    }
}
