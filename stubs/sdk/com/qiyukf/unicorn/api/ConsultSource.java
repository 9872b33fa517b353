// Stand-in for Qiyu Unicorn's ConsultSource (com.qiyukf.unicorn.api), a customer-service chat that
// can't be had here: the page a chat is opened from and the goods it is about.
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public final String uri;
    public final String title;
    public final String custom;
    public ProductDetail productDetail;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
