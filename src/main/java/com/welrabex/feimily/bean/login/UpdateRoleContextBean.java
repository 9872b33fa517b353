/*
 * Holds a title and a content String and prints both in toString.
 */
package com.welrabex.feimily.bean.login;

public class UpdateRoleContextBean {

    @Override
    public String toString() {
        // Each value is single-quoted, so a null title prints as title='null'.
        return "UpdateRoleContextBean{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                '}';
    }

    public String title;
    public String content;
}
