package com.welrabex.feimily.bean.mine;

import java.util.List;

/**
 * The goods of one order to be rated. The fields below getData's items are filled in by the
 * evaluation form, not by the server.
 * {"code":"200","data":[{"goodsid":12,"image":"http://.../1.png"}]}
 */
public class OrderEvaluationBean {

    public String code;
    public String message;
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public int goodsid;
        public String image;

        public List<String> imageUrl;
        public String remark;
        public String grade;
        public String store_desccredit;
        public String store_deliverycredit;
        public String store_servicecredit;

        public int getGoodsid() {
            return goodsid;
        }

        public String getImage() {
            return image;
        }
    }
}
