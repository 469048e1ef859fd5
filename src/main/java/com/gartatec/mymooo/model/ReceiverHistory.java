/*
 * Stores received text entries in the ReceiverHistory table through ActiveAndroid: each row has
 * the text and a creat_time number, and the static helpers read or delete rows by query.
 */
package com.gartatec.mymooo.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "ReceiverHistory")
public class ReceiverHistory extends Model {

    @Column(name = "text")
    private String text;

    @Column(name = "creat_time")
    private long creat_time;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getCreat_time() {
        return creat_time;
    }

    public void setCreat_time(long creat_time) {
        this.creat_time = creat_time;
    }

    public static List<ReceiverHistory> listAll() {
        return new Select()
                .all()
                .from(ReceiverHistory.class)
                .execute();
    }

    /**
     * field is passed as the whole where clause, so it must hold a condition such as "text = ?"
     * with condition as its bound argument; rows come back in no set order.
     */
    public static List<ReceiverHistory> listByField(String field, Object condition) {
        return new Select()
                .from(ReceiverHistory.class)
                .where(field, condition)
                .execute();
    }

    /**
     * Follows the same clause rules as listByField, and the rows that match are deleted.
     */
    public static List<ReceiverHistory> deleteByField(String field, Object condition) {
        return new Delete()
                .from(ReceiverHistory.class)
                .where(field, condition)
                .execute();
    }
    //清空表
    public static void clearTable() {
        new Delete().from(ReceiverHistory.class).execute();
    }
}
