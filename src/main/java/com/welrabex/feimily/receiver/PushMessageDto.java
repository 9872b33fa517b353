package com.welrabex.feimily.receiver;

import java.io.Serializable;

/**
 * 推送消息: title, content and the push's custom JSON payload.
 */
public class PushMessageDto implements Serializable {

    private String title;
    private String content;
    private JsonBean jsonBean;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setJsonBean(JsonBean jsonBean) {
        this.jsonBean = jsonBean;
    }

    /**
     * The custom payload (EXTRA_EXTRA); no field of it is read yet.
     */
    public static class JsonBean implements Serializable {
    }
}
