/* Stand-in of the installer runtime (a host program no registry serves): iterators over the product tree. */
package com.installshield.product;

import java.util.ArrayList;
import java.util.List;

public class ProductTreeIteratorFactory {
    /** The features below the bean, depth first. */
    public static ProductTreeIterator createFeatureIterator(ProductBean bean) {
        List<ProductBean> features = new ArrayList<ProductBean>();
        addFeatures(bean, features);
        return new ProductTreeIterator(features);
    }

    private static void addFeatures(ProductBean bean, List<ProductBean> features) {
        for (ProductBean child : bean.children) {
            if (child instanceof ProductFeature) {
                features.add(child);
            }
            addFeatures(child, features);
        }
    }

    public static ProductTreeIterator createChildIterator(ProductBean bean) {
        return new ProductTreeIterator(bean.children);
    }
}
