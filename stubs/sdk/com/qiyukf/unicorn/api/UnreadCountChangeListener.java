// Stand-in for Qiyu Unicorn's UnreadCountChangeListener (com.qiyukf.unicorn.api), a customer-service
// chat that can't be had here: told how many service messages are unread.
package com.qiyukf.unicorn.api;

public interface UnreadCountChangeListener {
    void onUnreadCountChange(int count);
}
