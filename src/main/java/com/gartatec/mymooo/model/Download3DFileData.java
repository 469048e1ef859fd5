/*
 * Holds a 3D file download result: an int status, a mesh file string and a file name, each with a
 * getter and setter. No status value is interpreted here.
 */
package com.gartatec.mymooo.model;

public class Download3DFileData {

    private int status;
    private String meshFile;
    private String FileName;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMeshFile() {
        return meshFile;
    }

    public void setMeshFile(String meshFile) {
        this.meshFile = meshFile;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }
}
