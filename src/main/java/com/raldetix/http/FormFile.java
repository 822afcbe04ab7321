/*
 * Holds one file part of a multipart upload: its bytes, file name, form field name and content
 * type. Each setter returns this, so calls can be chained.
 */
package com.raldetix.http;

/**
* Title: FormFile
* Description: 上传文件实体的类
*/

public class FormFile {
    /**
     * This default stays whenever no content type is supplied.
     */
    private String contentType = "application/octet-stream"; // 内容类型
    private byte[] data; // 文件数据
    private String fileName; // 文件名称
    private String formName; // 请求参数名称

    public FormFile() {
        // 空的构造函数，方便FormFile更灵活的赋值
    }

    public FormFile(String filename, byte[] data, String formname, String contentType) {
        this.data = data;
        this.fileName = filename;
        this.formName = formname;
        // A null contentType here keeps the default type.
        if (contentType != null)
            this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getData() {
        return data;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFormName() {
        return formName;
    }

    public FormFile setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public FormFile setData(byte[] data) {
        this.data = data;
        return this;
    }

    public FormFile setFileName(String filename) {
        this.fileName = filename;
        return this;
    }

    public FormFile setFormName(String formname) {
        this.formName = formname;
        return this;
    }


    public String toString(){
        // This reads getData().length, so data has to be set first.
        return super.toString() + " [ contentType=" + getContentType() + ", fileName=" + getFileName() + ", formName="+
        getFormName() + ", data.length=" + getData().length + " bytes ]";
    }

}
