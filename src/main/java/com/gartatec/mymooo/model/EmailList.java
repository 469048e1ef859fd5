/*
 * Holds a record count and a list of Email objects. The count is stored as given and is not taken
 * from the list size, and the list may be null until set.
 */
package com.gartatec.mymooo.model;

import java.util.List;

public class EmailList {
    /**
     * RecordCount
     * 总邮件数
     */
    private int RecordCount;
    /**
     * EmailList
     * 邮件列表
     */
    private List<Email> EmailList;

    public int getRecordCount() {
        return RecordCount;
    }

    public void setRecordCount(int RecordCount) {
        this.RecordCount = RecordCount;
    }

    public List<Email> getEmailList() {
        return EmailList;
    }

    public void setEmailList(List<Email> EmailList) {
        this.EmailList = EmailList;
    }
}
