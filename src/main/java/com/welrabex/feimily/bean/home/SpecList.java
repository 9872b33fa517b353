package com.welrabex.feimily.bean.home;

/**
 * 规格列表，与 SpecListbean 同一结构：SpecList.DataBean 即 SpecListbean.DataBean。
 */
public class SpecList extends SpecListbean {
}
