/*
 * Holds one delivery address: name, mobile, id and address text.
 */
package com.welrabex.feimily.bean.cart;

public class AddressBean {
    public String name;
    public String mobile;
    public String addressId;
    public String address;

}
