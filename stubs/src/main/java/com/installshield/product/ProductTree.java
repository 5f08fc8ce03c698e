/* Stand-in of the installer runtime (a host program no registry serves): the product tree, loaded from the running part's /product.xml. */
package com.installshield.product;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.WizardServices;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * In this stub the tree is built by walking the XML elements depth first and indexing each bean by
 * its id in document order. A repeated id replaces the earlier bean in that index. Elements other
 * than product, feature or component are made by reflection from their class attribute.
 */
public class ProductTree {
    private final Map<String, ProductBean> beans = new LinkedHashMap<String, ProductBean>();
    private ProductBean root;

    /** product, feature and component elements nest; an action element names its class. */
    public static ProductTree load(InputStream in, WizardServices services) throws Exception {
        ProductTree tree = new ProductTree();
        Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        tree.root = tree.add(e, null, services);
        return tree;
    }

    private ProductBean add(Element e, ProductBean parent, WizardServices services) throws Exception {
        String tag = e.getTagName();
        ProductBean bean = tag.equals("product") ? new Product() : tag.equals("feature") ? new ProductFeature()
                : tag.equals("component") ? new SoftwareObject()
                : (ProductBean) Class.forName(e.getAttribute("class")).newInstance();
        bean.services = services;
        bean.parent = parent;
        NamedNodeMap attributes = e.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node a = attributes.item(i);
            if (a.getNodeName().equals("id")) {
                bean.setBeanId(a.getNodeValue());
            } else if (!a.getNodeName().equals("class")) {
                Wizard.setProperty(bean, a.getNodeName(), a.getNodeValue());
            }
        }
        beans.put(bean.getBeanId(), bean);
        if (parent != null) {
            parent.children.add(bean);
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                add((Element) n, bean, services);
            }
        }
        return bean;
    }

    public ProductBean getRoot() {
        return root;
    }

    public ProductBean getParent(ProductBean bean) {
        return bean.parent;
    }

    public ProductBean getBean(String beanId) {
        return beans.get(beanId);
    }

    /** All beans in tree order. */
    public List<ProductBean> getBeans() {
        return new ArrayList<ProductBean>(beans.values());
    }
}
