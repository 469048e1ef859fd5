/*
 * Read-only pair of strings, meshFile and fileName, set only by deserialization since nothing here
 * assigns them.
 */
package com.gartatec.mymooo.model;

/**
 * 3D file converted for download.
 */
public class GetViewFileModel {
    private String meshFile;
    private String fileName;

    public String getMeshFile() {
        return meshFile;
    }

    public String getFileName() {
        return fileName;
    }
}
