/*
 * Holds a team response. Each DataBean has member details, daily and total figures, parent and
 * child lists of the same type, and a Node<String> link. Node is a generic node with links both
 * ways.
 */
package com.welrabex.feimily.bean.mine;

import java.util.List;

public class MyTeam {

    public String code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public String memberId;
        public String userName;
        public String realname;
        public String mobile;
        public String address;
        public String grade;
        public long createdTime;
        public String face;
        public Node<String> node;
        public String todayOrderNum;
        /**
         * The amounts are floats, while the order counts are kept as text.
         */
        public float todayBargainAmount;
        public float todayProfitMoney;
        public String historyOrderNum;
        public float historyBargainAmount;
        public float historyProfitMoney;
        public String canClick;

        //管理自己的父子关系
        public List<DataBean> parent;
        public List<DataBean> child;
    }
    /**
     * Nothing here keeps both ends of a link in step. A caller that sets a.next to b must also set
     * b.pre to a.
     */
    public static class Node<E> {
        public E item;
        public Node<E> next;
        public Node<E> pre;

        /**
         * Arguments go in the order pre, element, next, so new Node<>(null, "a", null) makes a
         * lone node with item "a".
         */
        public Node(Node<E> pre, E element, Node<E> next) {
            this.item = element;
            this.next = next;
            this.pre = pre;
        }
    }
}
