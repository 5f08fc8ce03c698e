/* Stand-in of the installer runtime (a host program no registry serves): walks a list of product beans between begin() and end(). */
package com.installshield.product;

import java.util.List;

public class ProductTreeIterator {
    private static final ProductBean BEGIN = new ProductBean();
    private static final ProductBean END = new ProductBean();
    private final List<ProductBean> beans;

    ProductTreeIterator(List<ProductBean> beans) {
        this.beans = beans;
    }

    public ProductBean begin() {
        return BEGIN;
    }

    public ProductBean end() {
        return END;
    }

    public ProductBean getNext(ProductBean bean) {
        int next = bean == BEGIN ? 0 : beans.indexOf(bean) + 1;
        return next < beans.size() ? beans.get(next) : END;
    }
}
