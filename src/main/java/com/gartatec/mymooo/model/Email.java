/*
 * Read-only record of one mail: recipient, subject, body, status name, creation time kept as an
 * unparsed String, and a product code and file extension.
 */
package com.gartatec.mymooo.model;

/**
 * One mail sent to the workbench.
 */
public class Email {
    /**
     * An int, so an absent Id reads as 0.
     */
    private int Id;
    private String To;
    private String Subject;
    private String Content;
    private String StatusName;
    private String CreatedOn;
    private String ProductCode;
    private String FileExtension;

    public int getId() {
        return Id;
    }

    public String getTo() {
        return To;
    }

    public String getSubject() {
        return Subject;
    }

    public String getContent() {
        return Content;
    }

    public String getStatusName() {
        return StatusName;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public String getFileExtension() {
        return FileExtension;
    }
}
